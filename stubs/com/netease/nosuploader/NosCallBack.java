/*
 * Stand-in for the NOS uploader's NosCallBack (com.netease.nosuploader): the outcome of an upload,
 * the file's URL on success.
 */
package com.netease.nosuploader;

public interface NosCallBack {

    void onSuccess(String url);

    void onFailure(String msg);
}
