/*
 * Builds the VIP explanation panel: an inflated layout with a title and a back button, and a
 * BaseTitleWebView added below them. The page's title fills the title text, with a fixed Chinese
 * label when it is empty. Each loaded URL decides whether the back button shows. show records its
 * URL as mainUrl, so the back button hides on any page whose URL contains it, and a tap on the
 * button steps back through the web view's history.
 */
package com.velvonex.plugin.floatmenu.submenu.vip;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.webview.BaseTitleWebView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;
import com.velvonex.sdk.mkt.R;

public class SubmenuVipView extends SubmenuContentView {
    private LinearLayout contentView;
    private ImageView mIvBack;
    private TextView mTvTitle;
    /**
     * Set by show and read by updateViewByUrl; it must be set before load callbacks arrive.
     */
    private String mainUrl;

    public SubmenuVipView(Context context) {
        super(context);
    }

    private void updateViewByUrl(String url){
        if(mIvBack != null && !TextUtils.isEmpty(url)){
            // Substring match, e.g. with mainUrl "/vip" a load of "/vip?tab=2" hides the button
            // and "/rules" shows it.
            mIvBack.setVisibility(url.contains(mainUrl) ? View.GONE : View.VISIBLE);
        }
    }
    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public void initView() {
        contentView = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.xingchen_float_vip_system_view, null, false);
        mTvTitle = contentView.findViewById(R.id.xingchen_tv_title);
        mIvBack = contentView.findViewById(R.id.xingchen_iv_back);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        BaseTitleWebView baseWebView = new BaseTitleWebView(mContext);
        baseWebView.setOnLoadCallBack(new BaseTitleWebView.OnLoadCallBack() {

            @Override
            public void onLoad(String url) {
                updateViewByUrl(url);
            }

            @Override
            public void onTitle(String title){
                mTvTitle.setText(TextUtils.isEmpty(title) ? "VIP体系说明" : title);
            }
        });
        baseWebView.addJsInterface();
        baseWebView.setLayoutParams(params);
        contentView.addView(baseWebView);
        // The back button's listener below reaches this view through mBaseWebView from the base
        // class.
        setWebView(baseWebView);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page there is no history, so a tap does nothing.
                if(mBaseWebView != null && mBaseWebView.canGoBack()){
                    mBaseWebView.goBack();
                }
            }
        });
    }

    @Override
    public void show(String url) {
        // Stored before super.show so that load callbacks for this URL compare against it.
        this.mainUrl = url;
        super.show(url);
    }
}
