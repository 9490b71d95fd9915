package com.velvonex.base.network.base;

import com.google.gson.Gson;
import com.velvonex.base.utils.Log;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求管理：参数以 JSON 发送，请求头来自 RequestContent；弹窗请求使用单独的客户端
 */
public class HttpManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static volatile HttpManager mInstance;
    private final HttpClient mHttpClient = new HttpClient();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        if (mInstance == null) {
            synchronized (HttpManager.class) {
                if (mInstance == null) {
                    mInstance = new HttpManager();
                }
            }
        }
        return mInstance;
    }

    public HttpClient getHttpClient() {
        return mHttpClient;
    }

    public Call post(RequestContent content) {
        return post(content, mHttpClient.getOkHttp(), null);
    }

    /**
     * @param client 发送请求所用的客户端
     * @param tag    请求标记，可为空
     */
    public Call post(RequestContent content, OkHttpClient client, Object tag) {
        HttpUrl url = content.getUrl() == null ? null : HttpUrl.parse(content.getUrl());
        if (url == null) {
            Log.e("HttpManager post error, invalid url: " + content.getUrl());
            return null;
        }
        String json = content.getParams() == null ? "{}" : new Gson().toJson(content.getParams());
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).tag(tag);
        for (Map.Entry<String, String> header : content.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return client.newCall(builder.build());
    }

    /**
     * @param offset               已下载的字节数，大于0时按 Range 续传
     * @param closeDisconnectPoint 为 true 时关闭断点续传，从头下载
     */
    public Call download(String url, long offset, boolean closeDisconnectPoint, DownloadListener listener) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            Log.e("HttpManager download error, invalid url: " + url);
            listener.fail(-1, "invalid url: " + url);
            return null;
        }
        Request.Builder builder = new Request.Builder().url(httpUrl).get();
        if (offset > 0 && !closeDisconnectPoint) {
            builder.header("Range", "bytes=" + offset + "-");
        }
        return mHttpClient.getOkHttp().newCall(builder.build());
    }

    /**
     * 普通请求与弹窗请求各用一个客户端
     */
    public static class HttpClient {
        private final OkHttpClient mOkHttp = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        private final OkHttpClient mPopOkHttp = mOkHttp.newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();

        OkHttpClient getOkHttp() {
            return mOkHttp;
        }

        public OkHttpClient getPopOkHttp() {
            return mPopOkHttp;
        }
    }
}
