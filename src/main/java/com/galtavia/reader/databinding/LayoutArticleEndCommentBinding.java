/*
 * Binds the end-of-article comment block, which is a vertical layout with a tip text, two divider
 * views, a count text and two included comment items, to an ArticleCommentViewModel and a
 * CommentStyleViewModel. The style object and the comment's total-count LiveData are observed, and
 * their callbacks set per-field bits in mDirtyFlags. executeBindings turns those bits into view
 * updates: the reply count sets the visibility of the included items, dividers and texts, and the
 * style supplies colors, the arrow drawable and top padding. The two included bindings are
 * invalidated, given the lifecycle owner and executed along with this one.
 */
package com.galtavia.reader.databinding;

import android.arch.lifecycle.MutableLiveData;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.comment.ArticleCommentViewModel;
import com.galtavia.reader.ui.viewmodel.comment.CommentStyleViewModel;

public class LayoutArticleEndCommentBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven views are tracked; the root at index 0 contains two copies of
        // layout_article_comment_item, bound at indices 5 and 6.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0,
            new String[] {"layout_article_comment_item", "layout_article_comment_item"},
            new int[] {5, 6},
            new int[] {R.layout.layout_article_comment_item,
                R.layout.layout_article_comment_item});
        sViewsWithIds = null;
    }
    @Nullable
    public final LayoutArticleCommentItemBinding comment1;
    @Nullable
    public final LayoutArticleCommentItemBinding comment2;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.view.View mboundView2;
    @NonNull
    private final android.view.View mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @Nullable
    private ArticleCommentViewModel mComment;
    @Nullable
    private CommentStyleViewModel mStyle;
    /**
     * One listener instance is created on first use and then reused, with only its model swapped
     * on each pass.
     */
    private OnClickListenerImpl mCommentClickToCommentListAndroidViewViewOnClickListener;

    public LayoutArticleEndCommentBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 4 observable slots, matching onFieldChange: 0 comment1, 1 the total-count
        // LiveData, 2 the style, 3 comment2.
        super(bindingComponent, root, 4);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.comment1 = (LayoutArticleCommentItemBinding) bindings[5];
        setContainedBinding(this.comment1);
        this.comment2 = (LayoutArticleCommentItemBinding) bindings[6];
        setContainedBinding(this.comment2);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is part of every mask tested in executeBindings, so the whole layout
                // rebinds. The includes keep their own flags, so they are invalidated separately.
                mDirtyFlags = 0x200L;
        }
        comment1.invalidateAll();
        comment2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The includes count as pending because executeBindings runs their passes too.
        if (comment1.hasPendingBindings()) {
            return true;
        }
        if (comment2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (48 == variableId) {
            setComment((ArticleCommentViewModel) variable);
        }
        else if (206 == variableId) {
            setStyle((CommentStyleViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The comment object is not observed itself; only its getTotalNum LiveData is registered,
     * during executeBindings.
     */
    public void setComment(@Nullable ArticleCommentViewModel Comment) {
        this.mComment = Comment;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }
    public void setStyle(@Nullable CommentStyleViewModel Style) {
        // Registering before the field is stored drops callbacks from the previous style and
        // routes the new style's changes to onChangeStyle through slot 2.
        updateRegistration(2, Style);
        this.mStyle = Style;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        // LiveData registered by this binding is only observed once a lifecycle owner is set, so
        // the owner is passed on to both includes.
        super.setLifecycleOwner(lifecycleOwner);
        comment1.setLifecycleOwner(lifecycleOwner);
        comment2.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeComment1((LayoutArticleCommentItemBinding) object, fieldId);
            case 1 :
                return onChangeCommentTotalNum((android.arch.lifecycle.MutableLiveData<Integer>) object, fieldId);
            case 2 :
                return onChangeStyle((CommentStyleViewModel) object, fieldId);
            case 3 :
                return onChangeComment2((LayoutArticleCommentItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeComment1(LayoutArticleCommentItemBinding Comment1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 marks a new count value and feeds masks 0x212 and 0x236, which control the
     * reply-driven visibilities.
     */
    private boolean onChangeCommentTotalNum(android.arch.lifecycle.MutableLiveData<Integer> CommentTotalNum, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Each style field sets its own bit: 174 sets 0x20 (top padding, mask 0x224), 12 sets 0x40
     * (arrow, 0x244), 217 sets 0x80 (tip color, 0x284) and 65 sets 0x100 (divider color, 0x304).
     * Field id 0 sets 0x4, which is in all four masks, so every style-driven view refreshes.
     */
    private boolean onChangeStyle(CommentStyleViewModel Style, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 174) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 217) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 65) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComment2(LayoutArticleCommentItemBinding Comment2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared under the lock so that changes arriving during this
            // pass schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // style
        final CommentStyleViewModel style = mStyle;
        // comment
        final ArticleCommentViewModel comment = mComment;
        int styleTipColor = 0;
        Drawable styleArrowDrawable = null;
        int styleDividerColor = 0;
        boolean styleScrollMode = false;
        float styleTopPadding = 0f;

        // 0x3e4 is the union of every style bit plus invalidate; if none of them is set, the style
        // getters are skipped and their locals keep defaults.
        if ((dirtyFlags & 0x3e4L) != 0) {
            // style.tipColor
            if ((dirtyFlags & 0x284L) != 0 && style != null) {
                styleTipColor = style.getTipColor();
            }
            if ((dirtyFlags & 0x224L) != 0) {
                // style.scrollMode
                if (style != null) {
                    styleScrollMode = style.isScrollMode();
                }
                if (styleScrollMode) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
                // For example, scroll mode gives galtavia_dp_0 top padding on the root; otherwise
                // the root gets galtavia_dp_45.
                styleTopPadding = styleScrollMode
                        ? this.mboundView0.getResources().getDimension(R.dimen.galtavia_dp_0)
                        : this.mboundView0.getResources().getDimension(R.dimen.galtavia_dp_45);
            }
            // style.dividerColor
            if ((dirtyFlags & 0x304L) != 0 && style != null) {
                styleDividerColor = style.getDividerColor();
            }
            // style.arrowDrawable
            if ((dirtyFlags & 0x244L) != 0 && style != null) {
                styleArrowDrawable = style.getArrowDrawable();
            }
        }

        // replyNumString
        String replyNumString = null;
        OnClickListenerImpl commentClickToCommentList = null;
        int mboundView1Visibility = 0;
        int moreThanOneVisibility = 0;
        // replyNum > 0 ? View.VISIBLE : View.GONE
        int replyNumViewVISIBLEViewGONE = 0;
        boolean hasReply = false;
        // 0x236 covers a new comment, a count change, a scroll-mode change, a whole-style change
        // and invalidate.
        if ((dirtyFlags & 0x236L) != 0) {
            // With a null comment, the listener stays null, and the assignment below removes click
            // handling from both texts.
            if ((dirtyFlags & 0x210L) != 0 && comment != null) {
                if (this.mCommentClickToCommentListAndroidViewViewOnClickListener == null) {
                    this.mCommentClickToCommentListAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                commentClickToCommentList = this.mCommentClickToCommentListAndroidViewViewOnClickListener.setValue(comment);
            }
            final MutableLiveData<Integer> commentCommentTotalNum = (comment != null) ? comment.getTotalNum() : null;
            // Registering again on every pass stops callbacks from the previous comment's
            // LiveData; passing null unregisters slot 1.
            updateLiveDataRegistration(1, commentCommentTotalNum);
            // replyNum
            final int replyNum = ViewDataBinding.safeUnbox((commentCommentTotalNum != null) ? commentCommentTotalNum.getValue() : null);
            hasReply = replyNum > 0;
            if ((dirtyFlags & 0x212L) != 0) {
                if (hasReply) {
                    dirtyFlags |= 0x800L;
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0x236L) != 0) {
                if (hasReply) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
            if ((dirtyFlags & 0x212L) != 0) {
                // For example, 0 replies hide both includes, mboundView3 and the count text, and
                // show mboundView1. 1 reply shows comment1 and the formatted count and hides
                // mboundView1. 3 replies also show comment2 and mboundView3.
                replyNumViewVISIBLEViewGONE = hasReply ? View.VISIBLE : View.GONE;
                mboundView1Visibility = hasReply ? View.GONE : View.VISIBLE;
                final boolean moreThanOne = replyNum > 1;
                // The resource string is formatted with replyNum as its only argument.
                replyNumString = String.format(this.mboundView4.getResources().getString(R.string.comment_article_end_more), replyNum);
                if (moreThanOne) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
                moreThanOneVisibility = moreThanOne ? View.VISIBLE : View.GONE;
            }
        }

        // 0x80000 is set only when there are replies. Scroll mode is read again because a pass
        // caused only by a count change skips the style block and leaves styleScrollMode false.
        // Without this read, the divider would hide wrongly.
        if ((dirtyFlags & 0x80000L) != 0) {
            if (style != null) {
                styleScrollMode = style.isScrollMode();
            }
            if ((dirtyFlags & 0x224L) != 0) {
                if (styleScrollMode) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
        }

        // divider is only shown with replies in scroll mode
        int dividerVisibility = 0;
        if ((dirtyFlags & 0x236L) != 0) {
            // mboundView2 shows only when there is at least one reply and the style is in scroll
            // mode.
            final boolean showDivider = hasReply ? styleScrollMode : false;
            if (showDivider) {
                dirtyFlags |= 0x20000L;
            } else {
                dirtyFlags |= 0x10000L;
            }
            dividerVisibility = showDivider ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x210L) != 0) {
                this.mboundView1.setOnClickListener(commentClickToCommentList);
                    this.mboundView4.setOnClickListener(commentClickToCommentList);
        }
        if ((dirtyFlags & 0x212L) != 0) {
            this.comment1.getRoot().setVisibility(replyNumViewVISIBLEViewGONE);
            this.comment2.getRoot().setVisibility(moreThanOneVisibility);
            this.mboundView1.setVisibility(mboundView1Visibility);
            this.mboundView3.setVisibility(moreThanOneVisibility);
            TextViewBindingAdapter.setText(this.mboundView4, replyNumString);
            this.mboundView4.setVisibility(replyNumViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x224L) != 0) {
            ViewBindingAdapter.setPaddingTop(this.mboundView0, styleTopPadding);
        }
        if ((dirtyFlags & 0x244L) != 0) {
            TextViewBindingAdapter.setDrawableRight(this.mboundView1, styleArrowDrawable);
                    TextViewBindingAdapter.setDrawableRight(this.mboundView4, styleArrowDrawable);
        }
        if ((dirtyFlags & 0x284L) != 0) {
            this.mboundView1.setTextColor(styleTipColor);
            this.mboundView4.setTextColor(styleTipColor);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            // convertColorToDrawable wraps the int color in a ColorDrawable, and the same drawable
            // applies to both dividers.
            ViewBindingAdapter.setBackground(this.mboundView2, Converters.convertColorToDrawable(styleDividerColor));
            ViewBindingAdapter.setBackground(this.mboundView3, Converters.convertColorToDrawable(styleDividerColor));
        }
        if ((dirtyFlags & 0x236L) != 0) {
            this.mboundView2.setVisibility(dividerVisibility);
        }
        // The includes run their own pending bindings after this layout's views are updated.
        executeBindingsOn(comment1);
        executeBindingsOn(comment2);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private ArticleCommentViewModel value;
        public OnClickListenerImpl setValue(ArticleCommentViewModel value) {
            this.value = value;
            // Returning null for a null model lets the caller pass the result directly to
            // setOnClickListener to clear it.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // An instance attached to a view always holds a non-null model, because setValue
            // returns null instead of this for a null value.
            this.value.clickToCommentList(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
