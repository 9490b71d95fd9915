/*
 * Drives a password-reset screen: the user enters a phone number, requests an SMS code, types the
 * code and a new password, and submits. A code request goes through HttpHelperUtils.sendCode and,
 * on success, starts a 60-second countdown on the request button. The AtomicBoolean mVerifyState
 * stays set from the request until it fails or the countdown ends, so only one request or
 * countdown runs at a time. A successful reset opens AccountLoginActivity carrying the phone and
 * the new password. initVariable must bind the views before initListener attaches listeners to
 * them.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.plugin.utils.VerifyUtil;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private EditText mPhoneNumber;
    private EditText mVerifyCode;
    private Button mGetVerifyCode;
    private Button mResetPassword;
    private TextView mContactService;
    private ImageView mPhoneDelete;
    private ImageView mVerifyCodeDelete;
    private EditText mPassword;
    private ImageView mPasswordDelete;
    private ImageView mPasswordVisibility;
    /**
     * Tracks whether mPassword shows plain text; because it starts false, the first tap on the eye
     * icon unmasks the password.
     */
    private boolean mIsPasswordVisibility = false;

    /**
     * Set while a code request is in flight or its countdown is running; verifyState claims it and
     * verifyEnd releases it, so taps during that window do nothing.
     */
    private final AtomicBoolean mVerifyState = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_activity_forget_password;
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mGetVerifyCode.setOnClickListener(this);
        mPhoneDelete.setOnClickListener(this);
        mVerifyCodeDelete.setOnClickListener(this);
        mResetPassword.setOnClickListener(this);
        mContactService.setOnClickListener(this);

        // Each watcher shows its field's clear icon only while the field holds text, hiding it as
        // INVISIBLE so the layout keeps the icon's space.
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
        mPasswordDelete.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPasswordDelete.setVisibility(mPassword.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });

    }

    @Override
    public void initVariable() {
        mBack = (ImageView) findViewById(R.id.xingchen_back);
        mPhoneNumber = (EditText) findViewById(R.id.xingchen_edit_phone);
        mVerifyCode = (EditText) findViewById(R.id.xingchen_edit_verify_code);
        mPhoneDelete = (ImageView) findViewById(R.id.xingchen_phone_delete);
        mVerifyCodeDelete = (ImageView) findViewById(R.id.xingchen_verify_code_delete);
        mGetVerifyCode = (Button) findViewById(R.id.xingchen_get_verify_code);
        mResetPassword = (Button) findViewById(R.id.xingchen_reset_password);
        mContactService = (TextView) findViewById(R.id.xingchen_contact_service);
        mPassword = (EditText) findViewById(R.id.xingchen_edit_password);
        mPasswordDelete = (ImageView) findViewById(R.id.xingchen_password_delete);
        mPasswordVisibility = (ImageView) findViewById(R.id.xingchen_password_visibility);
    }

    @Override
    public void initView() {
        // The caller can prefill the phone and code under the action_params bundle; a missing or
        // empty bundle leaves the fields as laid out.
        Bundle extras = getIntent().getBundleExtra("action_params");
        if (extras != null && !extras.isEmpty()) {
            mPhoneNumber.setText(extras.getString("phone"));
            mVerifyCode.setText(extras.getString("verify_code"));
        }
    }

    @Override
    public void onClick(View v) {
        // Ids that match no branch fall through with no action.
        int i = v.getId();
        if (i == R.id.xingchen_back) {
            back();
        } else if (i == R.id.xingchen_phone_delete) {
            phoneDelete();
        } else if (i == R.id.xingchen_verify_code_delete) {
            verifyCodeDelete();
        } else if (i == R.id.xingchen_get_verify_code) {
            getVerifyCode();
        } else if (i == R.id.xingchen_reset_password) {
            resetPassword();
        } else if (i == R.id.xingchen_contact_service) {
            contactService();
        } else if (i == R.id.xingchen_password_delete) {
            passwordDelete();
        } else if (i == R.id.xingchen_password_visibility) {
            setPasswordVisibility();
        }
    }

    private void back() {
        startActivity(true, new Bundle(), AccountLoginActivity.class);
    }

    private void phoneDelete() {
        mPhoneNumber.setText("");
    }

    private void verifyCodeDelete() {
        mVerifyCode.setText("");
    }

    private void passwordDelete() {
        mPassword.setText("");
    }

    private void getVerifyCode() {
        // Trimmed so a number made only of spaces counts as empty and is rejected before any
        // request.
        final String phone = mPhoneNumber.getText().toString().trim();
        if (phone.isEmpty()) {
            showToast("请先输入手机号");
            return;
        }
        // compareAndSet lets only the first tap through; later taps return silently until
        // verifyEnd clears the flag.
        if (verifyState()) {
            showMyDialog();

            HttpHelperUtils.sendCode(phone, 3, "", new HttpCallBack<String>() {
                @Override
                public void onFinished(ResponseResult<String> result) {
                    hideMyDialog();
                    // Status code 1 is the only success case: the button is disabled and the
                    // countdown keeps the flag until it reaches zero. Any other code frees the
                    // flag at once so the user can retry, and shows the server's message.
                    if (result.getStatusCode() == 1) {
                        showToast("验证码已发送，请注意查收");
                        mGetVerifyCode.setClickable(false);
                        mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.xingchen_verification_code_disable));
                        schedule();
                    } else {
                        verifyEnd();
                        showToast(result.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Returns true only when it flips the flag from false to true, that is, when no request or
     * countdown was active.
     */
    private boolean verifyState() {
        return mVerifyState.compareAndSet(false, true);
    }

    private void verifyEnd() {
        mVerifyState.compareAndSet(true, false);
    }

    private void schedule() {
        // A daemon Timer that fires at once and then every 1000 ms; each tick hands the UI change
        // to ThreadPoolUtil.runOnUiThread.
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {

            // Seconds left, read and decremented only inside the posted Runnable. The first tick
            // shows 60 and the sixtieth shows 1; the next tick, about 60 s after the start, finds
            // zero and resets the button.
            private int mTime = 60;

            @Override
            public void run() {
                ThreadPoolUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At zero the flag is released, the timer is stopped and the button gets
                        // back its clickable state, label and background.
                        if (mTime == 0) {
                            verifyEnd();
                            timer.cancel();
                            mGetVerifyCode.setClickable(true);
                            mGetVerifyCode.setText("获取验证码");
                            mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.xingchen_selector_verification_code_button));
                        } else {
                            // Values of 10 and above render as (12s); single digits get spaces
                            // inside the parentheses, e.g. ( 9s ). The post-decrement shows the
                            // current value and then lowers it.
                            if (mTime >= 10) {
                                mGetVerifyCode.setText(String.format("重新获取(%ss)", mTime--));
                            } else {
                                mGetVerifyCode.setText(String.format("重新获取( %ss )", mTime--));
                            }
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    private void resetPassword() {
        final String phone = mPhoneNumber.getText().toString().trim();
        final String verifyCode = mVerifyCode.getText().toString().trim();
        final String password = mPassword.getText().toString().trim();
        // All three fields are trimmed, then checked in the order phone, code, password, password
        // rules; the first failure shows its toast and stops.
        if (phone.isEmpty()) {
            showToast("请先输入手机号");
            return;
        }
        if (verifyCode.isEmpty()) {
            showToast("请先输入验证码");
            return;
        }
        if (password.isEmpty()) {
            showToast("请先输入密码");
            return;
        }

        if (!VerifyUtil.isPasswordLegal(password)) {
            showToast("密码不符合要求");
            return;
        }

        showMyDialog();
        // The dialog is shown before the call and hidden in the callback on every outcome.
        HttpHelperUtils.forgetPassword("",phone, verifyCode, password, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                hideMyDialog();
                Log.d("forgetPassword:" + result);
                // On status 1 the phone and new password go to AccountLoginActivity in its extras;
                // any other code shows the server message and leaves the screen as it is.
                if (result.getStatusCode() == 1) {
                    showToast("密码修改成功~");
                    Bundle extra = new Bundle();
                    extra.putString("phone", phone);
                    extra.putString("password", password);
                    startActivity(true, extra, AccountLoginActivity.class);
                } else {
                    showToast(result.getMessage());
                }
            }
        });
    }

    private void contactService() {
        startActivity(false, new Bundle(), ContactServiceActivity.class);
    }

    /**
     * Swaps the field between HideReturnsTransformationMethod (plain text) and
     * PasswordTransformationMethod (masked) with the matching eye icon, then flips the flag to
     * record the new state.
     */
    private void setPasswordVisibility() {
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
}
