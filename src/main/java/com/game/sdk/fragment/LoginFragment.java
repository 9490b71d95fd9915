/*
 * Runs the SDK's account-and-password login screen, and hands its other buttons to methods of the
 * hosting SDKLoginActivity. onCreateView picks a layout by channel and wires the widgets. It also
 * pre-fills the fields from the saved account file upsdk.db and asks the server whether the
 * authorization-login entry should show. A login click validates the input and sends a POST
 * request. On success the callback fills the shared UserInfo, stores it through UserManager,
 * reports an AppLog event and moves the host on; on failure it notifies the OnLoginListener. A
 * popup backed by the same file lets the user pick or delete remembered accounts, and the
 * agreement line opens the user and privacy agreements by channel.
 */
package com.game.sdk.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.game.sdk.domain.UserData;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.ui.ChangeHostIPDialog;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.PrivacySpan;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several handlers cast getActivity() to SDKLoginActivity, so the fragment must be hosted by that
 * activity or those clicks throw ClassCastException.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText usernamEt;
    private EditText passwordEt;
    private View linLayout;
    private CheckBox posswordVisible;
    private CheckBox cbRegisterProtocol;
    private Button loginBtn;
    private TextView registerBtn;
    private TextView tvToChangeIPDialog;
    private TextView tvArerCode;
    private View rlBack;
    private TextView titleTxt;
    /**
     * Login state obtained from UserManager in onCreateView. It is filled from the input fields or
     * server replies and written back with setUserInfo after a successful login.
     */
    private UserInfo userInfo;

    private TextView agreementTxt;

    /**
     * Accounts shown in the popup. Each opening replaces this list with a fresh parse of upsdk.db,
     * and PwAdapter reads this field directly, so the adapter shows whichever list was loaded
     * last.
     */
    private List<UserData> userLoginInfos;
    private ImageView dropownBtn;
    /**
     * Built once, on the first dropdown click, and then reused. Later openings only refresh the
     * adapter.
     */
    private PopupWindow pw_select_user;
    private PwAdapter pw_adapter;
    private UserData userinfo_select;
    /**
     * Tap counter for the hidden host dialog. It starts at 1, so taps raise it to 2, 3, then 4;
     * the dialog opens on that third tap and the counter resets to 1.
     */
    private int clickNum = 1;
    /**
     * Shown by loginEvent and dismissed in both callbacks of postUserLogin. The authorization
     * login path never creates or touches it.
     */
    private ProgressDialog progressDialog;
    private TextView forgetBtn;

    /**
     * Called without a null check in both failure callbacks, so it must be set with
     * setLoginListener before any request can fail.
     */
    private OnLoginListener loginListener;

    private ImageView ivToClient;
    private ImageView ivToPhoneLogin;
    private View relClientLogin;
    private View relPhoneLogin;

    /**
     * Preferences file named by Constants.AUTO_LOGIN_INFO. The authorization-login success path
     * stores mobile, token, openid and country_code here.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public int REQUEST_EXTERNAL_STORAGE = 1;

    private String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Plain factory with no arguments. The login listener is supplied separately through
     * setLoginListener.
     */
    public static final LoginFragment newInstance() {
        LoginFragment f = new LoginFragment();
        return f;
    }

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Builds the screen in a fixed order: inflate, load userInfo, open preferences, wire widgets,
     * report the page to AppLog, then set up the agreement line. initPrivacyView assigns
     * cbRegisterProtocol, which the login click reads, so it must run before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        int layout_id;
        // The Sw channel gets its own layout; every other channel shares the default layout.
        if (Util.isSwChannel()) {
            layout_id = getLayoutId("login_swsdk_view_layout");
        } else {
            layout_id = getLayoutId("login_bzsdk_view_layout");
        }
        view = inflater.inflate(layout_id, null);
        userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        userLoginInfos = new ArrayList<UserData>();
        // The editor field created here is not used by the authorization path, which opens a fresh
        // editor for each save.
        sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);
        editor = sp.edit();
        initView(view);
        //统计 敏感函数
        org.json.JSONObject params = new org.json.JSONObject();
        // put with a non-null constant key and string value does not throw, so the empty catch
        // only satisfies the checked exception and the page is tracked either way.
        try {
            params.put("onSdkLoginFragment", "onSdkLoginFragment");
        } catch (JSONException e) {
        }
        AppLog.trackPage(this, params);

        initPrivacyView(view);
        return view;
    }


    /**
     * Looks up each widget by resource name and applies channel colours. It then attaches
     * listeners and finally starts the two asynchronous loads: the saved-account prefill and the
     * authorization visibility check.
     */
    private void initView(View view) {

        linLayout = view.findViewById(getViewId("lin_bzsdk_login_layout"));
        // Forces the inner container to 310 x 260 dp, converted to pixels for the current screen
        // density, whatever size the layout file declares.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310),
                DensityUtil.dip2px(getActivity(), 260));
        linLayout.setLayoutParams(lp);

        rlBack = view.findViewById(getViewId("rl_bzsdk_login_back"));
        tvArerCode = (TextView) view.findViewById(getViewId("tv_login_arer_code"));
        titleTxt = (TextView) view.findViewById(getViewId("titleTxt"));
        tvToChangeIPDialog = (TextView) view.findViewById(getViewId("tv_bzsdk_to_change_ip"));
        usernamEt = (EditText) view.findViewById(getViewId("usernamEt"));
        dropownBtn = (ImageView) view.findViewById(getViewId("dropownBtn"));
        ivToClient = (ImageView) view.findViewById(getViewId("iv_bzsdk_client_login"));
        relPhoneLogin = view.findViewById(getViewId("rel_bzsdk_phone_login"));
        ivToPhoneLogin = (ImageView) view.findViewById(getViewId("iv_bzsdk_phone_login"));
        passwordEt = (EditText) view.findViewById(getViewId("passwordEt"));
        posswordVisible = (CheckBox) view.findViewById(getViewId("posswordVisible"));
        loginBtn = (Button) view.findViewById(getViewId("loginBtn"));
        forgetBtn = (TextView) view.findViewById(getViewId("forgetBtn"));
        titleTxt = (TextView) view.findViewById(getViewId("titleTxt"));
        registerBtn = (TextView) view.findViewById(getViewId("registerBtn"));
        relClientLogin = view.findViewById(getViewId("rel_bzsdk_client_login"));
        // The Sw channel uses its own button drawable and TTWAppService.swTextColor for the
        // register link. Other channels use TTWAppService.bzColor.
        if (Util.isSwChannel()) {
            loginBtn.setTextColor(Color.parseColor("#333333"));
            loginBtn.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));
            registerBtn.setTextColor(Color.parseColor(TTWAppService.swTextColor));
        } else {
            loginBtn.setTextColor(Color.parseColor("#FFFFFF"));
            loginBtn.setBackgroundResource(getDrawableId("shape_circle_button"));
            registerBtn.setTextColor(Color.parseColor(TTWAppService.bzColor));
        }

        titleTxt.setOnClickListener(this);
        // Hidden entry to ChangeHostIPDialog, shown with a transparent dialog style looked up by
        // name. Taps are counted over the fragment's whole life, with no time window, so any three
        // taps open it.
        tvToChangeIPDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNum++;
                if (clickNum == 4) {
                    int style_id = getActivity().getResources().getIdentifier(
                            "BzsdkPayDialogThemeTransparent", "style",
                            getActivity().getPackageName());
                    ChangeHostIPDialog changeHostIPDialog = new ChangeHostIPDialog(getActivity(), style_id);
                    changeHostIPDialog.show();
                    clickNum = 1;
                }
            }
        });

        titleTxt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, so when the finger lifts the
                // normal click still fires and shows the version toast.
                return false;
            }
        });

        // The back row leads to the host's goOneClikeLogin. It is visible only when
        // TTWAppService.hasSimCard is set.
        if (TTWAppService.hasSimCard) {
            rlBack.setVisibility(View.VISIBLE);
        } else {
            rlBack.setVisibility(View.GONE);
        }

        rlBack.setOnClickListener(this);
        dropownBtn.setOnClickListener(this);
        posswordVisible.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        forgetBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        titleTxt.setOnClickListener(this);
        ivToClient.setOnClickListener(this);
        relPhoneLogin.setOnClickListener(this);
        // Neither call blocks. The prefill runs later from a posted main-thread message, and the
        // visibility check waits on a network reply.
        loadOnlineUserInfo();
        getAuthLoginIsOpen();
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * 获取授权登录是否开启
     */
    private void getAuthLoginIsOpen() {
        // Sends a GET with no parameters to getIndexCal. relClientLogin ends up visible only when
        // the channel is neither Sw nor common and is_open is "1"; every other reply hides it. A
        // failed request leaves whatever visibility the layout set.
        Map<String, Object> params = new HashMap<String, Object>();
        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getIndexCal, params,
                new TCallback<GameMsgHint>(getActivity(), GameMsgHint.class) {
                    @Override
                    public void onSuccess(GameMsgHint response, int id) {
                        if (Util.isSwChannel()) {
                            relClientLogin.setVisibility(View.GONE);
                            return;
                        }
                        if ("1".equals(response.getIs_open())) {
                            if(Util.isCommonChannel()){
                                relClientLogin.setVisibility(View.GONE);
                            }else{
                                relClientLogin.setVisibility(View.VISIBLE);
                            }
                        } else {
                            relClientLogin.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                    }
                });
    }

    /**
     * Dispatches by comparing view ids, checking each field for null first; the first matching
     * branch handles the click.
     */
    @Override
    public void onClick(View v) {
        if (titleTxt != null && v.getId() == titleTxt.getId()) {
            makeToastLong("SDK版本为:V_" + TTWAppService.sdkVersion2);
        } else if (dropownBtn != null && v.getId() == dropownBtn.getId()) {
            // Util.checkPermission runs before the popup code reads upsdk.db from storage.
            Util.checkPermission(getActivity());
            userselect(usernamEt);
        } else if (posswordVisible != null && v.getId() == posswordVisible.getId()) {
            // Checked shows the password as plain text; unchecked masks it again.
            if (posswordVisible.isChecked()) {
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            } else {
                passwordEt.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }
        } else if (loginBtn != null && v.getId() == loginBtn.getId()) {
            // Only channels other than Sw and common require the agreement box to be ticked.
            // Without the tick, the click ends with a toast and no request is sent.
            if (!Util.isSwChannel() && !Util.isCommonChannel()) {
                if (!cbRegisterProtocol.isChecked()) {
                    makeToastShort("请先阅读并勾选同意‘协议’");
                    return;
                }
            }
            loginEvent();
        } else if (forgetBtn != null && v.getId() == forgetBtn.getId()) {
            ((SDKLoginActivity) getActivity()).goForgetPassword();
        } else if (registerBtn != null && v.getId() == registerBtn.getId()) {
            ((SDKLoginActivity) getActivity()).goRegister();
        } else if (rlBack != null && v.getId() == rlBack.getId()) {
            ((SDKLoginActivity) getActivity()).goOneClikeLogin();
        } else if (ivToClient != null && v.getId() == ivToClient.getId()) {
            // Authorization login needs a particular companion package installed at version 440 or
            // higher. A lower version only gets a toast, and when the package is absent a fixed
            // web page opens through ACTION_VIEW instead.
            if (Util.checkPackage(getActivity(), "com.upgadata.up7723")) {
                if (Util.getAppVersion(getActivity(), "com.upgadata.up7723") >= 440) {
                    // Passes the companion's version, this game's id, this app's package name and
                    // its signing MD5. On success only the returned openid is used, and it goes to
                    // postUserAuthLogin; errors from the authorization are ignored.
                    BzLoginSDKManager.getInstance(getActivity()).authLogin(Util.getAppVersion(getActivity(), "com.upgadata.up7723"),
                            TTWAppService.getGameId(TTWSDKManager.mContext),
                            getActivity().getPackageName(),
                            Util.getAppSignMd5(getActivity()),
                            new OnAuthLoginListener() {
                                @Override
                                public void loginSuccess(LogincallBack logincallback) {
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

        } else if (relPhoneLogin != null && v.getId() == relPhoneLogin.getId()) {

            ((SDKLoginActivity) getActivity()).goPhoneLogin();
            SDKLoginActivity.fragmentTag = 2;
        }
    }

    /**
     * Runs only when loginSubmit passes. It shows a progress dialog that a touch outside can
     * cancel, copies the trimmed fields into userInfo, then sends the request. postUserLogin reads
     * those userInfo values, so they must be copied before that call.
     */
    private void loginEvent() {
        if (loginSubmit()) {
            progressDialog = new ProgressDialog(getActivity(),
                    ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("登录中...");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(true);
            userInfo.username = usernamEt.getText().toString().trim();
            userInfo.password = passwordEt.getText().toString().trim();
            postUserLogin();
        }
    }


    /**
     * 获取当前登录用户信息并且输入到文本框
     */
    private void loadOnlineUserInfo() {
        // Keeps an exception raised while posting the prefill from breaking view creation. Errors
        // during the parse itself are caught inside the handler.
        try {
            getSqliteUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a message to a main-looper Handler, so the file is read and parsed on the main thread
     * in a later loop pass, after the current view setup finishes. The handler fills the username
     * and password fields from the saved list.
     */
    public void getSqliteUser() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // An empty or missing file yields empty text, and both fields are left as they
                // are.
                String userSdk = Util.loadDataFromFile(getActivity(), "upsdk.db");
                if (TextUtils.isEmpty(userSdk)) {
                    return;
                } else {
                    try {
                        //创建Gson对象
                        Gson gson = new Gson();
                        List<UserData> newUserList = new ArrayList<UserData>();
                        List<UserData> userList = gson.fromJson(userSdk.toString(), new TypeToken<ArrayList<UserData>>() {
                        }.getType());
                        // An empty array gives nothing to fill.
                        if (userList.size() == 0) {
                            return;
                        } else {
                            // Only the first entry is inspected here. If its P and C are both
                            // empty strings, or both null, the whole file is deleted and nothing
                            // is filled.
                            if ("".equals(userList.get(0).getP()) && "".equals(userList.get(0).getC())) {
                                File file = new File(getActivity().getFilesDir().getAbsolutePath(), "upsdk.db");
                                if (file.exists() && file.isFile()) {
                                    file.delete();
                                }
                            } else {
                                if (null == userList.get(0).getP() && null == userList.get(0).getC()) {
                                    File file = new File(getActivity().getFilesDir().getAbsolutePath(), "upsdk.db");
                                    if (file.exists() && file.isFile()) {
                                        file.delete();
                                    }
                                } else {
                                    // Copies each entry whose C equals the current application
                                    // name into newUserList, keeping file order.
                                    for (int i = 0; i < userList.size(); i++) {
                                        UserData user = new UserData();
                                        user.setA(userList.get(i).getA());
                                        user.setB(userList.get(i).getB());
                                        user.setC(userList.get(i).getC());
                                        user.setP(userList.get(i).getP());
                                        if (Util.getCurrentApplicationName(getActivity()).equals(userList.get(i).getC())) {
                                            newUserList.add(user);
                                        }
                                    }
                                    // Prefers the first entry of this app, else the first entry
                                    // overall. The username field takes P unless P is the empty
                                    // string, in which case it takes A; the password field takes
                                    // B. Example: with entries [C=other, A=a1, B=b1] and [C=this
                                    // app, P="", A=a2, B=b2], the fields get a2 and b2.
                                    if (newUserList.size() != 0) {
                                        if ("".equals(newUserList.get(0).getP())) {
                                            usernamEt.setText(newUserList.get(0).getA());
                                        } else {
                                            usernamEt.setText(newUserList.get(0).getP());
                                        }
                                        passwordEt.setText(newUserList.get(0).getB());
                                    } else {
                                        if ("".equals(userList.get(0).getP())) {
                                            usernamEt.setText(userList.get(0).getA());
                                        } else {
                                            usernamEt.setText(userList.get(0).getP());
                                        }
                                        passwordEt.setText(userList.get(0).getB());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only exceptions whose text contains "gson" delete the file. A Gson parse
                        // failure thus removes the unreadable file, while other errors leave it in
                        // place.
                        if (e.toString().contains("gson")) {
                            File file = new File(getActivity().getFilesDir().getAbsolutePath(), "upsdk.db");
                            if (file.exists() && file.isFile()) {
                                file.delete();
                            }
                        }
                    }

                }
            }
        };
        // Any message triggers the work; the what value 0 is never inspected.
        handler.sendEmptyMessage(0);
    }


    /**
     * Logs in with the openid from the authorization callback instead of a password, sending
     * login_type "0" plus the device, game, app and agent ids. Unlike postUserLogin, it clears
     * userInfo.password, saves the login data to the AUTO_LOGIN_INFO preferences and reports its
     * own AppLog event. Any exception in the success path is swallowed, and the host is then left
     * on this screen.
     */
    private void postUserAuthLogin(final String openid) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("login_type", "0");
        params.put("openid", openid);
        params.put("device", userInfo.device);
        params.put("imeil", userInfo.imeil);
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);

        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberAl, params,
                new TCallback<GameUserResult>(getActivity(),
                        GameUserResult.class) {

                    @Override
                    public void onSuccess(final GameUserResult response, int id) {
                        try {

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
                            // commit() writes synchronously, so the preferences are saved before
                            // UserManager is updated. The country_code value is stored as given.
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("mobile", userInfo.phone);
                            editor.putString("token", userInfo.loginToken);
                            editor.putString("openid", openid);
                            editor.putInt("country_code", 10001);
                            editor.commit();
                            UserManager.getInstance(getActivity()).setUserInfo(
                                    userInfo);
                            //敏感函数 用户信息上报

                            JSONObject paramsObj = new JSONObject();
                            try {
                                // gameId is added only when the game id string is non-empty, and
                                // it is parsed to an int.
                                if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
                                    int gameid = Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext));
                                    paramsObj.put("gameId", gameid);
                                }
                                paramsObj.put("gameName", Util.getCurrentApplicationName(getActivity()));
                                // These event fields are read back from UserManager, not from the
                                // local userInfo.
                                paramsObj.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);
                                paramsObj.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
                                paramsObj.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AppLog.onEventV3("onEventAuthSDKLogin", paramsObj);

                            // After reporting, Util.getGameMsg is called and auto-login is
                            // switched off before the host moves on to goSmallAccountLogin.
                            Util.getGameMsg(getActivity());
                            TTWAppService.isAutoLogin = false;
                            ((SDKLoginActivity) getActivity()).goSmallAccountLogin();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFaild(int code, String msg) {
                        // On failure, login success is marked false, the listener gets code and
                        // message in a LoginErrorMsg, and the server message is toasted.
                        TTWAppService.isLoginSuccess = false;
                        com.game.sdk.domain.LoginErrorMsg errorMsg = new com.game.sdk.domain.LoginErrorMsg(code, msg);
                        loginListener.loginError(errorMsg);
                        makeToastShort(msg);
                    }
                });
    }

    /**
     * Sends the username and password that loginEvent copied into userInfo, together with device,
     * imeil, game id, appid and agent id.
     */
    private void postUserLogin() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", userInfo.username);
        params.put("password", userInfo.password);
        params.put("device", userInfo.device);
        params.put("imeil", userInfo.imeil);
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);

        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postGameUserLogin, params,
                new TCallback<GameUserResult>(getActivity(),
                        GameUserResult.class) {

                    @Override
                    public void onSuccess(final GameUserResult response, int id) {
                        // The dialog is closed before any field is touched, so it does not stay on
                        // screen if a later step throws.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Sets user type "1" and overwrites the account fields with the server's
                        // values. userInfo.password keeps the typed password, unlike the
                        // authorization path.
                        userInfo.userType = "1";
                        userInfo.username = response.getApp_username();
                        userInfo.sign = response.getApp_sign();
                        userInfo.loginTime = response.getApp_logintime();
                        userInfo.uid = response.getUid();
                        userInfo.phone = response.getMobile();
                        userInfo.appuid = response.getApp_uid();
                        userInfo.birthday = response.getBirthday();
                        userInfo.loginToken = response.getToken();
                        UserManager.getInstance(getActivity()).setUserInfo(
                                userInfo);
                        //敏感函数 用户信息上报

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
                        // Same report fields as the authorization path, under the event name
                        // onEventSDKLogin.
                        AppLog.onEventV3("onEventSDKLogin", paramsObj);

                        Util.getGameMsg(getActivity());
                        TTWAppService.isAutoLogin = false;
                        ((SDKLoginActivity) getActivity()).goSmallAccountLogin();
                    }

                    @Override
                    public void onFaild(int code, String msg) {
                        // The failure path also dismisses the dialog, so it never outlives the
                        // request.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        TTWAppService.isLoginSuccess = false;
                        com.game.sdk.domain.LoginErrorMsg errorMsg = new com.game.sdk.domain.LoginErrorMsg(code, msg);
                        loginListener.loginError(errorMsg);
                        makeToastShort(msg);
                    }
                });
    }

    /**
     * Returns false at the first failing check, in this order: empty username, empty password,
     * Chinese characters in the username (that field is cleared), Chinese characters in the
     * password (that field is cleared). Text is trimmed first, so input made only of spaces counts
     * as empty.
     */
    private boolean loginSubmit() {
        String usernamEtString = usernamEt.getText().toString().trim();
        if (TextUtils.isEmpty(usernamEtString)) {
            makeToastShort("请输入用户名或手机号");
            return false;
        }

        String passwordEtString = passwordEt.getText().toString().trim();
        if (TextUtils.isEmpty(passwordEtString)) {
            makeToastShort("请输入游戏密码");
            return false;
        }

        if (Util.isChineseChar(usernamEtString)) {
            usernamEt.setText("");
            makeToastShort("账号只能由8至12位英文或数字组成");
            return false;
        }

        if (Util.isChineseChar(passwordEtString)) {
            passwordEt.setText("");
            makeToastShort("密码只能由6至16位英文或数字组成");
            return false;
        }
        return true;
    }


    /**
     * @param v
     * @Description: 用于勾选登录账号
     */
    private void userselect(View v) {
        // Works as a toggle: a click while the popup is showing only closes it.
        if (pw_select_user != null && pw_select_user.isShowing()) {
            pw_select_user.dismiss();
        } else {
            // Each opening re-reads upsdk.db, so saves and deletions made since the last opening
            // appear. A parse failure leaves the list cleared, and an empty or null result returns
            // without showing the popup.
            if (userLoginInfos != null) {
                userLoginInfos.clear();
            }
            //创建Gson对象
            String userSdk = Util.loadDataFromFile(getActivity(), "upsdk.db");
            if (!TextUtils.isEmpty(userSdk)) {
                try {
                    Gson gson = new Gson();
                    userLoginInfos = gson.fromJson(userSdk.toString(), new TypeToken<ArrayList<UserData>>() {
                    }.getType());
                } catch (Exception e) {
                }
            }
            if (userLoginInfos == null || userLoginInfos.size() == 0) {
                return;
            }
            if (null == pw_adapter) {
                pw_adapter = new PwAdapter();
            }

            // The popup width follows the username field's measured width plus a small extra
            // amount.
            int pwidth = usernamEt.getMeasuredWidth() + DensityUtil.px2dip(getActivity(), 10);

            if (pw_select_user == null) {
                View view = LayoutInflater.from(getActivity()).inflate(
                        getLayoutId("dialog_user_pw_list"), null);
                ListView lv_pw = (ListView) view.findViewById(getViewId("lv_pw"));
                lv_pw.setCacheColorHint(Color.TRANSPARENT);
                lv_pw.setAdapter(pw_adapter);

                // Picking an entry closes the popup and fills both fields. The username field
                // takes A when P is empty or contains "*", otherwise P, and the password takes B.
                // userInfo gets the same values with user type "1", ready for the next login.
                lv_pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterview, View view, int position, long row) {
                        pw_select_user.dismiss();
                        userinfo_select = userLoginInfos.get(position);
                        if ("".equals(userinfo_select.getP())) {
                            usernamEt.setText(userinfo_select.getA());
                        } else {
                            if (userinfo_select.getP().contains("*")) {
                                usernamEt.setText(userinfo_select.getA());
                            } else {
                                usernamEt.setText(userinfo_select.getP());
                            }
                        }
                        passwordEt.setText(userinfo_select.getB());
                        usernamEt.setEnabled(true);
                        userInfo.username = usernamEt.getText().toString().trim();
                        userInfo.password = userinfo_select.getB();
                        userInfo.userType = "1";
                    }
                });

                // Focusable popup, 213 dp tall and pwidth wide, built once with its ListView
                // already bound to pw_adapter.
                pw_select_user = new PopupWindow(view, pwidth, DensityUtil.dip2px(getActivity(), 213), true);
                pw_select_user.setBackgroundDrawable(new ColorDrawable(
                        0x00000000));
                pw_select_user.setContentView(view);

            } else {
                pw_adapter.notifyDataSetChanged();
            }

            // v is the username field, so the list drops down directly below it.
            pw_select_user.showAsDropDown(v, 0, 0);
        }
    }


    @Override
    public void onDestroy() {
        // Releases BzLoginSDKManager's authorization resources along with the fragment.
        super.onDestroy();
        BzLoginSDKManager.getInstance(getActivity()).onBzLoginDestroy();
    }


    /**
     * 初始化协议
     *
     * @param view
     */
    public void initPrivacyView(View view) {
        // Long presses on the agreement text are disabled, and any that still arrive are consumed
        // by returning true, so only taps on the link spans act.
        agreementTxt = (TextView) view.findViewById(getViewId("agreementTxt"));
        cbRegisterProtocol = (CheckBox) view.findViewById(getViewId("cb_register_protocol"));
        agreementTxt.setLongClickable(false);
        agreementTxt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });

        // The checkbox drawable matches the channel's style.
        if (Util.isSwChannel()) {
            cbRegisterProtocol.setBackgroundResource(getDrawableId("swsdk_selector_checkbox"));
        } else {
            cbRegisterProtocol.setBackgroundResource(getDrawableId("bzsdk_selector_checkbox"));
        }

        configProtocol();
    }

    /**
     * Builds the line "我已阅读并同意《用户协议》《隐私协议》" plus a newline, in grey with channel-coloured links.
     * Clearing the text first means a repeated call does not append a second copy. Each title
     * carries a PrivacySpan with its key, and LinkMovementMethod is needed for taps on the spans
     * to reach their callbacks.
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
        SpannableString text2 = new SpannableString("《用户协议》");
        text2.setSpan(new PrivacySpan("userProtocol", linkColor, false, configPrivacyClickedEvent("《用户协议》")), 0, text2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTxt.append(text2);
        SpannableString text3 = new SpannableString("《隐私协议》");
        text3.setSpan(new PrivacySpan("privacyProtocol", linkColor, false, configPrivacyClickedEvent("《隐私协议》")), 0, text3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTxt.append(text3);
        agreementTxt.append("\n");
        agreementTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The handler branches on the same keys given to the spans. The Sw channel starts
     * FloatWebActivity directly, with url and title extras and FLAG_ACTIVITY_NEW_TASK. The common
     * channel and all other channels call the host's web method, with the common channel using its
     * JIWAN_ URL constants. A key that matches neither does nothing.
     */
    private PrivacySpan.ClickedCallback configPrivacyClickedEvent(
            final String defaultClause) {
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
                    } else if(Util.isCommonChannel()){
                        ((SDKLoginActivity) getActivity()).web("用户协议", Constants.JIWAN_URL_USER_AGREMENT);
                    }else {
                        ((SDKLoginActivity) getActivity()).web("用户协议", Constants.URL_USER_AGREMENT);
                    }
                } else if ("privacyProtocol".equals(url)) {
                    if (Util.isSwChannel()) {
                        Intent intent_privacy_agrement = new Intent(getActivity(), FloatWebActivity.class);
                        intent_privacy_agrement.putExtra("url", Constants.SW_URL_PRIVACY_AGREMENT);
                        intent_privacy_agrement.putExtra("title", "隐私协议");
                        intent_privacy_agrement.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent_privacy_agrement);
                    } else if(Util.isCommonChannel()){
                        ((SDKLoginActivity) getActivity()).web("隐私协议", Constants.JIWAN_URL_PRIVACY_AGREMENT);
                    }else {
                        ((SDKLoginActivity) getActivity()).web("隐私协议", Constants.URL_PRIVACY_AGREMENT);
                    }
                }
            }
        };
    }


    /**
     * 用于选择登录账号的适配器
     */
    private class PwAdapter extends BaseAdapter {

        private ImageView iv_delete;

        /**
         * Counts and rows come straight from userLoginInfos, so a reassignment in userselect takes
         * effect at the next notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return userLoginInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return userLoginInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView( final int position,
                             View convertView, ViewGroup parent) {
            // convertView is reused when the ListView supplies one, but texts and the delete
            // listener are rebound on every call, because a recycled row can show a different
            // position.
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        getLayoutId("item_user_pw_list"), null);
            }
            TextView tvUserName = (TextView) convertView.findViewById(getViewId("tv_username"));
            TextView tvLoginInfo = (TextView) convertView.findViewById(getViewId("tv_login_info"));
            iv_delete = (ImageView) convertView.findViewById(getViewId("iv_delete"));
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the deleted entry matches the typed username, by A or by P, both fields
                    // are cleared first.
                    if (usernamEt.getText().toString().trim().equals(userLoginInfos.get(position).getA())) {
                        usernamEt.setText("");
                        passwordEt.setText("");
                    } else if (usernamEt.getText().toString().trim().equals(userLoginInfos.get(position).getP())) {
                        usernamEt.setText("");
                        passwordEt.setText("");
                    }
                    // Removes the entry in memory on the UI thread, then rewrites upsdk.db from
                    // the remaining list on a new thread. Each entry is rewritten with C set to
                    // the current application name, and an empty list deletes the file instead.
                    // Write errors are ignored, and the list redraws without waiting for the
                    // write.
                    userLoginInfos.remove(position);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Gson gson = new Gson();
                                List<UserData> singleUserList = new ArrayList<UserData>();
                                if (userLoginInfos.size() != 0) {
                                    UserData user;
                                    for (int i = 0; i < userLoginInfos.size(); i++) {
                                        user = new UserData();
                                        user.setA(userLoginInfos.get(i).getA());
                                        user.setB(userLoginInfos.get(i).getB());
                                        user.setC(Util.getCurrentApplicationName(getActivity()));
                                        user.setP(userLoginInfos.get(i).getP());
                                        singleUserList.add(user);
                                    }
                                    JSONArray singleUserArray = new JSONArray();
                                    for (int i = 0; i < singleUserList.size(); i++) {
                                        String singleUserStr = gson.toJson(singleUserList.get(i));
                                        JSONObject singleUserObject = new JSONObject(singleUserStr);
                                        singleUserArray.put(i, singleUserObject);
                                    }
                                    Util.saveDataToFile(getActivity(), singleUserArray.toString(), "upsdk.db");
                                } else {
                                    File file = new File(getActivity().getFilesDir().getAbsolutePath(), "upsdk.db");
                                    if (file.exists() && file.isFile()) {
                                        file.delete();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                    if (null != pw_adapter) {
                        pw_adapter.notifyDataSetChanged();
                    }
                }
            });

            if (Util.isSwChannel()) {
                tvUserName.setTextColor(Color.parseColor(TTWAppService.swTextColor));
            } else {
                tvUserName.setTextColor(Color.parseColor(TTWAppService.bzColor));
            }
            // Same choice as an item click: A when P is empty or contains "*", otherwise P.
            if ("".equals(userLoginInfos.get(position).getP())) {
                tvUserName.setText(userLoginInfos.get(position).getA());
            } else {
                if (userLoginInfos.get(position).getP().contains("*")) {
                    tvUserName.setText(userLoginInfos.get(position).getA());
                } else {
                    tvUserName.setText(userLoginInfos.get(position).getP());
                }
            }
            // The second line shows "最近登录: " followed by C, but only when C is neither null nor
            // empty; otherwise it is hidden.
            if ("".equals(userLoginInfos.get(position).getC()) ||
                    null == userLoginInfos.get(position).getC()) {
                tvLoginInfo.setVisibility(View.GONE);
            } else {
                tvLoginInfo.setVisibility(View.VISIBLE);
                tvLoginInfo.setText("最近登录: " + userLoginInfos.get(position).getC());
            }
            return convertView;
        }
    }
}
