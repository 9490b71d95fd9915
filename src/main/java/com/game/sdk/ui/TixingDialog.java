/*
 * Shows a configurable reminder with a real-name button and a continue button, laid over a window
 * with transparent system bars. The constructor sets up the window, finds all views and gives the
 * real-name button a default listener that opens RealNameWebActivity with the given URL, is_skip
 * and flag. The continue button has no listener until the caller attaches one with
 * setBtnContinueClickListener or setBtnContinueClickCloseListener. The setters for text,
 * visibility and listeners let the caller adapt the dialog after construction, and each relies on
 * views that init has already looked up.
 */
package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.floatwindow.RealNameWebActivity;
import com.game.sdk.util.Util;

public class TixingDialog extends Dialog {
    private TextView text, tvTitle;
    private Button btnRealName, btnContinue;
    private Context mContext;
    private String realNameUrl;
    private String is_skip;
    private String flag;
    private View view_hint_flag;

    public TixingDialog(Context context, String flag, String is_skip, String realNameUrl, int theme) {
        super(context, theme);
        this.mContext = context;
        this.flag = flag;
        this.is_skip = is_skip;
        this.realNameUrl = realNameUrl;
        init(context);
    }

    private void init(Context context) {
        int layout_id = context.getResources().getIdentifier("dialog_wenxin_tixing", "layout",
                context.getPackageName());



        // On API 19 and 20 the translucent status flag stays in effect; on 21 and above the next
        // block clears it and uses transparent bar colors instead.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //android版本大于等于5.0系统
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //  布局延伸到系统状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色和导航栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }


        setContentView(layout_id);
        // Neither an outside touch nor back closes the dialog, so a visible button with a listener
        // is the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        text = findViewById(getContext().getResources().getIdentifier("tv_dialog_wenxin_tixing_text", "id",
                getContext().getPackageName()));
        tvTitle = findViewById(getContext().getResources().getIdentifier("tv_dialog_wenxin_tixing_title", "id",
                getContext().getPackageName()));
        view_hint_flag = findViewById(getContext().getResources().getIdentifier("view_hint_flag", "id",
                getContext().getPackageName()));
        btnRealName = findViewById(getContext().getResources().getIdentifier("btn_real_name", "id",
                getContext().getPackageName()));
        btnContinue = findViewById(getContext().getResources().getIdentifier("btn_continue", "id",
                getContext().getPackageName()));
        if (Util.isSwChannel()) {
            btnRealName.setTextColor(Color.parseColor(TTWAppService.swTextColor));
        } else {
            btnRealName.setTextColor(Color.parseColor(TTWAppService.bzColor));
        }

        btnRealName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                web("实名认证", realNameUrl);

                // flag must be non-null. Any flag containing "4", such as "4" or "14", keeps the
                // dialog open after the web page starts; every other flag dismisses it.
                if (!flag.contains("4")) {
                    dismiss();
                }
            }
        });
    }


    /**
     * Unlike the real-name prompt, this passes its own url argument. FLAG_ACTIVITY_NEW_TASK allows
     * the start from a context that is not an Activity.
     */
    public void web(String name, String url) {
        Intent intent_view = new Intent(mContext, RealNameWebActivity.class);
        intent_view.putExtra("url", url);
        intent_view.putExtra("title", name);//web标题
        intent_view.putExtra("is_skip", is_skip);
        intent_view.putExtra("flag", flag);

        intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent_view);
    }

    /**
     * This overload takes a String, so string arguments set the layout's title view rather than
     * the window title set by Dialog.setTitle(CharSequence).
     */
    public void setTitle(String name) {
        tvTitle.setText(name);
    }

    public void setTextStr(String message) {
        text.setText(message);
    }

    public void setBtnRealNameText(String message) {
        btnRealName.setText(message);
    }

    public void setBtnContinueText(String message) {
        btnContinue.setText(message);
    }

    public void setBtnRealNameVisible() {
        btnRealName.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides the hint marker view; setBtnRealNameVisible does not bring that marker back.
     */
    public void setBtnRealNameGone() {
        btnRealName.setVisibility(View.GONE);
        view_hint_flag.setVisibility(View.GONE);
    }

    public void setBtnContinueVisible() {
        btnContinue.setVisibility(View.VISIBLE);
    }

    public void setBtnContinueGone() {
        btnContinue.setVisibility(View.GONE);
    }

    /**
     * Replaces the default web-opening listener, so the caller takes over both navigation and
     * dismissal.
     */
    public void setBtnRealNameClickListener(View.OnClickListener clickListener) {
        btnRealName.setOnClickListener(clickListener);
    }

    public void setBtnContinueClickListener(View.OnClickListener clickListener) {
        btnContinue.setOnClickListener(clickListener);
    }

    /**
     * Turns continue into a plain close button, replacing any listener set earlier.
     */
    public void setBtnContinueClickCloseListener() {
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
