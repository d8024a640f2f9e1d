// The click callback class that the data binding compiler writes per app (the compiler is not run here).
package android.databinding.generated.callback;

import android.view.View;

/**
 * A click listener that forwards the click to its binding with the source id of the bound view.
 */
public final class OnClickListener implements View.OnClickListener {
    /**
     * The source id given at construction is passed back, so one binding can tell which of its
     * views was clicked.
     */
    final Listener mListener;
    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
