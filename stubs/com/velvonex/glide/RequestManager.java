/*
 * Plain stand-in for Glide's RequestManager (see Glide.java): starts a RequestBuilder.
 */
package com.velvonex.glide;

public class RequestManager {

    /** GIFs are not animated by this stand-in: the first frame is shown. */
    public RequestBuilder asGif() {
        return new RequestBuilder();
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder().load(url);
    }

    public RequestBuilder load(Integer resourceId) {
        return new RequestBuilder().load(resourceId);
    }
}
