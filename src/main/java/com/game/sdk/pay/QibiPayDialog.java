package com.game.sdk.pay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.util.Constants;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

/**
 * 奇币支付密码对话框：显示本次扣除的奇币数，输入支付密码后发起奇币支付
 */
public class QibiPayDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Bundle bundle;
    private View ivClose;
    private EditText etPassword;
    private Button btnPay;
    private TextView tvText;
    private TextView tvCharge;
    private TextView tvNum;

    public QibiPayDialog(Context context, int theme, Bundle bundle) {
        super(context, theme);
        this.mContext = context;
        this.bundle = bundle;
        setContentView(context.getResources().getIdentifier("dialog_qibi_pay_layout", "layout", context.getPackageName()));
        setCanceledOnTouchOutside(false);
        initWidget();
    }

    private void initWidget() {
        ivClose = findViewById(MResource.getIdByName(mContext, "id", "iv_close_qibipay_dialog"));
        etPassword = (EditText) findViewById(MResource.getIdByName(mContext, "id", "qibi_password"));
        btnPay = (Button) findViewById(MResource.getIdByName(mContext, "id", "btn_qibi_pay"));
        tvText = (TextView) findViewById(MResource.getIdByName(mContext, "id", "tv_qibi_pay_text"));
        tvCharge = (TextView) findViewById(MResource.getIdByName(mContext, "id", "tv_qibi_pay_text_charge"));
        tvNum = (TextView) findViewById(MResource.getIdByName(mContext, "id", "tv_qibi_num"));
        tvNum.setText(QibiPay.chargeQibi(bundle) + "奇币");
        tvCharge.setText(mContext.getResources().getIdentifier("bzsdk_qibi_pay_charge", "string", mContext.getPackageName()));
        if (Util.isSwChannel()) {
            btnPay.setTextColor(Color.parseColor("#333333"));
            btnPay.setBackgroundResource(mContext.getResources().getIdentifier("shape_corner_20dp_yellow_sel", "drawable", mContext.getPackageName()));
        } else {
            btnPay.setTextColor(Color.parseColor("#FFFFFF"));
            btnPay.setBackgroundResource(mContext.getResources().getIdentifier("shape_corner_20dp_green_sel", "drawable", mContext.getPackageName()));
        }
        ivClose.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        tvCharge.setOnClickListener(this);
    }

    /**
     * 支付失败（如密码错误）时显示原因，对话框保留以便重新输入
     */
    void showError(String msg) {
        tvText.setText(msg);
        tvText.setTextColor(Color.parseColor("#FF3333"));
        etPassword.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v == ivClose) {
            dismiss();
        } else if (v == tvCharge) {
            Util.toFloatWebActivity(mContext, "奇币充值", Constants.URL_Chong_Zhi);
        } else if (v == btnPay) {
            String password = etPassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showError("请输入支付密码");
                return;
            }
            bundle.putString("password", password);
            new QibiPay(mContext, bundle, this);
        }
    }
}
