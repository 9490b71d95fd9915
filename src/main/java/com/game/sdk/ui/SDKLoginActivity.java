/*
 * Runs the SDK login flow in one activity by swapping fragments in two containers: a tab area
 * ("content") for account, phone, one-click and client login, and a full-size area ("allcontent")
 * for auto login, register, password reset, binding and sub-account screens. On creation it builds
 * a UserInfo from cached device data and the app service's static ids. It then opens binding,
 * shows the tabs, or tries auto login, depending on intent extras, a first-install preference and
 * the account-switch flag. The tab strip is built at runtime: each addX method adds a hidden
 * fragment plus a TabBean, and changeTab hides the fragment under currentTag and shows the chosen
 * one. currentTag and changeFlag are shared state that the navigation methods read and rewrite,
 * and a transaction made outside them would not update them. Most fragments receive the static
 * login listener when first created.
 */
package com.game.sdk.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.PhoneLoginChangeListener;
import com.game.sdk.domain.TabBean;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.fragment.AutoLoginFragment;
import com.game.sdk.fragment.BangdingFragment;
import com.game.sdk.fragment.BangdingPhoneFragment;
import com.game.sdk.fragment.ClientLoginFragment;
import com.game.sdk.fragment.ForgetPasswordFragment;
import com.game.sdk.fragment.LoginFragment;
import com.game.sdk.fragment.OneClikeLoginFragment;
import com.game.sdk.fragment.PhoneLoginFragment;
import com.game.sdk.fragment.RegisterFragment;
import com.game.sdk.fragment.SmallAccountFragment;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PhoneLoginChangeListener so the phone and one-click fragments can ask the activity to
 * switch between the two phone modes through changePhoneLogin.
 */
public class SDKLoginActivity extends FragmentActivity implements PhoneLoginChangeListener {

    private FragmentManager fragmentManager;
    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    private ForgetPasswordFragment forgetPasswordFragment;
    private BangdingFragment bangdingFragment;
    private BangdingPhoneFragment bangdingPhoneFragment;
    private SmallAccountFragment smallAccountFragment;
    private AutoLoginFragment autoLoginFragment;
    private OneClikeLoginFragment oneClikeLoginFragment;
    private ClientLoginFragment clientLoginFragment;

    private PhoneLoginFragment phoneLoginFragment;

    /**
     * Filled in create from device data and app ids; stays null when the activity was opened
     * straight into binding.
     */
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    // 用于Fragment切换的标签
    // 登録画面
    private static final String TAG_REGISTER = "register";
    // 自動ログイン
    private static final String TAG_AUTOLOGIN = "autologin";
    // 携帯番号ログイン画面
    private static final String TAG_PHONE_LOGIN = "phone_login";
    // ワンクリックログイン画面
    private static final String TAG_ONE_CLIKE_LOGIN = "one_clike_login";
    // クライアントログイン画面
    private static final String TAG_CLIENT_LOGIN = "client_login";
    // ログイン画面
    private static final String TAG_LOGIN = "login";

    // パスワード再設定画面
    private static final String TAG_FORGET_PASSWORD = "forget_password";
    // アカウント結合画面
    private static final String TAG_BANGDING = "bangding";
    // 携帯番号結合画面
    private static final String TAG_BANGDING_PHONE = "bangding_phone";
    // 小アカウントログイン画面
    private static final String TAG_SMALL_ACCOUNT_LOGIN = "samll_acconut_login";
    /**
     * Tag of the fragment the activity treats as shown; empty means none, which makes the hide
     * step in changeTab, addFragment, addFragmentNew and goAutoLogin skip. addFragmentNew sets it
     * to each tab it adds, so right after the adds in initFragments it holds the last added tab's
     * tag even though that fragment is hidden.
     */
    private String currentTag = "";

    private boolean isExit = false;

    /**
     * Read from the intent in create; true sends the activity straight to the binding screen and
     * skips the user setup and login routing.
     */
    private boolean goBangding = false;

    public static int fragmentTag;

    /**
     * Being static, its value is read when a fragment is first created; reused fragments keep the
     * listener they got then, while goSmallAccountLogin builds a new fragment each time and so
     * picks up the current value.
     */
    public static OnLoginListener loginListener;
    public static TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener;

    private boolean hasInit = false;

