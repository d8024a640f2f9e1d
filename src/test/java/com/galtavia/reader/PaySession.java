/*
 * Sets up a signed-in user for tests. start launches a ContentServer, points
 * HttpClientFactory.SERVER_PROPERTY at its base URL, initialises the network, database and account
 * singletons, and makes the Account returned by signIn current. signIn runs two requests in a
 * fixed order. The secret-key request comes first, and its key is installed for AESUtil and
 * NetServiceManager. The login follows, and LoginConverter turns its answer into an Account. Each
 * answer lands in a one-element array that await polls while idling the main looper. stop must
 * follow start, since it restores the property value that start saved in a static field.
 */
package com.galtavia.reader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.database.DaoManager;
import com.galtavia.reader.framework.database.table.Account;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.builder.HttpClientFactory;
import com.galtavia.reader.framework.network.converter.LoginConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.network.request.GaltaviaPostRequest;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.util.AESUtil;
import com.galtavia.reader.model.transformation.user.LoginPostInfo;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/**
 * A fresh server stand-in, the app's DB and account, and a user signed in through a sign-in
 * channel as LoginActivity signs in (device key, login, the account made current).
 */
public class PaySession {

    /**
     * The sign-in type that start passes to signIn, which copies it into LoginPostInfo.type.
     */
    public static final int QQ = 6;

    /** The server setting before start (AppHost's server, kept for the tests that follow). */
    private static String sPreviousServer;

    /**
     * A second start before stop replaces the saved setting, so calls must alternate with stop.
     * The token is the username plus "-token"; for example, "ann" signs in with "ann-token".
     */
    public static ContentServer start(String username) throws Exception {
        ContentServer server = ContentServer.start(0);
        sPreviousServer = System.getProperty(HttpClientFactory.SERVER_PROPERTY);
        System.setProperty(HttpClientFactory.SERVER_PROPERTY, server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        NetServiceManager.INSTANCE.init(context);
        DaoManager.INSTANCE.init(context);
        AccountController.init(context);
        // The singletons are initialised before this call because signIn sets NetServiceManager's
        // encrypt key, and loginAccount goes through AccountController.
        AccountController.loginAccount(signIn(QQ, username, username + "-token"));
        return server;
    }

    /**
     * When no value was set before start, the property is cleared rather than set, so it no longer
     * names the stopped server's URL.
     */
    public static void stop(ContentServer server) {
        server.stop();
        if (sPreviousServer == null) {
            System.clearProperty(HttpClientFactory.SERVER_PROPERTY);
        } else {
            System.setProperty(HttpClientFactory.SERVER_PROPERTY, sPreviousServer);
        }
    }

    private static Account signIn(int type, String username, String token) throws Exception {
        // Results leave the callbacks through one-element arrays because anonymous classes can
        // only capture effectively final locals.
        String[] key = new String[1];
        new GaltaviaGetRequest<String>().getSecretKey().converter(new BaseConverter<ResponseEntity, String>() {
            @Override
            public String convert(ResponseEntity entity) {
                // The key is the "key" member of the reply's data.
                return getAsString(entity.getData(), "key");
            }
        }).callBack(new BaseCallBack<String>() {
            @Override
            public void onSucceed(String data) {
                key[0] = data;
            }

            // An error leaves key[0] null, so the await below ends in its "no answer" assertion
            // after about 5 s.
            @Override
            public void onError(ResponseError error) {
            }
        });
        await(() -> key[0] != null);
        // Both the AES key (as UTF-8 bytes) and the encrypt key are set before the login request
        // below is built.
        AESUtil.setAESKey(key[0].getBytes(StandardCharsets.UTF_8));
        NetServiceManager.INSTANCE.setEncryptKey(key[0]);

        LoginPostInfo info = new LoginPostInfo();
        info.username = username;
        // The token travels in the password field.
        info.password = token;
        info.type = type;
        Account[] account = new Account[1];
        new GaltaviaPostRequest<Account>().doLogin(info).converter(new BaseConverter<ResponseEntity, Account>() {
            @Override
            public Account convert(ResponseEntity entity) {
                // LoginConverter is given this sign-in's username and token along with the reply.
                return new LoginConverter(info.username, info.password).convert(entity);
            }
        }).callBack(new BaseCallBack<Account>() {
            @Override
            public void onSucceed(Account data) {
                account[0] = data;
            }

            @Override
            public void onError(ResponseError error) {
            }
        });
        // Like the key wait, a refused login leaves the slot null and fails here.
        await(() -> account[0] != null);
        return account[0];
    }

    /** Runs the main looper (where the answers arrive) until the condition holds, at most 5 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of idle plus a 10 ms sleep, about 5 s in all. The condition is
        // checked before each round, so a condition that already holds returns without idling.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so an answer delivered in the last round still
        // passes.
        assertTrue("no answer", condition.getAsBoolean());
    }
}
