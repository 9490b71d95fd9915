/*
 * Shared singleton that controls a floating icon, menu and submenu drawn over the current
 * Activity. It gets its configuration through FloatViewModel.getData and caches it in mFloatData.
 * showFloat loads that data if it is missing, then shows the icon. When the enable value equals
 * FLOAT_WINDOW_CUSTOM, it also registers a gravity sensor, so turning the device face down and
 * back up toggles the float. showCoupon and showMoneyCard search the menu children for item codes
 * 2 and 11 and open the submenu at that entry. destroy unregisters the sensor and clears the
 * cached state, so the next showFloat fetches again.
 */
package com.velvonex.plugin.floatmenu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.floatmenu.floatwindow.FlipTipsAnimationDialog;
import com.velvonex.plugin.floatmenu.floatwindow.FloatData;
import com.velvonex.plugin.floatmenu.floatwindow.FloatIconManager;
import com.velvonex.plugin.floatmenu.menu.FloatMenuData;
import com.velvonex.plugin.floatmenu.menu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.submenu.FloatSubmenuData;
import com.velvonex.plugin.floatmenu.submenu.SubmenuManager;

/**
 * 悬浮窗管理器
 */

public class FloatViewManager {

    /**
     * Set through setFloatMenuListener; onLogout forwards to it when it is non-null.
     */
    public interface FloatMenuListener {

        void onLogoutSuccess();
    }

    /**
     * These are compared against FloatData.getEnable(). 0 disables the float, and 1 and 2 both
     * allow it. Only 2 also registers the flip-to-toggle gravity listener.
     */
    public static final int FLOAT_WINDOW_OPEN = 1;

    public static final int FLOAT_WINDOW_CLOSE = 0;

    public static final int FLOAT_WINDOW_CUSTOM = 2;

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile FloatViewManager mFloatViewManager;

    /**
     * Used for menus, the tips dialog and the sensor service. checkShowFloatIcon casts it to
     * Activity.
     */
    private Context mContext;

    private FloatMenuListener mFloatMenuListener;

    /**
     * Null until a fetch succeeds, and null again after destroy. isFloatUnable treats null as
     * disabled.
     */
    private FloatData mFloatData;

    private SensorManager mSensorManager;

    private SensorEventListener mSensorEventListener;

    private FlipTipsAnimationDialog mFlipTipsAnimationDialog;

    /**
     * Set when the device is seen face down and cleared when the face-up toggle fires, so two
     * readings form one flip.
     */
    private boolean secondHalfCircleFlag = false;

    /**
     * The first call stores whatever context it is given. Later calls replace it only with an
     * Activity, so a non-Activity context never overwrites the one in use.
     */
    public static FloatViewManager getInstance(Context context) {
        if (mFloatViewManager == null) {
            synchronized (FloatViewManager.class) {
                if (mFloatViewManager == null) {
                    mFloatViewManager = new FloatViewManager(context);
                }
            }
        }
        if (context instanceof Activity) {
            mFloatViewManager.mContext = context;
        }
        return mFloatViewManager;
    }

    private FloatViewManager(Context context) {
        this.mContext = context;
    }

    /**
     * Returns early while the submenu is added, so the icon does not appear on top of it. mContext
     * must be an Activity here because it is cast.
     */
    private void checkShowFloatIcon() {
        if (isFloatUnable() || SubmenuManager.getInstance().isAdd()) {
            return;
        }
        Log.d("checkShowFloatIcon");
        FloatIconManager.getInstance().init((Activity) mContext, mFloatData);
        FloatIconManager.getInstance().show();
        registerSensorEventListener();
    }

    /**
     * Toggles the float. If the icon or menu is showing, they are hidden; otherwise showFloat
     * runs. While the submenu is added, flips are ignored.
     */
    private void checkShowOrHide() {
        if (SubmenuManager.getInstance().isAdd()) {
            return;
        }
        if (FloatIconManager.getInstance().isAdd() || FloatMenuManager.getInstance(mContext).isShowMenu()) {
            // When this stored flag is true, hiding happens at once. Otherwise the tips dialog
            // decides, and hides only on its positive click.
            if (SharedPreferencesHelper.getBoolean("NO_SHOW_FLIP_TIPS")) {
                //隐藏悬浮窗
                FloatIconManager.getInstance().hide();
                FloatMenuManager.getInstance(mContext).hide();
            } else {
                showFlipTipsDialog();
            }
        } else {
            //显示
            showFloat();
        }
    }

    private void registerSensorEventListener() {
        // Returns early without a context or data, outside custom mode, or when a listener already
        // exists. The last check prevents a second registration.
        if (mContext == null || mFloatData == null || mFloatData.getEnable() != FLOAT_WINDOW_CUSTOM || mSensorEventListener != null) {
            return;
        }
        Log.d("registerSensorEventListener");
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // 重力传感器监听：翻转手机后再翻回时切换悬浮窗显示
        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Gravity along the screen's z axis is near +9.8 face up and near -9.8 face down.
                // For example, readings 9.8, -9.5, 0 and 9.6 set the flag at -9.5 and toggle once
                // at 9.6. A face-up reading alone does nothing.
                if (event.values[2] > 9 && secondHalfCircleFlag) {
                    checkShowOrHide();
                    secondHalfCircleFlag = false;
                }
                if (event.values[2] < -9) {
                    secondHalfCircleFlag = true;
                }
            }

