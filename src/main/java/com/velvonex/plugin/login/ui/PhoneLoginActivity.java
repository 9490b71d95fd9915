/*
 * Drives a phone-number plus SMS-code login screen. It pre-fills the number of the latest stored
 * user found with lookup key 2, requests a code through HttpHelperUtils.sendCode and shows a
 * 60-second countdown on the request button. It then submits the number and code through
 * HttpHelperUtils.phoneLogin and hands the outcome to the inherited action.handlerResult.
 * initVariable binds every view field, so it must run before initView and initListener, which
 * dereference them. The AtomicBoolean mVerifyState is shared by getVerifyCode, the send callback
 * and the countdown, so that only one code request or countdown is active at a time.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class PhoneLoginActivity extends BaseAccountActivity implements View.OnClickListener {

    private EditText mPhoneNumber;
    private EditText mVerifyCode;
    private Button mGetVerifyCode;
    private Button mEnterGame;
    private CheckBox mProtocolCheckBox;
    private TextView mUserProtocol;
    private TextView mPrivacyProtocol;
    private TextView mAccountLogin;
    private TextView mQuickGame;
    private ImageView mBack;
    private ImageView mPhoneDelete;
    private ImageView mVerifyCodeDelete;
    private ImageView mAccountLoginImage;
    private ImageView mQuickGameImage;
    private User mCurrentUser;
    /**
     * Set by verifyState when a code request starts. It is cleared by verifyEnd either when the
     * request fails or when the countdown reaches zero, and while it is true further taps on the
     * request button do nothing.
     */
    private final AtomicBoolean mVerifyState = new AtomicBoolean(false);

    @Override
    public int getContentView() {
        // The layout choice depends only on MetaInfo.hasShowLogo; setDefaultView looks up
        // R.id.xingchen_logo only under that same condition, so the logo view is needed only in
        // the with-logo layout.
        return MetaInfo.hasShowLogo() ? R.layout.xingchen_activity_phone_login_with_logo : R.layout.xingchen_activity_phone_login_no_logo;
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mPhoneDelete.setOnClickListener(this);
        mVerifyCodeDelete.setOnClickListener(this);
        mGetVerifyCode.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        // Each clear icon tracks whether its field is empty; INVISIBLE rather than GONE keeps the
        // icon's space, so the field does not shift when the icon toggles.
        mPhoneNumber.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPhoneDelete.setVisibility(mPhoneNumber.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mVerifyCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mVerifyCodeDelete.setVisibility(mVerifyCode.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.xingchen_back);
        mPhoneNumber = findViewById(R.id.xingchen_edit_phone);
        mVerifyCode = findViewById(R.id.xingchen_edit_verify_code);
        mPhoneDelete = findViewById(R.id.xingchen_phone_delete);
        mVerifyCodeDelete = findViewById(R.id.xingchen_verify_code_delete);
        mGetVerifyCode = findViewById(R.id.xingchen_get_verify_code);
        mProtocolCheckBox = findViewById(R.id.xingchen_protocol_checkbox);
        mUserProtocol = findViewById(R.id.xingchen_user_protocol);
        mPrivacyProtocol = findViewById(R.id.xingchen_privacy_protocol);
        mEnterGame = findViewById(R.id.xingchen_enter_game);
        mAccountLoginImage = findViewById(R.id.xingchen_account_game_image);
        mAccountLogin = findViewById(R.id.xingchen_account_login);
        mQuickGame = findViewById(R.id.xingchen_quick_game);
        mQuickGameImage = findViewById(R.id.xingchen_quick_game_image);
        // Snapshot of the latest stored user for lookup key 2; it is null when none exists, and
        // setDefaultPhoneNumber then leaves the field empty.
        mCurrentUser = UserDao.getInstance().getLatestLoginUser(2);
    }

    @Override
    public void initView() {
        // hideQuickGameUI must run after setDefaultView, because it may need to hide the
        // quick-game entry that setDefaultView has just made visible for register way 1.
        isShowBackUI();
        setDefaultView();
        hideQuickGameUI();
        setDefaultPhoneNumber();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. The protocol, quick-game, account and back
        // branches record a tracking event before performing their action.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.xingchen_enter_game) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginButton(12));
            enterGame();
        } else if (id == R.id.xingchen_phone_delete) {
            phoneDelete();
        } else if (id == R.id.xingchen_verify_code_delete) {
            verifyCodeDelete();
        } else if (id == R.id.xingchen_get_verify_code) {
            getVerifyCode();
        } else if (id == R.id.xingchen_account_login) {
            loginWayEvent(3, 1);
            jumpToAccountLoginActivity();
        } else if (id == R.id.xingchen_user_protocol) {
            // UrlInfo is read from SharedPreferencesHelper twice per click: once for the tracking
            // event and once for the URL to open.
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginProtocol(3, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRegisterUrl()));
            openProtocol(ProtocolActivity.USER_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRegisterUrl());
        } else if (id == R.id.xingchen_privacy_protocol) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginProtocol(4, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPrivacyUrl()));
            openProtocol(ProtocolActivity.PRIVACY_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPrivacyUrl());
        } else if (id == R.id.xingchen_quick_game) {
            loginWayEvent(3, 3);
            quickGame();
        } else if (id == R.id.xingchen_back) {
            loginWayEvent(3, 6);
            backToOneKeyLogin();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void setDefaultView() {
        if (MetaInfo.hasShowLogo() && MetaInfo.isBaiYou()) {
            ImageView logo = findViewById(R.id.xingchen_logo);
            logo.setImageResource(R.drawable.xingchen_baiyou_logo);
        }
        // Register way 1 shows both the account-login and quick-game entries, and way 3 shows only
        // account login. Any other value leaves the layout's default visibility unchanged.
        if (getRegisterWay() == 1) {
            mAccountLogin.setVisibility(View.VISIBLE);
            mAccountLoginImage.setVisibility(View.VISIBLE);
            mQuickGame.setVisibility(View.VISIBLE);
            mQuickGameImage.setVisibility(View.VISIBLE);
        } else if (getRegisterWay() == 3) {
            mAccountLogin.setVisibility(View.VISIBLE);
            mAccountLoginImage.setVisibility(View.VISIBLE);
        }
    }

    private void isShowBackUI() {
        // The back button appears only when config enables one-key login and the "HAS_PHONE_INFO"
        // flag is true; otherwise it is GONE and takes no space.
        if (SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).isShowOneKeyLogin()
                && SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO")) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
    }

    private void setDefaultPhoneNumber() {
        if (mCurrentUser != null) {
            mPhoneNumber.setText(mCurrentUser.getPhoneNumber());
        }
    }

    private void phoneDelete() {
        mPhoneNumber.setText("");
    }

    private void verifyCodeDelete() {
        mVerifyCode.setText("");
    }

    private void hideQuickGameUI() {
        // The quick-game entry is hidden whenever a user is stored under lookup key 0, which
        // overrides what setDefaultView chose.
        if (UserDao.getInstance().getLatestLoginUser(0) != null) {
            mQuickGame.setVisibility(View.GONE);
            mQuickGameImage.setVisibility(View.GONE);
        }
    }

    /**
     * The number must be non-empty after trimming, and then mVerifyState must be claimed; if the
     * flag is already held, the tap is dropped without a toast. On success the button is disabled
     * and the countdown starts, leaving the flag set until the countdown calls verifyEnd. On
     * failure the flag is released at once so the user can retry.
     */
    private void getVerifyCode() {
        String phoneNumber = mPhoneNumber.getText().toString().trim();
        if (phoneNumber.isEmpty()) {
            showToast("请先输入手机号");
            return;
        }
        // This check sits after the empty check so that an empty number returns without taking the
        // flag, which then never needs releasing.
        if (!verifyState()) {
            return;
        }
        showMyDialog();
        HttpHelperUtils.sendCode(phoneNumber, 4, "", new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> response) {
                // The dialog is hidden before branching, so it is closed for both success and
                // failure.
                hideMyDialog();
                if (response.getStatusCode() == 1) {
                    showToast("验证码已发送，请注意查收");
                    //设置不可点击
                    mGetVerifyCode.setClickable(false);
                    mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.xingchen_verification_code_disable));
                    //开启倒计时
                    schedule();
                } else {
                    verifyEnd();
                    showToast(response.getMessage());
                }
            }
        });
    }

    /**
     * Checks the number, then the code, then the protocol checkbox, stopping at the first failure
     * with a toast. Status 16 shows the server message, reports an empty User and keeps the screen
     * open. Any other status copies the authorize code and user name from the response data, adds
     * the password and register=true for 13 or register=false for 15, tags the phone and user type
     * 2, and then finishes.
     */
    private void enterGame() {
        String phoneNumber = mPhoneNumber.getText().toString().trim();
        String verifyCode = mVerifyCode.getText().toString().trim();
        if (phoneNumber.isEmpty()) {
            showToast("请先输入手机号");
            return;
        }
        if (verifyCode.isEmpty()) {
            showToast("请先输入验证码");
            return;
        }
        if (!mProtocolCheckBox.isChecked()) {
            showToast("请先同意用户协议哦");
            return;
        }
        showMyDialog();
        HttpHelperUtils.phoneLogin(phoneNumber, verifyCode, new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> response) {
                hideMyDialog();
                int statusCode = response.getStatusCode();
                User user = new User();
                if (statusCode == 16) {
                    showToast(response.getMessage());
                    action.handlerResult(statusCode, user);
                } else {
                    user.setAuthorizeCode(response.getData().getAuthorizeCode());
                    user.setUserName(response.getData().getUserName());
                    if (statusCode == 13) {
                        user.setPassword(response.getData().getPassword());
                        user.setRegister(true);
                    } else if (statusCode == 15) {
                        user.setRegister(false);
                    }
                    SharedPreferencesHelper.save("IS_ACCOUNT_LOGIN_PAGE", false);
                    user.setPhoneNumber(phoneNumber);
                    user.setUserType(2);
                    action.handlerResult(statusCode, user);
                    finish();
                }
            }
        });
    }

    /**
     * 使用Timer的schedule方法每秒执行一次run方法，在run方法中倒计时60秒
     */
    private void schedule() {
        // Timer(true) runs its ticks on a daemon thread, but each tick only posts to the UI
        // thread, so time is read and changed there alone. The first tick fires with no delay and
        // shows 60s, then 59s a second later. After 1s is shown, the next tick sees 0, releases
        // mVerifyState, cancels the timer and restores the button, about 60 seconds after the
        // start.
        Timer timer = new Timer(true);
        TimerTask task = new TimerTask() {
            // Belongs to this one task; each call to schedule creates a fresh Timer and a fresh
            // counter.
            private int time = 60;

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time == 0) {
                            verifyEnd();
                            timer.cancel();
                            mGetVerifyCode.setClickable(true);
                            mGetVerifyCode.setText("获取验证码");
                            mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.xingchen_selector_verification_code_button));
                        } else if (time >= 10) {
                            mGetVerifyCode.setText(String.format("重新获取(%ss)", time--));
                        } else {
                            mGetVerifyCode.setText(String.format("重新获取( %ss )", time--));
                        }
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);
    }

    private boolean verifyState() {
        // Returns true only to the caller that flips the flag from false to true; repeated callers
        // get false until verifyEnd runs.
        return mVerifyState.compareAndSet(false, true);
    }

    private void verifyEnd() {
        // Because it uses compareAndSet(true, false), calling it when the flag is already false
        // does nothing.
        mVerifyState.compareAndSet(true, false);
    }
}
