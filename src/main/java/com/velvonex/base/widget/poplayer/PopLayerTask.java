/*
 * Shows pop-up dialogs one at a time from a queue. addPopLayer stores each layer in a map under a
 * key built from its url and id, and appends that key to the queue. show then polls keys in order,
 * skips any layer whose interval strategy refuses it, and shows the first dialog that is accepted.
 * Dismissing that dialog calls showPopLayer again while the status is STATUS_SHOW, so the chain
 * runs until the queue is empty and finish runs. interrupt resets the status, so a later dismissal
 * stops the chain.
 */
package com.velvonex.base.widget.poplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PopLayerTask {
    public static final int POP_LAYER_DEFAULT = 1;
    public static final int POP_LAYER_ONCE = 2;
    public static final int POP_LAYER_INTERVAL = 3;
    public static final int POP_LAYER_DAY = 4;

    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_SHOW = 1;
    /**
     * Set to STATUS_SHOW on entering showPopLayer and reset to STATUS_NORMAL only by finish or
     * interrupt.
     */
    private int status;

    private Dialog mDialog;
    private PopLayer execute;
    private LinkedList<String> mQueue = new LinkedList<>();
    private OnDispatchListener onDispatchListener;
    private final List<PopLayerQueueListener> callbacks = new ArrayList<>();

    private final HashMap<String, PopLayer> popLayers = new HashMap<>();
    /**
     * Holds the highest level ever added. addByPriority raises it, and nothing lowers it, not even
     * finish.
     */
    private int priority = -1;

    /**
     * Keys are appended, not sorted by priority. A repeated key replaces the stored layer but
     * keeps its first queue position: adding u&1, v&2, then u&1 again leaves the queue as [u&1,
     * v&2].
     */
    private void addByPriority(PopLayer popLayer) {
        String key = composeKey(popLayer);
        if (!popLayers.containsKey(key)) {
            mQueue.add(key);
        }
        popLayers.put(key, popLayer);
        priority = Math.max(priority, popLayer.getPopLayerLevel());
    }

    /**
     * For example, url "a" with id 7 gives the key "a&7".
     */
    private String composeKey(PopLayer popLayer) {
        return popLayer.getPopLayerUrl() + "&" + popLayer.getPopLayerId();
    }

    private void createQueue() {
        mQueue = new LinkedList<>();
    }

    private void realShow(final Context context, PopLayer popLayer) {
        execute = popLayer;
        uploadShowEvent(context);
        mDialog = this.execute.getPopLayerDialog();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDispatchListener != null) {
                    onDispatchListener.onDialogClose(execute.getPopLayerUrl());
                }
                // After finish or interrupt the status is STATUS_NORMAL, so closing the dialog at
                // that point does not advance the queue.
                if (status != STATUS_NORMAL) {
                    Log.d("last popLayer was closed, show next");
                    showPopLayer(context);
                }
            }
        });
        mDialog.show();
        if (onDispatchListener != null) {
            onDispatchListener.onDialogShow(execute.getPopLayerUrl());
        }
    }

    private void uploadShowEvent(Context context) {
        try {
            // Only levels below 100 are tracked, so USER_LIMIT layers, built with level 102, are
            // shown without an event. Failures are only printed.
            if (execute.getPopLayerLevel() < 100) {
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.popLayerShow(execute
                        .getPopLayerId(), execute.getPopLayerScene(), execute.getPopLayerPriority(), execute
                        .getPopLayerForm(), execute.getPopLayerTitle(), execute.getPopLayerIsClose(),
                        execute.getPopLayerJumpPath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addCallBack(PopLayerQueueListener callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void addPopLayer(PopLayer PopLayer) {
        if (mQueue == null) {
            Log.e("mQueue == null");
            createQueue();
        }
        addByPriority(PopLayer);
        Log.s("addPopLayer mQueue:" + mQueue);
    }

    public void closePopLayer() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queue-end callbacks fire and stay registered. The dispatch listener gets onFinish and is
     * then dropped, so the next round needs setOnDispatchListener again.
     */
    public void finish() {
        if (callbacks.size() > 0) {
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).onPopLayerQueueEnd();
            }
        }
        if (onDispatchListener != null) {
            onDispatchListener.onFinish();
            onDispatchListener = null;
        }
        // Only the layer shown last leaves the map. Layers shown earlier keep their entries, and
        // addByPriority will not re-queue a key that is still in the map.
        if (execute != null && !TextUtils.isEmpty(execute.getPopLayerUrl())) {
            popLayers.remove(composeKey(execute));
        }
        execute = null;
        mDialog = null;
        status = STATUS_NORMAL;
    }

    public int getPopLayerSize() {
        return mQueue.size();
    }

    public HashMap<String, PopLayer> getPopLayers() {
        return popLayers;
    }

    public int getPriority() {
        return priority;
    }

    public PopLayer getShowPopLayerInfo() {
        if (execute != null && status == STATUS_SHOW) {
            return execute;
        }
        return null;
    }

    /**
     * The listener is cleared first, so no close or finish notice follows. Callbacks get
     * onPopLayerCancel instead of onPopLayerQueueEnd, and mDialog is kept, so closePopLayer can
     * still dismiss it.
     */
    public void interrupt() {
        onDispatchListener = null;
        if (callbacks.size() > 0) {
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).onPopLayerCancel();
            }
        }
        if (execute != null && !TextUtils.isEmpty(execute.getPopLayerUrl())) {
            popLayers.remove(composeKey(execute));
            execute = null;
        }
        status = STATUS_NORMAL;
    }

    public void remove(PopLayerQueueListener callback) {
        try {
            callbacks.remove(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnDispatchListener(OnDispatchListener onDispatchListener) {
        this.onDispatchListener = onDispatchListener;
    }

    /**
     * Ignored while a round is running; showPopLayer itself has no such guard.
     */
    public void show(Context context) {
        if (status == STATUS_SHOW) {
            return;
        }
        showPopLayer(context);
    }

    public void showPopLayer(Context context) {
        status = STATUS_SHOW;
        if (mQueue != null && !mQueue.isEmpty()) {
            Log.s("To be show PopLayer, current queue size is " + mQueue.size());
            String url = mQueue.poll();
            PopLayer PopLayer = popLayers.get(url);
            // A key with no stored layer ends the whole round instead of moving on to the next
            // key.
            if (PopLayer == null) {
                Log.e("PopLayer == null");
                finish();
                return;
            }
            // Layers above level 100 and layers without a strategy skip the frequency check.
            if (PopLayer.getPopLayerLevel() > 100 || PopLayer.getIntervalStrategy() == null) {
                realShow(context, PopLayer);
            } else if (PopLayer.getIntervalStrategy().judgeShow(context)) {
                realShow(context, PopLayer);
            } else {
                // The refused key is already polled, so this tries the next one. Each refusal adds
                // a stack frame until a layer shows or the empty queue calls finish.
                showPopLayer(context);
            }
        } else {
            Log.d("popLayer queue is empty");
            finish();
        }
    }
}
