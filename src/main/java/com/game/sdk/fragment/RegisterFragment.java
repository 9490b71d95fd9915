/*
 * Drives the registration screen shown inside SDKLoginActivity, with two modes: phone registration
 * (country code, SMS code, password) and username registration (a username suggested by the
 * server, plus a password). onClick switches modes by showing or hiding the verification-code row,
 * and submission later reads that row's visibility as the mode ("0" phone, "1" username). A valid
 * submit fills the shared userInfo. Username mode may first pass a verification dialog before
 * postGameUserRegister sends the form. A Timer and a Handler run a 120-second countdown on the
 * get-code label; it is reset when it reaches zero, on back, or after the code request returns.
 */
package com.game.sdk.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.domain.VerificationCallBack;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.ui.RegisterVerificationDialog;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.PrivacySpan;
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
 * @ClassName: RegisterFragment
 * @Description:注册
 */
public class RegisterFragment extends BaseFragment implements OnClickListener {

    /**
     * Dialing code sent with code requests and phone registrations. It starts at 86 and is
     * replaced by the country picker's result. While it is 86, the phone number must be exactly 11
     * characters.
     */
    private int mCountry_code = 86;
    /**
     * Request code for the country picker started in onClick; onActivityResult only acts on
     * results that carry it.
     */
    private int REQUEST_CODE = 2;
    private EditText phoneRegisterEt, phoneRegisterIdentificationEt, phoneRegisterPwdEt;
    private CheckBox phoneRegister_pwd_view, cbRegisterProtocol;
    private SharedPreferences sp;
    /**
     * Registration data shared by the whole flow. It comes from UserManager in initView, or from
     * initData when none is stored. onClick and the network callbacks fill it before and after the
     * register request.
     */
    private UserInfo userInfo;
    private View viewTitle, relArerCode, linLayout, linOneClikeLayout, backBtn, viewPhoneRegister, viewFastRegister;
    private TextView tvArerCode, tvPhoneRegister, tvPhoneRegisterLine, tvUsernameRegister, tvUsernameRegisterLine,
            agreementTxt, tvRegisterFlag;
    private Button registerBtn;
    private TextView getIdentificationTxt;
    private View rlIdentification;
    private OnLoginListener loginListener;
    private RegisterVerificationDialog registerVerificationDialog;
    /**
     * Verification page address decoded from the getMemberV response. While it is empty, each
     * username-mode submit fetches it again. Once it is set, the stored address and dialog are
     * reused.
     */
    private String url = "";
    /**
     * Flag from getMemberV. A value of 1 routes registration through the verification dialog; any
     * other value, including the initial 0, registers directly.
     */
    private int is_open;
    private ProgressDialog progressDialog;
    private ImageView ivCleanText;
    /**
     * Counts username-tab clicks. Each getGameUserName call captures the value current when it
     * starts and ignores its reply if a later click has raised it, so only the newest suggestion
     * reaches the field.
     */
    private int getUserNameFlag = 0;

    public static final RegisterFragment newInstance() {
        RegisterFragment f = new RegisterFragment();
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
        // The layout is resolved by name at runtime through getLayoutId rather than by a generated
        // R constant.
        int layout_id = getLayoutId("login_register_view_layout");
        View loginView = inflater.inflate(layout_id, null);
        initView(loginView);

        // Tags the AppLog page view with a fixed key. A JSONException from put is ignored, and the
        // page is still tracked with whatever the object holds.
        JSONObject params = new JSONObject();
        try {
            params.put("onSdkRegisterFragment","onSdkRegisterFragment");
        } catch (JSONException e) {}
        AppLog.trackPage(this, params);

        return loginView;
    }

    /**
     * Builds a fresh UserInfo only when UserManager has none. It takes the device id from Util, an
     * OS label such as "android" + "13" giving "android13", and the global agent id, and lazily
     * opens the config preferences.
     */
    private void initData() {
        userInfo = new UserInfo();
        TelephonyManager telephonyManager;
        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        userInfo.imeil = Util.getDeviceId(getActivity());
        if (null == sp)
            sp = getActivity().getSharedPreferences(Constants.CONFIG, Activity.MODE_PRIVATE);
        userInfo.deviceinfo = "android" + Build.VERSION.RELEASE;
        userInfo.agent = TTWAppService.agentid;

    }


