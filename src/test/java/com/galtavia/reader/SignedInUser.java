/*
 * Signs a user in to the configured server as two chained requests. openSession fetches the key
 * from the secret-key request and installs it as AESUtil's key and NetServiceManager's encrypt
 * key. signIn then sends the login with the given type, username and token, and returns the
 * Account that LoginConverter builds. Each answer arrives through a callback into a one-element
 * array, and await idles the main looper until that slot is filled. signIn calls openSession
 * first, so every sign-in fetches the key again.
 */
package com.galtavia.reader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.database.table.Account;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.network.converter.LoginConverter;
import com.galtavia.reader.framework.network.request.GaltaviaPostRequest;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.util.AESUtil;
import com.galtavia.reader.model.transformation.user.LoginPostInfo;

import java.nio.charset.StandardCharsets;

/**
 * A session with the server stand-in as the app opens one: the device key, then the login of a
 * user of a sign-in channel (the Account as LoginActivity gets it); and the main looper run until an answer came.
 */
public class SignedInUser {

    /**
     * Returns the Account without making it current, unlike PaySession.start. No server or
     * singleton is set up here.
     */
    public static Account signIn(int type, String username, String token) throws Exception {
        openSession();

        LoginPostInfo info = new LoginPostInfo();
        info.username = username;
        // The token is sent in the password field.
        info.password = token;
        info.type = type;
        Account[] account = new Account[1];
        new GaltaviaPostRequest<Account>().doLogin(info).converter(new BaseConverter<ResponseEntity, Account>() {
            @Override
            public Account convert(ResponseEntity entity) {
                // LoginConverter gets the username and token of this sign-in along with the reply.
                return new LoginConverter(info.username, info.password).convert(entity);
            }
        }).callBack(new BaseCallBack<Account>() {
            @Override
            public void onSucceed(Account data) { account[0] = data; }
            @Override
            public void onError(ResponseError error) { }
        });
        await(() -> account[0] != null);
        return account[0];
    }

    /** The device key, as the app's client init gets it before any login. */
    public static void openSession() throws Exception {
        String[] key = new String[1];
        new GaltaviaGetRequest<String>().getSecretKey().converter(new BaseConverter<ResponseEntity, String>() {
            @Override
            public String convert(ResponseEntity entity) {
                // The key is the "key" member of the reply's data.
                return getAsString(entity.getData(), "key");
            }
        }).callBack(new BaseCallBack<String>() {
            @Override
            public void onSucceed(String data) { key[0] = data; }
            @Override
            public void onError(ResponseError error) { }
        });
        await(() -> key[0] != null);
        // The key is installed as UTF-8 bytes for AESUtil and as a string for NetServiceManager,
        // so it is in place before the login that follows.
        AESUtil.setAESKey(key[0].getBytes(StandardCharsets.UTF_8));
        NetServiceManager.INSTANCE.setEncryptKey(key[0]);
    }

    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of idle plus a 10 ms sleep, about 5 s, and stops as soon as the
        // condition holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final check lets an answer from the last round still count.
        assertTrue("no answer", condition.getAsBoolean());
    }
}
