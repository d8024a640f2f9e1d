/*
 * Shares a body to QQ or Qzone through a Tencent instance created from the configured app id. One
 * IUiListener, built in the constructor, receives every share result, both from the
 * shareToQQ/shareToQzone calls and from results the activity forwards to onActivityResult. It
 * reports to whichever callback the latest toShare stored. toShare picks a text-and-image share
 * when title and URL are both set, otherwise an image-only QQ share when a path or bitmap exists,
 * and otherwise fails. A bitmap without a path is first written to a JPEG temp file, because both
 * share paths pass images by file path or URL.
 */
package com.easy.share.channel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.easy.common.SocialConfig;
import com.easy.common.base.ISocialCallback;
import com.easy.share.base.EasyShareAPI;
import com.easy.share.util.ShareUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShareAPI extends EasyShareAPI {

  private Tencent mTencent;
  private ISocialCallback mCallBack;
  private IUiListener mIUiListener;

  public QQShareAPI(Activity activity, SocialConfig config) {
    super(activity, config);
    mTencent = Tencent.createInstance(config.appId, activity.getApplicationContext());
    // The listener reads mCallBack when each event arrives rather than capturing it, so results go
    // to the callback from the most recent toShare.
    mIUiListener = new IUiListener() {
      @Override
      public void onComplete(Object response) {
        if (mCallBack != null) {
          mCallBack.onSuccess(response);
        }
      }

      @Override
      public void onError(UiError error) {
        if (mCallBack != null) {
          // Errors map to code 101 with the UiError as payload, and cancels map to 102 with no
          // payload.
          mCallBack.onFail(101, error);
        }
      }

      @Override
      public void onCancel() {
        if (mCallBack != null) {
          mCallBack.onFail(102, null);
        }
      }
    };
  }

  @Override
  public void release() {
    super.release();
    // releaseResource runs only while the instance exists, and nulling it afterward makes a second
    // release skip this step.
    if (mTencent != null) {
      mTencent.releaseResource();
      mTencent = null;
    }
    mCallBack = null;
    mIUiListener = null;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only results with these two request codes are handed to the Tencent SDK. Any other code is
    // ignored here.
    if (requestCode == 10103 || requestCode == 10104) {
      Tencent.handleResultData(data, mIUiListener);
    }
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
    // True when either the title or the share URL is empty. For example, title "News" with an
    // empty URL is not a text share and can only take the image-only path.
    boolean notTextShare = TextUtils.isEmpty(mBody.getTitle()) || TextUtils
        .isEmpty(mBody.getShareUrl());
    boolean havePic =
        !TextUtils.isEmpty(mBody.getImgPath()) || !ShareUtil.isEmptyBitmap(mBody.getBitmap());
    if (!notTextShare) {
      try {
        shareTextImage();
      } finally {
        ShareUtil.autoRecycle(mBody);
      }
    } else if (!mBody.isQzone() && havePic) {
      try {
        qqImageOnly();
      } finally {
        ShareUtil.autoRecycle(mBody);
      }
    } else {
      if (mCallBack != null) {
        mCallBack.onFail(101, "参数不对");
      }
    }
  }

  /**
   * 分享仅图片，图片路径和bitmap不可以同时为空
   * 这里QZone不支持仅图片分享
   */
  private void qqImageOnly() {
    Bundle params = new Bundle();
    // The path takes priority over the bitmap, which is written to disk only when no path is
    // given.
    if (!TextUtils.isEmpty(mBody.getImgPath())) {
      params.putInt("req_type", 5);
      params.putString("imageLocalUrl", mBody.getImgPath());
      mTencent.shareToQQ(mActivity, params, mIUiListener);
    } else if (!ShareUtil.isEmptyBitmap(mBody.getBitmap())) {
      // The temp file name is the temp directory plus the current time in milliseconds and .jpg,
      // saved at JPEG quality 100.
      String filePath = ShareUtil.getTempDir(mActivity) + System.currentTimeMillis() + ".jpg";
      if (ShareUtil.saveBitmapAsTempFile(mBody.getBitmap(), filePath, Bitmap.CompressFormat.JPEG,
          100, mActivity.getApplicationContext())) {
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", filePath);
        mTencent.shareToQQ(mActivity, params, mIUiListener);
      } else {
        if (mCallBack != null) {
          mCallBack.onFail(101, "qqImageOnly saveBitmapAsTempFile  error");
        }
      }
    } else {
      if (mCallBack != null) {
        mCallBack.onFail(101, "qqImageOnly params error");
      }
    }
  }

  /**
   * 分享图文
   */
  private void shareTextImage() {

    final Bundle params = new Bundle();
    params.putInt("req_type", 1);
    params.putString("title", mBody.getTitle());
    params.putString("targetUrl", mBody.getShareUrl());
    if (!TextUtils.isEmpty(mBody.getText())) {
      params.putString("summary", mBody.getText());
    }
    String pathUrl = mBody.getImgPath();

    //没有图片路径时把bitmap存成临时文件
    if (TextUtils.isEmpty(pathUrl) && !ShareUtil.isEmptyBitmap(mBody.getBitmap())) {
      String filePath = ShareUtil.getTempDir(mActivity) + System.currentTimeMillis() + ".jpg";
      if (ShareUtil.saveBitmapAsTempFile(mBody.getBitmap(), filePath, Bitmap.CompressFormat.JPEG,
          100, mActivity.getApplicationContext())) {
        pathUrl = filePath;
      }
    }
    if (mBody.isQzone()) {
      ArrayList<String> imageUrl = new ArrayList<>();
      if (!TextUtils.isEmpty(pathUrl)) {
        imageUrl.add(pathUrl);
      }
      // Qzone always receives an imageUrl list, which is empty when no image path is available.
      params.putStringArrayList("imageUrl", imageUrl);
      mTencent.shareToQzone(mActivity, params, mIUiListener);

    } else {//QQ
      if (!TextUtils.isEmpty(pathUrl)) {
        params.putString(getImageUrlKey(pathUrl), pathUrl);
      }
      mTencent.shareToQQ(mActivity, params, mIUiListener);
    }
  }

  private String getImageUrlKey(String imagePath) {
    // Paths starting with http, including https, are sent as remote URLs. All others, including
    // null, are sent as local files.
    if (imagePath != null && imagePath.startsWith("http")) {
      return "imageUrl";
    } else {
      return "imageLocalUrl";
    }
  }

  @Override
  public boolean isAppInstalled() {
    return mTencent.isQQInstalled(mActivity.getApplicationContext());
  }
}
