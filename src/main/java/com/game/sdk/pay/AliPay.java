package com.game.sdk.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * 支付宝 H5 支付：下单后在不可见的 H5PayDialog 中打开支付宝收银台（页面会拉起支付宝），
 * 回到充值页时 ChargeActivity.onResume 向回调地址查询订单结果
 */
public class AliPay {

    public AliPay(final Context context, Bundle bundle) {
        PayOrder.place(context, bundle, new PayOrder.OnOrder() {
            @Override
            public void pay(String data) {
                H5PayDialog h5payDialog = new H5PayDialog(context, data);
                WindowManager.LayoutParams params = h5payDialog.getWindow().getAttributes();
                params.width = 10;
                params.height = 10;
                h5payDialog.getWindow().setAttributes(params);
                h5payDialog.show();
            }
        });
    }
}
