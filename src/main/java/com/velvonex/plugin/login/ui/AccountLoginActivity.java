/*
 * Runs the account-and-password login screen. initVariable prefills the form either from an
 * action_params bundle or from the latest stored user. It then loads the saved users, drops those
 * with an empty user name, and builds the dropdown popup over that same list. initView sets the
 * back, register, quick-game and eye icons from config flags and stored users, and initListener
 * wires clicks and text watchers. On submit, enterGame checks the trimmed fields, marks the user
 * as a phone or name login and passes it to accountLogin. The popup callbacks keep the form, the
 * list and the user store in step.
 */
package com.velvonex.plugin.login.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SDKJudgeUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.plugin.utils.VerifyUtil;
import com.velvonex.sdk.mkt.R;

import java.util.Iterator;
import java.util.List;

public class AccountLoginActivity extends BaseAccountActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mForgetPassword;
    private ImageView mAccountDelete;
    private ImageView mAccountRecordIcon;
    private ImageView mPasswordDelete;
    private ImageView mPasswordVisibility;
    private ImageView mQuickGameImage;
    private EditText mAccount;
    private EditText mPassword;
    private Button mEnterGame;
    private TextView mAccountLogin;
    private TextView mQuickGame;
    private TextView mPhoneLogin;

    /**
     * Prefill source chosen in initVariable; null when no bundle is given and no stored user
     * exists, in which case setDefaultAccountUI leaves the form empty.
     */
    private User mCurrentUser;
    /**
     * Saved users minus those with empty names; the same list object is handed to the popup, so
     * removals made here are what the popup shows after updateUsers.
     */
    private List<User> mAllUsers;
    private AccountPopupWindow mAccountPopupWindow;

    private Context mContext;
    /**
     * True while the password is shown in clear text; it starts false to match the masked field
     * and flips on each eye-icon click.
     */
    private boolean mIsPasswordVisibility = false;
    private View mLine;
    /**
     * Set only when the form was prefilled; the first focus on the password field then clears the
     * prefilled password once and resets the flag.
     */
    private boolean mReEditFlag = false;

    @Override
    public int getContentView() {
        // setDefaultUI repeats the same hasShowLogo check before it looks up xingchen_logo, so the
        // two choices stay matched.
        if (MetaInfo.hasShowLogo()) {
            return R.layout.xingchen_activity_account_login_with_logo;
        } else {
            return R.layout.xingchen_activity_account_login_no_logo;
        }
    }

    @Override
    public void initVariable() {
        mContext = this;
        mBack = findViewById(R.id.xingchen_back);
        mAccount = findViewById(R.id.xingchen_edit_account);
        mPassword = findViewById(R.id.xingchen_edit_password);
        mAccountDelete = findViewById(R.id.xingchen_account_delete);
        mAccountRecordIcon = findViewById(R.id.xingchen_account_record_icon);
        mPasswordDelete = findViewById(R.id.xingchen_password_delete);
        mPasswordVisibility = findViewById(R.id.xingchen_password_visibility);
        mQuickGameImage = findViewById(R.id.xingchen_quick_game_image);
        mForgetPassword = findViewById(R.id.xingchen_forget_password);
        mEnterGame = findViewById(R.id.xingchen_enter_game);
        mQuickGame = findViewById(R.id.xingchen_quick_game);
        mPhoneLogin = findViewById(R.id.xingchen_phone_login);
        mAccountLogin = findViewById(R.id.xingchen_account_register);
        mLine = findViewById(R.id.line_1);
        // A non-empty action_params bundle overrides the stored latest user; an empty bundle is
        // treated like a missing one. From a bundle, the phone value fills both the user name and
        // the phone number.
        Bundle bundle = getIntent().getBundleExtra("action_params");
        if (bundle == null || bundle.isEmpty()) {
            mCurrentUser = UserDao.getInstance().getLatestLoginUser(0);
        } else {
            mCurrentUser = new User();
            //账号名
            mCurrentUser.setUserName(bundle.getString("phone"));

            //手机号
            mCurrentUser.setPhoneNumber(bundle.getString("phone"));

            //密码
            mCurrentUser.setPassword(bundle.getString("password"));
        }
        mAllUsers = UserDao.getInstance().queryAllUser(0);
        // Filtering must happen before the popup is built, because the popup keeps a reference to
        // this list.
        filterChannelUserInfo();

        // mOnSwitchAccountListener is already set here, because field initializers run before any
        // method is called on the instance.
        mAccountPopupWindow = new AccountPopupWindow(this, mAllUsers, mOnSwitchAccountListener);
    }

    @Override
    public void initView() {
        // The order matters for the quick-game views: setDefaultUI may show them for register way
        // 1, and hideQuickGameUI then hides them again when a stored user exists.
        isShowBackUI();

        setDefaultUI();

        hideQuickGameUI();

        setDefaultAccountUI();
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mAccountDelete.setOnClickListener(this);
        mPasswordDelete.setOnClickListener(this);
        mAccountRecordIcon.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mAccount.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the account empties the password and shows the eye icon, so a
                // password is never left paired with a changed name. For example, changing one
                // letter of a prefilled name clears its password.
                mAccountDelete.setVisibility(mAccount.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
                passwordDelete();
                mPasswordVisibility.setVisibility(View.VISIBLE);
            }
        });
        mPassword.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon follows the password field: hidden while it is empty, shown
                // otherwise.
                mPasswordDelete.setVisibility(mPassword.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.xingchen_account_delete) {
            accountDelete();
            // Both fields are cleared together so that no password remains without an account.
            passwordDelete();
        } else if (id == R.id.xingchen_account_record_icon) {
            showAccountPopupWindow();
        } else if (id == R.id.xingchen_password_delete) {
            passwordDelete();
        } else if (id == R.id.xingchen_forget_password) {
            forgetPassword();
        } else if (id == R.id.xingchen_password_visibility) {
            setPasswordVisibility();
        } else if (id == R.id.xingchen_enter_game) {
            // The event is recorded before validation, so a click with empty fields still counts.
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginButton(1));
            enterGame();
        } else if (id == R.id.xingchen_quick_game) {
            // Each navigation button sends first code 2 with its own second code: 3, 2, 1 or 6.
            loginWayEvent(2, 3);
            quickGame();
        } else if (id == R.id.xingchen_phone_login) {
            loginWayEvent(2, 2);
            jumpToPhoneLoginActivity();
        } else if (id == R.id.xingchen_account_register) {
            loginWayEvent(2, 1);
            jumpToAccountRegisterActivity();
        } else if (id == R.id.xingchen_back) {
            loginWayEvent(2, 6);
            backToOneKeyLogin();
        }
    }

    private void filterChannelUserInfo() {
        Iterator<User> iterable = mAllUsers.iterator();
        while (iterable.hasNext()) {
            User user = iterable.next();
            // Only non-null users with a null or empty name are removed; null entries stay in the
            // list. For example, a list of names a, empty and b becomes a and b.
            if (user != null && TextUtils.isEmpty(user.getUserName())) {
                iterable.remove();
            }
        }
    }

    private void setDefaultAccountUI() {
        // With no prefill user, the form keeps its layout defaults and no focus listener is
        // installed.
        if (mCurrentUser != null) {
            mAccount.setText(mCurrentUser.getUserName());
            mPassword.setText(mCurrentUser.getPassword());
            mAccountDelete.setVisibility(View.VISIBLE);
            mPasswordDelete.setVisibility(View.VISIBLE);
            mAccountRecordIcon.setVisibility(View.VISIBLE);

            // When this check fails, the eye icon stays gone until the account is edited or the
            // password field first gets focus.
            if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
                mPasswordVisibility.setVisibility(View.VISIBLE);
            } else {
                mPasswordVisibility.setVisibility(View.GONE);
            }

            mReEditFlag = true;
            // The listener stays attached, but after the first focus it does nothing because
            // mReEditFlag is cleared. On that first focus it clears the prefilled password and
            // only then shows the eye icon.
            mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mReEditFlag) {
                        passwordDelete();
                        mPasswordVisibility.setVisibility(View.VISIBLE);
                        mReEditFlag = false;
                    }
                }
            });
        }
    }

    private void setDefaultUI() {
        // 百游渠道显示专用 logo
        if (MetaInfo.hasShowLogo() && MetaInfo.isBaiYou()) {
            ImageView imageView = findViewById(R.id.xingchen_logo);
            imageView.setImageResource(R.drawable.xingchen_baiyou_logo);
        }
        // Way 1 shows the register link and both quick-game views, and way 3 shows only the
        // register link. Any other value leaves the layout defaults.
        if (getRegisterWay() == 1) {
            mAccountLogin.setVisibility(View.VISIBLE);
            mQuickGame.setVisibility(View.VISIBLE);
            mQuickGameImage.setVisibility(View.VISIBLE);
        } else if (getRegisterWay() == 3) {
            mAccountLogin.setVisibility(View.VISIBLE);
        }
    }

    private void hideQuickGameUI() {
        // This queries the store again instead of using mCurrentUser, so a user supplied by the
        // bundle does not by itself hide quick game.
        if (UserDao.getInstance().getLatestLoginUser(0) != null) {
            mQuickGame.setVisibility(View.GONE);
            mQuickGameImage.setVisibility(View.GONE);
        }
    }

    private void isShowBackUI() {
        // Back is shown only when both the one-key-login switch and the HAS_PHONE_INFO flag are
        // true.
        if (SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).isShowOneKeyLogin() && SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO")) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
    }

    private void showAccountPopupWindow() {
        // The arrow flips up here and back down in onDismiss, which the popup reports from its
        // dismiss listener however it closes.
        mAccountRecordIcon.setImageResource(R.drawable.xingchen_account_record_up_icon);
        mAccountPopupWindow.showAsDropDown(mLine);
    }

    private void setPasswordVisibility() {
        if (!mIsPasswordVisibility) {
            mPasswordVisibility.setImageResource(R.drawable.xingchen_password_visible);
            // HideReturnsTransformationMethod shows the characters as typed, while
            // PasswordTransformationMethod masks them again.
            HideReturnsTransformationMethod hideReturnsTransformationMethod = HideReturnsTransformationMethod.getInstance();
            mPassword.setTransformationMethod(hideReturnsTransformationMethod);
        } else {
            PasswordTransformationMethod passwordTransformationMethod = PasswordTransformationMethod.getInstance();
            mPassword.setTransformationMethod(passwordTransformationMethod);
            mPasswordVisibility.setImageResource(R.drawable.xingchen_password_invisible);
        }
        // The flag flips after the icon and mask change, so the next click takes the other branch.
        mIsPasswordVisibility = !mIsPasswordVisibility;
    }

    private void enterGame() {
        // Both values are trimmed, so input made only of spaces is rejected as empty.
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        if (account.isEmpty()) {
            showToast("请先输入账号");
            return;
        }
        if (password.isEmpty()) {
            showToast("请先输入密码");
            return;
        }

        User user = new User();
        // A string that VerifyUtil accepts as a phone number becomes a phone login with user type
        // 2. Anything else becomes a name login with type 1, and only the matching field is set.
        if (VerifyUtil.isPhoneNumberLegal(account)) {
            // 手机号登录
            user.setPhoneNumber(account);
            user.setUserType(2);
        } else {
            // 用户名登录
            user.setUserName(account);
            user.setUserType(1);
        }
        user.setPassword(password);
        accountLogin(user);
    }

    private void forgetPassword() {
        startActivity(true, new Bundle(), ForgetPasswordActivity.class);
    }

    private void passwordDelete() {
        mPassword.setText("");
    }

    private void accountDelete() {
        mAccount.setText("");
    }

    private final AccountPopupWindow.OnStatusChangeListener mOnSwitchAccountListener = new AccountPopupWindow.OnStatusChangeListener() {
        @Override
        public void onAccountDelete(User user) {
            Log.d("onAccountDelete, user is " + user);
            // The user is removed from the store by id and from the shared list by equals, and
            // then the popup redraws from that list.
            UserDao.getInstance().deleteUser(user.getUserId());
            mAllUsers.remove(user);

            mAccountPopupWindow.updateUsers(mAllUsers);

            // When the last saved account is gone, the popup closes and the dropdown icon is
            // hidden, so an empty list cannot be opened.
            if (mAllUsers.isEmpty()) {
                mAccountPopupWindow.dismiss();
                mAccountRecordIcon.setVisibility(View.INVISIBLE);
            }

            // The form is cleared only if it currently shows the deleted user's name.
            if (mAccount.getText().toString().equals(user.getUserName())) {
                accountDelete();
                passwordDelete();
            }
        }

        @Override
        public void onItemClick(User user) {
            Log.d("onItemClick, user is " + user);
            // The account is set before the password because the account watcher clears the
            // password; in the reverse order the password would end up empty.
            mAccount.setText(user.getUserName());
            mPassword.setText(user.getPassword());
            // The eye icon is hidden after a saved account is picked; editing the account shows it
            // again.
            mPasswordVisibility.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onDismiss() {
            mAccountRecordIcon.setImageResource(R.drawable.xingchen_account_record_down_icon);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
