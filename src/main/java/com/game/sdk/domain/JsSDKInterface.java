/*
 * Bridges JavaScript in the SDK's user-center pages to native actions. It opens customer-service,
 * download, voucher, external and full-screen pages, shows or hides the floating icon, signs the
 * user out, and returns a JSON snapshot of the stored user. The host sets the public context field
 * before any call: most actions start Activities from it, and finish always closes it. Shared
 * state is read from static fields of TTWAppService and TTWSDKManager, and the calls on the
 * manager are skipped while TTWSDKManager.mContext is null.
 */
package com.game.sdk.domain;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.ui.DownloadActivity;
import com.game.sdk.ui.KefuWebActivity;
import com.game.sdk.ui.SdkFullWebActivity;
import com.game.sdk.ui.SdkFullWebActivity_L;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsSDKInterface {

    public Activity context;
    public String title;
    public WebView wv;
    public String flag;

    /**
     * 联系客服
     */
    @JavascriptInterface
    public void toKefu(String uri) {
        Intent intent_view = new Intent(context, KefuWebActivity.class);
        // The page path is appended directly after protocol and domain with no separator added,
        // and the page opens in a new task.
        intent_view.putExtra("url", Constants.H5_PROTOCOL + Constants.H5_DOMAIN + uri);
        intent_view.putExtra("title", "客服中心");
        intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent_view);
    }

    /**
     * 显示浮标
     */
    @JavascriptInterface
    public void showFloatView() {
        // The flag is recorded even when mContext is null, so only the immediate show is skipped.
        TTWAppService.isShowFloatView = true;
        if (TTWSDKManager.mContext != null) {
            TTWSDKManager.getInstance(TTWSDKManager.mContext).showFloatView();
        }
    }

    /**
     * 隐藏浮标
     */
    @JavascriptInterface
    public void hideFloatView() {
        TTWAppService.isShowFloatView = false;
        if (TTWSDKManager.mContext != null) {
            TTWSDKManager.getInstance(TTWSDKManager.mContext).hideFloatAllView();
        }
        // The host page closes whether or not the manager was reachable.
        finish(context);
    }

    /**
     * 退出并且重新登录
     */
    @JavascriptInterface
    public void logoutUser() {
        // Without mContext nothing happens, not even finish. The steps are: close the page, mark
        // an account switch, log out, remove the float views, clear the user, and notify. The
        // listener is passed to logout and is also called directly.
        if (TTWSDKManager.mContext != null) {
            finish(context);
            TTWAppService.isSwitchAccoutl = true;
            TTWSDKManager.getInstance(TTWSDKManager.mContext).logout(TTWSDKManager.onLogoutlistener);
            TTWSDKManager.getInstance(TTWSDKManager.mContext).removeFloatAllView();
            UserManager.getInstance(TTWSDKManager.mContext).setUserInfo(null);
            TTWSDKManager.onLogoutlistener.logoutEvent();
        }
    }

    /**
     * 重启游戏
     */
    @JavascriptInterface
    public void restartGame() {
        if (TTWSDKManager.mContext != null) {
            // Runs the same steps as logoutUser, but marks the account switch before closing the
            // page.
            TTWAppService.isSwitchAccoutl = true;
            finish(context);
            TTWSDKManager.getInstance(TTWSDKManager.mContext).logout(TTWSDKManager.onLogoutlistener);
            TTWSDKManager.getInstance(TTWSDKManager.mContext).removeFloatAllView();
            UserManager.getInstance(TTWSDKManager.mContext).setUserInfo(null);
            TTWSDKManager.onLogoutlistener.logoutEvent();
        }
    }

    /**
     * 获取移动端返回信息
     */
    @JavascriptInterface
    public String getInfo() throws JSONException {
        // The snapshot is built from a package check, TTWAppService statics and the REAL_NAME_INFO
        // preferences; missing preferences become empty strings. token comes from the "loginToken"
        // preference.
        JSONObject json = new JSONObject();
        // The value is the string "1" or "0", not a number.
        if (Util.checkPackage(context, "com.upgadata.up7723")) {
            json.put("isHas7723", "1");
        } else {
            json.put("isHas7723", "0");
        }
        json.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
        json.put("sdkVersion", TTWAppService.sdkVersion);
        json.put("androidVersion", Build.VERSION.RELEASE);
        SharedPreferences sp = context.getSharedPreferences(Constants.REAL_NAME_INFO, Context.MODE_PRIVATE);
        json.put("uid", sp.getString("uid", ""));
        json.put("sdk_uid", sp.getString("appuid", ""));
        json.put("token", sp.getString("loginToken", ""));
        json.put("username", sp.getString("username", ""));
        json.put("nickname", sp.getString("nickname", ""));
        json.put("gid", sp.getString("gid", ""));
        json.put("avatar", sp.getString("avatar", ""));
        json.put("mobile", sp.getString("mobile", ""));
        json.put("agent_code", TTWAppService.agentid);
        json.put("hide_zxzx", TTWAppService.hide_zxzx);
        // The key is present only on the common channel, with the number 1; otherwise it is left
        // out entirely.
        if (Util.isCommonChannel()) {
            json.put("hide_7723", 1);
        }
        return json.toString();
    }

    /**
     * 下载盒子
     */
    @JavascriptInterface
    public void toDownload7723() {
        // Opens the download screen with a title and an empty URL.
        web("盒子下载", "");
    }
    @JavascriptInterface
    public void to7723Client(String gameid) {
        Intent intent = new Intent();
        if (Util.isSwChannel())
            return;
        if (!Util.checkPackage(context, "com.upgadata.up7723")) {
            Util.toastText(context,"请下载安装最新版的盒子~");
            Uri uri = Uri.parse("http://www.7723.com");
            if (!TextUtils.isEmpty(gameid)) {
                uri = Uri.parse("https://3g.7723.cn/apps/" + gameid);
            }
            intent = new Intent("android.intent.action.VIEW", uri);
            context.startActivity(intent);
        } else {
            int appVersion = Util.getAppVersion(context, "com.upgadata.up7723");

            // TTWAppService.clientVersion is the minimum installed version accepted before
            // launching the client.
            if (appVersion >= TTWAppService.clientVersion) {
                if ("0".equals(gameid)) {
                    intent = context.getPackageManager().getLaunchIntentForPackage("com.upgadata.up7723");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                        // Versions at or above 410 get the explicit detail-screen intent with
                        // action, category and the id extra; older ones are simply launched.
                        if (appVersion >= 410) {
                            ComponentName componentName = new ComponentName("com.upgadata.up7723", "com.upgadata.up7723.game.detail.DetailGameActivity");
                            intent.setComponent(componentName);
                            intent.setAction("bz.7723client.game.detail");
                            intent.addCategory("detail");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("from", "SDK");
                            intent.putExtra("id", gameid);
                            context.startActivity(intent);
                            // In this variant only the detail-screen route closes the page.
                            finish(context);
                        } else {
                            Intent intent1 = context.getPackageManager().getLaunchIntentForPackage("com.upgadata.up7723");
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        }
                }
            } else {
                Util.toastText(context, "请下载安装最新版的盒子~");
                web("盒子下载", "");
            }
        }
    }

    @JavascriptInterface
    public void to7723Client(String gameid, boolean cloceview) {
        Intent intent = new Intent();
        if (Util.isSwChannel())
            return;
        if (!Util.checkPackage(context, "com.upgadata.up7723")) {
            Util.toastText(context, "请下载安装最新版的盒子~");
            Uri uri = Uri.parse("http://www.7723.com");
            if (!TextUtils.isEmpty(gameid)) {
                uri = Uri.parse("https://3g.7723.cn/apps/" + gameid);
            }
            intent = new Intent("android.intent.action.VIEW", uri);
            context.startActivity(intent);
        } else {
            int appVersion = Util.getAppVersion(context, "com.upgadata.up7723");

            if (appVersion >= TTWAppService.clientVersion) {
                if ("0".equals(gameid)) {
                    intent = context.getPackageManager().getLaunchIntentForPackage("com.upgadata.up7723");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    if (cloceview)
                        finish(context);
                } else {
                        if (appVersion >= 410) {
                            ComponentName componentName = new ComponentName("com.upgadata.up7723", "com.upgadata.up7723.game.detail.DetailGameActivity");
                            intent.setComponent(componentName);
                            intent.setAction("bz.7723client.game.detail");
                            intent.addCategory("detail");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("from", "SDK");
                            intent.putExtra("id", gameid);
                            context.startActivity(intent);
                            if (cloceview)
                                finish(context);
                        } else {
                            Intent intent1 = context.getPackageManager().getLaunchIntentForPackage("com.upgadata.up7723");
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                            if (cloceview)
                                finish(context);
                        }
                }
            } else {
                Util.toastText(context, "请下载安装最新版的盒子~");
                web("盒子下载", "");
            }
        }
    }

    /**
     * Both callers pass an empty url, so only the title differs between uses.
     */
    public void web(String title, String url) {
        Intent intent_view = new Intent(context, DownloadActivity.class);
        intent_view.putExtra("url", url);
        intent_view.putExtra("title", title);
        intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent_view);
    }

    /**
     * 打开全屏
     */
    @JavascriptInterface
    public void openFullWebView(final String url) {
        // Applies the same launcher choice as JsCommonInterface.openFullWebView: only a landscape
        // Sw channel where the environment check returns 2 opens SdkFullWebActivity_L.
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
     * 跳转到代金券列表
     */
    @JavascriptInterface
    public void toVoucherView() {
        // Always opens the voucher page with no game filter.
        String url = Constants.H5_PROTOCOL + Constants.H5_DOMAIN + "pages/voucher/my";
        Intent intent = new Intent(context, SdkFullWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 跳转到代金券列表
     */
    @JavascriptInterface
    public void toVoucherView(String game_id) {
        String url = Constants.H5_PROTOCOL + Constants.H5_DOMAIN + "pages/voucher/my";
        // An empty or null id opens the plain page; otherwise the id is appended as fromsqk, for
        // example "123" gives ".../pages/voucher/my?fromsqk=123".
        if (!TextUtils.isEmpty(game_id)) {
            url = Constants.H5_PROTOCOL + Constants.H5_DOMAIN + "pages/voucher/my?fromsqk=" + game_id;
        }
        Intent intent = new Intent(context, SdkFullWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    /**
     * 获取H5页面是否打开了全屏页
     *
     * @return 是否全屏，1：为全屏 0：未全屏
     */
    @JavascriptInterface
    public int isFullView() {
        // This is an instanceof test, so subclasses of SdkFullWebActivity also return 1.
        if (context instanceof SdkFullWebActivity) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Unlike JsCommonInterface.finish, there is no guard, so the given Activity always closes.
     */
    public void finish(Activity context) {
        context.finish();
    }

    @JavascriptInterface
    public void openOutWeb(String url) {
        // The URL goes unchanged into an ACTION_VIEW intent; if no app handles it, startActivity
        // throws ActivityNotFoundException.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        context.startActivity(intent);
    }
}
