package com.game.sdk.ui;

import android.text.TextUtils;

import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;

/**
 * 悬浮球打开的用户中心（浮窗样式）。不带 extras：地址为 url（非空时），否则为各渠道的用户中心
 */
public class SdkFloatWebActivity extends FloatWebActivity {
    public static String url = "";

    @Override
    protected String getLayoutName() {
        return Util.isScreenPORTRAIT(this) ? "activity_sdk_float_webdialog" : "activity_sdk_float_webdialog_landscapr";
    }

    @Override
    protected String getWebViewName() {
        return "bzsdk_webview";
    }

    @Override
    protected String getLoadUrl() {
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        if (Util.isSwChannel()) {
            return Constants.SW_URL_USER_CENTER;
        }
        return Constants.H5_PROTOCOL + Constants.H5_DOMAIN;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jsCommonInterface.inUserCenter = true;
    }
}
