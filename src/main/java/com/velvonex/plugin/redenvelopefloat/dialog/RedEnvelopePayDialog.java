/*
 * Loads a payment page inside a dialog through a com.tencent.smtt WebView and reports the outcome
 * to one listener as a result code and a message. The WebView is given a zero size, so the page is
 * not visible while it loads and its redirects are followed. A weixin: redirect is handed to
 * another app through an ACTION_VIEW intent, and page load errors report failure. Both the weixin:
 * hand-off and each load error report through callBack and then dismiss the dialog.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.sdk.mkt.R;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * describe:悬浮红包支付窗口
 */
public class RedEnvelopePayDialog extends BaseDialog {
    private RelativeLayout mRlPayContent;
    private String payUrl;
    /**
     * Optional: callBack skips reporting when this is unset, so set it before the page can
     * redirect or fail.
     */
    private OnRedEnvelopePayDialogListener listener;

    public RedEnvelopePayDialog(Context context, String url) {
        super(context, R.style.jh_base_dialog_style);

        payUrl = url;
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_red_envelope_pay_dialog;
    }

    @Override
    public void initVariable() {
        mRlPayContent = findViewById(R.id.xingchen_rl_content);
    }

    @Override
    public void initView() {
        Log.s("payUrl:" + payUrl);
        initWebView();
        // A 0×0 layout keeps the WebView invisible while it still loads and runs the page.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        mWebView.setLayoutParams(params);
        mRlPayContent.addView(mWebView);
        mWebView.loadUrl(payUrl);
        setWebView(mWebView);
    }

    private void initWebView() {
        mWebView = new BaseWebView(mContext);
        mWebView = new StructureWebView.Builder(mContext)
                .setBaseJs(new BaseJsImpl(mContext, mWebView)).build();
        mWebView.addJsInterface(this);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            // Both the legacy and the request-based error callbacks report code 0 with a retry
            // message and then close the dialog.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                callBack(0,"支付异常请重试");
                dismiss();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                callBack(0,"支付异常请重试");
                dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                Log.s("RedEnvelopePayDialog shouldOverrideUrlLoading, url is "+url);
                // weixin: links are consumed here and opened on the UI thread; returning true
                // stops the WebView from loading them itself.
                if (url.startsWith("weixin:")) {
                    ThreadPoolUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wechatPay(url);
                        }
                    });
                    return true;
                }
                // http and https URLs return false and load in the WebView, while any other scheme
                // returns true and is dropped.
                return !url.startsWith("http") && !url.startsWith("https");
            }
        });
    }

    /**
     * 微信支付
     */
    private void wechatPay(String url) {
        Log.s("wechatPay url is "+url);
        try {
            // Success (1) is reported as soon as the package com.tencent.mm is found, before the
            // activity is launched. A missing package reports 0 with an install prompt.
            if(CommonUtils.isInstalledApp("com.tencent.mm")) {
                callBack(1,"");
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                // NEW_TASK is required when starting an activity from a Context that may not be an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }else {
                callBack(0,"请先安装微信客户端");
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            callBack(0,"请先安装微信客户端");
        }catch (Exception e) {
            e.printStackTrace();
            callBack(0,"微信支付异常");
        }
        // This runs after every branch, including both catches, so the dialog closes once the
        // hand-off has been tried.
        dismiss();
    }

    public void setListener(OnRedEnvelopePayDialogListener listener) {
        this.listener = listener;
    }

    public interface OnRedEnvelopePayDialogListener {
        /**
         * result is 1 when payment was handed off and 0 on failure, with a user-facing message in
         * callBackMsg.
         */
        void onFinished(int result , String callBackMsg);
    }

    private void callBack(int result, String callBackMsg) {
        if (listener != null) listener.onFinished(result,callBackMsg);
    }

}
