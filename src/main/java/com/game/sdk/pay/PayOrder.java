package com.game.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 下单参数（getGamePayOrder）：与 H5PayWeixin 相同的一组字段，供支付宝、现在支付、奇币、H5 支付共用
 */
class PayOrder {

    /**
     * 下单成功、仍需支付时，拿服务器返回的数据（收银台地址或订单串）继续支付
     */
    interface OnOrder {
        void pay(String data);
    }

    /**
     * 支付宝、现在支付、H5 支付共用的下单：显示加载框，全部金额已抵扣时直接结束，失败时提示
     */
    static void place(final Context mContext, Bundle bundle, final OnOrder onOrder) {
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "加载中...");
        progressDialog.setCanceledOnTouchOutside(true);
        OkhttpRequestUtil.post(mContext, ServiceInterface.getGamePayOrder, params(mContext, bundle), new TCallback<GamePayResult>(mContext, GamePayResult.class) {

            @Override
            public void onSuccess(GamePayResult response, int id) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (paidInFull(mContext, response)) {
                    return;
                }
                onOrder.pay(response.getData());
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

    static Map<String, Object> params(Context mContext, Bundle bundle) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (bundle.getBoolean(Constants.IS_OPEN_DISCOUNT)) {//开启了折扣卡功能
            params.put("discount_id", bundle.getInt(Constants.DISCOUNT_ID));
        }
        params.put("isbeans", bundle.getBoolean(Constants.IS_OPEN_BEANS) ? 1 : 0);
        params.put("order_type", "1");//订单类型
        params.put("pay_type", bundle.getString("key"));
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("appid", TTWAppService.appid);
        params.put("username", UserManager.getInstance(mContext).getUserInfo().username);
        //四位随机数，拼接在时间戳之后
        int random = (new Random().nextInt(9999) % 9000 + 1000);
        TTWAppService.orderid = "" + System.currentTimeMillis() + random;
        params.put("orderid", TTWAppService.orderid);
        params.put("amount", bundle.getInt("money", 0));
        params.put("productname", bundle.getString("productname"));
        params.put("product_desc", bundle.getString("productdesc"));
        params.put("roleid", bundle.getString("roleid"));
        params.put("serverid", bundle.getString("serverid"));
        params.put("attach", bundle.getString("attach"));
        params.put("rolename", bundle.getString("roleName"));
        params.put("servername", bundle.getString("serverName"));
        params.put("imeil", TTWAppService.dm.imeil);
        params.put("agent", TTWAppService.agentid);
        params.put("gid", UserManager.getInstance(mContext).getUserInfo().gid);
        params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
        params.put("nickname", UserManager.getInstance(mContext).getUserInfo().nickname);
        params.put("md5signstr", "");
        //判断是否使用代金券
        if (!TextUtils.isEmpty(TTWAppService.voucherCode)) {
            params.put("code", TTWAppService.voucherCode);
        }
        return params;
    }

    /**
     * 全部金额由代金券或奇豆抵扣时，服务器直接返回 voucherpay / beanspay，支付已完成
     */
    private static boolean paidInFull(Context mContext, GamePayResult response) {
        if ("voucherpay".equals(response.getData()) || "beanspay".equals(response.getData())) {
            PaymentCallbackInfo pci = new PaymentCallbackInfo();
            pci.money = 0;
            pci.msg = "充值成功";
            if (com.game.sdk.ui.ChargeActivity.paymentListener != null) {
                com.game.sdk.ui.ChargeActivity.paymentListener.paymentSuccess(pci);
            }
            ((Activity) mContext).finish();
            return true;
        }
        return false;
    }
}
