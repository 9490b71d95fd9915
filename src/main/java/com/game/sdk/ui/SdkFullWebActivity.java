package com.game.sdk.ui;

import android.os.Bundle;
import android.view.View;

import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.util.MResource;

/**
 * 全屏网页（省钱卡、代金券、H5 打开的全屏页）。extra: url
 */
public class SdkFullWebActivity extends FloatWebActivity {

    @Override
    protected String getLayoutName() {
        return "activity_sdk_full_webdialog";
    }

    @Override
    protected String getWebViewName() {
        return "bzsdk_webview";
    }

    @Override
    protected boolean isFloatWindow() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        View back = findViewById(MResource.getIdByName(this, "id", "iv_back"));
        View close = findViewById(MResource.getIdByName(this, "id", "iv_close"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wv.canGoBack()) {
                    wv.goBack();
                } else {
                    finish();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
