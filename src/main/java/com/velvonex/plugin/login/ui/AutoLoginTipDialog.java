/*
 * Shows a short welcome banner at the top of the screen after an automatic login. It closes itself
 * about two seconds after creation, or earlier if the switch-account link is tapped. The
 * constructor sets up the window. onCreate then binds views, fills the text, attaches the listener
 * and starts a background Timer, in that order. The same Timer is cancelled by the countdown and
 * by the switch-account tap. The dialog also keeps a login counter in shared preferences that
 * decides when an extra configured tip line is shown.
 */
package com.velvonex.plugin.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Welcome dialog for the user passed in. The switch-account action is handed to the supplied
 * listener.
 */
public class AutoLoginTipDialog extends Dialog implements View.OnClickListener {
    private final Context mContext;
    private final User mUser;
    private TextView mWelcomeContent;
    private TextView mSwitchAccount;
    private TextView mExtraTips;
    private Timer mTimer;
    private boolean isAutoLogin;

    private final OnSwitchAccountListener mOnSwitchAccountListener;

    /**
     * Window settings are applied here, before the dialog is shown: fullscreen flag, top gravity,
     * a vertical offset and a custom animation. If getWindow returns null, none of them are
     * applied.
     */
    public AutoLoginTipDialog(Context context, User user, OnSwitchAccountListener onSwitchAccountListener) {
        super(context, R.style.xingchen_dialog_auto_login_tip_style);
        mContext = context;
        mUser = user;
        mOnSwitchAccountListener = onSwitchAccountListener;

        setCanceledOnTouchOutside(false);
        setContentView(R.layout.xingchen_dialog_auto_login_tip);
        Window window = getWindow();
        if (null == window) {
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Point size = new Point();
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        window.getWindowManager().getDefaultDisplay().getSize(size);

        WindowManager.LayoutParams windowAttributes = window.getAttributes();
        // With Gravity.TOP set below, a y of 100 pushes the banner 100 pixels down from the top
        // edge.
        windowAttributes.y = 100;
        window.setAttributes(windowAttributes);
        window.setWindowAnimations(R.style.xingchen_dialog_auto_login_tip_animation_style);
        window.setGravity(Gravity.TOP);
    }

    private void initVariable() {
        mWelcomeContent = findViewById(R.id.xingchen_account_welcome);
        mSwitchAccount = findViewById(R.id.xingchen_switch_account);
        mExtraTips = findViewById(R.id.tv_extra_tips);
        // The Timer is created as a daemon, so its thread does not keep the process alive.
        mTimer = new Timer(true);
        isAutoLogin = SharedPreferencesHelper.getBoolean("IS_AUTO_LOGIN", false);
    }

    private void initView() {
        // The switch-account link is shown only when the IS_AUTO_LOGIN preference is true; it
        // defaults to false when missing.
        if (!isAutoLogin) {
            mSwitchAccount.setVisibility(View.GONE);
        }

        // Users of type 2 with a phone number are greeted with the masked form of the number.
        // Everyone else is greeted by user name.
        if (mUser.getUserType() == 2 && mUser.getPhoneNumber() != null) {
            mWelcomeContent.setText(mUser.getInsensitivePhoneNumber() + "\uff0c\u6b22\u8fce\u8fdb\u5165\u6e38\u620f");
        } else {
            mWelcomeContent.setText(mUser.getUserName() + "\uff0c\u6b22\u8fce\u8fdb\u5165\u6e38\u620f");
        }
        ConfigInfo.TipsInfo tipInfo = SharedPreferencesHelper.getObject(ConfigInfo.TipsInfo.class);

        boolean isShowLoginTip = tipInfo.isShowLoginTips();
        int loginTime = tipInfo.getLoginTimes();
        int count = SharedPreferencesHelper.getInt("LOGIN_TIMES");
        // once the tip is shown the counter starts over
        if (isShowLoginTip && count >= loginTime) {
            count = 1;
            mExtraTips.setVisibility(View.VISIBLE);
            mExtraTips.setText(tipInfo.getLoginTipsContent());
        } else {
            count = count + 1;
            mExtraTips.setVisibility(View.GONE);
        }
        SharedPreferencesHelper.save("LOGIN_TIMES", count);
    }

    private void initListener() {
        mSwitchAccount.setOnClickListener(this);
    }

    private void schedule() {
        // The first run fires immediately and then every 1000 ms. Starting from 3, the runs at 0 s
        // and 1 s count down to 1, and the run at about 2 s posts the close.
        mTimer.schedule(new TimerTask() {
            private int time = 3;

            @Override
            public void run() {
                if (time == 1) {
                    ThreadPoolUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Closing happens on the UI thread because the TimerTask runs on the
                            // Timer's own thread. Cancelling the Timer stops further countdown
                            // runs.
                            mTimer.cancel();
                            AutoLoginTipDialog.this.cancel();
                        }
                    });
                } else {
                    time--;
                }
            }
        }, 0, 1000);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.xingchen_switch_account) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLogoutResult(1));
            // The Timer is stopped and the dialog cancelled before the listener runs, so the
            // countdown cannot close anything the listener opens.
            mTimer.cancel();
            cancel();
            mOnSwitchAccountListener.onSwitchAccount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView and initListener need the views and Timer from initVariable, and schedule needs
        // the Timer, so this order must be kept.
        initVariable();
        initView();
        initListener();
        schedule();
    }

    public interface OnSwitchAccountListener {
        void onSwitchAccount();
    }
}
