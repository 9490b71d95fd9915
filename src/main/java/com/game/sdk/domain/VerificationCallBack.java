/*
 * Callback with three outcomes: success with a string, close, and failure with a message.
 */
package com.game.sdk.domain;

public interface VerificationCallBack {
    /**
     * 认证成功了
     */
    void suer(String str);

    /**
     * 注销登录或者关闭界面
     */
    void close();

    /**
     * 认证失败了
     */
    void fail(String failStr);
}
