package com.velvonex.base.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 中间件SDK内部日志
 * d/e：普通日志；s：敏感信息，仅 debug 包输出；eventLog：埋点日志
 */
public class Log {

    private static final String TAG = "JH_SDK";
    private static final String EVENT_TAG = "JH_SDK_EVENT";

    private Log() {
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(TAG, tag + ": " + msg);
    }

    /**
     * 敏感信息日志，只在可调试的包里输出
     */
    public static void s(String msg) {
        if (PackageInfo.isApkDebugAble()) {
            android.util.Log.d(TAG, String.valueOf(msg));
        }
    }

    /**
     * 事件埋点日志
     */
    public static void eventLog(String msg) {
        android.util.Log.d(EVENT_TAG, String.valueOf(msg));
    }

    /**
     * 异常的完整堆栈信息
     */
    public static String getExceptionMessage(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return stringWriter.toString();
    }
}
