package com.velvonex.base.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * View 外观工具类
 */
public class UiUtils {

    private static final float DEFAULT_RADIUS_DP = 8f;

    private UiUtils() {
    }

    /**
     * 默认圆角（8dp）裁剪
     */
    public static void setRoundRect(View view) {
        setRoundRect(view, DensityUtil.dip2px(DEFAULT_RADIUS_DP));
    }

    /**
     * 按圆角矩形裁剪 View
     *
     * @param radius 圆角半径（px）
     */
    public static void setRoundRect(View view, final float radius) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
