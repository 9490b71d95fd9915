/*
 * Shows a draggable floating ball as a panel window over the host Activity and animates it to the
 * screen edges. The constructor inflates the ball, adds it through the WindowManager and wires
 * touch and click handling. Dragging moves the window directly, and on release a spring snaps it
 * to the nearer side edge. Later, through delayed Handler messages, a second spring slides it half
 * off that edge. Window params, the layout and the WindowManager are static, so a new instance
 * removes and replaces the ball of the previous one, and `FLOAT_SCALE_STATE` decides whether each
 * delayed step still applies.
 */
package com.game.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.game.sdk.TTWAppService;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.game.sdk.ui.SdkFloatWebActivity;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

import java.lang.reflect.Field;

public class FloatView {
    protected static final String TAG = "FloatActivity";

    // WindowManager中使用此layoutParams添加View
    public static WindowManager.LayoutParams wmParams;
    /**
     * Measured ball size, published by initWidget for use outside this class; stays 0 until the
     * first instance is built.
     */
    public static int floatLayoutWidth = 0;
    public static int floatLayoutHeight = 0;
    /**
     * 用于更新悬浮球布局的位置
     */
    private static WindowManager mWindowManager;
    /**
     * 小悬浮球布局
     */
    private static LinearLayout mFloatLayout;
    /**
     * Cached by getStatusBarHeight; a value of 0 means the lookup has not succeeded yet, so it is
     * retried on every call.
     */
    private static int statusBarHeight;
    /**
     * Replaced by free() and floatScale() on each animation; the touch handler destroys the
     * current spring before a drag so the animation stops writing wmParams.x.
     */
    private SpringSystem springSystem;
    private Spring spring;
    /**
     * 小悬浮球
     */
    private ImageView mFloatView;
    private boolean isAddFloatView = false;// 是否是加载状态
    private boolean isShow = false;// 展开为true
    private boolean isFloatViewMove = false;// 悬浮球是否移动了为true

    /**
     * Per-event movement threshold in pixels that turns a press into a drag, capped at 15 in init.
     */
    private int mTouchSlop;
    private Context mContext;

    boolean isOne = true;
    private final int SCALE_INIT = 0;
    private final int SCALE_START = 1;// 缩小开始
    private final int SCALE_ING = 2;// 缩小中
    private final int SCALE_END = 3;// 到达临界点必须为此状态
    /**
     * Gates the delayed steps: floatScale only runs in SCALE_START and the alpha message only in
     * SCALE_END, so any touch (which sets SCALE_INIT) cancels pending ones.
     */
    private int FLOAT_SCALE_STATE = SCALE_INIT;

    /**
     * Must be built on a thread with a Looper, because the Handler fields bind to the constructing
     * thread, and with an Activity context, because createSdkFloatView casts it.
     */
    public FloatView(Context context) {
        init(context);
    }


    /**
     * 悬浮球显示
     */
    public void showView() {
        // The flag keeps addView from being called twice for the same layout; failures are
        // swallowed and leave the flag false.
        if (!isAddFloatView) {
            try {
                // 显示myFloatView图像
                mWindowManager.addView(mFloatLayout, wmParams);
                mFloatLayout.setVisibility(View.VISIBLE);
                isAddFloatView = true;
            } catch (Exception e) {
            }
        }
    }

    /**
     * 悬浮球隐藏
     */
    public void hideView() {
        // Runs even when not added; a removeView failure is swallowed and the flag keeps its old
        // value.
        try {
            // 隐藏myFloatView图像
            mWindowManager.removeView(mFloatLayout);
            mFloatLayout.setVisibility(View.GONE);
            isAddFloatView = false;
        } catch (Exception e) {
        }
    }

    /**
     * Starts a soft spring (tension 10, friction 7) from the current x to the nearer edge; the
     * listener then writes each value into wmParams.x.
     */
    public void free() {
        springSystem = SpringSystem.create();
        spring = springSystem.createSpring();
        // config in code speed / bounce 
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(10.0D, 7.0D));
        spring.addListener(springListener);

