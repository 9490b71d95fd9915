/*
 * Shows and hides the expanded float menu as a window over the current activity. getInstance keeps
 * one manager per activity. show builds a fresh FloatMenuView from FloatData, orders logo and
 * items by the window's x position and adds it through WindowManager, while hide removes it. The
 * showMenu flag keeps add and remove paired, and item taps route back here to show a toast or open
 * the submenu.
 */
package com.velvonex.plugin.floatmenu.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.floatmenu.FloatViewManager;
import com.velvonex.plugin.floatmenu.floatwindow.FloatConfig;
import com.velvonex.plugin.floatmenu.floatwindow.FloatData;
import com.velvonex.plugin.floatmenu.submenu.SubmenuManager;

public class FloatMenuManager {

    private static final int ICON_SIZE = 50;
    private final Activity mActivity;
    private WindowManager mWindowManager;
    private final FloatMenuConfig mFloatMenuConfig;
    private static volatile FloatMenuManager mFloatMenuManager;
    private WindowManager.LayoutParams mParams;
    private FloatMenuView mFloatMenuView;
    private final FloatConfig mFloatConfig;
    private int mScreenWidth;
    private boolean showMenu;

    /**
     * Builds a new manager whenever the context differs from the stored activity, so switching
     * activities discards the old manager and its window state; the volatile field and the second
     * check under the lock keep two threads from each creating one.
     */
    public static FloatMenuManager getInstance(Context context) {

        if (mFloatMenuManager == null || mFloatMenuManager.mActivity != context) {
            synchronized (FloatMenuManager.class) {
                if (mFloatMenuManager == null || mFloatMenuManager.mActivity != context) {
                    mFloatMenuManager = new FloatMenuManager(context);
                }
            }
        }
        return mFloatMenuManager;
    }

    private FloatMenuManager(Context context) {
        // The cast requires an Activity; any other Context throws ClassCastException.
        mActivity = (Activity) context;
        mFloatConfig = new FloatConfig();
        //初始化 FloatMenuConfig
        mFloatMenuConfig = new FloatMenuConfig();
        init();
    }

    private void init() {
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = DensityUtil.getScreenWidth();
        // TYPE_APPLICATION ties the window to the activity, and FLAG_NOT_FOCUSABLE leaves key
        // input with the activity.
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.RGBA_8888);
        mParams.gravity = Gravity.TOP | Gravity.START;
        // position type 1 places the menu on the left edge
        mParams.x = mFloatConfig.getDefPositionShow() == 1 ? 0 : mScreenWidth;
        mParams.y = DensityUtil.dip2px(mFloatConfig.getDefOffsetY(mActivity));
    }

    private void initFloatMenuView(final FloatData floatConfig) {
        Log.d("create FloatMenuView");

        // The shared config is refreshed from this FloatData every time, so the builder below sees
        // the current entries and icon.
        mFloatMenuConfig.setMenuData(floatConfig.getContent());
        mFloatMenuConfig.setIconUrl(floatConfig.getIcon());
        mFloatMenuConfig.setIconSize(ICON_SIZE);

        mFloatMenuView = new FloatMenuView.Builder()
                .setFloatMenuConfig(mFloatMenuConfig)
                .setFloatMenuItemListener(new FloatMenuItemListener() {
                    @Override
                    public void onHideMenu() {
                        hide();
                        FloatViewManager.getInstance(mActivity).showFloat();
                    }

                    @Override
                    public void onItemClick(String name) {
                        // Entries are matched by name and the loop stops at the first match, so
                        // with duplicate names only the first entry is used.
                        if (floatConfig.getContent() != null) {
                            for (int i = 0; i < floatConfig.getContent().size(); i++) {
                                FloatMenuData floatMenuData = floatConfig.getContent().get(i);
                                if (floatMenuData != null && floatMenuData.getName().equals(name)) {
                                    // An entry without children only shows a short toast and
                                    // leaves the menu open.
                                    if (floatMenuData.getChild() == null) {
                                        ToastUtil.getInstance(mActivity).showShortToast("暂未开放，敬请期待~");
                                    } else {
                                        // hide removes the window and clears showMenu, so the
                                        // check below passes and the submenu takes the menu's
                                        // place on screen.
                                        hide();
                                        //判断该View是否添加到WindowManager
                                        if (!showMenu) {
                                            SubmenuManager.getInstance().init(mActivity);
                                            SubmenuManager.getInstance().show(floatMenuData, 0);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }).create(mActivity);
    }

    public void hide() {
        Log.d("hide menu and state is " + showMenu);
        if (showMenu) {
            if (null != mFloatMenuView) {
                // removeViewImmediate detaches the window synchronously; the view is then dropped
                // so the next show builds a new one.
                mWindowManager.removeViewImmediate(mFloatMenuView);
                mFloatMenuView = null;
                showMenu = false;
            }
        }
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    /**
     * Only updates the stored params; a menu already on screen does not move until it is hidden
     * and shown again, since addView in show is the only place they are applied.
     */
    public void setFloatMenuPosition(int x, int y) {
        mParams.x = x;
        mParams.y = y;
    }

    public void setFloatMenuScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }

    public void show(FloatData floatConfig) {
        Log.d("show menu and state is " + showMenu);
        if (!showMenu) {
            initFloatMenuView(floatConfig);
            // Exact equality: with screen width 1080 and x 1080 the items come first and the logo
            // last, while any other x, such as 0, puts the logo first; changing only the width
            // flips this branch.
            if (mParams.x == mScreenWidth) {
                mFloatMenuView.showLogoLeft();
            } else {
                mFloatMenuView.showLogoRight();
            }
            mWindowManager.addView(mFloatMenuView, mParams);
            showMenu = true;
        }
    }
}
