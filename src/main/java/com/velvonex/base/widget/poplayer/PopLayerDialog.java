/*
 * A dialog that shows one pop-up URL in a web view. initVariable finds the root layout. initView
 * then creates the web view, sizes and centres it, adds it to that layout and loads the URL kept
 * from the constructor.
 */
package com.velvonex.base.widget.poplayer;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.widget.dialog.BaseDialog;

/**
 * @description 弹窗
 */
public class PopLayerDialog extends BaseDialog {

    private RelativeLayout mLlRootView;
    /**
     * Set once in the constructor and only loaded when initView runs.
     */
    private final String mPopLayerUrl;

    public PopLayerDialog(Context context, String popLayerUrl) {
        super(context, ResourceUtils.getStyleId("jh_base_dialog_style"));
        this.mPopLayerUrl = popLayerUrl;
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId("jh_base_poplayer_dialog");
    }

    @Override
    public void initVariable() {
        mLlRootView = ((RelativeLayout) findViewById(ResourceUtils.getId("jh_rl_root")));
    }

    @Override
    public void initView() {
        // 320 dp is converted to pixels for the screen density, while the height wraps the page
        // content.
        int dialogWidth = DensityUtil.dip2px(320.0F);
        RelativeLayout.LayoutParams locationParams = new RelativeLayout.LayoutParams(dialogWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        locationParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mWebView = new PopLayerWebView(mContext);
        mWebView.setWebExtendEntity(webExtendEntity);
        // The dialog itself is exposed to the page's scripts.
        mWebView.addJsInterface(this);
        mWebView.setLayoutParams(locationParams);
        mLlRootView.addView(mWebView);
        mWebView.loadUrl(mPopLayerUrl);
    }
}
