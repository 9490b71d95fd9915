package com.game.sdk.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.game.sdk.TTWAppService;
import com.game.sdk.floatwindow.FloatWebActivity;

/**
 * H5 收银台支付（支付方式 clent_flag 为 "1"）：下单后在网页中完成支付，
 * 回到充值页时 ChargeActivity.onResume 向回调地址查询订单结果
 */
public class H5Pay {

    public H5Pay(final Context context, Bundle bundle) {
        PayOrder.place(context, bundle, new PayOrder.OnOrder() {
            @Override
            public void pay(String data) {
                TTWAppService.isClientPay = true;
                Intent intent_view = new Intent(context, FloatWebActivity.class);
                intent_view.putExtra("url", data);
                intent_view.putExtra("title", "充值中心");
                context.startActivity(intent_view);
            }
        });
    }
}
