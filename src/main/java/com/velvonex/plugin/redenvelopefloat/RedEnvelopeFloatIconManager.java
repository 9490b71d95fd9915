/*
 * Shows a draggable floating icon over the current activity and, when it is activated, a
 * full-screen envelope panel in its place, using one shared WindowManager. Touch callbacks move
 * the icon, snap it to the nearer side edge on release and restart a sleep countdown. When that
 * countdown finishes untouched, the icon is half scrolled off the edge and switched to its half
 * image. Opening the panel removes the icon, and a failed open puts it back. Whether a red dot is
 * shown is re-read from per-role preferences each time the icon image is switched.
 */
package com.velvonex.plugin.redenvelopefloat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Role;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.glide.Glide;
import com.velvonex.glide.request.RequestOptions;
import com.velvonex.plugin.floatmenu.floatwindow.FloatSleepCountDown;
import com.velvonex.plugin.floatmenu.floatwindow.OnFlowTouchListener;
import com.velvonex.sdk.mkt.R;

/**
 * Held as a single instance that keeps its views and layout params across init calls, so position
 * and dot state survive an activity change.
 */
public class RedEnvelopeFloatIconManager {

    public interface RedEnvelopeFloatListener {
        void onLogoutSuccess();
    }

    private static final int ICON_SIZE = 55;
    private static final int millisInFuture = 4;
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile RedEnvelopeFloatIconManager mFloatIconManager;
    private int mScreenWidth;
    /**
     * A dp value that setDefOffsetY recomputes from the screen height and that is converted with
     * dip2px before use as mParams.y.
     */
    private int mDefOffsetY = 70;
    /**
     * True only while logoView is attached to mWindowManager. showFloat and hideFloat use it to
     * avoid adding or removing the view twice.
     */
    private boolean mAdd = false;
    private boolean isSleep = false;
    private boolean isTouch = false;
    /**
     * Edge the icon is docked to. It picks the scroll direction in deepSleep and which red-dot
     * view is shown.
     */
    private int mHintLocation = LEFT;
    private WindowManager mWindowManager;
    private Activity mActivity;
    private ImageView floatIconRightPoint;
    private ImageView floatIconLeftPoint;
    private ImageView floatHalfIconRightPoint;
    private ImageView floatHalfIconLeftPoint;
    private ImageView floatIcon;
    private ImageView floatHalfIcon;
    private WindowManager.LayoutParams mParams;
    private WindowManager.LayoutParams mRedMainViewParams;
    /**
     * Non-null from initRedEnvelopeMainView until closeAnimator's end callback or a failed add
     * clears it. While it is set, showRedEnvelopeMainView does nothing.
     */
    private RedEnvelopeMainView mRedMainView;
    private View logoView;
    private int floatCenterWidth;
    private int floatCenterHeight;
    private boolean mHasRedPoint;
    private RedEnvelopeFloatListener redEnvelopeFloatListener;

    /**
     * The field initializers, including mFloatSleepCountDown, run before this body, so initTimer
     * can attach its listener.
     */
    private RedEnvelopeFloatIconManager() {
        initTimer();
    }

    private final OnFlowTouchListener touchListener = new OnFlowTouchListener() {

        // A first touch wakes a sleeping icon. Half the view size is cached so that onFloatMove
        // can center the icon under the finger.
        @Override
        public void onFloatDown() {
            if (!isTouch) {
                wakeUp();
            }
            isTouch = true;
            if (logoView != null) {
                floatCenterWidth = logoView.getWidth() / 2;
                floatCenterHeight = logoView.getHeight() / 2;
            }
        }

        @Override
        public void onFloatMove(float x, float y) {
            // Converts the finger position to the window's top-left corner. Example: with a
            // 110x110 view, a finger at (300, 500) puts the window at (245, 445).
            mParams.x = (int) x - floatCenterWidth;
            mParams.y = (int) y - floatCenterHeight;
            if (mAdd && logoView != null) {
                mWindowManager.updateViewLayout(logoView, mParams);
            }
        }

        @Override
        public void onFloatUp(float x, float y, int orientation) {
            // RIGHT from the touch listener opens the panel instead of repositioning. LEFT snaps
            // to whichever half of the screen the release point is in.
            if (orientation == RIGHT) {
                showRedEnvelopeMainView(null, null);
            } else if (orientation == LEFT) {
                if (x > (mScreenWidth / 2.0f)) {
                    // With START gravity, x equal to the screen width pushes the window to the
                    // right edge. Example: for a 1080-wide screen a release at x=600 passes 540
                    // and docks RIGHT.
                    mParams.x = mScreenWidth;
                    mHintLocation = RIGHT;
                } else {
                    mParams.x = 0;
                    mHintLocation = LEFT;
                }
                // Uses the dot state cached by the last icon switch. setFloatSolidIcon then
                // re-reads it and redraws the dots for the new edge.
                if (mHasRedPoint) {
                    setFloatSolidIcon();
                }
                // Outside full-screen mode the icon may not rise above the status bar height.
                if (!CommonUtils.isFullScreen(mActivity)) {
                    if (mParams.y < CommonUtils.getStatusHeight()) {
                        mParams.y = CommonUtils.getStatusHeight();
                    }
                }
                mWindowManager.updateViewLayout(logoView, mParams);
            }
            isTouch = false;
            // Every release restarts the countdown that ends in deepSleep.
            mFloatSleepCountDown.start();
        }
    };

