/*
 * Hosts the payment screen. It builds an order Bundle from the launching Intent, loads the cached
 * payment channel list, and shows PayDialogView for the sw or common channel and
 * PayDialogView_7723 otherwise. Results reach the game through the static paymentListener from
 * three places: onIpaynowTransResult, onActivityResult, and postCallback, which onResume runs when
 * TTWAppService holds both a callback URL and an order id. onCreate clears that order id and
 * fetches pay text settings.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.pay.PayDialogView;
import com.game.sdk.pay.PayDialogView_7723;
import com.game.sdk.util.DevLog;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值页面
 */
public class ChargeActivity extends Activity implements ReceivePayResult {

    private Intent intent;
    private Bundle bundle;
    /**
     * onCreate creates exactly one of payView and payView_7723, chosen by the channel check that
     * onResume repeats; the other stays null.
     */
    private PayDialogView payView;
    private PayDialogView_7723 payView_7723;
    /**
     * Static, so it must be set before the activity starts. onCreate copies it into the chosen
     * view's static listener, and each result path calls it directly, so it must be non-null when
     * a result arrives.
     */
    public static OnPaymentListener paymentListener;
    public static String nowpayCode;
    public static String isnowpay = "0";//1表示支持现在付，0表示不支持

    /**
     * Overwritten from the usable_num extra on each onCreate, and 0 when the extra is absent.
     */
    public static int usable_num = 0;//道具的兑换比例
    public static int receive_num = 0;//礼包指定的兑换比例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resets the resources to the default configuration before any view is built, in the same
        // way as the splash activity.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        // Must come before setContentView, which is called later in this method.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 在4.4或以上系统，设置沉浸式模式
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // 在21或以上系统，设置状态栏背景透明
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, the translucent status flag set just above is cleared again and
            // replaced by transparent system bars with the layout drawn under them, so only API 19
            // and 20 keep FLAG_TRANSLUCENT_STATUS.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        this.setFinishOnTouchOutside(false); //设置点击外部不会关闭窗口

        //获取支付配置
        getQibiPayText();
        TTWAppService.orderid = "";//新的充值界面还没有订单，onResume 不再查询上一笔订单

        // Only the extras listed below are forwarded to the pay view; money becomes 0 and string
        // extras become null when they are absent.
        intent = this.getIntent();
        // 准备bundle数据
        bundle = new Bundle();
        bundle.putString("roleid", intent.getStringExtra("roleid"));
        bundle.putString("roleName", intent.getStringExtra("roleName"));
        bundle.putInt("money", intent.getIntExtra("money", 0));
        bundle.putString("serverid", intent.getStringExtra("serverid"));
        bundle.putString("serverName", intent.getStringExtra("serverName"));
        bundle.putString("productname", intent.getStringExtra("productname"));
        bundle.putString("productdesc", intent.getStringExtra("productdesc"));
        bundle.putString("fcallbackurl", "");
        bundle.putString("attach", intent.getStringExtra("attach"));

        // 一些额外的数据
        usable_num = intent.getIntExtra("usable_num", 0);//道具的兑换比例
        bundle.putInt("usable_num", usable_num);


        // When the pay_config file holds a non-empty pay_config string, it is parsed into
        // TTWAppService.channels, and Gson throws on malformed JSON. Otherwise channels keeps its
        // current value.
        SharedPreferences sp = this.getSharedPreferences("pay_config", Context.MODE_PRIVATE);

        if (!TextUtils.isEmpty(sp.getString("pay_config", ""))) {
            Gson gson = new Gson();
            TTWAppService.channels = gson.fromJson(sp.getString("pay_config", ""), new TypeToken<ArrayList<GamePayResult.PayConfig>>() {
            }.getType());
        }

        // The same channel test chooses the view here and in onResume, so both see the same
        // non-null view.
        if (Util.isSwChannel() || Util.isCommonChannel()) {
            payView = new PayDialogView(this);
            payView.setBundle(bundle);
            PayDialogView.paymentListener = paymentListener;
            setContentView(payView);
        } else {
            payView_7723 = new PayDialogView_7723(this);
            payView_7723.setBundle(bundle);
            PayDialogView_7723.paymentListener = paymentListener;
            setContentView(payView_7723);
        }

