/*
 * Shows the user agreement or the privacy policy in a BaseWebView, using a URL and flag read from
 * the "action_params" bundle of the launching intent. The web view is built in code, placed inside
 * the content container, and destroyed along with the activity.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.webview.BaseWebView;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {
    public static final String PROTOCOL_URL = "PROTOCOL_URL";
    public static final String PROTOCOL_FLAG = "PROTOCOL_FLAG";
    public static final int USER_PROTOCOL_FLAG = 1;
    public static final int PRIVACY_PROTOCOL_FLAG = 2;
    private ImageView mProtocolClose;
    private TextView mProtocolTitle;
    private RelativeLayout mProtocolContent;
    private String mProtocolUrl;
    private int mProtocolFlag;
    private BaseWebView webView;

    @Override
    public int getContentView() {
        return R.layout.xingchen_activity_protocol;
    }

    @Override
    public void initListener() {
        mProtocolClose.setOnClickListener(this);
    }

    @Override
    public void initVariable() {
        mProtocolTitle = findViewById(R.id.xingchen_protocol_title);
        mProtocolClose = findViewById(R.id.xingchen_protocol_close);
        mProtocolContent = findViewById(R.id.xingchen_protocol_content);
        // Without the bundle, mProtocolUrl stays null and mProtocolFlag stays 0. initView then
        // passes a null URL and, since 0 is not USER_PROTOCOL_FLAG, shows the privacy title.
        Bundle bundle = getIntent().getBundleExtra("action_params");
        if (bundle == null) {
            return;
        }
        // A bundle that lacks the URL key yields "" instead of null.
        mProtocolUrl = bundle.getString(PROTOCOL_URL, "");
        mProtocolFlag = bundle.getInt(PROTOCOL_FLAG);
    }

    @Override
    public void initView() {
        webView = new BaseWebView(this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProtocolContent.addView(webView);
        webView.loadUrl(mProtocolUrl);
        // Any flag other than 1, including a missing one read as 0, gets the privacy title.
        if (mProtocolFlag == USER_PROTOCOL_FLAG) {
            mProtocolTitle.setText("用户注册服务协议");
        } else {
            mProtocolTitle.setText("隐私政策");
        }
    }

    /**
     * Only the close icon is registered with this listener, so every click here finishes the
     * activity.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null guard is needed because webView is assigned only in initView.
        if (webView != null) {
            webView.onDestroy();
        }
    }
}
