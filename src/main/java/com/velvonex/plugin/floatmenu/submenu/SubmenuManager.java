/*
 * Shows a submenu as a window attached to the app's dialog layer, sized to fill a left-hand strip
 * in landscape or the lower part of the screen in portrait. One shared instance holds the context,
 * window manager, layout params and view. init must run before show, because show uses the view
 * and params that init builds. hide removes and destroys the view and clears the view and params,
 * so init has to run again before the next show.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.plugin.floatmenu.menu.FloatMenuData;

/** 子菜单管理类，控制子菜单的显示和隐藏 */
public class SubmenuManager {

    private static final int CLOSE_BUTTON_HEIGHT = 40;
    private static final int NAVIGATION_BAR_HEIGHT = 54;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile SubmenuManager mSubmenuManager;
    /**
     * True from a successful addView in show until hide removes the view; it keeps the same view
     * from being added twice.
     */
    private boolean mAdd;
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private SubmenuView mSubmenuView;

    private SubmenuManager() {
    }

    public static SubmenuManager getInstance() {
        if (mSubmenuManager == null) {
            synchronized (SubmenuManager.class) {
                if (mSubmenuManager == null) {
                    mSubmenuManager = new SubmenuManager();
                }
            }
        }

        return mSubmenuManager;
    }

    private void initSubmenuView() {
        mSubmenuView = new SubmenuView(mContext);
        // Immersive flags are only applied on API 28 and above; onResume reapplies the same set.
        if (Build.VERSION.SDK_INT >= 28) {
            mSubmenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private void initWindow() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }

        int systemUiVisibility;
        // On Huawei notch screens FLAG_LAYOUT_IN_SCREEN is added so the window is laid out over
        // the whole screen.
        if (NotchScreenUtil.hasNotchInScreenAtHuawei(mContext)) {
            systemUiVisibility = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        } else {
            systemUiVisibility = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }

        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                systemUiVisibility,
                PixelFormat.TRANSPARENT);
        Log.d("start config window and statusBar height is " + NotchScreenUtil.getNotchScreenHeight(mContext));
        if (Build.VERSION.SDK_INT >= 28) {
            // Short-edge cutout mode is used only in landscape, and only when a notch height above
            // zero is reported.
            if (CommonUtils.isScreenOrientationLandscape(mContext) && NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
                mParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            // Width is the close button and navigation bar heights converted to pixels, plus
            // DensityUtil.getScreenHeight() and the notch height.
            mParams.width = DensityUtil.dip2px(CLOSE_BUTTON_HEIGHT) + DensityUtil.getScreenHeight()
                    + DensityUtil.dip2px(NAVIGATION_BAR_HEIGHT) + NotchScreenUtil.getNotchScreenHeight(mContext);
            mParams.height = WindowManager.LayoutParams.FILL_PARENT;
            mParams.gravity = Gravity.START;
        } else {
            mParams.width = WindowManager.LayoutParams.FILL_PARENT;
            // Height is truncated to int. For example, with 80 px for the button, a screen height
            // of 2000 and 108 px for the bar, it is 80 + 1400 + 108 = 1588.
            mParams.height = (int) (DensityUtil.dip2px(CLOSE_BUTTON_HEIGHT) + (DensityUtil.getScreenHeight() * 0.7)
                    + DensityUtil.dip2px(NAVIGATION_BAR_HEIGHT));
            mParams.gravity = Gravity.BOTTOM;
        }
    }

    public void hide() {
        try {
            // Does nothing unless the view is currently added, so repeated calls are harmless. Any
            // exception is printed and swallowed.
            if (mSubmenuView != null && mAdd) {
                mWindowManager.removeViewImmediate(mSubmenuView);
                mSubmenuView.onDestroy();
                mSubmenuView = null;
                mAdd = false;
                mParams = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Context context) {
        mContext = context;

        initWindow();
        initSubmenuView();
    }

    public boolean isAdd() {
        return mAdd;
    }

    public void onResume() {
        if (mSubmenuView != null && Build.VERSION.SDK_INT >= 28) {
            mSubmenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public void show(FloatMenuData menuData, int showIndex) {
        Log.d("flow submenu show");
        // A second show while the view is added is ignored.
        if (mAdd) {
            return;
        }

        try {
            // Menu data is set before addView. selectByDefault runs after mAdd is set, so a
            // failure there leaves the view attached and marked as added.
            mSubmenuView.setMenuData(menuData.getChild());
            mWindowManager.addView(mSubmenuView, mParams);
            mAdd = true;
            mSubmenuView.selectByDefault(menuData.getExtend(), showIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
