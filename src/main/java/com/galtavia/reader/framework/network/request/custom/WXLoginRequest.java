/*
 * Signs a user in through WeChat in two network steps chained on one request. The authorization
 * code is exchanged at the WeChat token endpoint for a raw JSON string. The first converter parses
 * that string into a LoginPostInfo holding the openid and access token. The request converter then
 * posts that object to the app's own login endpoint, and the last converter turns the reply into
 * an Account. One info object is shared by the first and last converters, so the last one reads
 * what the first one filled in.
 */
package com.galtavia.reader.framework.network.request.custom;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.cydanex.network.base.multiple.MultiPostBaseRequest;
import com.cydanex.network.model.ConvertException;
import com.cydanex.network.model.IConverter;
import com.galtavia.reader.framework.database.table.Account;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.converter.LoginConverter;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.model.transformation.BaseData;
import com.galtavia.reader.model.transformation.user.LoginPostInfo;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class WXLoginRequest extends MultiPostBaseRequest<String, LoginPostInfo, BaseData, Account> {

    public WXLoginRequest doLogin(String authCode) {
        Map<String, String> param = new HashMap();
        param.put("appid", "YOUR_WECHAT_APP_ID");
        param.put("secret", "YOUR_WECHAT_APP_SECRET");
        param.put("code", authCode);
        param.put("grant_type", "authorization_code");

        Observable<String> tempObservable = NetServiceManager.INSTANCE.getStringService().getWeiXinToken(param);

        LoginPostInfo info = new LoginPostInfo();

        build(tempObservable).firstConverter(new BaseConverter<String, LoginPostInfo>() {

            @Override
            public LoginPostInfo convert(String data) {
                // An empty body cannot be parsed, so the chain fails here with a ConvertException
                // and never reaches the app login post.
                if (TextUtils.isEmpty(data)) {
                    throw ConvertException.create("weixin data return null");
                }

                JsonElement e = new JsonParser().parse(data);
                String token = getAsString(e, "access_token");
                // An empty access token is treated as a WeChat error reply, and its errcode and
                // errmsg values are copied into the exception text.
                if (TextUtils.isEmpty(token)) {
                    int errorCode = getAsInt(e, "errcode");
                    String errMsg = getAsString(e, "errmsg");
                    throw ConvertException.create("weixin token error code :" + errorCode + ",errmsg :" + errMsg);
                }
                String openId = getAsString(e, "openid");
                getAsString(e, "scope");
                getAsString(e, "expires_in");
                getAsString(e, "refresh_token");
                // The openid becomes the username and the access token becomes the password, which
                // is the form in which the app login endpoint receives a WeChat identity.
                info.type = Account.Type.WECHAT.getType();
                info.username = openId;
                info.password = token;
                return info;
            }
        //app自己登录
        }).requestConverter(new IConverter<LoginPostInfo, Observable<BaseData>>() {
            @Override
            public Observable<BaseData> convert(LoginPostInfo param) {
                return NetServiceManager.INSTANCE.getService().doLogin(param);
            }
        }).converter(new BaseConverter<BaseData, Account>() {

            @Override
            public Account convert(BaseData baseData) {
                // Reads the info that the first converter filled in, so this step depends on that
                // converter having run earlier in the same chain.
                LoginConverter converter = new LoginConverter(info.username, info.password);
                return converter.convert(baseData);
            }
        });
        return this;
    }

}
