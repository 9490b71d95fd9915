/*
 * Plain stand-in for the Shanyan one-key-login SDK's OneKeyLoginManager (a carrier sign-in service). Not the
 * vendor's code, and it talks to no carrier: init runs the first commit's c.OuidManager and reports through
 * its d.PhoneInfoCallback; getPhoneInfo, openLoginAuth and the login button ask the stand-in's SIM, which
 * has no number until a test's own call to setStandInPhoneNumber gives it one. Without one every query
 * fails with code 1023; with one, openLoginAuth shows the stand-in's auth screen (code 1000) and its login
 * button hands back a token (code 1000, {"token":..}).
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.a.SdkConfig;
import com.chuanglan.shanyan_sdk.c.OuidManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.RequestManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.tool.ShanyanReporter;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** For tests: the number of the SIM the stand-in sees (null: no SIM). */
    public static void setStandInPhoneNumber(String phoneNumber) {
        SdkConfig.simPhoneNumber = phoneNumber;
    }

    public void setDebug(boolean debug) {
        SdkConfig.debug = debug;
    }

    public void init(Context context, String appId, InitListener listener) {
        SdkConfig.appContext = context.getApplicationContext();
        SdkConfig.appId = appId;
        SdkConfig.initFailed.set(false);
        SdkConfig.initState.set(SdkConfig.statePending);
        ShanyanReporter.getInstance().setInitListener(listener);
        OuidManager.getInstance().initOuid(context);
        RequestManager.getInstance().query(SdkConfig.PROCESS_INIT);
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        ShanyanReporter.getInstance().setPhoneInfoListener(listener);
        RequestManager.getInstance().query(SdkConfig.PROCESS_PHONE_INFO);
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        SdkConfig.portraitConfig = portrait;
        SdkConfig.landscapeConfig = landscape;
    }

    public void openLoginAuth(boolean finishAfterLogin, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        SdkConfig.finishAfterLogin = finishAfterLogin;
        ShanyanReporter.getInstance().setLoginListeners(openListener, loginListener);
        RequestManager.getInstance().query(SdkConfig.PROCESS_OPEN_AUTH);
    }

    public void setLoadingVisibility(boolean visible) {
        ShanYanOneKeyActivity.setLoadingVisible(visible);
    }

    public void finishAuthActivity() {
        ShanYanOneKeyActivity.finishCurrent();
    }
}
