/*
 * Plain stand-in for the Shanyan one-key-login SDK's debug timing: start() marks a carrier query, finish()
 * logs how long it took (debug mode only).
 */
package com.chuanglan.shanyan_sdk.utils;

import android.os.SystemClock;

public class DebugUtils {
    private static long startTime;

    public static void start() {
        startTime = SystemClock.uptimeMillis();
    }

    public static void finish() {
        Logger.debug("ProcessShanYanLogger", "query took", SystemClock.uptimeMillis() - startTime, "ms");
    }
}
