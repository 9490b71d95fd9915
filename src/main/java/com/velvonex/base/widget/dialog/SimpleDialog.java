/*
 * Dialog that shows only a web page of a fixed pixel size, centered over a dark translucent
 * backdrop, with no window animation. The page loads in initView. The web view is registered as
 * the JS interface, so the page can close the dialog through onWindowClose, which dismisses it and
 * destroys the web view.
 */
package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.UiUtils;
import com.velvonex.base.webview.SimpleWebView;

/**
 * 默认加载弹窗bannerUrl, 宽: 320dp, 高: 240dp
 */
public class SimpleDialog extends BaseDialog {
    private final String mPopLayerUrl;
    /**
     * Width of the web view in pixels, despite the field name.
     */
    private final int mWeight;
    private final int mHeight;
    private RelativeLayout mLlRootView;

    public SimpleDialog(Context context, String bannerUrl) {
        this(context, bannerUrl, DensityUtil.dip2px(320), DensityUtil.dip2px(240));
    }

    /**
     * Width and height are pixel values, used as-is for the web view's layout params.
     */
    public SimpleDialog(Context context, final String bannerUrl, int width, int height) {
        super(context, ResourceUtils.getStyleId("jh_simple_dialog_style"));
        mPopLayerUrl = bannerUrl;
        mWeight = width;
        mHeight = height;
    }

    @Override
    protected boolean isShowAnim() {
        // Turns off the animation that BaseDialog applies by default.
        return false;
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId("jh_base_poplayer_dialog");
    }

    @Override
    public void initVariable() {
        mLlRootView = findViewById(ResourceUtils.getId("jh_rl_root"));
    }

    @Override
    public void initView() {
        if (getWindow() != null) {
            // Makes the full-screen window a dimmed backdrop around the centered page.
            getWindow().getDecorView().setBackgroundColor(Color.parseColor("#37000000"));
        }

        // The web view keeps the fixed size and is centered in the root layout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWeight, mHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mWebView = new SimpleWebView(mContext);
        mWebView.addJsInterface(this);
        mWebView.setLayoutParams(lp);
        mLlRootView.addView(mWebView);
        mWebView.loadUrl(mPopLayerUrl);
        UiUtils.setRoundRect(mWebView);
    }
}
