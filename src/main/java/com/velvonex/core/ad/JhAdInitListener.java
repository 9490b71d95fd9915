/*
 * Reports whether ad backend initialization succeeded, with a message on failure.
 */
package com.velvonex.core.ad;

public interface JhAdInitListener {
    void onAdInitSuccess();

    void onAdInitFail(String msg);
}
