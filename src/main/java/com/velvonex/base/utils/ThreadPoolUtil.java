package com.velvonex.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池与主线程 Handler
 */
public class ThreadPoolUtil {

    private static volatile ExecutorService mExecutor;
    private static volatile Handler mHandler;

    private ThreadPoolUtil() {
    }

    /**
     * 后台线程池
     */
    public static ExecutorService getInstance() {
        if (mExecutor == null) {
            synchronized (ThreadPoolUtil.class) {
                if (mExecutor == null) {
                    mExecutor = Executors.newCachedThreadPool();
                }
            }
        }
        return mExecutor;
    }

    /**
     * 主线程 Handler
     */
    public static Handler getHandler() {
        if (mHandler == null) {
            synchronized (ThreadPoolUtil.class) {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mHandler;
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * 在主线程执行，当前已是主线程时直接执行
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }
}
