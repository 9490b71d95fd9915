/*
 * Bridges JavaScript calls from the red-envelope web page to native actions. performFunction
 * routes four function names to dialogs, a payment flow and a per-role red-dot preference, after
 * the base class has seen the call. Results go back to the page through onCallback, using the
 * callback name the page supplied. Payment asks the server for payment data, then either opens an
 * external app through a deep-link URI or shows an in-app pay dialog. sendRequestByAction flattens
 * the request body into sorted params, posts them under the configured domain and echoes the
 * original body in the reply.
 */
package com.velvonex.plugin.redenvelopefloat;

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
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.plugin.redenvelopefloat.dialog.CustomerDialog;
import com.velvonex.plugin.redenvelopefloat.dialog.RedEnvelopePayDialog;
import com.velvonex.plugin.redenvelopefloat.dialog.UserCenterDialog;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RedEnvelopeJsImpl extends BaseJsImpl {
  public RedEnvelopeJsImpl(Context context) {
    super(context);
  }

  @Override
  protected void performFunction(String function, JSONObject jsonObject) {
    // The base class sees every call first; this switch then adds the plugin's own names, and
    // unmatched names do nothing here.
    super.performFunction(function, jsonObject);
    switch (function) {
      case "goToPerson":
        showUserCenterDialog(jsonObject);
        break;
      case "goToCustomer":
        showCustomerDialog(jsonObject);
        break;
      case "redEnvelopePay":
        redEnvelopePay(jsonObject);
        break;
      case "checkRedDot":
        checkRedDot(jsonObject);
        break;
      default:
        break;
    }
  }

  /**
   * 保存红包入口红点状态
   *
   * @param jsonObject
   */
  private void checkRedDot(JSONObject jsonObject) {
    try {
      // optBoolean gives false when "redDot" is absent, so a missing flag is saved as no dot.
      boolean redDot = jsonObject.optBoolean("redDot");
      Role role = RoleManager.getInstance().getRole();
      if (role != null) {
        // The key is per role, e.g. role id 1001 gives "red_packet_point1001"; with no current
        // role nothing is saved.
        SharedPreferencesHelper.save("red_packet_point" + role.getRoleId(), redDot);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 红包支付
   *
   * @param jsonObject
   */
  private void redEnvelopePay(JSONObject jsonObject) {
    // optString gives "" and optInt gives 0 for absent keys, so missing values are still sent to
    // the server.
    String number = jsonObject.optString("number");
    int type = jsonObject.optInt("type");
    String callbackName = jsonObject.optString("callbackName");
    HttpHelperUtils.getRedEnvelopeAnchorPlace(number, type, new HttpCallBack<String>() {
      @Override
      public void onFinished(final ResponseResult<String> responseResult) {
        // Status 1 means the server returned payment data; any other status is passed straight to
        // the page with data forced to "0".
        if (responseResult.getStatusCode() == 1) {
          try {
            String wechatPayParam = responseResult.getData();
            // Data with the "weixin:" prefix is a deep link for an external app; anything else
            // goes to RedEnvelopePayDialog. A null data value makes startsWith throw, which the
            // catch below reports as a failure.
            if (wechatPayParam.startsWith("weixin:")) {
              wechatPay(wechatPayParam, callbackName, responseResult);
            } else {
              // Data is fixed at "0" before the dialog opens; the listener later overwrites only
              // status and message on the same ResponseResult.
              responseResult.setData("0");
              final RedEnvelopePayDialog payDialog = new RedEnvelopePayDialog(mContext, wechatPayParam);
              payDialog.setListener(new RedEnvelopePayDialog.OnRedEnvelopePayDialogListener() {
                @Override
                public void onFinished(int statusCode, String message) {
                  responseResult.setStatusCode(statusCode);
                  responseResult.setMessage(message);
                  // The page hears nothing until the dialog calls onFinished.
                  onCallback(callbackName, responseResult.toString());
                }
              });
              payDialog.show();
            }
          } catch (Exception e) {
            e.printStackTrace();
            Log.e("redEnvelopePay onFail:" + e.getMessage());
            // Any exception in the success branch becomes status 0 with a fixed error message, so
            // the page still gets an answer.
            responseResult.setStatusCode(0);
            responseResult.setMessage("微信支付异常");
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
   * 显示客服弹窗
   *
   * @param jsonObject 参数
   */
  private void showCustomerDialog(JSONObject jsonObject) {
    RedEnvelopeFloatIconManager.getInstance().hideRedEnvelopeMainView();
    // Both URLs default to "" when the page omits them.
    String url_service = jsonObject.optString("url_service");
    String url_order = jsonObject.optString("url_order");
    CustomerDialog customerDialog = new CustomerDialog(mContext, url_service, url_order);
    customerDialog.show();
  }

  /**
   * 显示个人中心弹窗
   *
   * @param jsonObject 参数
   */
  private void showUserCenterDialog(JSONObject jsonObject) {
    RedEnvelopeFloatIconManager.getInstance().hideRedEnvelopeMainView();
    String url = jsonObject.optString("url");
    String delete_url = "";
    try {
      delete_url = jsonObject.optString("delete_url");
    } catch (Exception e) {
      e.printStackTrace();
    }
    UserCenterDialog userCenterDialog = new UserCenterDialog(mContext, url, delete_url);
    userCenterDialog.show();
  }

  @Override
  protected void sendRoleInfo(JSONObject jsonObject) {
    Role role = RoleManager.getInstance().getRole();
    int type = jsonObject.optInt("type");
    // Only type 5 is answered; any other type produces no callback at all.
    if (type == 5){
      // A TreeMap keeps the keys sorted, so the JSON sent back has a stable key order.
      TreeMap<String, Object> treeMap = new TreeMap<>();
      if (role != null) {
        String specificSeverId = role.getSpecificServerId();
        // An empty specific server id is sent as the number 0 rather than an empty string.
        treeMap.put("specific_server_id", TextUtils.isEmpty(specificSeverId)? 0 : role.getSpecificServerId());
        treeMap.put("server_id", role.getServerId());
        treeMap.put("server_name", role.getServerName());
        treeMap.put("server_at", role.getServerStartTime());
        treeMap.put("role_id", role.getRoleId());
        treeMap.put("role_name", role.getRoleName());
        treeMap.put("role_level", role.getRoleLevel());
        treeMap.put("role_created_at", role.getRoleCreateTime());
        treeMap.put("role_fight", role.getCombatPower());
      }
      // The middleware version is added even without a role, so the page then gets an object
      // holding only this key.
      treeMap.put("middlewareversion", PackageInfo.getMiddlewareVersion());
      // The callback name is read from "callback" here, while redEnvelopePay reads "callbackName".
      onCallback(jsonObject.optString("callback"), new Gson().toJson(treeMap));
    }
  }

  @Override
  protected void sendRequestByAction(JSONObject jsonObject) {
    String uri = jsonObject.optString("uri");
    JSONObject body = jsonObject.optJSONObject("body");
    // A missing or non-object "body" becomes an empty object, so sendRequest can iterate it and
    // the reply can echo it.
    if (body == null) {
      body = new JSONObject();
    }
    String callback = jsonObject.optString("callback");
    sendRequest(uri, body, callback);
  }

  private void sendRequest(final String uri, final JSONObject body, final String callback) {
    // Every body value is flattened through optString, e.g. {"page":2} becomes params
    // {"page":"2"}, and nested objects become their JSON text; the TreeMap sorts the params by
    // key.
    Iterator<String> iterator = body.keys();
    TreeMap<String, Object> params = new TreeMap<>();
    String key;
    while (iterator.hasNext()) {
      key = iterator.next();
      params.put(key, body.optString(key));
    }
    String access_token = "";
    String deprecateAccessToken = "";
    redPackagePostRequest(uri, body, params, callback, access_token, deprecateAccessToken);
  }

  public void redPackagePostRequest(String url, final JSONObject body, TreeMap<String, Object> params,
                                    final String callback, String accessToken, String deprecateAccessToken) {
    // The page passes only a path; it is appended to the domain returned by Url.getDomainUrl().
    String baseUrl = Url.getDomainUrl() + url;
    HttpHelper.postOtherRequest(baseUrl, params, accessToken, deprecateAccessToken, new HttpCallBack<String>() {
      @Override
      public void onFinished(ResponseResult<String> responseResult) {
        if (responseResult.getStatusCode() == 1) {
          Log.d("redPackagePostRequest onSuccess:" + responseResult.getData());
          JSONObject jsonObject = null;
          try {
            // On success the server data must parse as a JSON object; the original request body is
            // then added under "body", replacing any server field of that name.
            jsonObject = new JSONObject(responseResult.getData());
            jsonObject.put("body", body);
            Log.e("redPackagePostRequest onSuccess:" + jsonObject.toString());
            onCallback(callback, jsonObject.toString());
          } catch (JSONException e) {
            e.printStackTrace();
            // If the data does not parse as a JSON object, the page's callback receives null.
            onCallback(callback, null);
          }

        } else {
          Log.e("redPackagePostRequest onFail:" + responseResult.getMessage());
          // On failure the page receives the plain message text, not JSON.
          onCallback(callback, responseResult.getMessage());
        }
      }
    });
  }

  /**
   * 微信支付
   *
   * @param wechatPayParam  微信支付参数，跳转用
   * @param callbackName    h5回调
   * @param responseResult  返回参数
   */
  private void wechatPay(String wechatPayParam, final String callbackName, final ResponseResult<String> responseResult) {
    // When the app is installed, the page is answered first, keeping the server's status with data
    // "0", and only then is the deep link opened. A launch failure after that sends a second
    // callback with status 0.
    Log.s("wechatPay url is " + wechatPayParam);
    try {
      if (CommonUtils.isInstalledApp("com.tencent.mm")) {
        responseResult.setData("0");
        onCallback(callbackName, responseResult.toString());
        Uri uri = Uri.parse(wechatPayParam);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
      } else {
        responseResult.setData("0");
        responseResult.setStatusCode(0);
        responseResult.setMessage("请先安装微信客户端");
        onCallback(callbackName, responseResult.toString());
      }
    } catch (ActivityNotFoundException e) {
      // No activity handling the URI is reported to the page the same way as the app not being
      // installed.
      e.printStackTrace();
      responseResult.setData("0");
      responseResult.setStatusCode(0);
      responseResult.setMessage("请先安装微信客户端");
      onCallback(callbackName, responseResult.toString());
    } catch (Exception e) {
      e.printStackTrace();
      responseResult.setData("0");
      responseResult.setStatusCode(0);
      responseResult.setMessage("微信支付异常");
      onCallback(callbackName, responseResult.toString());
    }
  }
}
