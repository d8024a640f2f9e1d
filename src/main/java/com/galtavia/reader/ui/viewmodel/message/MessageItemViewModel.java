/*
 * Holds the display values for one message row, all filled by init from a Message: the formatted
 * send time, the sender's nickname and avatar, the body text and the source fields. When the
 * source type is not 2 and the message body is empty, the body becomes a localized string with an
 * icon span over its first character, and the row is flagged as deleted. A click on the row
 * reports the source id, the source type and that deleted flag to the listener passed to init, and
 * onCleared drops that listener.
 */
package com.galtavia.reader.ui.viewmodel.message;

import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.DateUtils;
import com.galtavia.reader.model.transformation.message.Message;
import com.galtavia.reader.ui.view.VerticalImageSpan;

public class MessageItemViewModel extends ViewModel {

    private long messageId;

    private String timeText;
    private String nickname;
    private boolean isLastUnread;
    private String avatarUrl;
    private CharSequence content = "";
    private String sourceContent = "";
    private Message message;
    private String sourceId;
    private OnItemClickListener mItemListener;
    private boolean hasAgree;
    private boolean hasDelete;

    /**
     * Delegates with isLastUnread false; the list view model uses this form and marks the last
     * unread row afterwards through setLastUnread.
     */
    public void init(Context context, Message message, OnItemClickListener mItemListener) {
        init(context, message, false, mItemListener);
    }

    /**
     * init has to run before onItemClick, since that method reads message to get the source type.
     */
    public void init(Context context, Message message, boolean isLastUnread, OnItemClickListener mItemListener) {
        this.message = message;
        messageId = message.getId();
        timeText = DateUtils.timeFormat(context, message.getSendTime());
        nickname = message.getSourceNickname();
        avatarUrl = message.getSourceAvatarUrl();
        boolean isEmpty = TextUtils.isEmpty(message.getContent());
        // For source type 2 no content is assigned here, so it keeps the empty string it was
        // declared with; hasAgree exposes this case to the binding.
        hasAgree = (message.getSourceType() == 2);
        if (!hasAgree) {
            if (isEmpty) {
                hasDelete = true;
                SpannableString span = new SpannableString(context.getString(R.string.user_info_message_has_deleted));
                // Bounds are set to the drawable's own size so the span can measure and draw it;
                // the span then covers characters 0 to 1, so the string resource needs at least
                // one character for the icon to replace.
                Drawable mDrawable = context.getResources().getDrawable(R.drawable.drawable_message_delete_barrier);
                mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
                VerticalImageSpan imageSpan = new VerticalImageSpan(mDrawable);
                span.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content = span;
            } else {
                content = message.getContent();
            }
        }
        sourceContent = message.getSourceContent();
        sourceId = message.getSourceId();
        this.isLastUnread = isLastUnread;
        this.mItemListener = mItemListener;
    }

    public void onUserClick(View view) {

    }

    /**
     * After onCleared the listener is null, and clicks are then ignored.
     */
    public void onItemClick(View view) {
        if (mItemListener != null) {
            mItemListener.onClick(sourceId, message.getSourceType(), hasDelete);
        }
    }

    @Override
    public void onCleared() {
        mItemListener = null;
    }

    public boolean isLastUnread() {
        return isLastUnread;
    }

    public void setLastUnread(boolean lastUnread) {
        isLastUnread = lastUnread;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getTimeText() {
        return timeText;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public CharSequence getContent() {
        return content;
    }

    public String getSourceContent() {
        return sourceContent;
    }

    public boolean isHasAgree() {
        return hasAgree;
    }

    public interface OnItemClickListener {
        void onClick(String id, int sourceType, boolean hasDelete);
    }
}
