/*
 * A WebView with JavaScript, DOM storage and wide viewport turned on, a hidden full-size loading
 * overlay, and a long press that pastes clipboard text into the page. It serves as the
 * ILoadingView of its own BaseAndroidWebViewClient. Calling loadUrl with an http or https address
 * calls onLoadStart, which calls onLoad to show the overlay. The client's onPageFinished then
 * calls onClose to hide it. A BaseJsImpl set through setJsImpl is exposed to page scripts by
 * addJsInterface, under the name unionMessage unless another name is given. onDestroy tears the
 * view down and must be the last call made on it.
 */
package com.velvonex.base.webview.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.velvonex.base.utils.Log;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebLoadingView;
import com.velvonex.base.webview.IJsWindow;
import com.velvonex.base.webview.ILoadingView;

import org.json.JSONObject;

public class BaseAndroidWebView extends WebView implements ILoadingView , View.OnLongClickListener {
    protected Context mContext;
    private BaseWebLoadingView baseWebLoadingView;
    private BaseAndroidWebViewClient mBaseWebViewClient;
    private BaseJsImpl mJsImpl;

    /**
     * The base WebView gets the application context, while mContext keeps the caller's context for
     * the overlay, the client, the clipboard lookup and the debuggable-flag check.
     */
    public BaseAndroidWebView(Context context) {
        super(context.getApplicationContext());
        this.mContext = context;
        initWebView();
    }

    /**
     * The overlay is added as a child view before the settings and the client are set up.
     */
    private void initWebView() {
        initLoading();
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setDefaultWebSettings();
    }

    private void setDefaultWebSettings() {
        // The client receives this view as its ILoadingView, so page start, page finish and load
        // start come back here as onShow, onClose and onLoad.
        mBaseWebViewClient = new BaseAndroidWebViewClient(mContext, this);
        //长按时粘贴剪贴板内容
        setLongClickable(true);
        setOnLongClickListener(this);

        WebSettings webSetting = getSettings();
        //设置支持javascript脚本
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 使网页元素适合手机屏幕，某些页面的元素过大会需要设置H5Port适配
        webSetting.setUseWideViewPort(true);
        // 使页面自适应屏幕边框
        webSetting.setLoadWithOverviewMode(true);
        // 防止文字大小跟随系统文字大小
        webSetting.setTextZoom(100);
        //设置不获取焦点
        webSetting.setNeedInitialFocus(false);
        setFocusable(false);
        webSetting.setDomStorageEnabled(true);
        // Remote debugging of page content is switched on only when the app is built debuggable,
        // and it is a process-wide static setting rather than a per-view one.
        if ((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)
                != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        setWebViewClient(mBaseWebViewClient);
    }


    /**
     * Registers under the default name, because the two-argument overload maps an empty name to
     * unionMessage.
     */
    public void addJavascriptInterface(Object object) {
        addJavascriptInterface(object, "");
    }

    /**
     * A null name is treated the same as an empty one, since TextUtils.isEmpty returns true for
     * both.
     */
    @Override
    public void addJavascriptInterface(Object object, String name) {
        //默认命名空间为 unionMessage
        super.addJavascriptInterface(object, TextUtils.isEmpty(name)? "unionMessage" : name);
    }

    public void addJsInterface(){
        addJsInterface(null);
    }

    /**
     * setJsImpl must be called first, because mJsImpl is assigned only there and is dereferenced
     * here. The window may be null, as in the no-argument overload, and it is handed to the
     * implementation before that implementation is registered.
     */
    public void addJsInterface(IJsWindow iJsWindow) {
        mJsImpl.setJsWindow(iJsWindow);
        addJavascriptInterface(mJsImpl);
    }

    protected void closeLoading(){
        if(baseWebLoadingView != null){
            baseWebLoadingView.close();
        }
    }

    protected void initLoading(){
        baseWebLoadingView = new BaseWebLoadingView(mContext);
        // The overlay fills the whole WebView and stays GONE until onLoad calls showLoading.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        baseWebLoadingView.setLayoutParams(params);
        baseWebLoadingView.setVisibility(GONE);
        addView(baseWebLoadingView);
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are logged and dropped without reaching the WebView.
        if (TextUtils.isEmpty(url)) {
            Log.e(getClass().getSimpleName() + " loadUrl error, url can not be null");
            return;
        }
        Log.s(getClass().getSimpleName() + " loadUrl, url is " + url);
        if (url.startsWith("http") && mBaseWebViewClient != null) {
            mBaseWebViewClient.onLoadStart();
        }
        super.loadUrl(url);
    }

    @Override
    public void onClose() {
        Log.d("loadView onClose by " + this.getClass().getSimpleName());
        closeLoading();
    }

    public void onDestroy() {
        try {
            // Blanking the page and detaching both clients first stops further page callbacks into
            // this view and its overlay while it is torn down.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            setWebViewClient(null);
            setWebChromeClient(null);
            clearHistory();
            // The view is removed from its parent before destroy, and the cast assumes that parent
            // is a ViewGroup.
            ViewParent parent = getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
            stopLoading();
            removeAllViews();
            destroy();
        } catch (Exception e) {
            Log.e("onDestroy webView error " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onLoad() {
        Log.d("loadView onLoad by " + this.getClass().getSimpleName());
        showLoading();
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the first clip item is used, and only when it has text; an empty or non-text clip
        // does nothing.
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            CharSequence clipText = clipData.getItemAt(0).getText();
            if (clipText != null) {
                String text = clipText.toString() ;
                Log.d("onLongClick text is " + text);
                // 以转义后的字符串字面量传入，避免剪贴板内容被当作脚本执行
                evaluateJavascript("document.execCommand('insertText', false, " + JSONObject.quote(text) +")", null);
            }
        }

        // Returning false leaves the long click unconsumed, so it is not marked as handled after
        // the paste.
        return false;
    }

    @Override
    public void onShow() {
        // Called from the client's onPageStarted; it only logs and leaves the overlay as it is.
        Log.d("loadView onShow by " + this.getClass().getSimpleName());
    }

    public void setJsImpl(BaseJsImpl jsImpl) {
        this.mJsImpl = jsImpl;
    }

    protected void showLoading() {
        if(baseWebLoadingView != null){
            baseWebLoadingView.show();
        }
    }
}
