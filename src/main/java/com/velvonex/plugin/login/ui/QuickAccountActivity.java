/*
 * Shows a pre-made account and password, taken from the launching intent, as read-only fields, and
 * registers that account through HttpHelperUtils.accountRegister when the user confirms.
 * getQuickAccountData runs first in initVariable to fill mUser, which initView displays and
 * enterGame submits. Status 9 counts as success: the user is tagged type 1, passed to
 * Screenshot.save and action.handlerResult, and the screen closes. Other statuses show the server
 * message and still report the result. The remaining links switch to phone login, account login or
 * registration, or go back to one-key login.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.plugin.utils.Screenshot;
import com.velvonex.sdk.mkt.R;

public class QuickAccountActivity extends BaseAccountActivity implements View.OnClickListener {
    public static final String USER = "USER";
    private User mUser;
    private EditText mAccount;
    private EditText mPassword;
    private ImageView mPasswordVisibility;
    private CheckBox mProtocolCheckBox;
    private TextView mUserProtocol;
    private TextView mPrivacyProtocol;
    private TextView mPhoneLogin;
    private TextView mAccountLogin;
    private TextView mAccountRegister;
    private Button mEnterGame;
    private ImageView mBack;
    /**
     * False means the password is shown masked, so the next toggle will reveal it.
     */
    private boolean mIsPasswordVisibility = false;

    @Override
    public int getContentView() {
        return MetaInfo.hasShowLogo() ? R.layout.xingchen_activity_quick_account_with_logo : R.layout.xingchen_activity_quick_account_no_logo;
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        // The account and password fields get click listeners so that a tap shows a hint, since
        // initView makes both fields non-focusable.
        mAccount.setOnClickListener(this);
        mPassword.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mAccountRegister.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
    }

    @Override
    public void initVariable() {
        // This runs before any view is bound because it needs only the intent.
        getQuickAccountData();
        mBack = findViewById(R.id.xingchen_back);
        mAccount = findViewById(R.id.xingchen_edit_account);
        mPassword = findViewById(R.id.xingchen_edit_password);
        mPasswordVisibility = findViewById(R.id.xingchen_password_visibility);
        mProtocolCheckBox = findViewById(R.id.xingchen_protocol_checkbox);
        mUserProtocol = findViewById(R.id.xingchen_user_protocol);
        mPrivacyProtocol = findViewById(R.id.xingchen_privacy_protocol);
        mEnterGame = findViewById(R.id.xingchen_enter_game);
        mAccountRegister = findViewById(R.id.xingchen_account_register);
        mPhoneLogin = findViewById(R.id.xingchen_phone_login);
        mAccountLogin = findViewById(R.id.xingchen_account_login);
    }

    @Override
    public void initView() {
        isShowBackUI();
        // The fields are filled and then made non-focusable, so the credentials can be viewed but
        // not typed over.
        mAccount.setText(mUser.getUserName());
        mPassword.setText(mUser.getPassword());
        mAccount.setFocusable(false);
        mPassword.setFocusable(false);
        if (MetaInfo.hasShowLogo() && MetaInfo.isBaiYou()) {
            ImageView logo = findViewById(R.id.xingchen_logo);
            logo.setImageResource(R.drawable.xingchen_baiyou_logo);
        }
    }

    @Override
    public void onClick(View v) {
        // Before each jump, the navigation branches log loginWayEvent with first argument 2 and a
        // second argument that differs by target.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.xingchen_edit_account) {
            showNoEditTips();
        } else if (id == R.id.xingchen_edit_password) {
            showNoEditTips();
        } else if (id == R.id.xingchen_password_visibility) {
            setPasswordVisibility();
        } else if (id == R.id.xingchen_user_protocol) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginProtocol(3, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRegisterUrl()));
            openProtocol(ProtocolActivity.USER_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRegisterUrl());
        } else if (id == R.id.xingchen_privacy_protocol) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginProtocol(4, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPrivacyUrl()));
            openProtocol(ProtocolActivity.PRIVACY_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPrivacyUrl());
        } else if (id == R.id.xingchen_enter_game) {
            enterGame();
        } else if (id == R.id.xingchen_account_register) {
            loginWayEvent(2, 1);
            jumpToAccountRegisterActivity();
        } else if (id == R.id.xingchen_phone_login) {
            loginWayEvent(2, 2);
            jumpToPhoneLoginActivity();
        } else if (id == R.id.xingchen_account_login) {
            loginWayEvent(2, 4);
            jumpToAccountLoginActivity();
        } else if (id == R.id.xingchen_back) {
            loginWayEvent(2, 6);
            backToOneKeyLogin();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void showNoEditTips() {
        ToastUtil.getInstance(this).showShortToast("快速游戏只需点击【进入游戏】即可畅玩~");
    }

    private void getQuickAccountData() {
        Bundle bundle = getIntent().getBundleExtra("action_params");
        mUser = new User();
        // A missing or empty bundle leaves mUser as a fresh empty User, so initView shows whatever
        // a new User returns for its name and password.
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        mUser = (User) bundle.getSerializable(USER);
    }

    private void isShowBackUI() {
        if (SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).isShowOneKeyLogin()
                && SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO")) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
    }

    private void setPasswordVisibility() {
        // When the password is masked, this switches to HideReturnsTransformationMethod, which
        // shows plain text, along with the visible icon. Otherwise it returns to
        // PasswordTransformationMethod and the invisible icon, and the flag flips after either
        // branch.
        if (!mIsPasswordVisibility) {
            mPasswordVisibility.setImageResource(R.drawable.xingchen_password_visible);
            HideReturnsTransformationMethod hideReturnsTransformationMethod =
                    HideReturnsTransformationMethod.getInstance();
            mPassword.setTransformationMethod(hideReturnsTransformationMethod);
        } else {
            PasswordTransformationMethod passwordTransformationMethod =
                    PasswordTransformationMethod.getInstance();
            mPassword.setTransformationMethod(passwordTransformationMethod);
            mPasswordVisibility.setImageResource(R.drawable.xingchen_password_invisible);
        }
        mIsPasswordVisibility = !mIsPasswordVisibility;
    }

    private void enterGame() {
        // The checkbox is checked first. A null mUser then returns silently, before any dialog is
        // shown.
        if (!mProtocolCheckBox.isChecked()) {
            showToast("请先同意用户协议哦");
            return;
        }
        if (mUser == null) {
            return;
        }
        showMyDialog();
        // Sends the credentials held in mUser rather than the field text; the two match because
        // the fields were filled from mUser and cannot be edited.
        HttpHelperUtils.accountRegister(mUser.getUserName(), mUser.getPassword(), new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> response) {
                hideMyDialog();
                int statusCode = response.getStatusCode();
                User user = response.getData();
                // Only status 9 closes the screen. On any other status the activity stays open,
                // and the result is still passed on with whatever data the response carried.
                if (statusCode == 9) {
                    user.setUserType(1);
                    Screenshot.save(user);
                    action.handlerResult(statusCode, user);
                    finish();
                } else {
                    showToast(response.getMessage());
                    action.handlerResult(statusCode, user);
                }
            }
        });
    }
}
