package com.game.sdk.pay;

import android.content.Context;
import android.os.Bundle;

import com.game.sdk.ui.ChargeActivity;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

/**
 * 现在支付（iPaynow）：下单取得签名后的订单串，交给现在支付插件，
 * 结果由 ChargeActivity.onIpaynowTransResult 回调
 */
public class NowPay {

    public NowPay(final Context context, final Bundle bundle) {
        PayOrder.place(context, bundle, new PayOrder.OnOrder() {
            @Override
            public void pay(String data) {
                ChargeActivity.isnowpay = "1";
                ChargeActivity.nowpayCode = bundle.getString("key");
                IpaynowPlugin.getInstance().init(context).setCallResultReceiver((ReceivePayResult) context).pay(data);
            }
        });
    }
}
