/*
 * Plain stand-in for Glide's RequestBuilder (see Glide.java): loads a resource id or a URL into an ImageView,
 * with the placeholder and error images of the applied RequestOptions.
 */
package com.velvonex.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.velvonex.glide.request.RequestOptions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestBuilder {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OkHttpClient client;

    private Object model;
    private RequestOptions options = new RequestOptions();

    public RequestBuilder load(String url) {
        this.model = url;
        return this;
    }

    public RequestBuilder load(Integer resourceId) {
        this.model = resourceId;
        return this;
    }

    public RequestBuilder apply(RequestOptions requestOptions) {
        this.options = requestOptions;
        return this;
    }

    public void into(final ImageView view) {
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
            return;
        }
        final String url = (String) model;
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            showError(view);
            return;
        }
        if (options.getPlaceholder() != 0) {
            view.setImageResource(options.getPlaceholder());
        }
        view.setTag(url);
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(view.getTag())) {
                            return; // the view was given another image meanwhile
                        }
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else {
                            showError(view);
                        }
                    }
                });
            }
        });
    }

    private void showError(ImageView view) {
        if (options.getError() != 0) {
            view.setImageResource(options.getError());
        }
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static Bitmap fetch(String url) {
        try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            byte[] bytes = response.body().bytes();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}
