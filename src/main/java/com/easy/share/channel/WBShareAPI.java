/*
 * Shares text and images to Weibo through a WbShareHandler that the constructor sets up after
 * installing the Weibo SDK with auth info from the config. toShare builds one WeiboMultiMessage
 * from the inherited body, sends it and recycles the body in a finally block. The result comes
 * back later through onNewIntent, which maps the handler's outcome onto the callback stored by the
 * last toShare. Only share type 1 is handled; any other type is reported as failure 101.
 */
package com.easy.share.channel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.easy.common.SocialConfig;
import com.easy.common.base.ISocialCallback;
import com.easy.share.base.EasyShareAPI;
import com.easy.share.base.ShareBody;
import com.easy.share.util.ShareUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WBShareAPI extends EasyShareAPI {

  private WbShareHandler mShareHandler;
  private ISocialCallback mCallBack;

  public WBShareAPI(Activity mActivity, SocialConfig mConfig) {
    super(mActivity, mConfig);
    AuthInfo authInfo = new AuthInfo(mActivity.getApplicationContext(), mConfig.appId,
        mConfig.redirectUrl, mConfig.scope);
    WbSdk.install(mActivity.getApplicationContext(), authInfo);
    // The handler is bound to the activity and registered once here, and onNewIntent relies on it
    // to decode results.
    mShareHandler = new WbShareHandler(mActivity);
    mShareHandler.registerApp();
  }

  @Override
  public void release() {
    super.release();
    mShareHandler = null;
    mCallBack = null;
  }

  @Override
  public void toShare(ISocialCallback callback) {
    mCallBack = callback;
    if (mBody == null) {
      if (callback != null) {
        callback.onFail(101, "未传入分享数据体ShareBody");
      }
      return;
    }
    try {
      // If checkInit throws, the SDK is installed again with the same config values before the
      // message is built.
      WbSdk.checkInit();
    } catch (Exception e) {
      WbSdk.install(mActivity.getApplicationContext(),
          new AuthInfo(mActivity.getApplicationContext(), mConfig.appId, mConfig.redirectUrl,
              mConfig.scope));
    }
    WeiboMultiMessage message = new WeiboMultiMessage();
    boolean isSupportShare = true;
    // Text is added when non-empty, and an image is added independently, so the share goes ahead
    // if either is present. For example, with empty text and a bitmap, the text branch sets the
    // flag false and the image then sets it back to true.
    switch (mBody.getShareType()) {
      case 1:
        //文本
        if (!TextUtils.isEmpty(mBody.getText())) {
          TextObject textObject = new TextObject();
          textObject.text = mBody.getText();
          textObject.title = mBody.getTitle();
          textObject.actionUrl = mBody.getShareUrl();
          message.textObject = textObject;
          isSupportShare = true;
        } else {
          isSupportShare = false;
        }
        //图片
        ImageObject imageObject = getImageObject(mBody);
        if (imageObject != null) {
          message.imageObject = imageObject;
          isSupportShare = true;
        }
        break;
      default:
        isSupportShare = false;
        break;
    }
    try {
      if (isSupportShare) {
        // Exceptions thrown while sending are caught and not passed to the callback, and the body
        // is still recycled.
        mShareHandler.shareMessage(message, false);
      } else {
        if (callback != null) {
          callback.onFail(101, "分享类型或参数错误");
        }
      }
    } catch (Exception e) {
    } finally {
      ShareUtil.autoRecycle(mBody);
    }
  }

  /**
   * 获取图片对象
   * bitmap优先级高
   */
  private ImageObject getImageObject(ShareBody shareBody) {
    ImageObject imageObject = null;
    // Returns null when there is no usable bitmap and the path is null. An empty but non-null path
    // passes this check, fails both branches below and also yields null.
    if (shareBody == null ||
        (ShareUtil.isEmptyBitmap(shareBody.getBitmap()) && shareBody.getImgPath() == null)) {
      return null;
    }
    try {
      // A usable bitmap wins over the path, which is decoded with ShareUtil.getBitmap only when
      // the bitmap is empty.
      if (!ShareUtil.isEmptyBitmap(shareBody.getBitmap())) {
        imageObject = new ImageObject();
        imageObject.setImageObject(shareBody.getBitmap());
      } else if (!TextUtils.isEmpty(shareBody.getImgPath())) {
        Bitmap originBitmap = ShareUtil.getBitmap(shareBody.getImgPath());
        if (originBitmap != null) {
          imageObject = new ImageObject();
          imageObject.setImageObject(originBitmap);
        }
      }
    } catch (Exception e) {
      // Decoding or wrapping errors are logged and yield null, so the caller builds the message
      // without an image.
      Log.e("WBBase", "getImageObject: " + e.getMessage());
    }
    return imageObject;
  }

  @Override
  public void onNewIntent(Intent intent) {
    if (mShareHandler != null) {
      // Success reports null as the result, cancel uses code 102 and failure uses 101. Nothing
      // happens once release has cleared the handler.
      mShareHandler.doResultIntent(intent, new WbShareCallback() {
        @Override
        public void onWbShareSuccess() {
          if (mCallBack != null) {
            mCallBack.onSuccess(null);
          }
        }

        @Override
        public void onWbShareCancel() {
          if (mCallBack != null) {
            mCallBack.onFail(102, "onWbShareCancel");
          }
        }

        @Override
        public void onWbShareFail() {
          if (mCallBack != null) {
            mCallBack.onFail(101, "onWbShareFail");
          }
        }
      });
    }
  }

  @Override
  public boolean isAppInstalled() {
    return WbSdk.isWbInstall(mActivity.getApplicationContext());
  }
}