        // The key and value are the same marker string, so the empty catch only satisfies the
        // checked exception.
        JSONObject params = new JSONObject();
        try {
            params.put("onChargeActivity", "onChargeActivity");
        } catch (JSONException e) {
        }
        AppLog.trackPage(ChargeActivity.this, params);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Visibility is set on each resume, using the same channel test as onCreate.
        if (Util.isSwChannel() || Util.isCommonChannel()) {
            payView.setVisibility(View.VISIBLE);
        } else {
            payView_7723.setVisibility(View.VISIBLE);
        }


        // Because onCreate clears orderid, this does not run on the first resume unless something
        // sets the order id again before it.
        if (!TextUtils.isEmpty(TTWAppService.callbackUrl) && !TextUtils.isEmpty(TTWAppService.orderid)) {
            postCallback();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result from super is discarded and false is returned, which reports the key as not
        // handled.
        super.onKeyDown(keyCode, event);
        return false;
    }

    /**
     * Loads the game and app ids first if TTWSDKManager.mContext gives no game id. It then
     * requests the pay text settings with an empty parameter map. On success, the record, password
     * and version fields of TTWAppService are taken from the response; on failure, they are reset
     * to empty strings and 0.
     */
    private void getQibiPayText() {
        if (TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
            Util.getGameAndAppId(this);
        }

        Map<String, Object> params = new HashMap<>();
        OkhttpRequestUtil.get(this, ServiceInterface.getGameTTBText, params, new TCallback<GamePayResult>(this, GamePayResult.class) {
            @Override
            public void onSuccess(GamePayResult response, int id) {
                TTWAppService.ttbRecord = response.getTtb_record();
                TTWAppService.ttbPwd = response.getTtb_pwd();
                TTWAppService.clientVersion = response.getVersion();
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                TTWAppService.ttbRecord = "";
                TTWAppService.ttbPwd = "";
                TTWAppService.clientVersion = 0;
            }
        });
    }

