/*
 * Bridges a payment web page and native code. The page pulls order, role, user and wallet fields
 * through getOrderInfo, reports UI display and the chosen pay method through onPayUiShow and
 * notifyPayResult, and routes server calls through sendRequestByAction into sendRequest, whose
 * reply either goes back to a named JavaScript callback or closes the view. notifyPayResult stores
 * the returned order number in a static field that getVelvonexOrderId reads, so every instance
 * shares it and each call overwrites it. Order creation and order results are also recorded as
 * tracking events.
 */
package com.velvonex.plugin.pay.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.HttpPopLayerCallBack;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.ui.PayUtil;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayJsImpl extends BaseJsImpl {

    /**
     * Set only by notifyPayResult from the page's "number" field; being static, it holds the
     * latest value from any instance and is null before the first call.
     */
    private static String mVelvonexOrderId;

    public PayJsImpl(Context context, PayWebView webView) {
        super(context, webView);
    }

    public static String getVelvonexOrderId() {
        return mVelvonexOrderId;
    }

    /**
     * Posts the body to the configured domain plus url and answers the page. The body is copied
     * into a TreeMap so keys go out in sorted order. The pop-up cancel path and the normal finish
     * path both remap 210 and 410 for order creation before recording the result, and a reply that
     * carries a url closes the view instead of calling back.
     */
    private void sendRequest(final String url, JSONObject jsonObject,
                             final String callbackName, final int close) {
        Iterator<String> keys = jsonObject.keys();
        final TreeMap<String, Object> treeMap = new TreeMap<>();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns numbers, booleans and nested objects into their string form, so a
            // body value of 5 is sent as "5".
            Object value = jsonObject.optString(key);
            treeMap.put(key, value);
        }
        // Only order-creation requests record a create-order event, using the product id and cp
        // order id of the current PayPlugin order.
        if (Url.BY_GET_ORDER.contains(url)) {
            String productId = PayPlugin.getInstance().getOrder().getProductId();
            String cpOrderId = PayPlugin.getInstance().getOrder().getCpOrderId();
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcCreateOrder(
                    productId, cpOrderId));
        }

        HttpHelper.postRequest(Url.getDomainUrl() + url,
                treeMap,
                "", "", new HttpPopLayerCallBack<JSONObject>(mContext,
                        PopLayerType.USER_LIMIT.getTag(), "SCENE_PAY") {
                    @Override
                    public void onPopupCancel(ResponseResult<JSONObject> response) {
                        super.onPopupCancel(response);
                        // 210 and 410 are large-order responses for the order creation request
                        if (Url.BY_GET_ORDER.contains(url) && response.getResponseCode() == 210) {
                            // Status is forced to 1 for 210 and to 0 for 410, so
                            // xcLargeOrderResultEvent picks its matching branch.
                            response.setStatusCode(1);
                            xcLargeOrderResultEvent(response);
                        } else if (Url.BY_GET_ORDER.contains(url) && response.getResponseCode() == 410) {
                            response.setStatusCode(0);
                            xcLargeOrderResultEvent(response);
                        } else {
                            xcOrderResultEvent(response);
                        }
                        // Unlike onFinished, this path calls back whatever the status is,
                        // including 0.
                        if (response.hasUrl()) {
                            closeCurrentView();
                        } else {
                            onCallback(callbackName, response.toString());
                        }
                    }

                    @Override
                    public void onFinished(final ResponseResult<JSONObject> responseResult, long timestamp) {
                        Log.s("PayJsImpl sendRequest onFinished, url is " + url +
                                ", responseResult is " + responseResult.toString());
                        if (Url.BY_GET_ORDER.contains(url) && responseResult.getResponseCode() == 210) {
                            responseResult.setStatusCode(1);
                            xcLargeOrderResultEvent(responseResult);
                        } else if (Url.BY_GET_ORDER.contains(url) && responseResult.getResponseCode() == 410) {
                            responseResult.setStatusCode(0);
                            xcLargeOrderResultEvent(responseResult);
                        } else {
                            xcOrderResultEvent(responseResult);
                            if (responseResult.getStatusCode() == 0) {
                                // The toast and view close are UI work, so they are posted to the
                                // UI thread.
                                ThreadPoolUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.getInstance(PayJsImpl.this.mContext)
                                                .showLongToast(responseResult.getMessage());
                                        closeCurrentView();
                                    }
                                });
                                return;
                            }
                        }
                        if (responseResult.hasUrl()) {
                            closeCurrentView();
                        } else {
                            Log.s("PayJsImpl onCallback is:" + responseResult);
                            onCallback(callbackName, responseResult.toString());
                        }
                    }
                });
    }

    /**
     * Records the large-order outcome against the current order's cp order id: status 0 logs 0
     * with the server message, anything else logs 1 with an empty message. The last argument is 2
     * here and 1 in xcOrderResultEvent.
     */
    private void xcLargeOrderResultEvent(ResponseResult<JSONObject> responseResult) {
        if (responseResult.getStatusCode() == 0) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcOrderResult(
                    PayPlugin.getInstance().getOrder().getCpOrderId(), 0,
                    responseResult.getMessage(), 2));
        } else {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcOrderResult(
                    PayPlugin.getInstance().getOrder().getCpOrderId(), 1, "", 2));
        }
    }

    /**
     * Status 0 logs 0 with the message and an empty order id. Otherwise the id comes from
     * data.go.number; if data or the go object is missing nothing is recorded, and a missing
     * number logs an empty id because optString returns "".
     */
    private void xcOrderResultEvent(ResponseResult<JSONObject> responseResult) {
        if (responseResult.getStatusCode() == 0) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcOrderResult(
                    "", 0, responseResult.getMessage(), 1));
            return;
        }
        JSONObject data;
        if ((data = responseResult.getData()) == null) {
            return;
        }
        JSONObject obj = data.optJSONObject("go");
        if (obj == null) {
            return;
        }

        String velvonex_order_id = obj.optString("number");

        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcOrderResult(
                velvonex_order_id, 1, "", 1));
    }

    @JavascriptInterface
    public String getOrderInfo() {
        Log.d("getOrderInfo was called");
        JsonObject orderJson = new JsonObject();
        orderJson.addProperty("access_token", PayPlugin.getInstance().getUser().getAccessToken());
        orderJson.addProperty("out_number", PayPlugin.getInstance().getOrder().getCpOrderId());
        orderJson.addProperty("total", Integer.valueOf(PayPlugin.getInstance().getOrder().getMoney()));
        Role tempRole = RoleManager.getInstance().getRole();
        if (tempRole != null) {
            orderJson.addProperty("server_id", tempRole.getServerId());
            orderJson.addProperty("server_name", tempRole.getServerName());
            orderJson.addProperty("role_id", tempRole.getRoleId());
            orderJson.addProperty("role_name", tempRole.getRoleName());
            orderJson.addProperty("level", Integer.valueOf(tempRole.getRoleLevel()));
            orderJson.addProperty("vip_level", Integer.valueOf(tempRole.getVipLevel()));
        }
        orderJson.addProperty("product_id", PayPlugin.getInstance().getOrder().getProductId());
        orderJson.addProperty("product_name", PayPlugin.getInstance().getOrder().getProductName());
        orderJson.addProperty("notify", PayPlugin.getInstance().getOrder().getNotifyUrl());
        orderJson.addProperty("extend", PayPlugin.getInstance().getOrder().getPayExtraData());
        User user = UserDao.getInstance().getLatestLoginUser(0);
        if (user != null) {
            // Sent as 1 or 0 rather than a JSON boolean.
            orderJson.addProperty("is_open", user.isMoneySaveCard() ? 1 : 0);
            orderJson.addProperty("first_pay_at", user.getFirstPayTime());
        }
        orderJson.addProperty("wallet_status", SharedPreferencesHelper.getInt("wallet_status"));
        orderJson.addProperty("wallet_balance_money", SharedPreferencesHelper
                .getFloat("wallet_balance_money", 0.0F));
        Log.s("getOrderInfo, orderJson is " + orderJson);
        return orderJson.toString();
    }

    @JavascriptInterface
    public void notifyPayResult(String data) {
        Log.s("PayJsImpl notifyPayResult, data is " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            String access_token = PayPlugin.getInstance().getUser().getAccessToken();
            final int payType = jsonObject.optInt("type");
            // Overwritten here even if the request below later fails.
            mVelvonexOrderId = jsonObject.optString("number");
            String coupon = jsonObject.optString("coupon_code");
            int total = jsonObject.optInt("total");
            // pay type 2 is Alipay, 1 is WeChat
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcPayRequest(payType == 2 ? 6 : 5,
                    PayPlugin.getInstance().getOrder().getMoney(), total, coupon, mVelvonexOrderId));
            HttpHelperUtils.getOrder(access_token, payType, mVelvonexOrderId, 1, new HttpCallBack<JSONObject>() {
                @Override
                public void onFinished(ResponseResult<JSONObject> responseResult) {
                    // Status 0 only shows the server message as a short toast; nothing is sent
                    // back to the page.
                    if (responseResult.getStatusCode() == 0) {
                        ToastUtil.getInstance(mContext)
                                .showShortToast(responseResult.getMessage());
                    } else {
                        String nextData = responseResult.getData().optString("next");
                        if (payType == 2) {
                            // nextData is wrapped in quotes so the callback receives it as a
                            // JavaScript string literal.
                            onCallback("getAliPayUrl", "\"" + nextData + "\"");
                        } else if (payType == 1) {
                            // WeChat payment needs the WeChat app installed; without it a long
                            // toast asks the user to install it.
                            if (CommonUtils.isInstalledApp("com.tencent.mm")) {
                                // An http or https next value is loaded in this web view; any
                                // other value is passed to PayUtil.wechatPay.
                                if (nextData.startsWith("http")) {
                                    mWebView.loadUrl(nextData);
                                } else {
                                    PayUtil.getInstance().wechatPay(mContext, responseResult.getData()
                                            .optString("next"));
                                }
                            } else {
                                ToastUtil.getInstance(mContext).showLongToast("请先安装微信客户端");
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onPayUiShow(String data) {
        Log.s("PayJsImpl onPayUiShow, data is " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            String coupon = jsonObject.optString("coupon_code");
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.invokePayUi(coupon,
                    PayPlugin.getInstance().getOrder().getCpOrderId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void sendRequestByAction(JSONObject action) {
        try {
            String uri = action.optString("uri");
            JSONObject body = action.optJSONObject("body");
            String callback = action.optString("callback");
            int close = action.optInt("close");
            sendRequest(uri, body, callback, close);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void sendRoleInfo(JSONObject roleInfo) {
        Role role = RoleManager.getInstance().getRole();
        int type = roleInfo.optInt("type");
        if (type == 5) {
            TreeMap<String, Object> treeMap = new TreeMap<>();
            if (role != null) {
                // An empty specific server id is sent as the number 0, otherwise as the string, so
                // the JSON type differs between the two cases.
                treeMap.put("specific_server_id", TextUtils.isEmpty(role.getSpecificServerId()) ? 0 : role.getSpecificServerId());
                treeMap.put("server_id", role.getServerId());
                treeMap.put("server_name", role.getServerName());
                treeMap.put("server_at", role.getServerStartTime());
                treeMap.put("role_id", role.getRoleId());
                treeMap.put("role_name", role.getRoleName());
                treeMap.put("role_level", role.getRoleLevel());
                treeMap.put("role_created_at", role.getRoleCreateTime());
                treeMap.put("role_fight", role.getCombatPower());

            }
            treeMap.put("middlewareversion", PackageInfo.getMiddlewareVersion());
            String callback = roleInfo.optString("callback");
            onCallback(callback, new Gson().toJson(treeMap));
        }
    }
}
