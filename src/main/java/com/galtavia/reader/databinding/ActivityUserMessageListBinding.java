/*
 * Binds a MessageListViewModel to the message list screen. Its only data-driven view is the
 * TextView at binding index 1, which is shown only when the model's load-status LiveData holds 3.
 * setMessages, or a change in that LiveData, sets a dirty bit and requests a rebind.
 * executeBindings then re-registers the current model's LiveData and recomputes that view's
 * visibility.
 */
package com.galtavia.reader.databinding;

import android.arch.lifecycle.MutableLiveData;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.message.MessageListViewModel;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;

public class ActivityUserMessageListBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views without binding expressions are found by resource id and placed at indexes 2 to 6
        // of the mapBindings array; unlike the tagged views, their tags are not cleared.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_bar_back, 2);
        sViewsWithIds.put(R.id.top_bar_title, 3);
        sViewsWithIds.put(R.id.top_bar_line, 4);
        sViewsWithIds.put(R.id.stateView, 5);
        sViewsWithIds.put(R.id.comment_list, 6);
    }

    @NonNull
    public final RecyclerView commentList;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    public final CommonStateSwitcher stateView;
    @NonNull
    public final ImageView topBarBack;
    @NonNull
    public final View topBarLine;
    @NonNull
    public final TextView topBarTitle;
    /**
     * Bits: 1 for a load-status change, 2 for a new model and 4 for a full refresh. Mask 7 covers
     * all three, and the field starts with every bit set until invalidateAll sets it to 4.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private MessageListViewModel mMessages;

    public ActivityUserMessageListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.commentList = (RecyclerView) bindings[6];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag((Object) null);
        this.stateView = (CommonStateSwitcher) bindings[5];
        this.topBarBack = (ImageView) bindings[2];
        this.topBarLine = (View) bindings[4];
        this.topBarTitle = (TextView) bindings[3];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 137 is accepted; any other id returns false.
        if (137 == variableId) {
            this.setMessages((MessageListViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * The model itself is not registered as an observable; only its load-status LiveData is, and
     * that happens inside executeBindings.
     */
    public void setMessages(@Nullable MessageListViewModel Messages) {
        this.mMessages = Messages;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(137);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 holds the load-status LiveData registered in executeBindings; other slots
                // are ignored.
                return this.onChangeMessagesLoadStatus((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeMessagesLoadStatus(MutableLiveData<Integer> MessagesLoadStatus, int fieldId) {
        // fieldId 0 is the change reported for the LiveData, and it sets bit 1.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        int androidPlatformTextCheckEnum = 0;
        Integer messagesLoadStatusValue = null;
        boolean messagesLoadStatusValueBoolean = false;
        // Take and clear the bits under the lock, so a change that arrives during the pass is kept
        // for the next one.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        MessageListViewModel messages = this.mMessages;
        long temp0;
        // Every dirty bit leads here. updateLiveDataRegistration at slot 0 moves observation to
        // the current model's LiveData, or drops it when the model or getLoadStatus is null, so a
        // replaced model stops driving the view.
        if ((dirtyFlags & 7L) != 0L) {
            MutableLiveData<Integer> mutableLiveDataMessagesLoadStatus = messages != null ? messages.getLoadStatus() : null;
            this.updateLiveDataRegistration(0, mutableLiveDataMessagesLoadStatus);
            if (mutableLiveDataMessagesLoadStatus != null) {
                messagesLoadStatusValue = mutableLiveDataMessagesLoadStatus.getValue();
            }
            // safeUnbox turns a null value into 0, so an unset status or an absent model counts as
            // not 3. Example: value 3 gives visibility 0 (View.VISIBLE); value 1 or null gives 8
            // (View.GONE).
            messagesLoadStatusValueBoolean = ViewDataBinding.safeUnbox(messagesLoadStatusValue) == 3;
            temp0 = dirtyFlags & 7L;
            if (temp0 != 0L) {
                if (messagesLoadStatusValueBoolean) {
                    dirtyFlags |= 16L;
                } else {
                    dirtyFlags |= 8L;
                }
            }

            androidPlatformTextCheckEnum = messagesLoadStatusValueBoolean ? 0 : 8;
        }

        if ((dirtyFlags & 7L) != 0L) {
            this.mboundView1.setVisibility(androidPlatformTextCheckEnum);
        }

    }
}
