/*
 * Callback that reports whether initialization succeeded, or failed with a code and message.
 */
package com.velvonex.plugin.callback;

public interface InitListener {

    void initSuccess();

    void initFail(int code, String msg);
}
