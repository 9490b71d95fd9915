/*
 * Configures a WebView with JavaScript, DOM storage and a wide viewport, and overlays a full-size
 * loading view that follows page loads. For http(s) URLs, loadUrl starts the loading view through
 * the web-view client; when the page finishes, the client calls onClose, which hides it and copies
 * the page title into an optional TextView. Subclasses change behaviour by overriding the factory
 * methods for the web-view client, chrome client and JS bridge object. onDestroy tears the view
 * down and is meant as the last call on it.
 */
package com.velvonex.base.webview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvonex.base.utils.Log;
import com.velvonex.base.webview.entity.WebExtendEntity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class BaseWebView extends WebView implements ILoadingView, View.OnLongClickListener {
    /**
     * Kept apart from the application context given to the superclass; the clipboard, the loading
     * view, the debuggable check and the factory methods all use it.
     */
    protected Context mContext;
    private BaseWebLoadingView baseWebLoadingView;
    private BaseWebViewClient mBaseWebViewClient;
    private TextView mTitleTv;
    protected WebExtendEntity webExtendEntity;

    public BaseWebView(Context context) {
        // The underlying view gets the application context, while mContext keeps the caller's
        // context for everything built afterwards.
        super(context.getApplicationContext());
        mContext = context;
        // mContext must be assigned before this call, since initLoading and the factory methods
        // read it.
        initWebView();
    }

    private void initWebView() {
        initLoading();
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setDefaultWebSettings();
    }

    private void setDefaultWebSettings() {
        setLongClickable(true);
        // Long presses go to onLongClick, which pastes clipboard text into the page.
        setOnLongClickListener(this);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Pins text scaling at 100 percent, so the system font size setting does not resize page
        // text.
        webSettings.setTextZoom(100);
        webSettings.setNeedInitialFocus(false);
        setFocusable(false);
        webSettings.setDomStorageEnabled(true);
        // Remote debugging of page content is turned on only when the app is marked debuggable;
        // the setting is static on android.webkit.WebView and so applies process-wide.
        if ((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        }
        // Compatibility mode lets an https page load some insecure subresources, such as images,
        // instead of blocking all of them.
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // The client is stored so loadUrl can call its onLoadStart; subclasses supply their own
        // through this overridable factory.
        mBaseWebViewClient = getCustomWebViewClient(mContext);
        setWebViewClient(mBaseWebViewClient);
        setWebChromeClient(getCustomWebChromeClient(mContext));
    }

    public void addJavascriptInterface(Object object) {
        addJavascriptInterface(object, "");
    }

    @Override
    public void addJavascriptInterface(Object obj, String security) {
        // A null or empty name, as passed by the one-argument overload, falls back to
        // unionMessage, so pages reach the object as window.unionMessage.
        if (TextUtils.isEmpty(security)) {
            security = "unionMessage";
        }
        super.addJavascriptInterface(obj, security);
    }

    public void addJsInterface() {
        addJsInterface(null);
    }

    /**
     * Builds the bridge through getJsImpl, hands it the optional window callback (null from the
     * no-argument overload) and registers it under the default name.
     */
    public void addJsInterface(IJsWindow iJsWindow) {
        BaseJsImpl mBaseJs = getJsImpl();
        mBaseJs.setJsWindow(iJsWindow);
        addJavascriptInterface(mBaseJs);
    }

    protected void closeLoading() {
        if (baseWebLoadingView != null) {
            baseWebLoadingView.close();
        }
    }

    public BaseWebChromeClient getCustomWebChromeClient(Context context) {
        return new BaseWebChromeClient(context);
    }

    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return new BaseWebViewClient(context, this);
    }

    protected BaseJsImpl getJsImpl() {
        return new BaseJsImpl(mContext, this);
    }

    public WebExtendEntity getWebExtendEntity() {
        return webExtendEntity;
    }

    /**
     * The loading view is added as a hidden child filling the WebView; onLoad shows it and onClose
     * hides it.
     */
    protected void initLoading() {
        baseWebLoadingView = new BaseWebLoadingView(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        baseWebLoadingView.setLayoutParams(lp);
        baseWebLoadingView.setVisibility(GONE);
        addView(baseWebLoadingView);
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are logged and dropped without reaching the WebView.
        if (url == null || url.isEmpty()) {
            Log.e(getClass().getSimpleName() + " loadUrl error, url can not be null");
            return;
        }
        Log.s(getClass().getSimpleName() + " loadUrl, url is " + url);
        // The prefix check matches both http and https, so only network loads show the loading
        // view; other schemes load without it.
        if (url.startsWith("http")) {
            if (mBaseWebViewClient != null) {
                mBaseWebViewClient.onLoadStart();
            }
        }
        super.loadUrl(url);
    }

    @Override
    public void onClose() {
        Log.d("loadView onClose by " + this.getClass().getSimpleName());
        closeLoading();
        // The title TextView is optional and set through setTitleTv; once loading ends it shows
        // the page's title.
        if (mTitleTv != null) {
            mTitleTv.setText(this.getTitle());
        }
    }

    public void onDestroy() {
        try {
            // Replaces the current page with an empty document, then detaches both clients so no
            // further callbacks reach them during teardown.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            setWebViewClient(null);
            setWebChromeClient(null);
            clearHistory();
            ViewParent parent = this.getParent();
            // Taking the view out of its parent before destroy keeps the destroyed WebView out of
            // the layout; the cast assumes the parent is a ViewGroup.
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
            stopLoading();
            // This also removes the loading view added in initLoading.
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
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // Pastes only when the first item of the primary clip has non-empty text; any other clip
        // does nothing.
        if (clip != null && clip.getItemCount() > 0 && !TextUtils.isEmpty(clip.getItemAt(0).getText())) {
            String clipText = clip.getItemAt(0).getText().toString();
            Log.d("onLongClick text is " + clipText);
            // Quote the clipboard text as a JS string literal so it cannot break out of the script
            evaluateJavascript("document.execCommand('insertText', false, " + JSONObject.quote(clipText) + ")", null);
        }
        // Returning false leaves the long press unconsumed, so the WebView's own long-press
        // handling still runs.
        return false;
    }

    @Override
    public void onShow() {
        Log.d("loadView onShow by " + this.getClass().getSimpleName());
    }

    public void setTitleTv(TextView titleTv) {
        this.mTitleTv = titleTv;
    }

    public void setWebExtendEntity(WebExtendEntity webExtendEntity) {
        this.webExtendEntity = webExtendEntity;
    }

    protected void showLoading() {
        if (baseWebLoadingView != null) {
            baseWebLoadingView.show();
        }
    }
}
