/*
 * Sends shares to Yixin through its SDK and reports failures found before sending to an
 * ISocialCallback. The constructor creates and registers the SDK handle. toShare checks that a
 * share body exists, picks a private builder by share type, and each builder wraps the content in
 * a YXMessage with a transaction string and a scene number before sending it. Within this class
 * the stored callback is read only by toShare, and release clears it together with the handle,
 * which must therefore be the last call.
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

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXMusicMessageData;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXVideoMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;

import java.io.File;

/**
 * 易信分享工具类
 */
public class YXShareAPI extends EasyShareAPI {
    /**
     * Set to null by release, after which isAppInstalled or any share method throws
     * NullPointerException.
     */
    private IYXAPI mYXApi;
    /**
     * Replaced on each toShare call and cleared by release.
     */
    private ISocialCallback mCallBack;

    public YXShareAPI(Activity activity, SocialConfig social) {
        super(activity, social);
        // Built on the application context rather than on the Activity; registerApp takes no app
        // id here, unlike createYXAPI.
        mYXApi = YXAPIFactory.createYXAPI(activity.getApplicationContext(), social.appId);
        mYXApi.registerApp();
    }

    @Override
    public void release() {
        super.release();
        if (mYXApi != null) {
            mYXApi.unRegisterApp();
            mYXApi = null;
        }
        mCallBack = null;
    }

    @Override
    public boolean isAppInstalled() {
        // Checks installation only; toShare does not call it before sending.
        return mYXApi.isYXAppInstalled();
    }

