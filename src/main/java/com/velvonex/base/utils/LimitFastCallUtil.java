package com.velvonex.base.utils;

import android.os.SystemClock;

/**
 * 防止快速重复调用（如连续点击）
 */
public class LimitFastCallUtil {

    private static final long MIN_INTERVAL = 1000L;
    private static long lastCallTime;

    private LimitFastCallUtil() {
    }

    /**
     * 距上次调用不足 1 秒时返回 true（本次调用应忽略）
     */
    public static synchronized boolean isFastCall() {
        long now = SystemClock.elapsedRealtime();
        if (lastCallTime != 0 && now - lastCallTime < MIN_INTERVAL) {
            return true;
        }
        lastCallTime = now;
        return false;
    }
}
