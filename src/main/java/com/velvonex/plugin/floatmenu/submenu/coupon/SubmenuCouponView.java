/*
 * Builds the coupon submenu page, which switches between a coupon web view and a
 * coupon-description web view inside one RelativeLayout, and can pop up a coupon dialog when the
 * submenu is shown. initView inflates the layout and opens on the coupon page. The description
 * label and the back icon then toggle between the two pages, and each toggle passes the visible
 * page to the base class through setWebView. show asks the shared submenu view model whether the
 * dialog was already shown and, if not, builds the dialog from the view model's coupon data.
 */
package com.velvonex.plugin.floatmenu.submenu.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmenuCouponView extends SubmenuContentView {

    private View contentView;
    private RelativeLayout rlRootView;
    /**
     * Built on first use and then reused, so its JS bridge is added only once; showing the
     * description page detaches it rather than discarding it.
     */
    private StructureWebView couponWebView;

    private TextView mTvCouponDesc;
    private ImageView mIvBack;
    private ImageView mIvCouponDesc;
    /**
     * Created on the first visit to the description page; the description URL is loaded into it
     * again on every visit.
     */
    private BaseWebView descWebView;
    /**
     * Kept so that a call made while the dialog is still showing returns early instead of opening
     * a second dialog.
     */
    private CouponDialog dialog;

    public SubmenuCouponView(Context context) {
        super(context);
    }

    /**
     * 显示优惠券弹窗页面
     */
    private void showCouponDialog() {
        Log.d("show coupon dialog view by submenu");
        if (mSubmenuViewModel.getCouponData() == null) {
            return;
        }

        // A missing or empty "list" array skips the dialog entirely. Each entry is cast to
        // JSONObject, so an element that is not an object throws ClassCastException.
        JSONArray couponList = mSubmenuViewModel.getCouponData().optJSONArray("list");
        if (couponList != null && couponList.length() > 0) {
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < couponList.length(); i++) {
                list.add((JSONObject) couponList.opt(i));
            }

            if (dialog != null && dialog.isShowing()) {
                return;
            }

            dialog = new CouponDialog(mContext);
            // Confirming in the dialog reloads the base class's mBaseWebView when one is set.
            dialog.setOnClickListener(new CouponDialog.OnClickListener() {
                @Override
                public void onConfirmClick() {
                    if (mBaseWebView != null) {
                        mBaseWebView.reload();
                    }
                }
            });

            // The view model is marked before the dialog appears. show checks isShowCouponDialog,
            // so later show calls skip the dialog while the model reports it as shown.
            mSubmenuViewModel.setShowCouponDialogState();
            dialog.show();
            // Data is set after show(), and the dialog receives the entries in array order.
            dialog.setData(list);
        }
    }

    /**
     * 显示优惠券页面
     */
    private void showCouponView() {
        Log.d("show coupon view by submenu");
        mIvBack.setVisibility(View.GONE);
        mTvCouponDesc.setVisibility(View.VISIBLE);
        mIvCouponDesc.setVisibility(View.VISIBLE);

        // The coupon page fills the root with a 41dp top offset only; unlike the description page,
        // it has no side or bottom margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = DensityUtil.dip2px(41f);
        if (couponWebView == null) {
            couponWebView = new StructureWebView.Builder(mContext)
                    .setBaseJs(new CouponJsImpl(mContext))
                    .build();
            couponWebView.addJsInterface();
        }
        couponWebView.setLayoutParams(params);
        // Removing the description page first leaves only one page in the root. addView throws
        // IllegalStateException if the view already has a parent. That holds here because
        // couponWebView is either new from initView or was detached by showDescView, since the
        // back icon is visible only while the description page is showing.
        rlRootView.removeView(descWebView);
        rlRootView.addView(couponWebView);
        // Hands the coupon page to the base class as its web view, as showDescView does for the
        // description page.
        setWebView(couponWebView);
    }

    /**
     * 显示优惠券说明页面
     */
    private void showDescView() {
        Log.d("show coupon desc view by submenu");
        mIvBack.setVisibility(View.VISIBLE);
        mTvCouponDesc.setVisibility(View.GONE);
        mIvCouponDesc.setVisibility(View.GONE);

        if (descWebView == null) {
            descWebView = new BaseWebView(mContext);
            descWebView.addJsInterface();
        }
        // The 53dp top, 20dp bottom and 15dp side margins inset the description page more than the
        // coupon page.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = DensityUtil.dip2px(53f);
        params.bottomMargin = DensityUtil.dip2px(20f);
        params.leftMargin = DensityUtil.dip2px(15f);
        params.rightMargin = DensityUtil.dip2px(15f);
        descWebView.setLayoutParams(params);
        // Mirrors the swap in showCouponView; the detached coupon page keeps its state for when
        // the back icon is tapped.
        rlRootView.removeView(couponWebView);
        rlRootView.addView(descWebView);

        // The URL comes from the cached ConfigInfo.UrlInfo and is reloaded on every visit to this
        // page.
        descWebView.loadUrl(SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getCouponDescUrl());
        setWebView(descWebView);
    }

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public void initView() {
        // Must run before getView, which returns null until then; every view lookup and the
        // opening coupon page depend on this inflated tree.
        contentView = View.inflate(mContext, R.layout.xingchen_float_coupon_view, null);
        rlRootView = contentView.findViewById(R.id.rl_root);
        mTvCouponDesc = contentView.findViewById(R.id.tv_coupon_desc);
        mIvBack = contentView.findViewById(R.id.xingchen_back);
        mIvCouponDesc = contentView.findViewById(R.id.iv_coupon_desc);

        // Opens on the coupon page, which also sets the starting visibility of the back icon and
        // the description controls.
        showCouponView();

        mTvCouponDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDescView();
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponView();
            }
        });
    }

    @Override
    public void show(String message) {
        // The base show runs first. The dialog is then tried only when a view model is present and
        // it reports the dialog as not yet shown.
        super.show(message);
        if (this.mSubmenuViewModel != null && !this.mSubmenuViewModel.isShowCouponDialog()) {
            showCouponDialog();
        }
    }
}
