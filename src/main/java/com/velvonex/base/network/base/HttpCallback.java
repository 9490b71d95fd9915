package com.velvonex.base.network.base;

import com.velvonex.base.utils.ThreadPoolUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把 OkHttp 回调转换为 httpCode + 响应文本，并切换到主线程回调
 * 连接异常或非 2xx 响应走 onFail
 */
public abstract class HttpCallback implements Callback {

    public abstract void onFail(int httpCode, Exception e);

    public abstract void onSuccess(int httpCode, String body);

    @Override
    public void onFailure(Call call, final IOException e) {
        ThreadPoolUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                onFail(-1, e);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        final int code = response.code();
        String text;
        try (ResponseBody body = response.body()) {
            text = body == null ? "" : body.string();
        } catch (final IOException e) {
            onFailure(call, e);
            return;
        }
        final String result = text;
        ThreadPoolUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (code >= 200 && code < 300) {
                    onSuccess(code, result);
                } else {
                    onFail(code, new IOException("http code " + code + ": " + result));
                }
            }
        });
    }
}
