/*
 * Shows the page at the given URL in a dialog sized relative to the screen, with a close icon.
 * initVariable finds the web container and wires the close icon. initView sizes the window, builds
 * a transparent StructureWebView with CreateRoleJsImpl as its script bridge, adds it to the
 * container and loads the URL. Both the close icon and back dismiss the dialog.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.sdk.mkt.R;

public class CreateRoleDialog extends BaseDialog implements View.OnClickListener {

    private RelativeLayout mWebRoot;
    /**
     * Loaded once, in initView.
     */
    private final String url;

    public CreateRoleDialog(Context context, String url) {
        super(context, R.style.jh_base_dialog_style);
        this.url = url;
    }

    /**
     * In landscape the window is 35% of the screen width by 80% of its height. In portrait it is
     * 80% by 52%, so a 1080×2340 screen gives 864×1216.
     */
    private void setSize() {
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            getWindow().setLayout((int) (DensityUtil.getScreenWidth() * 0.35), (int) (DensityUtil.getScreenHeight() * 0.8));
        } else {
            getWindow().setLayout((int) (DensityUtil.getScreenWidth() * 0.8), (int) (DensityUtil.getScreenHeight() * 0.52));
        }
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_create_role_dialog;
    }

    @Override
    public void initVariable() {
        mWebRoot = (RelativeLayout) findViewById(R.id.xingchen_web_root);
        ((ImageView) findViewById(R.id.xingchen_close)).setOnClickListener(this);
    }

    @Override
    public void initView() {
        setSize();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView = new StructureWebView.Builder(mContext).setBaseJs(new CreateRoleJsImpl(mContext)).build();
        mWebView.addJsInterface(this);
        // A transparent background lets the layout behind the web view show through.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setLayoutParams(lp);
        mWebRoot.addView(mWebView);
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // The close icon is the only view registered with this listener.
        if (v.getId() == R.id.xingchen_close) {
            dismiss();
        }
    }
}
