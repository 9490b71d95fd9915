/*
 * Chrome client that passes each received page title to one optional listener before the base
 * handling. CustomerDialog uses it to show titles in its header.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;

import com.velvonex.base.webview.BaseWebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class CustomerWebChromeClient extends BaseWebChromeClient {

    /**
     * There is at most one listener. While it is null, titles go only to the base class.
     */
    private OnLoadCallBack onLoadCallBack;

    public CustomerWebChromeClient(Context context) {
        super(context);
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        if (onLoadCallBack != null) {
            onLoadCallBack.onTitle(s);
        }
        super.onReceivedTitle(webView, s);
    }

    public void setOnLoadCallBack(OnLoadCallBack onLoadCallBack) {
        this.onLoadCallBack = onLoadCallBack;
    }

    public interface OnLoadCallBack {
        void onTitle(String title);
    }
}
