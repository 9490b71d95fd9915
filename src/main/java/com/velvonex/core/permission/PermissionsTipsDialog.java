/*
 * A dialog that fills its root RelativeLayout with a StructureWebView showing the permission tips
 * page. setUrl must be called before show, because initView loads mUrl into the web view. initView
 * also uses mRlRootView, which initVariable finds, so initVariable must run first. The page's
 * confirm action is handled by the PermissionsTipsJsImpl passed as the base JS.
 */
package com.velvonex.core.permission;

import android.content.Context;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.UiUtils;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.base.widget.dialog.BaseDialog;

/**
 * 权限申请提示dialog
 */
public class PermissionsTipsDialog extends BaseDialog {

    private RelativeLayout mRlRootView;

    private String mUrl;

    protected PermissionsTipsDialog(Context context) {
        super(context, ResourceUtils.getStyleId("jh_base_dialog_style"));
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId("jh_base_poplayer_dialog");
    }

    @Override
    public void initVariable() {
        mRlRootView = (RelativeLayout) findViewById(ResourceUtils.getId("jh_rl_root"));
    }

    @Override
    public void initView() {
        if (getWindow() != null){
            // Fixes the window at 320 by 348 dp, converted to pixels.
            getWindow().setLayout(DensityUtil.dip2px(320), DensityUtil.dip2px(348));
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView = new StructureWebView.Builder(mContext)
                .setBaseJs(new PermissionsTipsJsImpl(mContext))
                .build();
        // The dialog itself is also registered as a JS interface, next to the base JS object.
        mWebView.addJsInterface(this);
        mWebView.setLayoutParams(params);
        mRlRootView.addView(mWebView);
        mWebView.loadUrl(mUrl);
        // Rounds the corners of the root only after the web view has been added to it.
        UiUtils.setRoundRect(mRlRootView);
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
