/*
 * Base for full-screen floating dialogs whose root view's padding follows device rotation.
 * onCreate makes the window full screen, lets it draw into the display cutout on API 28 and up,
 * sets it to resize for the soft keyboard, then starts an orientation sensor listener. A subclass
 * passes its root view through setWebRootPadding(View), and the listener ignores readings until
 * then. When the snapped angle differs from the last applied one, a task scheduled 700 ms later
 * reapplies the padding, calls the onConfigurationChanged hook and records the angle. dismiss
 * turns the listener off.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.widget.dialog.BaseDialog;

public abstract class BaseFloatDialog extends BaseDialog {

    /**
     * Created in onCreate and disabled in dismiss. It is null before onCreate, which is why
     * dismiss checks it.
     */
    private OrientationEventListener orientationEventListener;
    /**
     * Root whose padding follows rotation. It is assigned only by setWebRootPadding(View), and
     * both setSize and setWebRootPadding() dereference it, so it must be set before they run.
     */
    private View mWebRoot;
    /**
     * Angle last applied by the delayed task. Both angles start at 0, so a first snapped reading
     * of 0 schedules nothing, while a reading of 95 snaps to 90, differs from 0, and schedules a
     * refresh.
     */
    private int lastOrientation;
    private int currentOrientation;

    protected BaseFloatDialog(Context context, int theme) {
        super(context, theme);
    }

    private void setOrientationEventListener() {
        orientationEventListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (mWebRoot == null) {
                    return;
                }
                // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
                // lies flat, so such a reading never changes the stored angle.
                if (orientation == -1) {
                    return;
                }
                // Snap the sensor angle to the nearest right angle; angles between the bands keep the previous value
                if (((orientation > 350) || (orientation < 10))) {
                    currentOrientation = 0;
                } else if (orientation > 80 && orientation < 100) {
                    currentOrientation = 90;
                } else if (orientation > 170 && orientation < 190) {
                    currentOrientation = 180;
                } else if (orientation > 260 && orientation < 280) {
                    currentOrientation = 270;
                }
                if (lastOrientation != currentOrientation) {
                    // The snapped angle only triggers the refresh. The padding itself is chosen
                    // from CommonUtils' landscape checks, not from this value.
                    ThreadPoolUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setWebRootPadding();
                            onConfigurationChanged();
                            lastOrientation = currentOrientation;
                        }
                    }, 700);
                }

            }
        };
        // canDetectOrientation is false when no suitable sensor exists. In that case rotation
        // never refreshes the padding, and only the call in setWebRootPadding(View) applies it.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }

    /**
     * Left landscape pads the left by notch height plus 15, right landscape clears all padding,
     * and any other orientation pads the top by notch height minus 15. For example, a notch height
     * of 80 gives a left padding of 95 or a top padding of 65.
     */
    private void setWebRootPadding() {
        if (CommonUtils.isLeftLandscape()) {
            mWebRoot.setPadding(NotchScreenUtil.getNotchScreenHeight(mContext) + 15, 0, 0, 0);
        } else if (CommonUtils.isRightLandscape()) {
            mWebRoot.setPadding(0, 0, 0, 0);
        } else {
            mWebRoot.setPadding(0, NotchScreenUtil.getNotchScreenHeight(mContext) - 15, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // Disabling the listener after the dismiss stops sensor callbacks, and delayed refreshes,
        // from being scheduled for a dialog that is no longer shown.
        super.dismiss();
        if (null != orientationEventListener) {
            orientationEventListener.disable();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to dismiss, so the sensor listener is also turned off. Subclasses
        // override this to add their own back handling.
        dismiss();
    }

    /**
     * Hook that subclasses override. It is called from the delayed rotation task right after the
     * padding is refreshed. Here it only logs.
     */
    public void onConfigurationChanged() {
        Log.d("BaseFloatDialog:onConfigurationChanged");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        if (win != null) {
            win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = win.getAttributes();
            // layoutInDisplayCutoutMode exists only from API 28. SHORT_EDGES lets content extend
            // into the cutout, which is why the root is padded by the notch height.
            if (Build.VERSION.SDK_INT >= 28) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            // The edited attributes take effect only once they are set back on the window.
            win.setAttributes(lp);
        }
        setOrientationEventListener();
    }

    /**
     * Only in landscape is the root's width set to 66% of the screen width, for example 2400
     * becomes 1584. In portrait the layout params are left unchanged.
     */
    public void setSize() {
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            ViewGroup.LayoutParams lp = mWebRoot.getLayoutParams();
            lp.width = (int) (DensityUtil.getScreenWidth() * 0.66);
            mWebRoot.setLayoutParams(lp);
        }
    }

    /**
     * Stores the root and applies the padding at once, so the first layout is correct without
     * waiting for a rotation.
     */
    public void setWebRootPadding(View root) {
        this.mWebRoot = root;
        setWebRootPadding();
    }

}
