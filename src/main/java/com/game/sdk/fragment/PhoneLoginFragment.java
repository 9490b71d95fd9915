/*
 * Runs the phone-number and SMS-code login screen inside the SDK login activity. Typing a number
 * enables the login button; tapping the code label checks the number, starts a one-second Timer
 * and requests a code. Timer ticks post to a Handler that redraws the countdown and resets it at
 * zero; the server callbacks also schedule a reset. Login posts the phone and code, copies the
 * reply into the shared UserInfo, saves mobile, token and country code to the auto-login
 * preferences, then hands control to the activity. timer, task and recLen are shared by the click
 * handler, Timer thread, Handler and callbacks, and every reset replaces both timer and task.
 */
package com.game.sdk.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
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
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.PhoneLoginChangeListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.ui.CountrySelecterActivity;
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
 * Its host must be SDKLoginActivity: the login success path and the agreement links cast
 * getActivity() to it.
 */
public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener {
    private View rlBack;
    private Button btnPhoneLogin;
    private EditText etPnone, etCode;
    private TextView tvToOneClick;
    private TextView tvGetCode;
    private CheckBox cbRegisterProtocol;
    private TextView tvArerCode;
    private View relArerCode;
    private View linLayout;
    /**
     * Dialling code sent with both requests. It starts at 86 and changes only when the country
     * selector returns; the 11-digit check applies only while it is 86.
     */
    private int mCountry_code = 86;
    /**
     * Request code for the country selector; onActivityResult ignores results carrying any other
     * code.
     */
    private int REQUEST_CODE = 1;
    private ImageView ivCleanText;
    private OnLoginListener loginListener;
    private PhoneLoginChangeListener phoneLoginChangeListener;
    private UserInfo userInfo;
    private TextView agreementTxt;

    /**
     * Auto-login preferences; a successful login writes mobile, token and country_code here
     * through editor.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public PhoneLoginChangeListener getPhoneLoginChangeListener() {
        return phoneLoginChangeListener;
    }

    public void setPhoneLoginChangeListener(PhoneLoginChangeListener phoneLoginChangeListener) {
        this.phoneLoginChangeListener = phoneLoginChangeListener;
    }

    public static final PhoneLoginFragment newInstance() {
        PhoneLoginFragment f = new PhoneLoginFragment();
        return f;
    }

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is looked up by resource name, not through R, so the name must match a layout
        // bundled with the host app.
        int layout_id = getLayoutId("login_phone_view_layout");
        View loginView = inflater.inflate(layout_id, null);
        // Loaded before any click can happen, because the code request writes userInfo.phone and
        // reads it back when building its parameters.
        userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);
        editor = sp.edit();
        initView(loginView);
        initPrivacyView(loginView);
        //埋点
        JSONObject params = new JSONObject();
        try {
            params.put("onSdkPhoneLoginFragment", "onSdkPhoneLoginFragment");
        } catch (JSONException e) {
        }
        AppLog.trackPage(this, params);
        return loginView;
    }

    private void initView(View loginView) {
        linLayout = loginView.findViewById(getViewId("lin_phone_login_layout"));
        // The card is forced to 310x260 dp, converted to pixels for the current screen density.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310),
                DensityUtil.dip2px(getActivity(), 260));
        linLayout.setLayoutParams(lp);
        rlBack = loginView.findViewById(getViewId("rl_phone_login_back"));
        relArerCode = loginView.findViewById(getViewId("rel_phone_login_arer_code_layout"));
        tvArerCode = loginView.findViewById(getViewId("tv_phone_login_arer_code"));
        ivCleanText = loginView.findViewById(getViewId("iv_clean_text"));
        etPnone = loginView.findViewById(getViewId("et_phone_login_phonenumber"));
        etCode = loginView.findViewById(getViewId("et_phone_login_code"));
        tvGetCode = loginView.findViewById(getViewId("tv_phone_login_get_code"));
        tvToOneClick = loginView.findViewById(getViewId("tv_to_one_click_login"));
        btnPhoneLogin = loginView.findViewById(getViewId("btn_phone_login"));
        // One-click login is offered only when a SIM card was detected.
        if (TTWAppService.hasSimCard)
            tvToOneClick.setVisibility(View.VISIBLE);
        if (Util.isSwChannel()){
            tvGetCode.setTextColor(Color.parseColor("#999999"));
            btnPhoneLogin.setTextColor(Color.parseColor("#333333"));
        }else{
            btnPhoneLogin.setTextColor(Color.parseColor("#FFFFFF"));
        }

        rlBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        btnPhoneLogin.setOnClickListener(this);
        // Disabled until the phone field has text; the watcher below re-enables it.
        btnPhoneLogin.setEnabled(false);
        relArerCode.setOnClickListener(this);
        tvToOneClick.setOnClickListener(this);

        etPnone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the phone field decides the button state. An empty field gives a grey,
                // disabled button; any text gives the channel's colour and enables it. An empty
                // code is caught later by phoneLoginSubmit.
                if (s.length() == 0) {
                    ivCleanText.setVisibility(View.GONE);
                    btnPhoneLogin.setBackgroundResource(getActivity().getResources().getIdentifier
                            ("shape_corner_gray_sel", "drawable", getActivity().getPackageName()));
                    btnPhoneLogin.setEnabled(false);
                } else {
                    ivCleanText.setVisibility(View.VISIBLE);
                    if (Util.isSwChannel()){
                        btnPhoneLogin.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));
                    }else{
                        btnPhoneLogin.setBackgroundResource(getDrawableId("shape_circle_button"));
                    }

                    btnPhoneLogin.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Hidden before every edit and shown again in onTextChanged when text remains, so
                // the clear icon follows the field's content.
                ivCleanText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear listener is bound again after each edit; tapping it empties the field,
                // which runs onTextChanged again and disables the login button.
                ivCleanText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        etPnone.setText("");
                        ivCleanText.setVisibility(View.GONE);
                    }
                });
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the Sw channel recolours the code label from this field: grey while the
                // code is empty, dark once one is typed.
                if (s.length() == 0) {
                    if (Util.isSwChannel())
                        tvGetCode.setTextColor(Color.parseColor("#999999"));
                } else {
                    if (Util.isSwChannel())
                        tvGetCode.setTextColor(Color.parseColor("#333333"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // These checks are separate ifs, not else-ifs. Each compares the clicked view's id with
        // one control, so only the branch for the tapped view runs.
        if (tvToOneClick != null && v.getId() == tvToOneClick.getId()) {
            if (phoneLoginChangeListener != null) {
                phoneLoginChangeListener.changePhoneLogin(2);
            }
        }
        if (relArerCode != null && v.getId() == relArerCode.getId()) {
            Intent intent = new Intent(getActivity(), CountrySelecterActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }

        // Going back stops any running countdown and restores the label. A cancelled
        // java.util.Timer cannot be scheduled again, and a TimerTask cannot be scheduled twice, so
        // both are replaced.
        if (rlBack != null && v.getId() == rlBack.getId()) {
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
        if (tvGetCode != null && v.getId() == tvGetCode.getId()) {
            String phone = etPnone.getText().toString().trim();
            // Only +86 numbers are length-checked. For example, "1380013800" (10 digits) shows a
            // toast and sends nothing, while a number of any length passes for other codes.
            if (mCountry_code == 86 && phone.length() != 11) {
                makeToastShort("输入的手机号位数不对");
                return;
            }
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(etPnone.getWindowToken(), 0);
            }
            // getGameVerificationCode reads the number from userInfo, so it is stored first.
            userInfo.phone = phone;
            // The first tick comes after one second and one follows every second. Making the label
            // unclickable stops a second tap from scheduling the same task again during the
            // countdown.
            timer.schedule(task, 1000, 1000);
            tvGetCode.setClickable(false);
            getGameVerificationCode();
        }
        if (btnPhoneLogin != null && v.getId() == btnPhoneLogin.getId()) {
            // Order of checks: both fields non-empty, then the agreement box ticked, and only then
            // the login request.
            if (phoneLoginSubmit()) {
                if (!cbRegisterProtocol.isChecked()) {
                    makeToastShort("请先阅读并勾选同意‘协议’");
                    return;
                }
                postUserLogin();
            }

        }
    }

    /**
     * Returns false after toasting the first missing field, phone before code. Both values are
     * trimmed, so input of only spaces counts as empty.
     */
    private boolean phoneLoginSubmit() {
        // validate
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

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 is the selector's success signal. The code extra falls back to 86 if
        // absent; a returned 44 shows as "+ 44".
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            String name = data.getExtras().getString("name");
            String en = data.getExtras().getString("en");
            mCountry_code = data.getExtras().getInt("code", 86);
            tvArerCode.setText("+ " + mCountry_code);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * Login Game
     */
    private void postUserLogin() {
        // The phone number goes as the username and the SMS code as the password; is_mobile "1"
        // marks this as a code login.
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("username", etPnone.getText().toString().trim());
        params.put("password", etCode.getText().toString().trim());
        params.put("is_mobile", "1");
        params.put("country_code", mCountry_code);
        params.put("device", userInfo.device);
        params.put("imeil", userInfo.imeil);
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);

        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postGameUserLogin, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
            @Override
            public void onSuccess(final GameUserResult response, int id) {
                try {
                    // update userinfo
                    userInfo.userType = "1";
                    userInfo.username = response.getApp_username();
                    userInfo.password = "";
                    userInfo.sign = response.getApp_sign();
                    userInfo.loginTime = response.getApp_logintime();
                    userInfo.uid = response.getUid();
                    userInfo.phone = response.getMobile();
                    userInfo.appuid = response.getApp_uid();
                    userInfo.birthday = response.getBirthday();
                    userInfo.loginToken = response.getToken();
                    UserManager.getInstance(getActivity()).setUserInfo(userInfo);
                    //埋点
                    JSONObject paramsObj = new JSONObject();
                    try {
                        // The game id is added only when present, and as an int. The other event
                        // fields are read back from UserManager, so they carry the values just
                        // saved.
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
                    AppLog.onEventV3("onEventPhoneLogin", paramsObj);
                    // 公告
                    Util.getGameMsg(getActivity());
                    // commit() writes synchronously, so the saved phone, token and country code
                    // are on disk before the activity moves on.
                    editor.putString("mobile", userInfo.phone);
                    editor.putString("token", userInfo.loginToken);
                    editor.putInt("country_code", mCountry_code);
                    editor.commit();
                    // Any exception in this block is swallowed, so a failed step leaves the screen
                    // unchanged without notice.
                    TTWAppService.isAutoLogin = false;
                    ((SDKLoginActivity) getActivity()).goSmallAccountLogin();
                } catch (Exception e) {

                }
            }

            @Override
            public void onFaild(int code, String msg) {
                // loginListener must be set before a failed login reaches here; the host gets a
                // LoginErrorMsg and the user sees the server message.
                TTWAppService.isLoginSuccess = false;
                LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
                loginListener.loginError(errorMsg);
                makeToastShort(msg);
            }
        });

    }

    // 验证码倒计时
    private int defaultGetIdentificationTime = 120;
    /**
     * Seconds left in the countdown. It resets to 120 whenever the timer is rebuilt.
     */
    private int recLen = defaultGetIdentificationTime;
    Timer timer = new Timer();
    MyTimerTask task = new MyTimerTask();

    /**
     * 获取验证码
     */
    private void getGameVerificationCode() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The number was just copied from the field in onClick. type "3" and uid "0" are sent as
        // fixed values.
        params.put("mobile", userInfo.phone);
        params.put("type", "3");
        params.put("country_code", mCountry_code);
        params.put("uid", "0");

        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getGameVerificationCode, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
            @Override
            public void onSuccess(final GameUserResult response, int id) {
                // After a successful send, the label is reset 120 seconds later (120 * 1000 ms),
                // the same length as the countdown, even if the Timer has not reached zero.
                new Handler().postDelayed(new Runnable() {

                    @Override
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
                }, 120 * 1000);
                makeToastShort(response.getMsg());
            }

            @Override
            public void onFaild(int code, final String errorMsg) {
                // On failure the reset comes almost at once (after 0x64 ms), so the user can ask
                // again right after the error toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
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
                }, 0x64);
                makeToastShort(errorMsg);
            }
        });
    }

    /**
     * Runs on the Timer's own thread, so it only counts down and leaves the view work to handler.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // Decrements before posting, so the first tick shows 119秒 and the 120th shows 0, which
            // triggers the reset.
            recLen--;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Built when the fragment is constructed, so it uses that thread's Looper; handleMessage
     * therefore updates the views on that thread.
     */
    final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // Shows the seconds left as underlined "N秒" in grey on every tick.
                tvGetCode.setText(Html.fromHtml("<u>" + recLen + "秒</u>"));
                tvGetCode.setTextColor(Color.parseColor("#999999"));
                // At zero the countdown stops and is rebuilt like the other resets, the label
                // becomes clickable again, and it takes the channel's normal colour.
                if (recLen == 0) {
                    try {
                        timer.cancel();
                        timer.purge();
                        task = new MyTimerTask();
                        timer = new Timer();
                        recLen = defaultGetIdentificationTime;
                        tvGetCode.setText(getStringId("bzsdk_get_identification"));
                        tvGetCode.setClickable(true);
                        if (Util.isSwChannel()) {
                            tvGetCode.setTextColor(Color.parseColor("#333333"));
                        } else {
                            tvGetCode.setTextColor(Color.parseColor(TTWAppService.bzColor));
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }

        ;
    };

    public void initPrivacyView(View view) {
        agreementTxt = view.findViewById(getViewId("agreementTxt"));
        cbRegisterProtocol = view.findViewById(getViewId("cb_register_protocol"));
        // Long presses are consumed so pressing the agreement text cannot start text selection.
        agreementTxt.setLongClickable(false);
        agreementTxt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // The checkbox drawable depends on the channel; its checked state gates login in onClick.
        if (Util.isSwChannel()) {
            cbRegisterProtocol.setBackgroundResource(getDrawableId("swsdk_selector_checkbox"));
        } else {
            cbRegisterProtocol.setBackgroundResource(getDrawableId("bzsdk_selector_checkbox"));
        }
        configProtocol();
    }

    private void configProtocol() {
        // Clearing first keeps the append calls below from adding a second copy of the text if
        // this runs again.
        agreementTxt.setText("");
        agreementTxt.setTextColor(Color.parseColor("#999999"));
        int linkColor;
        if (Util.isSwChannel()) {
            linkColor = Color.parseColor("#335A8D");
        } else {
            linkColor = Color.parseColor("#23ba6f");
        }

        agreementTxt.append("我已阅读并同意");
        SpannableString text2 = new SpannableString("《用户协议》");
        // Each span gets a key, userProtocol or privacyProtocol, which configPrivacyClickedEvent's
        // handler uses to pick the page to open.
        text2.setSpan(new PrivacySpan("userProtocol", linkColor, false, configPrivacyClickedEvent("《用户协议》")), 0, text2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTxt.append(text2);

        SpannableString text3 = new SpannableString("《隐私协议》");
        text3.setSpan(new PrivacySpan("privacyProtocol", linkColor, false, configPrivacyClickedEvent("《隐私协议》")), 0, text3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTxt.append(text3);
        agreementTxt.append("\n");
        // Without LinkMovementMethod the TextView would not send touches to the spans, so the
        // links would not respond.
        agreementTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The callback branches on the key passed to the span. The Sw channel opens FloatWebActivity
     * in a new task; others ask SDKLoginActivity to show the page, with the address chosen by
     * whether this is the common channel.
     */
    private PrivacySpan.ClickedCallback configPrivacyClickedEvent(final String defaultClause) {
        return new PrivacySpan.ClickedCallback() {
            @Override
            public void handler(String url) {
                if ("userProtocol".equals(url)) {
                    // 用户协议
                    if (Util.isSwChannel()) {
                        Intent intent_user_agrement = new Intent(getActivity(), FloatWebActivity.class);
                        intent_user_agrement.putExtra("url", Constants.SW_URL_USER_AGREMENT);
                        intent_user_agrement.putExtra("title", "用户协议");
                        intent_user_agrement.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent_user_agrement);
                    } else {
                        // The common channel uses its own agreement address; every other non-Sw
                        // channel uses the default one.
                        if (Util.isCommonChannel()) {
                            ((SDKLoginActivity) getActivity()).web("用户协议", Constants.JIWAN_URL_USER_AGREMENT);
                        } else {
                            ((SDKLoginActivity) getActivity()).web("用户协议", Constants.URL_USER_AGREMENT);
                        }

                    }
                } else if ("privacyProtocol".equals(url)) {
                    // 隐私协议
                    if (Util.isSwChannel()) {
                        Intent intent_privacy_agrement = new Intent(getActivity(), FloatWebActivity.class);
                        intent_privacy_agrement.putExtra("url", Constants.SW_URL_PRIVACY_AGREMENT);
                        intent_privacy_agrement.putExtra("title", "隐私协议");
                        intent_privacy_agrement.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent_privacy_agrement);
                    } else {
                        // The privacy link picks its address the same way as the user agreement
                        // above.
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
}
