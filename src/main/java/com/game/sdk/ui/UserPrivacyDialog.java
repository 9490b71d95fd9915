package com.game.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.game.sdk.util.Constants;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

/**
 * 首次启动的《用户协议及隐私保护指引》：同意后继续，不同意则关闭游戏页面
 */
public class UserPrivacyDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView tvTitle;
    private WebView wv;
    private View continueBtn;
    private View exitBtn;
    private View.OnClickListener continueListener;

    public UserPrivacyDialog(Context context, int themeId) {
        super(context, themeId);
        this.mContext = context;
        String layout = Util.isScreenPORTRAIT(context) ? "dialog_user_privacy_portrait" : "dialog_user_privacy_landscape";
        setContentView(context.getResources().getIdentifier(layout, "layout", context.getPackageName()));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        tvTitle = (TextView) findViewById(MResource.getIdByName(context, "id", "dialog_user_privacy_title"));
        wv = (WebView) findViewById(MResource.getIdByName(context, "id", "dialog_user_privacy_webview"));
        continueBtn = findViewById(MResource.getIdByName(context, "id", "userContinueBtn"));
        exitBtn = findViewById(MResource.getIdByName(context, "id", "userExitBtn"));
        wv.setWebViewClient(new WebViewClient());
        continueBtn.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    /**
     * 加载协议页面，地址为空时加载当前渠道的隐私协议
     */
    public void setWebLoadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            if (Util.isSwChannel()) {
                url = Constants.SW_URL_PRIVACY_AGREMENT;
            } else if (Util.isCommonChannel()) {
                url = Constants.H5_PROTOCOL + Constants.H5_DOMAIN + Constants.JIWAN_URL_PRIVACY_AGREMENT;
            } else {
                url = Constants.H5_PROTOCOL + Constants.H5_DOMAIN + Constants.URL_PRIVACY_AGREMENT;
            }
        }
        wv.loadUrl(url);
    }

    public void setUserContinueListener(View.OnClickListener listener) {
        this.continueListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == continueBtn) {
            continueListener.onClick(v);
        } else if (v == exitBtn) {
            dismiss();
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    }
}
