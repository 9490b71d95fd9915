/*
 * Abstract base for a login and payment channel: subclasses must supply login, logout, pay and
 * exit, and can override the other hooks, which do nothing by default. The class keeps state that
 * subclasses share: the context captured by init, the user info stored by onLoginResponse, the
 * logout listener passed to setLogoutListener, and an age value. init must run before showPrivacy,
 * because showPrivacy passes the stored context to the agreement dialog.
 */
package com.velvonex.core.parse.channel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.core.agreement.AgreementAction;
import com.velvonex.core.agreement.AgreementListener;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

import java.util.List;

/**
 * @desc: Channel的基类，规定相关的接口
 */
public abstract class Channel {

    /**
     * Starts at -1, and getAge returns it unchanged unless a subclass assigns another value;
     * nothing in this class writes it again.
     */
    protected int mAge = -1;
    protected UserInfo mUserInfo;
    protected LogoutListener mLogoutListener;
    protected Context mContext;

    public int getAge() {
        return mAge;
    }

    /**
     * Only stores the context; a subclass that overrides this without calling super leaves
     * mContext null for showPrivacy.
     */
    public void init(Context context, InitListener initListener) {
        mContext = context;
    }

    /**
     * 登录流程接入
     *
     * @param callBackListener the callback for login result
     */
    public abstract void login(CallBackListener<LoginInfo> callBackListener);

    /**
     * 登出流程接入
     */
    public abstract void logout();

    /**
     * 登录成功后，保存返回的用户信息
     *
     * @param userInfo user info
     */
    public void onLoginResponse(UserInfo userInfo) {
        // Keeps the user info for subclasses to read later; this class never reads it itself.
        mUserInfo = userInfo;
    }

    /**
     * 支付
     *
     * @param order       the order info
     * @param payListener the pay result
     */
    public abstract void pay(Order order, PayListener payListener);

    /**
     * 退出sdk回调函数
     *
     * @param context      the context
     * @param exitListener the exit result
     */
    public abstract void exit(Context context, ExitListener exitListener);

    public void showPrivacy() {
        // The agree callback is empty, so accepting the agreement triggers nothing further from
        // this class.
        AgreementAction.getInstance().dealAgreement(mContext, new AgreementListener() {
            @Override
            public void agree() {

            }
        }, true);
    }


    /**
     * The lifecycle hooks from here on are empty by default, so a subclass overrides only the ones
     * it needs.
     */
    public void onStart(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onRestart(Context context) {
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Context context, Intent intent) {
    }

    public void onSaveInstanceState(Context context, Bundle outState) {
    }

    public void onCreate(Context context) {
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    public void onWindowFocusChanged(Context context, boolean hasFocus) {
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        // Stored for subclasses to notify; this class never calls the listener.
        mLogoutListener = logoutListener;
    }

    /**
     * The default implementation never calls the callback, so a caller waiting on it gets no
     * result unless a subclass overrides this.
     */
    public void obtainOwnedPurchases(CallBackListener<List<String>> callBackListener) {
    }

    public void uploadRoleInfo(int type, Role role) {
    }

    public void openForumPage() {
    }
}
