/*
 * BaseWebView built through a Builder that can carry a custom JS bridge, a custom web-view client
 * and a flag asking for a client that never overrides URL loading. The builder's values are copied
 * into fields after the superclass constructor has run, and the overridden getCustomWebViewClient
 * and getJsImpl fall back to BaseWebView's defaults whenever their field is null.
 */
package com.velvonex.base.webview;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

public class StructureWebView extends BaseWebView {

    private BaseWebViewClient baseWebViewClient;
    private final BaseJsImpl baseJs;
    private final boolean isSpecial;

    public StructureWebView(Builder builder) {
        super(builder.context);
        baseJs = builder.baseJs;
        baseWebViewClient = builder.baseWebViewClient;
        isSpecial = builder.isSpecial;
    }

    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        if (baseWebViewClient != null) {
            // With the special flag set, the supplied client is replaced by a new one bound to
            // this view whose shouldOverrideUrlLoading returns false, so the WebView itself loads
            // every navigation.
            if (isSpecial) {
                baseWebViewClient = new BaseWebViewClient(context, this) {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                        return false;
                    }
                };
            }
            return baseWebViewClient;
        }
        return super.getCustomWebViewClient(context);
    }

    @Override
    protected BaseJsImpl getJsImpl() {
        if (baseJs != null) {
            // The bridge object is rebound to this view before it is returned, so it talks to the
            // view that registered it.
            baseJs.setWebView(this);
            return baseJs;
        }
        return super.getJsImpl();
    }

    /**
     * Each setter returns the builder for chaining; only the context is required, and build passes
     * the builder itself to the constructor.
     */
    public static class Builder {

        private final Context context;
        private BaseJsImpl baseJs;
        private BaseWebViewClient baseWebViewClient;
        private boolean isSpecial = false;

        public Builder(Context context) {
            this.context = context;
        }

        public StructureWebView build() {
            return new StructureWebView(this);
        }

        public Builder setBaseJs(BaseJsImpl baseJsImpl) {
            baseJs = baseJsImpl;
            return this;
        }

        public Builder setBaseWebViewClient(BaseWebViewClient baseWebViewClient) {
            this.baseWebViewClient = baseWebViewClient;
            return this;
        }

        public Builder setSpecialWebViewClient() {
            isSpecial = true;
            return this;
        }
    }
}