            /**
             * The accuracy of the sensor has changed.
             * @param sensor
             * @param accuracy The new accuracy of this sensor, one of
             *         {@code SensorManager.SENSOR_STATUS_*}
             */
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        mSensorManager.registerListener(mSensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    private void showFlipTipsDialog() {
        // A non-null reference means a dialog is already open, so repeated flips never stack
        // dialogs.
        if (mFlipTipsAnimationDialog == null) {
            mFlipTipsAnimationDialog = new FlipTipsAnimationDialog(mContext);
            mFlipTipsAnimationDialog.show();
            mFlipTipsAnimationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the reference lets the next flip open a new dialog.
                    mFlipTipsAnimationDialog = null;
                }
            });
            mFlipTipsAnimationDialog.setOnClickListener(new FlipTipsAnimationDialog.OnClickListener() {
                @Override
                public void onPositiveClick() {
                    FloatIconManager.getInstance().hide();
                    //隐藏
                    FloatMenuManager.getInstance(mContext).hide();
                }
            });
        }
    }

    private void unRegisterSensorEventListener() {
        Log.d("unRegisterSensorEventListener");
        // The listener reference is kept here; destroy nulls it afterwards, so a later showFloat
        // can register again.
        if (mSensorManager != null && mSensorEventListener != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    /**
     * After this runs, isFloatUnable returns true and showFloat fetches fresh data.
     */
    public void destroy() {
        unRegisterSensorEventListener();
        FloatIconManager.getInstance().hide();
        FloatMenuManager.getInstance(mContext).hide();
        SubmenuManager.getInstance().hide();
        mFloatData = null;
        mSensorManager = null;
        mSensorEventListener = null;
        mFlipTipsAnimationDialog = null;
    }

    /**
     * True when no data is loaded or the enable value is 0. The values 1 and 2 both count as
     * enabled.
     */
    public boolean isFloatUnable() {
        return mFloatData == null || mFloatData.getEnable() == FLOAT_WINDOW_CLOSE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Closes the submenu and menu. The icon is repositioned only when the float is enabled.
     */
    public void onConfigurationChanged(Context context) {
        SubmenuManager.getInstance().hide();
        FloatMenuManager.getInstance(mContext).hide();
        //重新布局
        if(!isFloatUnable()) {
            FloatIconManager.getInstance().updateFloatIconOrMenuPosition();
        }
    }

    public void onLogout() {
        if (mFloatMenuListener != null) {
            mFloatMenuListener.onLogoutSuccess();
        }
    }

    public void onResume() {
        SubmenuManager.getInstance().onResume();
    }

    public void setFloatMenuListener(FloatMenuListener floatMenuListener) {
        this.mFloatMenuListener = floatMenuListener;
    }

    /**
     * 显示优惠券
     */
    public void showCoupon() {
        // Always fetches fresh data and replaces mFloatData on status 1. On any other status, the
        // cache is kept and nothing is shown.
        FloatViewModel.getInstance().getData(mContext, new HttpCallBack<FloatData>() {
            @Override
            public void onFinished(ResponseResult<FloatData> floatDataResponseResult) {
                if (floatDataResponseResult.getStatusCode() == 1) {
                    mFloatData = floatDataResponseResult.getData();
                    if(isFloatUnable()){
                        return;
                    }
                    if (mFloatData.getContent() == null) {
                        return;
                    }
                    for (int i = 0; i < mFloatData.getContent().size(); i++) {
                        FloatMenuData floatMenuData = mFloatData.getContent().get(i);
                        if (floatMenuData == null || floatMenuData.getChild() == null) {
                            continue;
                        }
                        for (int j = 0; j < floatMenuData.getChild().size(); j++) {
                            FloatSubmenuData floatSubmenuData = floatMenuData.getChild().get(j);
                            // 2: 优惠券
                            if (floatSubmenuData.getItem() == 2) {
                                FloatIconManager.getInstance().hide();
                                FloatMenuManager.getInstance(mContext).hide();
                                SubmenuManager.getInstance().init(mContext);
                                SubmenuManager.getInstance().show(floatMenuData, j);
                                return;
                            }
                        }
                    }

                }
            }
        });
    }

    public void showFloat() {
        // Reuses cached data and fetches only when none exists. If the fetch does not return
        // status 1, nothing is shown, and the next call tries again.
        if (mFloatData == null) {
            FloatViewModel.getInstance().getData(mContext, new HttpCallBack<FloatData>() {
                @Override
                public void onFinished(ResponseResult<FloatData> floatDataResponseResult) {
                    if (floatDataResponseResult.getStatusCode() == 1) {
                        Log.d("showFloat getData success");
                        mFloatData = floatDataResponseResult.getData();
                        checkShowFloatIcon();
                    }
                }
            });
        } else {
            checkShowFloatIcon();
        }
    }

    public void showMoneyCard() {
        // Uses only cached data and never fetches, so it does nothing until showFloat or
        // showCoupon has loaded data.
        if (mFloatData == null || mFloatData.getContent() == null) {
            return;
        }
        for (int i = 0; i < mFloatData.getContent().size(); i++) {
            FloatMenuData floatMenuData = mFloatData.getContent().get(i);
            if (floatMenuData == null || floatMenuData.getChild() == null) {
                continue;
            }
            for (int j = 0; j < floatMenuData.getChild().size(); j++) {
                FloatSubmenuData floatSubmenuData = floatMenuData.getChild().get(j);
                // 11: 代金卡
                if (floatSubmenuData.getItem() == 11) {
                    // Closes an open submenu before reinitializing. Unlike showCoupon, it leaves
                    // the icon and menu as they are.
                    SubmenuManager.getInstance().hide();
                    SubmenuManager.getInstance().init(mContext);
                    SubmenuManager.getInstance().show(floatMenuData, j);
                    return;
                }
            }
        }
    }

}
