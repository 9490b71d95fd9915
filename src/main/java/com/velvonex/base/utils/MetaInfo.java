package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * AndroidManifest &lt;application&gt; 下的 meta-data 配置
 * <pre>
 * JH_APP_ID        应用ID
 * JH_APP_KEY       应用Key
 * JH_CHANNEL_ID    渠道ID（数字）
 * JH_GAME_ID       游戏ID
 * JH_PACKAGE_ID    游戏包ID
 * JH_SHOW_LOGO     登录页是否显示logo（true/false）
 * JH_BAIYOU        是否百游包（true/false）
 * JH_XINGCHEN_CODE 是否接入星辰SDK（true/false）
 * JH_SIMPLE_LOGIN  是否开启简易登录（true/false）
 * </pre>
 */
public class MetaInfo {

    private static final String APP_ID = "JH_APP_ID";
    private static final String APP_KEY = "JH_APP_KEY";
    private static final String CHANNEL_ID = "JH_CHANNEL_ID";
    private static final String GAME_ID = "JH_GAME_ID";
    private static final String PACKAGE_ID = "JH_PACKAGE_ID";
    private static final String SHOW_LOGO = "JH_SHOW_LOGO";
    private static final String BAIYOU = "JH_BAIYOU";
    private static final String XINGCHEN_CODE = "JH_XINGCHEN_CODE";
    private static final String SIMPLE_LOGIN = "JH_SIMPLE_LOGIN";

    private MetaInfo() {
    }

    private static Object getMetaValue(String key) {
        try {
            Context context = AppManager.getInstance().getContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (Exception e) {
            Log.e("MetaInfo get " + key + " error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 数字形式的 meta-data 在 Bundle 中是 Integer/Float，这里统一转为字符串
     */
    private static String getString(String key) {
        Object value = getMetaValue(key);
        return value == null ? "" : String.valueOf(value).trim();
    }

    private static boolean getBoolean(String key) {
        Object value = getMetaValue(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && ("true".equalsIgnoreCase(value.toString().trim()) || "1".equals(value.toString().trim()));
    }

    public static String getAppId() {
        return getString(APP_ID);
    }

    public static String getAppKey() {
        return getString(APP_KEY);
    }

    public static String getChannelId() {
        return getString(CHANNEL_ID);
    }

    public static int getIntChannelId() {
        try {
            return Integer.parseInt(getChannelId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getGameId() {
        return getString(GAME_ID);
    }

    public static String getPackageId() {
        return getString(PACKAGE_ID);
    }

    public static boolean hasShowLogo() {
        return getBoolean(SHOW_LOGO);
    }

    public static boolean isBaiYou() {
        return getBoolean(BAIYOU);
    }

    public static boolean hasXingchenCode() {
        return getBoolean(XINGCHEN_CODE);
    }

    public static boolean openSimpleLogin() {
        return getBoolean(SIMPLE_LOGIN);
    }
}