    /**
     * Both objects are single-use: a cancelled Timer cannot schedule again, and a TimerTask can be
     * scheduled only once. For that reason every reset path replaces both with new instances.
     */
    Timer timer = new Timer();
    MyTimerTask task = new MyTimerTask();

    /**
     * Countdown length in seconds. recLen holds the seconds left and is set back to this value on
     * every reset.
     */
    private int defaultGetIdentificationTime = 120;
    private int recLen = defaultGetIdentificationTime;

    /**
     * Runs once per second on the Timer's background thread. It only decrements recLen and posts
     * message 1, so the label is redrawn on the handler's thread and not from the timer thread.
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
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Message 1 redraws the countdown: with recLen at 119 the label shows an underlined "119秒" in
     * grey.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getIdentificationTxt.setText(Html.fromHtml("<u>" + recLen + "秒" + "</u>"));
                    getIdentificationTxt.setTextColor(Color.parseColor("#999999"));
                    // At zero the countdown stops and is rebuilt for the next use. recLen goes
                    // back to 120, and the label regains its text and becomes clickable, so
                    // another code can be requested. Its colour depends on the channel. Exceptions
                    // during the reset are swallowed.
                    if (recLen == 0) {
                        try {
                            timer.cancel();
                            timer.purge();
                            task = new MyTimerTask();
                            timer = new Timer();
                            recLen = defaultGetIdentificationTime;
                            getIdentificationTxt.setText(getStringId("bzsdk_get_identification"));
                            getIdentificationTxt.setClickable(true);
                            if (Util.isSwChannel()) {
                                getIdentificationTxt.setTextColor(Color.parseColor("#333333"));
                            } else
                                getIdentificationTxt.setTextColor(Color.parseColor(TTWAppService.bzColor));
                        } catch (Exception e) {
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Binds every view by its resource name, applies the channel's colours and drawables, and
     * routes clicks to onClick. It also adds watchers that enable registration only once the
     * account field has text.
     */
    private void initView(View loginView) {
        linLayout = loginView.findViewById(getViewId("lin_register_layout"));
        linOneClikeLayout = loginView.findViewById(getViewId("lin_one_clike_register_layout"));
        // Fixed 310 x 300 dp panel size, converted to pixels for the device density. The tab
        // handlers in onClick apply the same size again.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310),
                DensityUtil.dip2px(getActivity(), 300));
        linLayout.setLayoutParams(lp);
        viewTitle = loginView.findViewById(getViewId("view_titie"));
        userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        relArerCode = loginView.findViewById(getViewId("rel_register_arer_code_layout"));
        tvArerCode = (TextView) loginView.findViewById(getViewId("tv_register_arer_code"));
        ivCleanText = (ImageView) loginView.findViewById(getViewId("iv_clean_text"));
        tvPhoneRegister = (TextView) loginView.findViewById(getViewId("tv_phoneRegister"));
        tvPhoneRegisterLine = (TextView) loginView.findViewById(getViewId("tv_phoneRegister_underline"));
        tvUsernameRegister = (TextView) loginView.findViewById(getViewId("tv_usernameRegister"));
        tvUsernameRegisterLine = (TextView) loginView.findViewById(getViewId("tv_usernameRegister_underline"));
        phoneRegisterEt = (EditText) loginView.findViewById(getViewId("register_phonenumber_et"));
        phoneRegisterIdentificationEt = (EditText) loginView.findViewById(getViewId("register_identification_et"));
        getIdentificationTxt = (TextView) loginView.findViewById(getViewId("getIdentificationTxt"));
        phoneRegisterPwdEt = (EditText) loginView.findViewById(getViewId("phoneRegister_pwd_et"));
        phoneRegister_pwd_view = (CheckBox) loginView.findViewById(getViewId("phoneRegister_pwd_view"));
        cbRegisterProtocol = (CheckBox) loginView.findViewById(getViewId("cb_register_protocol"));
        registerBtn = (Button) loginView.findViewById(getViewId("registerBtn"));
        backBtn = loginView.findViewById(getViewId("backBtn"));
        rlIdentification = loginView.findViewById(getViewId("rl_register_identification"));
        agreementTxt = loginView.findViewById(getViewId("agreementTxt"));
        tvRegisterFlag = loginView.findViewById(getViewId("tv_register_flag"));
        viewPhoneRegister = loginView.findViewById(getViewId("view_phone_register"));
        viewFastRegister = loginView.findViewById(getViewId("view_fast_register"));
        // UserManager returned no stored user, so a new one is assembled from device and agent
        // data.
        if (userInfo == null) {
            initData();
        }

