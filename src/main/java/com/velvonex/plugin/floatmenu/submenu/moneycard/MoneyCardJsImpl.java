/*
 * Serves as the JavaScript bridge for the money card web page. For "moneyCardPay" it asks the
 * server where to pay and decodes the returned URI. It then opens WeChat or Alipay through a VIEW
 * intent, or opens a MoneyCardPayDialog for any other URL. Each outcome is written into the same
 * ResponseResult and sent as a string to the page callback named in the request. The page can also
 * relay arbitrary POST requests to the server and ask for the current role's details, which come
 * back as sorted JSON.
 */
package com.velvonex.plugin.floatmenu.submenu.moneycard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.bean.Role;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.webview.BaseJsImpl;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONObject;

public class MoneyCardJsImpl extends BaseJsImpl {
    public static final int WECHAT = 1;
    public static final int ALIPAY = 2;

    public MoneyCardJsImpl(Context context) {
        super(context);
    }

    @Override
    protected void performFunction(final String function, final JSONObject data) {
        // The base class runs first, so functions it knows still work. This override only adds
        // "moneyCardPay"; other names do nothing further here.
        super.performFunction(function, data);
        switch (function) {
            case "moneyCardPay":
                moneyCardPay(data);
                break;
            default:
                break;
        }
    }

