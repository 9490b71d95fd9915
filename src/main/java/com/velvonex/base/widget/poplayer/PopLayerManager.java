/*
 * Process-wide entry point for pop layers: JSON arrays of layer definitions are turned into
 * PopLayer objects by PopLayersFactory, and the results go to a Dispatcher under a tag. The
 * Dispatcher then shows the queue for a tag, interrupts it, or reports the layer on screen.
 * addAndShow calls show from the factory's onFinish, so showing starts only after the whole batch
 * is built.
 */
package com.velvonex.base.widget.poplayer;

import android.content.Context;

import com.velvonex.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PopLayerManager {
    private Dispatcher mDispatcher;

    private final Context mContext;
    private static PopLayerManager mInstance;

    private PopLayerManager(Context context) {
        mContext = context;
        mDispatcher = new Dispatcher(mContext);
    }

    /**
     * Lazy and unsynchronized; the context from the first call is kept and contexts passed later
     * are ignored.
     */
    public static PopLayerManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PopLayerManager(context);
        }
        return mInstance;
    }

    /**
     * 添加新的弹窗
     */
    public void add(String tag, JSONArray jsonArray) {
        add(tag, jsonArray, null);
    }

    public void add(final String tag, JSONArray jsonArray, final OnAddListener listener) {
        // For a null or empty array the caller's onFinish gets an empty list, and nothing reaches
        // the factory or the Dispatcher.
        if (jsonArray == null || jsonArray.length() <= 0) {
            Log.e("popLayerUrlArray error:" + jsonArray);
            if (listener != null) {
                listener.onFinish(new ArrayList<PopLayer>());
            }
            return;
        }
        Log.d("start create popLayer by factory");
        new PopLayersFactory().create(mContext, tag, jsonArray, new OnAddListener() {
            @Override
            public void onAdd(PopLayer layer) {
                if (listener != null) {
                    listener.onAdd(layer);
                }
            }

            @Override
            public void onFinish(List<PopLayer> layers) {
                // Layers reach the Dispatcher before the caller's onFinish, so a listener that
                // calls show finds them queued.
                if (mDispatcher != null) {
                    mDispatcher.addPopLayer(tag, layers);
                }
                if (listener != null) {
                    listener.onFinish(layers);
                }
            }
        });
    }

    /**
     * 添加的新弹窗附带展示逻辑
     */
    public void addAndShow(final String tag, JSONArray jsonArray, final PopLayerQueueListener popLayerQueueListener) {
        add(tag, jsonArray, new OnAddListener() {
            @Override
            public void onAdd(PopLayer layer) {
                Log.s("PopLayerManager has added " + layer);
            }

            @Override
            public void onFinish(List<PopLayer> layers) {
                Log.s("All popLayer has been added to the queue. The length is " + layers.size());
                // show runs even when the batch produced no layers.
                show(tag, popLayerQueueListener);
            }
        });
    }

    public PopLayer getShowPopLayerInfo() {
        if (mDispatcher != null) {
            return mDispatcher.getShowPopLayerInfo();
        }
        return null;
    }

    public void interrupt() {
        if (mDispatcher != null) {
            mDispatcher.interrupt();
        }
    }

    /**
     * 展示对应标志的浮窗
     */
    public void show(String tag, PopLayerQueueListener popLayerQueueListener) {
        if (mDispatcher != null) {
            Log.d("PopLayerManager start show popLayer");
            mDispatcher.showPopLayer(tag, popLayerQueueListener);
        }
    }

    public interface OnAddListener {
        void onAdd(PopLayer layer);

        void onFinish(List<PopLayer> layers);
    }
}
