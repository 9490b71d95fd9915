package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.domain.JsRegisterInterfase;
import com.game.sdk.domain.VerificationCallBack;

/**
 * 注册时的滑块验证：网页验证通过后经 JsRegisterInterfase.getVerification(token) 交回验证结果
 */
public class RegisterVerificationDialog extends Dialog {
    private WebView wv;

    public RegisterVerificationDialog(Context context, String url, int themeId, VerificationCallBack callBack) {
        super(context, themeId);
        setContentView(context.getResources().getIdentifier("dialog_user_register_verification", "layout", context.getPackageName()));
        setCanceledOnTouchOutside(false);
        wv = (WebView) findViewById(context.getResources().getIdentifier("dialog_user_register_verification_webview", "id", context.getPackageName()));
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.setWebViewClient(new WebViewClient());
        wv.addJavascriptInterface(new JsRegisterInterfase(this, callBack), "bz7723");
        loadingUrl(url);
    }

    public void loadingUrl(String url) {
        wv.loadUrl(url);
    }
}
