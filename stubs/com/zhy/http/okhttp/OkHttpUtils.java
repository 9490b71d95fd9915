/*
 * Plain stand-in for OkHttpUtils of the zhy okhttputils library (com.zhy:okhttputils is not served by any
 * registry), written from its callers: get(), post() (form) and postString() builders with url, tag,
 * params, mediaType and content; build() gives a call with the three timeouts and execute(Callback).
 * It runs the request on real OkHttp 3 and hands the result to the callback (see Callback). No
 * cookies, caching, file upload or cancel-by-tag.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.utils.Platform;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public abstract static class Builder<B extends Builder<B>> {
        protected String url;
        protected final Map<String, String> params = new LinkedHashMap<>();

        @SuppressWarnings("unchecked")
        public B url(String url) {
            this.url = url;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B tag(Object tag) {
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B params(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return (B) this;
        }

        abstract Request request();

        public RequestCall build() {
            return new RequestCall(this);
        }
    }

    public static class GetBuilder extends Builder<GetBuilder> {
        @Override
        Request request() {
            HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
            return new Request.Builder().url(b.build()).get().build();
        }
    }

    public static class PostFormBuilder extends Builder<PostFormBuilder> {
        @Override
        Request request() {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return new Request.Builder().url(url).post(form.build()).build();
        }
    }

    public static class PostStringBuilder extends Builder<PostStringBuilder> {
        private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
        private String content = "";

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        @Override
        Request request() {
            return new Request.Builder().url(url).post(RequestBody.create(mediaType, content)).build();
        }
    }

    public static class RequestCall {
        private final Builder<?> builder;
        private long connTimeOut, readTimeOut, writeTimeOut;

        RequestCall(Builder<?> builder) {
            this.builder = builder;
        }

        public RequestCall connTimeOut(long ms) {
            connTimeOut = ms;
            return this;
        }

        public RequestCall readTimeOut(long ms) {
            readTimeOut = ms;
            return this;
        }

        public RequestCall writeTimeOut(long ms) {
            writeTimeOut = ms;
            return this;
        }

        public <T> void execute(final Callback<T> callback) {
            final int id = 0;
            final Platform platform = Platform.get();
            Request request;
            try {
                request = builder.request();
            } catch (final Exception e) {
                platform.execute(() -> callback.onError(null, e, id));
                return;
            }
            OkHttpClient client = CLIENT;
            if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
                OkHttpClient.Builder b = CLIENT.newBuilder();
                if (connTimeOut > 0) b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
                if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
                if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
                client = b.build();
            }
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    platform.execute(() -> callback.onError(call, e, id));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!callback.validateReponse(response, id)) {
                            final IOException e = new IOException("request failed, response's code is : " + response.code());
                            platform.execute(() -> callback.onError(call, e, id));
                            return;
                        }
                        final T result = callback.parseNetworkResponse(response, id);
                        platform.execute(() -> callback.onResponse(result, id));
                    } catch (final Exception e) {
                        platform.execute(() -> callback.onError(call, e, id));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
