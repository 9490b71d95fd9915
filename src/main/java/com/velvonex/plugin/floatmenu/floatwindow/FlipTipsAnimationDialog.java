package com.velvonex.plugin.floatmenu.floatwindow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.sdk.mkt.R;

/**
 * 翻转手机隐藏悬浮窗的动画提示弹窗，可勾选“不再提示”
 */
public class FlipTipsAnimationDialog extends Dialog implements View.OnClickListener {

    public interface OnClickListener {

        void onPositiveClick();
    }

    private CheckBox mCbIsShow;
    private ImageView mIvAnim;
    private OnClickListener mOnClickListener;

    public FlipTipsAnimationDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xingchen_float_animation_view);
        setCanceledOnTouchOutside(false);

        mIvAnim = (ImageView) findViewById(R.id.iv_anim);
        mCbIsShow = (CheckBox) findViewById(R.id.cb_is_show);
        Button negative = (Button) findViewById(R.id.btn_negative);
        Button positive = (Button) findViewById(R.id.btn_positive);
        negative.setOnClickListener(this);
        positive.setOnClickListener(this);

        Drawable drawable = mIvAnim.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            // 勾选了“不再提示”，以后翻转手机直接隐藏悬浮窗
            if (mCbIsShow.isChecked()) {
                SharedPreferencesHelper.save("NO_SHOW_FLIP_TIPS", true);
            }
            if (mOnClickListener != null) {
                mOnClickListener.onPositiveClick();
            }
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        if (mIvAnim != null && mIvAnim.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mIvAnim.getDrawable()).stop();
        }
        super.dismiss();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
