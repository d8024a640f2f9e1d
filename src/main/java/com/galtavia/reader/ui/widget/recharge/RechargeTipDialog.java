/*
 * Dialog showing the gift granted with a recharge: its amount and valid days are formatted into
 * two text views when the dialog is created, and the OK button or a touch outside closes it.
 */
package com.galtavia.reader.ui.widget.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.model.transformation.payment.RechargeGiftInfo;

/**
 * 充值成功后的赠品提示：送出的红包金额与有效天数
 */
public class RechargeTipDialog extends Dialog implements View.OnClickListener {

    private final RechargeGiftInfo mGiftInfo;

    public RechargeTipDialog(Activity activity, RechargeGiftInfo giftInfo) {
        super(activity, R.style.base_dialog);
        mGiftInfo = giftInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recharge_tip);
        TextView amountView = findViewById(R.id.recharge_tip_amount);
        TextView validView = findViewById(R.id.recharge_tip_valid);
        // The gift info is read only here, so the one passed to the constructor is what gets
        // shown; each value fills the format argument of its string resource.
        amountView.setText(getContext().getString(R.string.pay_recharge_tip_amount, mGiftInfo.getAmount()));
        validView.setText(getContext().getString(R.string.pay_recharge_tip_valid, mGiftInfo.getValidDay()));
        findViewById(R.id.recharge_tip_ok).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
