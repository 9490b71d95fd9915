package com.game.sdk.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.game.sdk.domain.GamePayResult;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

/**
 * 现在支付（iPaynow）：下单取得签名后的订单串，交给现在支付插件，
 * 结果由 ChargeActivity.onIpaynowTransResult 回调
 */
public class NowPay {
    private Context mContext;
    private Bundle bundle;
    private ProgressDialog progressDialog;

    public NowPay(Context context, Bundle bundle) {
        this.mContext = context;
        this.bundle = bundle;
        payNow();
    }

    private void payNow() {
        progressDialog = ProgressDialog.show(mContext, "", "加载中...");
        progressDialog.setCanceledOnTouchOutside(true);
        OkhttpRequestUtil.post(mContext, ServiceInterface.getGamePayOrder, PayOrder.params(mContext, bundle), new TCallback<GamePayResult>(mContext, GamePayResult.class) {

            @Override
            public void onSuccess(GamePayResult response, int id) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (PayOrder.paidInFull(mContext, response)) {
                    return;
                }
                ChargeActivity.isnowpay = "1";
                ChargeActivity.nowpayCode = bundle.getString("key");
                IpaynowPlugin.getInstance().init(mContext).setCallResultReceiver((ReceivePayResult) mContext).pay(response.getData());
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Util.toastText(mContext, "" + errorMsg);
            }
        });
    }
}
