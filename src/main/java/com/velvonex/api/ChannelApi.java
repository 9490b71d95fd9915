package com.velvonex.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.parse.project.Project;
import com.velvonex.core.parse.project.ProjectManager;

/**
 * 游戏调用中间件的唯一入口，转发给 project_config.json 配置的 Project
 */
public class ChannelApi {

    private static ChannelApi mInstance;

    private ChannelApi() {
    }

    public static ChannelApi getInstance() {
        if (mInstance == null) {
            mInstance = new ChannelApi();
        }
        return mInstance;
    }

    private Project getProject() {
        return ProjectManager.getInstance().getProject();
    }

    public void init(Activity activity, InitListener initListener) {
        getProject().init(activity, initListener);
    }

    public void login(LoginListener loginListener) {
        getProject().login(loginListener);
    }

    public void logout() {
        getProject().logout();
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        getProject().setLogoutListener(logoutListener);
    }

    public void pay(Order order, PayListener payListener) {
        getProject().pay(order, payListener);
    }

    public void uploadRoleInfo(Role role, int type) {
        getProject().uploadRoleInfo(role, type);
    }

    public void onLoginResponse(UserInfo userInfo) {
        getProject().onLoginResponse(userInfo);
    }

    public void onPayResponse() {
        getProject().onPayResponse();
    }

    public void showPrivacy() {
        getProject().showPrivacy();
    }

    public String getAppId() {
        return getProject().getAppId();
    }

    public String getPackageId() {
        return getProject().getPackageId();
    }

    public void onCreate(Activity activity) {
        getProject().onCreate(activity);
    }

    public void onStart(Activity activity) {
        getProject().onStart(activity);
    }

    public void onResume(Activity activity) {
        getProject().onResume(activity);
    }

    public void onPause(Activity activity) {
        getProject().onPause(activity);
    }

    public void onStop(Activity activity) {
        getProject().onStop(activity);
    }

    public void onRestart(Activity activity) {
        getProject().onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        getProject().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        getProject().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        getProject().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        getProject().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        getProject().onConfigurationChanged(activity, newConfig);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        getProject().onSaveInstanceState(activity, outState);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        getProject().onWindowFocusChanged(activity, hasFocus);
    }
}
