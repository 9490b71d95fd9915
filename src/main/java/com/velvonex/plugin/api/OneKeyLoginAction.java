/*
 * Runs phone-number one-key login through the Shanyan SDK. initShanYan reads the agreement URLs
 * and the app id from saved config, initializes the SDK and, after a successful init, prefetches
 * phone info, saving the outcome under HAS_PHONE_INFO. openLoginAuth builds the authorization
 * page's theme from the stored URLs and shows the page. A successful tap sends the returned token
 * to the server through oneKeyLogin, which hands the user to AccountAction. A failure to open the
 * page, or a tap on the custom "other ways" view, leads to the phone, account or index login
 * screen, chosen by the most recent logged-in user.
 */
package com.velvonex.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.plugin.utils.Screenshot;
import com.velvonex.sdk.mkt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginAction {
    /**
     * Created lazily by getInstance and reused by every later call, so the URL and user fields
     * below are shared by all callers.
     */
    private static OneKeyLoginAction onekeyLoginAction = null;
    /**
     * Agreement URLs are copied from the saved UrlInfo in initShanYan and read by commonConfig
     * whenever a theme is built; they stay null until initShanYan has run.
     */
    private String mPrivacyUrl;
    private String mRegisterUrl;
    /**
     * Set from the server response on an accepted login, with its user type forced to 3, and then
     * passed to AccountAction.
     */
    private User mUser;

    private OneKeyLoginAction() { }

    /**
     * Builds the settings shared by all four page variants; each variant then adds the dialog size
     * and vertical offsets, and its own setSloganOffsetY replaces the 154 set here.
     */
    private ShanYanUIConfig.Builder commonConfig(final Context mContext) {
        Resources mResources = mContext.getResources();

        Drawable authBG = mResources.getDrawable(R.drawable.xingchen_activity_bg);
        Drawable logBtn = mResources.getDrawable(R.drawable.xingchen_onekeylogin_bg);

        // Inflating with a null parent leaves the view without layout params, so the next lines
        // set them by hand to center it horizontally.
        RelativeLayout customView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.xingchen_onekey_customer_login_text, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        customView.setLayoutParams(params);

        return new ShanYanUIConfig.Builder()
                .setAuthBGImgPath(authBG)
                .setAuthNavHidden(true)
                .setNavReturnImgHidden(true)
                .setNumberSize(27)
                .setSloganOffsetY(154)
                .setSloganTextSize(14)
                .setSloganTextColor(Color.parseColor("#BBBBBB"))
                .setLogBtnWidth(290)
                .setLogBtnHeight(60)
                .setLogBtnTextSize(18)
                .setLogBtnImgPath(logBtn)
                .setLogBtnTextColor(Color.parseColor("#7B4114"))
                .setPrivacyOffsetX(10)
                .setPrivacyOffsetGravityLeft(true)
                .setPrivacyGravityHorizontalCenter(false)
                .setPrivacySmhHidden(false)
                .setPrivacyState(false) //checkBox状态
                .setCheckBoxWH(14, 14)
                .setcheckBoxOffsetXY(2, 8)
                .setPrivacyText("登录即同意", "、", "和", "", "")
                .setAppPrivacyOne("用户协议", mRegisterUrl)
                .setAppPrivacyTwo("隐私条款", mPrivacyUrl)
                .setPrivacyCustomToastText("请先同意用户协议哦")
                .setTextSizeIsdp(true)
                .setPrivacyTextSize(14)
                .setPrivacyNavTextColor(Color.parseColor("#8B8B8B"))
                .setBackPressedAvailable(false)
                .setRelativeCustomView(customView, true, 0, 0, 0, 0, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // Uses the context passed to commonConfig, not the one given to this
                        // callback, so the next login screen starts from the context handed to
                        // openLoginAuth.
                        loginWayEvent();
                        otherLogin(mContext); //点击切换其他方式
                    }
                });
    }

    public static OneKeyLoginAction getInstance() {
        if (onekeyLoginAction == null) {
            onekeyLoginAction = new OneKeyLoginAction();
        }
        return onekeyLoginAction;
    }

    /**
     * Landscape dialog of 335 by 296 with no logo: the number sits at 41, the slogan at 81 and the
     * button at 121 from the top.
     */
    private ShanYanUIConfig getLandscapeUINoLogo(Context context) {
        return commonConfig(context)
                .setDialogTheme(true, 335, 296, 0, 0, false)
                .setNumFieldOffsetY(41)
                .setSloganOffsetY(81)
                .setLogBtnOffsetY(121)
                .setPrivacyOffsetBottomY(25)
                .setLogoHidden(true)
                .build();
    }

    /**
     * Same landscape page plus a 114 by 51 logo at 25. The dialog grows from 296 to 346, and the
     * number, slogan and button each move down by 50 (41 to 91, 81 to 131, 121 to 171).
     */
    private ShanYanUIConfig getLandscapeUIWithLogo(Context context) {
        // MetaInfo.isBaiYou chooses which of the two logo drawables is shown.
        Drawable logo = MetaInfo.isBaiYou() ? context.getResources().getDrawable(R.drawable.xingchen_baiyou_logo) :
                context.getResources().getDrawable(R.drawable.xingchen_logo);
        return commonConfig(context).
            setDialogTheme(true, 335, 346, 0, 0, false)
            .setLogoImgPath(logo)
            .setLogoWidth(114)
            .setLogoHeight(51)
            .setLogoOffsetY(25)
            .setNumFieldOffsetY(91)
            .setSloganOffsetY(131)
            .setLogBtnOffsetY(171)
            .setPrivacyOffsetBottomY(25)
            .setLogoHidden(false)
            .build();
    }

    /**
     * Runs only after a successful init; only code 1022 is taken as success here.
     */
    private void getPhoneInfo() {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                Log.d("闪验预取号, code:" + code + ", result:" + result);
                if (code != 1022) {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onOneKeyLoginFail(result));
                }
                // Saved as true only for 1022. Any other code logs a failure event and saves
                // false, so a failed prefetch also clears an earlier true.
                SharedPreferencesHelper.save("HAS_PHONE_INFO", code == 1022);
            }
        });
    }

    /**
     * Portrait dialog of 320 by 334 with no logo: number at 64, slogan at 104, button at 149.
     */
    private ShanYanUIConfig getPortraitUINoLogo(Context context) {
        return commonConfig(context).
                setDialogTheme(true, 320, 334, 0, 0, false)
                .setNumFieldOffsetY(64)
                .setSloganOffsetY(104)
                .setLogBtnOffsetY(149)
                .setPrivacyOffsetBottomY(25)
                .setLogoHidden(true)
                .build();
    }

    /**
     * Portrait logo variant. The logo at 25 with height 51 ends at 76, and the height 384 and
     * offsets 114, 154 and 199 are the no-logo values shifted by 50.
     */
    private ShanYanUIConfig getPortraitUIWithLogo(Context context) {
        Drawable logo = MetaInfo.isBaiYou() ? context.getResources().getDrawable(R.drawable.xingchen_baiyou_logo) :
                context.getResources().getDrawable(R.drawable.xingchen_logo);
        return commonConfig(context).
                setDialogTheme(true, 320, 384, 0, 0, false)
                .setLogoImgPath(logo)
                .setLogoWidth(114)
                .setLogoHeight(51)
                .setLogoOffsetY(25)
                .setNumFieldOffsetY(114)
                .setSloganOffsetY(154)
                .setLogBtnOffsetY(199)
                .setPrivacyOffsetBottomY(25)
                .setLogoHidden(false)
                .build();
    }

    /**
     * Records a login-choice event when another login way is picked. The first argument is 1 while
     * NO_FIRST_LOGIN reads false and 2 once it reads true; the other two arguments are fixed.
     */
    private void loginWayEvent() {
        if (!SharedPreferencesHelper.getBoolean("NO_FIRST_LOGIN")) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginChoose(1, 3, 5));
        } else {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginChoose(2, 3, 5));
        }
    }

    /**
     * 一键登录
     *
     * @param result 一键登录返回的json，需要获取Token传递给服务端
     */
    private void oneKeyLogin(final Context context, final String result) {
        try {
            // optString gives an empty string when the "token" key is absent, so a missing token
            // is still sent to the server; only JSON that cannot be parsed reaches the catch
            // below.
            String token = new JSONObject(result).optString("token");
            HttpHelperUtils.oneKeyLogin(token, new HttpCallBack<User>() {
                @Override
                public void onFinished(ResponseResult<User> responseResult) {
                    Log.d("oneKeyLogin:" + responseResult);
                    int status = responseResult.getStatusCode();
                    // Status 20 leaves the authorization page open and only hides its loading
                    // indicator, so the toast's advice to switch network or login way can be
                    // followed from there.
                    if (status == 20) {
                        //切换登录方式
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                        ToastUtil.getInstance(context).showLongToast("一键登录失败，请切换到手机卡的网络后再次尝试或选择其他登录方式~");
                        return;
                    }
                    // A response with no user data is handled like status 20, and the page stays
                    // open.
                    if (responseResult.getData() == null) {
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                        ToastUtil.getInstance(context).showLongToast("一键登录失败, 请使用其他方式登录");
                        return;
                    }
                    // From here the login is accepted: the authorization page is closed before the
                    // user is stored and handed on.
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                    SharedPreferencesHelper.save("IS_ACCOUNT_LOGIN_PAGE", false);
                    mUser = responseResult.getData();
                    mUser.setUserType(3);
                    // For status 17 the user is first given to Screenshot.save, and a true result
                    // shows a toast saying the account and password were saved to the gallery; 17
                    // is then passed through unchanged. Every other status is reported to
                    // AccountAction as 19.
                    if (status == 17) {
                        if (Screenshot.save(mUser)) {
                            ToastUtil.getInstance(context).showShortToast("账号密码已保存在手机图库中");
                        }
                        AccountAction.getInstance().handlerResult(status, mUser);
                    } else {
                        AccountAction.getInstance().handlerResult(19, mUser);
                    }
                }
            });
        } catch (JSONException e) {
            // A parse failure is only printed; no toast is shown and the page's loading state is
            // left as it was.
            e.printStackTrace();
        }
    }

    /**
     * Starts the given screen in a new task with no transition animation. context must be an
     * Activity, since it is cast for overridePendingTransition.
     */
    private void startActivity(Context context, Class clazz) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(0, 0);
    }

    /**
     * Must run before openLoginAuth for the agreement links to have URLs. The URLs are read before
     * the app-id check, so they are set even when the SDK is not initialized.
     */
    public void initShanYan() {
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        mPrivacyUrl = urlInfo.getPrivacyUrl();
        mRegisterUrl = urlInfo.getRegisterUrl();
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        String onekeyAppId = switchInfo.getOneKeyAppId();
        // With no configured app id, the SDK is never initialized and no prefetch happens.
        if (onekeyAppId == null || onekeyAppId.isEmpty()) {
            return;
        }
        // The SDK's debug mode follows whether the APK is debuggable.
        OneKeyLoginManager.getInstance().setDebug(PackageInfo.isApkDebugAble());
        OneKeyLoginManager.getInstance().init(AppManager.getInstance().getContext(), onekeyAppId, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.d("闪验初始化, code:" + code + ", result:" + result);
                // Init and prefetch are chained: only code 1022 from init starts getPhoneInfo, and
                // any other code records a failure event.
                if (code == 1022) {
                    getPhoneInfo();
                } else {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onOneKeyLoginFail(result));
                }
            }
        });
    }

    /**
     * 设置授权页面，用来加载一些属性，同时调用OneKeyLoginManager的openLoginAuth的方法
     */
    public void openLoginAuth(final Context context) {
        // Chooses the logo or no-logo pair; each call supplies both a portrait and a landscape
        // theme.
        if (MetaInfo.hasShowLogo()) {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(
                    getPortraitUIWithLogo(context),
                    getLandscapeUIWithLogo(context));
        } else {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(
                    getPortraitUINoLogo(context),
                    getLandscapeUINoLogo(context));
        }
        // The loading dialog shown here is dismissed at the start of both callbacks below.
        LoadingDialog.showLoadingDialog(context);
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
           @Override
           public void getOpenLoginAuthStatus(int code, String result) {
               LoadingDialog.dismissLoadingDialog();
               Log.d("getOpenLoginAuthStatus, code:" + code + ", result:" + result);
               // Any code other than 1000 clears HAS_PHONE_INFO and opens the phone login if a
               // latest user exists, or the login index if not. Unlike startActivity, no new-task
               // flag or transition override is applied here.
               if (code != 1000) {
                   Intent intent = new Intent();
                   SharedPreferencesHelper.save("HAS_PHONE_INFO", false);
                   User latestLoginUser = UserDao.getInstance().getLatestLoginUser(0);
                   if (latestLoginUser != null) {
                       intent.setClass(context, PhoneLoginActivity.class);
                       context.startActivity(intent);
                   } else {
                       intent.setClass(context, LoginIndexActivity.class);
                       context.startActivity(intent);
                   }
                   EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onOneKeyLoginFail(result));
               }
           }
        }, new OneKeyLoginListener() {
           @Override
           public void getOneKeyLoginStatus(int code, String result) {
               LoadingDialog.dismissLoadingDialog();
               Log.d("getOneKeyLoginStatus, code:" + code + ", result:" + result);
               // On code 1000 a click event is recorded and the result JSON goes to oneKeyLogin,
               // which reads the token from it; any other code records a failure and shows a
               // toast.
               if (code == 1000) {
                   EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginButton(15));
                   oneKeyLogin(context, result);
               } else {
                   EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onOneKeyLoginFail(result));
                   ToastUtil.getInstance(context).showLongToast("一键登录失败, 请使用其他方式登录");
               }
           }
        });
    }

    /**
     * 切换其他登录方式
     */
    public void otherLogin(Context context) {
        // With no latest user, the index screen opens. Otherwise IS_SWITCH_ACCOUNT is reset to
        // false; user type 1 goes to the account screen, and every other type, including 3 set by
        // one-key login, goes to the phone screen.
        User latestLoginUser = UserDao.getInstance().getLatestLoginUser(0);
        if (latestLoginUser == null) {
            startActivity(context, LoginIndexActivity.class);
        } else {
            SharedPreferencesHelper.save("IS_SWITCH_ACCOUNT", false);
            if (latestLoginUser.getUserType() == 1) {
                startActivity(context, AccountLoginActivity.class);
            } else {
                startActivity(context, PhoneLoginActivity.class);
            }
        }
    }

}
