/*
 * Shows the red-packet page in a full-size web view whose JavaScript bridge is RedPacketJsImpl.
 * show loads the given URL with the latest logged-in user's access token appended as a token
 * parameter.
 */
package com.velvonex.plugin.floatmenu.submenu.redpacket;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.UrlUtil;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;

public class SubmenuRedPacketView extends SubmenuContentView {

    public SubmenuRedPacketView(Context context) {
        super(context);
    }

    @Override
    protected BaseWebView createWebView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        StructureWebView baseWebView = new StructureWebView.Builder(mContext).setBaseJs(new RedPacketJsImpl(mContext)).build();
        baseWebView.addJsInterface();
        baseWebView.setLayoutParams(params);
        return baseWebView;
    }

    @Override
    public void show(String url) {
        User user = UserDao.getInstance().getLatestLoginUser(0);
        // "token=" is joined straight after stitchingUrl's result, so that method decides the
        // separator before it; the user comes from getLatestLoginUser(0).
        String real_url = UrlUtil.stitchingUrl(url) + "token=" + user.getAccessToken();
        mBaseWebView.loadUrl(real_url);
    }
}
