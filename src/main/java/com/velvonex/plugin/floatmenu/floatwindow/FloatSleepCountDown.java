package com.velvonex.plugin.floatmenu.floatwindow;

import android.os.CountDownTimer;

/**
 * 悬浮球休眠倒计时：计时结束后悬浮球贴边半隐藏
 */
public class FloatSleepCountDown {

    public interface OnSleepListener {

        void onFinish();

        void onTick(long millisUntilFinished, boolean isSleep);
    }

    private static final long INTERVAL = 1000;

    /** 倒计时时长（秒） */
    private final int millisInFuture;

    private CountDownTimer mCountDownTimer;

    private OnSleepListener mOnSleepListener;

    private boolean isSleep;

    public FloatSleepCountDown(int millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    public void setOnSleepListener(OnSleepListener onSleepListener) {
        this.mOnSleepListener = onSleepListener;
    }

    /**
     * 重新开始倒计时
     */
    public void start() {
        stop();
        mCountDownTimer = new CountDownTimer(millisInFuture * INTERVAL, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mOnSleepListener != null) {
                    mOnSleepListener.onTick(millisUntilFinished, isSleep);
                }
            }

            @Override
            public void onFinish() {
                isSleep = true;
                mCountDownTimer = null;
                if (mOnSleepListener != null) {
                    mOnSleepListener.onFinish();
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * 停止倒计时（唤醒）
     */
    public void stop() {
        isSleep = false;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
