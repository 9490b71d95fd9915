/*
 * Lazily loads app and channel metadata into static fields on first request and serves later calls
 * from those fields. Package data comes from the context held by AppManager, version strings from
 * ChannelConfigUtil, and the clone ID from GetCloneIdUtil. A value counts as unloaded while it is
 * null, empty or zero, depending on the getter, and a failed or empty lookup is retried on the
 * next call. No locking is used, so two first calls racing on different threads may both run the
 * lookup.
 */
package com.velvonex.base.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

/**
 * 程序包信息工具类
 */
public class PackageInfo {
    private static String channelVersion;
    private static String middlewareVersion;
    /**
     * Starts true so that the first call to isApkDebugAble queries the flag; once the query yields
     * false it is cached and never queried again.
     */
    private static boolean isDebugAble = true;
    private static int versionCode;
    private static String applicationLabel;
    private static String packageName;
    private static String adId;

    /**
     * 获取分包ID，为空时返回"0"
     *
     * @return 分包ID
     */
    public static String getAdId() {
        if (!TextUtils.isEmpty(adId)) {
            return adId;
        }

        // An empty result from GetCloneIdUtil is stored, but the emptiness check above treats it
        // as unloaded, so the lookup repeats on every call until it yields a value.
        adId = GetCloneIdUtil.getCloneId();

        if (!TextUtils.isEmpty(adId)) {
            return adId;
        }
        // The "0" fallback is returned without being stored in adId.
        return "0";
    }

    public static String getApkName() {
        if (applicationLabel != null) {
            return applicationLabel;
        }
        try {
            PackageManager packageManager = AppManager.getInstance().getContext().getPackageManager();
            applicationLabel = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(AppManager.getInstance().getContext().getPackageName(), 0));
        } catch (NameNotFoundException exception) {
            // Returns "" without caching, so a later call retries the lookup.
            return "";
        }
        return applicationLabel;
    }

    /**
     * 获取应用包名
     *
     * @return 应用包名
     */
    public static String getApkPackageName() {
        if (packageName != null) {
            return packageName;
        }
        packageName = AppManager.getInstance().getContext().getPackageName();
        return packageName;
    }

    /**
     * 是否是debug渠道
     *
     * @return 是否是debug
     */
    public static boolean isApkDebugAble() {
        // While the flag is true the app info is re-read on every call, so only a false result is
        // effectively cached. If the read throws, the current value (true) is returned.
        if (isDebugAble) {
            try {
                isDebugAble =
                        (AppManager.getInstance().getContext().getApplicationInfo().flags &
                                ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                return isDebugAble;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return isDebugAble;
    }

    /**
     * 获取渠道版本号
     *
     * @return 渠道版本号
     */
    public static String getSDKVersion() {
        if (channelVersion != null) {
            return channelVersion;
        }
        // A null result from ChannelConfigUtil leaves the field null, so the next call queries
        // again.
        channelVersion = ChannelConfigUtil.getChannelVersion();
        return channelVersion;
    }

    /**
     * 获取游戏版本号
     *
     * @return 游戏版本号，获取失败时返回1
     */
    public static int getGameVersionCode() {
        // A versionCode of 0 is indistinguishable from "not loaded", so an app with version 0
        // re-queries on every call.
        if (versionCode != 0) {
            return versionCode;
        }
        android.content.pm.PackageInfo packageInfo;
        try {
            packageInfo = AppManager.getInstance().getContext().getPackageManager().
                    getPackageInfo(AppManager.getInstance().getContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            return versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // The fallback 1 is not cached; the next call tries the lookup again.
        return 1;
    }

    /**
     * 获取中间件SDK版本号
     *
     * @return String
     */
    public static String getMiddlewareVersion() {
        if (middlewareVersion != null) {
            return middlewareVersion;
        }
        // As with the channel version, a null result is refetched on the next call.
        middlewareVersion = ChannelConfigUtil.getMiddlewareVersion();
        return middlewareVersion;
    }
}