        // Channels for which Util.isSwChannel is true get dark text and the yellow button; all
        // others use the bzColor and green styling.
        if (Util.isSwChannel()) {
            getIdentificationTxt.setTextColor(Color.parseColor("#999999"));
            tvPhoneRegister.setTextColor(Color.parseColor("#333333"));
            tvPhoneRegisterLine.setBackgroundColor(Color.parseColor(TTWAppService.swColor));
            cbRegisterProtocol.setBackgroundResource(getDrawableId("swsdk_selector_checkbox"));
            registerBtn.setTextColor(Color.parseColor("#333333"));
            registerBtn.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));
        } else {
            tvPhoneRegister.setTextColor(Color.parseColor(TTWAppService.bzColor));
            getIdentificationTxt.setTextColor(Color.parseColor("#23ba6f"));
            cbRegisterProtocol.setBackgroundResource(getDrawableId("bzsdk_selector_checkbox"));
            registerBtn.setTextColor(Color.parseColor("#FFFFFF"));
            registerBtn.setBackgroundResource(getDrawableId("shape_circle_button"));
        }
        viewTitle.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        // Starts disabled. The account field's watcher enables the button as soon as that field
        // has any text.
        registerBtn.setEnabled(false);
        tvPhoneRegister.setOnClickListener(this);
        tvUsernameRegister.setOnClickListener(this);

        phoneRegister_pwd_view.setOnClickListener(this);
        cbRegisterProtocol.setOnClickListener(this);
        getIdentificationTxt.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        relArerCode.setOnClickListener(this);
        // With fast registration turned off, the phone tab stops taking clicks, the other tab's
        // views and the underline are hidden, and the phone tab is centred in its parent.
        if (!TTWSDKManager.showFastRegister) {
            tvPhoneRegister.setClickable(false);
            tvPhoneRegister.setOnClickListener(null);
            tvRegisterFlag.setVisibility(View.GONE);
            viewFastRegister.setVisibility(View.GONE);
            tvPhoneRegisterLine.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPhoneRegister.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewPhoneRegister.setLayoutParams(layoutParams);
        }


        // Ties the button and the clear icon to the account field. An empty field hides the icon
        // and greys and disables the button, using a drawable looked up by name. Any text shows
        // the icon and restores the channel's enabled button.
        phoneRegisterEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    ivCleanText.setVisibility(View.GONE);
                    registerBtn.setBackgroundResource(getActivity().getResources().getIdentifier("shape_corner_gray_sel", "drawable", getActivity().getPackageName()));
                    registerBtn.setEnabled(false);
                } else {
                    ivCleanText.setVisibility(View.VISIBLE);
                    if (Util.isSwChannel())
                        registerBtn.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));
                    else
                        registerBtn.setBackgroundResource(getDrawableId("shape_circle_button"));
                    registerBtn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Hides the clear icon before every edit; onTextChanged shows it again if text
                // remains.
                ivCleanText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sets the clear listener after each edit. Tapping it empties the field, which
                // fires onTextChanged with length 0 and so disables the register button as well.
                ivCleanText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneRegisterEt.setText("");
                        ivCleanText.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Only in the sw channel, the get-code label turns grey while the code field is empty and
        // dark once a code is typed.
        phoneRegisterIdentificationEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    if (Util.isSwChannel()) {
                        getIdentificationTxt.setTextColor(Color.parseColor("#999999"));
                    }
                } else {
                    if (Util.isSwChannel())
                        getIdentificationTxt.setTextColor(Color.parseColor("#333333"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Consumes long presses so that text selection cannot start on the agreement line, which
        // holds clickable spans.
        agreementTxt.setLongClickable(false);
        agreementTxt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts configProtocol to the main looper rather than calling it directly, so it runs on
        // the main thread after onResume has returned.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                configProtocol();
            }
        }.sendEmptyMessage(0);
    }

    /**
     * Rebuilds the agreement line on each resume. Clearing first keeps repeated resumes from
     * appending duplicate text. It appends a plain prefix, then two bracketed spans keyed
     * "userProtocol" and "privacyProtocol", coloured by channel.
     */
    private void configProtocol() {
        agreementTxt.setText("");
        agreementTxt.setTextColor(Color.parseColor("#999999"));
        int linkColor;
        if (Util.isSwChannel()) {
            linkColor = Color.parseColor("#335A8D");
        } else {
            linkColor = Color.parseColor("#23ba6f");
        }
        agreementTxt.append("我已阅读并同意");
        SpannableString text2 = new SpannableString("《" + "用户协议" + "》");
        text2.setSpan(new PrivacySpan("userProtocol", linkColor, false,
                configPrivacyClickedEvent("《" + "用户协议" + "》")), 0, text2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTxt.append(text2);
        SpannableString text3 = new SpannableString("《" + "隐私协议" + "》");
        text3.setSpan(new PrivacySpan("privacyProtocol", linkColor, false,
                configPrivacyClickedEvent("《" + "隐私协议" + "》")), 0, text3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTxt.append(text3);
        agreementTxt.append("\n");

        // Without LinkMovementMethod the TextView does not pass taps to the clickable spans.
        agreementTxt.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Builds the span callback, which receives a span's key. In the sw channel it opens
     * FloatWebActivity with url and title extras and a new-task flag. In other channels it calls
     * web on the host, which must be an SDKLoginActivity or the cast throws. The common channel
     * uses different addresses from the rest.
     */
    private PrivacySpan.ClickedCallback configPrivacyClickedEvent(final String defaultClause) {
        return new PrivacySpan.ClickedCallback() {
            @Override
            public void handler(String url) {
                if ("userProtocol".equals(url)) {
                    if (Util.isSwChannel()) {
                        Intent intent_user_agrement = new Intent(getActivity(), FloatWebActivity.class);
                        intent_user_agrement.putExtra("url", Constants.SW_URL_USER_AGREMENT);
                        intent_user_agrement.putExtra("title", "用户协议");
                        intent_user_agrement.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent_user_agrement);
                    } else {
                        if (Util.isCommonChannel()) {
                            ((SDKLoginActivity) getActivity()).web("用户协议", Constants.JIWAN_URL_USER_AGREMENT);
                        } else {
                            ((SDKLoginActivity) getActivity()).web("用户协议", Constants.URL_USER_AGREMENT);
                        }
                    }

                } else if ("privacyProtocol".equals(url)) {
                    if (Util.isSwChannel()) {
                        Intent intent_privacy_agrement = new Intent(getActivity(), FloatWebActivity.class);
                        intent_privacy_agrement.putExtra("url", Constants.SW_URL_PRIVACY_AGREMENT);
                        intent_privacy_agrement.putExtra("title", "隐私协议");
                        intent_privacy_agrement.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent_privacy_agrement);
                    } else {
                        if (Util.isCommonChannel()) {
                            ((SDKLoginActivity) getActivity()).web("隐私协议", Constants.JIWAN_URL_PRIVACY_AGREMENT);
                        } else {
                            ((SDKLoginActivity) getActivity()).web("隐私协议", Constants.URL_PRIVACY_AGREMENT);
                        }
                    }

                }
            }
        };
    }

    /**
     * The country picker answers with result code 1 and extras. The "code" extra, defaulting to
     * 86, becomes the dialing code and is shown as "+ 86". When the codes match, data must not be
     * null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String name, en;
        if (requestCode == REQUEST_CODE && resultCode == 1) {

            name = data.getExtras().getString("name");
            en = data.getExtras().getString("en");
            mCountry_code = data.getExtras().getInt("code", 86);
            tvArerCode.setText("+ " + mCountry_code);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles every clickable view by comparing ids. The first checks are separate ifs; from the
     * register button onward they form one else-if chain.
     */
    @Override
    public void onClick(View v) {
        if (viewTitle != null && v.getId() == viewTitle.getId()) {

        }
        if (relArerCode != null && v.getId() == relArerCode.getId()) {
            Intent intent = new Intent(getActivity(), CountrySelecterActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
        // Validation comes first. The trimmed account text then serves as both phone and username,
        // alongside the password and code. The button is made unclickable for the time being.
        if (registerBtn != null && v.getId() == registerBtn.getId()) {
            if (phoneRegisterSubmit()) {
                String phoneregister = phoneRegisterEt.getText().toString().trim();
                String identification = phoneRegisterIdentificationEt.getText().toString().trim();
                String phoneregisterpwd = phoneRegisterPwdEt.getText().toString().trim();
                registerBtn.setClickable(false);
                userInfo.phone = phoneregister;
                userInfo.username = phoneregister;
                userInfo.password = phoneregisterpwd;
                userInfo.identification = identification;

                // The code row's visibility is the only mode signal: visible means phone
                // registration "0", hidden means username registration "1".
                if (rlIdentification.getVisibility() == View.VISIBLE) {
                    userInfo.registerType = "0";
                } else {
                    userInfo.registerType = "1";
                }
                if (cbRegisterProtocol.isChecked()) {
                    // Username registration goes through getVerificationIsOpen, which may require
                    // the dialog. Phone registration posts at once, relying on the SMS code.
                    if ("1".equals(userInfo.registerType)) {
                        getVerificationIsOpen();
                    } else {
                        postGameUserRegister("");
                    }
                } else {
                    makeToastShort("请阅读“协议”后勾选同意再注册");
                }

                // Restores clickability after 1000 ms whatever the outcome, which limits register
                // taps to about one per second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        registerBtn.setClickable(true);

                    }
                }, 1000);

            }
        } else if (tvPhoneRegister != null && v.getId() == tvPhoneRegister.getId()) {
            // Phone tab: it restores the panel size, shows the country code and code rows, clears
            // all three fields and switches the keyboard to phone input.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310),
                    DensityUtil.dip2px(getActivity(), 300));
            linLayout.setLayoutParams(lp);
            linOneClikeLayout.setVisibility(View.GONE);

            relArerCode.setVisibility(View.VISIBLE);
            tvPhoneRegisterLine.setVisibility(View.VISIBLE);
            if (Util.isSwChannel()) {
                tvPhoneRegister.setTextColor(Color.parseColor("#333333"));
                tvPhoneRegisterLine.setBackgroundColor(Color.parseColor(TTWAppService.swColor));
            } else
                tvPhoneRegister.setTextColor(Color.parseColor("#23ba6f"));
            tvUsernameRegister.setTextColor(Color.parseColor("#333333"));
            tvUsernameRegisterLine.setVisibility(View.GONE);
            rlIdentification.setVisibility(View.VISIBLE);
            phoneRegisterEt.setText("");
            phoneRegisterEt.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneRegisterEt.setHint("请输入手机号");
            phoneRegisterIdentificationEt.setText("");
            phoneRegisterPwdEt.setText("");
        } else if (tvUsernameRegister != null && v.getId() == tvUsernameRegister.getId()) {
            // Incremented before the request so that any earlier username reply still in flight is
            // ignored.
            getUserNameFlag++;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310),
                    DensityUtil.dip2px(getActivity(), 300));
            linLayout.setLayoutParams(lp);
            linOneClikeLayout.setVisibility(View.GONE);
            relArerCode.setVisibility(View.GONE);
            tvPhoneRegister.setTextColor(Color.parseColor("#333333"));
            tvPhoneRegisterLine.setVisibility(View.GONE);

            tvUsernameRegisterLine.setVisibility(View.VISIBLE);
            if (Util.isSwChannel()) {
                tvUsernameRegister.setTextColor(Color.parseColor("#333333"));
                tvUsernameRegisterLine.setBackgroundColor(Color.parseColor(TTWAppService.swColor));
            } else
                tvUsernameRegister.setTextColor(Color.parseColor("#23ba6f"));
            rlIdentification.setVisibility(View.GONE);
            phoneRegisterEt.setHint("请输入用户名");
            phoneRegisterEt.setInputType(InputType.TYPE_CLASS_TEXT);

            // Asks the server for a suggested username. The reply fills the field only if this is
            // still the latest request and username mode is still active.
            getGameUserName(getUserNameFlag);
            phoneRegisterPwdEt.setText("");
        } else if (phoneRegister_pwd_view != null && v.getId() == phoneRegister_pwd_view.getId()) {
            // A checked box shows the password in plain text; an unchecked box masks it.
            if (phoneRegister_pwd_view.isChecked()) {
                phoneRegisterPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                phoneRegisterPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

            }
        } else if (cbRegisterProtocol != null && v.getId() == cbRegisterProtocol.getId()) {
            phoneRegister_pwd_view.isChecked();
        } else if (getIdentificationTxt != null && v.getId() == getIdentificationTxt.getId()) {
            // With code 86 the number must be exactly 11 characters, so a 10-digit entry is
            // rejected. Other country codes skip the length check.
            String phoneregister = phoneRegisterEt.getText().toString().trim();
            if (mCountry_code == 86 && phoneregister.length() != 11) {
                makeToastShort("输入的手机号位数不对");
                return;
            }
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(phoneRegisterEt.getWindowToken(), 0);
            }
            userInfo.phone = phoneregister;
            // Starts the countdown after 1 s, with a 1 s period. The label is made unclickable
            // right after, and it only becomes clickable again once both timer and task have been
            // replaced, so this task is never scheduled twice.
            timer.schedule(task, 1000, 1000);
            getIdentificationTxt.setClickable(false);
            getGameVerificationCode();

        } else if (backBtn != null && v.getId() == backBtn.getId()) {
            // Back: stops and resets the countdown, ignoring any exception, then asks the host
            // activity to close this fragment.
            try {
                timer.cancel();
                timer.purge();
                task = new MyTimerTask();
                timer = new Timer();
                recLen = defaultGetIdentificationTime;
                getIdentificationTxt.setText(getStringId("bzsdk_get_identification"));
                getIdentificationTxt.setClickable(true);
            } catch (Exception e) {
            }
            ((SDKLoginActivity) getActivity()).closeLastFragment();

        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast. Example: code 86 in
     * phone mode with "1380013800" (10 characters) fails the first check. Username mode skips both
     * the length check and the code check.
     */
    private boolean phoneRegisterSubmit() {
        String registerUsernameEtString = phoneRegisterEt.getText().toString().trim();
        if (mCountry_code == 86 && rlIdentification.getVisibility() == View.VISIBLE && registerUsernameEtString.length() != 11) {
            makeToastShort("输入的手机号位数不对");
            return false;
        }
        if (TextUtils.isEmpty(registerUsernameEtString)) {
            makeToastShort("请输入注册手机号");
            return false;
        }
        String pwd = phoneRegisterPwdEt.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            makeToastShort("请输入注册密码");
            return false;
        }
        String identification = phoneRegisterIdentificationEt.getText().toString().trim();
        if (rlIdentification.getVisibility() == View.VISIBLE && TextUtils.isEmpty(identification)) {
            makeToastShort("请输入验证码");
            return false;
        }

        // Text flagged by Util.isChineseChar is cleared from its field and rejected.
        if (Util.isChineseChar(registerUsernameEtString)) {
            phoneRegisterEt.setText("");
            makeToastShort("账号只能由8至12位英文或数字组成");
            return false;
        }
        if (Util.isChineseChar(pwd)) {
            phoneRegisterPwdEt.setText("");
            makeToastShort("密码只能由6至16位英文或数字组成");
            return false;
        }
        return true;
    }


    /**
     * The flag is captured when the call starts and compared with getUserNameFlag when the reply
     * arrives.
     */
    private void getGameUserName(int flag) {
        Map<String, Object> params = new HashMap<>();
        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getGameUserName, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
            @Override
            public void onSuccess(GameUserResult response, int id) {
                try {
                    // Drops the reply if a newer click has happened, or if the user has moved back
                    // to phone mode, where the field holds a phone number.
                    if (flag != getUserNameFlag) return;
                    if (rlIdentification.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    phoneRegisterEt.setText(response.getUsername());
                    userInfo.username = response.getUsername();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                try {
                    if (flag != getUserNameFlag) return;
                    // Failures are reported only while this is the latest request and username
                    // mode is still showing.
                    if (rlIdentification.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    makeToastShort("" + errorMsg);
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * When no address is stored, it fetches one. On success it decodes the code into url, records
     * is_open and, for a non-empty url, builds the dialog, whose suer callback registers with the
     * returned code. Success and failure both end in showVerificationDialog. After a failed fetch,
     * is_open keeps its value; initially that is 0, so registration goes ahead directly.
     */
    private void getVerificationIsOpen() {
        if (TextUtils.isEmpty(url)) {
            int style_id = getActivity().getResources().getIdentifier("BzsdkCustomDialog", "style", getActivity().getPackageName());
            Map<String, Object> params = new HashMap<>();
            OkhttpRequestUtil.get(getActivity(), ServiceInterface.getMemberV, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
                @Override
                public void onSuccess(GameUserResult response, int id) {
                    url = Util.decode(response.getCode());
                    is_open = response.getIs_open();
                    if (!TextUtils.isEmpty(url)) {
                        // The dialog is constructed with the address, so the global reload flag is
                        // cleared to stop showVerificationDialog loading it a second time straight
                        // away.
                        TTWAppService.isLoadRegisterVerificationUrl = false;
                        registerVerificationDialog = new RegisterVerificationDialog(getActivity(), url, style_id, new VerificationCallBack() {
                            @Override
                            public void suer(String code) {
                                postGameUserRegister(code);
                            }

                            @Override
                            public void fail(String msg) {
                                makeToastShort("" + msg);

                            }

                            @Override
                            public void close() {

                            }
                        });
                    }

                    showVerificationDialog();
                }

                @Override
                public void onFaild(int code, String errorMsg) {
                    showVerificationDialog();
                }
            });

        } else {
            showVerificationDialog();
        }
    }

    /**
     * When is_open is 1, it shows the dialog if one exists and is not already showing, reloading
     * the address first when the global flag asks for it. If the dialog was never built, nothing
     * happens. Any other is_open value registers without validation data.
     */
    private void showVerificationDialog() {
        if (is_open == 1) {
            if (registerVerificationDialog != null && !registerVerificationDialog.isShowing()) {
                if (!TextUtils.isEmpty(url) && TTWAppService.isLoadRegisterVerificationUrl) {
                    registerVerificationDialog.loadingUrl(url);
                    TTWAppService.isLoadRegisterVerificationUrl = false;
                }
                registerVerificationDialog.show();
            }
        } else {
            postGameUserRegister("");
        }
    }


    /**
     * Shows a progress dialog, then posts the form. country_code is included only in phone mode
     * ("0"), and validate_data only when the dialog produced a non-empty code. The remaining
     * fields come from userInfo and the global game, app and agent ids.
     */
    private void postGameUserRegister(String code) {
        progressDialog = new ProgressDialog(getActivity(), 3);
        progressDialog.setMessage("正在注册中");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(true);

        Map<String, Object> params = new HashMap<>();
        params.put("type", userInfo.registerType);
        if ("0".equals(userInfo.registerType)) {
            params.put("country_code", mCountry_code);
        }
        params.put("username", userInfo.username);
        params.put("mobile", userInfo.phone);
        params.put("code", userInfo.identification);
        params.put("password", userInfo.password);
        params.put("device", userInfo.device);
        params.put("imeil", userInfo.imeil);
        params.put("deviceinfo", userInfo.deviceinfo);
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);
        if (!TextUtils.isEmpty(code)) {
            params.put("validate_data", code);
        }

        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postGameUserRegister, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
            @Override
            public void onSuccess(GameUserResult response, int id) {
                // On success it dismisses the progress dialog, overwrites userInfo with the
                // server's account values and token, sets userType "1", and stores the result
                // through UserManager.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                userInfo.userType = "1";
                userInfo.username = response.getApp_username();
                userInfo.sign = response.getApp_sign();
                userInfo.loginTime = response.getApp_logintime();
                userInfo.uid = response.getUid();
                userInfo.phone = response.getMobile();
                userInfo.appuid = response.getApp_uid();
                userInfo.birthday = response.getBirthday();
                userInfo.loginToken = response.getToken();
                UserManager.getInstance(getActivity()).setUserInfo(userInfo);


                // Builds the register event. gameId is added as an int only when the id string is
                // not empty. The name, mobile and login time are read back from the user just
                // stored.
                JSONObject paramsObj = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
                        int gameid = Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext));
                        paramsObj.put("gameId", gameid);
                    }
                    paramsObj.put("gameName", Util.getCurrentApplicationName(getActivity()));
                    paramsObj.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);
                    paramsObj.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
                    paramsObj.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLog.onEventV3("onEventRegisterSuccess", paramsObj);

                // Loads game messages, turns auto-login off and hands control to the host
                // activity's goSmallAccountLogin.
                Util.getGameMsg(getActivity());
                TTWAppService.isAutoLogin = false;
                ((SDKLoginActivity) getActivity()).goSmallAccountLogin();


            }

            @Override
            public void onFaild(int code, String errorMsg) {
                // On failure it dismisses the progress dialog and shows the server message.
                // userInfo keeps the entered values, so a retry sends the same data.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                makeToastShort("" + errorMsg);
            }
        });

    }


    /**
     * 获取注册短信验证码
     */
    private void getGameVerificationCode() {
        // Requests an SMS code with type "0" and uid "0", for the number and dialing code captured
        // in onClick.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", userInfo.phone);
        params.put("type", "0");
        params.put("country_code", mCountry_code);//手机号国家代码
        params.put("uid", "0");//用户id

        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getGameVerificationCode, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
            @Override
            public void onSuccess(GameUserResult response, int id) {
                // After success, the countdown is also reset after 2 * 60 * 1000 = 120000 ms. That
                // matches the 120-second countdown, so the label comes back even if the handler's
                // own zero reset does not run.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            timer.cancel();
                            timer.purge();
                            task = new MyTimerTask();
                            timer = new Timer();
                            recLen = defaultGetIdentificationTime;
                            getIdentificationTxt.setText(getStringId("bzsdk_get_identification"));
                            getIdentificationTxt.setClickable(true);
                        } catch (Exception e) {
                        }
                    }
                }, 2 * 60 * 1000);
                makeToastShort(response.getMsg());
            }

            @Override
            public void onFaild(int code, final String errorMsg) {
                // After a failure, the countdown is reset after 100 ms so the user can ask for a
                // new code almost at once; the error is then shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            timer.cancel();
                            timer.purge();
                            task = new MyTimerTask();
                            timer = new Timer();
                            recLen = defaultGetIdentificationTime;
                            getIdentificationTxt.setText(getStringId("bzsdk_get_identification"));
                            getIdentificationTxt.setClickable(true);
                        } catch (Exception e) {
                        }
                    }
                }, 100);
                makeToastShort(errorMsg);
            }
        });


    }

}
