/*
 * Turns the wallet model's cached balance, role coupon count and red-packet data into styled text
 * held in observable fields for data binding. The constructor fills the fields from the model's
 * current values straight away, and unless told the balance is already fresh it starts a network
 * refresh. A successful refresh stores the result in the model and redraws every field. A
 * RechargeEvent redraws and refetches, while a PaymentEvent only redraws. The owner must call
 * onDestroy to cancel a pending request and to undo the event-bus registration made in the
 * constructor.
 */
package com.galtavia.reader.ui.viewmodel;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.cydanex.network.model.IRequest;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.model.WalletModel;
import com.galtavia.reader.model.eventbus.RechargeEvent;
import com.galtavia.reader.model.eventbus.book.PaymentEvent;
import com.galtavia.reader.model.transformation.user.BalanceItem;
import com.galtavia.reader.ui.activity.ConsumeListActivity;
import com.galtavia.reader.ui.activity.RechargeListActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletViewModel {
    public final ObservableField<CharSequence> balanceText = new ObservableField<>("");
    public final ObservableField<CharSequence> redPacketText = new ObservableField<>("");
    public final ObservableInt roleCouponCount = new ObservableInt(0);
    public final ObservableBoolean showPop = new ObservableBoolean(false);

    private WalletModel mModel;
    private String balanceFormat;
    private String redPacketFormat;
    private String nearPacketFormat;
    private int balanceColor;
    private int redPacketColor;
    /**
     * Holds the in-flight balance request, or null when none is pending; both callbacks clear it,
     * so onDestroy cancels only a live request.
     */
    private IRequest mRequest;

    /**
     * When hasGetLastBalance is true, no network request is made and the fields show only what the
     * model already holds.
     */
    public WalletViewModel(Context context, boolean hasGetLastBalance) {
        EventBusUtil.register(this);

        mModel = new WalletModel();

        balanceFormat = context.getString(R.string.user_info_wallet_unit);
        redPacketFormat = context.getString(R.string.user_info_red_packet_tip);
        nearPacketFormat = context.getString(R.string.user_info_near_red_packet_tip);

        balanceColor = context.getResources().getColor(R.color.text_color_666666);
        redPacketColor = context.getResources().getColor(R.color.color_FF8579);

        // Shows the cached values before any network result arrives, so the fields are filled even
        // when no refresh runs.
        updateAccountAmount();
        if (!hasGetLastBalance) {
            refreshBalance();
        }
    }

    /**
     * Cancels a balance request that is still pending, then stops event delivery to this instance.
     */
    public void onDestroy() {
        if (mRequest != null) {
            mRequest.cancel();
        }
        EventBusUtil.unregister(this);
    }

    private void updateAccountAmount() {
        float balance = mModel.getBalance();
        roleCouponCount.set(mModel.getRoleCoupon());
        // The whole formatted balance is bold, and its last three characters are shrunk to 20%
        // size and drawn in balanceColor.
        SpannableString spanStr = new SpannableString(String.format(balanceFormat, balance));
        spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new RelativeSizeSpan(0.2f), spanStr.length()-3, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(
                new ForegroundColorSpan(balanceColor), spanStr.length()-3, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        balanceText.set(spanStr);

        // A red-packet amount of zero clears the line. Otherwise the second part is colored from
        // the end of str1 to the end of the text; for example, lengths 10 and 8 give a span of 10
        // to 18.
        if (mModel.getRedPacket() != 0) {
            String str1 = String.format(redPacketFormat, mModel.getRedPacketAsFormat());
            String str2 = String.format(nearPacketFormat, mModel.getNearRedPacketTime()
                    , mModel.getNearRedPacketAsFormat());

            SpannableString spanStr2 = new SpannableString(str1 + str2);
            spanStr2.setSpan(new ForegroundColorSpan(redPacketColor),
                    str1.length(), str1.length() + str2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            redPacketText.set(spanStr2);
        } else {
            redPacketText.set("");
        }
    }

    /**
     * Redraws from the model at once, then requests the balance again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RechargeEvent event) {
        updateAccountAmount();
        refreshBalance();
    }

    /**
     * Redraws only from the model's current values; no network request is made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentEvent event) {
        updateAccountAmount();
    }

    public void gotoRechargeList(View v) {
        StatisUtil.trackEvent("c-16");
        RechargeListActivity.start(v.getContext());
    }

    public void gotoConsumeList(View v) {
        StatisUtil.trackEvent("c-17");
        ConsumeListActivity.start(v.getContext());
    }

    /**
     * Each call flips the popup flag, so a second tap hides the popup again.
     */
    public void showRechargePop(View v) {
        showPop.set(!showPop.get());
    }

    /**
     * Each call stores the new request in mRequest. On error nothing is redrawn, so the fields
     * keep their last values.
     */
    private void refreshBalance() {
        mRequest = mModel.doUpdateBalance(new BaseCallBack<List<BalanceItem>>() {
            @Override
            public void onSucceed(List<BalanceItem> balanceItemList) {
                mModel.updateBalanceInfo(balanceItemList);
                updateAccountAmount();
                mRequest = null;
            }

            @Override
            public void onError(ResponseError error) {
                mRequest = null;
            }
        });
    }
}
