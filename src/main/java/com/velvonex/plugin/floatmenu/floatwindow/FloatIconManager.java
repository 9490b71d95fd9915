package com.velvonex.plugin.floatmenu.floatwindow;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.glide.Glide;
import com.velvonex.glide.request.RequestOptions;
import com.velvonex.plugin.floatmenu.FloatViewModel;
import com.velvonex.plugin.floatmenu.menu.FloatMenuManager;
import com.velvonex.sdk.mkt.R;

/**
 * 悬浮球管理器：可拖动、松手贴边、闲置后半隐藏，点击打开悬浮菜单
 */
public class FloatIconManager {

    private static final int ICON_SIZE = 50;
    private static final int millisInFuture = 4;
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    private static volatile FloatIconManager mFloatIconManager;

    private final FloatConfig mFloatConfig = new FloatConfig();
    private final FloatSleepCountDown mFloatSleepCountDown = new FloatSleepCountDown(millisInFuture);
    private Activity mActivity;
    private FloatData mFloatData;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private ImageView logoView;
    private int mScreenWidth;
    private int mHintLocation = LEFT;
    private boolean mAdd = false;
    private boolean isSleep = false;
    private boolean isTouch = false;
    private int floatCenterWidth;
    private int floatCenterHeight;

    private final OnFlowTouchListener touchListener = new OnFlowTouchListener() {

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
            mParams.x = (int) x - floatCenterWidth;
            mParams.y = (int) y - floatCenterHeight;
            if (mAdd && logoView != null) {
                mWindowManager.updateViewLayout(logoView, mParams);
            }
        }

        @Override
        public void onFloatUp(float x, float y, int type) {
            isTouch = false;
            if (type == TYPE_CLICK) {
                showFloatMenu();
                return;
            }
            if (x > (mScreenWidth / 2.0f)) {
                mParams.x = mScreenWidth;
                mHintLocation = RIGHT;
            } else {
                mParams.x = 0;
                mHintLocation = LEFT;
            }
            if (!CommonUtils.isFullScreen(mActivity)) {
                if (mParams.y < CommonUtils.getStatusHeight()) {
                    mParams.y = CommonUtils.getStatusHeight();
                }
            }
            if (mAdd) {
                mWindowManager.updateViewLayout(logoView, mParams);
            }
            mFloatSleepCountDown.start();
        }
    };

    private FloatIconManager() {
        mFloatSleepCountDown.setOnSleepListener(new FloatSleepCountDown.OnSleepListener() {
            @Override
            public void onFinish() {
                if (!isTouch) {
                    deepSleep();
                } else {
                    mFloatSleepCountDown.stop();
                }
            }

            @Override
            public void onTick(long millisUntilFinished, boolean isSleep) {
                if (isTouch) {
                    wakeUp();
                }
            }
        });
    }

    public static FloatIconManager getInstance() {
        if (mFloatIconManager == null) {
            synchronized (FloatIconManager.class) {
                if (mFloatIconManager == null) {
                    mFloatIconManager = new FloatIconManager();
                }
            }
        }
        return mFloatIconManager;
    }

    public void init(Activity activity, FloatData floatData) {
        if (mActivity != activity) {
            // 游戏界面换了，悬浮球跟随新的界面重新创建
            hide();
            logoView = null;
            mWindowManager = null;
            mParams = null;
        }
        mActivity = activity;
        mFloatData = floatData;
        initFloatIconParams();
        initFloatIcon();
        loadIcon();
    }

    private void initFloatIconParams() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        }
        mScreenWidth = DensityUtil.getScreenWidth();
        if (mParams == null) {
            mParams = new WindowManager.LayoutParams(
                    DensityUtil.dip2px(ICON_SIZE),
                    DensityUtil.dip2px(ICON_SIZE),
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.RGBA_8888);
            mParams.gravity = Gravity.START | Gravity.TOP;
            mHintLocation = mFloatConfig.getDefPositionShow() == FloatConfig.POSITION_LEFT ? LEFT : RIGHT;
            mParams.x = mHintLocation == LEFT ? 0 : mScreenWidth;
            mParams.y = DensityUtil.dip2px(mFloatConfig.getDefOffsetY(mActivity));
        }
    }

    private void initFloatIcon() {
        if (logoView == null) {
            logoView = new ImageView(mActivity);
            logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            logoView.setOnTouchListener(touchListener);
        }
    }

    private void loadIcon() {
        boolean hasRedPacket = FloatViewModel.getInstance().isHasRedPacket();
        int logo = hasRedPacket ? R.drawable.xingchen_float_logo_red_packet : R.drawable.xingchen_float_logo;
        if (MetaInfo.isBaiYou()) {
            logo = hasRedPacket ? R.drawable.xingchen_float_logo_red_packet : R.drawable.xingchen_float_baiyou_logo;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(logo)
                .error(logo);
        Glide.with(mActivity)
                .load(mFloatData == null ? null : mFloatData.getIcon())
                .apply(options)
                .into(logoView);
    }

    private void wakeUp() {
        mFloatSleepCountDown.stop();
        if (isSleep && mAdd && logoView != null) {
            logoView.setScrollX(0);
            isSleep = false;
        }
    }

    private void deepSleep() {
        Log.d("deepSleep float icon, status is " + isSleep);
        if (mAdd && logoView != null) {
            try {
                isSleep = true;
                int logoViewX = DensityUtil.dip2px(ICON_SIZE) / 2;
                if (mHintLocation == RIGHT) {
                    logoViewX = -logoViewX;
                }
                logoView.setScrollX(logoViewX);
                mWindowManager.updateViewLayout(logoView, mParams);
                ObjectAnimator animator = ObjectAnimator.ofFloat(logoView, "translationX", logoViewX, 0);
                animator.setDuration(300);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
            } catch (Exception e) {
                Log.e(e.toString());
            }
        }
    }

    private void showFloatMenu() {
        Log.d("float icon clicked, show float menu");
        hide();
        FloatMenuManager floatMenuManager = FloatMenuManager.getInstance(mActivity);
        floatMenuManager.setFloatMenuPosition(mParams.x, mParams.y);
        floatMenuManager.setFloatMenuScreenWidth(mScreenWidth);
        floatMenuManager.show(mFloatData);
    }

    public void show() {
        if (!mAdd && logoView != null) {
            isTouch = false;
            try {
                mWindowManager.addView(logoView, mParams);
                mAdd = true;
                mFloatSleepCountDown.start();
            } catch (Exception e) {
                Log.e(e.toString());
            }
        }
    }

    public void hide() {
        if (mAdd && logoView != null) {
            try {
                mWindowManager.removeViewImmediate(logoView);
            } catch (Exception e) {
                Log.e(e.toString());
            }
            mFloatSleepCountDown.stop();
            logoView.setScrollX(0);
            isSleep = false;
            isTouch = false;
            mAdd = false;
        }
    }

    public boolean isAdd() {
        return mAdd;
    }

    /**
     * 屏幕旋转后重新计算位置
     */
    public void updateFloatIconOrMenuPosition() {
        if (mActivity == null || mParams == null) {
            return;
        }
        mScreenWidth = DensityUtil.getScreenWidth();
        mParams.x = mHintLocation == LEFT ? 0 : mScreenWidth;
        mParams.y = DensityUtil.dip2px(mFloatConfig.getDefOffsetY(mActivity));
        if (mAdd && logoView != null) {
            mWindowManager.updateViewLayout(logoView, mParams);
        }
    }
}
