/*
 * Base for full-screen, non-cancelable dialogs that can host a web view and close themselves when
 * a page asks to close the window. onCreate fixes the order of work: window feature, content
 * layout and window flags come first, then the subclass hooks initVariable, initView and
 * initListener run in that order. Subclasses can therefore look up views in initVariable and use
 * them in the later hooks. A subclass that creates mWebView gets it destroyed on dismiss.
 */
package com.velvonex.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.IJsWindow;
import com.velvonex.base.webview.entity.WebExtendEntity;

public abstract class BaseDialog extends Dialog implements IJsWindow {

    /**
     * Kept for subclasses that build views in code and for the landscape check in onCreate.
     */
    protected Context mContext;
    /**
     * 当前弹窗内的 WebView
     */
    protected BaseWebView mWebView;

    /**
     * Stored through setWebExtendEntity for subclasses to hand to their web views; it stays null
     * unless set before the dialog is created.
     */
    protected WebExtendEntity webExtendEntity;

    protected BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * 获取当前 Dialog 的布局
     *
     * @return R.layout
     */
    public abstract int getContentView();

    /**
     * 初始化变量
     */
    public abstract void initVariable();

    /**
     * 初始化 View
     */
    public void initView() {

    }

    /**
     * 初始化事件
     */
    public void initListener() {

    }

    /**
     * 是否显示动画
     *
     * @return 是否显示
     */
    protected boolean isShowAnim() {
        // Subclasses return false to skip the window animation style.
        return true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mWebView != null) {
            // The web view is torn down only after the window is dismissed.
            mWebView.onDestroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(getContentView());
        // On API 28 and above, content is laid out behind the system bars and decor padding is
        // removed so the layout fills the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Full screen by default; a subclass may override this in initView, as ExitDialog does.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isShowAnim()) {
            getWindow().setWindowAnimations(ResourceUtils.getStyleId("jh_base_dialog_anim"));
        }
        // In landscape, the window resizes for the soft keyboard instead of being covered by it.
        if (mContext != null && CommonUtils.isScreenOrientationLandscape(mContext)) {
            getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        initVariable();
        initView();
        initListener();

        // Both outside touches and back are disabled, so the dialog closes only through code paths
        // that call dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void onWindowClose() {
        // Called from the page's close request; going through dismiss also destroys the web view.
        dismiss();
    }

    public void setWebExtendEntity(WebExtendEntity webExtendEntity) {
        this.webExtendEntity = webExtendEntity;
    }

    public void setWebView(BaseWebView webView) {
        mWebView = webView;
    }
}
