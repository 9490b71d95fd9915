/*
 * Full-screen dialog that hosts an account-deletion web page beneath a header row. setUrl has to
 * be called before initView, which loads whatever mUrl holds at that point. initView pads the root
 * away from the notch according to orientation, then adds a StructureWebView with
 * AccountDeleteJsImpl, offset 41 dp from the top, and loads the URL. The back text dismisses.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.plugin.floatmenu.submenu.account.delete.AccountDeleteJsImpl;
import com.velvonex.sdk.mkt.R;

public class RedEnvelopeAccountDeleteDialog extends BaseDialog implements View.OnClickListener {

    private RelativeLayout rlRootView;
    private RelativeLayout rlTitle;
    /**
     * Read once when the dialog is constructed, so later changes to rotation or cutout do not
     * update it.
     */
    private final int notchScreenHeight = NotchScreenUtil.getNotchScreenHeight(mContext);
    private String mUrl;
    private TextView mTvBack;

    public RedEnvelopeAccountDeleteDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_dialog_account_delete;
    }

    @Override
    public void initListener() {
        mTvBack.setOnClickListener(this);
    }

    @Override
    public void initVariable() {
        rlRootView = (RelativeLayout) findViewById(R.id.xingchen_rl_root);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mTvBack = (TextView) findViewById(R.id.xingchen_back);
    }

    @Override
    public void initView() {
        // Portrait pads the top, left landscape the left, and right landscape the right. Landscape
        // that is neither left nor right adds no padding.
        if (!CommonUtils.isScreenOrientationLandscape(mContext)) {
            rlRootView.setPadding(0, notchScreenHeight, 0, 0);
        } else {
            if (CommonUtils.isLeftLandscape()) {
                rlRootView.setPadding(notchScreenHeight, 0, 0, 0);
            } else if (CommonUtils.isRightLandscape()) {
                rlRootView.setPadding(0, 0, notchScreenHeight, 0);
            }
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A 41 dp margin, converted to pixels, keeps the top of the root free for the header row
        // above the web view.
        lp.topMargin = DensityUtil.dip2px(41.0F);
        mWebView = new StructureWebView.Builder(mContext).setBaseJs(new AccountDeleteJsImpl(mContext)).build();
        mWebView.addJsInterface(this);
        mWebView.setLayoutParams(lp);
        rlRootView.addView(mWebView);
        mWebView.loadUrl(mUrl);
    }


    /**
     * Only stores the URL. It takes effect only if called before initView loads the page.
     */
    public void setUrl(String url){
        this.mUrl = url;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xingchen_back) {
            dismiss();
        }
    }

}
