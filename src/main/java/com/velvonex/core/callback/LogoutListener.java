/*
 * Logout callback with separate success and failure notifications, no payload.
 */
package com.velvonex.core.callback;

/**
 * 登出回调
 */
public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutFail();
}
