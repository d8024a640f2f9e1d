/*
 * Binds one message list row from a single MessageItemViewModel: avatar, nickname, time, content,
 * quoted source content, an agree icon and an unread marker. No field is observed, so the row
 * changes only when setMessage or invalidateAll sets a dirty bit and executeBindings reruns. Both
 * bits fall in the one mask 0x3, so every pass rereads every property and updates every view. Two
 * reusable click listeners forward avatar and nickname taps to onUserClick, and row taps to
 * onItemClick, on the current message.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.ui.viewmodel.message.MessageItemViewModel;

public class LayoutMessageItemBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final ImageView agreeIv;
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final TextView contentTv;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final android.view.View unreadIndicator;
    @NonNull
    public final TextView nickTv;
    @NonNull
    public final TextView sourceContentTv;
    @NonNull
    public final TextView timeTv;
    // variables
    private OnClickListenerImpl itemClickListener;
    /**
     * Both listeners are created on the first bind with a message and repointed to each new
     * message after that.
     */
    private OnClickListenerImpl1 userClickListener;
    @Nullable
    private MessageItemViewModel mMessage;

    public LayoutMessageItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots, so changes inside the message are not watched; callers must call
        // setMessage again or invalidateAll to show them.
        super(bindingComponent, root, 0);
        // Eight views are mapped: index 0 is the root, and indices 1 to 7 are the child views
        // assigned below.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.agreeIv = (android.widget.ImageView) bindings[5];
        this.agreeIv.setTag(null);
        this.avatar = (android.widget.ImageView) bindings[1];
        this.avatar.setTag(null);
        this.contentTv = (android.widget.TextView) bindings[4];
        this.contentTv.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.unreadIndicator = (android.view.View) bindings[7];
        this.unreadIndicator.setTag(null);
        this.nickTv = (android.widget.TextView) bindings[2];
        this.nickTv.setTag(null);
        this.sourceContentTv = (android.widget.TextView) bindings[6];
        this.sourceContentTv.setTag(null);
        this.timeTv = (android.widget.TextView) bindings[3];
        this.timeTv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit, and the only executeBindings mask, 0x3, contains
                // it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 136: message
        if (136 == variableId) {
            setMessage((MessageItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMessage(@Nullable MessageItemViewModel Message) {
        // The new message is not registered for callbacks, which matches the zero slots given to
        // the constructor.
        this.mMessage = Message;
        synchronized(this) {
            // 0x1 also lies in mask 0x3, so replacing the message has the same effect as a full
            // refresh.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(136);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable is ever registered that could route here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setMessage arriving mid-pass sets a fresh
            // bit and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String messageNickname = null;
        int contentTvVisibility = 0;
        java.lang.String messageAvatarUrl = null;
        com.galtavia.reader.ui.viewmodel.message.MessageItemViewModel message = mMessage;
        OnClickListenerImpl messageItemClickListener = null;
        boolean messageLastUnread = false;
        java.lang.CharSequence messageContent = null;
        java.lang.String messageSourceContent = null;
        java.lang.String messageTimeText = null;
        int agreeIvVisibility = 0;
        int unreadIndicatorVisibility = 0;
        boolean messageHasAgree = false;
        OnClickListenerImpl1 messageUserClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null message every read is skipped. The texts and avatar URL stay null,
                // both listeners stay null, and the booleans stay false, giving a VISIBLE unread
                // marker, VISIBLE content and a GONE agree icon.
                if (message != null) {
                    // Each setValue returns the reused listener, now pointing at this message.
                    messageItemClickListener = (itemClickListener == null ? (itemClickListener = new OnClickListenerImpl()) : itemClickListener).setValue(message);
                    messageUserClickListener = (userClickListener == null ? (userClickListener = new OnClickListenerImpl1()) : userClickListener).setValue(message);
                    // read message.lastUnread
                    messageLastUnread = message.isLastUnread();
                    // read message.timeText
                    messageTimeText = message.getTimeText();
                    // read message.nickname
                    messageNickname = message.getNickname();
                    // read message.hasAgree
                    messageHasAgree = message.isHasAgree();
                    // read message.content
                    messageContent = message.getContent();
                    // read message.sourceContent
                    messageSourceContent = message.getSourceContent();
                    // read message.avatarUrl
                    messageAvatarUrl = message.getAvatarUrl();
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(messageLastUnread) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(messageHasAgree) {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                            dirtyFlags |= 0x40L;
                    }
                }

                // read message.lastUnread ? View.INVISIBLE : View.VISIBLE
                unreadIndicatorVisibility = ((messageLastUnread) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                // read message.hasAgree ? View.GONE : View.VISIBLE
                contentTvVisibility = ((messageHasAgree) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read message.hasAgree ? View.VISIBLE : View.GONE
                agreeIvVisibility = ((messageHasAgree) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.agreeIv.setVisibility(agreeIvVisibility);
            // avatar and nickTv share the same listener, so both go to onUserClick; a null message
            // clears both listeners.
            this.avatar.setOnClickListener(messageUserClickListener);
            // The pic_ueser drawable is passed to the circular image loader along with the URL,
            // which is null when there is no message.
            BindingAdapterUtil.loadCircleImage(this.avatar, messageAvatarUrl, getDrawableFromResource(avatar, R.drawable.pic_ueser), true);
            TextViewBindingAdapter.setText(this.contentTv, messageContent);
            this.contentTv.setVisibility(contentTvVisibility);
            // Taps on the whole row go to onItemClick.
            this.rootLayout.setOnClickListener(messageItemClickListener);
            this.unreadIndicator.setVisibility(unreadIndicatorVisibility);
            this.nickTv.setOnClickListener(messageUserClickListener);
            TextViewBindingAdapter.setText(this.nickTv, messageNickname);
            TextViewBindingAdapter.setText(this.sourceContentTv, messageSourceContent);
            TextViewBindingAdapter.setText(this.timeTv, messageTimeText);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.galtavia.reader.ui.viewmodel.message.MessageItemViewModel value;
        /**
         * Returns null for a null message, so the view ends up with no click listener.
         */
        public OnClickListenerImpl1 setValue(MessageItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // executeBindings calls setValue only with a non-null message, so value is set
            // whenever this listener is attached to a view.
            this.value.onUserClick(view);
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.galtavia.reader.ui.viewmodel.message.MessageItemViewModel value;
        public OnClickListenerImpl setValue(MessageItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Row taps land here and are forwarded to onItemClick on the message last passed to
            // setValue.
            this.value.onItemClick(view);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
