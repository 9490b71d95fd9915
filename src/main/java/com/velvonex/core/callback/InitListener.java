/*
 * Initialization callback: success, or an error code and message.
 */
package com.velvonex.core.callback;

/**
 * 初始化回调
 */
public interface InitListener {

    void initSuccess();

    void initFail(int errorCode, String msg);

}
