/*
 * Finds the current process name by trying three sources in order and stopping at the first
 * non-empty one. The first source is Application.getProcessName on API 28 and above. The second is
 * a reflective call to ActivityThread.currentProcessName. The last is a scan of ActivityManager's
 * running processes for this pid. Each source returns null when it cannot answer, so the overall
 * result can still be null.
 */
package com.velvonex.base.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 进程获取工具类
 */
public class ProcessUtil {

    public static String getCurrentProcessName() {
        String currentProcessName = getCurrentProcessNameByApplication();

        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        currentProcessName = getCurrentProcessNameByActivityThread();
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        // The last fallback is returned as is, so the caller must handle null.
        currentProcessName = getCurrentProcessNameByActivityManager();

        return currentProcessName;
    }

    /**
     * 通过Application新的API获取进程名，无需反射
     */
    public static String getCurrentProcessNameByApplication() {
        // API 28 is the first level that provides Application.getProcessName; older devices go on
        // to the reflective path.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return null;
    }


    /**
     * 遍历ActivityManager获取进程名
     */
    public static String getCurrentProcessNameByActivityManager() {
        int pid = android.os.Process.myPid();
        // Depends on AppManager already holding a context; the other two sources do not need it.
        ActivityManager mActivityManager = (ActivityManager) AppManager.getInstance().getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = mActivityManager.getRunningAppProcesses();

            if (runningAppProcessInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {

                    // The pid is unique among live processes, so the first match is the only
                    // possible one.
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 通过反射ActivityThread获取进程名，避免了ipc
     */
    public static String getCurrentProcessNameByActivityThread() {
        String processName = null;
        try {
            // Passing false to forName loads the class without running its static initializers.
            // The method is static, so it is later invoked with a null target.
            @SuppressLint("PrivateApi")
            Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader())
                    .getDeclaredMethod("currentProcessName", (Class<?>[]) new Class[0]);
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null, new Object[0]);
            // Any non-String return value leaves the result null, which makes the caller fall
            // through to ActivityManager.
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

}
