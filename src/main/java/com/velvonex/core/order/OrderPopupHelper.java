/*
 * Opens a five-minute window after an order is added, during which the first non-empty list of
 * numbers passed in triggers one pay-after pop layer. addOrder arms the shared flag and schedules
 * a main-thread timeout that calls stop. showPopup consumes the flag, sends the list as JSON and
 * then stops. The single shared instance keeps this state across callers.
 */
package com.velvonex.core.order;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.velvonex.base.utils.Log;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.base.widget.poplayer.RequestPopLayerHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class OrderPopupHelper {
    /**
     * 5 × 60 × 1000 = 300000 ms, the delay before an unused window closes by itself.
     */
    private static final int TIME = 5 * 60 * 1000;
    /**
     * True only while a window is open. start sets it, and showPopup or stop clear it.
     */
    private final AtomicBoolean state = new AtomicBoolean(false);
    private static volatile OrderPopupHelper mOrderPopupHelper = null;

    private OrderPopupHelper() {
    }

    public static OrderPopupHelper getInstance() {
        if (mOrderPopupHelper == null) {
            synchronized (OrderPopupHelper.class) {
                if (mOrderPopupHelper == null) {
                    mOrderPopupHelper = new OrderPopupHelper();
                }
            }
        }
        return mOrderPopupHelper;
    }

    private Handler handler = null;
    private Runnable runnable = null;

    public void showPopup(Context context, List<String> list) {
        if (null == list || list.isEmpty()) return;
        Log.d("will show popup by order");
        // The compare-and-set lets only one showPopup per open window reach show. With no window
        // open the call does nothing.
        if (state.compareAndSet(true, false)) {
            show(context, list);
            OrderPopupHelper.this.stop();
        }
    }

    public void addOrder() {
        Log.d("addOrder by order");
        start();
    }

    private void start() {
        // Repeated addOrder calls while a window is open neither restart nor extend the timer.
        if (state.compareAndSet(false, true)) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        stop();
                    }
                };
                handler.postDelayed(runnable, TIME);
            }
        }
    }

    public void stop() {
        try {
            if (handler != null) {
                // A null token removes every pending callback and message on this handler,
                // including the timeout.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block resets state even if removal throws, so a later addOrder can open
            // a new window.
            state.compareAndSet(true, false);
            handler = null;
            runnable = null;
        }
    }

    private void show(Context context, List<String> list) {
        Log.d("show popup by order");
        RequestPopLayerHelper helper = new RequestPopLayerHelper(
        );
        String jsonStr = "";
        try {
            // For example, the list ["A1","B2"] becomes {"numbers":["A1","B2"]}. If serialization
            // throws, the request is still sent with an empty string.
            Map<String, List<String>> map = new HashMap<>();
            map.put("numbers", list);
            jsonStr = new Gson().toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.request(context, PopLayerType.PAY_AFTER, jsonStr);
    }
}