        final int x = wmParams.x;
        // The ball is treated as wide as it is tall: with width 1080, height 120 and x 400,
        // 1080-400-60=620 > 400 snaps left to 0, while x 600 gives 420 < 600 and snaps right to
        // 1080-120=960.
        int width = mWindowManager.getDefaultDisplay().getWidth();
        // 吸附到较近的一侧
        if (width - x - (mFloatView.getMeasuredHeight() / 2) > x) {
            spring.setCurrentValue(x);
            spring.setEndValue(0);
        } else {
            spring.setCurrentValue(x);
            spring.setEndValue(width - mFloatView.getMeasuredHeight());
        }

    }

    /**
     * Called on every spring frame and classifies the current value: resting at an edge schedules
     * the half-hide, reaching the half-hidden position schedules the alpha change, and anything
     * beyond an edge marks the hide as in progress.
     */
    SimpleSpringListener springListener = new SimpleSpringListener() {
        @Override
        public void onSpringUpdate(Spring spring) {
            double value = spring.getCurrentValue();
            // Exact double compare, so it matches only when the spring lands on 0, as when free()
            // finishes; message 5 then calls floatScale after 3 s if nothing reset the state.
            if (value == 0) {
                FLOAT_SCALE_STATE = SCALE_START;
                Message msg = new Message();
                msg.what = 5;
                hendler.sendMessageDelayed(msg, 3000);
            } else if ((int) value == mWindowManager.getDefaultDisplay().getWidth() - mFloatView.getMeasuredWidth()) {
                FLOAT_SCALE_STATE = SCALE_START;
                Message msg = new Message();
                msg.what = 5;
                hendler.sendMessageDelayed(msg, 3000);
            } else if ((int) value == -mFloatView.getMeasuredWidth() / 2 || (int) value == mWindowManager.getDefaultDisplay().getWidth()
                    - mFloatView.getMeasuredWidth() / 2) {
                // These checks truncate to int, so they can match on more than one frame and post
                // the alpha message several times; each one still checks SCALE_END.
                FLOAT_SCALE_STATE = SCALE_END;
                Message msg = new Message();
                msg.what = 4;
                handleAlpha.sendMessageDelayed(msg, 1500);
            } else if ((int) value < 0) {
                FLOAT_SCALE_STATE = SCALE_ING;
            } else if ((int) value > mWindowManager.getDefaultDisplay().getWidth() - mFloatView.getMeasuredWidth()) {
                FLOAT_SCALE_STATE = SCALE_ING;
            }
            // Applied on every frame, even when no branch matched, so the window tracks the spring
            // continuously.
            wmParams.x = (int) value;
            if (isAddFloatView) {
                try {
                    mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Runs 1.5 s or 3 s after the ball is parked half off the edge.
     */
    private Handler handleAlpha = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    // Sets alpha value 100 only if the ball is still parked; a touch in between
                    // resets the state to SCALE_INIT and skips it.
                    if (FLOAT_SCALE_STATE == SCALE_END) {
                        mFloatView.setAlpha(100);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Message 3 comes from initWidget and contentViewShow for a ball at the left edge, and message
     * 2 from contentViewShow for one at the right edge. Both force SCALE_START before hiding, then
     * queue the alpha step.
     */
    private Handler hendler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    FLOAT_SCALE_STATE = SCALE_START;
                    floatScale();
                    Message m = new Message();
                    m.what = 4;
                    handleAlpha.sendMessageDelayed(m, 3000);
                    break;
                case 2:
                    FLOAT_SCALE_STATE = SCALE_START;
                    floatScale();
                    Message ms = new Message();
                    ms.what = 4;
                    handleAlpha.sendMessageDelayed(ms, 3000);
                    break;

                // Sent by the spring listener, which already set SCALE_START, so the state is not
                // forced here.
                case 5:
                    floatScale();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Slides a ball resting at an edge half off screen. Any other x leaves the spring idle but the
     * state still moves to SCALE_ING, so no further hide happens until the state is reset.
     */
    private void floatScale() {
        if (FLOAT_SCALE_STATE == SCALE_START) {
            if (spring != null) {
                spring.destroy();
            }
            FLOAT_SCALE_STATE = SCALE_ING;
            springSystem = SpringSystem.create();
            spring = springSystem.createSpring();
            spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(20, 10));
            spring.addListener(springListener);
            int x = wmParams.x;
            // The window flags are replaced by the literal 520 before the animation;
            // updateViewLayout in the listener applies them with the next frame.
            wmParams.flags = 520;
            int width = mWindowManager.getDefaultDisplay().getWidth();
            if (x == 0) {
                // Starting at -1 keeps the listener's exact value==0 branch from scheduling
                // another hide on the first frame.
                spring.setCurrentValue(x - 1);
                if(Util.isScreenPORTRAIT(mContext)){
                    spring.setEndValue(-(mFloatView.getMeasuredHeight() / 2));
                }else {
                    // getStatusBarHeight returns 0 in landscape, so with a 120 px ball this end is
                    // -((120-0-20)/6) = -16, hiding only a sliver, while the other cases go to
                    // -60.
                    if(Util.hasNotchInScreen((Activity) mContext)){
                        spring.setEndValue(-((mFloatView.getMeasuredHeight()-getStatusBarHeight()-20)/6));// 横屏刘海屏只隐藏一小部分
                    }else{
                        spring.setEndValue(-(mFloatView.getMeasuredHeight() / 2));
                    }

                }

            } else if (x == width - mFloatView.getMeasuredHeight()) {
                // The right edge mirrors the left: start one pixel past the edge and end with half
                // the ball off screen, e.g. 1080-60=1020.
                spring.setCurrentValue(x + 1);
                spring.setEndValue(width - mFloatView.getMeasuredHeight() / 2);
            }
        }
    }

    /**
     * Builds the window first, because everything after it and initWidget depend on the inflated
     * ball and the static params.
     */
    protected void init(Context context) {
        mContext = context;
        createSdkFloatView();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // Keeps short drags responsive on high-density screens where the system slop exceeds 15
        // px.
        if (mTouchSlop > 15) {
            mTouchSlop = 15;
        }
        // Posted through a throwaway View; at 3 s floatScale only acts if the state is SCALE_START
        // by then, as when message 3 from initWidget has already set it.
        new View(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                floatScale();
            }
        }, 3000);
    }

    /**
     * 创建小悬浮球
     *
     */
    private void createSdkFloatView() {
        // A fresh params object replaces the static one, so any earlier instance that still writes
        // wmParams no longer affects the window added below.
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Lets the ball sit inside the display cutout area, so edge snapping reaches the true
        // screen edge on notched devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            wmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // 设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // 设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 调整悬浮窗口至居中
        Display mDisplay = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        mDisplay.getMetrics(outMetrics);
        // Local value read from the public dimen resource, used only for the starting y; it does
        // not fill the static cache.
        int statusBarHeight = 0;
        int statusBarHeightResourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightResourceId > 0) {
            statusBarHeight = mContext.getResources().getDimensionPixelSize(statusBarHeightResourceId);
        }
        wmParams.x = 0;
        // Starts the ball near the vertical middle: with heightPixels 2340 and a status bar of 80,
        // y = (2340+80-150)/2 = 1135.
        wmParams.y = (outMetrics.heightPixels + statusBarHeight - 150) / 2;
        // 设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        try {
            // Removes a ball left behind by an earlier instance; on the first run the layout is
            // null and the exception is ignored.
            mWindowManager.removeViewImmediate(mFloatLayout);
        } catch (Exception e) {
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mFloatLayout = (LinearLayout) inflater.inflate(
                MResource.getIdByName(mContext, "layout", "float_layout"), null);
        // Unlike showView this add is not guarded, so a failure here propagates out of the
        // constructor.
        mWindowManager.addView(mFloatLayout, wmParams);
        isAddFloatView = true;
        initWidget();
    }

    /**
     * Not guarded: it throws if the layout is not currently added. It also resets the position, so
     * a later showView puts the ball at the top-left corner.
     */
    public void removeSdkFloatView() {
        mWindowManager.removeView(mFloatLayout);
        isAddFloatView = false;
        wmParams.x = 0;
        wmParams.y = 0;
    }

    /**
     * 初始化悬浮球的属性
     */
    private void initWidget() {
        // Picks the ball image by channel; only the first matching check applies.
        mFloatView = (ImageView) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "iv_float"));
        if (Util.isSwChannel()) {
            mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable", "shanwanlogo"));
        } else if (Util.isCommonChannel()) {
            mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable", "commonlogo"));
        } else {
            mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable", "bazhanglogo"));
        }
        if ("1".equals(TTWAppService.isMoreMsg)) {
        }
        // Measures with UNSPECIFIED specs before any layout pass, so getMeasuredWidth and
        // getMeasuredHeight are valid right away for the spring math and the touch handler.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mFloatView.measure(widthMeasureSpec, heightMeasureSpec);
        final int floatHeight = mFloatView.getMeasuredHeight();
        final int floatWidth = mFloatView.getMeasuredWidth();

        floatLayoutWidth = floatWidth;
        floatLayoutHeight = floatHeight;

        // Returning ismove makes a drag consume its events, so the click listener fires only for a
        // press that never passed the slop.
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            boolean ismove;
            float mLastX;
            float mLastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastX = event.getRawX();
                        mLastY = event.getRawY();
                        // A half-hidden ball is pulled fully back inside [0, width - ballWidth] as
                        // soon as it is pressed.
                        if (wmParams.x < 0) {
                            wmParams.x = 0;
                        }
                        if (wmParams.x > mWindowManager.getDefaultDisplay().getWidth() - (mFloatView.getMeasuredWidth())) {
                            wmParams.x = mWindowManager.getDefaultDisplay().getWidth() - (mFloatView.getMeasuredWidth());
                        }
                        mFloatView.setAlpha(255);
                        ismove = false;
                        isFloatViewMove = false;
                        wmParams.flags = 8;
                        if (isAddFloatView) {
                            try {
                                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                            } catch (Exception e) {

                            }
                        }
                        // Pressing cancels any pending hide or alpha step, because those steps
                        // check the state when they run.
                        FLOAT_SCALE_STATE = SCALE_INIT;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mFloatView.setAlpha(255);
                        wmParams.alpha = 10;
                        // Distances are per event, not from the press point, so slow drags below
                        // the slop on every event never start moving the ball.
                        int disX = (int) (event.getRawX() - mLastX);
                        int disY = (int) (event.getRawY() - mLastY);
                        mLastX = event.getRawX();
                        mLastY = event.getRawY();
                        // Once the slop is passed, ismove stays true until the next ACTION_DOWN,
                        // and the running spring is destroyed so it stops fighting the drag.
                        if (mTouchSlop < Math.abs(disX) || mTouchSlop < Math.abs(disY)) {
                            if (spring != null) {
                                spring.destroy();
                            }
                            ismove = true;
                            isFloatViewMove = true;
                        }
                        if (ismove) {
                            // Centers the ball horizontally under the finger.
                            wmParams.x = (int) event.getRawX() - floatWidth / 2;
                            // In portrait the ball is centered on the finger below the status bar;
                            // in landscape the status bar height counts as 0 and the full ball
                            // height is subtracted. Results within the status bar height clamp to
                            // the top.
                            if (((int) event.getRawY() - getStatusBarHeight()) > 0) {
                                wmParams.y = ((int) event.getRawY() - getStatusBarHeight())
                                        - (isScreenOriatationPortrait(mContext) ? floatHeight / 2
                                                : floatHeight);
                                if (wmParams.y <= getStatusBarHeight()) {
                                    wmParams.y = 0;
                                }
                            } else {
                                // Reached when the finger is above the status bar line.
                                if (wmParams.y <= getStatusBarHeight()) {
                                    wmParams.y = 0;
                                } else {
                                    wmParams.y = (int) event.getRawY();
                                }

                            }
                            wmParams.flags = 8;
                            if (isAddFloatView) {
                                try {
                                    mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                                } catch (Exception e) {

                                }
                            }
                        }
                        FLOAT_SCALE_STATE = SCALE_INIT;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a real drag snaps to an edge; a tap leaves the position and goes to
                        // the click listener.
                        if (ismove) {
                            free();
                        }
                        break;
                    default:
                        break;
                }
                return ismove;
            }

        });

        // Queues the first automatic hide 3 s after creation; it only takes effect while the ball
        // sits at an edge.
        mFloatView.setOnClickListener(onclick);
        Message msg = new Message();
        msg.what = 3;
        hendler.sendMessageDelayed(msg, 3000);
    }

    private View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Sets SCALE_START first, so the hide queued by contentViewShow can run if the ball is
            // not touched again.
            if (v.getId() == mFloatView.getId()) {
                FLOAT_SCALE_STATE = SCALE_START;
                TTWAppService.isMoreMsg = "0";
                Util.postGameHws(mContext, 1);
                contentViewShow();
                Intent intent_view = new Intent(mContext, SdkFloatWebActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the start work from any context, but the transition
                // override that follows still casts the context to Activity.
                intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent_view);
                if (Util.isScreenPORTRAIT(mContext)) {
                    ((Activity) mContext).overridePendingTransition(MResource.getIdByName(mContext, "anim", "bzsdk_popup_down"), MResource.getIdByName(mContext, "anim", "bzsdk_popup_out"));
                }
            }
        }
    };

    /**
     * Queues a hide 5 s after a click, but only for a ball resting at an edge; a ball elsewhere
     * gets no timer.
     */
    private void contentViewShow() {
        final int floatX = wmParams.x;
        // A ±2 px window around each edge tolerates rounding: x 2 counts as the left edge, x 3
        // does not.
        if (floatX > -3 && floatX < 3) {
            Message msg = new Message();
            msg.what = 3;
            hendler.sendMessageDelayed(msg, 5000);
        } else if (floatX > mWindowManager.getDefaultDisplay().getWidth() - (mFloatView.getMeasuredWidth()) - 3
                && floatX < mWindowManager.getDefaultDisplay().getWidth() - (mFloatView.getMeasuredWidth()) + 3) {
            Message msg = new Message();
            msg.what = 2;
            hendler.sendMessageDelayed(msg, 5000);
        }
        mFloatView.setAlpha(255);
    }

    private int getStatusBarHeight() {
        // Reads the framework's internal dimen by reflection; a failure is printed and leaves the
        // cache at 0.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = mContext.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Callers get 0 in landscape, which both the drag math and the landscape notch offset in
        // floatScale rely on.
        boolean isPortrait = isScreenOriatationPortrait(mContext);
        return isPortrait ? statusBarHeight : 0;
    }

    /**
     * @return True if the screen is portrait, false otherwise.
     */
    public boolean isScreenOriatationPortrait(Context context) {
        // Reads the current configuration on each call, so rotation is seen without any extra
        // state.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

}
