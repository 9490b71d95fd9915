/*
 * Chrome client that delegates file-chooser requests to the shared image chooser helper.
 */
package com.velvonex.base.webview;

import android.content.Context;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class BaseWebChromeClient extends WebChromeClient{

    private final Context mContext;

    public BaseWebChromeClient(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        WebImageChooserHelper.getInstance().onShowFileChooser(filePathCallback);
        // Returning true tells the WebView the request is handled, so the helper holds the
        // callback and must deliver a result to it.
        return true;
    }

}
