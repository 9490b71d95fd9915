/*
 * Web view that installs title-aware client instances through the base class's client factory
 * methods. The client forwards each finished page URL, and the chrome client each received title,
 * to one OnLoadCallBack. Both clients are created lazily and kept, so the factory methods and
 * setOnLoadCallBack always work on the same two objects. A callback set after the clients are
 * installed still reaches them. Each hook calls the listener before the base handling.
 */
package com.velvonex.base.webview;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * 带Title的webView
 */
public class BaseTitleWebView extends BaseWebView {

    private TitleWebViewClient mTitleWebViewClient;
    private TitleWebChromeClient mTitleWebChromeClient;


    public BaseTitleWebView(Context context) {
        super(context);
    }

    /**
     * Hands the base class the shared lazily created chrome client rather than a new one.
     */
    @Override
    public BaseWebChromeClient getCustomWebChromeClient(Context context) {
        return getTitleWebChromeClient();
    }

    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return getTitleWebViewClient();
    }


    public TitleWebViewClient getTitleWebViewClient() {
        // Created once and cached; a second instance would not receive a listener set through
        // setOnLoadCallBack.
        if (mTitleWebViewClient == null) {
            mTitleWebViewClient = new TitleWebViewClient(mContext, this);
        }
        return mTitleWebViewClient;
    }

    public TitleWebChromeClient getTitleWebChromeClient() {
        if (mTitleWebChromeClient == null) {
            mTitleWebChromeClient = new TitleWebChromeClient(mContext);
        }
        return mTitleWebChromeClient;
    }

    /**
     * Sets one listener on both clients; it may be called before or after the clients are first
     * requested.
     */
    public void setOnLoadCallBack(OnLoadCallBack onLoadCallBack) {
        getTitleWebViewClient().setOnLoadCallBack(onLoadCallBack);
        getTitleWebChromeClient().setOnLoadCallBack(onLoadCallBack);
    }

    public interface OnLoadCallBack {
        void onLoad(String url);

        void onTitle(String title);
    }

    public static class TitleWebViewClient extends BaseWebViewClient {

        private OnLoadCallBack onLoadCallBack;

        public TitleWebViewClient(Context context, ILoadingView loadingView) {
            super(context, loadingView);
        }


        @Override
        protected boolean isHideWebView() {
            return false;
        }

        public void setOnLoadCallBack(OnLoadCallBack onLoadCallBack) {
            this.onLoadCallBack = onLoadCallBack;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // The listener gets the finished URL before the base client's own handling; a null
            // listener skips it.
            if (onLoadCallBack != null) {
                onLoadCallBack.onLoad(s);
            }
            super.onPageFinished(webView, s);
        }
    }

    public static class TitleWebChromeClient extends BaseWebChromeClient {
        private OnLoadCallBack onLoadCallBack;

        public TitleWebChromeClient(Context context) {
            super(context);
        }

        public void setOnLoadCallBack(OnLoadCallBack onLoadCallBack) {
            this.onLoadCallBack = onLoadCallBack;
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            // The listener gets the title first; the base chrome client then still handles it.
            if (onLoadCallBack != null) {
                onLoadCallBack.onTitle(s);
            }
            super.onReceivedTitle(webView, s);
        }
    }
}
