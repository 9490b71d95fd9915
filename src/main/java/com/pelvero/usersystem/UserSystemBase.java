package com.pelvero.usersystem;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 用户系统基类，具体渠道的实现继承此类（由 UserSystemManager 反射创建）
 */
public abstract class UserSystemBase {
    protected Activity mActivity;

    public void init(Activity activity) {
        mActivity = activity;
        initSDK();
    }

    public void update(String data) {
    }

    public abstract void initSDK();

    public abstract boolean isInited();

    public abstract String getGameId();

    public abstract String getPartnerId();

    public abstract boolean hasUserCenter();

    public abstract void login();

    public abstract void logout();

    public abstract void openUserCenter();

    public abstract void purchase(JSONObject payInfo);

    public abstract void extraAPI(int flag, String data);
}
