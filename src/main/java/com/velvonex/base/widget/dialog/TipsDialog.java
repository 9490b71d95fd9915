/*
 * A two-button prompt dialog built on BaseDialog. setTips only stores the title, message and
 * button captions; initVariable looks the views up by resource name, initView copies the stored
 * strings into them, and initListener wires the buttons, so the lookup has to run before the other
 * two. Either button dismisses the dialog first and then, if a listener was set, reports which of
 * the two was pressed.
 */
package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.utils.ResourceUtils;

public class TipsDialog extends BaseDialog {

    private RelativeLayout mRlContent;

    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnNegative;
    private Button mBtnPositive;


    /**
     * Optional; when it is null, both buttons only dismiss the dialog.
     */
    private OnClickListener mOnClickListener;

    private String mTitle;
    private String mContentText;
    private String mCancelText;
    private String mSureText;

    public TipsDialog(Context context) {
        super(context, ResourceUtils.getStyleId("jh_base_dialog_style"));
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId("jh_common_tips_dialog");
    }

    @Override
    public void initListener() {
        // Both branches dismiss, and the listener is called after dismiss, so onPositiveClick runs
        // once the dialog is already closing.
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    dismiss();
                    mOnClickListener.onPositiveClick();
                } else {
                    dismiss();
                }
            }
        });
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    dismiss();
                    mOnClickListener.onNegativeClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void initVariable() {
        // Views are resolved by name through ResourceUtils; these references must be in place
        // before initView and initListener touch them.
        mRlContent = ((RelativeLayout) findViewById(ResourceUtils.getId("rl_content")));
        mBtnNegative = (Button) findViewById(ResourceUtils.getId("btn_negative"));
        mBtnPositive = (Button) findViewById(ResourceUtils.getId("btn_positive"));
        mTvTitle = (TextView) findViewById(ResourceUtils.getId("tv_title"));
        mTvContent = (TextView) findViewById(ResourceUtils.getId("jh_tv_content"));
    }

    @Override
    public void initView() {
        super.initView();
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContentText);
        mBtnNegative.setText(mCancelText);
        mBtnPositive.setText(mSureText);
    }

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public TipsDialog setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

    public void setTips(String title, String content, String cancelText, String sureText) {
        // A null or empty title is replaced by a fixed default title; the other three strings are
        // kept exactly as given, null included.
        title = TextUtils.isEmpty(title) ? "提示" : title;
        mTitle = title;
        mContentText = content;
        mCancelText = cancelText;
        mSureText = sureText;
    }

    public interface OnClickListener {
        /**
         * 点击确定
         */
        void onPositiveClick();

        /**
         * 点击取消
         */
        void onNegativeClick();
    }
}
