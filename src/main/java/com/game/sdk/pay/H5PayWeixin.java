/*
 * Builds a WeChat H5 payment order from the purchase details in a Bundle, posts it to the game
 * pay-order service, and handles the result. Creating the object runs the whole flow at once: the
 * constructor calls initData, which shows a loading dialog, copies the Bundle into fields and
 * calls payH5. The server reply picks one of two branches. A reply of "voucherpay" or "beanspay"
 * means the full amount was covered: success is reported and the Activity is closed. Any other
 * reply string is handed to an H5PayDialog. The generated order id is also written to the shared
 * TTWAppService.orderid.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one payment request; each instance sends exactly one order, from its constructor.
 */
public class H5PayWeixin {
    private Context mContext = null;


    private Bundle bundle = null;

    //角色ID、服务器ID、角色名称、服务器名称、充值金额
    private String roleid;
    private String serverid;
    private String roleName;
    private String serverName;
    private int charge_money;
    //产品名称、产品说明、游戏方服务器回调地址、回调扩展参数

    private String productname;
    private String productdesc;
    private String fcallbackurl;
    private String attach;
    //支付类型
    private String key;
    private String orderID;
    private String callbackurl;
    private boolean isOpenDiscount = false;
    private boolean isOpenBeans = false;
    private int discountId;
    private ProgressDialog progressDialog;

    /**
     * The context is used to show dialogs and, in the voucher branch, is cast to Activity and
     * finished, so it must be an Activity.
     */
    public H5PayWeixin(Context context, Bundle bundle) {
        this.mContext = context;
        this.bundle = bundle;
        initData(bundle);
    }

    /**
     * Shows the loading dialog first, so this must run on the UI thread; both callback branches
     * dismiss it.
     */
    private void initData(Bundle bundle) {
        progressDialog = ProgressDialog.show(mContext, "", "加载中...");
        progressDialog.setCanceledOnTouchOutside(true);
        roleid = bundle.getString("roleid");
        roleName = bundle.getString("roleName");
        serverid = bundle.getString("serverid");
        serverName = bundle.getString("serverName");
        // A missing "money" key gives 0, which is sent as the amount unchanged.
        charge_money = bundle.getInt("money", 0);
        productname = bundle.getString("productname");
        productdesc = bundle.getString("productdesc");
        fcallbackurl = bundle.getString("fcallbackurl");
        attach = bundle.getString("attach");
        key = bundle.getString("key");
        callbackurl = bundle.getString("callbackurl");
        isOpenDiscount = bundle.getBoolean(Constants.IS_OPEN_DISCOUNT);
        isOpenBeans = bundle.getBoolean(Constants.IS_OPEN_BEANS);
        discountId = bundle.getInt(Constants.DISCOUNT_ID);
        // The request starts here, after every field is filled, because payH5 reads those fields.
        payH5();

    }

