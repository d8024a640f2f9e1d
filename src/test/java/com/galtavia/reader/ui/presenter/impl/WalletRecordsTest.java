/*
 * Calls the consume, payment and recharge presenters directly, with one Screen object serving as
 * the view for all three and recording what each of them shows. setUp starts a ContentServer,
 * points HttpClientFactory.SERVER_PROPERTY at it, initialises NetServiceManager and signs the user
 * in. The test first loads the consume list while the server holds no trades. It then seeds one
 * purchase and one recharge, loads all three lists, and waits until each list has been shown
 * before checking its entries against the seeded values.
 */
package com.galtavia.reader.ui.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cydanex.network.model.IRequest;
import com.galtavia.reader.SignedInUser;
import com.galtavia.reader.framework.network.builder.HttpClientFactory;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.model.transformation.payment.BookPaidElement;
import com.galtavia.reader.model.transformation.payment.RechargeInfo;
import com.galtavia.reader.model.transformation.payment.TradeInfo;
import com.galtavia.reader.ui.view.ConsumeListView;
import com.galtavia.reader.ui.view.PaymentListView;
import com.galtavia.reader.ui.view.RechargeListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import contentserver.ContentServer;

/**
 * The wallet's record lists (purchases, bought books, recharges) through their presenters, from
 * what the server stand-in keeps of a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletRecordsTest {

    /**
     * Passed with the same openid to signIn and to every server call, so the presenters' requests
     * and the seeding refer to one user.
     */
    private static final int QQ = 6;

    private ContentServer mServer;

    /** The views' part: what the presenters show. */
    private static class Screen implements ConsumeListView, PaymentListView, RechargeListView {
        /**
         * Null until the matching presenter shows a first page; the test's wait watches these
         * three fields.
         */
        List<TradeInfo> trades;
        List<BookPaidElement> books;
        List<RechargeInfo> recharges;
        /**
         * -1 means the matching show method has not run yet; the test waits for empty to become 0
         * and expects totalBooks to be 1.
         */
        int totalBooks = -1;
        int empty = -1;

        public void showConsumeList(List<TradeInfo> list, String nextUrl) { trades = list; }
        /**
         * Follow-up pages are ignored, so only the first page of each list is recorded.
         */
        public void showMoreConsumeList(List<TradeInfo> list, String nextUrl) { }
        public void showPaymentList(int count, List<BookPaidElement> list, String nextUrl) { totalBooks = count; books = list; }
        public void showMorePaymentList(List<BookPaidElement> list, String nextUrl) { }
        public void showRechargeList(List<RechargeInfo> list, String nextUrl) { recharges = list; }
        public void showMoreRechargeList(List<RechargeInfo> list, String nextUrl) { }
        /**
         * Keeps the status passed in; the first load waits for it to become 0.
         */
        public void showEmptyView(int status) { empty = status; }
        public void showErrorView(int status) { }
        public void showLoadingView() { }
        public void attachRequest(IRequest request) { }
        public void detachRequest(IRequest request) { }
    }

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
    public void recordsComeFromWhatTheServerKeeps() throws Exception {
        Screen screen = new Screen();
        ConsumeListPresenterImpl consume = new ConsumeListPresenterImpl();
        consume.attachView(screen);
        // Loaded before anything is bought, so the server has no trades and the test expects the
        // presenter to report an empty view with status 0.
        consume.initConsumeList(false);
        SignedInUser.await(() -> screen.empty == 0);

        mServer.buy(QQ, "qq-openid", "b1002", "b1002c03", 30);
        mServer.recharge(QQ, "qq-openid", 1000);
        // The same presenter loads again after the seeding, and this second result fills trades.
        consume.initConsumeList(false);
        PaymentListPresenterImpl payment = new PaymentListPresenterImpl();
        payment.attachView(screen);
        payment.initPaymentList(false);
        RechargeListPresenterImpl recharge = new RechargeListPresenterImpl();
        recharge.attachView(screen);
        recharge.initRechargeList();
        // Three requests run at once, and the wait ends only when all three lists have arrived.
        SignedInUser.await(() -> screen.trades != null && screen.books != null && screen.recharges != null);

        // One buy of 30 for b1002 gives one trade and one bought book, and the single recharge of
        // 1000 appears as the first recharge entry.
        assertEquals(1, screen.trades.size());
        assertEquals("b1002", screen.trades.get(0).bookUid);
        assertEquals(30, screen.trades.get(0).money);
        assertEquals(1, screen.totalBooks);
        assertEquals("b1002", screen.books.get(0).bookUid);
        assertNotNull(screen.books.get(0).getTitle());
        assertEquals(1000, screen.recharges.get(0).money);
    }

}
