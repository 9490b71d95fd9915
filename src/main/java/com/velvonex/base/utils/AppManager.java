package com.velvonex.base.utils;

import android.content.Context;

/**
 * 全局 Application Context，由 {@link EnvironmentUtil#initEnvironment(Context)} 设置
 */
public class AppManager {

    private static volatile AppManager mInstance;
    private Context mContext;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (mInstance == null) {
            synchronized (AppManager.class) {
                if (mInstance == null) {
                    mInstance = new AppManager();
                }
            }
        }
        return mInstance;
    }

    void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
