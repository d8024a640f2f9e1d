/*
 * Retrofit interface with two streamed GET downloads: one sends a caller-built Range header for
 * partial fetches, and the other fetches the whole file.
 */
package com.galtavia.reader.framework.network.service.port;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface IDownloadService {

    @Streaming
    @GET
    public Observable<ResponseBody> download(@Header("Range") String startHeaderRange,
                                             @Url String url);

    @Streaming
    @GET
    public Observable<ResponseBody> download(@Url String url);
}
