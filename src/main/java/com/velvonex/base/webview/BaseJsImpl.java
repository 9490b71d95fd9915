/*
 * Bridges a hosted web page to native code. Page JavaScript calls the @JavascriptInterface
 * methods. Getters return JSON strings built from the latest logged-in user, metadata and device
 * info. postMessage parses a {fun|action, data} message, moves to the UI thread and dispatches it
 * to a handler. Handlers report back through onCallback, which evaluates "javascript:name(value)"
 * on whichever of the two web view fields is set. The web views and the IJsWindow are set through
 * setters after construction. While a field is null, callbacks, page loads and close requests
 * aimed at it are silently skipped. Protected handlers are hooks that subclasses override to add
 * or redefine functions.
 */
package com.velvonex.base.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.webview.android.BaseAndroidWebView;
import com.velvonex.base.webview.presenter.GiftPresenter;
import com.velvonex.base.widget.dialog.SimpleDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsImpl implements BaseJsInterface {
    public static final String BASE_INTERFACE = "unionMessage";

    /**
     * Values of "jump_type" read by jumpToOtherByH5; TYPE_JUMP_NOTHING has no case there, so it
     * falls to default and does nothing.
     */
    public static final int TYPE_JUMP_H5 = 1;
    public static final int TYPE_JUMP_BROWSER = 2;
    public static final int TYPE_JUMP_APP = 3;
    /**
     * 跳转到浏览器并登录
     */
    public static final int TYPE_JUMP_BROWSER_LOGIN = 4;
    public static final int TYPE_JUMP_NOTHING = 5;

    /**
     * 跳转到sdk方法
     */
    public static final int TYPE_JUMP_SKD_PAGE = 6;

    /**
     * Used for dialogs, toasts, and launching other apps and the browser.
     */
    protected final Context mContext;
    /**
     * Either or both web views may be set; loadUrl and onCallback post to each one that is
     * non-null, so with both set a callback runs in both pages.
     */
    protected BaseWebView mWebView;
    protected BaseAndroidWebView mAndroidWebView;
    /**
     * Receives close requests; while null, closeCurrentView, callExit and the close step of
     * exitGame do nothing.
     */
    private IJsWindow mIJsWindow;

    /**
     * Leaves the web view null, so callbacks are dropped until setWebView or setAndroidWebView is
     * called.
     */
    public BaseJsImpl(Context context) {
        this(context, null);
    }

    public BaseJsImpl(Context context, BaseWebView webView) {
        this.mContext = context;
        this.mWebView = webView;
    }

    public void setWebView(BaseWebView webView) {
        this.mWebView = webView;
    }

    public void setAndroidWebView(BaseAndroidWebView webView) {
        this.mAndroidWebView = webView;
    }

    public void setJsWindow(IJsWindow jsWindow) {
        this.mIJsWindow = jsWindow;
    }

    @Override
    @JavascriptInterface
    public void postMessage(final String actionData) {
        Log.d("BaseJsImpl postMessage, actionData is " + actionData);
        // Work is posted to the UI thread so that dialogs, toasts and view calls made by the
        // handlers run there rather than on the bridge's calling thread.
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: {"fun":"showPrompt","data":{"url":"u"}} goes to performFunction,
                    // while {"action":1} goes to performFunctionByAction and closes the window.
                    // data is null when absent or not an object; malformed JSON is only logged.
                    JSONObject jsonObject = new JSONObject(actionData);
                    int action = jsonObject.optInt("action");
                    JSONObject data = jsonObject.optJSONObject("data");
                    String fun = jsonObject.optString("fun");
                    // optString yields "" when "fun" is missing, so the numeric action is
                    // consulted only when no function name is given; a name always takes
                    // precedence.
                    if (!TextUtils.isEmpty(fun)) {
                        performFunction(fun, data);
                    } else {
                        performFunctionByAction(action, data);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A missing "action" reads as 0 and, like any unlisted code such as 4, 6 or 7, is ignored.
     */
    private void performFunctionByAction(int action, JSONObject data) {
        switch (action) {
            case 1:
                closeCurrentView();
                break;
            case 2:
                resendRequest(data);
                break;
            case 3:
                sendRequestByAction(data);
                break;
            case 5:
                exitGame();
                break;
            case 8:
                sendRoleInfo(data);
                break;
            default:
                break;
        }
    }

    /**
     * 根据JS H5方法名触发调用功能
     * 此方法可由sdk子类重写，扩展新增功能或者重定义旧的功能
     *
     * @param fun  功能标识
     * @param data 数据
     */
    protected void performFunction(String fun, JSONObject data) {
        // Names with no case are ignored; an overriding subclass can handle new names and delegate
        // the rest to this method.
        switch (fun) {
            case "showPrompt":
                showPrompt(data);
                break;
            case "exitGame":
                exitGame();
                break;
            case "nativeAjax":
                sendRequestByAction(data);
                break;
            case "openApp":
                openAppByH5(data);
                break;
            case "JumpToOther":
                jumpToOtherByH5(data);
                break;
            case "sceneOfgetGift":
                sceneOfgetGift(data);
                break;
            case "permissionConfirm":
                permissionConfirm();
                break;
            case "benefitsInfo":
                benefitsInfo();
                break;
        }
    }

    protected void showPrompt(JSONObject data) {
        // Expects a non-null data object; an empty or missing url shows nothing.
        String url = data.optString("url");
        if (!TextUtils.isEmpty(url)) {
            new SimpleDialog(mContext, url).show();
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void permissionConfirm() {

    }

    /**
     * Reads the stored contact info and returns {"mp":..., "mp_key":...} to the page function
     * getBenefitsInfo.
     */
    private void benefitsInfo() {
        JsonObject jsonObject = new JsonObject();
        String gongZhongHao = SharedPreferencesHelper.getObject(ConfigInfo.ContactInfo.class).getGongZhongHao();
        String gameShortName = SharedPreferencesHelper.getObject(ConfigInfo.ContactInfo.class).getGameShortName();
        jsonObject.addProperty("mp", gongZhongHao);
        jsonObject.addProperty("mp_key", gameShortName);
        onCallback("getBenefitsInfo", jsonObject.toString());
    }


    /**
     * Hook for action 2; the base version only logs.
     */
    protected void resendRequest(JSONObject data) {
        Log.d("web call resendRequest");
    }

    /**
     * Runs after every successful native request but acts only when the callback name is
     * "modifyPassword". It stores body.new_password on the latest login user and flags the
     * password as changed. Any exception, such as no stored user, is caught and logged.
     */
    private void modifyPassword(String fun, JSONObject body) {
        try {
            if ("modifyPassword".equals(fun)) {
                Log.d("User modifyPassword");
                User user = UserDao.getInstance().getLatestLoginUser(0);
                user.setPassword(body.optString("new_password"));
                user.setWhetherChangePassword(true);
                UserDao.getInstance().updatePassword(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * data must be non-null and should carry "uri". A missing body becomes an empty object, so the
     * request is sent with no parameters. The "callback" name is both the page function called
     * with the result and the trigger checked by modifyPassword.
     */
    protected void sendRequestByAction(JSONObject data) {
        JSONObject body = data.optJSONObject("body");
        if (body == null) {
            body = new JSONObject();
        }
        String callback = data.optString("callback");
        String uri = data.optString("uri");
        sendRequest(uri, body, callback);
    }

    private void sendRequest(String uri, final JSONObject body, final String fun) {
        // Copies the body into a TreeMap, so parameters are sorted by key, and every value becomes
        // a string. Example: {"b":2,"a":"x"} gives {a=x, b=2}; nested objects become their JSON
        // text.
        Iterator<String> iterator = body.keys();
        TreeMap<String, Object> maps = new TreeMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = body.optString(key);
            maps.put(key, value);
        }
        String url;
        // Any uri starting with "http" (including "https") is used as is; otherwise it is appended
        // to the domain, e.g. "/user/info" becomes domain + "/user/info".
        if (uri.startsWith("http")) {
            url = uri;
        } else {
            url = Url.getDomainUrl() + uri;
        }
        HttpHelper.postOtherRequest(url,
                maps, "", "", new HttpCallBack<String>() {
                    @Override
                    public void onFinished(ResponseResult<String> responseResult) {
                        // Status code 1 is the only success case. The local password update runs
                        // before the callback is queued, so the stored user already holds the new
                        // password when the page is answered.
                        if (responseResult.getStatusCode() == 1) {
                            Log.s("BaseJsImpl sendRequest onSuccess, data is "
                                    + responseResult.getData());
                            modifyPassword(fun, body);
                            onCallback(fun, responseResult.getData());
                        } else {
                            // On failure a non-empty message is toasted. The page is still called
                            // back with that message, so it hears back in both branches.
                            String message = responseResult.getMessage();
                            Log.e("sendRequest onFail:" + message);
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtil.getInstance(mContext).showLongToast(message);
                            }
                            onCallback(fun, message);
                        }
                    }
                });
    }

    /**
     * 通知Web主动退出
     */
    @Override
    @JavascriptInterface
    public void callExit() {
        // Only closes the window, unlike exitGame, which also ends the process.
        Log.d("BaseJsImpl callExit was called");
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeCurrentView();
            }
        });
    }

    /**
     * 退出游戏
     */
    protected void exitGame() {
        // Closes the window first, then kills this app's own process 100 ms later, after the close
        // call has returned.
        closeCurrentView();
        ThreadPoolUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("BaseJsImpl exitGame");
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 100);
    }

    public void closeCurrentView() {
        if (mIJsWindow != null) {
            mIJsWindow.onWindowClose();
        }
    }

    @JavascriptInterface
    public String getPackageInfo() {
        Log.d("getPackageInfo was called");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("channelId", MetaInfo.getChannelId());
        jsonObject.addProperty("open_simple_login", MetaInfo.openSimpleLogin());
        return jsonObject.toString();
    }

    /**
     * {
     * "user_id":"",
     * "access_token":"",
     * "id_card":"",
     * "is_adult":"",
     * "auth_identity":"",
     * "country_certification":"",
     * "strict_tourist_mode":"",
     * "certification_status":"",
     * "certification_pi":"",
     * "certification_failure_time":"",
     * "certification_failure_content":"",
     * "is_open":"",//1：开通，0：未开通
     * "first_pay_at":"",//首次成功支付时间
     * }
     *
     */
    @Override
    @JavascriptInterface
    public String getUser() {
        Log.d("getUser was called");
        // With no stored user this returns "" rather than "{}", so the page must handle an empty
        // string; otherwise is_open is reduced to 1 or 0.
        User user = UserDao.getInstance().getLatestLoginUser(0);
        if (user == null) {
            Log.e("getUser error");
            return "";
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", user.getUserId());
        jsonObject.addProperty("access_token", user.getAccessToken());
        jsonObject.addProperty("id_card", user.getIdCard());
        jsonObject.addProperty("is_adult", user.isAdult());
        jsonObject.addProperty("auth_identity", user.getAuthIdentity());
        jsonObject.addProperty("country_certification", user.isCountryCertification());
        jsonObject.addProperty("strict_tourist_mode", user.isStrictTouristMode());
        jsonObject.addProperty("certification_status", user.getCertificationStatus());
        jsonObject.addProperty("certification_pi", user.getPi());
        jsonObject.addProperty("certification_failure_time", user.getCertificationFailureTime());
        jsonObject.addProperty("certification_failure_content", user.getCertificationFailureContent());
        jsonObject.addProperty("is_open", user.isMoneySaveCard() ? 1 : 0);
        jsonObject.addProperty("first_pay_at", user.getFirstPayTime());
        return jsonObject.toString();
    }

    /**
     * {
     * "user_name":"",
     * "access_token":"",
     * "phone_number":"",
     * "insensitive_phone_number":"",
     * "certification_status":"",
     * "real_name":"",
     * "id_card":"",
     * "vip_level":"",
     * "vip_score":"",
     * "vip_next_score":"",
     * }
     *
     */
    @JavascriptInterface
    public String getAccountInfo() {
        Log.d("getAccountInfo was called");
        // Same lookup as getUser; returns "" when no user is stored.
        User user = UserDao.getInstance().getLatestLoginUser(0);
        if (user == null) {
            Log.e("user == null");
            return "";
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_name", user.getUserName());
        jsonObject.addProperty("access_token", user.getAccessToken());
        jsonObject.addProperty("phone_number", user.getPhoneNumber());
        jsonObject.addProperty("insensitive_phone_number", user.getInsensitivePhoneNumber());
        jsonObject.addProperty("certification_status", user.getCertificationStatus());
        jsonObject.addProperty("real_name", user.getRealName());
        jsonObject.addProperty("id_card", user.getIdCard());
        jsonObject.addProperty("vip_level", user.getVipLevel());
        jsonObject.addProperty("vip_score", user.getVipScore());
        jsonObject.addProperty("vip_next_score", user.getVipNextScore());
        return jsonObject.toString();
    }

    /**
     * 返回一个空的json对象
     */
    @Override
    @JavascriptInterface
    public String getRoleInfo() {
        // The base version always returns "{}".
        Log.d("getOrderInfo was called");
        JsonObject jsonObject = new JsonObject();
        return jsonObject.toString();
    }

    @Override
    @JavascriptInterface
    public String getAppInfo() {
        // Builds an app and SDK identification snapshot from metadata, device and package helpers.
        Log.d("getAppInfo was called");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("client_id", DeviceInfo.getClientId());
        jsonObject.addProperty("game_id", MetaInfo.getGameId());
        jsonObject.addProperty("channel_id", MetaInfo.getChannelId());
        jsonObject.addProperty("app_id", MetaInfo.getAppId());
        jsonObject.addProperty("ad_id", PackageInfo.getAdId());
        jsonObject.addProperty("package_id", MetaInfo.getPackageId());
        jsonObject.addProperty("appkey", MetaInfo.getAppKey());
        jsonObject.addProperty("open_simple_login", MetaInfo.openSimpleLogin());
        jsonObject.addProperty("middleware_sdk_version", PackageInfo.getMiddlewareVersion());
        jsonObject.addProperty("xc_sdk_version", PackageInfo.getSDKVersion());
        return jsonObject.toString();
    }

    @Override
    @JavascriptInterface
    public void onEvent(final String event) {
        // Runs on the calling thread, not the UI thread. The text must be a JSON object; it is
        // converted with the flag true and saved, and malformed input is logged and dropped.
        Log.eventLog("BaseJsImpl onEvent was called: " + event);
        try {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.sendH5Event(new JSONObject(event), true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public boolean openApp(String packageInfo) {
        return CommonUtils.openApp(mContext,packageInfo);
    }

    protected void openAppByH5(JSONObject data) {
        // Falls back to "jump_path", so the same method serves the "openApp" function and
        // JumpToOther type 3, which carries its target in jump_path.
        String url = data.optString("url");
        if (TextUtils.isEmpty(url)) {
            url = data.optString("jump_path");
        }
        String callbackName = data.optString("callbackName");
        boolean success = openApp(url);
        if (!success) {
            ToastUtil.getInstance(mContext).showLongToast("请安装该应用");
        }
        if (!TextUtils.isEmpty(callbackName)) {
            // Appending "" sends the literal true or false, which the page receives as a
            // JavaScript boolean.
            onCallback(callbackName, success + "");
        }
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        CommonUtils.openBrowser(mContext, url);
    }

    protected void openUrlInBrowser(String url, boolean isLogin) {
        CommonUtils.openBrowser(mContext, url, isLogin);
    }

    /**
     * Acknowledges the page with "true" before the gift request starts, so the answer does not
     * reflect the gift result; a null data gives an empty callback name.
     */
    protected void sceneOfgetGift(JSONObject data) {
        onCallback(data == null ? "" : data.optString("callbackName"), "true");
        new GiftPresenter(this).getGift(mContext, data);
    }

    @JavascriptInterface
    public void updatePhone(String phone) {
        Log.d("updatePhone was called:" + phone);
        // Runs on the calling thread. An empty phone returns without touching the database;
        // otherwise the latest login user gets the number and the bound flag.
        if (phone.isEmpty()) {
            return;
        }
        // 直接更新用户数据库
        User user = UserDao.getInstance().getLatestLoginUser(0);
        user.setPhoneNumber(phone);
        user.setWhetherBindPhone(true);
        UserDao.getInstance().updateUser(user);
    }

    @JavascriptInterface
    public void updateCertificationInfo(String data) {
        Log.d("updateCertificationInfo was called:" + data);
        try {
            // Missing fields read as 0 or "", which overwrite the stored values; malformed JSON is
            // logged and nothing is written.
            JSONObject jsonObject = new JSONObject(data);
            int certificationStatus = jsonObject.optInt("certification_status");
            String realName = jsonObject.optString("real_name");
            String idCard = jsonObject.optString("id_card");
            User user = UserDao.getInstance().getLatestLoginUser(0);
            user.setCertificationStatus(certificationStatus);
            user.setRealName(realName);
            user.setIdCard(idCard);
            UserDao.getInstance().updateCertificationStatus(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public boolean isScreenOrientationLandscape() {
        Log.d("isScreenOrientationLandscape was called");
        return CommonUtils.isScreenOrientationLandscape(mContext);
    }

    /**
     * Hook for action 8; the base version does nothing.
     */
    protected void sendRoleInfo(JSONObject data) {

    }

    protected void jumpToOtherByH5(JSONObject data) {
        try {
            int type = data.optInt("jump_type");
            final String url = data.optString("jump_path");
            if (url.isEmpty()) {
                return;
            }
            switch (type) {
                case TYPE_JUMP_H5:
                    Log.d("web loading url");
                    loadUrl(url);
                    break;
                case TYPE_JUMP_BROWSER:
                    Log.d("web open url in browser");
                    openUrlInBrowser(url, false);
                    break;
                case TYPE_JUMP_APP:
                    Log.d("web open other app");
                    openAppByH5(data);
                    break;
                case TYPE_JUMP_BROWSER_LOGIN:
                    Log.d("web open url in browser and login");
                    openUrlInBrowser(url, true);
                    break;
                case TYPE_JUMP_SKD_PAGE:
                    Log.d("web jump to sdk fun");
                    // Falls through into default, which only breaks.
                    jumpToFunctionByUrl(url);
                default:

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts to each non-null view's message queue so the load runs on that view's thread.
     */
    private void loadUrl(final String url) {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("BaseJsImpl mWebView loadUrl");
                    mWebView.loadUrl(url);
                }
            });
        }
        if (mAndroidWebView != null) {
            mAndroidWebView.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("BaseJsImpl mAndroidWebView loadUrl");
                    mAndroidWebView.loadUrl(url);
                }
            });
        }
    }

    /**
     * @param url ex: velvonex://sdk/test_xxx/book?column=b&type=1
     */
    protected void jumpToFunctionByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // A URL without the scheme is ignored; the check uses contains, not startsWith.
            if (url.contains("velvonex://")) {
                String[] jumpUrl;
                HashMap<String, Object> params = new HashMap<>();
                if (url.contains("?")) {
                    String[] urls = url.split("\\?");
                    jumpUrl = urls[0].split("://|/");
                    String[] paramArray = urls[1].split("&");
                    for (String keyValue :
                            paramArray) {
                        String[] vs = keyValue.split("=");
                        if (vs.length == 2) {
                            params.put(vs[0], vs[1]);
                        }
                    }
                } else {
                    jumpUrl = url.split("://|/");
                }
                jumpToFunctionByUrl(jumpUrl, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook that receives the split route and the query parameters; the base version does nothing.
     */
    protected void jumpToFunctionByUrl(String[] route, HashMap<String, Object> params) {

    }

    /**
     * Runs name(value) as JavaScript in each set view. The value is inserted as is, so it must
     * already be a JavaScript expression such as JSON text, true or a number.
     */
    protected void onCallback(final String figure, final String value) {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    Log.s("BaseJsInterfaceImpl mWebView callback method = " + figure
                            + ", params = " + value);
                    // Only "getCoupon" on the main web view gets its value URI-encoded; the other
                    // view always receives the raw value.
                    if ("getCoupon".equals(figure)) {
                        mWebView.loadUrl("javascript:" + figure + "(" + Uri.encode(value) + ")");
                    } else {
                        mWebView.loadUrl("javascript:" + figure + "(" + value + ")");
                    }
                }
            });
        }
        if (mAndroidWebView != null) {
            mAndroidWebView.post(new Runnable() {
                @Override
                public void run() {
                    Log.s("BaseJsInterfaceImpl mAndroidWebView callback method = " + figure
                            + ", params = " + value);

                    mAndroidWebView.loadUrl("javascript:" + figure + "(" + value + ")");
                }
            });
        }
    }
}
