/*
 * Login callback: an id on success, or a code and message.
 */
package com.velvonex.core.callback;

public interface LoginListener {

    void onLoginSuccess(String id);

    void onLoginFail(int code, String msg);
}
