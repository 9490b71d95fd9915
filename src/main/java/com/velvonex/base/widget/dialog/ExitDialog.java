/*
 * Exit-confirmation dialog with a positive button that keeps playing and a negative button that
 * exits. It can optionally show a web page above the buttons. The web variant is used only when
 * updateExitContent(true) is called before the dialog is created and the constructor received a
 * non-empty URL. It hosts a PopLayerWebView registered as the JS interface, so the page can close
 * the dialog, and BaseDialog.dismiss destroys it. With no listener set, the exit button ends the
 * process.
 */
package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.widget.poplayer.PopLayerWebView;

public class ExitDialog extends BaseDialog {

    private RelativeLayout mRlContent;
    private FrameLayout mFlWeb;
    private Button mBtnNegative;
    private Button mBtnPositive;
    private TextView mTvTitle;
    /**
     * Read only in initView, so it must be set through updateExitContent before the first show().
     */
    private boolean isShowWebContent = false;
    private final String mPopLayerUrl;
    private OnClickListener mOnClickListener;

    public ExitDialog(Context context, String url) {
        super(context, ResourceUtils.getStyleId("jh_base_dialog_style"));
        mPopLayerUrl = url;
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId("jh_common_exit_dialog");
    }

    @Override
    public void initListener() {
        //继续游戏
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            // Both branches dismiss; the listener, if present, is notified afterwards.
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    dismiss();
                    mOnClickListener.onPositiveClick();
                } else {
                    dismiss();
                }
            }
        });

        //退出游戏
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exit event is recorded on every exit click, before either the listener or
                // the process exit.
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.exitResult(3));
                if (mOnClickListener != null) {
                    dismiss();
                    mOnClickListener.onNegativeClick();
                } else {
                    dismiss();
                    // With no listener, the whole process terminates right after the dialog is
                    // dismissed.
                    System.exit(0);
                }
            }
        });
    }

    @Override
    public void initVariable() {
        mRlContent = findViewById(ResourceUtils.getId("rl_content"));
        mBtnNegative = findViewById(ResourceUtils.getId("btn_negative"));
        mBtnPositive = findViewById(ResourceUtils.getId("btn_positive"));
        mTvTitle = findViewById(ResourceUtils.getId("tv_title"));
        mFlWeb = findViewById(ResourceUtils.getId("fl_web"));
    }

    @Override
    public void initView() {
        super.initView();
        // The web variant needs both the flag and a non-empty URL; otherwise the plain
        // title-and-buttons layout is used.
        if (isShowWebContent && !TextUtils.isEmpty(mPopLayerUrl)) {
            mFlWeb.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.GONE);
            mRlContent.setVisibility(View.INVISIBLE);
            mWebView = new PopLayerWebView(mContext);
            // webExtendEntity is whatever was set before creation, possibly null.
            mWebView.setWebExtendEntity(webExtendEntity);
            // Registering this dialog lets the page call onWindowClose, which dismisses and
            // destroys the web view.
            mWebView.addJsInterface(this);
            mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mFlWeb.addView(mWebView);
            mWebView.loadUrl(mPopLayerUrl);

            if (getWindow() != null) {
                // Overrides BaseDialog's full-height layout: 280dp tall with web content, 130dp in
                // the plain branch below.
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(280f));
                mRlContent.setVisibility(View.VISIBLE);
            }
        } else {
            mFlWeb.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.VISIBLE);
            if (getWindow() != null) {
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(130f));
            }
        }
    }

    public ExitDialog setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

    /**
     * Takes effect only if called before the dialog is first created, since initView reads it
     * once.
     */
    public void updateExitContent(boolean isShowWebContent) {
        this.isShowWebContent = isShowWebContent;
    }

    public interface OnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
