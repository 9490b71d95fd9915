/*
 * Wraps an HttpCallBack so that popup URLs carried by a ResponseResult reach PopLayerManager
 * before the subclass sees the result through onFinished(result, delay). Without popup URLs, the
 * result is passed on at once with delay 0. With them, the scene is updated first. When showDirect
 * is true, the queue is shown, and the subclass is called when the queue ends with the elapsed
 * milliseconds, or through onPopupCancel if it is cancelled. Otherwise the URLs are only queued
 * and the result is delivered immediately.
 */
package com.velvonex.base.network;

import android.content.Context;
import android.os.SystemClock;

import com.velvonex.base.utils.Log;
import com.velvonex.base.widget.poplayer.PopLayerManager;
import com.velvonex.base.widget.poplayer.PopLayerQueueListener;
import com.velvonex.base.widget.poplayer.PopLayerSceneHelper;

import org.json.JSONArray;

/**
 * 弹框队列与HttpCallBack的分装
 */
public abstract class HttpPopLayerCallBack<T> implements HttpCallBack<T> {
    private final Context mContext;
    private final String mTag;
    private final String scene;
    /**
     * Defaults to true, so the three-argument constructor always shows popups immediately.
     */
    private boolean showDirect = true;///据需求而定，可能在请求完成后并不立即进行弹框显示

    public HttpPopLayerCallBack(Context context, String tag, String scene) {
        mContext = context;
        mTag = tag;
        this.scene = scene;
    }

    public HttpPopLayerCallBack(Context context, String tag, String scene, boolean showDirect) {
        mContext = context;
        mTag = tag;
        this.showDirect = showDirect;
        this.scene = scene;
    }


    @Override
    public void onFinished(final ResponseResult<T> responseResult) {

        // A null result is still passed on as onFinished(null, 0), so subclasses must handle null.
        if (responseResult == null || !responseResult.hasUrl()) {
            onFinished(responseResult, 0);
            return;
        }

        JSONArray popLayerUrlArray = responseResult.getPopLayerUrlArray();

        if (popLayerUrlArray == null || popLayerUrlArray.length() <= 0) {
            onFinished(responseResult, 0);
            return;
        }

        //更新场景信息
        PopLayerSceneHelper.getInstance().updateScene(scene);

        if (showDirect) {
            // elapsedRealtime is monotonic, so the delay ignores wall-clock changes. For example,
            // a queue that ends 3000 ms after this point gives delay 3000.
            final long startTime = SystemClock.elapsedRealtime();
            PopLayerManager.getInstance(mContext).addAndShow(mTag, popLayerUrlArray, new PopLayerQueueListener() {
                @Override
                public void onPopLayerQueueEnd() {
                    long delayed = SystemClock.elapsedRealtime() - startTime;
                    Log.d("HttpPopLayerCallBack show popLayer, delayed is " + delayed);
                    HttpPopLayerCallBack.this.onFinished(responseResult, delayed);
                }

                @Override
                public void onPopLayerCancel() {
                    Log.d("HttpPopLayerCallBack popLayer cancel");
                    HttpPopLayerCallBack.this.onPopupCancel(responseResult);
                }
            });
        } else {
            PopLayerManager.getInstance(mContext).add(mTag, popLayerUrlArray);
            onFinished(responseResult, 0);
        }
    }

    public abstract void onFinished(ResponseResult<T> responseResult, long delay);

    public void onPopupCancel(ResponseResult<T> responseResult) {
        // do nothing
    }
}
