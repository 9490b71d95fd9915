package com.velvonex.base.utils;

/**
 * 时间工具类
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * 当前 Unix 时间戳（秒）
     */
    public static int unixTime() {
        return (int) (System.currentTimeMillis() / 1000L);
    }
}
