/*
 * Relays page-load events to an ILoadingView: onLoadStart maps to onLoad, onPageStarted to onShow
 * and onPageFinished to onClose, each skipped when no view was given.
 */
package com.velvonex.base.webview;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

public class BaseWebViewClient extends WebViewClient {
    private final ILoadingView mILoadingView;

    public BaseWebViewClient(Context context, ILoadingView iLoadingView) {
        this(context, iLoadingView, null);
    }

    public BaseWebViewClient(Context context, ILoadingView iLoadingView, Map<String, String> headers) {
        mILoadingView = iLoadingView;
    }

    /**
     * Returns true here; the client built by SimpleWebView overrides it to return false.
     */
    protected boolean isHideWebView() {
        return true;
    }

    /**
     * Not a WebViewClient callback; BaseWebView.loadUrl calls it before starting an http(s) load.
     */
    public void onLoadStart() {
        if (mILoadingView != null) {
            mILoadingView.onLoad();
        }
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        if (mILoadingView != null) {
            mILoadingView.onClose();
        }
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        if (mILoadingView != null) {
            mILoadingView.onShow();
        }
    }

}
