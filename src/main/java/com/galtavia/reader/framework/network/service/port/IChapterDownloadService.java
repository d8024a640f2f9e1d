/*
 * Retrofit interface for streamed chapter downloads: @Streaming keeps the body unbuffered, and the
 * overload with a Range header lets a transfer resume from an offset.
 */
package com.galtavia.reader.framework.network.service.port;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface IChapterDownloadService {

    //断点下载
    @Streaming
    @GET
    public Observable<ResponseBody> download(@Header("Range") String startHeaderRange,
                                             @Url String url);

    //单点下载
    @Streaming
    @GET
    public Observable<ResponseBody> download(@Url String url);
}
