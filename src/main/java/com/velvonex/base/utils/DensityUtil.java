package com.velvonex.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

/**
 * 尺寸与屏幕工具类
 */
public class DensityUtil {

    private DensityUtil() {
    }

    private static Context getContext() {
        return AppManager.getInstance().getContext();
    }

    public static int dip2px(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 启动 Activity 在 Manifest 中是否声明为横屏
     */
    public static boolean checkLauncherActivityScreenOrientationLandscape() {
        try {
            Context context = getContext();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(context.getPackageName());
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            if (resolveInfo == null || resolveInfo.activityInfo == null) {
                return false;
            }
            int orientation = resolveInfo.activityInfo.screenOrientation;
            return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        } catch (Exception e) {
            Log.e("checkLauncherActivityScreenOrientationLandscape error: " + e.getMessage());
            return false;
        }
    }
}
