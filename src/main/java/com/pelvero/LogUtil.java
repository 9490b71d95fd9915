/*
 * Static logging shortcuts under one tag; showLog and logI both log at error level.
 */
package com.pelvero;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "cocos2d-x(java)-pelvero";

    public static void showLog(String msg){
        Log.e(TAG, msg);
    }

    public static void logI(String msg){
        Log.e(TAG, msg);
    }


    public static void LOGD(String format, Object... args) {
        // String.format throws when the pattern does not match args.
        String msg = String.format(format, args);
        Log.d(TAG, msg);
    }

    public static void LOGE(String format, Object... args) {
        String msg = String.format(format, args);
        Log.e(TAG, msg);
    }

}
