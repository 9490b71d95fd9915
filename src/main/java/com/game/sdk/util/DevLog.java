/*
 * Forwards to android.util.Log only when Constants.isTest is true, so release builds log nothing;
 * appending "" turns a null message into "null" instead of passing null.
 */
package com.game.sdk.util;

import android.util.Log;

public class DevLog {
    private DevLog() {

    }

    public static void e(String tag, String msg) {
        if (Constants.isTest)
            Log.e(tag, msg + "");
    }

    public static void d(String tag, String msg) {
        if (Constants.isTest)
            Log.d(tag, msg + "");
    }

    public static void w(String tag, String msg) {
        if (Constants.isTest)
            Log.w(tag, msg + "");
    }

    public static void i(String tag, String msg) {
        if (Constants.isTest)
            Log.i(tag, msg + "");
    }


    //方便调试时输出打印，不管在哪里
    public static void logE(String tag, String message) {
        if (Constants.isTest) {
            //日志的最大长度
            int max_str_length = 2000;
            //大于2000时分段输出
            long msgLen = message.length();
            // Same as msgLen > 2000: a 4500-character message is logged as 2000, 2000 and 500
            // characters, while exactly 2000 takes the else branch in one piece.
            if (msgLen >= max_str_length && msgLen != max_str_length) {
                while (message.length() > max_str_length) {
                    String logContent = message.substring(0, max_str_length);
                    message = message.substring(max_str_length);
                    Log.e(tag, logContent);
                }
                Log.e(tag, message);
            } else {
                Log.e(tag, message);
            }
        }
    }

    public static void printStackTrace(Exception e) {
        // A null exception is skipped rather than logged.
        if (Constants.isTest && e != null)
            Log.e("SA.Exception", "", e);
    }
}
