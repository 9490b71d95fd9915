/*
 * Runs the account-and-password registration screen of the login flow. It picks a layout with or
 * without a logo, then shows or hides the back button and the quick-game entry from saved switch
 * settings, the register way and whether a latest login user exists. initView and initListener use
 * the views bound in initVariable, so that binding has to happen first. Taps go through onClick,
 * which records tracking events and then clears fields, toggles password masking, opens protocol
 * pages, moves to other login screens or calls enterGame. enterGame checks the input locally,
 * sends the registration request and passes the server status and user to the shared action
 * handler.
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
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.plugin.utils.VerifyUtil;
import com.velvonex.sdk.mkt.R;

/**
 * Registration screen on top of the shared account base activity; one click listener serves every
 * tappable view and tells them apart by view id.
 */
public class AccountRegisterActivity extends BaseAccountActivity implements View.OnClickListener {

    private ImageView mBack;
    private EditText mAccount;
    private EditText mPassword;
    private ImageView mAccountDelete;
    private ImageView mPasswordDelete;
    private ImageView mPasswordVisibility;
    private CheckBox mProtocolCheckBox;
    private TextView mUserProtocol;
    private TextView mPrivacyProtocol;
    private Button mEnterGame;
    private TextView mQuickGame;
    private ImageView mQuickGameImage;
    private TextView mPhoneLogin;
    private TextView mAccountLogin;
    /**
     * False means the password is masked. setPasswordVisibility flips it after each tap, so it
     * matches the current transformation and icon.
     */
    private boolean mIsPasswordVisibility = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        // Both layouts must declare every view id bound in initVariable, because all of those
        // views are used without null checks.
        if (MetaInfo.hasShowLogo()) {
            return R.layout.xingchen_activity_account_register_with_logo;
        }
        return R.layout.xingchen_activity_account_register_no_logo;
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.xingchen_back);
        mAccount = findViewById(R.id.xingchen_edit_account);
        mPassword = findViewById(R.id.xingchen_edit_password);
        mAccountDelete = findViewById(R.id.xingchen_account_delete);
        mPasswordDelete = findViewById(R.id.xingchen_password_delete);
        mPasswordVisibility = findViewById(R.id.xingchen_password_visibility);
        mProtocolCheckBox = findViewById(R.id.xingchen_protocol_checkbox);
        mUserProtocol = findViewById(R.id.xingchen_user_protocol);
        mPrivacyProtocol = findViewById(R.id.xingchen_privacy_protocol);
        mEnterGame = findViewById(R.id.xingchen_enter_game);
        mQuickGame = findViewById(R.id.xingchen_quick_game);
        mQuickGameImage = findViewById(R.id.xingchen_quick_game_image);
        mPhoneLogin = findViewById(R.id.xingchen_phone_login);
        mAccountLogin = findViewById(R.id.xingchen_account_login);
    }

    @Override
    public void initView() {
        // The order matters: hideQuickGameUI runs after setDefaultUI, so an existing login user
        // hides the quick-game entry even when register way 1 has just made it visible.
        isShowBackUI();
        setDefaultUI();
        hideQuickGameUI();
    }

    private void isShowBackUI() {
        // The back button appears only when one-key login is switched on in the saved config and
        // the HAS_PHONE_INFO flag is true. If either is off it is GONE, so no empty space is left
        // in the layout.
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);

        boolean isShowOneKeyLogin = switchInfo.isShowOneKeyLogin();
        boolean hasPhoneInfo = SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO");

        if (isShowOneKeyLogin && hasPhoneInfo) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
    }

    private void setDefaultUI() {
        // The logo view is looked up only when the logo layout was chosen. It exists only in that
        // layout, so getContentView and this check must stay in step.
        if (MetaInfo.hasShowLogo() && MetaInfo.isBaiYou()) {
            ImageView logo = findViewById(R.id.xingchen_logo);
            logo.setImageResource(R.drawable.xingchen_baiyou_logo);
        }

        int registerWay = getRegisterWay();
        // Only register way 1 turns the quick-game text and image on. Any other value leaves them
        // as the layout declares them.
        if (registerWay == 1) {
            mQuickGame.setVisibility(View.VISIBLE);
            mQuickGameImage.setVisibility(View.VISIBLE);
        }
    }

    private void hideQuickGameUI() {
        // Any stored latest login user is enough to hide the quick-game entry. When null is
        // returned, the visibility set earlier stays.
        User user = UserDao.getInstance().getLatestLoginUser(0);
        if (user != null) {
            mQuickGame.setVisibility(View.GONE);
            mQuickGameImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mAccountDelete.setOnClickListener(this);
        mPasswordDelete.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);

        mAccount.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the delete icon's space, so the field width
                // does not jump as text is typed or cleared. Example: typing the first character
                // shows the icon; deleting the last one hides it.
                int visibility = mAccount.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE;
                mAccountDelete.setVisibility(visibility);
            }
        });

        mPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int visibility = mPassword.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE;
                mPasswordDelete.setVisibility(visibility);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first. The branches below only cover this screen's own
        // view ids.
        super.onClick(view);

        int viewId = view.getId();
        if (viewId == R.id.xingchen_account_delete) {
            accountDelete();
        } else if (viewId == R.id.xingchen_password_delete) {
            passwordDelete();
        } else if (viewId == R.id.xingchen_password_visibility) {
            setPasswordVisibility();
        } else if (viewId == R.id.xingchen_user_protocol) {
            // The register URL is read from the saved UrlInfo both for the tracking event and for
            // the page it opens, so the logged URL and the opened URL match.
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginProtocol(3, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRegisterUrl()));
            openProtocol(1, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRegisterUrl());
        } else if (viewId == R.id.xingchen_privacy_protocol) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginProtocol(4, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPrivacyUrl()));
            openProtocol(2, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPrivacyUrl());
        } else if (viewId == R.id.xingchen_enter_game) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginButton(14));
            enterGame();
        } else if (viewId == R.id.xingchen_quick_game) {
            // Each switch to another login method is tracked first, with 2 as the first argument
            // and a different second code per target, before the screen changes.
            loginWayEvent(2, 3);
            quickGame();
        } else if (viewId == R.id.xingchen_phone_login) {
            loginWayEvent(2, 2);
            jumpToPhoneLoginActivity();
        } else if (viewId == R.id.xingchen_account_login) {
            loginWayEvent(2, 4);
            jumpToAccountLoginActivity();
        } else if (viewId == R.id.xingchen_back) {
            loginWayEvent(2, 6);
            backToOneKeyLogin();
        }
    }

    private void accountDelete() {
        mAccount.setText("");
    }

    private void passwordDelete() {
        mPassword.setText("");
    }

    private void setPasswordVisibility() {
        // When masked, the tap shows plain text with the visible icon. When shown, it restores dot
        // masking with the invisible icon.
        if (!mIsPasswordVisibility) {
            mPasswordVisibility.setImageResource(R.drawable.xingchen_password_visible);
            HideReturnsTransformationMethod hideReturnsTransformationMethod = HideReturnsTransformationMethod.getInstance();
            mPassword.setTransformationMethod(hideReturnsTransformationMethod);
        } else {
            PasswordTransformationMethod passwordTransformationMethod = PasswordTransformationMethod.getInstance();
            mPassword.setTransformationMethod(passwordTransformationMethod);
            mPasswordVisibility.setImageResource(R.drawable.xingchen_password_invisible);
        }
        mIsPasswordVisibility = !mIsPasswordVisibility;
    }

    private void enterGame() {
        // Both values are trimmed before they are checked and sent, so leading or trailing spaces
        // never reach the server. An input of only spaces counts as empty.
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        if (account.isEmpty()) {
            showToast("\u8bf7\u5148\u8f93\u5165\u8d26\u53f7");
            return;
        }
        if (password.isEmpty()) {
            showToast("\u8bf7\u5148\u8f93\u5165\u5bc6\u7801");
            return;
        }
        // The checks run in a fixed order: empty account, empty password, account format, password
        // format, then protocol consent. Only the first failure is shown as a toast, and no
        // request is sent.
        if (!VerifyUtil.isAccountLegal(account)) {
            showToast("\u8bf7\u8f93\u51656-20\u4f4d\u82f1\u6587\u52a0\u6570\u5b57\u8fdb\u884c\u8d26\u53f7\u6ce8\u518c");
            return;
        }
        if (!VerifyUtil.isPasswordLegal(password)) {
            showToast("\u5bc6\u7801\u4e0d\u7b26\u5408\u8981\u6c42");
            return;
        }
        if (!mProtocolCheckBox.isChecked()) {
            showToast("\u8bf7\u5148\u540c\u610f\u7528\u6237\u534f\u8bae\u54e6");
            return;
        }

        // The progress dialog opens before the request. The callback hides it first, so it closes
        // whatever status comes back.
        showMyDialog();
        HttpHelperUtils.accountRegister(account, password, new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> result) {
                hideMyDialog();

                int statusCode = result.getStatusCode();
                User info = result.getData();

                // status 9: registration succeeded
                if (statusCode == 9) {
                    // On success the returned user gets user type 1 and the screen closes. Any
                    // other status shows the server message and leaves the form open for another
                    // try.
                    info.setUserType(1);
                    finish();
                } else {
                    showToast(result.getMessage());
                }

                // The shared action handler gets the status code and data for success and failure
                // alike, so it decides the outcome for whoever started the login flow.
                action.handlerResult(statusCode, info);
            }
        });
    }
}
