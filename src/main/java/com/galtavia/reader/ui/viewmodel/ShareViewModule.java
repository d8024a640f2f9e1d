/*
 * Shares a bitmap supplied by a listener to one of several targets through EasySocial and reports
 * back to that listener. Each share method asks the listener for the bitmap, finds the hosting
 * Activity from the view, records a numeric type in mSharedType, starts the share with the
 * matching config, then calls onShare. The shared callback reports completion with the stored type
 * and an error code of 0 on success or the failure code otherwise. Without a listener nothing is
 * shared, because no bitmap can be obtained.
 */
package com.galtavia.reader.ui.viewmodel;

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
    private SharedOperateInitListener mListener;
    private int mSharedType;
    /**
     * One callback serves every share, so it reports whichever type was stored by the most
     * recently started share.
     */
    private ISocialCallback mCallBack = new ISocialCallback() {
        @Override
        public void onSuccess(Object response) {
            if (mListener != null) {
                mListener.onSharedFinish(mSharedType, 0);
            }
        }

        @Override
        public void onFail(int code, Object error) {
            YLog.w("share onFail,code = " + code + ",reason :" + error);
            if (mListener != null) {
                mListener.onSharedFinish(mSharedType, code);
            }
        }

    };

    private Bitmap getSharedBp() {
        if (mListener != null) {
            return mListener.getSharedBp();
        }
        return null;
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext, so a view inflated under a themed
     * wrapper around an Activity still resolves; a chain with no Activity returns null and the
     * share is skipped.
     */
    private Activity getContext(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public ShareViewModule setListener(SharedOperateInitListener listener) {
        mListener = listener;
        return this;
    }


    public void shareBpToWb(View view) {
        Bitmap bp = getSharedBp();
        if (bp == null) {
            return;
        }

        Activity activity = getContext(view);
        if (activity == null) {
            return;
        }

        // Type codes: 1 for shareBpToWx, 2 for its circle variant, 3 here and 4 for shareBpToQQ;
        // the listener receives them in onShare and onSharedFinish.
        mSharedType = 3;

        ShareBody shareBody = ShareBody.createWBImage(bp);
        EasySocial.getInstance()
                .createShare(activity, SocialConfigFactory.createWeiBoConfig())
                .forBody(shareBody)
                .toShare(mCallBack);
        // onShare follows toShare, so the listener is told only after the share has been started.
        if (mListener != null) {
            mListener.onShare(mSharedType);
        }

    }


    public void shareBpToWx(View view) {
        shareBpToWx(view, false);
    }

    public void shareBpToWx(View view, boolean isCircle) {
        Bitmap bp = getSharedBp();
        if (bp == null) {
            return;
        }
        Activity activity = getContext(view);
        if (activity == null) {
            return;
        }
        // isCircle selects both the type code and the image body variant; the config is the same
        // for both.
        mSharedType = isCircle ? 2 : 1;
        ShareBody shareBody = ShareBody.createWXImage(bp, isCircle);
        EasySocial.getInstance()
                .createShare(activity, SocialConfigFactory.createWeiXinConfig())
                .forBody(shareBody)
                .toShare(mCallBack);
        if (mListener != null) {
            mListener.onShare(mSharedType);
        }
    }

    public void shareBpToWxCircle(View view) {
        shareBpToWx(view, true);

    }

    public void shareBpToQQ(View view) {
        Bitmap bp = getSharedBp();
        if (bp == null) {
            return;
        }
        Activity activity = getContext(view);
        if (activity == null) {
            return;
        }
        mSharedType = 4;

        ShareBody shareBody = ShareBody.createQQImage(bp);
        EasySocial.getInstance()
                .createShare(activity, SocialConfigFactory.createQQConfig())
                .forBody(shareBody)
                .toShare(mCallBack);
        if (mListener != null) {
            mListener.onShare(mSharedType);
        }

    }

    /**
     * Only forwards the cancel to the listener; no share already started is touched here.
     */
    public void cancel(View view) {
        if (mListener != null) {
            mListener.cancelShare();
        }
    }

    public interface SharedOperateInitListener {
        void onSharedFinish(int sharedType, int errCode);

        Bitmap getSharedBp();

        void onShare(int sharedType); //调用分享

        void cancelShare();
    }


}
