/*
 * Sends a list of batch methods as one POST to the string protocol service, serialising the list
 * to JSON with Gson and wrapping it in a request body.
 */
package com.galtavia.reader.framework.network.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cydanex.network.base.PostStringRequest;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.network.service.port.IProtocolService;
import com.galtavia.reader.module.transformation.BatchMethod;

import java.util.List;

import okhttp3.RequestBody;

public class GaltaviaPostStringRequest extends PostStringRequest {

    private IProtocolService mIService = NetServiceManager.INSTANCE.getStringService();

    /**
     * 多任务批量请求
     */
    public GaltaviaPostStringRequest batch(List<BatchMethod> methods) {
        //不把 html 字符转码
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(methods, new TypeToken<List<BatchMethod>>() {
        }.getType());
        RequestBody body = getJsonBody(json);
        post(mIService.batch(body));
        return this;
    }

}
