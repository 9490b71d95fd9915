/*
 * Callback whose single method, openCoupon, takes no arguments and returns nothing.
 */
package com.velvonex.base.callback;

public interface UserActionListener {
    void openCoupon();
}
