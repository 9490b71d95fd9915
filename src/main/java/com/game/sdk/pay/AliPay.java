package com.game.sdk.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.game.sdk.domain.GamePayResult;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;

/**
 * 支付宝 H5 支付：下单后在不可见的 H5PayDialog 中打开支付宝收银台（页面会拉起支付宝），
 * 回到充值页时 ChargeActivity.onResume 向回调地址查询订单结果
 */
public class AliPay {
    private Context mContext;
    private Bundle bundle;
    private ProgressDialog progressDialog;

    public AliPay(Context context, Bundle bundle) {
        this.mContext = context;
        this.bundle = bundle;
        payAli();
    }

    private void payAli() {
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
                H5PayDialog h5payDialog = new H5PayDialog(mContext, response.getData());
                WindowManager.LayoutParams params = h5payDialog.getWindow().getAttributes();
                params.width = 10;
                params.height = 10;
                h5payDialog.getWindow().setAttributes(params);
                h5payDialog.show();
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
