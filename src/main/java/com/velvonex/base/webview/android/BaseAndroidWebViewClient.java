/*
 * Forwards page events from the WebView to an ILoadingView. onLoadStart, which the view calls
 * before an http load, triggers onLoad; onPageStarted triggers onShow; onPageFinished triggers
 * onClose. Each forward is skipped when no loading view was given.
 */
package com.velvonex.base.webview.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvonex.base.webview.ILoadingView;

import java.util.Map;

public class BaseAndroidWebViewClient extends WebViewClient {

    private final ILoadingView mILoadingView;

    public BaseAndroidWebViewClient(Context context, ILoadingView iLoadingView) {
        this(context, iLoadingView, null);
    }

    public BaseAndroidWebViewClient(Context context, ILoadingView iLoadingView, Map<String, String> map) {
        this.mILoadingView = iLoadingView;
    }

    protected boolean isHideWebView() {
        return true;
    }

    public void onLoadStart() {
        if (mILoadingView != null) {
            mILoadingView.onLoad();
        }
    }



    /**
     * Closes the overlay on every finished page, including loads that never opened it.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // The loading view is notified only after the default handling has run.
        super.onPageFinished(view, url);
        if (mILoadingView != null) {
            mILoadingView.onClose();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mILoadingView != null) {
            mILoadingView.onShow();
        }
    }

}
