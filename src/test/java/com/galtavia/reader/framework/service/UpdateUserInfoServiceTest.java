/*
 * Checks that a nickname changed at the server ends up in the locally kept account. Each test
 * starts a new content server and points HttpClientFactory at it through a system property. It
 * then initialises networking and signs in. updateNickname sends one request and blocks until
 * either callback records a code. After that, UpdateUserInfoService is run once and the test waits
 * for the account's nickname to match.
 */
package com.galtavia.reader.framework.service;

import static org.junit.Assert.assertEquals;

import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.SignedInUser;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.builder.HttpClientFactory;
import com.galtavia.reader.framework.network.request.GaltaviaPostRequest;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.ui.GaltaviaApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import contentserver.ContentServer;

/**
 * The nickname changed at the server (/user/update.json; a blank one is refused there too), then
 * UpdateUserInfoService brings the profile into the kept account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class)
public class UpdateUserInfoServiceTest {

    /**
     * The account type value handed to SignedInUser.signIn.
     */
    private static final int QQ = 6;

    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ContentServer.start(0);
        // Set before NetServiceManager.init, so the network setup picks up this server's URL
        // rather than the default.
        System.setProperty(HttpClientFactory.SERVER_PROPERTY, mServer.baseUrl());
        NetServiceManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        AccountController.loginAccount(SignedInUser.signIn(QQ, "qq-openid", "qq-token"));
    }

    @After
    public void tearDown() {
        // setUp starts a fresh server for every test, so each one is stopped here.
        mServer.stop();
    }

    @Test
    public void profileFromTheServerIsKept() throws Exception {
        // A blank nickname is expected back as error code 100 through onError; a successful call
        // gives 0.
        assertEquals(100, updateNickname(" "));
        assertEquals(0, updateNickname("Ann"));

        // handleIntent runs the service's work directly on the test thread, without a real service
        // start.
        Robolectric.buildIntentService(UpdateUserInfoService.class).create().handleIntent();
        // Polls until the kept account's nickname has become "Ann".
        SignedInUser.await(() -> "Ann".equals(AccountController.getCurrentAccount().getNickName()));
    }

    /** The answer's code: 0 when the server took the nickname. */
    private static int updateNickname(String nickname) throws Exception {
        // null means no answer has come yet; the array lets the callbacks write into it despite
        // the effectively-final rule.
        Integer[] code = new Integer[1];
        new GaltaviaPostRequest<String>().updateUserInfo(nickname, null)
                .converter(new BaseConverter<ResponseEntity, String>() {
                    @Override
                    public String convert(ResponseEntity entity) {
                        // The nickname read from the answer's data is not compared; onSucceed only
                        // records 0.
                        return getAsString(entity.getData(), "nickname");
                    }
                })
                .callBack(new BaseCallBack<String>() {
                    @Override
                    public void onSucceed(String name) {
                        code[0] = 0;
                    }

                    @Override
                    public void onError(ResponseError error) {
                        code[0] = error.code;
                    }
                });
        // Returns only once one of the two callbacks has set the code.
        SignedInUser.await(() -> code[0] != null);
        return code[0];
    }
}
