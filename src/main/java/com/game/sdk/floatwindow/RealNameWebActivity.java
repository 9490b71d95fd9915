/*
 * Shows the page named by the "url" extra in a WebView inside a window that covers only part of
 * the screen, and for the real-name verification page decides what becomes of the login session
 * when the page is left. onCreate sizes the window by orientation, stores the intent extras,
 * exposes two JavaScript bridge objects and loads the page. onResume rebuilds those bridges, shows
 * a recharge result toast for the "7723client" source and passes the current country code into the
 * page. The verification outcome travels through static fields of TTWAppService (is_skip,
 * isRealName, loginToken), which onDestroy reads to either send the user back to the login screen
 * or check real-name status and report the account before delivering a login callback.
 */
package com.game.sdk.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameRealName;
import com.game.sdk.domain.GameSmallAccount;
import com.game.sdk.domain.JsCommonInterface;
import com.game.sdk.domain.JsSDKInterface;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.MResource;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The title extra must be present, and flag too on the verification page, because onKeyUp and
 * onDestroy call contains on them; flag and is_skip are only filled when the title is exactly the
 * verification title.
 */
public class RealNameWebActivity extends Activity implements View.OnClickListener {
    private WebView wv;
    private String url;
    private String title;
    private String from;
    private String pay_status;
    private String is_skip; //是否允许跳过实名认证
    private String flag; //实名认证弹出场景
    /**
     * Set from the real-name query in onDestroy and read by the account report callback; when it
     * stays empty the login callback is marked as not authenticated.
     */
    private String birthday;
    public static TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁用字体随系统的设置
        Resources res = super.getResources();
        // A default Configuration has a font scale of 1, so applying it keeps the system font size
        // setting from enlarging the page text.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setFinishOnTouchOutside(false);
        setContentView(MResource.getIdByName(this, "layout", "activity_sdk_float_web"));

