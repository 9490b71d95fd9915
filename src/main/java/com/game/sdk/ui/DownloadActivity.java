package com.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.util.MResource;

/**
 * 7723 盒子下载页：显示标题与介绍页（url 非空时），"下载" 打开盒子的下载地址。extras: url, title
 */
public class DownloadActivity extends Activity implements View.OnClickListener {
    private static final String BOX_DOWNLOAD_URL = "http://www.7723.com";
    private View btnDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_download_client"));
        TextView tvTitle = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_download_title"));
        WebView wvImg = (WebView) findViewById(MResource.getIdByName(this, "id", "wv_download_img"));
        btnDownload = findViewById(MResource.getIdByName(this, "id", "btn_download"));
        View tvBack = findViewById(MResource.getIdByName(this, "id", "tv_download_back"));
        View ivCancel = findViewById(MResource.getIdByName(this, "id", "iv_download_cancel"));
        tvTitle.setText(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            wvImg.loadUrl(url);
        } else {
            wvImg.setVisibility(View.GONE);
        }
        btnDownload.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnDownload) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BOX_DOWNLOAD_URL));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }
}
