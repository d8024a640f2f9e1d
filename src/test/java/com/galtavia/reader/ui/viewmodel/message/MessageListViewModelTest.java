/*
 * Seeds a local content server with two replies to the signed-in user's comment, then checks the
 * unread count through the app's own request classes, loads the message list through
 * MessageListViewModel, and checks the order, the last-unread mark and that the count drops to
 * zero. setUp starts the server, sets its address as a system property, initialises
 * NetServiceManager and signs in, in that order, before any request is made. Every asynchronous
 * result is awaited by polling with SignedInUser.await on a condition.
 */
package com.galtavia.reader.ui.viewmodel.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.SignedInUser;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.builder.HttpClientFactory;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.network.service.NetServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import contentserver.ContentServer;

/**
 * Replies to the user's comments: the unread count, then the unread messages first, which the
 * server then counts as read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListViewModelTest {

    /**
     * The same login type and openid go to signIn and to the server's reply calls, so the seeded
     * replies belong to the account the requests are made as.
     */
    private static final int QQ = 6;

    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ContentServer.start(0);
        System.setProperty(HttpClientFactory.SERVER_PROPERTY, mServer.baseUrl());
        NetServiceManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        SignedInUser.signIn(QQ, "qq-openid", "qq-token");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void unreadMessagesComeFirstAndAreThenRead() throws Exception {
        // Ann's reply is seeded first and Bob's second; the list check below expects the later
        // one, "second reply", at the top.
        mServer.reply(QQ, "qq-openid", "c1", "my comment", "Ann", "first reply");
        mServer.reply(QQ, "qq-openid", "c1", "my comment", "Bob", "second reply");
        assertEquals(2, unreadCount());

        MessageListViewModel model = new MessageListViewModel(RuntimeEnvironment.getApplication());
        model.loadMessageList(2);
        // The list is read only once the load status reaches 2, the value this test waits on as
        // the end of loading.
        SignedInUser.await(() -> Integer.valueOf(2).equals(model.getLoadStatus().getValue()));

        List<MessageItemViewModel> items = model.getMessageList().getValue();
        assertEquals(2, items.size());
        assertEquals("second reply", items.get(0).getContent().toString());
        // Two unread replies, newest first: the older one at index 1 is the last unread item.
        assertTrue(items.get(1).isLastUnread());
        // The count was 2 before the list was loaded and is expected to be 0 after, so loading the
        // list is what marks the replies read.
        assertEquals(0, unreadCount());
    }

    /**
     * Sends the unread-count request and blocks until its callback fills count[0]; onError stores
     * nothing, so on a failed request count[0] stays null and the await condition is never met.
     */
    private static int unreadCount() throws Exception {
        // A one-element array lets the anonymous callback store a result that this method can read
        // after the wait.
        Integer[] count = new Integer[1];
        new GaltaviaGetRequest<>()
                .getUnreadCount()
                .converter((ResponseEntity entity) -> entity.getData().getAsInt())
                .callBack(new BaseCallBack<Integer>() {
                    @Override
                    public void onSucceed(Integer data) {
                        count[0] = data;
                    }

                    @Override
                    public void onError(ResponseError error) {
                    }
                });
        SignedInUser.await(() -> count[0] != null);
        return count[0];
    }
}
