package com.game.sdk.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.applog.AppLog;
import com.game.sdk.domain.JsCommonInterface;
import com.game.sdk.domain.JsSDKInterface;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浮窗样式的网页（协议、客服、奇币充值等）：竖屏占下半屏，横屏占左半屏。
 * 页面可通过 "bz7723"（JsCommonInterface）与 "sdkInfo"（JsSDKInterface）调用 SDK。
 * extras: url, title
 */
public class FloatWebActivity extends Activity {
    protected WebView wv;
    protected JsCommonInterface jsCommonInterface;

    /** 布局名 */
    protected String getLayoutName() {
        return "activity_sdk_float_web";
    }

    /** 布局中 WebView 的 id 名 */
    protected String getWebViewName() {
        return "wv_content";
    }

    /** 浮窗（半屏）显示，全屏页返回 false */
    protected boolean isFloatWindow() {
        return true;
    }

    /** 要加载的地址 */
    protected String getLoadUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁用字体随系统的设置
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setFinishOnTouchOutside(true);
        setContentView(MResource.getIdByName(this, "layout", getLayoutName()));

        if (isFloatWindow()) {
            Display mDisplay = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            mDisplay.getMetrics(outMetrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            if (Util.isScreenPORTRAIT(this)) { //判断横竖屏
                layoutParams.width = outMetrics.widthPixels;
                layoutParams.height = (outMetrics.heightPixels / 2) + 100;
                getWindow().setAttributes(layoutParams);
                getWindow().setGravity(Gravity.BOTTOM);
            } else {
                layoutParams.width = outMetrics.widthPixels / 2;
                layoutParams.height = outMetrics.heightPixels;
                getWindow().setAttributes(layoutParams);
                getWindow().setGravity(Gravity.LEFT);
            }
        }

        String url = getLoadUrl();
        String title = getIntent().getStringExtra("title");
        if (title == null) {
            title = "";
        }
        wv = (WebView) findViewById(MResource.getIdByName(this, "id", getWebViewName()));
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= 21) {
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        jsCommonInterface = new JsCommonInterface();
        jsCommonInterface.context = this;
        jsCommonInterface.wv = wv;
        jsCommonInterface.title = title;
        wv.addJavascriptInterface(jsCommonInterface, "bz7723");
        // 封装cp 调用的js接口类
        JsSDKInterface jsSDKInterface = new JsSDKInterface();
        jsSDKInterface.context = this;
        jsSDKInterface.wv = wv;
        jsSDKInterface.title = title;
        wv.addJavascriptInterface(jsSDKInterface, "sdkInfo");

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 拒绝无效证书
            }
        });
        wv.loadUrl(url);

        JSONObject object = new JSONObject();
        try {
            object.put("on" + getClass().getSimpleName(), "on" + getClass().getSimpleName());
        } catch (JSONException e) {
        }
        AppLog.trackPage(this, object);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        wv.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        wv.onPause();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv.canGoBack()) {
                wv.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wv != null) {
            wv.destroy();
        }
    }
}