    /**
     * Missing keys do not throw: opt* gives "" for number and callbackName and 0 for type. The
     * result arrives asynchronously in onFinished.
     */
    private void moneyCardPay(JSONObject data) {
        String number = data.optString("number");
        int type = data.optInt("type");
        final String callbackName = data.optString("callbackName");
        HttpHelperUtils.getMoneyCardPayPlace(number, type, new HttpCallBack<String>() {
            @Override
            public void onFinished(final ResponseResult<String> responseResult) {
                // Only status 1 counts as success. Any other status passes the server's status and
                // message to the page unchanged, with data forced to "0".
                if (responseResult.getStatusCode() == 1) {
                    try {
                        String payUri = Uri.decode(responseResult.getData());
                        Log.s("moneyCardPay:" + payUri);
                        if (payUri.startsWith("weixin:")) {
                            wechatPay(payUri, callbackName, responseResult);
                        } else if (payUri.startsWith("alipays:") || payUri.startsWith("alipay")) {
                            aliPay(payUri, callbackName, responseResult);
                        } else {
                            // Any other URL, such as an https page, opens in the dialog. The page
                            // callback waits until the dialog's listener fires. It then carries
                            // status 1 with an empty message when an app was launched, or 0 with
                            // an error text otherwise.
                            responseResult.setData("0");
                            MoneyCardPayDialog moneyCardPayDialog = new MoneyCardPayDialog(mContext, payUri);
                            moneyCardPayDialog.setListener(new MoneyCardPayDialog.OnMoneyCardPayDialogListener() {
                                @Override
                                public void onFinished(int code, String message) {
                                    responseResult.setStatusCode(code);
                                    responseResult.setMessage(message);
                                    onCallback(callbackName, responseResult.toString());
                                }
                            });
                            moneyCardPayDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("MoneyCardJsImpl moneyCardPay onFail:" + e.getMessage());
                        responseResult.setStatusCode(0);
                        responseResult.setMessage("支付异常");
                        responseResult.setData("0");
                        onCallback(callbackName, responseResult.toString());
                    }
                } else {
                    responseResult.setData("0");
                    onCallback(callbackName, responseResult.toString());
                }
            }
        });
    }

    /**
     * The page callback fires before the app is launched. It carries the server's status 1 with
     * data "0", so it reports the handoff and not the payment result inside WeChat.
     */
    private void wechatPay(String payUrl, String callbackName, ResponseResult<String> responseResult) {
        Log.s("MoneyCardJsImpl wechatPay url is " + payUrl);
        String wechatPackage = "com.tencent.mm";
        try {
            if (CommonUtils.isInstalledApp(wechatPackage)) {
                responseResult.setData("0");
                onCallback(callbackName, responseResult.toString());
                Uri uri = Uri.parse(payUrl);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                // NEW_TASK lets the launch work even when mContext is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                responseResult.setData("0");
                responseResult.setStatusCode(0);
                responseResult.setMessage("请先安装微信客户端");
                onCallback(callbackName, responseResult.toString());
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            responseResult.setData("0");
            responseResult.setStatusCode(0);
            responseResult.setMessage("请先安装微信客户端");
            onCallback(callbackName, responseResult.toString());
        } catch (Exception e) {
            e.printStackTrace();
            responseResult.setData("0");
            responseResult.setStatusCode(0);
            responseResult.setMessage("支付异常");
            onCallback(callbackName, responseResult.toString());
        }
    }

    /**
     * Follows the same flow as wechatPay but checks the Alipay package. On the success path data
     * is not reset, so the callback carries the server's data as it arrived.
     */
    private void aliPay(String payUrl, String callbackName, ResponseResult<String> responseResult) {
        Log.s("MoneyCardJsImpl aliPay url is " + payUrl);
        String alipayPackage = "com.eg.android.AlipayGphone";
        try {
            if (CommonUtils.isInstalledApp(alipayPackage)) {
                onCallback(callbackName, responseResult.toString());
                Uri uri = Uri.parse(payUrl);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                responseResult.setData("0");
                responseResult.setStatusCode(0);
                responseResult.setMessage("请先安装支付宝");
                onCallback(callbackName, responseResult.toString());
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            responseResult.setData("0");
            responseResult.setStatusCode(0);
            responseResult.setMessage("请先安装支付宝");
            onCallback(callbackName, responseResult.toString());
        } catch (Exception e) {
            e.printStackTrace();
            responseResult.setData("0");
            responseResult.setStatusCode(0);
            responseResult.setMessage("支付异常");
            onCallback(callbackName, responseResult.toString());
        }
    }

    @Override
    public void sendRequestByAction(JSONObject data) {
        // The request is expected to hold "uri", "body" and "callback". A missing or non-object
        // body becomes an empty object, so the POST then has no parameters.
        JSONObject body = data.optJSONObject("body");
        sendRequest(data.optString("uri"), body == null ? new JSONObject() : body, data.optString("callback"));
    }

    private void sendRequest(String actionUrl, JSONObject params, final String callbackName) {
        // Only top-level keys are copied, each as a string through optString. A number 5 becomes
        // "5" and a nested object becomes its JSON text. The TreeMap keeps the keys sorted
        // alphabetically.
        Iterator<String> iterator = params.keys();
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = params.optString(key);
            paramsMap.put(key, value);
        }
        sendRequest(actionUrl, paramsMap, callbackName);
    }

    public void sendRequest(final String actionUrl, TreeMap<String, Object> params, final String callbackName) {
        // The action path is appended to the domain URL. The whole result is forwarded to the page
        // whatever its status, so the page must check success itself.
        HttpHelper.postRequest(Url.getDomainUrl() + actionUrl, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.d("MoneyCardJsImpl responseResult:" + responseResult.toString());
                onCallback(callbackName, responseResult.toString());
            }
        });
    }

    @Override
    protected void sendRoleInfo(JSONObject data) {
        Role role = RoleManager.getInstance().getRole();
        int type = data.optInt("type");
        // Only type 5 is answered, and any other type sends no callback. When no role is set, the
        // reply holds only the middleware version.
        if (type == 5) {
            TreeMap<String, Object> treeMap = new TreeMap<>();
            if (role != null) {
                // An empty specific server id is replaced by the integer 0, so the JSON shows 0
                // instead of "".
                treeMap.put("specific_server_id", TextUtils.isEmpty(role.getSpecificServerId()) ? Integer.valueOf(0) : role.getSpecificServerId());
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
            // Gson writes the TreeMap in key order, so the field order is stable from call to
            // call.
            onCallback(data.optString("callback"), new Gson().toJson(treeMap));
        }
    }
}
