package com.game.sdk.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 协议文字的点击
 */
public class PrivacySpan extends ClickableSpan {
    private final String url;
    private final int color;
    private final ClickedCallback callback;

    public PrivacySpan(String url, int color, boolean isNeedCheckAccessNumber, ClickedCallback callback) {
        this.url = url;
        this.color = color;
        this.callback = callback;
    }

    @Override
    public void onClick(View widget) {
        if (callback != null) {
            callback.handler(url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    public interface ClickedCallback {
        void handler(String url);
    }
}
