/*
 * Sends shares to WeChat through its open SDK and reports the outcome to an ISocialCallback. The
 * constructor creates and registers the SDK handle. toShare checks WeChat support and the
 * inherited share body, then picks a private builder by share type. Each builder wraps the content
 * in a WXMediaMessage, tags it with a transaction string and sends it to the chat or timeline
 * scene. The callback given to toShare is kept in a field so handleResult, which receives the SDK
 * response later, can report to it. release clears the handle and the callback, so it must be the
 * last call on the instance.
 */
package com.easy.share.channel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.easy.common.SocialConfig;
import com.easy.common.base.ISocialCallback;
import com.easy.share.base.EasyShareAPI;
import com.easy.share.util.ShareUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 微信分享工具类
 */
public class WXShareAPI extends EasyShareAPI {
    /**
     * SDK handle bound to the configured app id; release sets it to null, so any method that uses
     * it afterwards throws NullPointerException.
     */
    private IWXAPI mWXApi;
    /**
     * Replaced on each toShare call and read by handleResult, so only the most recent caller
     * receives the asynchronous result.
     */
    private ISocialCallback mCallBack;

    public WXShareAPI(Activity activity, SocialConfig social) {
        super(activity, social);
        // The handle is built on the application context rather than on the Activity, then
        // registered under the same app id.
        mWXApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), social.appId);
        mWXApi.registerApp(social.appId);
    }

    /**
     * Maps the SDK response code to the stored callback: 0 reports success, -2 reports code 102,
     * and any other value reports 101. The response object is passed along in every case. result
     * must be a SendMessageToWX.Resp, or the cast throws ClassCastException.
     */
    public void handleResult(Object result) {
        SendMessageToWX.Resp baseResp = (SendMessageToWX.Resp) result;
        switch (baseResp.errCode) {
            case 0://分享成功
                if (mCallBack != null) {
                    mCallBack.onSuccess(baseResp);
                }
                break;
            case -2://取消分享
                if (mCallBack != null) {
                    mCallBack.onFail(102, baseResp);
                }
                break;
            default:
                if (mCallBack != null) {
                    mCallBack.onFail(101, baseResp);
                }
                break;
        }
    }

    @Override
    public void release() {
        super.release();
        if (mWXApi != null) {
            mWXApi.unregisterApp();
            mWXApi = null;
        }
        mCallBack = null;
    }

    /**
     * Both checks must pass, so an installed WeChat that fails the API support check still returns
     * false.
     */
    @Override
    public boolean isSupportShare() {
        //微信需要安装微信且版本支持才能使用
        return mWXApi.isWXAppInstalled() && mWXApi.isWXAppSupportAPI();
    }

    @Override
    public boolean isAppInstalled() {
        return mWXApi.isWXAppInstalled();
    }

    @Override
    public void toShare(ISocialCallback callback) {
        // Stored first, so the early failures below and the later handleResult both report to this
        // callback.
        mCallBack = callback;
        // A missing or unsupported WeChat fails at once with code 103 and a null payload, before
        // the body is examined.
        if (!isSupportShare()) {//未安装或者版本不支持
            if (mCallBack != null) {
                mCallBack.onFail(103, null);
            }
            return;
        }

        if (mBody == null) {//未传入分享数据体
            if (mCallBack != null) {
                mCallBack.onFail(101, "未传入分享数据体ShareBody");
            }
            return;
        }
        try {
            // Each recognised type returns from inside the try, but the finally block runs first,
            // so autoRecycle is given the body only after the request has been sent. An unknown
            // type breaks out, runs the same finally, then reaches the code-100 failure below.
            switch (mBody.getShareType()) {
                case 1://纯文本
                    // Type 1 tries text first, then an in-memory bitmap, then an image file path.
                    // For example, empty text with a non-null bitmap goes to shareImage.
                    if (!TextUtils.isEmpty(mBody.getText())) {
                        shareText(mBody.getText(), mBody.isTimeLine());
                    } else if (mBody.getBitmap() != null) {//图片
                        shareImage(mBody.getBitmap(), mBody.isTimeLine());
                    } else if (mBody.getImgPath() != null) {
                        shareImageByPath(mBody.getImgPath(), mBody.isTimeLine());
                    } else {
                        shareText(mBody.getText(), mBody.isTimeLine());
                    }
                    return;
                case 2://网页
                    shareWebPage(mBody.getTitle(), mBody.getText(), mBody.getShareUrl(), mBody.getBitmap(), mBody.isTimeLine());
                    return;
                case 3://音乐
                    shareMusic(mBody.getTitle(), mBody.getText(), mBody.getShareUrl(), mBody.getBitmap(), mBody.isTimeLine());
                    return;
                case 4://视频
                    shareVideo(mBody.getTitle(), mBody.getText(), mBody.getShareUrl(), mBody.getBitmap(), mBody.isTimeLine());
                    return;
                default://未知类型
                    break;
            }
        } finally {
            //回收Bitmap对象
            ShareUtil.autoRecycle(mBody);
        }
        // Reached only for share types other than 1 to 4.
        if (mCallBack != null) {
            mCallBack.onFail(100, "分享类型或参数错误");
        }
    }

    /**
     * 纯文本分享
     */
    private void shareText(String text, boolean isTimeLine) {
        // Null or empty text sends nothing and invokes no callback.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            //初始化WXTextObject对象，填写分享的文字
            WXTextObject textObject = new WXTextObject();
            textObject.text = text;
            //初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObject;//平台信息
            msg.description = text;//分享内容描述
            //初始化SendMessageToWX.Req请求
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");//设置唯一标示
            req.message = msg;
            // When isTimeLine is true the request targets the timeline scene; otherwise it goes to
            // a single chat session.
            req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            //调用api接口，发送数据到微信
            mWXApi.sendReq(req);
        } catch (Exception e) {
            Log.e("WXBase", "shareText: " + e.getMessage());
        }
    }


    /**
     * 分享Bitmap图片
     */
    private void shareImage(Bitmap bitmap, boolean isTimeLine) {
        // A bitmap that ShareUtil reports as empty aborts without sending or reporting.
        if (ShareUtil.isEmptyBitmap(bitmap)) {
            return;
        }
        try {
            //初始化WXImageObject和WXMediaMessage对象
            WXImageObject imageObject = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;

            //设置缩略图
            Bitmap thumbBitmap = ShareUtil.getScaleBitmap(bitmap, 150, 150, true);
            // If no thumbnail can be made, the request is dropped and no callback fires.
            if (thumbBitmap == null) {
                return;
            }
            // The thumbnail is encoded to bytes before it is recycled, because a recycled Bitmap's
            // pixels can no longer be read.
            msg.thumbData = ShareUtil.bmpToByteArray(thumbBitmap, true);
            thumbBitmap.recycle();

            //初始化SendMessageToWX.Req请求
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");//设置唯一标示
            req.message = msg;
            req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            //调用api接口，发送数据到微信
            mWXApi.sendReq(req);
        } catch (Exception e) {
            Log.e("WXBase", "shareImageByPath: " + e.getMessage());
        }
    }


    /**
     * 通过图片地址，分享图片
     */
    private void shareImageByPath(String imgPath, boolean isTimeLine) {
        // A path that does not exist on disk returns without sending or reporting.
        if (!new File(imgPath).exists()) {
            return;
        }
        try {
            //初始化WXImageObject和WXMediaMessage对象
            WXImageObject imageObject = new WXImageObject();
            // The full image is referenced by its path rather than passed as a decoded bitmap;
            // only the thumbnail below is decoded here.
            imageObject.setImagePath(imgPath);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;

            //设置缩略图
            Bitmap thumbBitmap = ShareUtil.getBitmap(imgPath, 150, 150);
            if (thumbBitmap == null) {
                return;
            }
            msg.thumbData = ShareUtil.bmpToByteArray(thumbBitmap, true);
            thumbBitmap.recycle();
            //初始化SendMessageToWX.Req请求
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");//设置唯一标示
            req.message = msg;
            req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            //调用api接口，发送数据到微信
            mWXApi.sendReq(req);
        } catch (Exception e) {
            Log.e("WXBase", "shareImageByPath: " + e.getMessage());
        }
    }


    /**
     * html网页分享
     */
    private void shareWebPage(String title, String desc, String webUrl, Bitmap bitmap, boolean isTimeLine) {
        // Web, music and video shares differ only in the type tag given to shareMedia, which uses
        // it to pick the media object and to prefix the transaction.
        shareMedia(title, desc, webUrl, bitmap, isTimeLine, "webpage");
    }


    /**
     * 音频分享
     */
    private void shareMusic(String title, String desc, String webUrl, Bitmap bitmap, boolean isTimeLine) {
        shareMedia(title, desc, webUrl, bitmap, isTimeLine, "audio");
    }

    /**
     * 视频分享
     */
    private void shareVideo(String title, String desc, String webUrl, Bitmap bitmap, boolean isTimeLine) {
        shareMedia(title, desc, webUrl, bitmap, isTimeLine, "video");
    }


    /**
     * 分享视频、音频、网页等多媒体类型分享
     *
     * @param title     标题
     * @param desc      内容
     * @param webUrl    分享链接
     * @param bitmap    bitmap
     * @param shareType 分享类型
     */
    private void shareMedia(String title, String desc, String webUrl, Bitmap bitmap, boolean isTimeLine, String shareType) {
        try {
            //根据分享类型初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            // For each of the three tags used here, the returned object carries webUrl in the
            // matching URL field.
            WXMediaMessage.IMediaObject webpageObject = getMediaObjectByType(shareType, webUrl);
            msg.mediaObject = webpageObject;
            msg.title = title;//分享标题
            String description = desc;
            if (desc != null) {
                //描述最多保留512个字符
                int maxDescLength = 512;
                // A 600-character description is cut to its first 512 characters, a 300-character
                // one is kept whole, and a null description passes through unchanged.
                description = description.length() > maxDescLength ? description.substring(0, maxDescLength) : description;
            }
            msg.description = description;//分享内容描述
            // Without a bitmap no thumbData is set. With one, getThumbBytes is given a limit of 32
            // * 1024 = 32768 bytes.
            if (bitmap != null) {
                //缩略图限制在32KB以内
                msg.thumbData = ShareUtil.getThumbBytes(bitmap, false, 32 * 1024, true);
            }
            //初始化SendMessageToWX.Req请求
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction(shareType);//设置唯一标示
            req.message = msg;
            req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            //调用api接口，发送数据到微信
            mWXApi.sendReq(req);
        } catch (Exception e) {
            // Any exception while building or sending is only logged, and the callback is not
            // told.
            Log.e("WXBase", "Exception: shareType=" + shareType + "  " + e.getMessage());
        }
    }


    /**
     * Returns null for any other tag, though every caller in this class passes one of the three.
     */
    private WXMediaMessage.IMediaObject getMediaObjectByType(String shareType, String webUrl) {
        switch (shareType) {
            case "webpage":
                WXWebpageObject webPageObject = new WXWebpageObject();//初始化一个WXWebpageObject对象
                webPageObject.webpageUrl = webUrl;//设置网页地址url
                return webPageObject;
            case "audio":
                WXMusicObject musicObject = new WXMusicObject();
                musicObject.musicUrl = webUrl;//音频地址
                return musicObject;
            case "video":
                WXVideoObject videoObject = new WXVideoObject();
                videoObject.videoUrl = webUrl;
                return videoObject;
        }
        return null;
    }

    /**
     * Appends the current millisecond count to the tag, giving "img" followed by the digits. A
     * null type yields the digits alone.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
