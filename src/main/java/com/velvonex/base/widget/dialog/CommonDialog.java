/*
 * Confirmation dialog with an optional title, a message and one or two buttons, configured by
 * chained setters before show(). The setters only store values. When the base onCreate runs,
 * initVariable looks up the views, initView copies the stored values into them, and initListener
 * wires the buttons. Values set after the dialog has been created are not applied, since nothing
 * else copies them. Each button dismisses the dialog first and then notifies the optional
 * listener.
 */
package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.base.utils.ResourceUtils;

public class CommonDialog extends BaseDialog {

    private Button mBtnNegative;
    private Button mBtnPositive;
    private TextView mTvContent;
    private TextView mTvTitle;
    /**
     * Holds styled text from the CharSequence overload; a non-empty mContent takes precedence over
     * it.
     */
    private CharSequence mContentObject;
    private String mContent;
    private String mNegativeBtnName;
    private String mPositiveBtnName;
    private String mTitle;
    private boolean mSingleButton = false;
    private OnClickListener mOnClickListener;

    public CommonDialog(Context context) {
        super(context, ResourceUtils.getStyleId("jh_base_dialog_style"));
    }

    /**
     * A null or empty label falls back to the built-in default text. In single-button mode the
     * negative button is hidden and the positive one's existing layout params are stretched to
     * full width.
     */
    private void setButtonView() {
        if (!TextUtils.isEmpty(mPositiveBtnName)) {
            mBtnPositive.setText(mPositiveBtnName);
        } else {
            mBtnPositive.setText("确定");
        }

        if (!TextUtils.isEmpty(mNegativeBtnName)) {
            mBtnNegative.setText(mNegativeBtnName);
        } else {
            mBtnNegative.setText("取消");
        }

        if (mSingleButton) {
            mBtnNegative.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mBtnPositive.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mBtnPositive.setLayoutParams(layoutParams);
        } else {
            mBtnNegative.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This no-argument helper is separate from Dialog.setContentView(int), which BaseDialog calls
     * with the layout. A non-empty String wins; otherwise any non-null CharSequence is shown, even
     * an empty one; if neither is set the message view is hidden. The scrolling movement method
     * lets long text scroll inside the TextView.
     */
    private void setContentView() {
        if (!TextUtils.isEmpty(mContent)) {
            mTvContent.setText(mContent);
            mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else if (mContentObject != null) {
            mTvContent.setText(mContentObject);
            mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            mTvContent.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty title hides the title view.
     */
    private void setTitleView() {
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId("jh_base_custom_dialog");
    }

    @Override
    public void initListener() {
        //确定
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the callback lets the listener open another dialog without
                // this one still on screen.
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onPositiveClick();
                }
            }
        });

        //取消
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onNegativeClick();
                }
            }
        });
    }

    @Override
    public void initVariable() {
        // View ids are resolved by name at runtime through ResourceUtils, so these names must
        // match the layout returned by getContentView.
        mBtnNegative = findViewById(ResourceUtils.getId("btn_negative"));
        mBtnPositive = findViewById(ResourceUtils.getId("btn_positive"));
        mTvTitle = findViewById(ResourceUtils.getId("tv_title"));
        mTvContent = findViewById(ResourceUtils.getId("tv_message"));
    }

    @Override
    public void initView() {
        setTitleView();
        setContentView();
        setButtonView();
    }

    /**
     * A Spanned or other non-String argument binds here. A String binds to the overload below.
     */
    public CommonDialog setContent(CharSequence content) {
        mContentObject = content;
        return this;
    }

    public CommonDialog setContent(String content) {
        mContent = content;
        return this;
    }

    public CommonDialog setNegativeBtnName(String negativeBtnName) {
        mNegativeBtnName = negativeBtnName;
        return this;
    }

    public CommonDialog setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

    public CommonDialog setPositiveBtnName(String positiveBtnName) {
        mPositiveBtnName = positiveBtnName;
        return this;
    }

    /**
     * 设置是否显示单个按钮，默认 false
     *
     * @param singleButton 是否显示单个按钮
     * @return CommonDialog
     */
    public CommonDialog setSingleButton(boolean singleButton) {
        mSingleButton = singleButton;
        return this;
    }

    public CommonDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * Only one of the two callbacks fires per click, and always after dismiss.
     */
    public interface OnClickListener {
        /**
         * positive 按钮点击回调
         */
        void onPositiveClick();

        /**
         * negative 按钮点击回调
         */
        void onNegativeClick();
    }
}
