/*
 * Gives the game one eagerly created plugin object that forwards its calls to the shared
 * AccountAction. init must come before login, logout, onLoginResponse, reportRoleInfo and
 * setLogoutListener, because it sets the context and the AccountAction reference these use without
 * a null check. The lifecycle forwards check for null instead, and several lifecycle hooks are
 * empty.
 */
package com.velvonex.plugin.api;

import android.content.Context;
import android.content.Intent;

import com.velvonex.base.bean.Role;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.callback.InitListener;
import com.velvonex.plugin.callback.LoginListener;
import com.velvonex.plugin.callback.LogoutListener;

/**
 * 登录插件入口类
 */
public class LoginPlugin {

    private static final LoginPlugin mLoginPlugin = new LoginPlugin();

    private LoginPlugin() {
    }

    public static LoginPlugin getInstance() {
        return mLoginPlugin;
    }

    /**
     * Context from init; login and logout pass it on to AccountAction.
     */
    private Context mContext;
    /**
     * Null until init, which the lifecycle forwards guard against.
     */
    private AccountAction mAccountAction;


    private void initAction(Context context) {
        mAccountAction = AccountAction.getInstance();
        mAccountAction.setGameContext(context);
    }

    /**
     * Only logs a method name taken from the current stack trace.
     */
    public void exit() {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    /**
     * Initializes one-key login, stores the context and binds AccountAction to it, then reports
     * success and records the init event.
     */
    public void init(Context context, InitListener listener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mContext = context;
        OneKeyLoginAction.getInstance().initShanYan();//初始化闪验
        initAction(context);
        listener.initSuccess();
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcInitResult(1, ""));
    }

    public void login(final LoginListener listener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.login(mContext, listener);
    }

    public void logout(LogoutListener listener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.logout(mContext, listener);
    }

    /**
     * The context argument is unused; AccountAction works with the context given to init.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (mAccountAction != null) {
            mAccountAction.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Context context) {
        if (mAccountAction != null) {
            mAccountAction.onConfigurationChanged(context);
        }
    }

    public void onCreate(Context context) {

    }

    public void onDestroy(Context context) {

    }

    /**
     * 登录结果回传，更新当前用户信息
     *
     * @param userId      用户ID
     * @param accessToken 访问令牌
     */
    public void onLoginResponse(String userId, String accessToken) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The game calls this after its own server confirms the login, and it needs an earlier
        // login success.
        mAccountAction.onLoginResponse(userId, accessToken);
    }

    public void onNewIntent(Context context) {

    }

    public void onPause(Context context) {

    }

    /**
     * Reaches AccountAction only for logging.
     */
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (mAccountAction != null) {
            mAccountAction.onOneKeyRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart(Context context) {

    }

    public void onResume(Context context) {
        if (mAccountAction != null) {
            mAccountAction.onResume();
        }
    }

    public void onStart(Context context) {

    }

    public void onStop(Context context) {

    }

    public void reportRoleInfo(int type, Role role) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.reportRoleInfo(type, role);
    }

    /**
     * Stored for logouts started from the floating UI or the auto-login tip.
     */
    public void setLogoutListener(LogoutListener listener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.setLogoutListener(listener);
    }
}
