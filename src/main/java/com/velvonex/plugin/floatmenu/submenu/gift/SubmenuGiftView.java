/*
 * Shows a web page under a title bar that has a back icon and a "my gift" link. On each finished
 * load, the bar swaps between the link (on the page given to show) and the back icon (on any other
 * page). The page title replaces the bar text, falling back to the title set with setTitle.
 * initView must run before show, because loading goes through the inherited mBaseWebView.
 */
package com.velvonex.plugin.floatmenu.submenu.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.utils.UrlUtil;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;
import com.velvonex.sdk.mkt.R;

public class SubmenuGiftView extends SubmenuContentView {

    private GiftWebView giftWebView;
    /**
     * Raw URL from the last show call; later loads are matched against it by substring.
     */
    private String mainUrl;
    /**
     * Target of the gift link. Taps do nothing while it is empty or null.
     */
    private String myGiftUrl;
    private String mTitle;

    private LinearLayout contentView;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvGift;

    public SubmenuGiftView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public void initView() {
        contentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xingchen_float_title_layout, null, false);
        mTvTitle = contentView.findViewById(R.id.xingchen_tv_title);
        mIvBack = contentView.findViewById(R.id.xingchen_iv_back);
        mTvGift = contentView.findViewById(R.id.xingchen_tv_mygift);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        giftWebView = new GiftWebView(mContext);
        // The listener must be attached before any load, otherwise the first page's title and bar
        // state are never applied.
        giftWebView.setOnLoadCallBack(new GiftWebView.OnLoadCallBack() {
            @Override
            public void onTitle(String title) {
                // An empty page title falls back to mTitle, so setTitle should be called before
                // the page loads.
                mTvTitle.setText(TextUtils.isEmpty(title) ? mTitle : title);
            }

            @Override
            public void onLoad(String loadUrlStr) {
                updateViewByUrl(loadUrlStr);
            }
        });
        giftWebView.addJsInterface();
        giftWebView.setLayoutParams(layoutParams);
        contentView.addView(giftWebView);
        setWebView(giftWebView);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only steps back through the web view's own history. On the first page the tap
                // does nothing.
                if (mBaseWebView != null && mBaseWebView.canGoBack()) {
                    mBaseWebView.goBack();
                }
            }
        });
        mTvGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(myGiftUrl)) {
                    loadUrlByManual(myGiftUrl);
                }
            }
        });
    }

    public void setMyGiftUrl(String myGiftUrl) {
        this.myGiftUrl = myGiftUrl;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public void show(String url) {
        this.mainUrl = url;
        loadUrlByManual(url);
    }

    private void loadUrlByManual(String url) {
        // The URL is passed through UrlUtil.splitInfo before loading. mainUrl keeps the
        // unprocessed value that updateViewByUrl later compares against.
        mBaseWebView.loadUrl(UrlUtil.splitInfo(url));
    }

    /**
     * 主页面显示"我的礼包"入口，其他页面显示返回按钮
     */
    private void updateViewByUrl(String loadUrlStr) {
        try {
            // Uses a substring test. With mainUrl "abc", a finished URL "abc?p=2" counts as the
            // main page and shows the gift link. If either value is null, contains throws, the
            // catch logs it, and the back icon is shown.
            if (loadUrlStr.contains(mainUrl)) {
                mIvBack.setVisibility(View.GONE);
                mTvGift.setVisibility(View.VISIBLE);
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        mIvBack.setVisibility(View.VISIBLE);
        mTvGift.setVisibility(View.GONE);
    }
}
