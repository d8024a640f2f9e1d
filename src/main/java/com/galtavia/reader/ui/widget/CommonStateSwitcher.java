/*
 * ViewAnimator with four state pages: loading, load error, no content and no network. They are
 * added in a fixed order, so the indices 0 to 3 used by the show methods map to them. It starts
 * hidden; each show method makes it visible and flips to its page, and hide sets it GONE. The
 * retry buttons on the error and no-network pages forward taps to the listener. After more than
 * three load-error retries, a toast is shown, a network diagnosis starts and the count resets.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.LDNetDiagnoseUtil;
import com.galtavia.reader.framework.util.ToastUtil;

public class CommonStateSwitcher extends ViewAnimator implements View.OnClickListener {
    private View mLoadingView;
    private View mLoadingErrorView;
    private View mNoContentView;
    private TextView mNoContentTv;
    private ImageView mNoContentPic;
    private View mNoNetworkView;

    private StateListener mListener;
    private int mPreDisplayedChild = -1;
    /**
     * 是否手动隐藏StateSwitcher
     */
    private boolean mHide = false;

    /**
     * Counts retry taps on the load-error page; it returns to 0 once a diagnosis starts.
     */
    private int mTryCount;
    public CommonStateSwitcher(Context context) {
        super(context);
        init(context);
    }

    public CommonStateSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root layout params in these XML files are not applied
        // and addView gives default ones.
        mLoadingView = inflater.inflate(R.layout.state_loading, null, false);
        mLoadingErrorView = inflater.inflate(R.layout.state_load_error, null, false);
        mNoContentView = inflater.inflate(R.layout.state_no_content, null, false);
        mNoContentPic = (ImageView) mNoContentView.findViewById(R.id.no_content_pic);
        mNoContentTv = (TextView) mNoContentView.findViewById(R.id.no_content_text);
        mNoNetworkView = inflater.inflate(R.layout.state_no_network, null, false);

        // Insertion order fixes the child indices used by showLoading, showLoadError,
        // showNoContent and showNoNetwork.
        addView(mLoadingView);
        addView(mLoadingErrorView);
        addView(mNoContentView);
        addView(mNoNetworkView);

        mLoadingErrorView.findViewById(R.id.load_error_btn).setOnClickListener(this);
        mNoNetworkView.findViewById(R.id.no_network_btn).setOnClickListener(this);
        // Stays hidden until a show method is called.
        hide();
    }

    public void setLoadingErrorBgRes(int resId) {
        if (mLoadingErrorView != null) {
            mLoadingErrorView.setBackgroundResource(resId);
        }
    }

    public void setNoContentBgRes(int resId) {
        if (mNoContentView != null) {
            mNoContentView.setBackgroundResource(resId);
        }
    }

    public void setNoNetworkBgRes(int resId) {
        if (mNoNetworkView != null) {
            mNoNetworkView.setBackgroundResource(resId);
        }
    }

    public void setLoadingBgRes(int resId) {
        if (mLoadingView != null) {
            mLoadingView.setBackgroundResource(resId);
        }
    }

    /**
     * Ids of 0 or less are skipped, keeping the layout's own picture or text.
     */
    public void setNoContentRes(int picResId, int textResId) {
        if (picResId > 0) {
            mNoContentPic.setImageResource(picResId);
        }
        if (textResId > 0) {
            mNoContentTv.setText(textResId);
        }
    }

    private void show() {
        // Visibility and mHide change only when the switcher is not already visible; the caller
        // picks the page afterwards.
        if (getVisibility() != VISIBLE) {
            mHide = false;
            setVisibility(VISIBLE);
        }
    }

    public void showLoading() {
        show();
        setDisplayedChild(0);
    }

    public void showLoadError() {
        show();
        setDisplayedChild(1);
    }

    public void showNoContent() {
        show();
        setDisplayedChild(2);
    }

    public void showNoNetwork() {
        show();
        setDisplayedChild(3);
    }

    public void hide() {
        // Besides hiding the switcher, it also sets the current page itself to GONE.
        if (getVisibility() != GONE) {
            setVisibility(GONE);
            mHide = true;
            View view = getCurrentView();
            if (view != null) {
                view.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_error_btn:
                // Taps made while no listener is set are not counted.
                if (mListener != null) {
                    mTryCount++;
                    mListener.handleDefaultLoadError();
                    // start a network diagnosis after repeated failed retries
                    if (mTryCount > 3) {
                        // The fourth tap (count 4 > 3) retries and also starts the diagnosis, then
                        // the count goes back to 0.
                        ToastUtil.showToast(getContext(), R.string.str_start_net_diagnose);
                        LDNetDiagnoseUtil.start();
                        mTryCount = 0;
                    }
                }
                break;
            case R.id.no_network_btn:
                if (mListener != null)
                    mListener.handleDefaultNoNetwork();
                break;
            default:
                break;
        }
    }

    public void setDefaultListener(StateListener listener) {
        mListener = listener;
    }

    public interface StateListener {
        void handleDefaultLoadError();

        void handleDefaultNoNetwork();
    }
    /**
     * Empty implementation so callers can override only the callback they need.
     */
    public static class StateListenerAdapter implements StateListener{

        @Override
        public void handleDefaultLoadError() {
        }

        @Override
        public void handleDefaultNoNetwork() {
        }
    }
}
