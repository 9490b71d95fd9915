/*
 * Plain stand-in for the relocated Glide image loader (com.velvonex.glide), written from its callers: only
 * Glide.with(Context) -> load(String|Integer) / asGif() / apply(RequestOptions) / into(ImageView).
 * A resource id is set directly; a URL is fetched on a background thread with OkHttp, decoded with BitmapFactory
 * and set on the main thread. The placeholder shows while loading, the error image when the load fails.
 * No caching, resizing, transformations or lifecycle binding; a GIF shows its first frame only.
 */
package com.velvonex.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
