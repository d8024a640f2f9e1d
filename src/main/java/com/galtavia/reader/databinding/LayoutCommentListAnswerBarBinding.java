/*
 * Two-way binds a comment answer input field to a CommentAnswerViewModel. Outward, executeBindings
 * copies the model's hint and input text into the EditText when the matching dirty bits are set.
 * Back inward, a text watcher installed on a full pass sends each edit through
 * InputViewTextChangedListener into setInputText. setAnswer and model property notifications set
 * the dirty bits and request the rebind.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.galtavia.reader.ui.viewmodel.comment.CommentAnswerViewModel;

public class LayoutCommentListAnswerBarBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final EditText inputView;
    /**
     * Created together with the binding, so the same listener instance is handed to the watcher
     * whenever bit 8 is processed.
     */
    private InverseBindingListener inputViewandroidTextAttrChanged = new InputViewTextChangedListener();
    private CommentAnswerViewModel mAnswer;
    private final FrameLayout mboundView0;
    /**
     * Bit 1 means the model was replaced, bit 2 means field 96, bit 4 means field 107 and bit 8
     * means a full invalidate; every bit starts set.
     */
    private long mDirtyFlags = -1;

    // Writes text typed into the input view back to the view model
    class InputViewTextChangedListener implements InverseBindingListener {
        InputViewTextChangedListener() {
        }

        public void onChange() {
            String inputViewText = TextViewBindingAdapter.getTextString(LayoutCommentListAnswerBarBinding.this.inputView);
            CommentAnswerViewModel answer = LayoutCommentListAnswerBarBinding.this.mAnswer;
            // The conditional is non-null only for a non-null model, so edits made while no model
            // is set are dropped.
            if ((answer != null ? 1 : null) != null) {
                answer.setInputText(inputViewText);
            }
        }
    }

    public LayoutCommentListAnswerBarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Two views, both located through binding tags because sViewsWithIds is null.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.inputView = (EditText) bindings[1];
        this.inputView.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 alone lies in masks 11, 13 and 8, so a full invalidate rereads the hint and
            // the text and reinstalls the watcher.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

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
        // Only variable id 11 is accepted; any other id returns false.
        if (11 == variableId) {
            setAnswer((CommentAnswerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAnswer(@Nullable CommentAnswerViewModel Answer) {
        // Observes the new model in slot 0 and drops the observation of the previous one.
        updateRegistration(0, Answer);
        this.mAnswer = Answer;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeAnswer((CommentAnswerViewModel) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Field 0 counts as a model change (bit 1); 96 reaches only the hint and 107 only the input
     * text, by way of masks 11 and 13.
     */
    private boolean onChangeAnswer(CommentAnswerViewModel Answer, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 96) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId != 107) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        String hint_text = null;
        String inputViewinputText = null;
        // Snapshot and clear under the lock so that notifications arriving mid-pass survive to the
        // next rebind.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        CommentAnswerViewModel Answer = this.mAnswer;
        if ((dirtyFlags & 15) != 0) {
            if ((dirtyFlags & 11) != 0) {
                // With a null model the hint and the text both stay null, so the field is emptied
                // and loses its hint.
                if (Answer != null) {
                    hint_text = Answer.getHintText();
                }
            }
            if ((dirtyFlags & 13) != 0) {
                if (Answer != null) {
                    inputViewinputText = Answer.getInputText();
                }
            }
        }
        if ((11 & dirtyFlags) != 0) {
            this.inputView.setHint(hint_text);
        }
        if ((13 & dirtyFlags) != 0) {
            // TextViewBindingAdapter.setText skips values equal to the current text, so the model
            // echoing back the user's own edit does not rewrite the field.
            TextViewBindingAdapter.setText(this.inputView, inputViewinputText);
        }
        if ((8 & dirtyFlags) != 0) {
            // Only bit 8 installs the watcher, so it is attached after construction or
            // invalidateAll, not on every model change.
            TextViewBindingAdapter.setTextWatcher(this.inputView, null, null, null, this.inputViewandroidTextAttrChanged);
        }
    }
}
