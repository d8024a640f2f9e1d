package com.galtavia.reader.ui.activity.book;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.cydanex.commonreader.view.ReadBookView;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.SignedInUser;
import com.galtavia.reader.databinding.LayoutPayViewBinding;
import com.galtavia.reader.framework.database.manager.PurchaseDBManager;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.converter.BalanceConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.model.transformation.user.BalanceItem;
import com.galtavia.reader.ui.GaltaviaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * A paid chapter bought from the reader's pay view: the server hands out the chapter's key only
 * once it is paid, so the key is fetched again and the chapter opens with its text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BookReadBuyTest {

    @Test
    @SuppressWarnings("unchecked")
    public void boughtChapterOpensWithItsText() throws Exception {
        ReaderHost host = new ReaderHost();
        // A user of a sign-in channel, auto-buy off, with the balance the app fetches (the server gives a new user 30).
        AccountController.loginAccount(SignedInUser.signIn(6, "reader-buy", "reader-buy-token"));
        AccountController.updateAutoPurchase(false);
        List<BalanceItem>[] items = new List[1];
        new GaltaviaGetRequest<List<BalanceItem>>().getBalance(-1).converter(new BalanceConverter())
                .callBack(new BaseCallBack<List<BalanceItem>>() {
                    @Override
                    public void onSucceed(List<BalanceItem> data) {
                        items[0] = data;
                    }

                    @Override
                    public void onError(ResponseError error) {
                    }
                });
        SignedInUser.await(() -> items[0] != null);
        AccountController.updateBalanceInfo(items[0]);

        // Chapter 4 (20) is neither bought nor unlocked by collecting the book: the pay view offers to buy it.
        BookReadActivity activity = host.open("b1002", "b1002c04");
        ReadBookView view = activity.getBookView();
        host.pump(20000, () -> activity.findViewById(R.id.pay_view) != null && activity.findViewById(R.id.pay_view).isShown());
        host.pump(2000, () -> false);
        LayoutPayViewBinding pay = DataBindingUtil.getBinding(activity.findViewById(R.id.pay_view));
        assertEquals(activity.getString(R.string.activity_read_pay_buy_now), pay.buyBtn.getText().toString());
        assertNotEquals(-1000, view.getCurrentChapterType());

        pay.buyBtn.performClick();
        host.pump(20000, () -> view.getCurrentChapterType() == -1000);

        assertTrue(PurchaseDBManager.INSTANCE.getPurchasedChapterList(AccountController.getUserId(), "b1002").contains("b1002c04"));
        assertEquals(10, AccountController.getTotalBalance());
        assertFalse(activity.findViewById(R.id.pay_view).isShown());
        assertEquals("b1002c04", view.getCurrentChapterId());
        assertEquals(-1000, view.getCurrentChapterType());
    }
}
