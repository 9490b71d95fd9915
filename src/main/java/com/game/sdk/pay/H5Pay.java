package com.game.sdk.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;

/**
 * H5 收银台支付（支付方式 clent_flag 为 "1"）：下单后在网页中完成支付，
 * 回到充值页时 ChargeActivity.onResume 向回调地址查询订单结果
 */
public class H5Pay {
    private Context mContext;
    private Bundle bundle;
    private ProgressDialog progressDialog;

    public H5Pay(Context context, Bundle bundle) {
        this.mContext = context;
        this.bundle = bundle;
        payH5();
    }

    private void payH5() {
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
                TTWAppService.isClientPay = true;
                Intent intent_view = new Intent(mContext, FloatWebActivity.class);
                intent_view.putExtra("url", response.getData());
                intent_view.putExtra("title", "充值中心");
                mContext.startActivity(intent_view);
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