    @Override
    public void toShare(ISocialCallback callback) {
        // Stored before any check, so the failures below report to this callback.
        mCallBack = callback;
        // The missing body is the first and only check made before dispatch, failing with code 101
        // and a message.
        if (mBody == null) {//未传入分享数据体
            if (mCallBack != null) {
                mCallBack.onFail(101, "未传入分享数据体ShareBody");
            }
            return;
        }
        try {
            // Each recognised type returns from inside the try, but the finally block runs first,
            // so autoRecycle is given the body only after sending. An unknown type breaks out,
            // runs the same finally, then reaches the code-100 failure below.
            switch (mBody.getShareType()) {
                case 1://纯文本
                    // Type 1 tries text first, then a bitmap, then a file path. For example, empty
                    // text with a null bitmap and a non-null path goes to shareImageByPath.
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
            //初始化YXTextMessageData对象，填写分享的文字
            YXTextMessageData textObject = new YXTextMessageData();
            textObject.text = text;
            //初始化一个YXMessage对象
            YXMessage msg = new YXMessage();
            msg.messageData = textObject;//平台信息
            msg.description = text;
            //初始化SendMessageToYX.Req请求
            SendMessageToYX.Req req = new SendMessageToYX.Req();
            req.transaction = buildTransaction("text");//设置唯一标示
            req.message = msg;
            // isTimeLine true sends scene value 1; false sends 0.
            req.scene = isTimeLine ? 1 : 0;
            //调用api接口，发送数据到易信
            mYXApi.sendRequest(req);
        } catch (Exception e) {
            Log.e("YXBase", "shareText: " + e.getMessage());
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
            //初始化YXImageMessageData和YXMessage对象
            YXImageMessageData imageObject = new YXImageMessageData(bitmap);
            YXMessage msg = new YXMessage();
            msg.messageData = imageObject;

            //设置缩略图
            Bitmap thumbBitmap = ShareUtil.getScaleBitmap(bitmap, 150, 150, true);
            // If no 150x150 thumbnail can be made, nothing is sent and no callback fires.
            if (thumbBitmap == null) {
                return;
            }
            // Encoded to bytes before the thumbnail is recycled, because a recycled Bitmap's
            // pixels can no longer be read.
            msg.thumbData = ShareUtil.bmpToByteArray(thumbBitmap, true);
            thumbBitmap.recycle();

            //初始化SendMessageToYX.Req请求
            SendMessageToYX.Req req = new SendMessageToYX.Req();
            req.transaction = buildTransaction("img");//设置唯一标示
            req.message = msg;
            req.scene = isTimeLine ? 1 : 0;
            //调用api接口，发送数据到易信
            mYXApi.sendRequest(req);
        } catch (Exception e) {
            Log.e("YXBase", "shareImageByPath: " + e.getMessage());
        }
    }


    /**
     * 通过图片地址，分享图片
     */
    private void shareImageByPath(String imgPath, boolean isTimeLine) {
        // A missing file returns silently, with no request and no callback.
        if (!new File(imgPath).exists()) {
            return;
        }
        try {
            //初始化YXImageMessageData和YXMessage对象
            YXImageMessageData imageObject = new YXImageMessageData();
            // The image is referenced by path; only the thumbnail below is decoded into memory
            // here.
            imageObject.imagePath = imgPath;
            YXMessage msg = new YXMessage();
            msg.messageData = imageObject;

            //设置缩略图
            Bitmap thumbBitmap = ShareUtil.getBitmap(imgPath, 150, 150);
            if (thumbBitmap == null) {
                return;
            }
            msg.thumbData = ShareUtil.bmpToByteArray(thumbBitmap, true);
            thumbBitmap.recycle();
            //初始化SendMessageToYX.Req请求
            SendMessageToYX.Req req = new SendMessageToYX.Req();
            req.transaction = buildTransaction("img");//设置唯一标示
            req.message = msg;
            req.scene = isTimeLine ? 1 : 0;
            //调用api接口，发送数据到易信
            mYXApi.sendRequest(req);
        } catch (Exception e) {
            Log.e("YXBase", "shareImageByPath: " + e.getMessage());
        }
    }

    /**
     * html网页分享
     */
    private void shareWebPage(String title, String desc, String webUrl, Bitmap bitmap, boolean isTimeLine) {
        // Web, music and video shares differ only in the tag passed to shareMedia, which selects
        // the message data and prefixes the transaction.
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
            //根据分享类型初始化一个YXMessage对象
            YXMessage msg = new YXMessage(getMediaObjectByType(shareType, webUrl));
            msg.title = title;//分享标题
            String description = desc;
            if (desc != null) {
                //描述最多保留512个字符
                int maxDescLength = 512;
                // A 700-character description keeps its first 512 characters, a 100-character one
                // is unchanged, and a null description stays null.
                description = description.length() > maxDescLength ? description.substring(0, maxDescLength) : description;
            }
            msg.description = description;//分享内容描述
            // The thumbnail limit here is 64 * 1024 = 65536 bytes; without a bitmap no thumbData
            // is set.
            if (bitmap != null) {
                //缩略图限制在64KB以内
                msg.thumbData = ShareUtil.getThumbBytes(bitmap, false, 64 * 1024, true);
            }
            //初始化SendMessageToYX.Req请求
            SendMessageToYX.Req req = new SendMessageToYX.Req();
            req.transaction = buildTransaction(shareType);//设置唯一标示
            req.message = msg;
            req.scene = isTimeLine ? 1 : 0;
            //调用api接口，发送数据到易信
            mYXApi.sendRequest(req);
        } catch (Exception e) {
            // Failures while building or sending are logged with the share type and never reach
            // the callback.
            Log.e("YXBase", "Exception: shareType=" + shareType + "  " + e.getMessage());
        }
    }


    /**
     * Returns null for an unrecognised tag, though every caller here passes "webpage", "audio" or
     * "video".
     */
    private YXMessage.YXMessageData getMediaObjectByType(String shareType, String webUrl) {
        switch (shareType) {
            case "webpage":
                YXWebPageMessageData webPageObject = new YXWebPageMessageData();//初始化一个YXWebPageMessageData对象
                webPageObject.webPageUrl = webUrl;//设置网页地址url
                return webPageObject;
            case "audio":
                YXMusicMessageData musicObject = new YXMusicMessageData();
                musicObject.musicUrl = webUrl;//音频地址
                return musicObject;
            case "video":
                YXVideoMessageData videoObject = new YXVideoMessageData();
                videoObject.videoUrl = webUrl;
                return videoObject;
        }
        return null;
    }

    /**
     * Produces the tag followed by the current millisecond count, or just the digits when type is
     * null.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
