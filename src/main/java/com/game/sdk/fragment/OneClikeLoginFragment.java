/*
 * Drives the quick login screen. A carrier token is exchanged for a game account, or an openid
 * from an installed companion app is traded for one. When the view is created it loads the cached
 * user, binds the widgets, applies channel branding, masks the current phone number, names the
 * network carrier and asks the server whether the companion-app login entry should show. Each
 * resume rebuilds the agreement text as clickable spans. Both login paths fill the shared
 * `userInfo` in place, save mobile and token to the auto-login preferences, store the user in
 * `UserManager`, log an analytics event and hand over to the host activity; failures go to
 * `loginListener`.
 */
package com.game.sdk.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.util.BzLoginSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.bzlogin.LogincallBack;
import com.game.sdk.bzlogin.OnAuthLoginListener;
import com.game.sdk.domain.GameMsgHint;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.PhoneLoginChangeListener;
import com.game.sdk.domain.UserData;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.PrivacySpan;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;
import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.GlobalAuthInfo;
import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;
import com.xuanwu.jiyansdk.utils.NetworkInfo;
import com.xuanwu.jiyansdk.utils.OperatorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several handlers cast `getActivity()` to `SDKLoginActivity`, so this fragment expects to be
 * hosted by that activity.
 */
public class OneClikeLoginFragment extends BaseFragment implements View.OnClickListener {

    private List<UserData> userLoginInfos;
    /**
     * Read from `UserManager` when the view is created. Both login success handlers overwrite its
     * fields in place and store the same object back, so it must be set before either login path
     * runs.
     */
    private UserInfo userInfo;

    public PhoneLoginChangeListener getPhoneLoginChangeListener() {
        return phoneLoginChangeListener;
    }

    public void setPhoneLoginChangeListener(PhoneLoginChangeListener phoneLoginChangeListener) {
        this.phoneLoginChangeListener = phoneLoginChangeListener;
    }

    /**
     * Optional: `onClick` checks it for null before asking it to switch to another-phone login.
     */
    private PhoneLoginChangeListener phoneLoginChangeListener;

    /**
     * Takes no arguments; callers attach the login and phone-switch listeners through the setters
     * after creating it.
     */
    public static final OneClikeLoginFragment newInstance() {
        OneClikeLoginFragment f = new OneClikeLoginFragment();
        return f;
    }

    private ImageView ivLogo;
    private TextView tvTitle;
    private TextView tvCurrentPhone;
    private TextView mTextCarrier;
    private TextView mTextProtocol;
    private TextView tvOhterPhoneLogin;
    private Button btnOneClikeLogin;
    private CheckBox cbProtocol;
    private ImageView ivClientLogin;
    private ImageView ivPhoneLogin;
    private ImageView ivUseLogin;
    private View relClientLogin;
    private View linLayout;

    /**
     * Both are bound to the auto-login preferences in `onCreateView`. The one-click success
     * handler writes through this editor, while the companion-app path opens its own.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;

    /**
     * Called by both server failure handlers without a null check, so it has to be set before a
     * login is attempted.
     */
    private OnLoginListener loginListener;
    /**
     * A new dialog is created for each one-click attempt. Every outcome checks `isShowing()`
     * before dismissing, because a tap outside may already have closed it.
     */
    private ProgressDialog progressDialog;



    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is looked up by resource name through the base fragment rather than
        // through a generated R constant.
        int layout_id = getLayoutId("login_one_clike_view_layout");
        View loginView = inflater.inflate(layout_id, null);
        userInfo=UserManager.getInstance(getActivity()).getUserInfo();

        userLoginInfos = new ArrayList<UserData>();

