package com.velvonex.base.utils;

import android.content.Context;

import com.tencent.smtt.export.external.TbsCoreSettings;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用环境初始化
 */
public class EnvironmentUtil {

    private EnvironmentUtil() {
    }

    /**
     * 在 Application.onCreate 中调用，保存全局 Context
     */
    public static void initEnvironment(Context context) {
        Context appContext = context.getApplicationContext();
        AppManager.getInstance().setContext(appContext != null ? appContext : context);
        Log.d("initEnvironment, package is " + context.getPackageName());
    }

    /**
     * X5 内核设置，同意隐私协议后调用
     */
    public static void initTbsSettings() {
        Map<String, Object> map = new HashMap<>();
        map.put(TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER, true);
        map.put(TbsCoreSettings.TBS_SETTINGS_USE_DEXLOADER_SERVICE, true);
        QbSdk.initTbsSettings(map);
        Log.d("initTbsSettings");
    }
}
