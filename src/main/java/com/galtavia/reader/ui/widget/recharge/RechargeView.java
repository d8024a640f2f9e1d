/*
 * A panel listing recharge options that were cached in settings as JSON. It lets the user pick
 * Alipay or WeChat and, when an option is tapped, asks the server for order parameters and starts
 * the matching payment SDK. The constructor parses the cache into mList, and onFinishInflate hands
 * that list to an OrderAdapter shown in a three-column grid. A tap builds an OrderPostInfo,
 * getOrderInfo posts it, and the outcome goes to the optional OnRechargeListener plus a
 * RechargeEvent on the transaction bus. The chosen pay method is held only as the selected state
 * of the two pay views, where 1 means Alipay and 2 means WeChat.
 */
package com.galtavia.reader.ui.widget.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.pay.EasyPayment;
import com.easy.pay.base.IPaymentCallBack;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ItemPopwindowRechargeBinding;
import com.galtavia.reader.framework.WXPaymentConfig;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaPostRequest;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.NTLog;
import com.galtavia.reader.framework.util.ThemeUtil;
import com.galtavia.reader.model.eventbus.RechargeEvent;
import com.galtavia.reader.model.transformation.payment.OrderPostInfo;
import com.galtavia.reader.model.transformation.payment.RechargeGiftInfo;
import com.galtavia.reader.model.transformation.payment.RechargeItem;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RechargeView extends LinearLayout implements View.OnClickListener {

    /**
     * Optional receiver of selection, order and payment results; every call through it is
     * null-checked except inside addOnRechargeListener.
     */
    private OnRechargeListener mListener;
    private TextView mTitleView;
    private View mAlipay;
    private View mWechat;
    /**
     * Filled once in the constructor, handed to OrderAdapter, and indexed directly by the clicked
     * adapter position.
     */
    private List<RechargeItem> mList = new ArrayList<>();
    // 最后一次点击的时间
    private long mLastClickTime = 0L;

    public RechargeView(Context context) {
        this(context, null);
    }

    public RechargeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initData runs here, before child views exist, so mList is already populated when
     * onFinishInflate builds the adapter.
     */
    public RechargeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    /**
     * Reports pay type 1 at once, matching the Alipay view that initViews preselects; the argument
     * must not be null because it is called straight away, and returning this allows chaining.
     */
    public RechargeView addOnRechargeListener(OnRechargeListener listener) {
        this.mListener = listener;
        listener.onChargeTypeChange(1);
        return this;
    }

    public void removeListener() {
        mListener = null;
    }

    /**
     * True when the cache was empty or its first item failed to parse; a parse failure partway
     * through leaves the earlier items in place.
     */
    public boolean isEmpty(){
        return mList.isEmpty();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Must be called after inflation because it looks up the RecyclerView; it only flags the
     * adapter so view holders created later get themed colors, while items already on screen are
     * left as they are.
     */
    public void setThemeMode() {
        RecyclerView orderRecycler = findViewById(R.id.orders);
        OrderAdapter adapter = (OrderAdapter) orderRecycler.getAdapter();
        adapter.setThemeMode(getContext());
    }

    /**
     * Expects a JSON object holding an "items" array; any exception is printed and swallowed, so
     * the panel simply shows whatever was parsed before it.
     */
    private void initData() {
        String data = BaseSettings.getRechargeData(getContext());
        if (!TextUtils.isEmpty(data)) {
            try {
                Gson gson = new Gson();
                JsonElement element = new JsonParser().parse(data);
                JsonArray jsonArray = element.getAsJsonObject().getAsJsonArray("items");
                for (JsonElement item : jsonArray) {
                    mList.add(gson.fromJson(item, RechargeItem.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recolors the title and then the item views currently attached to the grid.
     */
    public void onThemeChanged(int textColor) {
        mTitleView.setTextColor(textColor);
        changeRecyclerItems();
    }

    private void changeRecyclerItems() {
        RecyclerView rv = findViewById(R.id.orders);
        OrderAdapter adapter = (OrderAdapter) rv.getAdapter();
        // Theme values are recomputed first so that the loop below applies the current theme's
        // colors and border.
        adapter.initThemeValue(getContext());
        final int childCount = rv.getChildCount();
        // Only attached children are visited; holders created afterwards are themed in
        // createBaseViewHolder, and only if setThemeMode was called.
        for (int i = 0; i < childCount; i++) {
            View child = rv.getChildAt(i);
            adapter.changedChildTheme(child);
        }
    }

    private void initViews() {
        mTitleView = findViewById(R.id.rechargeWindow_title);
        mAlipay = findViewById(R.id.alipay);
        // Alipay starts selected, so a tap before any pay-type click orders with payMethod 1.
        mAlipay.setSelected(true);
        mAlipay.setOnClickListener(this);
        mWechat = findViewById(R.id.wechat);
        mWechat.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.orders);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        final OrderAdapter adapter = new OrderAdapter(mList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With mLastClickTime 1000, a tap at 1400 gives 400 and is dropped without
                // updating the time, while a tap at 1600 gives 600 and is accepted. The initial 0
                // lets the first tap through.
                long curTime = Calendar.getInstance().getTimeInMillis();
                // ignore repeated clicks within 500 ms
                if (curTime - mLastClickTime > 500) {
                    mLastClickTime = curTime;
                    RechargeItem item = mList.get(position);
                    OrderPostInfo info = new OrderPostInfo();
                    info.itemId = item.id;
                    info.giftInfos = item.getGiftInfos();
                    // The pay method is read from whichever pay view is selected, so onClick below
                    // must keep exactly one of them selected.
                    if (mAlipay.isSelected()) {
                        info.payMethod = 1;
                    } else {
                        info.payMethod = 2;
                    }
                    // The order request is asynchronous, so onChargeItemClick fires right after it
                    // is sent, before any server or payment result.
                    getOrderInfo(info, item);
                    if (mListener != null) {
                        mListener.onChargeItemClick(item);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        // Only the two pay views register this listener; each branch flips both selected flags and
        // reports the same code that ends up in payMethod.
        switch (v.getId()) {
            case R.id.alipay:
                mAlipay.setSelected(true);
                mWechat.setSelected(false);
                if (mListener != null) {
                    mListener.onChargeTypeChange(1);
                }
                break;
            case R.id.wechat:
                mAlipay.setSelected(false);
                mWechat.setSelected(true);
                if (mListener != null) {
                    mListener.onChargeTypeChange(2);
                }
                break;
        }
    }


    /**
     * Requests order parameters from the server, then hands them to the Alipay or WeChat SDK based
     * on info.payMethod (1 = Alipay, anything else = WeChat). The tapped item is passed through
     * to onChargeComplete with its gifts: a red packet (giftType 2) and role coupons (giftType 3).
     */
    private void getOrderInfo(final OrderPostInfo info, final RechargeItem item) {
        new GaltaviaPostRequest<>().getOrderInfo(info)
                .converter(new BaseConverter<ResponseEntity, String[]>() {
                    @Override
                    public String[] convert(ResponseEntity responseEntity) {
                        JsonElement orderInfo = responseEntity.getData();
                        // The array order matters: onSucceed reads index 0 as the SDK order string
                        // and index 1 as the trade number.
                        return new String[]{getAsString(orderInfo, "params"), getAsString(orderInfo, "tradeNo")};
                    }
                }).callBack(new BaseCallBack<String[]>() {
            @Override
            public void onSucceed(final String[] order) {
                final String orderParams = order[0];
                final String tradeNo = order[1];
                // Gifts are looked up before paying so the success callbacks can pass them on;
                // either may be null if the item has no gift of that type.
                final RechargeGiftInfo giftInfo = getGiftInfo(item, 2);
                final RechargeGiftInfo couponGiftInfo = getGiftInfo(item, 3);

                if (info.payMethod == 1) {
                    // The cast requires this view to be hosted in an Activity context, or a
                    // ClassCastException is thrown.
                    EasyPayment.getInstance().createAliPayment(((Activity) getContext())).forOrder(orderParams)
                            .doPay(new IPaymentCallBack() {
                                @Override
                                public void onSuccess() {
                                    // The RechargeEvent is posted whether or not a listener is set,
                                    // so other screens learn of a completed payment independently
                                    // of this view's listener.
                                    EventBusUtil.getTransactionBus().post(new RechargeEvent(tradeNo));
                                    if (mListener != null) {
                                        // A successful payment reports errorCode -1 together with
                                        // both gifts.
                                        mListener.onChargeComplete(true, info.payMethod, -1, item, giftInfo, couponGiftInfo);
                                    }
                                }

                                @Override
                                public void onFail(int code, Object object) {
                                    if (mListener != null) {
                                        // Failures pass the SDK's code and null gifts, so the
                                        // listener gets gifts only on success.
                                        mListener.onChargeComplete(false, info.payMethod, code, item, null, null);
                                    }
                                    NTLog.d("RechargePopWindow", "Ali pay fail code:" + code + ",detail:" + object);
                                }
                            });
                } else {
                    // The WeChat path mirrors the Alipay one, except that the SDK is built with a
                    // WXPaymentConfig.
                    EasyPayment.getInstance().createWXPayment(((Activity) getContext()),new WXPaymentConfig())
                            .forOrder(orderParams).doPay(new IPaymentCallBack() {
                        @Override
                        public void onSuccess() {
                            EventBusUtil.getTransactionBus().post(new RechargeEvent(tradeNo));
                            if (mListener != null) {
                                mListener.onChargeComplete(true, info.payMethod, -1, item, giftInfo, couponGiftInfo);
                            }
                        }

                        @Override
                        public void onFail(int code, Object object) {
                            if (mListener != null) {
                                mListener.onChargeComplete(false, info.payMethod, code, item, null, null);
                            }
                            // The detail text stays null unless the SDK failure object is a WeChat
                            // BaseResp, whose errCode and errStr are then logged.
                            String detail = null;
                            if (object != null && object instanceof BaseResp) {
                                BaseResp br = (BaseResp) object;
                                detail = "code:" + br.errCode + ",str:" + br.errStr;
                            }

                            NTLog.d("RechargePopWindow", "weichat pay fail code:" + code + ",detail:" + detail);
                        }
                    });
                }
            }

            @Override
            public void onError(ResponseError error) {
                NTLog.d("RechargePopWindow", "fetch payment info error");
                // A failed order request starts no payment SDK; the listener is told through
                // onOrderFailed instead of onChargeComplete.
                if (mListener != null) {
                    mListener.onOrderFailed(1);
                }
            }
        });
    }

    /**
     * Returns the first gift whose type matches, or null when the gift list is null or has no
     * match; for types [3, 2] and giftType 2 it returns the second entry.
     */
    private static RechargeGiftInfo getGiftInfo(RechargeItem item, int giftType) {
        if (item.getGiftInfos() != null) {
            for (RechargeGiftInfo giftInfo : item.getGiftInfos()) {
                if (giftInfo.getGiftType() == giftType) {
                    return giftInfo;
                }
            }
        }
        return null;
    }

    private static class OrderAdapter extends DataBindingQuickAdapter<RechargeItem, DataBindingViewHolder> {

        /**
         * Set only by initThemeValue; until then they are null and 0, which changedChildTheme
         * would apply as-is.
         */
        private Drawable borderDrawable;
        private int titleColor, summaryColor;
        /**
         * Once set by setThemeMode it is never cleared, so every later holder is themed at
         * creation.
         */
        private boolean isThemeMode;

        OrderAdapter(@Nullable List<RechargeItem> data) {
            super(R.layout.item_popwindow_recharge, data);
        }

        public void setThemeMode(Context context) {
            isThemeMode = true;
            initThemeValue(context);
        }

        public void initThemeValue(Context context) {
            Resources.Theme theme = context.getTheme();
            Resources res = context.getResources();
            TypedValue typedValue = new TypedValue();
            float radius = res.getDimension(R.dimen.galtavia_dp_9);
            // Converts 0.5 dp to pixels and truncates: at density 3.0 this gives 1.5, so 1 px, and
            // at density 1.0 it gives 0.5, so 0 px and no visible stroke.
            int borderWidth = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, context.getResources().getDisplayMetrics()));
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(radius);
            // One drawable instance is built and set as the background of every item view.
            drawable.setStroke(borderWidth, ThemeUtil.getThemeColor(res, theme, typedValue, R.attr.colorRechargeWindowItemBorder));
            borderDrawable = drawable;
            titleColor = ThemeUtil.getThemeColor(res, theme, typedValue, R.attr.colorTitleText);
            summaryColor = ThemeUtil.getThemeColor(res, theme, typedValue, R.attr.colorSummaryText);
        }

        @Override
        protected DataBindingViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
            // Without theme mode the item keeps the colors from its layout; with it, the cached
            // theme values are applied once here.
            DataBindingViewHolder viewHolder = super.createBaseViewHolder(parent, layoutResId);
            if (isThemeMode) {
                changedChildTheme(viewHolder.itemView);
            }
            return viewHolder;
        }

        public void changedChildTheme(View itemView) {
            // Expects the item layout to contain recharge_item_view, recharge_title and
            // recharge_des.
            itemView.findViewById(R.id.recharge_item_view).setBackgroundDrawable(borderDrawable);

            TextView titleView = itemView.findViewById(R.id.recharge_title);
            TextView desView = itemView.findViewById(R.id.recharge_des);
            titleView.setTextColor(titleColor);
            desView.setTextColor(summaryColor);
        }


        @Override
        protected void convert(DataBindingViewHolder helper, RechargeItem item) {
            ItemPopwindowRechargeBinding binding =
                    ((ItemPopwindowRechargeBinding) helper.getBinding());
            binding.rechargeTitle.setText(item.title);
            Context context = binding.rechargeDes.getContext();
            // The amount shown is item.originalMoney divided by 100 and formatted into the
            // user_info_recharge_pop_money string.
            binding.rechargeDes.setText(context.getResources()
                    .getString(R.string.user_info_recharge_pop_money, item.originalMoney / 100));
            // Binding now makes the new text visible in the current layout pass instead of on the
            // next frame.
            binding.executePendingBindings();
        }
    }

    /**
     * Results use payType 1 for Alipay and 2 for WeChat. errorCode is -1 on success and the SDK's
     * code on failure.
     */
    public interface OnRechargeListener {
        void onChargeComplete(boolean isSucceed, int payType, int errorCode, RechargeItem item,
                              RechargeGiftInfo giftInfo, RechargeGiftInfo couponGiftInfo);

        void onChargeTypeChange(int payType);

        void onChargeItemClick(RechargeItem chargeItem);

        void onOrderFailed(int payType);
    }

}
