package com.velvonex.plugin.floatmenu.submenu.account.delete;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.sdk.mkt.R;

/**
 * 删除账号dialog
 **/
public class AccountDeleteDialog extends BaseDialog implements View.OnClickListener {

    private final int notchScreenHeight = NotchScreenUtil.getNotchScreenHeight(mContext);
    private OrientationEventListener orientationEventListener;
    private RelativeLayout rlRootView, rlTitle;
    private TextView mTvBack;
    private String url;//网址

    public AccountDeleteDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
        setOrientationEventListener();
    }

    private void refreshView(int orientation) {
        if (rlRootView != null && mWebView != null) {
            if (orientation > 80 && orientation < 100) {//右横屏
                rlRootView.setPadding(0, 0, notchScreenHeight, 0);
            } else if (orientation > 260 && orientation < 280) {//左横屏
                rlRootView.setPadding(notchScreenHeight, 0, 0, 0);
            }
            rlRootView.removeAllViews();
            rlRootView.addView(rlTitle);
            rlRootView.addView(mWebView);
        }
    }


    private void setOrientationEventListener() {
        orientationEventListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int i) {
                if (LimitFastCallUtil.isFastCall()) {
                    return;
                }
                refreshView(i);
            }
        };
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (orientationEventListener == null) {
            return;
        }
        orientationEventListener.disable();
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_dialog_account_delete;
    }

    @Override
    public void initListener() {
        mTvBack.setOnClickListener(this);
    }

    @Override
    public void initVariable() {
        rlRootView = (RelativeLayout) findViewById(R.id.xingchen_rl_root);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mTvBack = (TextView) findViewById(R.id.xingchen_back);
    }

    @Override
    public void initView() {
        //适配异形屏
        if (!CommonUtils.isScreenOrientationLandscape(mContext)) {
            rlRootView.setPadding(0, notchScreenHeight, 0, 0);
        } else if (CommonUtils.isLeftLandscape()) {
            rlRootView.setPadding(notchScreenHeight, 0, 0, 0);
        } else if (CommonUtils.isRightLandscape()) {
            rlRootView.setPadding(0, 0, notchScreenHeight, 0);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = DensityUtil.dip2px(41.0F);
        mWebView = new StructureWebView.Builder(mContext)
                .setBaseJs(new AccountDeleteJsImpl(mContext))
                .build();
        mWebView.addJsInterface(this);
        mWebView.setLayoutParams(params);
        rlRootView.addView(mWebView);
        mWebView.loadUrl(this.url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.xingchen_back) {
            dismiss();
        }
    }
}
