package com.game.sdk.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 不可见的 H5 支付页：加载下单返回的收银台地址，页面跳转到 weixin:// 或 alipays:// 时交给对应 App 完成支付
 */
public class H5PayDialog extends Dialog {
    private Context mContext;
    private WebView wv;

    public H5PayDialog(Context context, String payUrl) {
        super(context);
        this.mContext = context;
        setContentView(context.getResources().getIdentifier("dialog_h5pay_layout", "layout", context.getPackageName()));
        setCanceledOnTouchOutside(true);
        wv = (WebView) findViewById(context.getResources().getIdentifier("wv_h5pay_dialog", "id", context.getPackageName()));
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http") || url.startsWith("https")) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Util.toastText(mContext, "未安装对应的支付应用");
                }
                dismiss();
                return true;
            }
        });
        //微信 H5 支付需要带上商户域名作为 Referer
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Referer", Constants.H5_PROTOCOL + Constants.H5_DOMAIN);
        wv.loadUrl(payUrl, headers);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (wv != null) {
            wv.stopLoading();
        }
    }
}