    //传回给服务器订单号
    private void postCallback() {
        // Gson serializes an Orderid, so the body is {"orderid": value}. A response that contains
        // "success" anywhere counts as paid. Any other response, including an empty one, reports
        // code 3 with the money extra. Both outcomes and network errors then finish the activity.
        if (!TextUtils.isEmpty(TTWAppService.callbackUrl)) {
            OkHttpUtils.postString().url(TTWAppService.callbackUrl).mediaType(MediaType.parse("application/json; charset=utf-8")).content(new Gson().toJson(new Orderid(TTWAppService.orderid))).build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    if (!TextUtils.isEmpty(response) && response.contains("success")) {
                        PaymentCallbackInfo pci = new PaymentCallbackInfo();
                        pci.money = getIntent().getIntExtra("money", 0);
                        pci.msg = "支付成功";
                        paymentListener.paymentSuccess(pci);
                    } else {
                        PaymentErrorMsg msg_e = new PaymentErrorMsg();
                        msg_e.code = 3;
                        msg_e.msg = "未支付";
                        msg_e.money = getIntent().getIntExtra("money", 0);
                        paymentListener.paymentError(msg_e);
                    }
                    finish();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    PaymentErrorMsg msg_e = new PaymentErrorMsg();
                    msg_e.code = 3;
                    msg_e.msg = "未支付";
                    msg_e.money = getIntent().getIntExtra("money", 0);
                    paymentListener.paymentError(msg_e);
                    finish();
                }
            });
        }
    }

    /**
     * A single public field, so Gson writes it under the key orderid.
     */
    class Orderid {
        public String orderid;

        public Orderid() {
        }

        public Orderid(String orderid) {
            this.orderid = orderid;
        }
    }

    @Override
    public void onIpaynowTransResult(ResponseParams result) {
        // 支付结果处理
        String respCode = result.respCode; // 响应码，返回的数据
        String errorCode = result.errorCode; // 错误码
        String errorMsg = result.respMsg; // 错误码描述信息
        StringBuilder temp = new StringBuilder();

        if ("00".equals(respCode)) { // 响应码为“00”时表示支付成功
            temp.append("交易状态:成功");
            PaymentCallbackInfo pci = new PaymentCallbackInfo();
            pci.money = this.getIntent().getIntExtra("money", 0);
            pci.msg = "支付成功";
            paymentListener.paymentSuccess(pci);
            JSONObject paramsObj = new JSONObject();
            try {
                if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
                    // The game id is added only when it is non-empty; text that is not a number
                    // throws NumberFormatException, which the JSONException catch does not cover.
                    int gameid = Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext));
                    paramsObj.put("gameId", gameid);
                }
                paramsObj.put("gameName", Util.getCurrentApplicationName(this));
                paramsObj.put("userName", UserManager.getInstance(this).getUserInfo().username);
                paramsObj.put("mobile", UserManager.getInstance(this).getUserInfo().phone);
                // Product and money come from the intent field captured in onCreate, while the
                // listener money uses getIntent(), which onNewIntent can replace.
                paramsObj.put("productName",intent.getStringExtra("productname"));
                paramsObj.put("money", intent.getIntExtra("money", 0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppLog.onEventV3("onEventWXNowPAYSuccess", paramsObj);
        } else if ("02".equals(respCode)) { // 交易取消
            temp.append("交易状态:取消");
            PaymentErrorMsg msg_e = new PaymentErrorMsg();
            // Cancel uses code 2, apart from the code 3 that failure, the unknown result and
            // postCallback use.
            msg_e.code = 2;
            msg_e.msg = "支付取消";
            msg_e.money = this.getIntent().getIntExtra("money", 0);
            paymentListener.paymentError(msg_e);
            temp.append("交易状态:失败");
            temp.append("\n");
            temp.append("错误码:");
            temp.append(errorCode);
            temp.append("原因:" + errorMsg);
            JSONObject paramsObj = new JSONObject();
            try {
                if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
                    int gameid = Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext));
                    paramsObj.put("gameId", gameid);
                }
                paramsObj.put("gameName", Util.getCurrentApplicationName(this));
                paramsObj.put("userName", UserManager.getInstance(this).getUserInfo().username);
                paramsObj.put("mobile", UserManager.getInstance(this).getUserInfo().phone);
                paramsObj.put("productName",intent.getStringExtra("productname"));
                paramsObj.put("money", intent.getIntExtra("money", 0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppLog.onEventV3("onEventWXNowPAYCannel", paramsObj);
        } else if ("01".equals(respCode)) { // 交易失败
            temp.append("交易状态:失败");
            PaymentErrorMsg msg_e = new PaymentErrorMsg();
            msg_e.code = 3;
            msg_e.msg = "支付失败";
            msg_e.money = this.getIntent().getIntExtra("money", 0);
            paymentListener.paymentError(msg_e);
            temp.append("\n");
            temp.append("错误码:");
            temp.append(errorCode);
            temp.append("原因:" + errorMsg);
            JSONObject paramsObj = new JSONObject();
            try {
                if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
                    int gameid = Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext));
                    paramsObj.put("gameId", gameid);
                }
                paramsObj.put("gameName", Util.getCurrentApplicationName(this));
                paramsObj.put("userName", UserManager.getInstance(this).getUserInfo().username);
                paramsObj.put("mobile", UserManager.getInstance(this).getUserInfo().phone);
                paramsObj.put("productName",intent.getStringExtra("productname"));
                paramsObj.put("money", intent.getIntExtra("money", 0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppLog.onEventV3("onEventWXNowPAYFail", paramsObj);
        } else if ("03".equals(respCode)) {
            // With "03" the outcome is unknown, so no AppLog event is sent, and the listener
            // receives an error telling the game to check the backend data.
            temp.append("交易状态:未知");
            temp.append("\n");
            temp.append("原因:" + errorMsg);
            PaymentErrorMsg msg_e = new PaymentErrorMsg();
            msg_e.code = 3;
            msg_e.msg = "无法判别充值是否成功！具体请查看后台数据";
            msg_e.money = this.getIntent().getIntExtra("money", 0);
            paymentListener.paymentError(msg_e);
        } else {
            // An unrecognized code only records the raw code and message; paymentListener is not
            // called, but the activity still finishes below.
            temp.append("respCode=");
            temp.append(respCode);
            temp.append("\n");
            temp.append("respMsg=");
            temp.append(errorMsg);
        }
        DevLog.logE("NowPaywx", "onIpaynowTransResult:" + temp.toString());
        finish();
    }

    /**
     * Plugin errors are ignored: the listener is not called, and the activity does not finish.
     */
    @Override
    public void onPluginError(Throwable throwable) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }
        String respCode = data.getExtras().getString("resultCode");
        if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
            PaymentCallbackInfo pci = new PaymentCallbackInfo();
            pci.money = this.getIntent().getIntExtra("money", 0);
            pci.msg = "支付成功";
            paymentListener.paymentSuccess(pci);
        } else {
            PaymentErrorMsg msg_e = new PaymentErrorMsg();
            msg_e.code = 3;
            msg_e.msg = "支付失败";
            msg_e.money = this.getIntent().getIntExtra("money", 0);
            paymentListener.paymentError(msg_e);
        }
        finish();
    }
}