    /**
     * Set by goLogin; when nonzero, hideFragmentByTag removes an outgoing non-tab fragment other
     * than register instead of hiding it. Being static, it keeps its value across instances of
     * this activity.
     */
    public static int smallAccountTag = 0;

    private View content;
    private View allContent;
    private LinearLayout viewTabHst;
    private View viewInfo;

    private List<TabBean> tabNams = new ArrayList<>();
    /**
     * addOneClick sets this to 2 and changePhoneLogin updates it; clicks on the phone tab read it
     * to pick the fragment.
     */
    private int phoneLoginFlag = 1;//手机号登录选项卡的模式：1为手机号登录，2为一键登录
    /**
     * closeLastFragment returns here; it stays null until changeTab first gets past its early
     * return.
     */
    private String changeFlag;//最后切换到的选项卡

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // Applying a default Configuration before any view is inflated keeps values such as the
        // font scale at their defaults instead of the user's settings.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        // Must come before setContentView, which runs later in create.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // On API 21 and up the translucent flag set above is cleared again and replaced by
        // transparent status and navigation bars drawn by the window, with content laid out behind
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);            //导航栏颜色也可以正常设置
        }
        // Touches outside the window do not finish the activity.
        setFinishOnTouchOutside(false);
        create();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume, so the analytics library sees both ends
        // of each visit.
        MobclickAgent.onPause(this);
    }

    /**
     * Resources are found by name through getIdentifier against the running package, so the layout
     * and these ids must exist under exactly these names in the app that bundles the SDK.
     */
    public void create() {
        hasInit = true;
        fragmentManager = this.getSupportFragmentManager();
        int layout_id = getResources().getIdentifier("activity_sdklogin_layout", "layout", this.getPackageName());

        this.setContentView(layout_id);
        content = findViewById(getResources().getIdentifier("content", "id", this.getPackageName()));
        allContent = findViewById(getResources().getIdentifier("allcontent", "id", this.getPackageName()));
        viewTabHst = (LinearLayout) findViewById(getResources().getIdentifier("view_tab_host", "id", this.getPackageName()));
        viewInfo = findViewById(getResources().getIdentifier("view_info", "id", this.getPackageName()));
        // isExit true forces the tab screen even when auto login would otherwise run.
        isExit = this.getIntent().getBooleanExtra("isExit", false);
        goBangding = this.getIntent().getBooleanExtra("goBangding", false);

        if (goBangding) {

            goBangding();

        } else {
            userInfo = new UserInfo();
            // Device data is gathered only while TTWAppService.dm is null and then cached there,
            // so later openings reuse it.
            if (TTWAppService.dm == null) {
                Util.getGameAndAppId(this);
                final TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                final DeviceMsg dm = new DeviceMsg();
                dm.deviceinfo = "android" + android.os.Build.VERSION.RELEASE;
                Handler handlerm = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        //IMEI串码
                        dm.imeil = Util.getDeviceId(SDKLoginActivity.this);
                        dm.userua = Util.getUserUa(SDKLoginActivity.this);
                    }
                };
                // handleMessage is called directly rather than sent, so the IMEI and UA are filled
                // synchronously here before dm is published on the next line.
                handlerm.handleMessage(handlerm.obtainMessage(0));

                TTWAppService.dm = dm;
            }

            // Copies device fields from the cached dm, whether built just now or on an earlier
            // opening.
            userInfo.imeil = TTWAppService.dm.imeil;
            userInfo.deviceinfo = TTWAppService.dm.deviceinfo;
            userInfo.agent = TTWAppService.agentid;
            userInfo.device = 2;
            userInfo.appid = TTWAppService.appid;
            userInfo.gameid = TTWAppService.getGameId(TTWSDKManager.mContext);


            setUserInfo(userInfo);
            UserManager.getInstance(this).setUserInfo(userInfo);

            SharedPreferences sp =
                    this.getSharedPreferences(Constants.CONFIG,
                            Context.MODE_PRIVATE);
            // Defaults to true when the key was never written, so a fresh install counts as first.
            boolean isFirst = sp.getBoolean(Constants.NEWVERSION_ISFIRST_INSTALL, true);

            if (isExit) {
                initFragments();
            } else {
                // Routing example: on the sw channel with isFirst true and a non-empty upsdk.db,
                // auto login runs; with the file empty, the tabs show. Off that channel, isFirst
                // true always leads to the tabs.
                if (Util.isSwChannel()) {
                    if (isFirst) {
                        //本地存在登录用户时自动登录
                        String userSdk = Util.loadDataFromFile(this, "upsdk.db");
                        if (!TextUtils.isEmpty(userSdk)) {
                            goAutoLogin();
                        } else {
                            initFragments();
                        }
                    } else if (TTWAppService.isSwitchAccoutl) {
                        //如果是切换账号来的
                        TTWAppService.isSwitchAccoutl = false;
                        // The account-switch flag was cleared just above, so a later non-first
                        // opening without a new switch goes to auto login.
                        initFragments();
                    } else {
                        goAutoLogin();
                    }
                } else {
                    if (isFirst || TTWAppService.isSwitchAccoutl) {
                        //如果是第一次来到这里或切换账号来的
                        TTWAppService.isSwitchAccoutl = false;
                        initFragments();
                    } else {
                        goAutoLogin();
                    }
                }

            }
            // Runs on every non-binding opening, whichever screen was chosen.
            getQibiPayText();
        }

        // The page event is logged in both branches, binding included.
        JSONObject eventData = new JSONObject();

        try {
            eventData.put("onSDKLoginActivity", "onSDKLoginActivity");
        } catch (JSONException e) {

        }
        AppLog.trackPage(SDKLoginActivity.this, eventData);
    }

    public void goAutoLogin() {
        // Auto login sits at the top of the window and is placed in allContent, not in the tab
        // area.
        this.getWindow().setGravity(Gravity.TOP);
        if (autoLoginFragment == null) {
            autoLoginFragment = new AutoLoginFragment();
            autoLoginFragment.setLoginListener(loginListener);
        }
        // hideFragmentByTag skips tab tags, so a tab fragment that is showing is not hidden here.
        if (currentTag.length() > 0) {
            hideFragmentByTag(currentTag);
        }
        currentTag = TAG_AUTOLOGIN;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_AUTOLOGIN);
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            transaction.add(allContent.getId(), autoLoginFragment, TAG_AUTOLOGIN);
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved; the
        // commit is queued and runs later, not inline.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Skipping super leaves the fragment manager's state out of the bundle, so fragments are not
     * restored on recreation and create builds them again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The flag marks a return from the storage permission settings; it is reset before the
        // check so later resumes skip this block.
        if (TTWSDKManager.isOpenPremissionSetting) {
            TTWSDKManager.isOpenPremissionSetting = false;
            // The login fragment reloads its stored users only when all-files access is granted.
            if (Environment.isExternalStorageManager()) {
                if (loginFragment != null) {
                    loginFragment.getSqliteUser();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {

            }
        }

    }


    /**
     * Unlike addOneClick, this goes through addFragment, which adds the fragment visibly into
     * content if no fragment exists under its tag.
     */
    public void goOneClikeLogin() {
        this.getWindow().setGravity(Gravity.CENTER);
        if (oneClikeLoginFragment == null) {
            oneClikeLoginFragment = new OneClikeLoginFragment();
            oneClikeLoginFragment.setLoginListener(loginListener);
        }
        this.addFragment(oneClikeLoginFragment, TAG_ONE_CLIKE_LOGIN);
    }

    public void goPhoneLogin() {
        this.getWindow().setGravity(Gravity.CENTER);
        if (phoneLoginFragment == null) {
            phoneLoginFragment = new PhoneLoginFragment();
            phoneLoginFragment.setLoginListener(loginListener);
        }
        this.addFragment(phoneLoginFragment, TAG_PHONE_LOGIN);
    }

    /**
     * Writes the static smallAccountTag before switching; although written through this, the value
     * is class-wide.
     */
    public void goLogin(int tag) {
        this.smallAccountTag = tag;
        this.getWindow().setGravity(Gravity.CENTER);
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
            loginFragment.setLoginListener(loginListener);
        }
        this.addFragment(loginFragment, TAG_LOGIN);
    }

    /**
     * 关闭上个Fragment
     */
    public void closeLastFragment() {
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(currentTag);
            if (fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {

        }
        // Brings back the info view that the binding and sub-account screens hide, and changeFlag
        // returns the user to the last tab chosen.
        viewInfo.setVisibility(View.VISIBLE);
        changeTab(changeFlag);

    }

    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public int REQUEST_EXTERNAL_STORAGE = 1;

    public void initFragments() {
        SdkFloatWebActivity.url = "";
        //清除其他fragment
        clearAllFragmentExistBeforeCreate();
        // Tabs are rebuilt from scratch, so repeated calls do not duplicate TabBeans or tab views.
        tabNams.clear();
        viewTabHst.removeAllViews();
        boolean box7723ClientFlag = false;

        // Tab order: client tab only on channels that are neither sw nor common; then phone before
        // account on sw, account before phone elsewhere; one-click last when a SIM card was
        // detected.
        if (!Util.isSwChannel() && !Util.isCommonChannel()) {
            addClient();
        }
        if (Util.isSwChannel()) {
            addPhone();
            addLogin();
        } else {
            addLogin();
            addPhone();
        }
        // The client tab opens first only when that package is installed with an app version of
        // 440 or higher, and only on channels that added the client tab.
        if (Util.checkPackage(this, "com.upgadata.up7723") && Util.getAppVersion(this, "com.upgadata.up7723") >= 440) {
            box7723ClientFlag = true;
        }
        if (TTWAppService.hasSimCard) {
            addOneClick();
        }


        // Each add above queued an asynchronous commit; the 100 ms post lets those commits run, so
        // changeTab can find the fragments by tag.
        if (box7723ClientFlag && !Util.isSwChannel() && !Util.isCommonChannel()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeTab(TAG_CLIENT_LOGIN);
                }
            }, 100);
        } else {

            if (TTWAppService.hasSimCard) {
                //显示一键登录
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // addOneClick was the last add, leaving currentTag equal to the one-click
                        // tag; clearing it stops changeTab from returning early and skips the
                        // hide.
                        currentTag = "";
                        changeTab(TAG_ONE_CLIKE_LOGIN);
                    }
                }, 100);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //显示账号登录
                        if (Util.isSwChannel() || Util.isCommonChannel()) {
                            currentTag = "";
                        }
                        changeTab(TAG_LOGIN);
                    }
                }, 100);
            }
        }


        viewInfo.setVisibility(View.VISIBLE);

    }

    //添加快捷登录Fragment
    public void addClient() {
        // Unlike the other adders, the tab view is added before the fragment; the on-screen order
        // of tabs follows the order of addTabView calls.
        addTabView("快捷登录", TAG_CLIENT_LOGIN);
        this.getWindow().setGravity(Gravity.CENTER);
        if (clientLoginFragment == null) {
            clientLoginFragment = new ClientLoginFragment();
            clientLoginFragment.setLoginListener(loginListener);
        }
        addFragmentNew(clientLoginFragment, TAG_CLIENT_LOGIN);
    }

    //添加账号登录Fragment
    public void addLogin() {
        this.getWindow().setGravity(Gravity.CENTER);
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
            loginFragment.setLoginListener(loginListener);
        }
        // addFragmentNew adds the fragment hidden into content and moves currentTag to TAG_LOGIN.
        addFragmentNew(loginFragment, TAG_LOGIN);
        addTabView("账号登录", TAG_LOGIN);
    }

    //添加手机号登录Fragmnet
    public void addPhone() {
        this.getWindow().setGravity(Gravity.CENTER);
        if (phoneLoginFragment == null) {
            phoneLoginFragment = new PhoneLoginFragment();
            phoneLoginFragment.setLoginListener(loginListener);
            phoneLoginFragment.setPhoneLoginChangeListener(this);
        }
        addFragmentNew(phoneLoginFragment, TAG_PHONE_LOGIN);
        addTabView("手机号登录", TAG_PHONE_LOGIN);
    }

    //添加一键登录Fragment
    public void addOneClick() {
        // Puts the phone tab into one-click mode, so clicking it opens this fragment.
        phoneLoginFlag = 2;
        this.getWindow().setGravity(Gravity.CENTER);
        if (oneClikeLoginFragment == null) {
            oneClikeLoginFragment = new OneClikeLoginFragment();
            oneClikeLoginFragment.setLoginListener(loginListener);
            oneClikeLoginFragment.setPhoneLoginChangeListener(this);
        }
        addFragmentNew(oneClikeLoginFragment, TAG_ONE_CLIKE_LOGIN);
        // Registered under the phone tab's label; addTabView keeps it off the strip, so the single
        // phone tab stands for both modes.
        addTabView("手机号登录", TAG_ONE_CLIKE_LOGIN);
    }

    /**
     * Counts consecutive changeTab calls for the account tab; any other tab resets it.
     */
    private int clickLoginNum = 0;

    /**
     * 显示选择的fragment
     *
     * @param tag
     */
    public void changeTab(String tag) {
        // Counted before the early return, so repeated taps on the account tab while it is already
        // shown still count. Example: calls 1, 2, 3 raise it to 3, and the fourth makes it 4,
        // shows the SDK version toast and resets it to 0.
        if (tag.equals(TAG_LOGIN)) {
            clickLoginNum++;
            if (clickLoginNum > 3) {
                Toast.makeText(this, "SDK版本为:V_" + TTWAppService.sdkVersion2, Toast.LENGTH_LONG).show();
                clickLoginNum = 0;
            }
        } else {
            clickLoginNum = 0;
        }
        if (currentTag.equals(tag)) {
            return;
        } else {
            if (tag.equals(TAG_LOGIN)) {
                Util.checkPermission(SDKLoginActivity.this, new Util.PremissCallBack() {
                    @Override
                    public void sure() {

                    }

                    @Override
                    public void cancle() {

                    }
                });
            }

            // Set before the switch, so closeLastFragment can come back to this tab later.
            changeFlag = tag;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentTag.length() > 0) {
                // An empty currentTag skips the hide, as it does on the first switch after
                // initFragments.
                transaction.hide(fragmentManager.findFragmentByTag(currentTag));
            }
            currentTag = tag;

            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();
            // Every tab bean is first set to the inactive color with its underline hidden, then
            // the matching one is highlighted.
            for (TabBean tabBean : tabNams) {
                if (Util.isSwChannel()) {
                    tabBean.getTv().setTextColor(Color.parseColor("#999999"));
                } else {
                    tabBean.getTv().setTextColor(Color.parseColor("#333333"));
                }
                tabBean.getLineTv().setVisibility(View.INVISIBLE);
                // The one-click tag is folded into the phone tag, so showing one-click highlights
                // the phone tab, the only one of the two on the strip.
                if (tag.equals(TAG_PHONE_LOGIN) || tag.equals(TAG_ONE_CLIKE_LOGIN)) {
                    tag = TAG_PHONE_LOGIN;
                }
                if (tabBean.getTag().equals(tag)) {
                    if (Util.isSwChannel()) {
                        tabBean.getTv().setTextColor(Color.parseColor("#333333"));
                    } else {
                        tabBean.getTv().setTextColor(Color.parseColor(TTWAppService.bzColor));
                    }
                    tabBean.getLineTv().setVisibility(View.VISIBLE);
                }
            }
        }


    }

    public void goForgetPassword() {
        this.getWindow().setGravity(Gravity.CENTER);
        if (forgetPasswordFragment == null) {
            forgetPasswordFragment = new ForgetPasswordFragment();
            forgetPasswordFragment.setLoginListener(loginListener);
        }
        this.addFragment(forgetPasswordFragment, TAG_FORGET_PASSWORD);
    }

    public void goSmallAccountLogin() {
        this.getWindow().setGravity(Gravity.CENTER);
        // A new fragment is built on every call, and it also gets the float-window listener.
        smallAccountFragment = new SmallAccountFragment();
        smallAccountFragment.setLoginListener(loginListener);
        smallAccountFragment.setOnLoginFloatShowListener(onLoginFloatShowListener);
        this.addFragment(smallAccountFragment, TAG_SMALL_ACCOUNT_LOGIN);
        // viewInfo is hidden right away; 500 ms later every other fragment, tabs included, is
        // removed and viewInfo is set to GONE.
        viewInfo.setVisibility(View.INVISIBLE);
        //清除其他fragment
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearAllFragmentExistBeforeCreate(SmallAccountFragment.class);
            }
        }, 500);

    }

    /**
     * Removes every fragment in one commit and hides viewInfo; when there are no fragments it
     * returns early and leaves viewInfo as it was.
     */
    public void clearAllFragmentExistBeforeCreate() {
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
        viewInfo.setVisibility(View.GONE);
    }


    //清除除指定fragment外的其他fragment
    public void clearAllFragmentExistBeforeCreate(Class<? extends Fragment> fragmentClass) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        if (fragments.size() == 0) {
            return;
        }
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {

            // isInstance also matches subclasses of the kept class, so those survive too.
            if (!fragmentClass.isInstance(fragment) && fragment != null) {

                fragmentTransaction.remove(fragment);
            }

        }
        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
        viewInfo.setVisibility(View.GONE);
    }

    public void goRegister() {
        this.getWindow().setGravity(Gravity.CENTER);
        if (registerFragment == null) {
            registerFragment = new RegisterFragment();
            registerFragment.setLoginListener(loginListener);
        }
        this.addFragment(registerFragment, TAG_REGISTER);
    }


    public void goBangding() {
        // The binding fragment gets no login listener; as in the sub-account flow, all other
        // fragments are removed after 500 ms.
        this.getWindow().setGravity(Gravity.CENTER);
        if (bangdingFragment == null) {
            bangdingFragment = new BangdingFragment();
        }
        this.addFragment(bangdingFragment, TAG_BANGDING);
        viewInfo.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearAllFragmentExistBeforeCreate(BangdingFragment.class);
            }
        }, 500);
    }

    public void goBangdingPhone() {
        // Opens over the current screen without clearing other fragments or changing viewInfo.
        this.getWindow().setGravity(Gravity.CENTER);
        if (bangdingPhoneFragment == null) {
            bangdingPhoneFragment = new BangdingPhoneFragment();
        }
        this.addFragment(bangdingPhoneFragment, TAG_BANGDING_PHONE);
    }

    public void hideFragmentByTag(String tag) {
        // Tab fragments are never touched here, so moving from a tab to another screen keeps that
        // tab's state. For other tags, register is always only hidden, while the rest are hidden
        // when smallAccountTag is 0 and removed otherwise, in which case addFragment adds the kept
        // instance again on the next visit.
        if (tag.equals(TAG_LOGIN) || tag.equals(TAG_PHONE_LOGIN) || tag.equals(TAG_ONE_CLIKE_LOGIN) || tag.equals(TAG_CLIENT_LOGIN)) {
            return;
        } else {
            // Errors from the lookup or the commit are swallowed, leaving the fragment as it was.
            try {
                Fragment fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment != null) {
                    if (TAG_REGISTER.equals(tag) || smallAccountTag == 0) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.hide(fragment);
                        transaction.commitAllowingStateLoss();
                    } else {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.remove(fragment);
                        transaction.commitAllowingStateLoss();
                    }

                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Hides any fragment by tag, tabs included; addFragmentNew uses it while tab fragments are
     * being added.
     */
    public void hideFragmentByTagNew(String tag) {
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(fragment);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Reuses a fragment already added under TAG by showing it. Otherwise binding, sub-account,
     * password and register screens go into the full-size allContent and the rest into the tab
     * content area. Example: the first goRegister adds into allContent, and a later one only shows
     * it, since hideFragmentByTag only hid it.
     */
    protected void addFragment(Fragment fragment, String TAG) {
        if (currentTag.length() > 0) {
            hideFragmentByTag(currentTag);
        }
        currentTag = TAG;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment f = fragmentManager.findFragmentByTag(TAG);

        if (f != null) {
            transaction.show(f);
        } else {

            if (fragment instanceof BangdingPhoneFragment || fragment instanceof SmallAccountFragment || fragment instanceof ForgetPasswordFragment || fragment instanceof RegisterFragment || fragment instanceof BangdingFragment) {
                transaction.add(allContent.getId(), fragment, TAG);
                transaction.show(fragment);
            } else {

                transaction.add(content.getId(), fragment, TAG);
            }

        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Always adds without looking for an existing fragment under TAG, and leaves it hidden until
     * changeTab shows it; initFragments clears the manager before calling the adders.
     */
    protected void addFragmentNew(Fragment fragment, String TAG) {
        if (currentTag.length() > 0) {
            hideFragmentByTagNew(currentTag);
        }
        currentTag = TAG;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(content.getId(), fragment, TAG);
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
    }

    public void web(String name, String url) {
        // The relative url is appended to the H5 protocol and domain constants, and the page opens
        // in FloatWebActivity in a new task.
        Intent intent_view = new Intent(this, FloatWebActivity.class);
        intent_view.putExtra("url", Constants.H5_PROTOCOL + Constants.H5_DOMAIN + url);
        intent_view.putExtra("title", name);
        intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent_view);
    }

    private void getQibiPayText() {
        // Sends a GET with no parameters; success stores three values in static fields of
        // TTWAppService, and failure resets them to empty strings and 0 so earlier values do not
        // linger.
        Map<String, Object> payParams = new HashMap<String, Object>();
        OkhttpRequestUtil.get(SDKLoginActivity.this, ServiceInterface.getGameTTBText, payParams, new TCallback<GamePayResult>(SDKLoginActivity.this, GamePayResult.class) {

            @Override
            public void onSuccess(GamePayResult result, int id) {

                TTWAppService.ttbRecord = result.getTtb_record();
                TTWAppService.ttbPwd = result.getTtb_pwd();
                TTWAppService.clientVersion = result.getVersion();
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                TTWAppService.ttbRecord = "";
                TTWAppService.ttbPwd = "";
                TTWAppService.clientVersion = 0;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: the soft keyboard is hidden if active and the activity stays
        // open. Other keys get the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            View view = this.getWindow().peekDecorView();
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputmanger.isActive()) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (inputmanger != null) {
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The login fragment reloads stored users only for this request code and only when the
        // loop finds no denied permission.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // If request is cancelled, the result arrays are empty.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // 用户拒绝了权限
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        return;
                    }
                    return;
                }
            }
            if (loginFragment != null) {
                loginFragment.getSqliteUser();
            }
        }
    }

    @Override
    public void changePhoneLogin(int flag) {
        // Called by the phone and one-click fragments; flag 1 selects phone login and any other
        // value one-click, and the stored flag makes later phone-tab clicks open the same mode.
        phoneLoginFlag = flag;
        if (flag == 1) {
            changeTab(TAG_PHONE_LOGIN);
        } else {
            changeTab(TAG_ONE_CLIKE_LOGIN);
        }
    }

    //添加tab
    public void addTabView(String tabName, String tag) {
        // Each tab is a weighted cell (width 0, weight 1), so tabs share the strip equally; inside
        // it sit a label and a 15 by 3 dp underline placed 3 dp below it.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams reParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        reParams.weight = 1;
        RelativeLayout viewRelativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams viewRelativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewRelativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView tabNameView = new TextView(this);
        // RelativeLayout.BELOW needs an id on the anchor view, so one is made from hashCode; the
        // underline is given one the same way.
        tabNameView.setId(tabNameView.hashCode());
        tabNameView.setText(tabName);
        tabNameView.setTextSize(14);
        tabNameView.setGravity(Gravity.CENTER);
        if (Util.isSwChannel()) {
            tabNameView.setTextColor(Color.parseColor("#333333"));
        } else {
            tabNameView.setTextColor(Color.parseColor(TTWAppService.bzColor));
        }

        RelativeLayout.LayoutParams tabNameViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabNameViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewRelativeLayout.addView(tabNameView, tabNameViewParams);
        TextView lineView = new TextView(this);
        lineView.setVisibility(View.INVISIBLE);
        lineView.setId(lineView.hashCode());
        if (Util.isSwChannel()) {
            lineView.setBackgroundResource(getDrawableId("shape_2dp_swcolor"));
        } else {
            lineView.setBackgroundResource(getDrawableId("shape_2dp_bzcolor"));
        }

        RelativeLayout.LayoutParams lineViewParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 3));
        lineViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lineViewParams.addRule(RelativeLayout.BELOW, tabNameView.getId());
        lineViewParams.setMargins(0, DensityUtil.dip2px(this, 3), 0, 0);
        viewRelativeLayout.addView(lineView, lineViewParams);

        relativeLayout.addView(viewRelativeLayout, viewRelativeLayoutParams);

        // Clicks on the phone tab go to whichever mode phoneLoginFlag currently holds.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tag.equals(TAG_PHONE_LOGIN)) {
                    if (phoneLoginFlag == 1) {
                        changeTab(TAG_PHONE_LOGIN);
                    } else {
                        changeTab(TAG_ONE_CLIKE_LOGIN);
                    }
                } else {
                    changeTab(tag);
                }
            }
        });
        // The one-click tab gets no view on the strip, but its TabBean is still recorded, so
        // changeTab iterates over it as well.
        if (!tag.equals(TAG_ONE_CLIKE_LOGIN)) {
            viewTabHst.addView(relativeLayout, reParams);
        }
        TabBean tabBean = new TabBean(tabName, tag, tabNameView, lineView);
        tabNams.add(tabBean);
    }

    public int getDrawableId(String name) {
        // Returns 0 when no drawable of that name exists in the running package.
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }
}
