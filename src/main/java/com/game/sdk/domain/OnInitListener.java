package com.game.sdk.domain;

/**
 * 初始化的回调
 */
public interface OnInitListener {
    //初始化成功
    public void initSuccess();
    //初始化失败
    public void initError();
}
