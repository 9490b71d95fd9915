/*
 * Configures the pay web view with PayJsImpl as its JavaScript bridge and a client that shows or
 * hides the pay dialog's title bar and routes payment and download links to native handling.
 * Alipay and WeChat scheme links go to PayUtil on the UI thread, links ending in .apk go to the
 * system, other non-http links are swallowed, and ordinary http pages load in the view.
 */
package com.velvonex.plugin.pay.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.BaseWebViewClient;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.ui.PayUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

public class PayWebView extends BaseWebView {


    public PayWebView(Context context) {
        super(context);
    }

    @Override
    protected BaseJsImpl getJsImpl() {
        return new PayJsImpl(mContext, this);
    }

    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return new BaseWebViewClient(context, this) {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // The title bar is shown on Alipay's mobile web pages and hidden for all others,
                // before the base class handles the page start.
                if (url.contains("https://mclient.alipay.com")) {
                    PayPlugin.getInstance().getPayDialog().showTitleView();
                } else {
                    PayPlugin.getInstance().getPayDialog().hideTitleView();
                }
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                PayPlugin.getInstance().getPayDialog().showTitleView();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                PayPlugin.getInstance().getPayDialog().showTitleView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                Log.s("PayWebView shouldOverrideUrlLoading, url is " + url);
                // 拦截h5对支付宝前端的调用，调用原生原有接口
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    ThreadPoolUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PayUtil.getInstance().aliPay(PayWebView.this.mContext, url);
                        }
                    });
                    return true;
                }
                if (url.startsWith("weixin:")) {
                    ThreadPoolUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PayUtil.getInstance().wechatPay(PayWebView.this.mContext, url);
                        }
                    });
                    return true;
                }
                // Any other scheme is blocked by returning true; startsWith("http") also matches
                // https.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    return true;
                }
                // apk链接交给系统打开
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    PayWebView.this.mContext.startActivity(intent);
                    return true;
                }
                // Returning false lets the web view load the page itself.
                return false;
            }
        };
    }
}
