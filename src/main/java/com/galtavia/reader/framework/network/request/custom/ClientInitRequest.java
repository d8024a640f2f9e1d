/*
 * Combines a client-init call and a secret-key call into one InitInfo. The init data is parsed
 * into InitInfo, and the "key" string from the second response is set on it. getConfigAndKey sets
 * both sources and the converter and returns this for chaining.
 */
package com.galtavia.reader.framework.network.request.custom;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.cydanex.network.base.multiple.CombineGetBaseRequest;
import com.cydanex.network.model.multiple.IConverter2;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.model.SpecialData;
import com.galtavia.reader.model.transformation.InitInfo;

import rx.Observable;

/**
 * 初始化请求
 */
public class ClientInitRequest extends CombineGetBaseRequest<SpecialData, SpecialData, InitInfo> {

    private Gson gson;

    public ClientInitRequest() {
        gson = new Gson();
    }

    /**
     * 获取配置和秘钥
     */
    public ClientInitRequest getConfigAndKey(boolean isRole) {
        Observable<SpecialData> observable1 = NetServiceManager.INSTANCE.getService()
                .doClientInit(isRole ? 1 : 0);

        Observable<SpecialData> observable2 = NetServiceManager.INSTANCE.getService().getSecretKey();

        first(observable1)
                .second(observable2)
                .converter(new IConverter2<SpecialData, SpecialData, InitInfo>() {
                    @Override
                    public InitInfo convert(SpecialData initJson, SpecialData secretKeyJson) {
                        InitInfo initInfo = gson.fromJson(initJson.getData(), InitInfo.class);
                        // Gson returns null for null or JSON-null input, so an empty InitInfo is
                        // used instead and the key can still be set on it.
                        if (initInfo == null) {
                            initInfo = new InitInfo();
                        }
                        // The key response must contain "key"; if it does not, get returns null
                        // and getAsString throws.
                        JsonElement keyJson = secretKeyJson.getData().getAsJsonObject().get("key");
                        initInfo.setKey(keyJson.getAsString());
                        return initInfo;
                    }
                });
        return this;
    }
}
