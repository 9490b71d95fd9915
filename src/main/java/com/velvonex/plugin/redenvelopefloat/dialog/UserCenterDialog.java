/*
 * Shows the floating personal center as a dialog. It loads userCenterUrl into a full-size
 * StructureWebView whose JavaScript bridge is a RedEnvelopeAccountJsImpl built with
 * deleteAccountUrl, and it hands the header title view to that WebView. Back steps through the
 * WebView history before closing. Each close path restores the floating icon through
 * RedEnvelopeFloatIconManager.showFloat.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.redenvelopefloat.CustomRelativeLayout;
import com.velvonex.plugin.redenvelopefloat.RedEnvelopeFloatIconManager;
import com.velvonex.sdk.mkt.R;

/**
 * describe:悬浮下个人中心
 */
public class UserCenterDialog extends BaseFloatDialog implements View.OnClickListener {
    private RelativeLayout mRoot;
    private CustomRelativeLayout mWebRoot;
    private ImageView mBack;
    private ImageView mClose;
    private TextView mTitleTv;
    private final String userCenterUrl;
    /**
     * Both URLs are fixed at construction. deleteAccountUrl only passes through to the bridge,
     * which hides the delete entry when the URL is empty.
     */
    private final String deleteAccountUrl;

    public UserCenterDialog(Context context, String userCenterUrl, String deleteAccountUrl) {
        super(context, R.style.jh_base_dialog_style);
        this.userCenterUrl = userCenterUrl;
        this.deleteAccountUrl = deleteAccountUrl;
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_user_center_dialog;
    }

    @Override
    public void initVariable() {
        mTitleTv = findViewById(R.id.xingchen_title);
        mWebRoot = findViewById(R.id.xingchen_web_root);
        mRoot = findViewById(R.id.xingchen_root);
        mBack = findViewById(R.id.xingchen_back);
        mClose = findViewById(R.id.xingchen_close);

        mBack.setOnClickListener(this);
        mClose.setOnClickListener(this);
        setWebRootPadding(mRoot);
        setSize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initWebView uses mWebRoot and mTitleTv, so it must run after initVariable has looked
        // them up.
        initWebView();
    }

    /**
     * init webView
     */
    private void initWebView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView = new StructureWebView
                .Builder(mContext)
                .setBaseJs(new RedEnvelopeAccountJsImpl(mContext, deleteAccountUrl))
                .setSpecialWebViewClient().build();
        mWebView.addJsInterface(this);
        mWebView.setTitleTv(mTitleTv);
        mWebView.setLayoutParams(params);
        mWebRoot.addView(mWebView);
        mWebView.loadUrl(userCenterUrl);
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same rule as the back button: go back in page history when
        // possible, otherwise dismiss and bring the floating icon back.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
            RedEnvelopeFloatIconManager.getInstance().showFloat();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xingchen_back) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                this.dismiss();
                RedEnvelopeFloatIconManager.getInstance().showFloat();
            }
        } else if (v.getId() == R.id.xingchen_close) {
            // Close skips the page history and always dismisses the dialog.
            this.dismiss();
            RedEnvelopeFloatIconManager.getInstance().showFloat();
        }
    }
}
