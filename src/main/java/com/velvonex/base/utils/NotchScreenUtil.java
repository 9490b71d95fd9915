package com.velvonex.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;

/**
 * 刘海屏工具类
 */
public class NotchScreenUtil {

    private NotchScreenUtil() {
    }

    /**
     * 刘海高度（px），没有刘海或无法获取时为 0
     */
    public static int getNotchScreenHeight(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            WindowInsets insets = decorView.getRootWindowInsets();
            if (insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                            Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
                }
            }
            return 0;
        }
        if (hasNotchInScreenAtHuawei(context)) {
            int[] size = getNotchSizeAtHuawei(context);
            return size[1];
        }
        return 0;
    }

    /**
     * 华为刘海屏判断（EMUI 接口）
     */
    public static boolean hasNotchInScreenAtHuawei(Context context) {
        try {
            Class<?> hwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) method.invoke(hwNotchSizeUtil);
        } catch (Exception e) {
            return false;
        }
    }

    private static int[] getNotchSizeAtHuawei(Context context) {
        try {
            Class<?> hwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = hwNotchSizeUtil.getMethod("getNotchSize");
            return (int[]) method.invoke(hwNotchSizeUtil);
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }
}
