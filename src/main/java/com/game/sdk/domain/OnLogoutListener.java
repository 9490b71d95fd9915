package com.game.sdk.domain;

/**
 * 注销的监听
 */
public interface OnLogoutListener {
    //注销回调，请判空
    public void logoutEvent();
}
