/*
 * Binds a book detail layout to two observable models: a detail model that supplies the cover,
 * title, author, status, word count, intro and a nested view style of colors, and an activity
 * model that supplies purchase, promotion and countdown state. Setters and change callbacks only
 * set bits in one shared 64-bit dirty mask under the object lock and request a rebind.
 * executeBindings later snapshots and clears that mask, recomputes only the values whose input
 * bits are set, and pushes them into the views. Bits 0 to 31 record which variable or property
 * changed, bit 32 marks a full invalidation, and bits above 32 are set only on the local copy
 * during a pass, to record which side of each boolean test was taken. The nested view style is
 * observed on its own and registered again on each pass that reads it.
 */
package com.galtavia.reader.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galtavia.reader.R;

/**
 * Holds references to the layout's views, the exposed ones public and the other bound ones
 * private, and fills them from mDetail and mBookActivity. Callers assign the models through
 * setDetail, setBookActivity or setVariable. Views change only in executeBindings, which the base
 * class runs after requestRebind, never inside the setters.
 */
public class LayoutBookDetailBinding extends android.databinding.ViewDataBinding  {

    /**
     * The layout has no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry an id but no bound expression are placed at slots 22 to 24. Slots 0 to
        // 21 hold the views that mapBindings finds through their binding tags, for 25 slots in
        // all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_cover_bg, 22);
        sViewsWithIds.put(R.id.category_layout, 23);
        sViewsWithIds.put(R.id.expandViewLayout, 24);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout bookActivityInfo;
    /**
     * categoryLayout, ivCoverBg and expandViewLayout are found by id only: no binding writes them
     * and their tags are left alone.
     */
    @NonNull
    public final android.widget.LinearLayout categoryLayout;
    @NonNull
    public final android.support.constraint.ConstraintLayout detailView;
    @NonNull
    public final android.view.View divider1;
    @NonNull
    public final android.view.View dividerView;
    @NonNull
    public final android.widget.TextView expandCollapse;
    /**
     * expandView and dividerView always get the same visibility, computed from the flip mode and
     * split page state.
     */
    @NonNull
    public final android.view.View expandView;
    @NonNull
    public final android.widget.LinearLayout expandViewLayout;
    @NonNull
    public final android.widget.TextView expandableText;
    @NonNull
    public final android.widget.ImageView ivCover;
    @NonNull
    public final android.widget.ImageView ivCoverBg;
    /**
     * Buy button: the activity's buy color sets both its background and its text color, its text
     * is the price text, its click goes to the activity model, and its visibility follows the rule
     * built near the end of executeBindings.
     */
    @NonNull
    public final com.galtavia.reader.ui.widget.CircularButton layoutBuyBook;
    /**
     * Free time limit banner: its background is a resource id from the activity model, and its
     * visibility depends on the activity type, the user weal flag and the remaining show time.
     */
    @NonNull
    public final android.widget.FrameLayout layoutFreeTimeLimit;
    /**
     * mboundView10, 12 and 14 only ever receive the view style's summary color.
     */
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.TextView mboundView14;
    /**
     * Takes the divider color, the same as divider1 and dividerView.
     */
    @NonNull
    private final android.view.View mboundView16;
    /**
     * VISIBLE only when the view style reports a dark theme; otherwise, or with no style, it is
     * GONE.
     */
    @NonNull
    private final android.view.View mboundView2;
    /**
     * Countdown view: it shows the activity's free-left text and takes its text color and its time
     * background color from the activity model.
     */
    @NonNull
    private final com.galtavia.reader.ui.widget.book.CountDownView mboundView7;
    @NonNull
    public final android.widget.TextView tvAuthor;
    @NonNull
    public final android.widget.TextView tvBookCount;
    @NonNull
    public final android.widget.TextView tvBookName;
    @NonNull
    public final android.widget.TextView tvBookStatus;
    @NonNull
    public final android.widget.TextView tvBookType;
    /**
     * Receives the intro string made by putting the description into the book_detail_intro format.
     */
    @NonNull
    public final com.galtavia.reader.ui.widget.ExpandableTextView tvExpandable;
    // variables
    @Nullable
    private com.galtavia.reader.ui.viewmodel.book.BookActivityModule mBookActivity;
    /**
     * Both model references are written by their setters outside the lock and read once at the
     * start of executeBindings, so a pass works from the references as they were when it began.
     */
    @Nullable
    private com.galtavia.reader.ui.viewmodel.book.BookDetailModule mDetail;
    // listeners
    private OnClickListenerImpl bookActivityOnBuyBookClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The dirty mask starts with all bits set, but invalidateAll replaces it with bit 32 alone
     * before the first pass. The 3 passed to super is the number of observable local fields: 0 for
     * the detail, 1 for its view style and 2 for the activity, the same ids that
     * updateRegistration and onFieldChange use.
     */
    public LayoutBookDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 3);
        // Each view is cast from a fixed slot of this 25-entry array. A slot that holds another
        // view type would fail the cast here, at construction.
        final Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.bookActivityInfo = (android.widget.FrameLayout) bindings[5];
        // Clearing the tag after lookup removes the binding marker that mapBindings used to find
        // the view.
        this.bookActivityInfo.setTag(null);
        this.categoryLayout = (android.widget.LinearLayout) bindings[23];
        this.detailView = (android.support.constraint.ConstraintLayout) bindings[0];
        this.detailView.setTag(null);
        this.divider1 = (android.view.View) bindings[15];
        this.divider1.setTag(null);
        this.dividerView = (android.view.View) bindings[21];
        this.dividerView.setTag(null);
        this.expandCollapse = (android.widget.TextView) bindings[19];
        this.expandCollapse.setTag(null);
        this.expandView = (android.view.View) bindings[20];
        this.expandView.setTag(null);
        this.expandViewLayout = (android.widget.LinearLayout) bindings[24];
        this.expandableText = (android.widget.TextView) bindings[18];
        this.expandableText.setTag(null);
        this.ivCover = (android.widget.ImageView) bindings[1];
        this.ivCover.setTag(null);
        this.ivCoverBg = (android.widget.ImageView) bindings[22];
        this.layoutBuyBook = (com.galtavia.reader.ui.widget.CircularButton) bindings[8];
        this.layoutBuyBook.setTag(null);
        this.layoutFreeTimeLimit = (android.widget.FrameLayout) bindings[6];
        this.layoutFreeTimeLimit.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView16 = (android.view.View) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView7 = (com.galtavia.reader.ui.widget.book.CountDownView) bindings[7];
        this.mboundView7.setTag(null);
        this.tvAuthor = (android.widget.TextView) bindings[4];
        this.tvAuthor.setTag(null);
        this.tvBookCount = (android.widget.TextView) bindings[11];
        this.tvBookCount.setTag(null);
        this.tvBookName = (android.widget.TextView) bindings[3];
        this.tvBookName.setTag(null);
        this.tvBookStatus = (android.widget.TextView) bindings[13];
        this.tvBookStatus.setTag(null);
        this.tvBookType = (android.widget.TextView) bindings[9];
        this.tvBookType.setTag(null);
        this.tvExpandable = (com.galtavia.reader.ui.widget.ExpandableTextView) bindings[17];
        this.tvExpandable.setTag(null);
        // Ties this binding to the root view so the binding can later be found again from that
        // view.
        setRootTag(root);
        // Marks everything dirty, so the first pass writes every bound view even when no model has
        // been set yet.
        invalidateAll();
    }

    /**
     * Overwrites the mask with bit 32 instead of adding to it. Every test of a stored bit in
     * executeBindings includes 0x100000000, so this one bit makes the next pass recompute and
     * write every view, and finer bits would add nothing.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100000000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the mask under the same lock that the setters use. Any set bit, including bit 32
        // from invalidateAll, counts as pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches a variable id to its typed setter: 62 goes to setDetail and 22 to
     * setBookActivity. Any other id changes nothing and returns false. A known id given an object
     * of the wrong type throws ClassCastException at the cast, while null is accepted by both
     * setters.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (62 == variableId) {
            setDetail((com.galtavia.reader.ui.viewmodel.book.BookDetailModule) variable);
        }
        else if (22 == variableId) {
            setBookActivity((com.galtavia.reader.ui.viewmodel.book.BookActivityModule) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registers the new model as local field 0 before storing it, so its property changes reach
     * onChangeDetail; the earlier registration on that slot is replaced. Every detail mask in
     * executeBindings includes bit 0x1, so a new model or null recomputes all detail-driven views.
     * notifyPropertyChanged(62) tells observers of this binding, and requestRebind schedules the
     * pass.
     */
    public void setDetail(@Nullable com.galtavia.reader.ui.viewmodel.book.BookDetailModule Detail) {
        updateRegistration(0, Detail);
        this.mDetail = Detail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    /**
     * Works like setDetail, with local field 2 and bit 0x4. Bit 0x4 is in every activity mask and
     * by itself drives the click listener update, so a new model or null rebinds all activity
     * views, and null also clears the buy button's listener.
     */
    public void setBookActivity(@Nullable com.galtavia.reader.ui.viewmodel.book.BookActivityModule BookActivity) {
        updateRegistration(2, BookActivity);
        this.mBookActivity = BookActivity;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change from a registered observable to the handler for its local field id. Ids
        // 0 and 2 are the models from the setters; id 1 is the view style registered during
        // executeBindings. true means a dirty bit was set and a rebind is due; an unknown local id
        // or property id gives false.
        switch (localFieldId) {
            case 0 :
                return onChangeDetail((com.galtavia.reader.ui.viewmodel.book.BookDetailModule) object, fieldId);
            case 1 :
                return onChangeDetailViewStyle((com.galtavia.reader.ui.viewmodel.book.BookDetailModule.ViewStyle) object, fieldId);
            case 2 :
                return onChangeBookActivity((com.galtavia.reader.ui.viewmodel.book.BookActivityModule) object, fieldId);
        }
        return false;
    }
    // each observed property id marks its own dirty bit
    private boolean onChangeDetail(com.galtavia.reader.ui.viewmodel.book.BookDetailModule Detail, int fieldId) {
        // fieldId 0 sets the same bit as replacing the model, 0x1, so every detail value is read
        // again.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 54) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 220) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 37) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 253) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 26) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 61) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 84) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 91) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles changes on the view style registered as local field 1. fieldId 0 sets 0x2, which
     * every style mask includes, so all style values are read again; other ids set one bit each,
     * from 0x1000 to 0x100000. The same property id can map to different bits depending on which
     * object raised it: 220 sets 0x10 on the detail but 0x4000 here.
     */
    private boolean onChangeDetailViewStyle(com.galtavia.reader.ui.viewmodel.book.BookDetailModule.ViewStyle DetailViewStyle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 56) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 220) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == 207) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == 64) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == 108) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == 237) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        else if (fieldId == 236) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Activity changes: fieldId 0 sets 0x4, which is in every activity mask, and other ids set one
     * bit each from 0x200000 up to 0x80000000, the highest stored bit. Several bits feed the same
     * work; for example, 0x400000, 0x800000 and 0x1000000 all lead to reading the activity type
     * again, along with the visibility rules built on it.
     */
    private boolean onChangeBookActivity(com.galtavia.reader.ui.viewmodel.book.BookActivityModule BookActivity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 89) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        else if (fieldId == 247) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        else if (fieldId == 190) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        else if (fieldId == 87) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        else if (fieldId == 85) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        else if (fieldId == 216) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        else if (fieldId == 215) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        else if (fieldId == 34) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        else if (fieldId == 153) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        else if (fieldId == 86) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With a null detail, every detail value keeps its default below. For example, status 0
        // gives the book_status_serial text, a word count of 0 is still formatted, and flip mode 0
        // hides the expand view.
        com.galtavia.reader.ui.viewmodel.book.BookDetailModule detail = mDetail;
        com.galtavia.reader.ui.viewmodel.book.BookActivityModule bookActivity = mBookActivity;
        // These defaults are what views receive when a model is null. When a block is skipped, its
        // default is never written, because the view write is gated by the same mask as the block.
        android.graphics.drawable.Drawable detailViewStyleUnfoldDrawable = null;
        java.lang.String detailCoverImage = null;
        java.lang.String detailAuthor = null;
        java.lang.String detailWordCountFormatNormalNumberDetailWordCount = null;
        java.lang.String detailTitle = null;
        java.lang.String detailCategoryName = null;
        java.lang.String detailIntroText = null;
        int detailViewStyleBgColor = 0;
        int detailBookStatus = 0;
        int detailViewStyleDivider = 0;
        boolean detailBookStatusOffShelf = false;
        boolean detailFlipModeEqualOne = false;
        int detailViewStyleUnfold = 0;
        int detailViewStyleIntro = 0;
        int detailViewStyleDarkThemeVisibility = 0;
        int detailViewStyleAuthor = 0;
        int detailViewStyleTitle = 0;
        int detailViewStyleSummary = 0;

        // Gate for all detail work: 0x1001ffffb covers 0x1, 0x2, the bits 0x8 to 0x100000, and bit
        // 32, which is everything stored except the activity bit 0x4. A change to the activity
        // alone therefore skips this block.
        if ((dirtyFlags & 0x1001ffffbL) != 0) {
            if ((dirtyFlags & 0x100000201L) != 0) {
                java.lang.String detailDescription = null;
                if (detail != null) {
                    // read detail.description
                    detailDescription = detail.getDescription();
                }
                // The format runs even when detail is null, and then receives a null description.
                detailIntroText = java.lang.String.format(tvExpandable.getResources().getString(R.string.book_detail_intro), detailDescription);
            }
            if ((dirtyFlags & 0x100000021L) != 0) {
                if (detail != null) {
                    // read detail.author
                    detailAuthor = detail.getAuthor();
                }
            }
            if ((dirtyFlags & 0x100000101L) != 0) {
                if (detail != null) {
                    // read detail.bookStatus
                    detailBookStatus = detail.getBookStatus();
                }
                // read detail.bookStatus == -1
                detailBookStatusOffShelf = (detailBookStatus) == (-1);
                if((dirtyFlags & 0x100000101L) != 0) {
                    if(detailBookStatusOffShelf) {
                            dirtyFlags |= 0x10000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000000000L;
                    }
                }
            }
            // The style is read from a field of the detail, not from a getter, and registered as
            // local field 1 each time this block runs. A new detail or a new style object
            // therefore moves the observation to the current style, and a null style drops it and
            // leaves every style color at 0. Each read below is gated by its own bit plus 0x3, so
            // a change to one style property reads only that property.
            if ((dirtyFlags & 0x1001ff003L) != 0) {
                com.galtavia.reader.ui.viewmodel.book.BookDetailModule.ViewStyle detailViewStyle = null;
                if (detail != null) {
                    // read detail.viewStyle
                    detailViewStyle = detail.viewStyle;
                }
                updateRegistration(1, detailViewStyle);
                if ((dirtyFlags & 0x100001003L) != 0) {
                    if (detailViewStyle != null) {
                        detailViewStyleBgColor = detailViewStyle.getBgColor();
                    }
                }
                if ((dirtyFlags & 0x100040003L) != 0) {
                    if (detailViewStyle != null) {
                        detailViewStyleIntro = detailViewStyle.getIntro();
                    }
                }
                if ((dirtyFlags & 0x100008003L) != 0) {
                    if (detailViewStyle != null) {
                        detailViewStyleAuthor = detailViewStyle.getAuthor();
                    }
                }
                if ((dirtyFlags & 0x100080003L) != 0) {
                    if (detailViewStyle != null) {
                        detailViewStyleUnfoldDrawable = detailViewStyle.getUnfoldDrawable();
                    }
                }
                if ((dirtyFlags & 0x100020003L) != 0) {
                    if (detailViewStyle != null) {
                        detailViewStyleDivider = detailViewStyle.getDivider();
                    }
                }
                if ((dirtyFlags & 0x100002003L) != 0) {
                    boolean detailViewStyleDarkTheme = false;
                    if (detailViewStyle != null) {
                        detailViewStyleDarkTheme = detailViewStyle.isDarkTheme();
                    }
                    if((dirtyFlags & 0x100002003L) != 0) {
                        if(detailViewStyleDarkTheme) {
                                dirtyFlags |= 0x1000000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000000000000L;
                        }
                    }
                    // read detail.viewStyle.darkTheme ? View.VISIBLE : View.GONE
                    detailViewStyleDarkThemeVisibility = detailViewStyleDarkTheme ? android.view.View.VISIBLE : android.view.View.GONE;
                }
                if ((dirtyFlags & 0x100100003L) != 0) {
                    if (detailViewStyle != null) {
                        detailViewStyleUnfold = detailViewStyle.getUnfold();
                    }
                }
                if ((dirtyFlags & 0x100004003L) != 0) {
                    if (detailViewStyle != null) {
                        detailViewStyleTitle = detailViewStyle.getTitle();
                    }
                }
                if ((dirtyFlags & 0x100010003L) != 0) {
                    if (detailViewStyle != null) {
                        detailViewStyleSummary = detailViewStyle.getSummary();
                    }
                }
            }
            if ((dirtyFlags & 0x100000009L) != 0) {
                if (detail != null) {
                    // read detail.coverImage
                    detailCoverImage = detail.getCoverImage();
                }
            }
            if ((dirtyFlags & 0x100000011L) != 0) {
                if (detail != null) {
                    // read detail.title
                    detailTitle = detail.getTitle();
                }
            }
            if ((dirtyFlags & 0x100000041L) != 0) {
                if (detail != null) {
                    // read detail.categoryName
                    detailCategoryName = detail.getCategoryName();
                }
            }
            if ((dirtyFlags & 0x100000081L) != 0) {
                long detailWordCount = 0L;
                if (detail != null) {
                    // read detail.wordCount
                    detailWordCount = detail.getWordCount();
                }
                // The word count defaults to 0 when there is no detail and is formatted by
                // FormatUtil.formatNormalNumber for tvBookCount.
                detailWordCountFormatNormalNumberDetailWordCount = com.galtavia.reader.framework.util.FormatUtil.formatNormalNumber(detailWordCount);
            }
            // Flip mode block, made dirty by 0x400, 0x800 or 0x1. Only mode 1 sets derived bit
            // 0x100000000000, which allows the split page check; any other mode sets
            // 0x80000000000, and the expand view ends up GONE.
            if ((dirtyFlags & 0x100000c01L) != 0) {
                int detailFlipMode = 0;
                if (detail != null) {
                    // read detail.flipMode
                    detailFlipMode = detail.getFlipMode();
                }
                // read detail.flipMode == 1
                detailFlipModeEqualOne = (detailFlipMode) == (1);
                if((dirtyFlags & 0x100000c01L) != 0) {
                    if(detailFlipModeEqualOne) {
                            dirtyFlags |= 0x100000000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000000L;
                    }
                }
            }
        }

        OnClickListenerImpl bookActivityOnBuyBookAndroidViewViewOnClickListener = null;
        java.lang.CharSequence bookActivityPriceBuyBookText = null;
        java.lang.CharSequence bookActivityFreeLeftText = null;
        int bookActivityBuyButtonColor = 0;
        boolean booleanActivityTypeEqualONE = false;
        boolean booleanIsHasBuyZero = false;
        boolean booleanActivityTypeEqualTWO = false;
        int bookActivityActivityType = 0;
        int bookActivityFreeTimeResId = 0;
        int bookActivityTimeTextColor = 0;
        int bookActivityTimeBgColor = 0;

        // Gate for activity work: bit 0x4 or any of 0x200000 to 0x80000000, plus bit 32. A change
        // to the detail alone skips it.
        if ((dirtyFlags & 0x1ffe00004L) != 0) {
            if ((dirtyFlags & 0x108000004L) != 0) {
                if (bookActivity != null) {
                    // read bookActivity.timeTextColor
                    bookActivityTimeTextColor = bookActivity.getTimeTextColor();
                }
            }
            // The activity type is read when 0x400000, 0x800000, 0x1000000 or 0x80000000 changed.
            // The two comparisons below each run under a narrower mask and store their outcome in
            // derived bits for the visibility rules.
            if ((dirtyFlags & 0x181c00004L) != 0) {
                if (bookActivity != null) {
                    // read bookActivity.activityType
                    bookActivityActivityType = bookActivity.getActivityType();
                }
                if ((dirtyFlags & 0x180c00004L) != 0) {
                    // read (bookActivity.activityType) == (2)
                    booleanActivityTypeEqualTWO = (bookActivityActivityType) == (2);
                    if((dirtyFlags & 0x180c00004L) != 0) {
                        if(booleanActivityTypeEqualTWO) {
                                dirtyFlags |= 0x400000000L;
                        }
                        else {
                                dirtyFlags |= 0x200000000L;
                        }
                    }
                }
                if ((dirtyFlags & 0x101c00004L) != 0) {
                    // read (bookActivity.activityType) == (1)
                    booleanActivityTypeEqualONE = (bookActivityActivityType) == (1);
                    if((dirtyFlags & 0x101c00004L) != 0) {
                        if(booleanActivityTypeEqualONE) {
                                dirtyFlags |= 0x1000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000000000L;
                        }
                    }
                }
            }
            if ((dirtyFlags & 0x100e00004L) != 0) {
                // read !bookActivity.hasBuy, true when there is no activity
                booleanIsHasBuyZero = bookActivity == null || !bookActivity.isHasBuy();
                if((dirtyFlags & 0x100e00004L) != 0) {
                    if(booleanIsHasBuyZero) {
                            dirtyFlags |= 0x10000000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x102000004L) != 0) {
                if (bookActivity != null) {
                    // read bookActivity.freeTimeResId
                    bookActivityFreeTimeResId = bookActivity.getFreeTimeResId();
                }
            }
            if ((dirtyFlags & 0x140000004L) != 0) {
                if (bookActivity != null) {
                    // read bookActivity.priceBuyBookText
                    bookActivityPriceBuyBookText = bookActivity.getPriceBuyBookText();
                }
            }
            // Only bit 0x4, meaning a new model or null, rebinds the listener. One
            // OnClickListenerImpl is made on first use and then retargeted through setValue, so
            // repeated passes create no new listener; with a null model the local stays null and
            // the button's listener is cleared.
            if ((dirtyFlags & 0x100000004L) != 0) {

                    if (bookActivity != null) {
                        // read BookActivityModule::onBuyBook
                        bookActivityOnBuyBookAndroidViewViewOnClickListener = (((bookActivityOnBuyBookClickListener == null) ? (bookActivityOnBuyBookClickListener = new OnClickListenerImpl()) : bookActivityOnBuyBookClickListener).setValue(bookActivity));
                    }
            }
            if ((dirtyFlags & 0x104000004L) != 0) {
                if (bookActivity != null) {
                    // read bookActivity.freeLeftText
                    bookActivityFreeLeftText = bookActivity.getFreeLeftText();
                }
            }
            if ((dirtyFlags & 0x120000004L) != 0) {
                if (bookActivity != null) {
                    // read bookActivity.buyButtonColor
                    bookActivityBuyButtonColor = bookActivity.getBuyButtonColor();
                }
            }
            if ((dirtyFlags & 0x110000004L) != 0) {
                if (bookActivity != null) {
                    // read bookActivity.timeBgColor
                    bookActivityTimeBgColor = bookActivity.getTimeBgColor();
                }
            }
        }

        java.lang.String bookStatusText = null;
        if ((dirtyFlags & 0x8000000000000L) != 0) {
            // read detail.bookStatus == 0
            boolean booleanIsZero = (detailBookStatus) == (0);
            if((dirtyFlags & 0x8000000000000L) != 0) {
                if(booleanIsZero) {
                        dirtyFlags |= 0x400000000000000L;
                }
                else {
                        dirtyFlags |= 0x200000000000000L;
                }
            }
            bookStatusText = booleanIsZero ? tvBookStatus.getResources().getString(R.string.book_status_serial) : tvBookStatus.getResources().getString(R.string.book_status_end);
        }

        boolean bookActivityIsUserWeal = false;
        boolean showBuyBook = false;
        boolean booleanActivityTypePositive = false;
        // Runs when the type-2 bit, the not-type-1 bit or the no-purchase bit was set above. In
        // the first two cases isUserWeal is read, and showBuyBook starts out true only for
        // activity type 2 without the user weal flag.
        if ((dirtyFlags & 0x810400000000L) != 0) {
            if ((dirtyFlags & 0x800400000000L) != 0) {
                if (bookActivity != null) {
                    // read bookActivity.isUserWeal
                    bookActivityIsUserWeal = bookActivity.isUserWeal();
                }
                showBuyBook = (dirtyFlags & 0x400000000L) != 0 && !bookActivityIsUserWeal;
            }
            if ((dirtyFlags & 0x10000000000L) != 0) {
                // read (bookActivity.activityType) > (0)
                booleanActivityTypePositive = (bookActivity != null ? bookActivity.getActivityType() : bookActivityActivityType) > 0;
                if((dirtyFlags & 0x10000000000L) != 0) {
                    if(booleanActivityTypePositive) {
                            dirtyFlags |= 0x40000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000000000L;
                    }
                }
            }
        }

        boolean expandViewShown = false;
        if ((dirtyFlags & 0x100000000000L) != 0) {
            // read !detail.hasSplitPage, true when there is no detail
            expandViewShown = detail == null || !detail.getHasSplitPage();
        }

        if ((dirtyFlags & 0x180c00004L) != 0) {
            // The final showBuyBook is type 2 and no user weal flag. It is reset to false when the
            // type-2 mask did not match, and true sets derived bit 0x4000000000, which gates the
            // free-left-time read.
            showBuyBook = booleanActivityTypeEqualTWO && showBuyBook;
            if((dirtyFlags & 0x180c00004L) != 0) {
                if(showBuyBook) {
                        dirtyFlags |= 0x4000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000L;
                }
            }
        }
        else {
            showBuyBook = false;
        }

        int expandViewVisibility = 0;
        if ((dirtyFlags & 0x100000c01L) != 0) {
            // Expand view visibility: flip mode 1 with no split page gives VISIBLE, while flip
            // mode 0 or a split page gives GONE. The result applies to both dividerView and
            // expandView.
            expandViewShown = detailFlipModeEqualOne && expandViewShown;
            if((dirtyFlags & 0x100000c01L) != 0) {
                if(expandViewShown) {
                        dirtyFlags |= 0x40000000000L;
                }
                else {
                        dirtyFlags |= 0x20000000000L;
                }
            }
            expandViewVisibility = expandViewShown ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        boolean freeTimeLimitCandidate = false;
        if ((dirtyFlags & 0x101c00004L) != 0) {
            // The banner is a candidate when the type is 1 or the user weal flag read above is
            // true. true sets 0x100000000000000, which gates the showLeftTime read.
            freeTimeLimitCandidate = booleanActivityTypeEqualONE || bookActivityIsUserWeal;
            if((dirtyFlags & 0x101c00004L) != 0) {
                if(freeTimeLimitCandidate) {
                        dirtyFlags |= 0x100000000000000L;
                }
                else {
                        dirtyFlags |= 0x80000000000000L;
                }
            }
        }

        java.lang.String statusInfo = null;
        if ((dirtyFlags & 0x100000101L) != 0) {
            // Off shelf takes precedence, then the serial or end choice: -1 gives
            // book_status_off_shelf, 0 gives serial and 2 gives end.
            statusInfo = detailBookStatusOffShelf ? tvBookStatus.getResources().getString(R.string.book_status_off_shelf) : bookStatusText;
        }

        // With no purchase and a type that is not positive, isUserWeal is read again so that the
        // info panel can still show for a user weal activity.
        if ((dirtyFlags & 0x20000000000000L) != 0) {
            if (bookActivity != null) {
                bookActivityIsUserWeal = bookActivity.isUserWeal();
            }
        }

        boolean hasFreeLeftTime = false;
        if ((dirtyFlags & 0x4000000000L) != 0) {
            long bookActivityFreeLeftTime = 0L;
            if (bookActivity != null) {
                // read bookActivity.freeLeftTime
                bookActivityFreeLeftTime = bookActivity.getFreeLeftTime();
            }
            // Read only when the buy button is otherwise eligible; any time above 0 counts.
            hasFreeLeftTime = bookActivityFreeLeftTime > 0L;
        }

        boolean hasShowLeftTime = false;
        if ((dirtyFlags & 0x100000000000000L) != 0) {
            long bookActivityShowLeftTime = 0L;
            if (bookActivity != null) {
                // read bookActivity.showLeftTime
                bookActivityShowLeftTime = bookActivity.getShowLeftTime();
            }
            // Read only for a banner candidate; any time above 0 counts.
            hasShowLeftTime = bookActivityShowLeftTime > 0L;
        }

        int layoutBuyBookVisibility = 0;
        if ((dirtyFlags & 0x180c00004L) != 0) {
            hasFreeLeftTime = showBuyBook && hasFreeLeftTime;
            if((dirtyFlags & 0x180c00004L) != 0) {
                if(hasFreeLeftTime) {
                        dirtyFlags |= 0x400000000000L;
                }
                else {
                        dirtyFlags |= 0x200000000000L;
                }
            }
            // The buy button is VISIBLE only for type 2, no user weal flag and freeLeftTime above
            // 0. For example, type 2 with isUserWeal false and freeLeftTime 120 gives VISIBLE;
            // freeLeftTime 0 gives GONE.
            layoutBuyBookVisibility = hasFreeLeftTime ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        // bookActivityIsUserWeal now serves as the info panel flag. A positive activity type
        // forces it to true when nothing was bought, and it is forced to false when the
        // no-purchase bit is absent.
        if ((dirtyFlags & 0x10000000000L) != 0) {
            if (booleanActivityTypePositive) {
                bookActivityIsUserWeal = true;
            }
        }
        else {
            bookActivityIsUserWeal = false;
        }

        int layoutFreeTimeLimitVisibility = 0;
        if ((dirtyFlags & 0x101c00004L) != 0) {
            hasShowLeftTime = freeTimeLimitCandidate && hasShowLeftTime;
            if((dirtyFlags & 0x101c00004L) != 0) {
                if(hasShowLeftTime) {
                        dirtyFlags |= 0x4000000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000000L;
                }
            }
            // The banner is VISIBLE for a candidate with showLeftTime above 0; for example, type 1
            // with showLeftTime 3600 gives VISIBLE. Type 0 with isUserWeal false gives GONE
            // without reading the time.
            layoutFreeTimeLimitVisibility = hasShowLeftTime ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        int bookActivityInfoVisibility = 0;
        if ((dirtyFlags & 0x100e00004L) != 0) {
            bookActivityIsUserWeal = booleanIsHasBuyZero && bookActivityIsUserWeal;
            if((dirtyFlags & 0x100e00004L) != 0) {
                if(bookActivityIsUserWeal) {
                        dirtyFlags |= 0x1000000000L;
                }
                else {
                        dirtyFlags |= 0x800000000L;
                }
            }
            // The info panel is VISIBLE when nothing was bought and the type is above 0 or
            // isUserWeal is true. A purchase gives GONE, and so does a null model, since its type
            // is 0 and it has no user weal flag.
            bookActivityInfoVisibility = bookActivityIsUserWeal ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x100e00004L) != 0) {
            // Each view write from here on uses the same mask as the computation of its value, so
            // a view is touched only when its inputs changed or on a full invalidation.
            this.bookActivityInfo.setVisibility(bookActivityInfoVisibility);
        }
        if ((dirtyFlags & 0x100001003L) != 0) {
            // Colors become ColorDrawable backgrounds; a style color of 0 from a null style gives
            // a fully transparent background.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.detailView, android.databinding.adapters.Converters.convertColorToDrawable(detailViewStyleBgColor));
        }
        if ((dirtyFlags & 0x100020003L) != 0) {
            // One divider color is shared by three views.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.divider1, android.databinding.adapters.Converters.convertColorToDrawable(detailViewStyleDivider));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.dividerView, android.databinding.adapters.Converters.convertColorToDrawable(detailViewStyleDivider));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView16, android.databinding.adapters.Converters.convertColorToDrawable(detailViewStyleDivider));
        }
        if ((dirtyFlags & 0x100000c01L) != 0) {
            this.dividerView.setVisibility(expandViewVisibility);
            this.expandView.setVisibility(expandViewVisibility);
        }
        if ((dirtyFlags & 0x100080003L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setDrawableRight(this.expandCollapse, detailViewStyleUnfoldDrawable);
        }
        if ((dirtyFlags & 0x100100003L) != 0) {
            this.expandCollapse.setTextColor(detailViewStyleUnfold);
        }
        if ((dirtyFlags & 0x100040003L) != 0) {
            this.expandableText.setTextColor(detailViewStyleIntro);
        }
        if ((dirtyFlags & 0x100000009L) != 0) {
            // The cover goes through the app's loadImage adapter with bg_default_book_cover as the
            // fallback drawable; a null detail passes a null image string.
            com.galtavia.reader.framework.util.BindingAdapterUtil.loadImage(this.ivCover, detailCoverImage, getDrawableFromResource(ivCover, R.drawable.bg_default_book_cover), true);
        }
        if ((dirtyFlags & 0x120000004L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.layoutBuyBook, android.databinding.adapters.Converters.convertColorToDrawable(bookActivityBuyButtonColor));
            this.layoutBuyBook.setTextColor(bookActivityBuyButtonColor);
        }
        if ((dirtyFlags & 0x100000004L) != 0) {
            this.layoutBuyBook.setOnClickListener(bookActivityOnBuyBookAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x140000004L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.layoutBuyBook, bookActivityPriceBuyBookText);
        }
        if ((dirtyFlags & 0x180c00004L) != 0) {
            this.layoutBuyBook.setVisibility(layoutBuyBookVisibility);
        }
        if ((dirtyFlags & 0x101c00004L) != 0) {
            this.layoutFreeTimeLimit.setVisibility(layoutFreeTimeLimitVisibility);
        }
        if ((dirtyFlags & 0x102000004L) != 0) {
            // A null model leaves the resource id at 0, and setBackgroundResource(0) removes the
            // background.
            this.layoutFreeTimeLimit.setBackgroundResource(bookActivityFreeTimeResId);
        }
        if ((dirtyFlags & 0x100010003L) != 0) {
            this.mboundView10.setTextColor(detailViewStyleSummary);
            this.mboundView12.setTextColor(detailViewStyleSummary);
            this.mboundView14.setTextColor(detailViewStyleSummary);
        }
        if ((dirtyFlags & 0x100002003L) != 0) {
            this.mboundView2.setVisibility(detailViewStyleDarkThemeVisibility);
        }
        if ((dirtyFlags & 0x104000004L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, bookActivityFreeLeftText);
        }
        if ((dirtyFlags & 0x108000004L) != 0) {
            this.mboundView7.setTextColor(bookActivityTimeTextColor);
        }
        if ((dirtyFlags & 0x110000004L) != 0) {
            this.mboundView7.setTimeBgColor(bookActivityTimeBgColor);
        }
        if ((dirtyFlags & 0x100000021L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvAuthor, detailAuthor);
        }
        if ((dirtyFlags & 0x100008003L) != 0) {
            this.tvAuthor.setTextColor(detailViewStyleAuthor);
        }
        if ((dirtyFlags & 0x100000081L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvBookCount, detailWordCountFormatNormalNumberDetailWordCount);
        }
        if ((dirtyFlags & 0x100004003L) != 0) {
            // The style's title color applies to four text views, not only the book name.
            this.tvBookCount.setTextColor(detailViewStyleTitle);
            this.tvBookName.setTextColor(detailViewStyleTitle);
            this.tvBookStatus.setTextColor(detailViewStyleTitle);
            this.tvBookType.setTextColor(detailViewStyleTitle);
        }
        if ((dirtyFlags & 0x100000011L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvBookName, detailTitle);
        }
        if ((dirtyFlags & 0x100000101L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvBookStatus, statusInfo);
        }
        if ((dirtyFlags & 0x100000041L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvBookType, detailCategoryName);
        }
        if ((dirtyFlags & 0x100000201L) != 0) {
            this.tvExpandable.setText(detailIntroText);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.galtavia.reader.ui.viewmodel.book.BookActivityModule value;
        /**
         * Retargets the shared listener and returns it, or returns null for a null model so that
         * the button gets no listener at all.
         */
        public OnClickListenerImpl setValue(com.galtavia.reader.ui.viewmodel.book.BookActivityModule value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the model's onBuyBook. The listener is only attached
            // after setValue with a non-null model, so value is set whenever a click arrives.
            this.value.onBuyBook(arg0);
        }
    }
}
