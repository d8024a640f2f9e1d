/*
 * Builds GET requests through the no-cache protocol service. Each method passes the service call
 * for its endpoint to the inherited get and returns this, so further calls can be chained on the
 * same request object.
 */
package com.galtavia.reader.framework.network.request;

import com.cydanex.network.base.GetBaseRequest;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.network.service.port.IProtocolService;

public class GaltaviaNoCacheGetRequest<S> extends GetBaseRequest<S> {

    /**
     * The service is fetched once, when the request object is created, and is shared by every
     * builder method on this instance.
     */
    private IProtocolService mISearchService = NetServiceManager.INSTANCE.getNoCacheService();

    /**
     * 人物详情中 简介+动态+档案
     */
    public GaltaviaNoCacheGetRequest<S> getRoleBookDetailList(String bookId) {
        get(mISearchService.getRoleDetailList(bookId));
        return this;
    }

    //首页基础信息
    public GaltaviaNoCacheGetRequest<S> getHomeBaseInfo() {
        get(mISearchService.getHomeBaseInfo());
        return this;
    }


}
