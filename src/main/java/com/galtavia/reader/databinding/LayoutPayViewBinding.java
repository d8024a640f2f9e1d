/*
 * Binds a chapter payment panel, rooted at a ChapterPayView, to one observed PurchaseInfoModel.
 * setInfoModule or setVariable stores the model, and each observed field change of it maps to its
 * own bit in mDirtyFlags, with bit 128 meaning refresh everything. executeBindings takes and
 * clears those bits, calls only the model getters whose bits are set, and derives texts,
 * visibilities and click listeners from them. It then writes to the views in groups gated by the
 * same masks. The purchase status chooses between chapter and whole-book views, and the balance
 * flag chooses between buy and charge wording.
 */
package com.galtavia.reader.databinding;

import android.content.res.Resources;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.PurchaseInfoModel;
import com.galtavia.reader.ui.widget.ChapterPayView;
import com.galtavia.reader.ui.widget.DrawLeftTextView;

public class LayoutPayViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The guideline has an id but no bound value, so it gets slot 9 through this id map; the
        // constructor never clears its tag and no pass updates it.
        sViewsWithIds.put(R.id.guideline, 9);
    }

    @NonNull
    public final DrawLeftTextView autoView;
    @NonNull
    public final TextView balanceTextView;
    @NonNull
    public final TextView buyBookBtn;
    @NonNull
    public final TextView buyBtn;
    @NonNull
    public final TextView buyChapterBtn;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final TextView priceTv;
    @NonNull
    public final TextView summaryTextView;
    @NonNull
    private final ChapterPayView mboundView0;
    @NonNull
    private final Space mboundView5;
    @Nullable
    private PurchaseInfoModel mInfoModule;
    private OnClickListenerImpl1 mInfoModuleOnClickBuyBookOrChargeAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mInfoModuleOnClickBuyOrChargeAndroidViewViewOnClickListener;
    private OnClickListenerImpl mInfoModuleOnSelectAutoBuyBoxAndroidViewViewOnClickListener;
    private long mDirtyFlags;

    public LayoutPayViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // A single observable slot, 0, is used for the info model.
        super(bindingComponent, root, 1);
        // Starts with every bit set; invalidateAll below narrows this to 128, which is contained
        // in every mask executeBindings checks.
        this.mDirtyFlags = -1;
        // Ten slots: 0 is the root ChapterPayView, 1 to 8 are the bound views, and 9 is the
        // guideline.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.autoView = (DrawLeftTextView) bindings[8];
        this.autoView.setTag(null);
        this.balanceTextView = (TextView) bindings[2];
        this.balanceTextView.setTag(null);
        this.buyBookBtn = (TextView) bindings[6];
        this.buyBookBtn.setTag(null);
        this.buyBtn = (TextView) bindings[4];
        this.buyBtn.setTag(null);
        this.buyChapterBtn = (TextView) bindings[7];
        this.buyChapterBtn.setTag(null);
        this.guideline = (Guideline) bindings[9];
        this.mboundView0 = (ChapterPayView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (Space) bindings[5];
        this.mboundView5.setTag(null);
        this.priceTv = (TextView) bindings[3];
        this.priceTv.setTag(null);
        this.summaryTextView = (TextView) bindings[1];
        this.summaryTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 128 is in all eight masks, from 129 to 255, so the next pass recomputes and
            // writes every view.
            this.mDirtyFlags = 128;
        }
        requestRebind();
    }

    /**
     * Only this binding's own flags are checked, since it has no included layouts.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 105 is handled, through setInfoModule; any other id returns false.
        if (105 == variableId) {
            setInfoModule((PurchaseInfoModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setInfoModule(@Nullable PurchaseInfoModel InfoModule) {
        // Moves observation in slot 0 to the new model, or drops it for null.
        updateRegistration(0, InfoModule);
        this.mInfoModule = InfoModule;
        synchronized (this) {
            // Bit 1 is in every mask, so replacing the model refreshes every view group on the
            // next pass.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }

    @Nullable
    public PurchaseInfoModel getInfoModule() {
        return this.mInfoModule;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return localFieldId != 0 ? false : onChangeInfoModule((PurchaseInfoModel) object, fieldId);
    }

    /**
     * Maps each observed field id to one dirty bit: 0 to 1, 156 to 2, 19 to 4, 154 to 8, 111 to
     * 16, 153 to 32 and 109 to 64. An unknown id returns false and requests nothing. Each bit
     * reaches only the masks that contain it; for example, 154 sets bit 8, which is only in masks
     * 139 and 255, so only the price text is rewritten.
     */
    private boolean onChangeInfoModule(PurchaseInfoModel InfoModule, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 156) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 19) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == 154) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (fieldId == 111) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else if (fieldId == 153) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        } else if (fieldId != 109) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The model is read once into a local, so every getter in this pass works on the same
        // instance.
        PurchaseInfoModel InfoModule = this.mInfoModule;
        int spaceVisibility = 0;
        String summaryText;
        CharSequence infoModuleGetPriceBuyBookText;
        String balanceText;
        OnClickListenerImpl autoBuyListener;
        OnClickListenerImpl1 buyBookListener;
        String buyChapterBtnText;
        String priceTvText;
        int autoViewVisibility;
        int buyBtnVisibility;
        boolean infoModuleIsAuto;
        int buyChapterBtnVisibility;
        OnClickListenerImpl2 buyListener;
        String buyBtnText;
        // Mask 255 covers all bits; when none is set, every derived value keeps its default and
        // none of the writes below run.
        if ((255 & dirtyFlags) != 0) {
            // Mask 193 is bits 128, 64 and 1; a null model reads as not auto, so the auto box ends
            // up unselected.
            infoModuleIsAuto = (193 & dirtyFlags) != 0 && InfoModule != null ? InfoModule.getIsAuto() : false;
            // Mask 145 is bits 128, 16 and 1, and it governs the wording on the two buy buttons.
            if ((145 & dirtyFlags) != 0) {
                boolean infoModuleIsEnough;
                if (InfoModule != null) {
                    infoModuleIsEnough = InfoModule.getIsEnough();
                } else {
                    infoModuleIsEnough = false;
                }
                if ((145 & dirtyFlags) != 0) {
                    if (infoModuleIsEnough) {
                        dirtyFlags |= 512 | 131072;
                    } else {
                        dirtyFlags |= 256 | 65536;
                    }
                }
                // Both buttons get the same text: the buy-now string when the balance is enough,
                // otherwise the charge-now string. A null model counts as not enough, so it shows
                // charge-now.
                if (infoModuleIsEnough) {
                    buyChapterBtnText = this.buyChapterBtn.getResources().getString(R.string.activity_read_pay_buy_now);
                } else {
                    buyChapterBtnText = this.buyChapterBtn.getResources().getString(R.string.activity_read_pay_charge_now);
                }
                if (infoModuleIsEnough) {
                    buyBtnText = this.buyBtn.getResources().getString(R.string.activity_read_pay_buy_now);
                } else {
                    buyBtnText = this.buyBtn.getResources().getString(R.string.activity_read_pay_charge_now);
                }
            } else {
                buyChapterBtnText = null;
                buyBtnText = null;
            }
            // Mask 133 is bits 128, 4 and 1; the model's balance text, or null with no model, is
            // the single argument formatted into the balance string.
            if ((133 & dirtyFlags) != 0) {
                String infoModuleGetBalanceText;
                if (InfoModule != null) {
                    infoModuleGetBalanceText = InfoModule.getBalanceText();
                } else {
                    infoModuleGetBalanceText = null;
                }
                balanceText = String.format(this.balanceTextView.getResources().getString(R.string.activity_read_pay_balance), new Object[]{infoModuleGetBalanceText});
            } else {
                balanceText = null;
            }
            // Listeners are built only when the model was set or everything is refreshed, and only
            // for a non-null model; otherwise all three stay null, and the write below removes the
            // click handlers.
            if ((dirtyFlags & 129) != 0 && InfoModule != null) {
                OnClickListenerImpl mInfoModuleOnSelectAutoBuyBoxAndroidViewViewOnClickListener2;
                // Each listener is created once and reused; setValue only repoints it at the
                // current model.
                if (this.mInfoModuleOnSelectAutoBuyBoxAndroidViewViewOnClickListener == null) {
                    mInfoModuleOnSelectAutoBuyBoxAndroidViewViewOnClickListener2 = new OnClickListenerImpl();
                    this.mInfoModuleOnSelectAutoBuyBoxAndroidViewViewOnClickListener = mInfoModuleOnSelectAutoBuyBoxAndroidViewViewOnClickListener2;
                } else {
                    mInfoModuleOnSelectAutoBuyBoxAndroidViewViewOnClickListener2 = this.mInfoModuleOnSelectAutoBuyBoxAndroidViewViewOnClickListener;
                }
                autoBuyListener = mInfoModuleOnSelectAutoBuyBoxAndroidViewViewOnClickListener2.setValue(InfoModule);
                OnClickListenerImpl1 mInfoModuleOnClickBuyBookOrChargeAndroidViewViewOnClickListener2;
                if (this.mInfoModuleOnClickBuyBookOrChargeAndroidViewViewOnClickListener == null) {
                    mInfoModuleOnClickBuyBookOrChargeAndroidViewViewOnClickListener2 = new OnClickListenerImpl1();
                    this.mInfoModuleOnClickBuyBookOrChargeAndroidViewViewOnClickListener = mInfoModuleOnClickBuyBookOrChargeAndroidViewViewOnClickListener2;
                } else {
                    mInfoModuleOnClickBuyBookOrChargeAndroidViewViewOnClickListener2 = this.mInfoModuleOnClickBuyBookOrChargeAndroidViewViewOnClickListener;
                }
                buyBookListener = mInfoModuleOnClickBuyBookOrChargeAndroidViewViewOnClickListener2.setValue(InfoModule);
                OnClickListenerImpl2 mInfoModuleOnClickBuyOrChargeAndroidViewViewOnClickListener2;
                if (this.mInfoModuleOnClickBuyOrChargeAndroidViewViewOnClickListener == null) {
                    mInfoModuleOnClickBuyOrChargeAndroidViewViewOnClickListener2 = new OnClickListenerImpl2();
                    this.mInfoModuleOnClickBuyOrChargeAndroidViewViewOnClickListener = mInfoModuleOnClickBuyOrChargeAndroidViewViewOnClickListener2;
                } else {
                    mInfoModuleOnClickBuyOrChargeAndroidViewViewOnClickListener2 = this.mInfoModuleOnClickBuyOrChargeAndroidViewViewOnClickListener;
                }
                buyListener = mInfoModuleOnClickBuyOrChargeAndroidViewViewOnClickListener2.setValue(InfoModule);
            } else {
                buyListener = null;
                autoBuyListener = null;
                buyBookListener = null;
            }
            // Mask 139 is bits 128, 8, 2 and 1; a null model yields a null price text and purchase
            // status 0.
            if ((139 & dirtyFlags) != 0) {
                String infoModuleGetPriceText;
                int infoModuleGetPurchaseStatus;
                if (InfoModule != null) {
                    infoModuleGetPriceText = InfoModule.getPriceText();
                    infoModuleGetPurchaseStatus = InfoModule.getPurchaseStatus();
                } else {
                    infoModuleGetPriceText = null;
                    infoModuleGetPurchaseStatus = 0;
                }
                // autoView defaults to GONE (8) and becomes VISIBLE below only when the status is
                // not 2 and mask 131 matches.
                autoViewVisibility = 8;
                if ((131 & dirtyFlags) != 0) {
                    boolean purchaseStatusIs3 = infoModuleGetPurchaseStatus == 3;
                    if ((131 & dirtyFlags) != 0) {
                        if (purchaseStatusIs3) {
                            dirtyFlags |= 8192 | 8388608;
                        } else {
                            dirtyFlags |= 4096 | 4194304;
                        }
                    }
                    // Status 3 hides the single buy button and shows the chapter and book buttons;
                    // any other status does the reverse. For example, status 3 gives
                    // buyBtnVisibility 8 and buyChapterBtnVisibility 0.
                    buyBtnVisibility = purchaseStatusIs3 ? 8 : 0;
                    buyChapterBtnVisibility = purchaseStatusIs3 ? 0 : 8;
                } else {
                    buyChapterBtnVisibility = 0;
                    buyBtnVisibility = 0;
                }
                boolean purchaseStatusIs2 = infoModuleGetPurchaseStatus == 2;
                if ((131 & dirtyFlags) != 0) {
                    if (purchaseStatusIs2) {
                        dirtyFlags |= 2048 | 32768 | 2097152;
                    } else {
                        dirtyFlags |= 1024 | 16384 | 1048576;
                    }
                }
                if ((139 & dirtyFlags) != 0) {
                    if (purchaseStatusIs2) {
                        dirtyFlags |= 524288;
                    } else {
                        dirtyFlags |= 262144;
                    }
                }
                if ((131 & dirtyFlags) != 0) {
                    // Status 2 shows the spacer, keeps autoView GONE and picks the book summary.
                    // Any other status, including 0 from a null model, hides the spacer, shows
                    // autoView and picks the chapter summary.
                    spaceVisibility = purchaseStatusIs2 ? 0 : 8;
                    if (!purchaseStatusIs2) {
                        autoViewVisibility = 0;
                    }
                    Resources summaryResources = this.summaryTextView.getResources();
                    if (purchaseStatusIs2) {
                        summaryText = summaryResources.getString(R.string.activity_read_pay_summary_book);
                    } else {
                        summaryText = summaryResources.getString(R.string.activity_read_pay_summary);
                    }
                } else {
                    // Reached only when bit 8 is the sole bit of mask 139 that is set; these
                    // defaults are never written, because the visibility writes need mask 131.
                    summaryText = null;
                    spaceVisibility = 0;
                    autoViewVisibility = 0;
                }
                // The price string follows the same status rule, book price for 2 and chapter
                // price otherwise, each formatted with the model's price text.
                Resources priceResources = this.priceTv.getResources();
                if (purchaseStatusIs2) {
                    priceTvText = String.format(priceResources.getString(R.string.activity_read_pay_book_price), new Object[]{infoModuleGetPriceText});
                } else {
                    priceTvText = String.format(priceResources.getString(R.string.activity_read_pay_chapter_price), new Object[]{infoModuleGetPriceText});
                }
            } else {
                summaryText = null;
                priceTvText = null;
                buyChapterBtnVisibility = 0;
                buyBtnVisibility = 0;
                autoViewVisibility = 0;
            }
            // Mask 161 is bits 128, 32 and 1; the book button's text comes straight from the
            // model, or is null with no model.
            infoModuleGetPriceBuyBookText = (dirtyFlags & 161) != 0 && InfoModule != null ? InfoModule.getPriceBuyBookText() : null;
        } else {
            summaryText = null;
            infoModuleGetPriceBuyBookText = null;
            balanceText = null;
            autoBuyListener = null;
            buyBookListener = null;
            buyChapterBtnText = null;
            priceTvText = null;
            autoViewVisibility = 0;
            buyBtnVisibility = 0;
            spaceVisibility = 0;
            infoModuleIsAuto = false;
            buyChapterBtnVisibility = 0;
            buyListener = null;
            buyBtnText = null;
        }
        // From here each view group is written only when its mask matches, so a single field
        // change touches only the views that depend on it.
        if ((dirtyFlags & 129) != 0) {
            this.autoView.setOnClickListener(autoBuyListener);
            this.buyBookBtn.setOnClickListener(buyBookListener);
            this.buyBtn.setOnClickListener(buyListener);
            // buyBtn and buyChapterBtn share one listener, so a click on either calls
            // onClickBuyOrCharge.
            this.buyChapterBtn.setOnClickListener(buyListener);
        }
        if ((dirtyFlags & 131) != 0) {
            this.autoView.setVisibility(autoViewVisibility);
            // The book button reuses the chapter button's visibility, so the two always show and
            // hide together.
            this.buyBookBtn.setVisibility(buyChapterBtnVisibility);
            this.buyBtn.setVisibility(buyBtnVisibility);
            this.buyChapterBtn.setVisibility(buyChapterBtnVisibility);
            this.mboundView5.setVisibility(spaceVisibility);
            TextViewBindingAdapter.setText(this.summaryTextView, summaryText);
        }
        if ((dirtyFlags & 193) != 0) {
            this.autoView.setSelected(infoModuleIsAuto);
        }
        if ((dirtyFlags & 133) != 0) {
            TextViewBindingAdapter.setText(this.balanceTextView, balanceText);
        }
        if ((dirtyFlags & 161) != 0) {
            TextViewBindingAdapter.setText(this.buyBookBtn, infoModuleGetPriceBuyBookText);
        }
        if ((dirtyFlags & 145) != 0) {
            TextViewBindingAdapter.setText(this.buyBtn, buyBtnText);
            TextViewBindingAdapter.setText(this.buyChapterBtn, buyChapterBtnText);
        }
        if ((dirtyFlags & 139) != 0) {
            TextViewBindingAdapter.setText(this.priceTv, priceTvText);
        }
    }

    /**
     * Forwards a click on the auto-buy box to onSelectAutoBuyBox; setValue returns null for a null
     * model, so no listener is installed.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private PurchaseInfoModel value;

        public OnClickListenerImpl setValue(PurchaseInfoModel value) {
            this.value = value;
            if (value == null) {
                return null;
            }
            return this;
        }

        public void onClick(View view) {
            this.value.onSelectAutoBuyBox(view);
        }
    }

    /**
     * Forwards a click on the book button to onClickBuyBookOrCharge, with the same null rule in
     * setValue.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private PurchaseInfoModel value;

        public OnClickListenerImpl1 setValue(PurchaseInfoModel value) {
            this.value = value;
            if (value == null) {
                return null;
            }
            return this;
        }

        public void onClick(View view) {
            this.value.onClickBuyBookOrCharge(view);
        }
    }

    /**
     * Forwards clicks from both buy buttons to onClickBuyOrCharge, with the same null rule in
     * setValue.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private PurchaseInfoModel value;

        public OnClickListenerImpl2 setValue(PurchaseInfoModel value) {
            this.value = value;
            if (value == null) {
                return null;
            }
            return this;
        }

        public void onClick(View view) {
            this.value.onClickBuyOrCharge(view);
        }
    }
}
