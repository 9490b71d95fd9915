package com.velvonex.plugin.floatmenu.floatwindow;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 悬浮球触摸监听：把触摸事件转换为按下、拖动、抬起（点击或拖动结束）回调
 */
public abstract class OnFlowTouchListener implements View.OnTouchListener {

    /** 抬起类型：拖动结束 */
    public static final int TYPE_MOVE = 0;

    /** 抬起类型：点击 */
    public static final int TYPE_CLICK = 1;

    private float mDownX;
    private float mDownY;
    private boolean isMove;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                isMove = false;
                onFloatDown();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove) {
                    int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    isMove = Math.abs(event.getRawX() - mDownX) > touchSlop
                            || Math.abs(event.getRawY() - mDownY) > touchSlop;
                }
                if (isMove) {
                    onFloatMove(event.getRawX(), event.getRawY());
                }
                break;
            case MotionEvent.ACTION_UP:
                onFloatUp(event.getRawX(), event.getRawY(), isMove ? TYPE_MOVE : TYPE_CLICK);
                isMove = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // 触摸被取消时不算点击，只做贴边处理
                onFloatUp(event.getRawX(), event.getRawY(), TYPE_MOVE);
                isMove = false;
                break;
            default:
                break;
        }
        return true;
    }

    public abstract void onFloatDown();

    public abstract void onFloatMove(float x, float y);

    /**
     * @param type {@link #TYPE_CLICK} 点击，{@link #TYPE_MOVE} 拖动结束
     */
    public abstract void onFloatUp(float x, float y, int type);
}
