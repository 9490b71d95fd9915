/*
 * BaseWebView variant whose web-view client reports false from isHideWebView; everything else,
 * including relaying load state to this view, is inherited.
 */
package com.velvonex.base.webview;

import android.content.Context;

public class SimpleWebView extends BaseWebView {
    public SimpleWebView(Context context) {
        super(context);
    }

    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return new BaseWebViewClient(context, this) {
            @Override
            protected boolean isHideWebView() {
                return false;
            }
        };
    }
}
