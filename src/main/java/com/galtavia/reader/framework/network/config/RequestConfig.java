/*
 * Holds the per-app request identity: two user-agent strings built from package, version, device
 * and channel data, and an OkHttp Authenticator that answers auth challenges. The plain user agent
 * is cached and rebuilt after setNetChange() flags a network change. The extended one is built
 * once and then kept. The authenticator is created lazily, shared until reset() drops it, and on
 * each challenge it reads the current account from the database. It serialises that account into
 * an Authorization object with Gson and encrypts the result with the key given through
 * setEncryptKey().
 */
package com.galtavia.reader.framework.network.config;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.galtavia.reader.framework.database.manager.AccountDBManager;
import com.galtavia.reader.framework.database.table.Account;
import com.galtavia.reader.framework.util.AESUtil;
import com.galtavia.reader.framework.util.AndroidUtil;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * 网络配置
 */
public class RequestConfig {
    /**
     * Created on the first getXAuthorization() call and reused after that; reset() clears it.
     */
    private Authenticator mAuthenticator;
    private String mUserAgent = null;
    private String mXUserAgent = null;
    /**
     * Set by setNetChange() and cleared by getUserAgent() when it rebuilds, so one network change
     * causes exactly one rebuild.
     */
    private boolean mIsNetChange;

    private String encryptKey = "";
    private Gson gson = new Gson();

    public RequestConfig() {

    }

    //网络是否发生改变
    public void setNetChange(){
        mIsNetChange = true;
    }

    /**
     * The authenticator reads this field each time a challenge comes in, not when the
     * authenticator is created. A key set later therefore applies to every following challenge
     * without calling reset().
     */
    public void setEncryptKey(String encryptKey){
        this.encryptKey= encryptKey;
    }

    /**
     * 获取UserAgent, 网络改变后重新生成.
     *
     * @param context the context
     * @return user agent
     */
    public String getUserAgent(Context context) {
        // Rebuilds on the first call or after a network change, because the NetType segment
        // depends on the current connection. Result shape: "<package>/<version> NetType/<type>
        // (<deviceId>;<channel>)".
        if (mUserAgent == null || mIsNetChange) {
            mIsNetChange = false;

            StringBuilder builder = new StringBuilder();
            builder.append(context.getPackageName())
                    .append("/")
                    .append(AndroidUtil.getVersionName(context))
                    .append(" ")
                    .append("NetType/")
                    .append(AndroidUtil.getMobileType(context))
                    .append(" ")
                    .append("(")
                    .append(AndroidUtil.getDeviceID(context))
                    .append(";")
                    .append(AndroidUtil.getChannelID(context))
                    .append(")");
            mUserAgent = builder.toString();
        }

        return mUserAgent;
    }

    public String getXUserAgent(Context context){
        // Built once per instance. setNetChange() has no effect on it, because none of its parts
        // depend on the network.
        if (mXUserAgent == null) {
            /**
             * com.youdushucheng/android/1.0.0/1.0.0 (a0b0c0d0e0f0g0h0h0i0;Meizu MX4;1920x1080) (android;4.4.4) (meizu)
             * com.youdushucheng                  应用包名
             * android                            系统名
             * 1.0.0                              终端版本(APP)
             * 1.0.0                              接口协议版本
             * (a0b0c0d0e0f0g0h0h0i0              加密后的IMEI
             * Meizu MX4                          手机型号
             * 1920x1080)                         手机分辨率
             * (android                           系统名
             * 4.4.4)                             系统版本
             * (meizu)                            渠道号
             */

            String packageName = context.getPackageName();
            String versionName = AndroidUtil.getVersionName(context);
            String deviceModel = Build.MODEL;
            // ';', '(' and ')' separate the bracketed sections of this header, so they are
            // stripped from the model name to keep its section intact.
            deviceModel = deviceModel.replaceAll(";", "").replaceAll("\\(", "").replaceAll("\\)", "");

            StringBuilder builder = new StringBuilder();
            builder.append(packageName) //应用包名
                    .append("/")
                    .append("android") //系统
                    .append("/")
                    .append(versionName)                //应用版本名
                    .append("/")
                    .append("1.0.0")                    //接口协议版本
                    .append(" ")
                    .append("(")
                    .append(AESUtil.encryptByPromise(AndroidUtil.getDeviceID(context)))   //加密 IMEI
                    .append(";")
                    .append(deviceModel)                //手机型号
                    .append(";")
                    .append(AndroidUtil.getResolution(context))         //手机分辨率
                    .append(")")
                    .append(" ")
                    .append("(")
                    .append("android")                  //系统类型
                    .append(";")
                    .append(Build.VERSION.RELEASE)      //系统版本
                    .append(")")
                    .append(" ")
                    .append("(")
                    .append(AndroidUtil.getChannelID(context))   //渠道号
                    .append(")");
            mXUserAgent = builder.toString();

        }
        return mXUserAgent;
    }

