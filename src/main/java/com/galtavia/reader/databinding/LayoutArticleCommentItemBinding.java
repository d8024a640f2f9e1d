/*
 * Binds one article comment row to an ArticleCommentItemViewModel and a CommentStyleViewModel. The
 * comment supplies the avatar URL, nickname, content, time text, agree count, agreed state,
 * click-disable flag and two click targets; the style supplies the text colors and two agree
 * icons. Only the style is observed, in slot 0; the comment is read only when it is set or the
 * whole binding is invalidated. Setters and style callbacks set bits in mDirtyFlags, and
 * executeBindings takes those bits and rewrites only the views they cover, using the agreed state
 * to choose which style drawable to fetch.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.ui.viewmodel.comment.ArticleCommentItemViewModel;
import com.galtavia.reader.ui.viewmodel.comment.CommentStyleViewModel;

public class LayoutArticleCommentItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final View agreeClickView;
    @NonNull
    public final ImageView agreeIv;
    @NonNull
    public final TextView agreeTv;
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final TextView contentTv;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    public final TextView nickTv;
    @NonNull
    public final TextView timeTv;
    @Nullable
    private CommentStyleViewModel mStyle;
    @Nullable
    private ArticleCommentItemViewModel mComment;
    /**
     * These listener objects are created once and reused across rebinds; setValue points them at
     * the current comment.
     */
    private OnClickListenerImpl mCommentOnClickItemAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mCommentOnClickAgreeAndroidViewViewOnClickListener;
    /**
     * Bits: 0x1 is a replaced or fully changed style, 0x2 a replaced comment, 0x4 to 0x20 single
     * style properties, and 0x40 a full refresh. 0x80 and 0x100 are set only inside
     * executeBindings to pick the plain or the agreed icon.
     */
    private long mDirtyFlags = -1;

    public LayoutArticleCommentItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, used by the style.
        super(bindingComponent, root, 1);
        // Finds the layout's 8 views, which are read below by indices 0 to 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.agreeClickView = (View) bindings[3];
        this.agreeClickView.setTag(null);
        this.agreeIv = (ImageView) bindings[4];
        this.agreeIv.setTag(null);
        this.agreeTv = (TextView) bindings[5];
        this.agreeTv.setTag(null);
        this.avatar = (ImageView) bindings[1];
        this.avatar.setTag(null);
        this.contentTv = (TextView) bindings[6];
        this.contentTv.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nickTv = (TextView) bindings[2];
        this.nickTv.setTag(null);
        this.timeTv = (TextView) bindings[7];
        this.timeTv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 appears in every mask in executeBindings, so the first pass after construction
            // writes all views.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 206 routes to setStyle and 48 to setComment; other ids return false.
        if (206 == variableId) {
            setStyle((CommentStyleViewModel) variable);
        }
        else if (48 == variableId) {
            setComment((ArticleCommentItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setStyle(@Nullable CommentStyleViewModel Style) {
        // Moves the slot 0 listener to the new style so that its property changes mark this
        // binding dirty through onChangeStyle.
        updateRegistration(0, Style);
        this.mStyle = Style;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }
    public void setComment(@Nullable ArticleCommentItemViewModel Comment) {
        // The comment is not registered as an observable, so changes inside it, such as a new
        // agree count or agreed state, show only after setComment or invalidateAll runs again.
        this.mComment = Comment;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }
    @Nullable
    public ArticleCommentItemViewModel getComment() {
        return mComment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStyle((CommentStyleViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStyle(CommentStyleViewModel Style, int fieldId) {
        // Field id 0 marks the whole style, as setStyle does. 221 marks the title color (0x4), 10
        // and 9 mark the agree icon (0x8, 0x10), and 212 marks the content text color (0x20). Any
        // other id returns false and leaves the bits alone.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == 221) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        if (fieldId == 10) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        if (fieldId == 9) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        if (fieldId == 212) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        CommentStyleViewModel style = mStyle;
        ArticleCommentItemViewModel comment = mComment;
        int styleTitleColor = 0;
        int styleTextColor = 0;
        String stringValueOfCommentGetAgreeCount = null;
        CharSequence commentGetContent = null;
        String commentGetAvatarUrl = null;
        String commentGetNickname = null;
        String commentGetTimeText = null;
        OnClickListenerImpl commentOnClickItem = null;
        OnClickListenerImpl1 commentOnClickAgree = null;
        boolean commentHasAgree = false;
        boolean commentDisableClickInverse = false;
        Drawable styleAgreeDrawable = null;
        Drawable styleAgreedDrawable = null;
        Drawable agreeIvDrawable = null;

        // 0x65 covers both style colors; 0x61 limits the content color and 0x45 the title color. A
        // null style leaves both at 0.
        if ((dirtyFlags & 0x65L) != 0) {
            if ((dirtyFlags & 0x61L) != 0 && style != null) {
                styleTextColor = style.getTextColor();
            }
            if ((dirtyFlags & 0x45L) != 0 && style != null) {
                styleTitleColor = style.getTitleColor();
            }
        }
        if ((dirtyFlags & 0x5bL) != 0) {
            // Comment-derived values refresh only when the comment changed or on a full refresh.
            // With a null comment the strings and listeners stay null and the count 0 becomes the
            // text "0".
            if ((dirtyFlags & 0x42L) != 0) {
                boolean commentDisableClick = false;
                int commentGetAgreeCount = 0;
                if (comment != null) {
                    commentDisableClick = comment.isDisableClick();
                    commentGetAvatarUrl = comment.getAvatarUrl();
                    commentGetContent = comment.getContent();
                    commentGetNickname = comment.getNickname();
                    commentGetAgreeCount = comment.getAgreeCount();
                    commentGetTimeText = comment.getTimeText();
                    if (mCommentOnClickItemAndroidViewViewOnClickListener == null) {
                        mCommentOnClickItemAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    commentOnClickItem = mCommentOnClickItemAndroidViewViewOnClickListener.setValue(comment);
                    if (mCommentOnClickAgreeAndroidViewViewOnClickListener == null) {
                        mCommentOnClickAgreeAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                    }
                    commentOnClickAgree = mCommentOnClickAgreeAndroidViewViewOnClickListener.setValue(comment);
                }
                // The content view and root are enabled only while isDisableClick is false.
                commentDisableClickInverse = !commentDisableClick;
                stringValueOfCommentGetAgreeCount = String.valueOf(commentGetAgreeCount);
            }
            // The agreed state is read on any 0x5b pass, including icon-only style changes. It
            // sets 0x100 when agreed and 0x80 when not, so only the matching drawable is fetched
            // below.
            if (comment != null) {
                commentHasAgree = comment.getHasAgree();
            }
            if (commentHasAgree) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
        }
        if ((dirtyFlags & 0x180L) != 0) {
            if ((dirtyFlags & 0x80L) != 0 && style != null) {
                styleAgreeDrawable = style.getAgreeDrawable();
            }
            if ((dirtyFlags & 0x100L) != 0 && style != null) {
                styleAgreedDrawable = style.getAgreedDrawable();
            }
        }
        // Example: getHasAgree true gives getAgreedDrawable and false gives getAgreeDrawable; a
        // null style gives a null icon either way.
        if ((dirtyFlags & 0x5bL) != 0) {
            if (commentHasAgree) {
                agreeIvDrawable = styleAgreedDrawable;
            } else {
                agreeIvDrawable = styleAgreeDrawable;
            }
        }

        if ((dirtyFlags & 0x42L) != 0) {
            this.agreeClickView.setOnClickListener(commentOnClickAgree);
            TextViewBindingAdapter.setText(this.agreeTv, stringValueOfCommentGetAgreeCount);
            // The pic_ueser drawable is passed to loadCircleImage along with the avatar URL.
            BindingAdapterUtil.loadCircleImage(this.avatar, commentGetAvatarUrl, getDrawableFromResource(this.avatar, R.drawable.pic_ueser), true);
            TextViewBindingAdapter.setText(this.contentTv, commentGetContent);
            // The content view gets its click listener even while it is disabled through the
            // inverted flag.
            this.contentTv.setEnabled(commentDisableClickInverse);
            this.contentTv.setOnClickListener(commentOnClickItem);
            this.mboundView0.setEnabled(commentDisableClickInverse);
            TextViewBindingAdapter.setText(this.nickTv, commentGetNickname);
            TextViewBindingAdapter.setText(this.timeTv, commentGetTimeText);
        }
        if ((dirtyFlags & 0x5bL) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.agreeIv, agreeIvDrawable);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            // The style's title color is shared by the agree count and the nickname; the content
            // uses the text color instead.
            this.agreeTv.setTextColor(styleTitleColor);
            this.nickTv.setTextColor(styleTitleColor);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.contentTv.setTextColor(styleTextColor);
        }
    }
    /**
     * Forwards clicks on the content view to onClickItem of the comment last given to setValue.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private ArticleCommentItemViewModel value;
        public OnClickListenerImpl setValue(ArticleCommentItemViewModel value) {
            this.value = value;
            // A null comment yields a null listener rather than one whose onClick would call
            // through null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickItem(view); 
        }
    }
    /**
     * Forwards clicks on the agree area to onClickAgree of the comment last given to setValue.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private ArticleCommentItemViewModel value;
        public OnClickListenerImpl1 setValue(ArticleCommentItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickAgree(view); 
        }
    }
}
