/*
 * Single-method callback that BaseWebView.addJsInterface hands to the JS bridge through
 * setJsWindow.
 */
package com.velvonex.base.webview;

public interface IJsWindow {
    void onWindowClose();
}