    /**
     * Collects the order parameters, creates the order id, and posts them; the callback runs on
     * whatever thread TCallback delivers on.
     */
    private void payH5() {


        Map<String, Object> params = new HashMap<String, Object>();
        // discount_id is added only when the discount card is on; otherwise the key is absent
        // rather than zero.
        if (isOpenDiscount) {//开启了折扣卡功能
            params.put("discount_id", discountId);
        }
        // The beans flag is always sent, as 1 or 0.
        if (isOpenBeans) {//开启了奇币抵扣功能

            params.put("isbeans", 1);

        } else {
            params.put("isbeans", 0);
        }

        params.put("order_type", "1");//订单类型
        params.put("pay_type", key);
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("appid", TTWAppService.appid);
        //充值用户名
        params.put("username", UserManager.getInstance(mContext).getUserInfo().username);
        //四位随机数，拼接在时间戳之后
        int stringBuilder = (new Random().nextInt(9999) % 9000 + 1000);
        // The random suffix above is always four digits: nextInt(9999) gives 0..9998, % 9000 folds
        // it to 0..8999, and +1000 gives 1000..9999 (for example 9500 → 500 → 1500). The order id
        // is the millisecond timestamp followed by these digits.
        TTWAppService.orderid = orderID = "" + System.currentTimeMillis() + stringBuilder;
        //本地订单号
        params.put("orderid", orderID);
        //金额
        params.put("amount", charge_money);
        //商品名称
        params.put("productname", productname);
        //商品描述
        params.put("product_desc", productdesc);
        //角色id
        params.put("roleid", roleid);
        //服务器id
        params.put("serverid", serverid);
        //游戏方服务器回调的扩展参数
        params.put("attach", attach);
        //角色名
        params.put("rolename", roleName);
        //服务器名字
        params.put("servername", serverName);
        //设备id
        params.put("imeil", TTWAppService.dm.imeil);
        params.put("agent", TTWAppService.agentid);

        params.put("gid", UserManager.getInstance(mContext).getUserInfo().gid);
        params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
        params.put("nickname", UserManager.getInstance(mContext).getUserInfo().nickname);
        //此字段为空
        params.put("md5signstr", "");
        //判断是否使用代金券
        if (!TextUtils.isEmpty(TTWAppService.voucherCode)) {
            // The voucher code is sent only when one is set; null and empty both leave "code" out.
            params.put("code", TTWAppService.voucherCode);
        }


        // On success the data string picks the branch; on failure the loading dialog is closed and
        // the error shown.
        OkhttpRequestUtil.post(mContext, ServiceInterface.getGamePayOrder, params, new TCallback<GamePayResult>(mContext, GamePayResult.class) {

            @Override
            public void onSuccess(GamePayResult response, int id) {
                //返回数据可能是一个字符串，此字符串表示充值类型

                if ("voucherpay".equals(response.getData()) || "beanspay".equals(response.getData())) {//说明是全部金额通过抵用券或者奇币支付
                    // The listener gets money 0 because nothing was charged through WeChat in this
                    // branch.
                    PaymentCallbackInfo pci = new PaymentCallbackInfo();
                    pci.money = 0;
                    pci.msg = "充值成功";
                    if (ChargeActivity.paymentListener != null) {
                        ChargeActivity.paymentListener.paymentSuccess(pci);
                    }
                    JSONObject paramsObj=new JSONObject();
                    try {
                        // gameId is added only when the id string is non-empty; otherwise the
                        // event has no gameId key.
                        if(!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))){
                            int gameid=Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext));
                            paramsObj.put("gameId",gameid);
                        }
                        paramsObj.put("gameName",Util.getCurrentApplicationName(mContext));
                        paramsObj.put("userName",UserManager.getInstance(mContext).getUserInfo().username);
                        paramsObj.put("mobile",UserManager.getInstance(mContext).getUserInfo().phone);
                        paramsObj.put("roleName",roleName);
                        paramsObj.put("orderID",orderID);
                        paramsObj.put("productName",productname);
                        paramsObj.put("money",charge_money);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // Sends the analytics event before the Activity is finished below.
                    AppLog.onEventV3("onEventWxH5VoucherPAYSuccess",paramsObj);
                    ((Activity) mContext).finish();
                } else {

                    // A second progress dialog covers the time while the H5 dialog loads; it is
                    // closed 1500 ms later, not when the dialog finishes loading.
                    final ProgressDialog progressDialogH5 = ProgressDialog.show(mContext, "", "正在生成订单...");
                    progressDialogH5.setCanceledOnTouchOutside(true);

                    // The response data string is passed unchanged to H5PayDialog.
                    H5PayDialog h5payDialog = new H5PayDialog(mContext, response.getData());

                    // The dialog window is shrunk to 10 by 10 pixels before show(), so it barely
                    // appears on screen.
                    WindowManager.LayoutParams params = h5payDialog.getWindow().getAttributes();
                    params.width = 10;
                    params.height = 10;
                    h5payDialog.getWindow().setAttributes(params);
                    h5payDialog.show();
                    //上报微信H5支付中事件
                    JSONObject paramsObj=new JSONObject();
                    try {
                        if(!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))){
                            int gameid=Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext));
                            paramsObj.put("gameId",gameid);
                        }
                        paramsObj.put("gameName",Util.getCurrentApplicationName(mContext));
                        paramsObj.put("userName",UserManager.getInstance(mContext).getUserInfo().username);
                        paramsObj.put("mobile",UserManager.getInstance(mContext).getUserInfo().phone);
                        paramsObj.put("roleName",roleName);
                        paramsObj.put("orderID",orderID);
                        paramsObj.put("productName",productname);
                        paramsObj.put("money",charge_money);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // Logs that an H5 payment is in progress; nothing here reports its final
                    // result.
                    AppLog.onEventV3("onEventWxH5PAYing",paramsObj);
                    // new Handler() binds to the calling thread's Looper, so onSuccess must run on
                    // a thread that has one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The dismissal goes through a main-looper Handler, so the dialog is
                            // always touched on the UI thread.
                            Handler handler = new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (progressDialogH5.isShowing()) {
                                        progressDialogH5.dismiss();
                                    }
                                }
                            };
                            // The message content is ignored; any message dismisses the dialog if
                            // it is still showing.
                            handler.sendEmptyMessage(0);

                        }
                    }, 1500);
                }

                // Runs after both branches, so the first loading dialog closes whichever way the
                // reply went.
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                // The isShowing check stops a second dismiss if the user already closed the dialog
                // by touching outside it.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Any exception from the toast is swallowed, so a failure to show it does not
                // escape the callback.
                try {
                    Util.toastText(mContext, "" + errorMsg);
                } catch (Exception e) {
                }
            }
        });
    }


}
