/*
 * Shows a dialog whose only content is an invisible web view loading a payment page. When that
 * page navigates to an Alipay or WeChat scheme, the matching app is launched on the UI thread. The
 * result goes to the listener as a code (1 launched, 0 failed) with a message, and the dialog then
 * closes. A failed main-frame load also reports 0 and closes the dialog. The listener should be
 * set before show, since callBack drops results while it is null.
 */
package com.velvonex.plugin.floatmenu.submenu.moneycard;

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

public class MoneyCardPayDialog extends BaseDialog {
    /**
     * This field may be null, in which case callBack discards every result.
     */
    private OnMoneyCardPayDialogListener listener;
    private String payUrl;
    private RelativeLayout mRlPayContent;

    public MoneyCardPayDialog(Context context, String payUrl) {
        super(context, R.style.jh_base_dialog_style);
        this.payUrl = payUrl;
    }

    public void setListener(OnMoneyCardPayDialogListener onMoneyCardPayDialogListener) {
        listener = onMoneyCardPayDialogListener;
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_money_card_pay_dialog;
    }

    @Override
    public void initVariable() {
        // initView adds the web view to this container, so it must be found before initView runs.
        mRlPayContent = (RelativeLayout) findViewById(R.id.xingchen_rl_content);
    }

    @Override
    public void initView() {
        Log.s("MoneyCardPayDialog payUrl:" + payUrl);
        initWebView();
        // A 0×0 size keeps the web view attached, so it loads and runs scripts, but takes no
        // visible space. The page only needs to redirect into a payment app.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
        mWebView.setLayoutParams(layoutParams);
        mRlPayContent.addView(mWebView);
        mWebView.loadUrl(payUrl);
        setWebView(mWebView);
    }

    private void initWebView() {
        mWebView = new BaseWebView(mContext);
        mWebView = new StructureWebView.Builder(mContext)
                .setBaseJs(new BaseJsImpl(mContext, mWebView))
                .build();
        mWebView.addJsInterface(this);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources such as images or scripts are ignored. Only a failed
                // main document ends the payment.
                if (request == null || !request.isForMainFrame()) {
                    return;
                }
                callBack(0, "支付异常请重试");
                dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This overload gets no request object, so every error it reports is treated as
                // fatal.
                super.onReceivedError(view, errorCode, description, failingUrl);
                callBack(0, "支付异常请重试");
                dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                Log.s("MoneyCardPayDialog shouldOverrideUrlLoading, url is " + url);
                // Returning true stops the web view from trying to load an app scheme itself. The
                // launch is posted to the UI thread because it also closes the dialog.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    ThreadPoolUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            aliPay(mContext, url);
                        }
                    });
                    return true;
                } else if (url.startsWith("weixin:")) {
                    ThreadPoolUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wechatPay(url);
                        }
                    });
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    if (url.endsWith(".apk")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                        return true;
                    }
                    return false;
                } else {
                    // Any other scheme is dropped silently. Nothing loads, no result is reported,
                    // and the dialog stays open.
                    return true;
                }
            }
        });
    }

    private void wechatPay(String payUrl) {
        Log.s("MoneyCardPayDialog wechatPay url is " + payUrl);
        String wechatPackage = "com.tencent.mm";
        try {
            // Code 1 is reported before the launch, so the listener learns of the handoff and not
            // of the payment outcome.
            if (CommonUtils.isInstalledApp(wechatPackage)) {
                callBack(1, "");
                Uri uri = Uri.parse(payUrl);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                callBack(0, "请先安装微信客户端");
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            callBack(0, "请先安装微信客户端");
        } catch (Exception e) {
            e.printStackTrace();
            callBack(0, "支付异常");
        }
        // The dialog is dismissed on every path, whether the app opened or an error was reported.
        dismiss();
    }

    /**
     * This method mirrors wechatPay for the Alipay package, but starts the intent through the
     * context passed in.
     */
    private void aliPay(Context context, String payUrl) {
        Log.s("MoneyCardPayDialog aliPay url is " + payUrl);
        String alipayPackage = "com.eg.android.AlipayGphone";
        try {
            if (CommonUtils.isInstalledApp(alipayPackage)) {
                callBack(1, "");
                Uri uri = Uri.parse(payUrl);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                callBack(0, "请先安装支付宝");
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            callBack(0, "请先安装支付宝");
        } catch (Exception e) {
            e.printStackTrace();
            callBack(0, "支付异常");
        }
        dismiss();
    }

    private void callBack(int resultCode, String message) {
        if (listener != null) {
            listener.onFinished(resultCode, message);
        }
    }

    /**
     * The result code is 1 when a payment app was launched and 0 on failure, with a message text
     * describing the failure.
     */
    public interface OnMoneyCardPayDialogListener {
        void onFinished(int resultCode, String message);
    }
}
