/*
 * Callbacks that report whether a logout succeeded or failed, with no details.
 */
package com.velvonex.plugin.callback;

public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutFail();
}
