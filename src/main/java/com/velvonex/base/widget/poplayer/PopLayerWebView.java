/*
 * Web view that renders a pop-up page inside its dialog. While loading, it hides itself and shows
 * the global loading dialog. It reveals itself either one second after loading closes or at once
 * when the page script reports a resize through PopLayerJsImpl. After each page load it tells the
 * page which height to use, chosen from the extension entity, and that entity's form also decides
 * transparency and rounded corners.
 */
package com.velvonex.base.widget.poplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.utils.UiUtils;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.BaseWebViewClient;
import com.velvonex.base.webview.entity.WebExtendEntity;
import com.tencent.smtt.sdk.WebView;

public class PopLayerWebView extends BaseWebView implements PopLayerJsImpl.OnResizeCallBack {
    public PopLayerWebView(Context context) {
        super(context);
    }

    private void realCloseLoading() {
        setVisibility(VISIBLE);
        LoadingDialog.dismissLoadingDialog();
    }

    private void setRoundRect(boolean isRoundRect) {
        if (isRoundRect) {
            UiUtils.setRoundRect(this);
        }
    }

    private void setTransparentByWeb(boolean isTransparent) {
        if (isTransparent) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void closeLoading() {
        // Reveals the view after one second. An earlier onResize reveals it sooner, and this call
        // then repeats the reveal.
        ThreadPoolUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                realCloseLoading();
            }
        }, 1000);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // In landscape the top, left and right insets are set to zero, so only the bottom inset is
        // applied.
        if (mContext != null && CommonUtils.isScreenOrientationLandscape(mContext)) {
            insets.top = 0;
            insets.left = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return new BaseWebViewClient(context, PopLayerWebView.this) {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Full page sends -1 and takes precedence over the form. The factory marks form 2
                // as full page, so form 2 gives -1; forms 1, 3 and 4 give 250 unless the url asks
                // for full page; a form of 0 or below measures the body height.
                if (webExtendEntity != null && webExtendEntity.isFullPage()) {
                    // 全屏弹窗
                    webView.loadUrl("javascript:unionMessage.resize(-1)");
                } else if (webExtendEntity != null && webExtendEntity.getPopLayerForm() > 0) {
                    // 写固定高度
                    webView.loadUrl("javascript:unionMessage.resize(" + 250 + ")");
                } else {
                    webView.loadUrl("javascript:unionMessage.resize(document.body.clientHeight)");
                }
            }
        };
    }

    @Override
    protected BaseJsImpl getJsImpl() {
        PopLayerJsImpl jsImpl = new PopLayerJsImpl(mContext, this);
        jsImpl.setOnResizeCallBack(this);
        return jsImpl;
    }

    @Override
    protected void initLoading() {// do nothing
    }

    @Override
    public void onResize() {
        realCloseLoading();
    }

    @Override
    public void setWebExtendEntity(WebExtendEntity entity) {
        super.setWebExtendEntity(entity);
        if (entity == null) {
            return;
        }
        int popLayerForm = entity.getPopLayerForm();
        // Forms 2 to 4 get a transparent background and any other form gets rounded corners: form
        // 3 is transparent with square corners, form 1 is rounded. Neither setting is undone for a
        // later entity.
        setTransparentByWeb(popLayerForm > 1 && popLayerForm < 5);
        setRoundRect(popLayerForm < 2 || popLayerForm > 4);
    }

    @Override
    protected void showLoading() {
        setVisibility(INVISIBLE);
        LoadingDialog.showLoadingDialog(mContext);
    }
}
