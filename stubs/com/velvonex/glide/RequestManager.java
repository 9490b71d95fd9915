/*
 * Plain stand-in for Glide's RequestManager (see Glide.java): starts a RequestBuilder.
 */
package com.velvonex.glide;

import android.content.Context;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** GIFs are not animated by this stand-in: the first frame is shown. */
    public RequestBuilder asGif() {
        return new RequestBuilder(context);
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(context).load(url);
    }

    public RequestBuilder load(Integer resourceId) {
        return new RequestBuilder(context).load(resourceId);
    }
}
