package com.pelvero.jni.notification;

import android.content.Context;

import com.pelvero.LogUtil;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * 推送/本地通知中心（引擎的推送代理）
 */
public class PushNotificationCenter implements Cocos2dxHelper.PushDelegate {
    private static PushNotificationCenter sInstance;

    private Context mContext;

    public static synchronized PushNotificationCenter getInstance() {
        if (sInstance == null) {
            sInstance = new PushNotificationCenter();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    // 游戏切到后台
    public void switchToBackstage() {
        LogUtil.showLog("PushNotificationCenter switchToBackstage");
    }
}
