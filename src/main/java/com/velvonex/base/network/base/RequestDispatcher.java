package com.velvonex.base.network.base;

import okhttp3.Call;

/**
 * 请求句柄，用于取消进行中的请求（call 可能为空）
 */
public class RequestDispatcher {
    private final Call mCall;

    public RequestDispatcher(Call call) {
        mCall = call;
    }

    public void cancel() {
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
    }
}
