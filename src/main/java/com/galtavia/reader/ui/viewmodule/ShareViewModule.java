/*
 * Shares a bitmap to Weibo, WeChat chat or timeline, or QQ through EasySocial, using the clicked
 * View to find the hosting Activity. The bitmap comes from SharedOperateInitListener, and a share
 * is skipped when the bitmap or the Activity is missing. Before starting, each share method
 * records a type in mSharedType. The shared callback mCallBack then reports that type to the
 * listener with 0 on success or the error code on failure. setListener must run first, because
 * without a listener no bitmap is available.
 */
package com.galtavia.reader.ui.viewmodule;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.view.View;

import com.easy.common.base.ISocialCallback;
import com.easy.share.base.ShareBody;
import com.easy.social.EasySocial;
import com.galtavia.reader.framework.SocialConfigFactory;
import com.galtavia.reader.framework.util.YLog;

public class ShareViewModule {
    private int mSharedType;

    /**
     * Null until setListener runs; every listener call is guarded, and getSharedBp then returns
     * null so no share starts.
     */
    private SharedOperateInitListener mListener;

    public interface SharedOperateInitListener {
        Bitmap getSharedBp();

        void onShare(int shareType);

        void onSharedFinish(int shareType, int code);

        void cancelShare();
    }

    private Bitmap getSharedBp() {
        return mListener != null ? mListener.getSharedBp() : null;
    }


    /**
     * Walks the ContextWrapper chain because a view's context may wrap the Activity; it returns
     * null when the chain never reaches an Activity, as with an application context.
     */
    private Activity getContext(View v) {
        Context context = v.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }


    public ShareViewModule setListener(SharedOperateInitListener listener) {
        this.mListener = listener;
        return this;
    }


    /**
     * Type 3. onShare fires right after toShare is called, not when the share completes; mCallBack
     * reports completion later.
     */
    public void shareBpToWb(View v) {
        Bitmap bp = getSharedBp();
        if (bp != null) {
            Activity context = getContext(v);
            if (context != null) {
                mSharedType = 3;
                EasySocial
                        .getInstance()
                        .createShare(context, SocialConfigFactory.createWeiBoConfig())
                        .forBody(ShareBody.createWBImage(bp))
                        .toShare(mCallBack);
                if (mListener != null) {
                    mListener.onShare(mSharedType);
                }
            }
        }
    }

    public void shareBpToWx(View v) {
        shareBpToWx(v, false);
    }

    /**
     * isTimeLine picks type 2 and the timeline body, otherwise type 1; shareBpToWx(v) and
     * shareBpToFriend call this with false and true.
     */
    public void shareBpToWx(View v, boolean isTimeLine) {
        Bitmap bp = getSharedBp();
        if (bp != null) {
            Activity context = getContext(v);
            if (context != null) {
                mSharedType = isTimeLine ? 2 : 1;
                EasySocial
                        .getInstance()
                        .createShare(context, SocialConfigFactory.createWeiXinConfig())
                        .forBody(ShareBody.createWXImage(bp, isTimeLine))
                        .toShare(mCallBack);
                if (mListener != null) {

                    mListener.onShare(mSharedType);
                }
            }
        }
    }

    public void shareBpToFriend(View v) {
        shareBpToWx(v, true);
    }

    /**
     * Type 4, with the same flow as the other share methods.
     */
    public void shareBpToQQ(View v) {
        Bitmap bp = getSharedBp();
        if (bp != null) {
            Activity context = getContext(v);
            if (context != null) {
                mSharedType = 4;
                EasySocial
                        .getInstance()
                        .createShare(context, SocialConfigFactory.createQQConfig())
                        .forBody(ShareBody.createQQImage(bp))
                        .toShare(mCallBack);
                if (mListener != null) {
                    mListener.onShare(mSharedType);
                }
            }
        }
    }

    /**
     * Only notifies the listener; nothing here calls EasySocial.
     */
    public void cancel(View v) {
        if (mListener != null) {
            mListener.cancelShare();
        }
    }

    /**
     * Reads mSharedType when the result arrives, so it reports the type set by the most recent
     * share call.
     */
    private ISocialCallback mCallBack = new ISocialCallback() {
        @Override
        public void onSuccess(Object data) {
            if (mListener != null) {
                mListener.onSharedFinish(mSharedType, 0);
            }
        }

        @Override
        public void onFail(int errCode, Object reason) {
            // A failure is logged with its code and reason before the listener is told.
            YLog.w("share onFail,code = " + errCode + ",reason :" + reason);
            if (mListener != null) {
                mListener.onSharedFinish(mSharedType, errCode);
            }
        }
    };

}
