/*
 * Hosts a page in an embedded browser and reports two page events to one listener: the chrome
 * client's received title goes to onTitle, and the view client's finished URL goes to onLoad. Both
 * clients are created lazily on first request and cached in fields. Any request for a custom
 * client, and setOnLoadCallBack, therefore reach the same two instances. As a result, the listener
 * can be attached before or after the base view asks for its clients.
 */
package com.velvonex.plugin.floatmenu.submenu.gift;

import android.content.Context;

import com.velvonex.base.webview.BaseWebChromeClient;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.BaseWebViewClient;
import com.velvonex.base.webview.ILoadingView;
import com.tencent.smtt.sdk.WebView;

public class GiftWebView extends BaseWebView {

    private GiftWebViewClient mGiftWebViewClient;
    private GiftWebChromeClient mGiftWebChromeClient;

    public GiftWebView(Context context) {
        super(context);
    }

    /**
     * Returns the cached chrome client, so the instance the base view is given is the one
     * setOnLoadCallBack configures.
     */
    @Override
    public BaseWebChromeClient getCustomWebChromeClient(Context context) {
        return getGiftWebChromeClient();
    }

    /**
     * Returns the cached view client, for the same reason as the chrome client getter.
     */
    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return getGiftWebViewClient();
    }

    public GiftWebChromeClient getGiftWebChromeClient() {
        if (mGiftWebChromeClient == null) {
            mGiftWebChromeClient = new GiftWebChromeClient(mContext);
        }
        return mGiftWebChromeClient;
    }

    public GiftWebViewClient getGiftWebViewClient() {
        if (mGiftWebViewClient == null) {
            // The view itself is passed as the ILoadingView, so this class must be one.
            mGiftWebViewClient = new GiftWebViewClient(mContext, this);
        }
        return mGiftWebViewClient;
    }

    /**
     * Writes the same listener into both clients, creating them first if needed. Passing null
     * turns off both events.
     */
    public void setOnLoadCallBack(OnLoadCallBack onLoadCallBack) {
        getGiftWebViewClient().setOnLoadCallBack(onLoadCallBack);
        getGiftWebChromeClient().setOnLoadCallBack(onLoadCallBack);
    }

    /**
     * onTitle carries whatever title the page reports, which may be empty. onLoad carries the URL
     * of each finished page load, including every in-page navigation.
     */
    public interface OnLoadCallBack {
        void onTitle(String title);

        void onLoad(String loadUrlStr);
    }

    public static class GiftWebViewClient extends BaseWebViewClient {

        private OnLoadCallBack onLoadCallBack;

        public GiftWebViewClient(Context context, ILoadingView loadingView) {
            super(context, loadingView);
        }

        @Override
        protected boolean isHideWebView() {
            return false;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Notifies the listener before the base class handles the finish, so listener work
            // runs ahead of base processing.
            if (onLoadCallBack != null) {
                onLoadCallBack.onLoad(url);
            }
            super.onPageFinished(webView, url);
        }

        public void setOnLoadCallBack(OnLoadCallBack onLoadCallBack) {
            this.onLoadCallBack = onLoadCallBack;
        }
    }

    public static class GiftWebChromeClient extends BaseWebChromeClient {

        private OnLoadCallBack onLoadCallBack;

        public GiftWebChromeClient(Context context) {
            super(context);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // Forwards the title before the base handling. An empty title is passed on unchanged,
            // and the listener decides on a fallback.
            if (onLoadCallBack != null) {
                onLoadCallBack.onTitle(title);
            }
            super.onReceivedTitle(webView, title);
        }

        public void setOnLoadCallBack(OnLoadCallBack onLoadCallBack) {
            this.onLoadCallBack = onLoadCallBack;
        }
    }
}
