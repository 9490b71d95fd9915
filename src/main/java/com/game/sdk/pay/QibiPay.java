package com.game.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;

import java.util.Map;

/**
 * 奇币支付：以平台币扣款下单。设置过支付密码时由 QibiPayDialog 输入密码后发起（bundle 中带 "password"），
 * 密码错误等失败信息交回对话框显示
 */
public class QibiPay {
    private Context mContext;
    private Bundle bundle;
    private QibiPayDialog dialog;
    private ProgressDialog progressDialog;

    public QibiPay(Context context, Bundle bundle) {
        this(context, bundle, null);
    }

    QibiPay(Context context, Bundle bundle, QibiPayDialog dialog) {
        this.mContext = context;
        this.bundle = bundle;
        this.dialog = dialog;
        payQibi();
    }

    /**
     * 本次需要支付的奇币数：开启折扣时为折扣后的奇币数，否则为减去代金券后的金额换算的奇币数
     */
    static float chargeQibi(Bundle bundle) {
        if (bundle.getBoolean(Constants.IS_OPEN_DISCOUNT)) {
            return bundle.getFloat(Constants.DISCOUNT_AMOUT_TTB);
        }
        int money = bundle.getInt("money", 0);
        money = (TTWAppService.voucherMoney != 0) ? ((money >= TTWAppService.voucherMoney) ? (money - TTWAppService.voucherMoney) : 0) : money;
        return money * TTWAppService.ttbrate;
    }

    private void payQibi() {
        progressDialog = ProgressDialog.show(mContext, "", "支付中...");
        progressDialog.setCanceledOnTouchOutside(true);
        Map<String, Object> params = PayOrder.params(mContext, bundle);
        if (dialog != null && !TextUtils.isEmpty(bundle.getString("password"))) {
            params.put("password", bundle.getString("password"));
        }
        OkhttpRequestUtil.post(mContext, ServiceInterface.getGamePayOrder, params, new TCallback<GamePayResult>(mContext, GamePayResult.class) {

            @Override
            public void onSuccess(GamePayResult response, int id) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                TTWAppService.ttb = TTWAppService.ttb - chargeQibi(bundle);
                PaymentCallbackInfo pci = new PaymentCallbackInfo();
                pci.money = bundle.getInt("money", 0);
                pci.msg = "支付成功";
                if (ChargeActivity.paymentListener != null) {
                    ChargeActivity.paymentListener.paymentSuccess(pci);
                }
                ((Activity) mContext).finish();
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (dialog != null) {
                    dialog.showError(errorMsg);
                } else {
                    Util.toastText(mContext, "" + errorMsg);
                }
            }
        });
    }
}
