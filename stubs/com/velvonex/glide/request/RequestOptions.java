/*
 * Plain stand-in for Glide's RequestOptions (see ../Glide.java): only the placeholder and error images.
 */
package com.velvonex.glide.request;

public class RequestOptions {
    private int placeholder;
    private int error;

    public RequestOptions placeholder(int resourceId) {
        this.placeholder = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        this.error = resourceId;
        return this;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public int getError() {
        return error;
    }
}
