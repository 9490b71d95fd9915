/*
 * Single-method callback, taking no arguments, for reacting to a logout.
 */
package com.velvonex.base.callback;

public interface JsLogoutListener {
	void onLogout();
}
