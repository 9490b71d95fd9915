/*
 * Fills a submenu page with the money card web content. createWebView builds a full-size
 * StructureWebView whose JavaScript bridge is a MoneyCardJsImpl, so page calls such as
 * moneyCardPay and role-info requests reach that class. show loads the given URL into the base
 * class's web view.
 */
package com.velvonex.plugin.floatmenu.submenu.moneycard;

import android.content.Context;
import android.widget.RelativeLayout;

import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;

public class MoneyCardView extends SubmenuContentView {
    public MoneyCardView(Context context) {
        super(context);
    }

    @Override
    protected BaseWebView createWebView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        StructureWebView structureWebView = new StructureWebView.Builder(mContext)
                .setBaseJs(new MoneyCardJsImpl(this.mContext))
                .build();
        structureWebView.addJsInterface();
        structureWebView.setLayoutParams(layoutParams);
        return structureWebView;
    }

    @Override
    public void show(String loadUrl) {
        mBaseWebView.loadUrl(loadUrl);
    }
}
