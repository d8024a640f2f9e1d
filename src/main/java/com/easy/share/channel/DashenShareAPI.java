/*
 * Sends share content through an IGodLikeOpenApi client that the constructor creates and registers
 * with the configured app id. toShare stores the caller's callback and reads the inherited mBody.
 * It picks one of four message builders by share type. Each builder wraps its message in a request
 * from buildReq and hands it to mApi.sendRequest. The body is passed to ShareUtil.autoRecycle once
 * dispatch ends, whether it returned or threw. An unknown type is reported to the callback as
 * failure 100, and only after that cleanup.
 */
package com.easy.share.channel;

import android.app.Activity;
import android.graphics.Bitmap;

import com.easy.common.SocialConfig;
import com.easy.common.base.ISocialCallback;
import com.easy.share.base.EasyShareAPI;
import com.easy.share.util.ShareUtil;
import com.netease.godlikeshare.GLAPIFactory;
import com.netease.godlikeshare.GLLogUtil;
import com.netease.godlikeshare.GLMusicMessage;
import com.netease.godlikeshare.GLPictureMessage;
import com.netease.godlikeshare.GLTextMessage;
import com.netease.godlikeshare.GLVideoMessage;
import com.netease.godlikeshare.GLWebpageMessage;
import com.netease.godlikeshare.IGodLikeOpenApi;
import com.netease.godlikeshare.SendMessageToGL;

import java.util.ArrayList;
import java.util.List;

public class DashenShareAPI extends EasyShareAPI {

  /**
   * Built once per instance. Every share method and both install checks go through it, and release
   * sets it to null.
   */
  private IGodLikeOpenApi mApi;
  /**
   * Holds the callback of the latest toShare call. In this class it is used only to report a
   * missing body or an unsupported type.
   */
  private ISocialCallback mCallback;

  public DashenShareAPI(Activity mActivity, SocialConfig mConfig) {
    super(mActivity, mConfig);
    // The same app id is used to create the client and to register it, and registration happens
    // before any request can be sent.
    mApi = GLAPIFactory.createGLAPI(mConfig.appId, mActivity);
    mApi.registerApp(mConfig.appId);
    GLLogUtil.setDebug(mConfig.debug);
  }

  @Override
  public void toShare(ISocialCallback callback) {
    mCallback = callback;
    if (mBody == null) {
      if (callback != null) {
        callback.onFail(101, "未传入分享数据实体ShareBody");
      }
      return;
    }
    // Stays true for types 1 to 4. Only the default branch clears it, and the failure callback
    // below reads it after the finally block.
    boolean supported = true;
    try {
      switch (mBody.getShareType()) {
        // With a bitmap, type 1 sends it as an image with the text as caption. Otherwise it sends
        // plain text; for example, a body with text and no bitmap goes to shareText.
        case 1:
          if (mBody.getBitmap() != null) {
            shareImage(mBody.getText(), mBody.getBitmap(), mBody.isTimeLine());
          } else {
            shareText(mBody.getText(), mBody.isTimeLine());
          }
          break;
        case 2:
          shareWebPage(mBody.getTitle(), mBody.getText(), mBody.getShareUrl(),
              mBody.getBitmap(), mBody.isTimeLine());
          break;
        case 3:
          shareMusic(mBody.getTitle(), mBody.getText(), mBody.getShareUrl(),
              mBody.getBitmap(), mBody.isTimeLine());
          break;
        case 4:
          shareVideo(mBody.getTitle(), mBody.getText(), mBody.getShareUrl(),
              mBody.getBitmap(), mBody.isTimeLine());
          break;
        default:
          supported = false;
          break;
      }
    } finally {
      // Runs even if building or sending a request throws, so the body is recycled before any
      // exception leaves this method. The unsupported-type callback below only fires after this
      // cleanup.
      ShareUtil.autoRecycle(mBody);
    }
    if (!supported && mCallback != null) {
      mCallback.onFail(100, "分享类型或参数错误");
    }
  }


  private void shareImage(String description, Bitmap thumbBmp, boolean isTimeline) {
    SendMessageToGL.Req req = buildReq(isTimeline);
    GLPictureMessage message = new GLPictureMessage();
    List<byte[]> dataList = new ArrayList<>();
    // The image list holds exactly one entry, the encoded bitmap.
    dataList.add(ShareUtil.bmpToByteArray(thumbBmp, false));
    message.setImagesData(dataList);
    message.setText(description);
    req.message = message;
    mApi.sendRequest(req);
  }


  private void shareText(String content, boolean isTimeline) {
    SendMessageToGL.Req req = buildReq(isTimeline);
    GLTextMessage textMessage = new GLTextMessage();
    textMessage.text = content;
    req.message = textMessage;
    mApi.sendRequest(req);
  }

  private void shareMusic(String title, String description, String musicUrl, Bitmap thumbBmp,
      boolean isTimeline) {
    SendMessageToGL.Req req = buildReq(isTimeline);
    GLMusicMessage musicMessage = new GLMusicMessage();
    musicMessage.title = title;
    musicMessage.description = description;
    musicMessage.musicUrl = musicUrl;
    // The thumbnail bitmap is encoded to bytes the same way for music, video and web page
    // messages.
    musicMessage.thumbData = ShareUtil.bmpToByteArray(thumbBmp, false);
    req.message = musicMessage;
    mApi.sendRequest(req);
  }

  private void shareVideo(String title, String description, String videoUrl, Bitmap thumbBmp,
      boolean isTimeline) {
    SendMessageToGL.Req req = buildReq(isTimeline);
    GLVideoMessage videoMessage = new GLVideoMessage();
    videoMessage.title = title;
    videoMessage.description = description;
    videoMessage.videoUrl = videoUrl;
    videoMessage.thumbData = ShareUtil.bmpToByteArray(thumbBmp, false);
    req.message = videoMessage;
    mApi.sendRequest(req);
  }

  private void shareWebPage(String title, String description, String webpageUrl, Bitmap thumbBmp,
      boolean isTimeline) {
    SendMessageToGL.Req req = buildReq(isTimeline);
    GLWebpageMessage webpageMessage = new GLWebpageMessage();
    webpageMessage.title = title;
    webpageMessage.description = description;
    webpageMessage.webpageUrl = webpageUrl;
    webpageMessage.thumbData = ShareUtil.bmpToByteArray(thumbBmp, false);
    req.message = webpageMessage;
    mApi.sendRequest(req);
  }

  /**
   * 构建Req（动态为0，会话为1）
   */
  private SendMessageToGL.Req buildReq(boolean isTimeline) {
    SendMessageToGL.Req req = new SendMessageToGL.Req();
    req.scene = isTimeline ? 0 : 1;
    return req;
  }

  @Override
  public void release() {
    super.release();
    mApi = null;
    mCallback = null;
  }

  @Override
  public boolean isSupportShare() {
    // Requires both an installed app and support for the API, while isAppInstalled checks
    // installation alone.
    return mApi.isGLInstalled() && mApi.isGLSupportApi();
  }

  @Override
  public boolean isAppInstalled() {
    return mApi.isGLInstalled();
  }
}
