/*
 * Base for submenu content panes, each wrapping one BaseWebView that fills its parent. initView
 * creates the web view, getView hands it to the container, show loads a URL into it and onDestroy
 * tears it down. getView returns null before initView, and show does nothing after onDestroy.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvonex.base.webview.BaseWebView;

public abstract class SubmenuContentView {

    protected Context mContext;
    protected BaseWebView mBaseWebView;

    protected SubmenuViewModel mSubmenuViewModel;

    public SubmenuContentView(Context context) {
        mContext = context;
    }

    /**
     * Protected, so subclasses can replace how the web view is built; the JS interface is added
     * before the layout params are set.
     */
    protected BaseWebView createWebView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        BaseWebView baseWebView = new BaseWebView(mContext);
        baseWebView.addJsInterface();
        baseWebView.setLayoutParams(layoutParams);
        return baseWebView;
    }

    public View getView() {
        return mBaseWebView;
    }

    public void initView() {
        mBaseWebView = createWebView();
    }

    public void onDestroy() {
        if (mBaseWebView != null) {
            // Loading empty HTML and clearing history stops the current page before the web view
            // is destroyed.
            mBaseWebView.loadDataWithBaseURL(null, "", "text/html",
                    "utf-8", null);
            mBaseWebView.clearHistory();
            mBaseWebView.destroy();
            mBaseWebView = null;
        }

        mContext = null;
        mSubmenuViewModel = null;
    }

    public void setViewModel(SubmenuViewModel viewModel) {
        mSubmenuViewModel = viewModel;
    }

    protected void setWebView(BaseWebView baseWebView) {
        mBaseWebView = baseWebView;
    }

    public void show(String url) {
        if (mBaseWebView != null) {
            mBaseWebView.loadUrl(url);
        }
    }
}
