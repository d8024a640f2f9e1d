/*
 * Stand-in for the NOS uploader (com.netease.nosuploader); the NOS storage service can't be had
 * here. It checks the file, then answers on a background thread that the upload failed, as the
 * service would when it can't be reached.
 */
package com.netease.nosuploader;

import android.content.Context;

import com.netease.nosuploader.data.NosConfig;

import java.io.File;

public class NosUploader {

    private final NosConfig config;

    public NosUploader(NosConfig config) {
        this.config = config;
    }

    public void upload2Nos(Context context, final NosCallBack callBack) {
        // This stub always reports failure, whereas the real uploader sends the file to NOS
        // storage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = config.filePath == null ? null : new File(config.filePath);
                String msg = file == null || !file.isFile()
                        ? "no file to upload"
                        : "NOS service not reachable, " + file.length() + " bytes not uploaded";
                if (config.logHunter != null) {
                    config.logHunter.log("NosUploader", msg);
                }
                callBack.onFailure(msg);
            }
        }, "NosUploader").start();
    }
}
