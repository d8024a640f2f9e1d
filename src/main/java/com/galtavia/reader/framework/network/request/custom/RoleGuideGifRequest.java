/*
 * Fetches the download URL of the guide GIF resource by its code and downloads the GIF only when
 * that URL differs from the one saved in settings. getGif requests the resource, the converter
 * extracts "downloadUrl", and onSucceed compares it with the stored URL, saves the new one and
 * calls downLoadGif. downLoadGif loads the URL through ImageLoader as a GIF, copies the resulting
 * file into the download directory and reports the outcome through CallBack. A request error, an
 * empty URL or an unchanged URL ends the flow without calling the callback.
 */
package com.galtavia.reader.framework.network.request.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.imageloader.ImageLoader;
import com.galtavia.reader.framework.imageloader.callback.LoadCallback;
import com.galtavia.reader.framework.imageloader.loader.ImageLoadConfig;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.util.FileUtils;
import com.galtavia.reader.framework.util.StorageUtil;
import com.galtavia.reader.framework.util.YLog;

import java.io.File;

public class RoleGuideGifRequest {

    public void getGif(final Context context, final CallBack callBack){
        // A null context returns without sending a request or notifying the callback.
        if(context==null){
            return;
        }
        GaltaviaGetRequest<String> request = new GaltaviaGetRequest<>();
        request.getResourceByCode("GIF_TRAVERSING_GUIDE")
                .converter(new BaseConverter<ResponseEntity, String>() {
                    @Override
                    public String convert(ResponseEntity entity) {
                        // A missing entity or data yields null, which onSucceed treats as empty
                        // and stops on.
                        if(entity==null||entity.getData()==null){
                            return null;
                        }
                        return entity.getData().getAsJsonObject().get("downloadUrl").getAsString();
                    }
                })
                .callBack(new BaseCallBack<String>() {
                    @Override
                    public void onSucceed(String s) {
                        YLog.d("Galtavia","getGif image onSucceed,url = "+s,true);
                        if(TextUtils.isEmpty(s)){
                            return;
                        }
                        //地址未变化时不重复下载
                        if (s.equals(BaseSettings.getRoleGifUrl(context))){
                            return;
                        }
                        // The URL is saved before the download starts, so even when this download
                        // fails, a later getGif with the same URL returns at the equality check
                        // and does not download again.
                        BaseSettings.setRoleGifUrl(context,s);
                        downLoadGif(context,s,callBack);
                    }

                    @Override
                    public void onError(ResponseError error) {

                    }
                });
    }

    private void downLoadGif(final Context context,final String url,final CallBack callBack){
        YLog.d("Galtavia","downLoadGif ",true);
        ImageLoadConfig config = new ImageLoadConfig.Builder()
                .setApplicationContext(context)
                .setGif(true)
                .setUrl(url)
                .setCallback(new LoadCallback() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The callback may be null and is checked before every use.
                        if(callBack!=null){
                            callBack.loadFailed();
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholderDrawable) {

                    }

                    @Override
                    public void onResourceReady(File resource) {
                        YLog.d("Galtavia","downLoadGif onResourceReady",true);
                        // The destination path is derived from the context and the URL.
                        File dst = new File(StorageUtil.getDownLoadFileDirDirPath(context, url));
                        // The copy result decides the outcome: loadSuccess receives the copied
                        // file, not the loader's file, and a failed copy reports loadFailed.
                        boolean copyResult = FileUtils.copyFileByChannel(resource, dst);
                        if(callBack!=null){
                            if(copyResult){
                                callBack.loadSuccess(dst);
                            }else{
                                callBack.loadFailed();
                            }
                        }
                    }
                })
                .build();
        ImageLoader.INSTANCE.load(config);
    }

    /**
     * Receives only the download outcome; request errors and skipped downloads produce no call.
     */
    public interface CallBack{
        void loadSuccess(File file);
        void loadFailed();
    }
}
