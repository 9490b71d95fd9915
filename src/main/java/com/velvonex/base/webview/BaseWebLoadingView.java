/*
 * Loading overlay that appears only if loading lasts past 500 ms and hides itself after 10 s. The
 * atomic state moves 0 idle, 1 pending, 2 visible. The main-thread handler runs the delayed steps.
 * close resets the state and removes both pending runnables. Example: close at 300 ms leaves the
 * view hidden and cancels the auto-close.
 */
package com.velvonex.base.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.ResourceUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class BaseWebLoadingView extends RelativeLayout {

    private AtomicInteger state;
    private Handler mHandler;

    public BaseWebLoadingView(Context context) {
        super(context);
        init(context);
    }

    public BaseWebLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseWebLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        state = new AtomicInteger(0);
        mHandler = new Handler(Looper.getMainLooper());
        // Inflates the loading layout as children of this view.
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("jh_base_webview_loading"), this, true);
    }

    public void close() {
        state.set(0);
        setVisibility(GONE);
        try {
            // Passing null removes every queued runnable, cancelling both the delayed reveal and
            // the auto-close.
            mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        // Only an idle view starts a cycle, so repeated show calls while pending or visible
        // schedule nothing more.
        if (state.compareAndSet(0, 1)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The reveal happens only if no close ran since show, because close resets the
                    // state to 0.
                    if (state.compareAndSet(1, 2)) {
                        setVisibility(VISIBLE);
                    }
                }
            }, 500);
            // Auto-close ends a cycle after 10 s even if nobody calls close, which returns the
            // state to idle.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, 10000);
        }


    }
}
