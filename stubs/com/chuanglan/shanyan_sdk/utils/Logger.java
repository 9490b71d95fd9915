/*
 * Plain stand-in for the Shanyan one-key-login SDK's logger: writes to logcat, debug and info lines only
 * when OneKeyLoginManager.setDebug(true) was called.
 */
package com.chuanglan.shanyan_sdk.utils;

import android.util.Log;

import com.chuanglan.shanyan_sdk.a.SdkConfig;

public class Logger {

    public static void info(String tag, Object... parts) {
        if (SdkConfig.debug) {
            Log.i(tag, join(parts));
        }
    }

    public static void debug(String tag, Object... parts) {
        if (SdkConfig.debug) {
            Log.d(tag, join(parts));
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    private static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part).append(' ');
        }
        return builder.toString().trim();
    }
}