    private final FloatSleepCountDown mFloatSleepCountDown = new FloatSleepCountDown(millisInFuture);
    /**
     * Half the icon width in pixels: how far deepSleep scrolls the icon past the edge. Example: if
     * dip2px(55) gives 110, this is 55.
     */
    private final int logoScrollX = DensityUtil.dip2px(ICON_SIZE) / 2;

    public static RedEnvelopeFloatIconManager getInstance() {
        if (mFloatIconManager == null) {
            synchronized (RedEnvelopeFloatIconManager.class) {
                if (mFloatIconManager == null) {
                    mFloatIconManager = new RedEnvelopeFloatIconManager();
                }
            }
        }
        return mFloatIconManager;
    }

    /**
     * Stopping the countdown comes first so a pending finish cannot put the icon back to sleep
     * while it is handled. The scroll and full image are restored only if it was actually asleep
     * and attached.
     */
    private void wakeUp() {
        Log.d("wakeUp float by float window " + isSleep);
        mFloatSleepCountDown.stop();
        if (isSleep && mAdd && null != logoView) {
            logoView.setScrollX(0);
            setFloatSolidIcon();
            isSleep = false;
        }
    }

    /**
     * When docked LEFT, a positive scroll moves the content left and hides half of it past the
     * edge. When docked RIGHT, the negative scroll does the same on the other side.
     */
    private void deepSleep() {
        Log.d("deepSleep float by float window, status is " + isSleep);
        if (mAdd && null != logoView) {
            try {
                isSleep = true;
                int logoViewX;
                if (mHintLocation == LEFT) {
                    logoViewX = logoScrollX;
                } else {
                    logoViewX = -logoScrollX;
                }
                logoView.setScrollX(logoViewX);
                mWindowManager.updateViewLayout(logoView, mParams);
                // The translation runs from the scroll amount back to 0, so the content eases into
                // its half-hidden spot instead of jumping. The half image is swapped in only once
                // the motion ends.
                ObjectAnimator animator = ObjectAnimator.ofFloat(logoView, "translationX", logoViewX, 0);
                animator.setDuration(300);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setFloatHalfIcon();
                    }
                });
                animator.start();
            } catch (Exception e) {
                Log.e(e.toString());
            }
        }
    }

    private void initTimer() {
        mFloatSleepCountDown.setOnSleepListener(new FloatSleepCountDown.OnSleepListener() {
            @Override
            public void onFinish() {
                // A finger still on the icon when the countdown ends cancels sleep instead of
                // performing it.
                if (!isTouch) {
                    deepSleep();
                } else {
                    mFloatSleepCountDown.stop();
                }
            }

            @Override
            public void onTick(long millisUntilFinished, boolean isSleep) {
                Log.d("sleep timer tick " + millisUntilFinished);
                // A tick that arrives during a touch wakes the icon and stops the countdown.
                if (isTouch) {
                    wakeUp();
                }
            }
        });
    }

    /**
     * A different activity drops the old WindowManager so initFloatIconParams fetches one from the
     * new activity. mParams and logoView are created only once and then reused.
     */
    public void init(Activity activity) {
        if (this.mActivity != activity) {
            mWindowManager = null;
        }
        this.mActivity = activity;
        setDefOffsetY();
        initFloatIconParams();
        initFloatIcon();
    }

    private void setDefOffsetY() {
        if (mActivity == null) {
            return;
        }
        // The screen height is divided by density to get dp, then by 8 in landscape or 6 in
        // portrait. Example: a height of 1080 at density 3 in landscape gives 360/8 = 45.
        float density = mActivity.getResources().getDisplayMetrics().density;
        if (CommonUtils.isScreenOrientationLandscape(mActivity)) {
            mDefOffsetY = (int) (DensityUtil.getScreenHeight() / density / 8);
        } else {
            mDefOffsetY = (int) (DensityUtil.getScreenHeight() / density / 6);
        }
    }

    private void initFloatIconParams() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        }
        mScreenWidth = DensityUtil.getScreenWidth();
        // Params are built once, so a later init keeps the current position. TYPE_APPLICATION ties
        // the window to the activity's token, and FLAG_NOT_FOCUSABLE keeps key input with the
        // activity.
        if (mParams == null) {
            mParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.RGBA_8888);
            mParams.gravity = Gravity.START | Gravity.TOP;
            if (mHintLocation == LEFT) {
                mParams.x = 0;
            } else {
                mParams.x = mScreenWidth;
            }
            mParams.y = DensityUtil.dip2px(mDefOffsetY);
        }
    }

    private void initFloatIcon() {
        if (logoView == null) {
            // Inflated from the application context rather than the activity, with no parent,
            // because the window manager supplies the parent when the view is added.
            logoView = LayoutInflater.from(AppManager.getInstance().getContext()).inflate(R.layout.xingchen_red_envelope_float_icon, null);
            floatIconRightPoint = logoView.findViewById(R.id.xingchen_float_icon_right_point);
            floatIconLeftPoint = logoView.findViewById(R.id.xingchen_float_icon_left_point);
            floatHalfIconRightPoint = logoView.findViewById(R.id.xingchen_float_half_icon_right_point);
            floatHalfIconLeftPoint = logoView.findViewById(R.id.xingchen_float_half_icon_left_point);
            floatIcon = logoView.findViewById(R.id.xingchen_float_icon);
            floatHalfIcon = logoView.findViewById(R.id.xingchen_float_half_icon);
            // The listener is set once with the view, so its shared touch state lives as long as
            // this instance.
            logoView.setOnTouchListener(touchListener);
        }
    }

    private void initRedEnvelopeMainView(String postUrl, String appType) {
        // The panel params are built once, but cutout mode and gravity are set on every call
        // because orientation can change between openings.
        if (mRedMainViewParams == null) {
            mRedMainViewParams = new WindowManager.LayoutParams();
            mRedMainViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            mRedMainViewParams.format = PixelFormat.TRANSLUCENT;
            mRedMainViewParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            mRedMainViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mRedMainViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mRedMainViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The short-edges cutout mode needs API 28 and is applied only in landscape. Once set, it
        // stays set on the reused params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (CommonUtils.isScreenOrientationLandscape(mActivity)) {
                mRedMainViewParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
        if (CommonUtils.isScreenOrientationLandscape(mActivity)) {
            mRedMainViewParams.gravity = Gravity.START;
        } else {
            mRedMainViewParams.gravity = Gravity.BOTTOM;
        }
        // A new panel view is created on every call, and mRedMainView now counts as showing before
        // addView succeeds. Callers clear it again if the add fails.
        mRedMainView = new RedEnvelopeMainView(mActivity, postUrl, appType);
    }

    public void showFloat() {
        // Does nothing while the icon is attached or before init has inflated logoView. The solid
        // image is set before adding so the icon never appears half-hidden.
        if (!mAdd && logoView != null) {
            isTouch = false;
            try {
                setFloatSolidIcon();
                mWindowManager.addView(logoView, mParams);
                // mAdd is set only after addView returns, so a failed add leaves the manager ready
                // to try again.
                mAdd = true;
                mFloatSleepCountDown.start();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(e.toString());
            }
        }
    }

    public void hideFloat() {
        // The scroll and flags are reset even if removal throws. The next showFloat then starts
        // from a visible, awake icon.
        if (mAdd) {
            if (logoView != null) {
                try {
                    mWindowManager.removeViewImmediate(logoView);
                    mFloatSleepCountDown.stop();
                } catch (Exception e) {
                    Log.e(e.toString());
                }
                logoView.setScrollX(0);
                isSleep = false;
                mAdd = false;
                isTouch = false;
            }
        }
    }

    private void setFloatHalfIcon() {
        // The dot views are used without a null check. This relies on initFloatIcon having found
        // all six views together.
        if (floatHalfIcon != null && floatIcon != null) {
            setHasRedPointState();
            floatIcon.setVisibility(View.GONE);
            floatIconLeftPoint.setVisibility(View.GONE);
            floatIconRightPoint.setVisibility(View.GONE);
            floatHalfIcon.setVisibility(View.VISIBLE);
            loadHalfIcon();
            if (mHasRedPoint) {
                // Only one dot is shown: the left one when docked RIGHT, the right one when docked
                // LEFT.
                floatHalfIconLeftPoint.setVisibility(mHintLocation == RIGHT ? View.VISIBLE : View.GONE);
                floatHalfIconRightPoint.setVisibility(mHintLocation == LEFT ? View.VISIBLE : View.GONE);
            } else {
                floatHalfIconRightPoint.setVisibility(View.GONE);
                floatHalfIconLeftPoint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both half-image dots are hidden before the solid dots are chosen, so the two image states
     * never show dots at once.
     */
    private void setFloatSolidIcon() {
        if (floatIcon != null && floatHalfIcon != null) {
            floatIcon.setVisibility(View.VISIBLE);
            floatHalfIcon.setVisibility(View.GONE);
            floatHalfIconRightPoint.setVisibility(View.GONE);
            floatHalfIconLeftPoint.setVisibility(View.GONE);
            setHasRedPointState();
            loadSolidIcon();
            if (mHasRedPoint) {
                floatIconLeftPoint.setVisibility(mHintLocation == RIGHT ? View.VISIBLE : View.GONE);
                floatIconRightPoint.setVisibility(mHintLocation == LEFT ? View.VISIBLE : View.GONE);
            } else {
                floatIconLeftPoint.setVisibility(View.GONE);
                floatIconRightPoint.setVisibility(View.GONE);
            }
        }
    }

    private void setHasRedPointState() {
        Role role = RoleManager.getInstance().getRole();
        if (role != null) {
            // The flag is stored per role under a key ending in the role id. With no current role,
            // no dot is shown.
            mHasRedPoint = SharedPreferencesHelper.getBoolean("red_packet_point" + role.getRoleId());
        } else {
            mHasRedPoint = false;
        }
    }

    private void loadSolidIcon() {
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        // A configured remote URL wins and falls back to the error drawable if loading fails.
        // Without one, the bundled solid drawable is used.
        if (urlInfo != null && !TextUtils.isEmpty(urlInfo.getRedEnvelopeIconSolidUrl())) {
            String url = urlInfo.getRedEnvelopeIconSolidUrl();
            Log.d("loadSolidIcon http");
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.xingchen_float_item_error);
            Glide.with(AppManager.getInstance().getContext())
                    .load(url)
                    .apply(options)
                    .into(floatIcon);
        } else {
            Log.d("loadSolidIcon local");
            Glide.with(AppManager.getInstance().getContext())
                    .load(R.drawable.xingchen_red_envelope_floaticon)
                    .into(floatIcon);
        }
    }

    private void loadHalfIcon() {
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        // Same choice as loadSolidIcon, except the local half image is set directly instead of
        // through Glide.
        if (urlInfo != null && !TextUtils.isEmpty(urlInfo.getRedEnvelopeIconHalfUrl())) {
            String url = urlInfo.getRedEnvelopeIconHalfUrl();
            Log.d("loadHalfIcon http");
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.xingchen_float_item_error);
            Glide.with(AppManager.getInstance().getContext())
                    .load(url)
                    .apply(options)
                    .into(floatHalfIcon);
        } else {
            Log.d("loadHalfIcon local");
            floatHalfIcon.setImageResource(R.drawable.xingchen_red_envelope_floaticons);
        }
    }

    public void showRedEnvelopeMainView(String postUrl, String appType) {
        //已经显示在屏幕中则直接返回
        if (mRedMainView != null) {
            return;
        }
        // The icon is removed before the panel is added, so the two never show together.
        hideFloat();
        //初始化参数和红包界面
        initRedEnvelopeMainView(postUrl, appType);
        try {
            openAnimator();
            mWindowManager.addView(mRedMainView, mRedMainViewParams);
        } catch (Exception e) {
            Log.e(e.toString());
            // Clearing the reference lets a later call try again, and the icon is put back so the
            // user keeps an entry point.
            mRedMainView = null;
            showFloat();
        }
    }

    public void showRedEnvelopeMainViewFromCreateRole(String postUrl, String appType) {
        try {
            // An open panel is refreshed with the new values instead of being replaced.
            if (mRedMainView != null) {
                mRedMainView.refresh(postUrl, appType);
            } else {
                hideFloat();
                //初始化参数和红包界面
                initRedEnvelopeMainView(postUrl, appType);
                openAnimator();
                mWindowManager.addView(mRedMainView, mRedMainViewParams);
            }
        } catch (Exception e) {
            Log.e(e.toString());
            // The icon is restored only if the panel never got attached. A panel that is on screen
            // but failed later stays open.
            if (mRedMainView != null && mRedMainView.getParent() == null) {
                mRedMainView = null;
                showFloat();
            }
        }
    }

    public void hideRedEnvelopeMainView() {
        if (mRedMainView != null) {
            Log.d("hideRedEnvelopeMainView");
            // mRedMainView is cleared only when the closing animation ends. Until then,
            // showRedEnvelopeMainView keeps returning early.
            closeAnimator();
        }
    }

    public void refreshRedPoint() {
        // Re-applies whichever image is visible so the dot follows the latest per-role flag. If
        // neither image is visible, nothing changes.
        if (floatHalfIcon != null && floatHalfIcon.getVisibility() == View.VISIBLE) {
            setFloatHalfIcon();
        } else if (floatIcon != null && floatIcon.getVisibility() == View.VISIBLE) {
            setFloatSolidIcon();
        }
    }

    public void onConfigurationChanged() {
        // After rotation, the width and default offset are recomputed and the icon is sent back to
        // the left edge at the default height, so a saved position cannot land off screen.
        mScreenWidth = DensityUtil.getScreenWidth();
        setDefOffsetY();
        mHintLocation = LEFT;
        if (mParams != null) {
            mParams.x = 0;
            mParams.y = DensityUtil.dip2px(mDefOffsetY);
        }
        if (mAdd && logoView != null) {
            Log.d("updateFloatIconPosition");
            mWindowManager.updateViewLayout(logoView, mParams);
        }
    }

    /**
     * Forwards to the registered listener, if any. Nothing else in this class changes on logout.
     */
    public void onLogout() {
        if (redEnvelopeFloatListener != null) {
            redEnvelopeFloatListener.onLogoutSuccess();
        }
    }

    private void openAnimator() {
        if (CommonUtils.isScreenOrientationLandscape(mActivity)) {
            // In landscape the panel slides in from the left, starting 0.66 of a screen width
            // away. Example: a 2400-wide screen starts it at -1584.
            float startX = (float) (-DensityUtil.getScreenWidth() * 0.66);
            ObjectAnimator move = ObjectAnimator.ofFloat(mRedMainView, "translationX", startX, 0);
            move.setDuration(300);

            ObjectAnimator alpha = ObjectAnimator.ofFloat(mRedMainView, "alpha", 0f, 1f);
            alpha.setDuration(300);

            move.setInterpolator(new DecelerateInterpolator());

            move.start();
            alpha.start();
        } else {
            // In portrait the panel rises from 0.76 of the screen height below its current Y.
            // Example: Y 0 on a 2000-high screen starts at 1520.
            float startY = mRedMainView.getY();
            float endY = startY + (int) (DensityUtil.getScreenHeight() * 0.76);
            ObjectAnimator move = ObjectAnimator.ofFloat(mRedMainView, "translationY", endY, startY);
            move.setDuration(300);

            ObjectAnimator alpha = ObjectAnimator.ofFloat(mRedMainView, "alpha", 0f, 1f);
            alpha.setDuration(300);

            move.setInterpolator(new DecelerateInterpolator());

            move.start();
            alpha.start();
        }
    }

    private void closeAnimator() {
        try {
            ObjectAnimator move;
            if (CommonUtils.isScreenOrientationLandscape(mActivity)) {
                // The panel leaves the way it entered. In landscape it moves left by its own
                // width; in portrait it moves down by its own height.
                float width = mRedMainView.getWidth();
                move = ObjectAnimator.ofFloat(mRedMainView, "translationX", 0f, -width);
            } else {
                float startY = mRedMainView.getY();
                float endY = startY + mRedMainView.getHeight();
                move = ObjectAnimator.ofFloat(mRedMainView, "translationY", startY, endY);
            }
            move.setDuration(300);
            move.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mRedMainView, "alpha", 1f, 0f);
            alpha.setDuration(300);
            // Removal waits for the slide to finish so the animation can be seen.
            // removeViewImmediate detaches it at once instead of on a later pass.
            move.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if (mRedMainView != null) {
                            mWindowManager.removeViewImmediate(mRedMainView);
                            mRedMainView = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            move.start();
            alpha.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        try {
            // Clears the dot, closes the panel and icon, and puts the docking back to the default
            // left position. The inflated views and params are kept for reuse.
            mHasRedPoint = false;
            hideRedEnvelopeMainView();
            hideFloat();
            mHintLocation = LEFT;
            if (mParams != null) {
                mParams.x = 0;
                mParams.y = DensityUtil.dip2px(mDefOffsetY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only one listener is held, and a new call replaces the previous one.
     */
    public void setRedEnvelopeFloatListener(RedEnvelopeFloatListener floatListener) {
        this.redEnvelopeFloatListener = floatListener;
    }
}