        Display mDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        mDisplay.getMetrics(outMetrics);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // Portrait: full width and half the height plus 100 pixels, pinned to the bottom, so a
        // 1080x2340 screen gives a 1080x1270 window. Landscape: half the width and full height,
        // pinned left, so 2340x1080 gives 1170x1080.
        if (Util.isScreenPORTRAIT(this)) { //判断横竖屏
            layoutParams.width = outMetrics.widthPixels;
            layoutParams.height = (outMetrics.heightPixels / 2) + 100;
            getWindow().setAttributes(layoutParams);
            getWindow().setGravity(Gravity.BOTTOM);
        } else {
            layoutParams.width = outMetrics.widthPixels / 2;
            layoutParams.height = outMetrics.heightPixels;
            getWindow().setAttributes(layoutParams);
            getWindow().setGravity(Gravity.LEFT);
        }

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        from = intent.getStringExtra("from");
        // Only the exact verification title stores is_skip and flag, publishes is_skip to
        // TTWAppService and resets isRealName to false, so onDestroy treats the user as unverified
        // unless the flag is set true while the page is open.
        if ("实名认证".equals(title)) {
            is_skip = intent.getStringExtra("is_skip");
            flag = intent.getStringExtra("flag");
            TTWAppService.is_skip = is_skip;
            TTWAppService.isRealName = false;
        }
        wv = (WebView) findViewById(MResource.getIdByName(this, "id", "wv_content"));
        TTWAppService.isClientPay = false;
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);// 开启自动加载图片
        wv.getSettings().setAppCacheEnabled(false);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不走缓存，只从网络重新获取此页面和图片。
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setUseWideViewPort(true); // 扩大比例的缩放
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);

        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.setHorizontalScrollBarEnabled(false);// 水平不显示
        wv.setVerticalScrollBarEnabled(false); // 垂直不显示
        wv.clearCache(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= 21) {
            wv.getSettings().setBlockNetworkImage(false);
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The first object is reachable from page script as "bz7723" and the second as "sdkInfo";
        // each carries this activity, the WebView and the scene values so script calls can act on
        // them.
        final JsCommonInterface jsCommonInterface = new JsCommonInterface();
        jsCommonInterface.context = (RealNameWebActivity.this);
        jsCommonInterface.wv = wv;
        jsCommonInterface.title = title;
        jsCommonInterface.is_skip = is_skip;
        jsCommonInterface.flag = flag;
        wv.addJavascriptInterface(jsCommonInterface, "bz7723");
        // 封装cp 调用的js接口类
        final JsSDKInterface jsSDKInterface = new JsSDKInterface();
        jsSDKInterface.context = (RealNameWebActivity.this);
        jsSDKInterface.wv = wv;
        jsSDKInterface.title = title;
        jsSDKInterface.flag = flag;
        wv.addJavascriptInterface(jsSDKInterface, "sdkInfo");

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links whose host matches the host of the starting url, compared without case,
                // stay in this WebView through the default handling. Links to any other host, or
                // with a non-http scheme, are handed to an external app with ACTION_VIEW and
                // return true so the WebView does not load them; when no app can open them the
                // exception is dropped and nothing happens.
                if (url.startsWith("http") || url.startsWith("https")) {
                    String host = Uri.parse(url).getHost();
                    // RealNameWebActivity.this.url is the field loaded in onCreate, not the url
                    // parameter being navigated to.
                    if (host != null && host.equalsIgnoreCase(Uri.parse(RealNameWebActivity.this.url).getHost())) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                    }
                    return true;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the page from loading whenever its certificate fails
                // validation.
                handler.cancel();// 拒绝无效证书
            }
        });
        wv.loadUrl(url);
        // A one-key marker object is sent with trackPage so this page view can be told apart in
        // the analytics log.
        JSONObject object = new JSONObject();
        try {
            object.put("onSdkRealNameWebActivity", "onSdkRealNameWebActivity");
        } catch (
                JSONException e) {
        }
        AppLog.trackPage(this, object);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent onResume and onPause must be called in pairs so the analytics session for
        // this screen is timed.
        MobclickAgent.onResume(this);
        wv.onResume();
        wv.getSettings().setJavaScriptEnabled(true);
        // Fresh bridge objects are registered under the same two names, replacing the ones from
        // onCreate; an injected object only becomes visible to script after the page next loads or
        // reloads.
        final JsCommonInterface jsCommonInterface = new JsCommonInterface();
        jsCommonInterface.context = (RealNameWebActivity.this);
        jsCommonInterface.wv = wv;
        jsCommonInterface.title = title;
        jsCommonInterface.is_skip = is_skip;
        jsCommonInterface.flag = flag;
        wv.addJavascriptInterface(jsCommonInterface, "bz7723");
        // 封装cp 调用的js接口类
        final JsSDKInterface jsSDKInterface = new JsSDKInterface();
        jsSDKInterface.context = (RealNameWebActivity.this);
        jsSDKInterface.wv = wv;
        jsSDKInterface.title = title;
        jsSDKInterface.flag = flag;
        wv.addJavascriptInterface(jsSDKInterface, "sdkInfo");
        // pay_status "1" shows a success toast and any other value, including a missing one, shows
        // a failure toast; nothing is shown unless the from extra is exactly "7723client".
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        pay_status = intent.getStringExtra("pay_status"); //1成功，其他失败
        if ("7723client".equals(from)) {
            if ("1".equals(pay_status)) {
                Util.toastText(this, "充值成功");
            } else {
                Util.toastText(this, "充值失败");
            }
        }
        // Posting runs the call on the view's message queue after resume finishes; a nonzero
        // currentCountryCode is passed as a quoted string, so a code of 12 becomes
        // setCountryCode('12'). Below API 18 it goes through loadUrl with a javascript: URL,
        // otherwise through evaluateJavascript with the result ignored.
        wv.post(new Runnable() {
            @Override
            public void run() {
                if (TTWAppService.currentCountryCode != 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        wv.loadUrl("javascript:setCountryCode('" + TTWAppService.currentCountryCode + "')");
                    } else {
                        wv.evaluateJavascript("javascript:setCountryCode('" + TTWAppService.currentCountryCode + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        wv.onPause();
        wv.getSettings().setLightTouchEnabled(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On the verification page a flag containing "3" just closes; every other scene removes
        // the service's floating view, ignoring errors, clears the stored user and opens the login
        // screen in a new task with isExit set. Other pages step back through WebView history
        // before closing. Returning true consumes the key in all these cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (title.contains("实名认证")) {
                if (flag.contains("3")) {
                    finish();
                } else {
                    try {
                        TTWSDKManager.instance.ttwAppService.removeView();
                    } catch (Exception e) {
                    }
                    UserManager.getInstance(RealNameWebActivity.this).setUserInfo(null);
                    Intent intent = new Intent(RealNameWebActivity.this, SDKLoginActivity.class);
                    intent.putExtra("isExit", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            } else {
                if (wv.canGoBack()) {
                    wv.goBack();
                } else {
                    finish();
                }

            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a verification page that is still unverified and whose flag is exactly "1" takes
        // action here; any other case just destroys the WebView below.
        if (title.contains("实名认证")) {
            if (!TTWAppService.isRealName) {
                if ("1".equals(flag)) {
                    // is_skip "0" logs the user out and reopens the login screen with isExit set,
                    // the same as the back key path.
                    if ("0".equals(is_skip)) {
                        try {
                            TTWSDKManager.instance.ttwAppService.removeView();
                        } catch (Exception e) {
                        }
                        UserManager.getInstance(RealNameWebActivity.this).setUserInfo(null);
                        Intent intent = new Intent(RealNameWebActivity.this, SDKLoginActivity.class);
                        intent.putExtra("isExit", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        // This reads the static TTWAppService.is_skip rather than the local field,
                        // so a value changed while the page was open decides this branch; "2" also
                        // forces logout.
                        if ("2".equals(TTWAppService.is_skip)) {
                            try {
                                TTWSDKManager.instance.ttwAppService.removeView();
                            } catch (Exception e) {
                            }
                            UserManager.getInstance(RealNameWebActivity.this).setUserInfo(null);
                            Intent intent = new Intent(RealNameWebActivity.this, SDKLoginActivity.class);
                            intent.putExtra("isExit", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            TTWSDKManager.getInstance(TTWSDKManager.mContext);
                            // The REAL_NAME_INFO preferences supply uid, appuid, username, imeil
                            // and mobile; any missing key is sent as an empty string.
                            SharedPreferences sp = getSharedPreferences(Constants.REAL_NAME_INFO, MODE_PRIVATE);
                            // 1.判断用户是否已经实名认证
                            Map<String, Object> realNameParams = new HashMap<String, Object>();
                            realNameParams.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
                            realNameParams.put("uid", sp.getString("uid", ""));
                            realNameParams.put("sdk_uid", sp.getString("appuid", ""));
                            realNameParams.put("token", TTWAppService.loginToken);
                            // Runs after the real-name query whether it succeeds or fails, so the
                            // account is reported either way; on failure birthday keeps its
                            // earlier value, which starts as null.
                            final Runnable reportAccount = new Runnable() {
                                @Override
                                public void run() {
                                    // 2.上报账号信息
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("gid", TTWAppService.Gid);
                                    params.put("uid", sp.getString("appuid", ""));
                                    params.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
                                    params.put("username", sp.getString("username", ""));
                                    params.put("token", TTWAppService.loginToken);
                                    params.put("imeil", sp.getString("imeil", ""));
                                    // The gid, appuid and login token identify the account; the
                                    // response supplies the sign, login time and gid that go into
                                    // the login callback.
                                    OkhttpRequestUtil.post(RealNameWebActivity.this, ServiceInterface.postTrumpetTct, params, new TCallback<GameSmallAccount>(RealNameWebActivity.this, GameSmallAccount.class) {
                                        @Override
                                        public void onSuccess(GameSmallAccount response, int id) {
                                            LogincallBack logincallBack = new LogincallBack();
                                            logincallBack.sign = response.getSign();
                                            logincallBack.logintime = response.getLogintime();
                                            // The callback's username field is filled with the gid
                                            // from the response, not the stored username.
                                            logincallBack.username = response.getGid();
                                            logincallBack.birthday = birthday;
                                            if (TextUtils.isEmpty(logincallBack.birthday)) {
                                                logincallBack.isAuthenticated = false;
                                            } else {
                                                logincallBack.isAuthenticated = true;
                                            }
                                            // SDKLoginActivity.onLoginFloatShowListener and
                                            // TTWSDKManager.loginListener must already be set,
                                            // since both are called directly; the game hears of
                                            // the login before the service gets the login_success
                                            // extra.
                                            SDKLoginActivity.onLoginFloatShowListener.loginSuccessFloatEvent(true);
                                            TTWSDKManager.loginListener.loginSuccess(logincallBack);
                                            // 通知服务登录成功
                                            Intent app_intent = new Intent(RealNameWebActivity.this, TTWAppService.class);
                                            app_intent.putExtra("login_success", "login_success");
                                            startService(app_intent);
                                            // An empty stored mobile opens the login activity with
                                            // goBangding set so a phone number can be bound; with
                                            // or without it the activity is then finished.
                                            if (TextUtils.isEmpty(sp.getString("mobile", ""))) {
                                                // 弹出绑定手机页面
                                                Intent intent = new Intent(RealNameWebActivity.this, SDKLoginActivity.class);
                                                intent.putExtra("goBangding", true);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onFaild(int code, String errorMsg) {
                                            // A failed report only passes the code and message to
                                            // the game's login error callback; no login screen is
                                            // reopened.
                                            TTWSDKManager.loginListener.loginError(new LoginErrorMsg(code, errorMsg));
                                        }
                                    });
                                }
                            };
                            // The query sends game_id, uid, sdk_uid and token; only the birthday
                            // from a successful response is kept, and reportAccount runs in both
                            // the success and failure callbacks.
                            OkhttpRequestUtil.get(this, ServiceInterface.isUserRealName, realNameParams, new TCallback<GameRealName>(RealNameWebActivity.this, GameRealName.class) {
                                @Override
                                public void onFaild(final int code, final String errorMsg) {
                                    reportAccount.run();
                                }

                                @Override
                                public void onSuccess(final GameRealName response, int id) {
                                    birthday = response.getBirthday();
                                    reportAccount.run();
                                }
                            });
                        }

                    }
                }
            }
        }
        // The WebView is destroyed right away, while the network callbacks above may still run
        // later and use this activity as their context.
        if (wv != null) {
            wv.destroy();
        }
    }
}
