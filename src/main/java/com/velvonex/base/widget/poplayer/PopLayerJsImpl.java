/*
 * JavaScript bridge for the web view that shows a pop layer, with its H5 page calling the
 * annotated methods to jump elsewhere, send requests, read layer, scene and role data and resize
 * the view. Most entry points post their work through ThreadPoolUtil.runOnUiThread, while the
 * protected overrides are hooks that BaseJsImpl routes actions into. sendRequest flattens the
 * request body, posts it, and, for the certification endpoint, masks and stores the submitted and
 * returned identity data on the latest login user and may queue USER_LIMIT layers through the
 * PopLayerManager singleton. It then calls the JS callback and closes the view when asked. resize
 * sets the web view's height and then notifies a host registered through setOnResizeCallBack.
 */
package com.velvonex.base.widget.poplayer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCacheManager;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.DownloadHelper;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.JsImplManager;
import com.velvonex.base.webview.entity.WebExtendEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopLayerJsImpl extends BaseJsImpl {
    /**
     * Optional host listener; when it is null, resize still changes the layout but skips
     * setWebViewLayoutParams and the notification.
     */
    private OnResizeCallBack onResizeCallBack;

    public PopLayerJsImpl(Context mContext, BaseWebView mWebView) {
        super(mContext, mWebView);
    }

    /**
     * 下载其他应用的安装包，完成后提示安装
     */
    private void downLoadApp(String url){
        // Downloads go to the app-specific external files directory under a fixed name, so only
        // one downloaded package exists at a time.
        final String filePath = mContext.getExternalFilesDir(null).getPath();
        File file = new File(filePath, "other_app.apk");

        // A package left by an earlier download is removed first, so the dialog writes a fresh
        // file.
        if (file.exists()) {
            file.delete();
        }

        DownloadHelper.getInstance().showDownloadDialog(mContext, url, filePath, "other_app.apk", false, new DownloadHelper.OnDownloadCallBack() {
            @Override
            public void onComplete(String file) {
                // The install path is rebuilt from the directory and the fixed name instead of
                // using the path passed to onComplete.
                DownloadHelper.getInstance().showInstallTips(mContext,filePath + "/other_app.apk");
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.getInstance(mContext).showShortToast("下载未完成");
            }
        });

    }

    /**
     * Masks every character but the last with '*', looping length minus one times, so "ABC"
     * becomes "**C" and a one-character name is kept as is; null or empty gives "".
     */
    private String getInsensitiveRealName(String realName) {
        if (realName == null || realName.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < realName.length() - 1; i++) {
            sb.append("*");
        }
        sb.append(realName.substring(realName.length() - 1));
        return sb.toString();
    }

    /**
     * 跳转其他应用方法
     */
    private void openOtherApp(String jump_path, String landingUrl, String downloadUrl) {
        // Tries openApp from the base class first; when it returns false the fallback is a
        // download if downloadUrl is non-empty, else a toast. When it throws
        // ActivityNotFoundException the same fallback applies, and with no download URL a
        // non-empty landingUrl is then also opened in the browser.
        try {
            if (!openApp(jump_path)) {
                if (!TextUtils.isEmpty(downloadUrl)) {
                    downLoadApp(downloadUrl);
                } else {
                    ToastUtil.getInstance(mContext).showLongToast("请安装该应用");
                }
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(downloadUrl)) {
                downLoadApp(downloadUrl);
            } else {
                ToastUtil.getInstance(mContext).showLongToast("请安装该应用");
                if (landingUrl.isEmpty()) {
                    return;
                }
                openUrlInBrowser(landingUrl, false);
            }
        }
    }

    /**
     * 根据H5传递过来的jumpinfo拼装参数，保存点击行为事件。
     */
    private void saveEvent(String jumpinfo) {
        // Fields missing from jumpinfo become 0 or "" through optInt and optString; malformed JSON
        // is only logged and no event is saved.
        try {
            JSONObject jumpObj = new JSONObject(jumpinfo);
            int element = jumpObj.optInt("element");
            int id = jumpObj.optInt("id");
            int scene = jumpObj.optInt("scene");
            int form = jumpObj.optInt("form");
            String title = jumpObj.optString("title");
            String jump_path = jumpObj.optString("jump_path");
            EventTrackingUtil.getInstance().saveEvent(
                    EventTrackingUtil.popLayerClick(element, id, scene, form, title, jump_path));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送网络请求，并将处理后返回的对象传递前端
     */
    private void sendRequest(final String uri, JSONObject paramJson, final String callback, final int isClose) {
        // Copies the body into a TreeMap of strings, which sorts the keys; for example
        // {"b":1,"a":"x"} becomes {a=x, b=1}, and nested objects are sent as their JSON text.
        Iterator<String> keys = paramJson.keys();
        TreeMap<String, String> treeMap = new TreeMap<>();
        String key;
        while (keys.hasNext()) {
            key = keys.next();
            treeMap.put(key, paramJson.optString(key));
        }

        HttpHelper.postOtherRequest(Url.getDomainUrl() + uri, treeMap, "", "", new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                int code = result.getStatusCode();
                // A status code of 1 takes the success path; any other code is handled as a
                // failure.
                if (code == 1) {
                    Log.s("PopLayerJsImpl sendRequest onSuccess, data is " + result.getData());
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result.getData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // When the response data is not valid JSON, neither the JS callback nor
                    // closeCurrentView runs.
                    if (jsonObject == null) {
                        return;
                    }
                    if (jsonObject.has("message")) {
                        ToastUtil.getInstance(mContext).showLongToast(jsonObject.optString("message"));
                    }
                    if (Url.BY_CERTIFICATION.contains(uri)) {
                        // 实名接口：存储实名相关数据到本地，并按认证状态显示防沉迷浮窗
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        if (dataJson == null) {
                            Log.e("实名接口返回信息异常");
                            return;
                        }
                        // The user record receives the masked submitted values first and then the
                        // server's returned fields, and is saved once after both are set.
                        User user = UserDao.getInstance().getLatestLoginUser(0);
                        // 实名提交数据处理
                        if (treeMap.get("real_name") != null) {
                            user.setRealName(getInsensitiveRealName(treeMap.get("real_name")));
                        }
                        if (treeMap.get("id_card") != null) {
                            // Keeps the first two digits and the last two characters of an
                            // 18-character ID, so "110101199001011234" is stored as
                            // "11**************34"; a value that does not match the pattern is
                            // stored unchanged.
                            user.setIdCard(treeMap.get("id_card").replaceAll("(\\d{2})\\d{14}(\\w{2})", "$1**************$2"));
                        }

                        // 实名返回数据处理
                        user.setAdult(dataJson.optBoolean("is_adult"));
                        user.setCertificationStatus(dataJson.optInt("certification_status"));
                        user.setPi(dataJson.optString("certification_pi"));
                        user.setCertificationFailureTime(dataJson.optInt("certification_failure_time"));
                        user.setCertificationFailureContent(dataJson.optString("certification_failure_content"));
                        UserDao.getInstance().updateCertificationStatus(user);
                        // 认证状态为0或1时显示防沉迷浮窗
                        if (dataJson.optInt("certification_status") == 0 || dataJson.optInt("certification_status") == 1) {
                            JSONArray popLayerUrlArray = jsonObject.optJSONArray("popup");
                            Log.s("popLayerUrlArray:" + popLayerUrlArray);
                            if (popLayerUrlArray != null
                                    && popLayerUrlArray.length() > 0) {
                                PopLayerManager.getInstance(mContext)
                                        .addAndShow(PopLayerType.USER_LIMIT.getTag(), popLayerUrlArray, null);
                            }
                        }
                    }

                    // The JS callback gets the full response JSON here and the error message on
                    // failure; in both branches the view closes afterwards when close was 1.
                    onCallback(callback, jsonObject.toString());
                    if (isClose == 1) {
                        closeCurrentView();
                    }
                } else {
                    String msg = result.getMessage();
                    Log.e("sendRequest onFail:" + msg);
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.getInstance(mContext).showLongToast(msg);
                    }
                    onCallback(callback, msg);
                    if (isClose == 1) {
                        closeCurrentView();
                    }
                }
            }
        });
    }

    /**
     * 设置实名信息弹窗的布局参数
     */
    private void setWebViewLayoutParams(float height) {
        // Acts only for a web view whose extend entity carries the USER_LIMIT tag. A height of -1
        // sets MATCH_PARENT; any other height becomes (height - 1) dp with a 250 dp floor, so 100
        // gives 250 dp and 400 gives 399 dp. The shared LayoutParams object is changed in place.
        WebExtendEntity webExtendEntity = mWebView.getWebExtendEntity();
        if (webExtendEntity == null) {
            return;
        }

        if (TextUtils.isEmpty(webExtendEntity.getTag())) {
            return;
        }

        if (!PopLayerType.USER_LIMIT.getTag().equals(webExtendEntity.getTag())) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
        if (height == -1) {
            layoutParams.height = -1;
        } else {
            layoutParams.height = DensityUtil.dip2px(height - 1);
            float minHeight = DensityUtil.dip2px(250f);
            if (layoutParams.height < minHeight) {
                layoutParams.height = DensityUtil.dip2px(250f);
            }
        }
    }

    /**
     * H5通知SDK跳转优惠券中心
     */
    @JavascriptInterface
    public void JumpToCoupon() {
        // callExit runs before the coupon jump, and both run on the UI thread.
        Log.d("JumpToCoupon was called");
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callExit();
                JsImplManager.getInstance().JumpToCouponByWeb();
            }
        });
    }

    @JavascriptInterface
    public void JumpToOther(String jumpinfo) {
        Log.d("jumpToOther was called:" + jumpinfo);
        // The click event is saved before the jump is parsed, so it is recorded even when no jump
        // follows. jump_type 2 opens jump_path in the browser, 3 opens another app, 4 opens the
        // browser with the login flag set, and 6 goes to the base class's jumpToFunctionByUrl.
        // Other types, or an empty jump_path, only record the event.
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saveEvent(jumpinfo);
                try {
                    JSONObject jumpObj = new JSONObject(jumpinfo);
                    int jump_type = jumpObj.optInt("jump_type");
                    String jump_path = jumpObj.optString("jump_path");
                    String landingUrl = jumpObj.optString("landing_url");
                    String downloadUrl = jumpObj.optString("download_url");
                    if (jump_type == 2) {
                        if (jump_path.isEmpty()) {
                            return;
                        }
                        Log.d("popup js open url in browser");
                        openUrlInBrowser(jump_path, false);
                    } else if (jump_type == 3) {
                        if (jump_path.isEmpty()) {
                            return;
                        }
                        Log.d("popup js open other app");
                        openOtherApp(jump_path, landingUrl, downloadUrl);
                    } else if (jump_type == 4) {
                        if (jump_path.isEmpty()) {
                            return;
                        }
                        Log.d("popup js open url in browser and login");
                        openUrlInBrowser(jump_path,true);
                    } else if (jump_type == 6) {
                        if (jump_path.isEmpty()) {
                            return;
                        }
                        Log.d("popup js jump to sdk fun");
                        jumpToFunctionByUrl(jump_path);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * H5 通知 SDK 切换游戏账号
     */
    @JavascriptInterface
    public void changeAccount() {
        Log.d("changeAccount was called");
        // The account switch is requested first, then the layer queue is interrupted so no further
        // layers show, and then the view exits.
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsImplManager.getInstance().changeAccount();
                PopLayerManager.getInstance(mContext).interrupt();
                callExit();
            }
        });
    }

    /**
     * H5 获取当前弹层信息
     *
     * @return 弹层信息的JSON字符串
     */
    @JavascriptInterface
    public String getPopInfo() {
        // 获取当前弹层
        PopLayer layer = PopLayerManager.getInstance(mContext).getShowPopLayerInfo();
        // Returns "{}" when no layer is showing or its form is 0. Otherwise the named fields are
        // written first and keys from the original data are copied only when absent, so the named
        // values win over raw keys with the same name. An exception stops the copying and the
        // partly filled object is returned.
        JSONObject jsonObject = new JSONObject();
        if (layer != null && layer.getPopLayerForm() != 0) {
            try {
                jsonObject.put("id", layer.getPopLayerId());
                jsonObject.put("scene", layer.getPopLayerScene());
                jsonObject.put("form", layer.getPopLayerForm());
                jsonObject.put("is_close", layer.getPopLayerIsClose());
                jsonObject.put("title", layer.getPopLayerTitle());
                jsonObject.put("content", layer.getPopLayerContent());
                jsonObject.put("image", layer.getPopLayerImage());
                jsonObject.put("jump_type", layer.getPopLayerJumpType());
                jsonObject.put("jump_path", layer.getPopLayerJumpPath());
                jsonObject.put("landing_url", layer.getPopLayerLandingUrl());
                jsonObject.put("download_url", layer.getDownloadUrl());
                JSONObject originalJson = layer.getOriginalData();
                if (originalJson != null) {
                    Iterator<String> keys = originalJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!jsonObject.has(key)) {
                            jsonObject.put(key, originalJson.get(key));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d("getPopInfo from h5 " + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * H5 获取实名场景 1-注册登录 2-支付 3-心跳
     * 从PopLayerSceneHelper中获取
     *
     * @return Int
     */
    @JavascriptInterface
    public int getRealNameScene() {
        // SCENE_PAY maps to 2 and SCENE_HEARTBEAT to 3; any other value, including SCENE_LOGIN_FIN
        // and a null scene before any update, maps to 1.
        int RealNameScene;
        String scene = PopLayerSceneHelper.getInstance().getLastScene();
        Log.d("getRealNameScene was called, the scene is " + scene);
        if (PopLayerScene.SCENE_PAY.equals(scene)) {
            RealNameScene = 2;
        } else if (PopLayerScene.SCENE_HEARTBEAT.equals(scene)) {
            RealNameScene = 3;
        } else {
            RealNameScene = 1;
        }
        return RealNameScene;

    }

    /**
     * H5 获取角色信息
     */
    @Override
    @JavascriptInterface
    public String getRoleInfo() {
        Log.d("getRoleInfo was called");
        // Server and role fields stay empty strings when RoleManager has no role; the account
        // fields come from the latest login user.
        User user = UserDao.getInstance().getLatestLoginUser(0);
        JsonObject roleInfoJson = new JsonObject();
        String sdkAreaName = "";
        String sdkAreaId = "";
        String sdkRoleName = "";
        if (RoleManager.getInstance().getRole() != null) {
            sdkAreaName = RoleManager.getInstance().getRole().getServerName();
            sdkAreaId = RoleManager.getInstance().getRole().getServerId();
            sdkRoleName = RoleManager.getInstance().getRole().getRoleName();
        }
        roleInfoJson.addProperty("sdkAreaName", sdkAreaName);
        roleInfoJson.addProperty("sdkAreaId", sdkAreaId);
        roleInfoJson.addProperty("sdkRoleName", sdkRoleName);
        roleInfoJson.addProperty("sdkAccountName", user.getUserName());
        roleInfoJson.addProperty("sdkPhone", user.getPhoneNumber());
        roleInfoJson.addProperty("sdkCGame", MetaInfo.getAppId());
        roleInfoJson.addProperty("sdkIp", DeviceInfo.getIp());
        roleInfoJson.addProperty("sdkOs", "Android");
        roleInfoJson.addProperty("isAcitivity", "");
        // isAuth is the integer stored under the AUTH_IDENTITY preference, not a value from the
        // user record.
        roleInfoJson.addProperty("isAuth", SharedPreferencesHelper.getInt("AUTH_IDENTITY"));
        roleInfoJson.addProperty("sdkUserId", user.getUserId());
        Log.d("roleInfoJson:" + roleInfoJson);
        return roleInfoJson.toString();
    }

    /**
     * H5 回传弹层信息，仅记录日志
     */
    @JavascriptInterface
    public void onPopoverInfo(String infoStr) {
        Log.d("onPopoverInfo was called:" + infoStr);
    }

    @Override
    protected void openAppByH5(JSONObject jsonObject) {
        // Reads the same three keys as JumpToOther and reuses openOtherApp; missing keys arrive as
        // empty strings.
        try {
            String jumpPath = jsonObject.optString("jump_path");
            String landingUrl = jsonObject.optString("landing_url");
            String downloadUrl = jsonObject.optString("download_url");
            openOtherApp(jumpPath, landingUrl, downloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void resendRequest(JSONObject jsonObject) {
        // Replays the cached request with the receipt from H5 and the cached callback. The view
        // closes for any non-null input, even when there is no cache.
        if (jsonObject == null) {
            return;
        }
        if (HttpCacheManager.getInstance().hasCache()) {
            String receipt = jsonObject.optString("receipt");
            HttpCacheManager.HttpCacheData cacheData = HttpCacheManager.getInstance().getCache();
            if (cacheData != null) {
                HttpHelper.postRequest(cacheData.getUrl(), cacheData.getTreeMap(), cacheData.getResponseCode(), receipt, cacheData.getHttpCallBack());
            }
        }
        closeCurrentView();
    }

    /**
     * H5调整webview高度方法
     */
    @JavascriptInterface
    public void resize(final float height) {
        Log.d("PopLayerJsImpl resize, height is  " + height);
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // -1 makes both width and height MATCH_PARENT and returns before the dp conversion
                // and the 250 dp floor.
                ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
                if (height == -1) {
                    layoutParams.width = -1;
                    layoutParams.height = -1;
                    mWebView.setLayoutParams(layoutParams);
                    if (onResizeCallBack != null) {
                        setWebViewLayoutParams(height);
                        onResizeCallBack.onResize();
                    }
                    return;
                }
                // Other heights get 10 dp of padding and a 250 dp floor, so 300 gives 310 dp and
                // 100 gives 250 dp.
                layoutParams.height = DensityUtil.dip2px(height + 10f);
                float minHeight = DensityUtil.dip2px(250f);
                if (layoutParams.height < minHeight) {
                    layoutParams.height = DensityUtil.dip2px(250f);
                }
                if (height == 2004) {
                    layoutParams.width = 3000;
                }
                // In landscape, fitsSystemWindows is turned on only when the new height is within
                // 16 px of the screen height, and it is turned off otherwise.
                if (CommonUtils.isScreenOrientationLandscape(mContext)) {
                    mWebView.setFitsSystemWindows(layoutParams.height > DensityUtil.getScreenHeight() - 16);
                }
                mWebView.setLayoutParams(layoutParams);
                // setWebViewLayoutParams runs after setLayoutParams and only when a host listener
                // is registered.
                if (onResizeCallBack != null) {
                    setWebViewLayoutParams(height);
                    onResizeCallBack.onResize();
                }
            }
        });
    }

    @Override
    protected void sendRequestByAction(JSONObject jsonObject) {
        // A missing body becomes an empty object, and a missing close value becomes 0, which keeps
        // the view open after the callback.
        final String uri = jsonObject.optString("uri");
        JSONObject paramJson = jsonObject.optJSONObject("body");
        if (paramJson == null) {
            paramJson = new JSONObject();
        }
        final String callback = jsonObject.optString("callback");
        final int isClose = jsonObject.optInt("close");
        sendRequest(uri, paramJson, callback, isClose);
    }

    public void setOnResizeCallBack(OnResizeCallBack onResizeCallBack) {
        this.onResizeCallBack = onResizeCallBack;
    }

    @Override
    protected void jumpToFunctionByUrl(String[] paramArray, HashMap<String, Object> paramHashMap) {
        // Only paths whose second and third segments are "usercenter" and "coupon" are handled,
        // for example ["x","usercenter","coupon"]; all others are ignored.
        if (paramArray.length > 2 && "usercenter".equals(paramArray[1]) && "coupon".equals(paramArray[2])) {
            JumpToCoupon();
        }
    }

    /**
     * Called after each resize, once the web view's layout parameters are set.
     */
    public interface OnResizeCallBack {
        void onResize();
    }

    @JavascriptInterface
    public void logout() {
        Log.d("logout was called");
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The queue is interrupted and the view exited before System.exit(0) ends the
                // whole process.
                PopLayerManager.getInstance(mContext).interrupt();
                callExit();
                System.exit(0);
            }
        });
    }
}
