/*
 * Loading-state callbacks; BaseWebViewClient calls onLoad, onShow and onClose as a load is
 * requested, starts and finishes.
 */
package com.velvonex.base.webview;

public interface ILoadingView {
    void onClose();
    void onLoad();
    void onShow();
}
