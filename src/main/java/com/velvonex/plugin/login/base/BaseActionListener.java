/*
 * Callback pair for reporting whether something was granted or denied.
 */
package com.velvonex.plugin.login.base;

public interface BaseActionListener {
    void onGranted();

    void onDenied();
}
