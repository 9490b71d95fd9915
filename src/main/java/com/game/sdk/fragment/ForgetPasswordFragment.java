/*
 * Lets a user reset a password by phone: they pick a country code, request an SMS verification
 * code, then submit the phone number, code and new password. Typing a phone number enables the
 * submit button. Requesting a code starts a one-second Timer whose task lowers recLen off the main
 * thread and posts to handler, which redraws the countdown label and resets the Timer at zero.
 * Submitting checks the three fields, copies them into the shared userInfo and posts them to the
 * reset endpoint. Success shows the server message and closes the fragment through
 * SDKLoginActivity, and failure goes to loginListener.
 */
package com.game.sdk.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 找回密码
 */

public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener {
    private View relArerCode;
    private TextView tvArerCode;
    private ImageView ivCleanText;
    private EditText etPnone, etCode, etPwd;
    private TextView tvGetCode;
    private CheckBox cbPwd;
    private Button btnSubmit;

    private View rlBack;
    private View viewTitle;
    private View linLayout;
    private View relToKefu;

    /**
     * Country code sent with both requests, 86 until CountrySelecterActivity returns another one;
     * with 86 the get-code click requires exactly 11 digits.
     */
    private int mCountry_code = 86;
    /**
     * Passed to startActivityForResult for the country picker and matched again in
     * onActivityResult.
     */
    private int REQUEST_CODE = 3;

    /**
     * Loaded from UserManager in onCreateView; its phone, identification and password fields are
     * overwritten right before each request reads them.
     */
    private UserInfo userInfo;
    /**
     * Receives a LoginErrorMsg when the reset request fails, so it must be set through
     * setLoginListener before that can happen.
     */
    private OnLoginListener loginListener;

    /**
     * Value recLen is restored to each time the countdown is reset, whether at zero or after a
     * code request finishes.
     */
    private int defaultGetIdentificationTime = 120;
    /**
     * Seconds left on the countdown, lowered by one per timer tick: after 5 ticks it reads 115,
     * and the label shows 115秒.
     */
    private int recLen = 120;

    /**
     * Timer and task are swapped for new instances after every cancel, because a cancelled Timer
     * cannot schedule again and a TimerTask can be scheduled only once.
     */
    Timer timer = new Timer();
    MyTimerTask task = new MyTimerTask();

    public static final ForgetPasswordFragment newInstance() {
        ForgetPasswordFragment f = new ForgetPasswordFragment();
        return f;
    }

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout is looked up by resource name and inflated with no parent, which is why initView
        // sets the root's size itself.
        int layout_id = getLayoutId("login_forget_password_view_layout");
        View loginView = inflater.inflate(layout_id, null);

        // Must run before initView and before any click, since both click paths write into
        // userInfo.
        userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        initView(loginView);

        // 添加页面统计
        JSONObject params = new JSONObject();
        // A JSONException is ignored, and the page is still tracked with whatever params hold.
        try {
            params.put("onSdkForgetPasswordFragment", "onSdkForgetPasswordFragment");
        } catch (JSONException e) {
        }
        AppLog.trackPage(this, params);

        return loginView;
    }

    private void initView(View loginView) {
        linLayout = loginView.findViewById(getViewId("lin_forget_password_layout"));
        // Fixes the panel at 310 by 300 dp, converted to pixels for the current screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310), DensityUtil.dip2px(getActivity(), 300));
        linLayout.setLayoutParams(lp);

        rlBack = loginView.findViewById(getViewId("rl_forget_password_back"));
        viewTitle = loginView.findViewById(getViewId("view_titie"));
        relArerCode = loginView.findViewById(getViewId("rel_forget_password_arer_code_layout"));
        tvArerCode = (TextView) loginView.findViewById(getViewId("tv_forget_password_arer_code"));
        ivCleanText = (ImageView) loginView.findViewById(getViewId("iv_clean_text"));
        relToKefu = loginView.findViewById(getViewId("rel_forget_password_kefu"));

        etPnone = (EditText) loginView.findViewById(getViewId("et_forget_password_phone"));
        etCode = (EditText) loginView.findViewById(getViewId("et_forget_password_code"));
        tvGetCode = (TextView) loginView.findViewById(getViewId("tv_forget_password_get_code"));
        etPwd = (EditText) loginView.findViewById(getViewId("et_forget_password_pwd"));
        cbPwd = (CheckBox) loginView.findViewById(getViewId("cb_forget_password_pwd_view"));
        btnSubmit = (Button) loginView.findViewById(getViewId("btn_forget_password_submit"));

        // Sw channel uses dark gray text colors; other channels get white submit text.
        if (Util.isSwChannel()) {
            tvGetCode.setTextColor(Color.parseColor("#999999"));
            btnSubmit.setTextColor(Color.parseColor("#333333"));
        } else {
            btnSubmit.setTextColor(Color.parseColor("#FFFFFF"));
        }


        // Customer-service entry is hidden on the common channel or when hide_zxzx is 1; either
        // check alone is enough.
        if (Util.isCommonChannel()) {
            relToKefu.setVisibility(View.GONE);
        }
        if (TTWAppService.hide_zxzx == 1) {
            relToKefu.setVisibility(View.GONE);
        }

        viewTitle.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        cbPwd.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Submit starts disabled and is enabled only by the phone watcher once the phone field has
        // text.
        btnSubmit.setEnabled(false);

        relArerCode.setOnClickListener(this);
        relToKefu.setOnClickListener(this);

        // Only the phone field drives the clear icon and the submit button; the code and password
        // fields do not enable submit.
        etPnone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ivCleanText.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    ivCleanText.setVisibility(View.GONE);
                    // Empty phone gives the gray background, and that drawable is resolved with
                    // getIdentifier directly rather than getDrawableId.
                    btnSubmit.setBackgroundResource(getActivity().getResources().getIdentifier(
                            "shape_corner_gray_sel", "drawable", getActivity().getPackageName()));
                    btnSubmit.setEnabled(false);
                } else {
                    ivCleanText.setVisibility(View.VISIBLE);
                    if (Util.isSwChannel()) {
                        btnSubmit.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));
                    } else {
                        btnSubmit.setBackgroundResource(getDrawableId("shape_circle_button"));
                    }
                    btnSubmit.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clear listener is set again after every edit; clearing sets empty text, which
                // re-runs onTextChanged with length 0 and disables submit.
                ivCleanText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etPnone.setText("");
                        ivCleanText.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Code watcher only recolors the get-code label, and only on the Sw channel.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    if (Util.isSwChannel()) {
                        tvGetCode.setTextColor(Color.parseColor("#999999"));
                    }
                } else {
                    if (Util.isSwChannel()) {
                        tvGetCode.setTextColor(Color.parseColor("#333333"));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker result code 1 carries the chosen country; a missing "code" extra falls back to
        // 86, shown as "+ 86".
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            String name, en;

            name = data.getExtras().getString("name");
            en = data.getExtras().getString("en");
            mCountry_code = data.getExtras().getInt("code", 86);
            tvArerCode.setText("+ " + mCountry_code);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Checks are separate ifs, not else-ifs; each compares the clicked view id, and a title
        // click matches none with an action.
        if (viewTitle != null && v.getId() == viewTitle.getId()) {
            // 点击标题无操作
        }
        if (relToKefu != null && v.getId() == relToKefu.getId()) {
            Util.toFloatWebActivity(getActivity(), "客服中心", Constants.URL_Float_Kefu);
        }

        if (relArerCode != null && v.getId() == relArerCode.getId()) {
            Intent intent = new Intent(getActivity(), CountrySelecterActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
        // Cast requires the host activity to be SDKLoginActivity, which owns the fragment stack.
        if (rlBack != null && v.getId() == rlBack.getId()) {
            ((SDKLoginActivity) getActivity()).closeLastFragment();
        }
        if (cbPwd != null && v.getId() == cbPwd.getId()) {
            // Checked shows the password as plain text, unchecked masks it again.
            if (cbPwd.isChecked()) {
                etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }

        if (tvGetCode != null && v.getId() == tvGetCode.getId()) {
            String phone = etPnone.getText().toString().trim();
            // Length is enforced only for code 86, so other country codes accept any phone length,
            // including empty.
            if (mCountry_code == 86 && phone.length() != 11) {
                makeToastShort("输入的手机号位数不对");
                return;
            }
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(etPnone.getWindowToken(), 0); //强制隐藏键盘
            }
            // Stored before the request, because getGameVerificationCode reads the phone from
            // userInfo, not from the field.
            userInfo.phone = phone;

            // First tick after 1 s, then one per second; the label switches to the countdown only
            // after the first tick.
            timer.schedule(task, 1000, 1000);

            // Made unclickable so a second tap cannot schedule the same task again while the
            // countdown runs.
            tvGetCode.setClickable(false);
            getGameVerificationCode();
        }
        if (btnSubmit != null && v.getId() == btnSubmit.getId()) {
            // Field values are trimmed here and again when copied, so userInfo gets the same
            // strings that passed validation.
            if (findPwdSubmit()) {
                userInfo.phone = etPnone.getText().toString().trim();
                userInfo.identification = etCode.getText().toString().trim();
                userInfo.password = etPwd.getText().toString().trim();
                postFindPwd();
            }
        }
    }

    /**
     * Returns true only when phone, code and password are non-empty and the password has no
     * Chinese characters; the first failing check shows a toast and stops, and the
     * Chinese-character case also clears the password field.
     */
    private boolean findPwdSubmit() {
        String phone = etPnone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            makeToastShort("请输入手机号");
            return false;
        }
        String identification = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(identification)) {
            makeToastShort("请输入验证码");
            return false;
        }
        String pwd = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            makeToastShort("请输入新密码");
            return false;
        }

        if (Util.isChineseChar(pwd)) {
            etPwd.setText("");
            makeToastShort("密码只能由6到16位英文或数字组成");
            return false;
        }

        return true;
    }

    /**
     * 忘记密码
     */
    private void postFindPwd() {
        // Reset request body: trimmed phone, selected country code, new password and SMS code, all
        // taken from userInfo and mCountry_code.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", userInfo.phone);
        params.put("country_code", mCountry_code);
        params.put("password", userInfo.password);
        params.put("code", userInfo.identification);

        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberFp, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
            @Override
            public void onSuccess(final GameUserResult response, int id) {
                try {
                    // Only result "1" counts as success; any other result, or an exception while
                    // closing, leaves the screen unchanged.
                    if ("1".equals(response.getResult())) {
                        makeToastShort(response.getMsg());
                        ((SDKLoginActivity) getActivity()).closeLastFragment();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFaild(int code, String msg) {
                // Failure clears the global login flag and forwards code and message to
                // loginListener before showing the message.
                TTWAppService.isLoginSuccess = false;
                LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
                loginListener.loginError(errorMsg);
                makeToastShort(msg);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getGameVerificationCode() {
        // Code request uses a fixed type "2" and uid "0" together with the phone and country code.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", userInfo.phone);
        params.put("type", "2");
        params.put("country_code", mCountry_code);
        params.put("uid", "0");

        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getGameVerificationCode, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
            @Override
            public void onSuccess(final GameUserResult response, int id) {
                // On success the label reset is delayed 120,000 ms, the same length as the
                // countdown, so the button stays locked for about two minutes.
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            timer.cancel();
                            timer.purge();
                            task = new MyTimerTask();
                            timer = new Timer();
                            recLen = defaultGetIdentificationTime;
                            tvGetCode.setText(getStringId("bzsdk_get_identification"));

                            tvGetCode.setClickable(true);
                        } catch (Exception e) {
                        }
                    }
                }, 1000 * 120);
                // Server message is shown at once; only the reset waits for the delay.
                makeToastShort(response.getMsg());
            }

            @Override
            public void onFaild(int code, final String msg) {
                // On failure the countdown is reset after 100 ms, so the user can ask for a new
                // code almost at once.
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            timer.cancel();
                            timer.purge();
                            task = new MyTimerTask();
                            timer = new Timer();
                            recLen = defaultGetIdentificationTime;
                            tvGetCode.setText(getStringId("bzsdk_get_identification"));
                            tvGetCode.setClickable(true);
                        } catch (Exception e) {
                        }
                    }
                }, 100);

                makeToastShort(msg);
            }
        });
    }

    /**
     * Runs on the Timer's background thread, so it only lowers recLen and posts message what=1;
     * the view is updated in handler on the Looper thread.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            recLen--;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * No-argument Handler binds to the Looper of the thread that builds the fragment, which is
     * where each tick redraws tvGetCode.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Label shows the remaining seconds underlined in gray, for example "119秒" after
                // the first tick.
                tvGetCode.setText(Html.fromHtml("<u>" + recLen + "秒</u>"));
                tvGetCode.setTextColor(Color.parseColor("#999999"));
                // At zero the timer is cancelled and replaced, recLen returns to 120, and the
                // label gets its prompt text, its channel color and its clickability back.
                if (recLen == 0) {
                    try {
                        timer.cancel();
                        timer.purge();
                        task = new MyTimerTask();
                        timer = new Timer();
                        recLen = defaultGetIdentificationTime;
                        tvGetCode.setText(getStringId("bzsdk_get_identification"));
                        if (Util.isSwChannel()) {
                            tvGetCode.setTextColor(Color.parseColor("#333333"));
                        } else {
                            tvGetCode.setTextColor(Color.parseColor(TTWAppService.bzColor));
                        }
                        tvGetCode.setClickable(true);
                    } catch (Exception e) {
                    }
                }
            }
        }
    };
}
