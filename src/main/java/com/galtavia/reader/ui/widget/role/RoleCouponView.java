/*
 * Vertical list of role-coupon offers parsed from the JSON saved in BaseSettings, one data-bound
 * row per offer, built once in the constructor. Each row reports clicks to the listener and, when
 * the account balance covers the price, buys the coupons with a GET request. On success the local
 * balance and coupon count are updated, a payment event is posted and the affordable flags are
 * computed again from the balance; the listener learns the outcome either way. The offer list and
 * the colour module are shared by all rows.
 */
package com.galtavia.reader.ui.widget.role;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ItemPopwindowRoleCouponBinding;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.ThemeUtil;
import com.galtavia.reader.model.eventbus.book.PaymentEvent;
import com.galtavia.reader.model.transformation.payment.RoleCouponItem;
import com.galtavia.reader.ui.viewmodel.role.RoleCouponItemColorModule;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 角色券兑换: 列出角色券档位 (BaseSettings 中保存的道具数据), 余额够时点击用余额兑换
 */
public class RoleCouponView extends LinearLayout {

    public interface OnRoleClickListener {
        void onItemClick(RoleCouponItem item);

        /**
         * 兑换结束, isSuccess 为是否兑换成功
         */
        void onComplete(boolean isSuccess, RoleCouponItem item);
    }

    private final List<RoleCouponItem> mList = new ArrayList<>();
    private final List<ItemPopwindowRoleCouponBinding> mBindings = new ArrayList<>();
    /**
     * One colour module is bound to every row.
     */
    private final RoleCouponItemColorModule mColorModule = new RoleCouponItemColorModule();
    private OnRoleClickListener mListener;

    public RoleCouponView(Context context) {
        this(context, null);
    }

    public RoleCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Default colours are set before the rows are bound; setThemeMode later replaces the title
        // and summary colours.
        mColorModule.setTitleColor(getResources().getColor(R.color.color_444444))
                .setSummaryColor(getResources().getColor(R.color.color_999999))
                .setUnClickColor(getResources().getColor(R.color.color_DCDCDC));
        // Offers must be parsed before the loop, which builds rows only for what initData found;
        // an empty or unreadable setting gives no rows.
        initData();
        for (final RoleCouponItem item : mList) {
            ItemPopwindowRoleCouponBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                    R.layout.item_popwindow_role_coupon, this, true);
            binding.setItem(item);
            binding.setColorModule(mColorModule);
            binding.getRoot().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears every click, even on an offer the balance cannot cover;
                    // the purchase starts only when the flag is set.
                    if (mListener != null) {
                        mListener.onItemClick(item);
                    }
                    if (item.getIsEnough().get()) {
                        exchange(item);
                    }
                }
            });
            mBindings.add(binding);
        }
        // Flags are computed after the rows are bound, from the balance at construction time.
        onAccountBalanceChanged();
    }

    /**
     * 道具数据: 带 "items" 数组的对象
     */
    private void initData() {
        String data = BaseSettings.getRoleCouponData(getContext());
        if (!TextUtils.isEmpty(data)) {
            try {
                Gson gson = new Gson();
                // A failure part-way through is caught and printed, and the offers parsed before
                // it are kept.
                JsonArray jsonArray = new JsonParser().parse(data).getAsJsonObject().getAsJsonArray("items");
                for (JsonElement item : jsonArray) {
                    mList.add(gson.fromJson(item, RoleCouponItem.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addOnRoleClickListener(OnRoleClickListener listener) {
        mListener = listener;
    }

    /**
     * 阅读器中按阅读主题着色
     */
    public void setThemeMode() {
        TypedValue value = new TypedValue();
        // One TypedValue is reused for both lookups.
        mColorModule.setTitleColor(ThemeUtil.getThemeColor(getResources(), getContext().getTheme(), value, R.attr.colorRoleText))
                .setSummaryColor(ThemeUtil.getThemeColor(getResources(), getContext().getTheme(), value, R.attr.colorSummaryText));
    }

    /**
     * 余额变化后, 重新标出余额够兑换的档位
     */
    public void onAccountBalanceChanged() {
        long balance = AccountController.getBalance();
        for (RoleCouponItem item : mList) {
            // Example: a balance of 300 marks prices 100 and 300 as enough and 500 as not.
            item.getIsEnough().set(balance >= item.getPrice());
        }
    }

    private void exchange(final RoleCouponItem item) {
        // A new random UUID goes with each request, so no two purchases share an id.
        new GaltaviaGetRequest<Boolean>()
                .buyRoleCoupon(UUID.randomUUID().toString(), item.getPrice(), item.getNumber())
                .converter(new BaseConverter<ResponseEntity, Boolean>() {
                    @Override
                    public Boolean convert(ResponseEntity responseEntity) {
                        // The response body is not read: conversion always yields true.
                        return Boolean.TRUE;
                    }
                }).callBack(new BaseCallBack<Boolean>() {
            @Override
            public void onSucceed(Boolean result) {
                // Balance and coupons are updated locally from the offer, not read back: balance
                // 300, price 100 and number 2 leave 200 and two more coupons.
                AccountController.updateBalance(AccountController.getBalance() - item.getPrice());
                AccountController.updateRoleCoupon(AccountController.getRoleCoupon() + item.getNumber());
                EventBusUtil.getTransactionBus().post(new PaymentEvent(0));
                // Rows are marked again after the spend, before the listener is told.
                onAccountBalanceChanged();
                if (mListener != null) {
                    mListener.onComplete(true, item);
                }
            }

            @Override
            public void onError(ResponseError error) {
                if (mListener != null) {
                    // On error the balance and coupon count stay as they were.
                    mListener.onComplete(false, item);
                }
            }
        });
    }
}
