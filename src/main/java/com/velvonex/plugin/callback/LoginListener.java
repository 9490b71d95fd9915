/*
 * Callbacks for login success, login failure with code and message, and registration outcome.
 */
package com.velvonex.plugin.callback;

public interface LoginListener {

    void onLoginSuccess(String message);

    void onLoginFail(int code, String message);

    void onRegisterSuccess();

    void onRegisterFail();
}
