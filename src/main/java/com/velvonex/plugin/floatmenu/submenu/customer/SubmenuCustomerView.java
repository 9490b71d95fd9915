/*
 * Provides the customer submenu page: a single full-size web view, built through the base class's
 * createWebView hook with the customer JS bridge and the builder's special web view client.
 */
package com.velvonex.plugin.floatmenu.submenu.customer;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.floatmenu.FloatViewModel;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;

public class SubmenuCustomerView extends SubmenuContentView {

    public SubmenuCustomerView(Context context) {
        super(context);
    }

    @Override
    protected BaseWebView createWebView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The red packet flag is read from FloatViewModel only here. CustomerJsImpl stores that
        // value, so a later change is not seen by this web view's scripts.
        StructureWebView customerWebView = new StructureWebView.Builder(mContext)
                .setBaseJs(new CustomerJsImpl(mContext, FloatViewModel.getInstance().isHasRedPacket()))
                .setSpecialWebViewClient()
                .build();
        // The bridge is added after build() and before the view is returned to the base class.
        customerWebView.addJsInterface();
        customerWebView.setLayoutParams(params);
        return customerWebView;
    }
}
