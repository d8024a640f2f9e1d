/*
 * Binds the book-end header: an ObservableInt status picks the status label text and an int
 * resource id sets the status icon. The status is registered as local field 0 and uses dirty bit
 * 0x1, setRes marks 0x2, and invalidateAll sets 0x4. executeBindings takes and clears the bits,
 * then updates the icon on 0x2 or 0x4 and the text on 0x1 or 0x4.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;

public class LayoutBookEndHeadBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final ImageView bookStatusIv;
    @NonNull
    public final TextView bookStatusTv;
    @NonNull
    private final LinearLayout mboundView0;
    // variables
    @Nullable
    private ObservableInt mStatus;
    /**
     * Plain int, not observed: the icon changes only through setRes, and the value is 0 until
     * then.
     */
    private int mRes;

    /**
     * The three views come back by layout index, 0 root, 1 status icon, 2 status text; the 1
     * passed to super is the single observable slot used by status.
     */
    public LayoutBookEndHeadBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.bookStatusIv = (ImageView) bindings[1];
        this.bookStatusIv.setTag(null);
        this.bookStatusTv = (TextView) bindings[2];
        this.bookStatusTv.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x4 lies in both masks 0x5 and 0x6, so a full invalidation redraws icon and
                // text.
                mDirtyFlags = 0x4L;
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
        // Unknown ids return false; a null value for id 163 is unboxed by the setRes call and
        // throws a NullPointerException.
        if (204 == variableId) {
            setStatus((ObservableInt) variable);
        }
        else if (163 == variableId) {
            setRes((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStatus(@Nullable ObservableInt Status) {
        // Registering slot 0 routes the status object's own change notifications to
        // onChangeStatus.
        updateRegistration(0, Status);
        this.mStatus = Status;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(204);
        super.requestRebind();
    }
    public void setRes(int Res) {
        this.mRes = Res;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(163);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeStatus((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatus(ObservableInt Status, int fieldId) {
        // fieldId 0 is the whole-value change an ObservableInt reports on set; it marks only the
        // text bit, leaving the icon untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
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
        ObservableInt status = mStatus;
        String bookStatusTvAndroidStringActivityBookEndBookStatusOVER = null;
        int statusGet = 0;
        int res = mRes;

        if ((dirtyFlags & 0x5L) != 0) {
                if (status != null) {
                    // read status.get()
                    statusGet = status.get();
                }
                // A null status reads as 0, so anything other than exactly 1, including no status
                // at all, shows the going text. Example: status.set(1) sets 0x1, statusIsOver is
                // true and the over string is used; set(2) gives going.
                boolean statusIsOver = statusGet == 1;
                if ((dirtyFlags & 0x5L) != 0) {
                    dirtyFlags |= statusIsOver ? 0x10L : 0x8L;
                }

                // read status.get() == 1 ? @string/activity_book_end_book_status_over : @string/activity_book_end_book_status_going
                bookStatusTvAndroidStringActivityBookEndBookStatusOVER = ((statusIsOver) ? (this.bookStatusTv.getResources().getString(R.string.activity_book_end_book_status_over)) : (this.bookStatusTv.getResources().getString(R.string.activity_book_end_book_status_going)));
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
                // Runs only on 0x2 or 0x4, so a status change never touches the icon; the raw
                // resource id, 0 before setRes, is passed straight through.
                BindingAdapterUtil.setImageSrc(this.bookStatusIv, res);
        }
        if ((dirtyFlags & 0x5L) != 0) {
                // The string is resolved from the text view's resources on every status pass, so
                // it follows the current configuration.
                TextViewBindingAdapter.setText(this.bookStatusTv, bookStatusTvAndroidStringActivityBookEndBookStatusOVER);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
