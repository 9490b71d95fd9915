/*
 * Account page of the floating submenu, shown as a full-size web view wired to AccountJsImpl.
 * setDeleteAccountUrl and setVipUrl must run before createWebView, because the bridge takes the
 * values at construction and later setter calls do not reach it.
 */
package com.velvonex.plugin.floatmenu.submenu.account;

import android.content.Context;
import android.widget.RelativeLayout;

import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;

public class SubmenuAccountView extends SubmenuContentView {

    private String deleteAccountUrl;
    private String vipUrl;

    public SubmenuAccountView(Context context) {
        super(context);
    }

    public void setDeleteAccountUrl(String url) {
        this.deleteAccountUrl = url;
    }

    public void setVipUrl(String url) {
        this.vipUrl = url;
    }

    @Override
    protected BaseWebView createWebView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Unset URLs reach the bridge as null.
        BaseJsImpl js = new AccountJsImpl(mContext, deleteAccountUrl, vipUrl);
        StructureWebView view = new StructureWebView.Builder(mContext)
                .setBaseJs(js)
                .setSpecialWebViewClient()
                .build();
        view.setLayoutParams(params);
        // Registers the bridge only after the view is built with it, so page scripts can call its
        // methods.
        view.addJsInterface();
        return view;
    }
}
