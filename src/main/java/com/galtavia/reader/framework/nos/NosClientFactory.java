/*
 * Supplies a WMHttpClient.Factory whose clients run each WMRequest as an asynchronous OkHttp GET
 * through the shared base client from HttpClientFactory. newClient only wraps the request. execute
 * builds the GET from the request's URL alone, enqueues it, and reports either the status code
 * with the whole body text, or the IOException, to the WMCallBack. The client itself is passed as
 * the callback's first argument.
 */
package com.galtavia.reader.framework.nos;

import com.netease.kit.http.WMCallBack;
import com.netease.kit.http.WMHttpClient;
import com.netease.kit.http.WMRequest;
import com.netease.kit.http.WMResponse;
import com.galtavia.reader.framework.network.builder.HttpClientFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class NosClientFactory extends WMHttpClient.Factory {
    @Override
    public WMHttpClient newClient(WMRequest request) {
        return new MyHttpClient(request);
    }

    private static class MyHttpClient implements WMHttpClient {
        private final WMRequest mRequest;
        /**
         * Set on each execute call; it holds the call most recently enqueued by this client.
         */
        private Call mCall;

        public MyHttpClient(WMRequest request) {
            mRequest = request;
        }

        @Override
        public void execute(final WMCallBack responseCallback) {
            Request request = new Request.Builder()
                    .url(mRequest.getUrl())
                    .build();
            mCall = HttpClientFactory.getBaseClient().newCall(request);
            mCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // With a null callback the outcome is dropped, though the call still runs.
                    if (responseCallback != null) {
                        responseCallback.onFailure(MyHttpClient.this, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (responseCallback != null) {
                        // The whole body is read into a string here; an IOException while reading
                        // is passed to the callback's onFailure.
                        WMResponse wmResponse;
                        try {
                            // Any status code, including error codes, ends up here and is passed
                            // on as a success with that code.
                            wmResponse = new WMResponse(response.code(), response.body().string());
                        } catch (IOException e) {
                            responseCallback.onFailure(MyHttpClient.this, e);
                            return;
                        }
                        // Called after the try, so only a failure while reading the body is routed
                        // to onFailure.
                        responseCallback.onSuccess(MyHttpClient.this, wmResponse);
                    }
                }
            });
        }
    }
}