    /**
     * synchronized so that concurrent first callers cannot each create their own authenticator;
     * all of them get the same instance.
     */
    public synchronized Authenticator getXAuthorization() {
        if (mAuthenticator == null) {
            mAuthenticator = new Authenticator() {
                @Override
                public Request authenticate(Route route, Response response) throws IOException {
                    /** X-Authorization 返回结果格式
                     * {
                     *      "type": 3,				//用户类型(3-手机，4-微信，5-微博，6-QQ)
                     *      "username":"xxx",		//用户名
                     *      "password":"xxx",		//密码(手机用户时返回手机号，微信、微博、QQ用户时返回第三方存储的token)
                     *      "timestamp":1234567890	//当前时间戳
                     * }
                     */
                    long time = System.currentTimeMillis();
                    // The account is looked up when the challenge arrives, not when the
                    // authenticator is created, so the header reflects whoever is logged in at
                    // that moment.
                    Account currentAccount = AccountDBManager.INSTANCE.getCurrentAccount();
                    // No current account stored: give up on the challenge.
                    if (currentAccount == null) {
                        // For an OkHttp Authenticator, returning null means the failed response is
                        // passed on and the request is not retried.
                        return null;
                    }
                    String userName = currentAccount.getUserName();
                    String passwd = currentAccount.getDecryptToken();
                    int accountType = currentAccount.getAccountType();

                    Authorization mAuthorization = new Authorization();
                    mAuthorization.setPassword(passwd)
                            .setTimestamp(time)
                            .setUsername(userName).setType(accountType);

                    // Gson writes the private fields by name, so the JSON keys are type, username,
                    // password and timestamp. The timestamp is in milliseconds, taken from
                    // System.currentTimeMillis().
                    String xAuth = gson.toJson(mAuthorization,Authorization.class);
                    xAuth = AESUtil.encrypt(xAuth, encryptKey);
                    // Adds the encrypted header to a copy of the request that got the challenge;
                    // OkHttp sends this copy as the retry.
                    return response.request().newBuilder()
                            .addHeader("X-Authorization", xAuth)
                            .build();
                }
            };
        }
        return mAuthenticator;
    }

    /**
     * The next getXAuthorization() call creates a fresh authenticator. Clients already built with
     * the old instance keep using it.
     */
    public void reset(){
        mAuthenticator = null;
    }


    /**
     * JSON payload of the X-Authorization header. Each setter returns this so that the calls can
     * be chained.
     */
    public static class Authorization {

        /**
         * type : 3
         * username : xxx
         * password : xxx
         * timestamp : 1234567890
         */

        private int type;
        private String username;
        private String password;
        private long timestamp;

        public Authorization setType(int type) {
            this.type = type;
            return this;
        }

        public Authorization setUsername(String username) {
            this.username = username;
            return this;
        }

        public Authorization setPassword(String password) {
            this.password = password;
            return this;
        }

        public Authorization setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }
    }

}
