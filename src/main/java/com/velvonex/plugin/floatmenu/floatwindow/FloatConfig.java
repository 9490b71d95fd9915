package com.velvonex.plugin.floatmenu.floatwindow;

import android.content.Context;

import com.velvonex.base.utils.CommonUtils;

/**
 * 悬浮窗默认位置配置
 */
public class FloatConfig {

    /** 默认显示在屏幕左边 */
    public static final int POSITION_LEFT = 1;

    public int getDefPositionShow() {
        return POSITION_LEFT;
    }

    /**
     * 默认的纵向偏移量（dp）：横屏为屏幕高度的 1/8，竖屏为 1/6
     */
    public int getDefOffsetY(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int screenHeightDp = (int) (context.getResources().getDisplayMetrics().heightPixels / density);
        if (CommonUtils.isScreenOrientationLandscape(context)) {
            return screenHeightDp / 8;
        }
        return screenHeightDp / 6;
    }
}