        // The editor has to exist before `initView`, and so before any click can start a one-click
        // login whose success handler commits through it.
        sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);
        editor = sp.edit();

        initView(loginView);
        //appLog自动埋点
        JSONObject params = new JSONObject();
        // Tags the page view with a fixed marker key and value. A `JSONException` there is
        // ignored, so the page is still tracked with whatever params were set.
        try {
            params.put("onSdkOneClikeLoginFragment", "onSdkOneClikeLoginFragment");
        } catch (JSONException e) {
        }
        AppLog.trackPage(this, params);
        return loginView;
    }

    private void initView(View loginView) {
        linLayout = loginView.findViewById(getViewId("lin_one_clike_layout"));
        // Sets a fixed 310×260 dp box, converted to pixels for this device, which replaces the
        // layout params declared in XML.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310), DensityUtil.dip2px(getActivity(), 260));
        linLayout.setLayoutParams(lp);
        ivLogo = loginView.findViewById(getViewId("iv_bzsdk_logo"));
        tvTitle = loginView.findViewById(getViewId("tv_one_clike_title"));


        tvCurrentPhone =loginView.findViewById(getViewId("tv_one_clike_phone"));
        mTextProtocol = loginView.findViewById(getViewId("tv_one_clike_protocol"));
        mTextCarrier = loginView.findViewById(getViewId("tv_one_clike_phone_carrier"));
        tvOhterPhoneLogin = loginView.findViewById(getViewId("tv_other_phone_login"));
        btnOneClikeLogin = loginView.findViewById(getViewId("btn_one_clike_login"));
        cbProtocol = loginView.findViewById(getViewId("cb_one_clike_protocol"));

        ivClientLogin = loginView.findViewById(getViewId("iv_one_clike_client_login"));
        ivPhoneLogin = loginView.findViewById(getViewId("iv_one_clike_phone_login"));
        ivUseLogin = loginView.findViewById(getViewId("iv_one_clike_user_login"));
        relClientLogin=loginView.findViewById(getViewId("rel_one_clike_client_login"));

        // Three branding cases. The first channel gets its own logo, dark text on a yellow button
        // and its own checkbox style. The common channel hides the logo and shows the text title.
        // All others show the other logo. The last two share the white-on-green button.
        if(Util.isSwChannel()){
            ivLogo.setImageResource(getDrawableId("shanwanlogin"));
            btnOneClikeLogin.setTextColor(Color.parseColor("#333333"));
            btnOneClikeLogin.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));
            cbProtocol.setBackgroundResource(getDrawableId("swsdk_selector_checkbox"));

        }else {
            if(Util.isCommonChannel()){
                ivLogo.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
            }else {
                ivLogo.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                ivLogo.setImageResource(getDrawableId("bazhanglogin"));
            }
            btnOneClikeLogin.setTextColor(Color.parseColor("#FFFFFF"));
            btnOneClikeLogin.setBackgroundResource(getDrawableId("shape_corner_20dp_green_sel"));
            cbProtocol.setBackgroundResource(getDrawableId("bzsdk_selector_checkbox"));
        }


        ivLogo.setOnClickListener(this);
        btnOneClikeLogin.setOnClickListener(this);
        ivClientLogin.setOnClickListener(this);
        ivPhoneLogin.setOnClickListener(this);
        ivUseLogin.setOnClickListener(this);
        tvOhterPhoneLogin.setOnClickListener(this);


        // The raw number is set first so it stays on screen if masking throws. For "13812345678"
        // the masked text is the first three digits, four stars and the last four: "138****5678".
        // A string shorter than four characters makes `substring` throw, and the catch keeps the
        // raw text.
        tvCurrentPhone.setText(TTWAppService.currentPhone);
        try {
            tvCurrentPhone.setText(TTWAppService.currentPhone.substring(0, 3) + "****" + TTWAppService.currentPhone.substring(TTWAppService.currentPhone.length() - 4, TTWAppService.currentPhone.length()));
        } catch (Exception e) {
        }
        // This local shadows the `sp` field and reads the general config file. The flag defaults
        // to true, so on a first install the agreement box starts unchecked; once the flag is
        // false it starts checked.
        SharedPreferences sp = getActivity().getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
        boolean isFirst = sp.getBoolean(Constants.NEWVERSION_ISFIRST_INSTALL, true);
        if (!isFirst) {
            cbProtocol.setChecked(true);
        }
        whichCarrier();
        // 屏蔽协议文案部分功能
        mTextProtocol.setLongClickable(false);
        mTextProtocol.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Asks the server whether the companion-app login entry may be shown. Until it answers,
        // the entry keeps its layout visibility.
        getAuthLoginIsOpen();
    }


    /**
     * Sends a GET with no parameters. On success the entry shows only when the channel is neither
     * the first branded channel nor the common channel and the response's `is_open` is exactly
     * "1"; every other combination hides it. A failed request leaves the visibility unchanged.
     */
    private void getAuthLoginIsOpen(){
        Map<String,Object> params=new HashMap<>();
        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getIndexCal, params, new TCallback<GameMsgHint>(getActivity(),GameMsgHint.class) {
            @Override
            public void onSuccess(GameMsgHint response, int id) {

                if (Util.isSwChannel()){
                    relClientLogin.setVisibility(View.GONE);
                }else if ("1".equals(response.getIs_open())){
                    if (Util.isCommonChannel()){
                        relClientLogin.setVisibility(View.GONE);
                    }else {
                        relClientLogin.setVisibility(View.VISIBLE);
                    }
                }  else {
                    relClientLogin.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFaild(int code, String errorMsg) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts `configProtocol` to the main looper, so it runs after `onResume` returns instead
        // of inside it. It runs on every resume, which is why `configProtocol` clears the text
        // first.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                configProtocol();
            }
        };
        handler.sendEmptyMessage(0);
    }

    /**
     * Shows which carrier provides authentication, based on the operator reported by
     * `NetworkInfo`. Any operator outside the three known cases gives an empty label.
     */
    private void whichCarrier() {
        String t = "%s提供认证服务";
        switch (OperatorType.getOperatorType(OperatorType.getString(NetworkInfo.getOperatorType()))) {
            case CMCC: {
                mTextCarrier.setText(String.format(t, "中国移动"));
                break;
            }
            case CUCC: {
                mTextCarrier.setText(String.format(t, "中国联通"));
                break;
            }
            case CTCC: {
                mTextCarrier.setText(String.format(t, "中国电信"));
                break;
            }
            default:
                mTextCarrier.setText("");
                break;
        }
    }

    /**
     * Builds "agree on login" followed by three clickable clauses: the carrier's service terms,
     * the user agreement and the privacy agreement. Clearing the text first matters: without it
     * each resume would append another copy of all three clauses.
     */
    private void configProtocol() {
        mTextProtocol.setText("");
        final int normalColor = Color.parseColor("#23B929");
        final int popupColor;
        // The link colour is fixed for the first branded channel. For all others it comes from
        // `TTWAppService.bzColor`, which must be a colour string `Color.parseColor` accepts.
        if (Util.isSwChannel()) {
            popupColor = Color.parseColor("#335A8D");
        } else {
            popupColor = Color.parseColor(TTWAppService.bzColor);
        }
        // Passed as false to every span built below.
        boolean isNeedCheckAccessNumber = false;

        // 协议 1
        mTextProtocol.append("登录即同意");
        // The carrier clause here is chosen from the operator recorded when the auth SDK was
        // initialised, not from the live network value `whichCarrier` uses. Unknown operators get
        // a generic clause title that links to the same page as the first case.
        switch (OperatorType.getOperatorType(GlobalAuthInfo.getInitOpType())) {
            case CMCC: {
                SpannableString text1 = new SpannableString("《中国移动认证服务条款》");
                text1.setSpan(new PrivacySpan("https://wap.cmpassport.com/resources/html/contract.html",
                                    popupColor, isNeedCheckAccessNumber, configPrivacyClickedEvent("《中国移动认证服务条款》")),
                                    0, text1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTextProtocol.append(text1);
                break;
            }
            case CUCC: {
                SpannableString text1 = new SpannableString("《联通统一认证服务条款》");
                text1.setSpan(new PrivacySpan("https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true",
                                    popupColor, isNeedCheckAccessNumber, configPrivacyClickedEvent("《联通统一认证服务条款》")),
                                    0, text1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTextProtocol.append(text1);
                break;
            }
            case CTCC: {
                SpannableString text1 = new SpannableString("《中国电信认证服务条款》");
                text1.setSpan(new PrivacySpan("https://e.189.cn/sdk/agreement/detail.do?hidetop=true",
                                    popupColor, isNeedCheckAccessNumber, configPrivacyClickedEvent("《中国电信认证服务条款》")),
                                    0, text1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTextProtocol.append(text1);
                break;
            }
            default: {
                SpannableString text1 = new SpannableString("《运营商认证服务协议》");
                text1.setSpan(new PrivacySpan("https://wap.cmpassport.com/resources/html/contract.html",
                                    popupColor, isNeedCheckAccessNumber, configPrivacyClickedEvent("《运营商认证服务协议》")),
                                    0, text1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTextProtocol.append(text1);
                break;
            }
        }

        // 协议 2
        SpannableString text2 = new SpannableString("《用户协议》");
        // "userProtocol" and "privacyProtocol" are keys, not URLs: the click callback matches them
        // and opens in-app pages instead of a browser.
        text2.setSpan(new PrivacySpan("userProtocol", popupColor, isNeedCheckAccessNumber, configPrivacyClickedEvent("《用户协议》")),
                            0, text2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextProtocol.append(text2);

        // 协议 3
        SpannableString text3 = new SpannableString("《隐私协议》");
        text3.setSpan(new PrivacySpan("privacyProtocol", popupColor, isNeedCheckAccessNumber, configPrivacyClickedEvent("《隐私协议》")),
                            0, text3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextProtocol.append(text3);

        // Without `LinkMovementMethod` the `TextView` would not send touches to the spans, and no
        // clause could be clicked.
        mTextProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds the click handler shared by all clause spans. The two agreement keys open in-app
     * pages: the first branded channel starts `FloatWebActivity`, and other channels ask the host
     * activity's `web` method for the common or default page. Any other value is parsed as a URL
     * and opened with an ACTION_VIEW intent. The outer catch swallows every exception, so a failed
     * click does nothing.
     */
    private PrivacySpan.ClickedCallback configPrivacyClickedEvent(final String defaultClause) {
        return new PrivacySpan.ClickedCallback() {
            @Override
            public void handler(String url) {
                try {
                    if ("userProtocol".equals(url)) {
                        if (Util.isSwChannel()) {
                            Intent intent_user_agrement = new Intent(getActivity(), FloatWebActivity.class);
                            intent_user_agrement.putExtra("url", Constants.SW_URL_USER_AGREMENT);
                            intent_user_agrement.putExtra("title", "用户协议");
                            // `FLAG_ACTIVITY_NEW_TASK` lets the page start as its own task.
                            intent_user_agrement.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(intent_user_agrement);
                        } else {

                            if(Util.isCommonChannel()){
                                ((SDKLoginActivity) getActivity()).web("用户协议", Constants.JIWAN_URL_USER_AGREMENT);
                            }else {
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
                            if(Util.isCommonChannel()){
                                ((SDKLoginActivity) getActivity()).web("隐私协议", Constants.JIWAN_URL_PRIVACY_AGREMENT);
                            }else {
                                ((SDKLoginActivity) getActivity()).web("隐私协议", Constants.URL_PRIVACY_AGREMENT);

                            }
                        }
                    } else {
                        // 打开运营商服务协议
                        Uri uri = Uri.parse(url);
                        Context context = getContext();
                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Tags the intent with this app's package so a browser can reuse one
                        // window for links from this app, as `URLSpan` does.
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                        // When no app can handle the URL, the click is logged and ignored instead
                        // of crashing.
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // 找不到可以解析该 Intent 的 Activity
                            Log.w("URLSpan", "Actvity was not found for intent, " + intent.toString());
                        }
                    }
                } catch (Exception e) {
                    // Do nothing.
                }
            }
        };
    }

    /**
     * Each view is checked with its own `if` instead of `else if`. Every check compares ids and
     * guards against an unbound field first, so at most one branch matches a given click.
     */
    @Override
    public void onClick(View v) {
        if (tvOhterPhoneLogin != null && v.getId() == tvOhterPhoneLogin.getId()) {//别的手机号码登录
            if (phoneLoginChangeListener != null) {
                phoneLoginChangeListener.changePhoneLogin(1);
            }
        }if (ivLogo != null && v.getId() == ivLogo.getId()) {

               // Tapping the logo shows the SDK version in a long toast.
               makeToastLong("SDK版本为:V"+TTWAppService.sdkVersion2);

        }
        if (btnOneClikeLogin != null && v.getId() == btnOneClikeLogin.getId()) {
            // One-click login is blocked until the agreement box is ticked; otherwise only a
            // prompt is shown.
            if (!cbProtocol.isChecked()) {
                makeToastShort("请阅读“协议”后勾选同意再登录");
            } else {
                oneClikeLogin();
            }

        }
        if (ivClientLogin != null && v.getId() == ivClientLogin.getId()) {

            // Three outcomes for the companion-app button. If the package is installed with
            // version code 440 or higher, its auth login starts. Version 439 or lower only shows a
            // toast. If the app is not installed, its website opens in a browser. The request
            // carries the game id, this package name and this app's signing MD5.
            if (Util.checkPackage(getActivity(), "com.upgadata.up7723")) {
                if (Util.getAppVersion(getActivity(), "com.upgadata.up7723") >= 440) {
                    BzLoginSDKManager.getInstance(getActivity()).authLogin(Util.getAppVersion(getActivity(), "com.upgadata.up7723"), TTWAppService.getGameId(TTWSDKManager.mContext), getActivity().getPackageName(), Util.getAppSignMd5(getActivity()), new OnAuthLoginListener() {
                        @Override
                        public void loginSuccess(LogincallBack logincallback) {

                            // Only the openid from the companion app's callback is used; it goes
                            // to the server to get a game account.
                            postUserAuthLogin(logincallback.openid);
                        }

                        @Override
                        public void loginError(LoginErrorMsg errorMsg) {

                        }
                    });
                } else {
                    Util.toastText(getActivity(), "当前盒子版本较低,暂不支持授权登录");
                }
            } else {
                Uri uri = Uri.parse("http://www.7723.com");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

        }
        // Switches the host to the phone-number login screen and records 1 in the static
        // `fragmentTag`.
        if (ivPhoneLogin != null && v.getId() == ivPhoneLogin.getId()) {//本机号码登录
            ((SDKLoginActivity) getActivity()).goPhoneLogin();
            SDKLoginActivity.fragmentTag = 1;
        }
        if (ivUseLogin != null && v.getId() == ivUseLogin.getId()) {//账号密码登录
            ((SDKLoginActivity) getActivity()).closeLastFragment();
        }
    }


    /**
     * Runs the carrier one-click flow. The dialog opens, the auth SDK returns either an exception
     * or a token, and the token plus app, device and game identifiers are posted to the server.
     * The server reply fills `userInfo` and the host moves on to sub-account selection.
     */
    private void oneClikeLogin() {
        progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage("登录中...");
        progressDialog.show();
        // Touching outside only closes the dialog. The auth call and the server request keep
        // running, and their handlers still fire.
        progressDialog.setCanceledOnTouchOutside(true);
        AuthHelper.oneClickLogin(new CompletionCallback() {
            @Override
            public <T> void handler(T data, JiYanException e) {
                // On an auth failure nothing is sent to the server. The user is asked to use
                // another method, and `loginListener` is not called.
                if (e != null) {
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    //认证失败，可以选择其它方式登录，也可以再次尝试认证
                    Log.e("OneClikeLoginFragment", e.getMsg());
                    OneClikeLoginFragment.this.makeToastShort("一键登录失败，请使用其他方式登录");
                    return;
                }
                //认证成功
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("app_name", Util.getCurrentApplicationName(getActivity()));
                params.put("package_name", getActivity().getPackageName());
                params.put("package_sign", Util.getAppSignMd5(getActivity()));
                // The carrier string comes from the live network operator. Only when it is
                // "telecom" is the extra auth code from `GlobalAuthInfo` added.
                params.put("carrier", "" + OperatorType.getString(NetworkInfo.getOperatorType(getActivity())));
                // On success the generic `data` is expected to be the carrier token string;
                // another type would make the cast throw.
                params.put("token", (String) data);
                if ("telecom".equals(OperatorType.getString(NetworkInfo.getOperatorType(getActivity())))) {
                    String authCode = GlobalAuthInfo.getAuthCode();
                    params.put("authCode", authCode);
                }
                params.put("device", userInfo.device);
                params.put("imeil", userInfo.imeil);
                params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
                params.put("appid", TTWAppService.appid);
                params.put("agent", TTWAppService.agentid);
                params.put("deviceinfo", userInfo.deviceinfo);
                params.put("sdkVersion", AuthHelper.getSDKVersion());

                OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberOp, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
                    @Override
                    public void onSuccess(final GameUserResult response, int id) {
                        try {
                            if (progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }

                            // The account fields come from the server reply. The password is
                            // blanked because this login uses a token, and `userType` is set to
                            // "1".
                            userInfo.userType = "1";
                            userInfo.username = response.getApp_username();
                            userInfo.password = "";
                            userInfo.sign = response.getApp_sign();
                            userInfo.loginTime = response.getApp_logintime();
                            userInfo.uid = response.getUid();
                            userInfo.phone = response.getMobile();
                            userInfo.appuid = response.getApp_uid();
                            userInfo.birthday = response.getBirthday();
                            userInfo.loginToken=response.getToken();

                            // `commit()` writes synchronously, so the saved mobile and token are
                            // on disk before the host navigates away. This path stores a country
                            // code of 10000; the companion-app path stores 10001.
                            editor.putString("mobile", userInfo.phone);
                            editor.putString("token", userInfo.loginToken);
                            editor.putInt("country_code", 10000);
                            editor.commit();

                            // The updated user goes back to the shared manager, so the analytics
                            // reads below and later screens see the new account.
                            UserManager.getInstance(getActivity()).setUserInfo(userInfo);


                            JSONObject paramsObj = new JSONObject();
                            try {
                                // The game id goes into the event only when it is non-empty, and
                                // it is sent as an integer.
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
                            AppLog.onEventV3("onEventOneClikeLogin", paramsObj);


                            // The order here is: fetch the game messages, clear the auto-login
                            // flag, then hand control to the host's sub-account screen. A null
                            // host or any other exception is swallowed by the surrounding catch.
                            Util.getGameMsg(getActivity());
                            TTWAppService.isAutoLogin = false;

                            ((SDKLoginActivity) getActivity()).goSmallAccountLogin();
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onFaild(int code, String msg) {
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        // A server rejection clears the login-success flag, sends the code and
                        // message to the listener, and shows the server's message as a toast.
                        TTWAppService.isLoginSuccess = false;
                        com.game.sdk.domain.LoginErrorMsg errorMsg = new com.game.sdk.domain.LoginErrorMsg(code, msg);
                        loginListener.loginError(errorMsg);
                        makeToastShort(msg);
                    }
                });

            }
        });

    }

    //一键授权登录
    private void postUserAuthLogin(final String openid) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The body carries login type "0" with the openid and the same device and game identifiers
        // as the one-click request, minus the carrier token fields.
        params.put("login_type", "0");
        params.put("openid", openid);
        params.put("device", userInfo.device);
        params.put("imeil", userInfo.imeil);
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);

        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberAl, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
            @Override
            public void onSuccess(final GameUserResult response, int id) {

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

                // This path opens its own editor on the same auto-login file. It also saves the
                // openid and a country code of 10001 besides mobile and token.
                SharedPreferences sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("mobile", userInfo.phone);
                editor.putString("token", userInfo.loginToken);
                editor.putString("openid", openid);
                editor.putInt("country_code", 10001);
                editor.commit();

                UserManager.getInstance(getActivity()).setUserInfo(userInfo);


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
                // Logged under its own event name, so analytics can tell companion-app logins from
                // carrier one-click logins.
                AppLog.onEventV3("onEventUserAuthLogin", paramsObj);
                Util.getGameMsg(getActivity());
                TTWAppService.isAutoLogin = false;
                ((SDKLoginActivity) getActivity()).goSmallAccountLogin();

            }

            @Override
            public void onFaild(int code, String msg) {
                // Same failure handling as the one-click path, except that no dialog is open here.
                TTWAppService.isLoginSuccess = false;
                com.game.sdk.domain.LoginErrorMsg errorMsg = new com.game.sdk.domain.LoginErrorMsg(code, msg);
                loginListener.loginError(errorMsg);
                makeToastShort(msg);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the companion-app login manager release its resources when the fragment is
        // destroyed.
        BzLoginSDKManager.getInstance(getActivity()).onBzLoginDestroy();
    }


}
