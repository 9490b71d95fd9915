/*
 * Bridges JavaScript in the SDK's real-name and full-screen web pages to the hosting Activity:
 * each exposed method closes that Activity, opens another screen, or reports a finished
 * authentication. The host fills the public fields before pages call in, and title, is_skip and
 * flag pick the branch that toLoginDialog, continuePay, closeActivity and closeAuth take. In
 * closeAuth, flag "1" chains two requests: a real-name lookup stores its birthday in the birthday
 * field, then an account report builds a LogincallBack from it and passes it to the static
 * onLoginFloatShowListener and TTWSDKManager.loginListener. Every close goes through finish, which
 * leaves the Activity open while inUserCenter is true.
 */
package com.game.sdk.domain;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.ui.SdkFullWebActivity;
import com.game.sdk.ui.SdkFullWebActivity_L;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCommonInterface {
    public Activity context;
    /**
     * Static, so it is shared by all instances. closeAuth calls it without a null check, so it
     * must be set before an account report with flag "1" succeeds.
     */
    public static TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener;
    /**
     * Written by the real-name lookup in closeAuth and read later in the account-report callback.
     * An empty or null value makes that callback report isAuthenticated false.
     */
    public String birthday;
    public String title;
    public WebView wv;
    /**
     * While true, finish does nothing, so every close request from the page leaves the Activity
     * open.
     */
    public boolean inUserCenter = false;
    /**
     * Tested with "0".contains(is_skip), which is true for "0" and for the empty string. The value
     * must not be null.
     */
    public String is_skip;
    /**
     * Chooses closeAuth's follow-up: "1" reports the login, "2" or "3"/"4" post screen time, and
     * anything else toasts and closes. continuePay tests it with contains("2").
     */
    public String flag;

    /**
     * 遮罩关闭按钮
     */
    @JavascriptInterface
    public void goToGame() {
        finish(context);
    }

    @JavascriptInterface
    public void toLoginDialog() {
        // The global skip value is set before the title check, so it changes even when this is not
        // the authentication page.
        TTWAppService.is_skip = "2";
        // Only the authentication page reacts; on other pages this call does nothing, while
        // closeActivity would still close them. title must be non-null.
        if (title.contains("实名认证")) {
            // When skipping is not allowed ("0" or empty), the user is signed out and sent to the
            // login screen; otherwise the page just closes.
            if ("0".contains(is_skip)) {
                try {
                    // A failure in removeView is swallowed so that the sign-out steps below still
                    // run.
                    TTWSDKManager.ttwAppService.removeView();
                } catch (Exception e) {
                }
                // Clears the current user before the login screen is started with the isExit
                // extra.
                UserManager.getInstance(context).setUserInfo(null);
                Intent intent = new Intent(context, SDKLoginActivity.class);
                intent.putExtra("isExit", true);
                context.startActivity(intent);
                finish(context);
            } else {
                finish(context);
            }
        }
    }

    /**
     * 继续支付
     */
    @JavascriptInterface
    public void continuePay() {
        if (title.contains("实名认证")) {
            // This is a substring test, so "2" and "12" both set isContinuePay to "2". Every
            // branch ends by closing the page.
            if (flag.contains("2")) {
                TTWAppService.isContinuePay = "2";
                finish(context);
            } else {
                finish(context);
            }
        } else {
            finish(context);
        }
    }

    /**
     * 关闭实名认证
     */
    @JavascriptInterface
    public void closeActivity() {
        // Uses the same sign-out path as toLoginDialog, but it does not set TTWAppService.is_skip,
        // and pages without the authentication title are closed too.
        if (title.contains("实名认证")) {
            if ("0".contains(is_skip)) {
                try {
                    TTWSDKManager.ttwAppService.removeView();
                } catch (Exception e) {
                }
                UserManager.getInstance(context).setUserInfo(null);
                Intent intent = new Intent(context, SDKLoginActivity.class);
                intent.putExtra("isExit", true);
                context.startActivity(intent);
                finish(context);
            } else {
                finish(context);
            }
        } else {
            finish(context);
        }
    }


    @JavascriptInterface
    public void toSelecterCountryCode() {
        Intent intent = new Intent(context, CountrySelecterActivity.class);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void closeAuth(String msg) {
        // The preferences that hold the logged-in user's fields read below and in the callbacks.
        SharedPreferences sp = context.getSharedPreferences(Constants.REAL_NAME_INFO, Context.MODE_PRIVATE);
        JSONObject paramsObj = new JSONObject();
        try {
            // An empty game id leaves gameId out of the event; otherwise the id is parsed to an
            // int.
            if (!TextUtils.isEmpty(TTWAppService.getGameId(context))) {
                int gameid = Integer.parseInt(TTWAppService.getGameId(context));
                paramsObj.put("gameId", gameid);
            }
            paramsObj.put("gameName", Util.getCurrentApplicationName(context));
            paramsObj.put("userName", sp.getString("username", ""));
            paramsObj.put("mobile", sp.getString("mobile", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event is logged and isRealName is set for every flag, before the branch on flag.
        AppLog.onEventV3("onEventRealNameSuccess", paramsObj);
        TTWAppService.isRealName = true;
        if ("1".equals(flag)) {
            TTWSDKManager.getInstance(TTWSDKManager.mContext);
            Map<String, Object> params2 = new HashMap<>();
            params2.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
            params2.put("uid", sp.getString("uid", ""));
            params2.put("sdk_uid", sp.getString("appuid", ""));
            params2.put("token", TTWAppService.loginToken);

            // Wrapped in a Runnable so that both the success and the failure of the lookup run it.
            // After a failed lookup, birthday keeps whatever value it held before.
            final Runnable reportAccount = new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> params = new HashMap<>();
                    // Here uid carries the "appuid" preference, while the lookup above sends "uid"
                    // as uid and "appuid" as sdk_uid.
                    params.put("gid", TTWAppService.Gid);
                    params.put("uid", sp.getString("appuid", ""));
                    params.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
                    params.put("username", sp.getString("username", ""));
                    params.put("token", TTWAppService.loginToken);
                    params.put("imeil", sp.getString("imeil", ""));
                    OkhttpRequestUtil.post(context, ServiceInterface.postTrumpetTct, params, new TCallback<GameSmallAccount>(context, GameSmallAccount.class) {
                        @Override
                        public void onSuccess(GameSmallAccount response, int id) {
                            LogincallBack loginCallback = new LogincallBack();
                            loginCallback.sign = response.getSign();
                            loginCallback.logintime = response.getLogintime();
                            // The callback's username is filled from the response's gid.
                            loginCallback.username = response.getGid();
                            loginCallback.birthday = birthday;
                            // For example, a birthday of "" gives isAuthenticated false, and any
                            // non-empty birthday gives true.
                            if (TextUtils.isEmpty(birthday)) {
                                loginCallback.isAuthenticated = false;
                            } else
                                loginCallback.isAuthenticated = true;
                            onLoginFloatShowListener.loginSuccessFloatEvent(true);
                            TTWSDKManager.loginListener.loginSuccess(loginCallback);
                            Util.toastText(context, "认证成功");
                            Intent app_intent = new Intent(context, TTWAppService.class);
                            app_intent.putExtra("login_success", "login_success");
                            context.startService(app_intent);
                            // With no stored mobile, the login screen opens in a new task with
                            // goBangding set before the page closes. Both branches close the page.
                            if (TextUtils.isEmpty(sp.getString("mobile", ""))) {
                                Intent intent = new Intent(context, SDKLoginActivity.class);
                                intent.putExtra("goBangding", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                finish(context);
                            } else {
                                finish(context);
                            }
                        }

                        @Override
                        public void onFaild(int code, String errorMsg) {
                            // On failure the toast is shown, any exception from it is swallowed,
                            // and the page stays open.
                            try {
                                Util.toastText(context, errorMsg + "");

                            } catch (Exception e) {

                            }

                        }
                    });
                }
            };
            // The GET lookup comes first; on success it stores the birthday and then runs the
            // report.
            OkhttpRequestUtil.get(context, ServiceInterface.isUserRealName, params2, new TCallback<GameRealName>(context, GameRealName.class) {
                @Override
                public void onSuccess(final GameRealName response, int id) {
                    birthday = response.getBirthday();
                    reportAccount.run();
                }

                @Override
                public void onFaild(int code, String errorMsg) {
                    reportAccount.run();
                }
            });

        } else if ("3".equals(flag) || "4".equals(flag)) {
            TTWSDKManager.instance.postUserScreenTime(1);

        } else if ("2".equals(flag)) {
            TTWSDKManager.instance.postUserScreenTime(0);
        } else {
            Util.toastText(context, "认证成功");
            finish(context);
        }
    }

    public void goToGift(String giftId) {
        // Above API 11 the ClipData clipboard is used; API 11 and below use the legacy text
        // clipboard.
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", giftId);
            mClipboard.setPrimaryClip(clip);
            if (context != null)
                Util.toastText(context, "复制成功，请尽快使用");

        } else {
            android.text.ClipboardManager Mclipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            Mclipboard.setText(giftId);
            if (context != null)
                Util.toastText(context, "复制成功，请尽快使用");
        }
    }

    @JavascriptInterface
    public void onResult(String result) {
    }

    /**
     * 打开全屏
     */
    @JavascriptInterface
    public void openFullWebView(final String url) {
        // Portrait screens, and all non-Sw channels, open SdkFullWebActivity. Only a landscape Sw
        // channel where checkOperatingEnvironment returns 2 for the listed packages opens
        // SdkFullWebActivity_L.
        if (Util.isSwChannel()) {
            if (Util.isScreenPORTRAIT(context)) {
                Intent intent = new Intent(context, SdkFullWebActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            } else {
                List<String> list = new ArrayList<>();
                list.add("com.shanwan.virtual");
                list.add("com.shanwan.zhushou");
                if (Util.checkOperatingEnvironment(context, list) == 2) {
                    Intent intent = new Intent(context, SdkFullWebActivity_L.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, SdkFullWebActivity.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            }
        } else {
            Intent intent = new Intent(context, SdkFullWebActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * Returns 1 for portrait and 0 otherwise, as an int for the page.
     */
    @JavascriptInterface
    public int isScreenPORTRAIT() {
        if (Util.isScreenPORTRAIT(context)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 关闭全屏页
     */
    @JavascriptInterface
    public void closeFullWebView() {
        finish(context);
    }

    /**
     * Every close in this class goes through here; the given Activity closes only when
     * inUserCenter is false.
     */
    public void finish(Activity context) {
        if (!inUserCenter) {
            context.finish();
        }
    }

}
