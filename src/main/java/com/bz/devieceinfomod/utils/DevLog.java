package com.bz.devieceinfomod.utils;

import android.util.Log;

/**
 * 描述：日志类，非开发环境不打印日志
 *
 */
public class DevLog
{

    /**
     * 默认标志
     */
    private static final String DEFAULT_TAG                      = "devtag";

    /**
     * 是否开发环境--非开发环境关闭日志信息
     */
    public static boolean       isTestLog                        = true;

    private DevLog()
    {
    }

    public static void i(String msg)
    {
        if (isTestLog) Log.i(DEFAULT_TAG,"" + msg);
    }

    public static void e(String msg)
    {
        if (isTestLog) Log.e(DEFAULT_TAG,"" + msg);
    }

    /**
     * 描述：打印日志
     *
     * @param tag
     * @param msg
     * @param e
     */
    public static void i(String tag,String msg,Throwable e)
    {
        if (isTestLog) Log.i(tag,"" + msg,e);
    }

    /**
     * 描述：打印日志
     *
     * @param tag
     * @param msg
     * @param e
     */
    public static void e(String tag,String msg,Throwable e)
    {
        if (isTestLog) Log.e(tag,"" + msg,e);
    }

    /**
     * 描述：打印日志
     *
     * @param tag
     * @param msg
     */
    public static void e(String tag,String msg)
    {
        if (isTestLog) Log.e(tag,"" + msg);
    }

    /**
     * 描述：打印日志
     *
     * @param tag
     * @param msg
     */
    public static void d(String tag,String msg)
    {
        if (isTestLog) Log.d(tag,"" + msg);
    }

    /**
     * 描述：打印日志
     *
     * @param tag
     * @param msg
     */
    public static void w(String tag,String msg)
    {
        if (isTestLog) Log.w(tag,"" + msg);
    }

    /**
     * 描述：打印日志
     *
     * @param tag
     * @param msg
     */
    public static void i(String tag,String msg)
    {
        if (isTestLog) Log.i(tag,"" + msg);
    }

    /**
     * 日志长度限制
     */
    private static final int MAX_LOG_LENGTH       = 2000;

    /**
     * 描述：分段打印长日志
     *
     * @param TAG
     * @param content
     */
    public static void logE(String TAG,String content)
    {
        /*如果是debug模式*/
        if (isTestLog)
        {
            long fullLength = content.length();
            if (fullLength < MAX_LOG_LENGTH || fullLength == MAX_LOG_LENGTH)
            {
                Log.e(TAG,content);
            }
            else
            {
                while (content.length() > MAX_LOG_LENGTH)
                {
                    String logContent = content.substring(0, MAX_LOG_LENGTH);
                    content = content.substring(MAX_LOG_LENGTH);
                    Log.e(TAG,logContent);
                }
                Log.e(TAG,content);
            }
        }
    }

    /**
     * 描述：打印异常堆栈.
     *
     * @param e
     */
    public static void printStackTrace(Exception e)
    {
        if (null != e)
        {
            if (isTestLog) Log.e("SA.Exception","",e);
        }
    }
}
