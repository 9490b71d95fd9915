/*
 * Drives the account side of the login plugin. It picks a login page, a one-key login or an
 * auto-login request, turns server status codes into listener callbacks and tip pages, and sets up
 * or removes the floating UI at login and logout. One shared instance holds the game context, the
 * listeners, the user from the last login success and the stored user merged after the server
 * response. A normal run is login, then an HTTP callback into handlerResult, then loginSuccess,
 * then the game calling onLoginResponse. Saved preference flags carry state between calls, and a
 * stored red-envelope URL decides which floating UI is used.
 */
package com.velvonex.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.callback.UserActionListener;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.exception.VelvonexRuntimeException;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.ActionBus;
import com.velvonex.base.utils.ChannelConfigUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.StateManager;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.webview.JsImplManager;
import com.velvonex.base.widget.poplayer.PopLayerManager;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.base.widget.poplayer.RequestPopLayerHelper;
import com.velvonex.plugin.callback.LoginListener;
import com.velvonex.plugin.callback.LogoutListener;
import com.velvonex.plugin.floatmenu.FloatViewManager;
import com.velvonex.plugin.login.ui.AccountInfoErrorTipActivity;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AutoLoginTipDialog;
import com.velvonex.plugin.login.ui.LoginFailTipActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.plugin.redenvelopefloat.RedEnvelopeFloatIconManager;
import com.velvonex.plugin.redenvelopefloat.dialog.CreateRoleDialog;

/**
 * Implements UserActionListener so it can be subscribed to JsImplManager from onLoginResponse
 * until logout; openCoupon is its override.
 */
public class AccountAction implements UserActionListener {

    /**
     * Set through LoginPlugin.init; startActivity and the red-envelope setup cast it to Activity,
     * so those paths need an Activity here.
     */
    private Context mGameContext;

    private static AccountAction instance;
    /**
     * User given to the last loginSuccess; onLoginResponse copies its authorize code, password,
     * register flag and user type into the stored user.
     */
    private User mLoginUser;
    /**
     * Stored latest user after onLoginResponse has merged in the server id and token;
     * clearTempAccount reads its name.
     */
    private User mCurrentUser;
    private LoginListener mLoginListener;
    private LogoutListener mLogoutListener;
    /**
     * Reset on every login from MetaInfo.openSimpleLogin(); when true, quick-account login is used
     * and results go through smallHandlerResult.
     */
    private boolean isSmallGame = false;

    /**
     * Creates the shared instance lazily on the first call.
     */
    public static AccountAction getInstance() {
        if (instance == null) {
            instance = new AccountAction();
        }
        return instance;
    }

    public Context getGameContext() {
        return mGameContext;
    }

    void setGameContext(Context gameContext) {
        mGameContext = gameContext;
    }

    void setLogoutListener(LogoutListener logoutListener) {
        mLogoutListener = logoutListener;
    }

    /**
     * Type 1 also shows the floating menu, unless red-envelope mode is on; every type is then
     * passed to the red-envelope create-role check.
     */
    void reportRoleInfo(int type, Role role) {
        if (type == 1) {
            showFloat();
        }
        showRedEnvelopeCreateRoleDialog(type, role);
    }

    /**
     * 移除临时账号
     */
    private void clearTempAccount() {
        // On this channel the method returns before deleting, so the account row stays in the
        // database.
        if (ChannelConfigUtil.isXingchenChannel()) {
            return;
        }
        String userName = mCurrentUser.getUserName();
        UserDao.getInstance().deleteUserWithoutId(userName);
    }

    /**
     * Chooses the login path from the latest stored user and saved flags. In simple mode, a stored
     * user is auto-logged in and no stored user gets a quick account. Otherwise, with no stored
     * user, a switch picks one-key login or the index page. A stored user is auto-logged in unless
     * this is an account switch, or the XC-login flag is set while the user has no authorize code.
     */
    void login(Context context, LoginListener listener) {
        // Rejected early because every result path later calls this listener.
        if (listener == null) {
            throw new VelvonexRuntimeException("LoginListener不能为空");
        }
        // Clears any earlier red-envelope icon and role before a new login starts.
        if (checkRedEnvelope()) {
            RedEnvelopeFloatIconManager.getInstance().destroy();
            RoleManager.getInstance().setRole(null);
        }
        mLoginListener = listener;
        // Read before the branches, because the switch branch clears the flag.
        boolean isSwitchAccount = SharedPreferencesHelper.getBoolean("IS_SWITCH_ACCOUNT", false);
        User user = UserDao.getInstance().getLatestLoginUser(0);
        loginActiveEvent();
        isSmallGame = MetaInfo.openSimpleLogin();
        if (isSmallGame) {
            if (user == null) {
                smallGameLogin();
            } else {
                autoLogin(user);
            }
            return;
        }
        if (user == null) {
            if (SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).isShowOneKeyLogin()) {
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginChoose(1, 2, 6));
                OneKeyLoginAction.getInstance().openLoginAuth(context);
            } else {
                startActivity(new Bundle(), LoginIndexActivity.class);
            }
        } else {
            if (!isSwitchAccount) {
                if (SharedPreferencesHelper.getBoolean("IS_USE_XC_LOGIN") && user.getAuthorizeCode() == null) {
                    startActivity(new Bundle(), AccountLoginActivity.class);
                } else {
                    autoLogin(user);
                }
            } else {
                // Consumed here, so only the first login after a logout or a failed auto login
                // skips auto login.
                SharedPreferencesHelper.save("IS_SWITCH_ACCOUNT", false);
                // Defaults to true, so the account page opens unless this flag was saved as false.
                // Example: flag false, user type 3 and one-key on opens one-key auth; flag false
                // and type 3 with one-key off opens the phone page.
                boolean isAccountLoginPage = SharedPreferencesHelper.getBoolean("IS_ACCOUNT_LOGIN_PAGE", true);
                // 用户类型 1 为账号用户，3 为一键登录用户
                if (user.getUserType() == 1 || isAccountLoginPage) {
                    startActivity(new Bundle(), AccountLoginActivity.class);
                } else if (user.getUserType() == 3 &&
                        SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).isShowOneKeyLogin()) {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginChoose(2, 2, 6));
                    OneKeyLoginAction.getInstance().openLoginAuth(context);
                } else {
                    startActivity(new Bundle(), PhoneLoginActivity.class);
                }
            }
        }
    }

    /**
     * Marks the next login as an account switch and turns auto login off. It then unsubscribes
     * from the web bridge, removes whichever floating UI is in use, clears the login state and
     * stops pop layers before notifying the listener. In simple mode the two flags are not
     * written.
     */
    void logout(Context context, LogoutListener logoutListener) {
        if (!isSmallGame) {
            SharedPreferencesHelper.save("IS_SWITCH_ACCOUNT", true);
            SharedPreferencesHelper.save("IS_AUTO_LOGIN", false);
        }
        JsImplManager.getInstance().unSubscribe(this);
        if (checkRedEnvelope()) {
            RedEnvelopeFloatIconManager.getInstance().destroy();
            RoleManager.getInstance().setRole(null);
        } else {
            FloatViewManager.getInstance(context).destroy();
        }
        StateManager.getInstance().setLoginState(false);
        PopLayerManager.getInstance(context).interrupt();
        logoutListener.onLogoutSuccess();
    }

    /**
     * Forwarded only to the floating menu manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FloatViewManager.getInstance(mGameContext).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Goes to whichever floating UI the red-envelope check selects.
     */
    public void onConfigurationChanged(Context context) {
        if (checkRedEnvelope()) {
            RedEnvelopeFloatIconManager.getInstance().onConfigurationChanged();
        } else {
            FloatViewManager.getInstance(mGameContext).onConfigurationChanged(context);
        }
    }

    /**
     * 登录结果回传，更新当前用户信息
     *
     * @param userId      用户ID
     * @param accessToken 访问令牌
     */
    void onLoginResponse(String userId, String accessToken) {
        // Needs loginSuccess to have run first, since it reads mLoginUser, and needs a stored
        // user. The stored user gets the server id and token plus the login-result fields, then is
        // saved back.
        SharedPreferencesHelper.save("NO_FIRST_LOGIN", true);
        mCurrentUser = UserDao.getInstance().getLatestLoginUser(0);
        mCurrentUser.setUserId(userId);
        mCurrentUser.setAccessToken(accessToken);
        mCurrentUser.setAuthorizeCode(mLoginUser.getAuthorizeCode());
        mCurrentUser.setPassword(mLoginUser.getPassword());
        mCurrentUser.setRegister(mLoginUser.isRegister());
        mCurrentUser.setUserType(mLoginUser.getUserType());
        UserDao.getInstance().updateUser(mCurrentUser);
        clearTempAccount();
        // Lets the web layer reach openCoupon until logout unsubscribes.
        JsImplManager.getInstance().subscribe(this);
        StateManager.getInstance().setLoginState(true);
        // In red-envelope mode the red-envelope icon replaces the floating menu, and its logout
        // callback runs the same logout as the menu does.
        if (checkRedEnvelope()) {
            RedEnvelopeFloatIconManager.getInstance().init((Activity) mGameContext);
            RedEnvelopeFloatIconManager.getInstance().setRedEnvelopeFloatListener(new RedEnvelopeFloatIconManager.RedEnvelopeFloatListener() {
                @Override
                public void onLogoutSuccess() {
                    Log.d("logout by float manager");
                    if (mLogoutListener != null) {
                        logout(mGameContext, mLogoutListener);
                    }
                }
            });
            RedEnvelopeFloatIconManager.getInstance().showFloat();
        }
        // Registers a callback that requests after-login pop layers when the popup action fires.
        ActionBus.getInstance().add("ACTION_POPUP", new ActionBus.OnActionCallBack() {
            @Override
            public void onEvent() {
                new RequestPopLayerHelper().request(mGameContext, PopLayerType.LOGIN_AFTER, "");
            }
        });
    }

    /**
     * Only logs; permission results are not acted on here.
     */
    public void onOneKeyRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(this + ":onRequestPermissionsResult");
    }

    public void onResume() {
        FloatViewManager.getInstance(mGameContext).onResume();
    }

    @Override
    public void openCoupon() {
        // Returns quietly when the context is not an Activity; otherwise the coupon view is posted
        // to the UI thread because it touches views.
        if (!(mGameContext instanceof Activity)) {
            return;
        }
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatViewManager.getInstance(mGameContext).showCoupon();
            }
        });
    }

    /**
     * 登录激活事件埋点
     */
    private void loginActiveEvent() {
        // NO_FIRST_LOGIN is written only in onLoginResponse, so 1 is recorded until the first
        // completed login and 2 afterwards.
        if (!SharedPreferencesHelper.getBoolean("NO_FIRST_LOGIN")) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcShowLogin(1));
        } else {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcShowLogin(2));
        }
        EventTrackingUtil.getInstance().onXcSignatureMd5();
    }

    /**
     * 登录成功
     */
    private void loginSuccess(User user) {
        // Kept for onLoginResponse, which reads it after the game's server round trip.
        mLoginUser = user;
        if (!isSmallGame) {
            showAutoLoginTip(user);
        }
        // A success resets both failure counters, so tips count only consecutive failures.
        SharedPreferencesHelper.save("LOGIN_FAIL_COUNT", 0);
        SharedPreferencesHelper.save("ACCOUNT_INFO_ERROR_FAIL_COUNT", 0);
        mLoginListener.onLoginSuccess(user.getAuthorizeCode());
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcAgentLoginResult(1));
    }

    /**
     * 用户输入用户名密码错误
     */
    private void whetherShowPasswordErrorTip() {
        // Counts wrong-password results and resets the other failure counter. Example: stored 2
        // gives count 3, which saves 0 and opens the error tip; stored 0 just saves 1.
        int count = SharedPreferencesHelper.getInt("ACCOUNT_INFO_ERROR_FAIL_COUNT", 0) + 1;
        SharedPreferencesHelper.save("LOGIN_FAIL_COUNT", 0);
        if (count == 3) {
            SharedPreferencesHelper.save("ACCOUNT_INFO_ERROR_FAIL_COUNT", 0);
            startActivity(new Bundle(), AccountInfoErrorTipActivity.class);
        } else {
            SharedPreferencesHelper.save("ACCOUNT_INFO_ERROR_FAIL_COUNT", count);
        }
    }

    /**
     * 用户登录失败
     */
    private void whetherShowLoginFailTip() {
        // Same scheme for other failures: the third consecutive one opens the fail tip and saves
        // 0. A wrong-password result in between resets this count through the other method.
        int count = SharedPreferencesHelper.getInt("LOGIN_FAIL_COUNT", 0) + 1;
        SharedPreferencesHelper.save("ACCOUNT_INFO_ERROR_FAIL_COUNT", 0);
        if (count == 3) {
            SharedPreferencesHelper.save("LOGIN_FAIL_COUNT", 0);
            startActivity(new Bundle(), LoginFailTipActivity.class);
        } else {
            SharedPreferencesHelper.save("LOGIN_FAIL_COUNT", count);
        }
    }

    /**
     * 登录回调
     */
    public void handlerResult(int status, User user) {
        // Simple mode uses its own smaller code table and skips register callbacks and tip
        // counters.
        if (isSmallGame) {
            smallHandlerResult(status, user);
            return;
        }
        // Runs first, so for a code such as 6 the game gets onRegisterSuccess before
        // onLoginSuccess.
        onRegister(status);
        switch (status) {
            // 登录或注册成功
            case 6:
            case 9:
            case 11:
            case 13:
            case 15:
            case 17:
            case 19:
            case 21:
                loginSuccess(user);
                break;
            // 登录或注册失败
            case 7:
            case 10:
            case 12:
            case 14:
            case 16:
            case 18:
            case 20:
            case 22:
                whetherShowLoginFailTip();
                break;
            // 用户名或密码错误
            case 8:
                whetherShowPasswordErrorTip();
                break;
            default:
                break;
        }
    }

    /**
     * Only part of the codes are register results: 11, 15, 19 and 21 are login successes with no
     * register callback, and 12, 16, 20 and 22 are failures with none; 8 is neither.
     */
    private void onRegister(int status) {
        switch (status) {
            // 注册成功
            case 6:
            case 9:
            case 13:
            case 17:
                if (mLoginListener != null) {
                    mLoginListener.onRegisterSuccess();
                }
                break;
            // 注册失败
            case 7:
            case 10:
            case 14:
            case 18:
                if (mLoginListener != null) {
                    mLoginListener.onRegisterFail();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Skipped in red-envelope mode, where onLoginResponse shows the red-envelope icon instead. The
     * menu's logout runs only when a logout listener has been set.
     */
    private void showFloat() {
        if (checkRedEnvelope()) {
            return;
        }
        FloatViewManager.getInstance(mGameContext).setFloatMenuListener(new FloatViewManager.FloatMenuListener() {
            @Override
            public void onLogoutSuccess() {
                Log.d("logout by float manager");
                if (mLogoutListener != null) {
                    logout(mGameContext, mLogoutListener);
                }
            }
        });
        FloatViewManager.getInstance(mGameContext).showFloat();
    }

    /**
     * True only when the saved URL config exists and has a non-empty red-envelope URL; every
     * floating-UI choice in this class goes through this check.
     */
    private boolean checkRedEnvelope() {
        ConfigInfo.UrlInfo info = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        if (info != null && !TextUtils.isEmpty(info.getRedEnvelopeUrl())) {
            return true;
        }
        return false;
    }

    /**
     * Works only in red-envelope mode. A status 1 response shows the create-role dialog with the
     * returned data and saves a flag keyed by role id. The red point is refreshed whatever the
     * status.
     */
    private void showRedEnvelopeCreateRoleDialog(int type, final Role role) {
        if (checkRedEnvelope()) {
            HttpHelperUtils.getRedEnvelopeCreateRole(type, role, new HttpCallBack<String>() {
                @Override
                public void onFinished(ResponseResult<String> result) {
                    int statusCode = result.getStatusCode();
                    if (statusCode == 1) {
                        new CreateRoleDialog(mGameContext, result.getData()).show();
                        SharedPreferencesHelper.save("red_packet_point" + role.getRoleId(), true);
                    }
                    RedEnvelopeFloatIconManager.getInstance().refreshRedPoint();
                }
            });
        }
    }

    /**
     * Switching account from the tip dialog runs logout with the stored logout listener.
     */
    private void showAutoLoginTip(User user) {
        new AutoLoginTipDialog(getGameContext(), user, new AutoLoginTipDialog.OnSwitchAccountListener() {
            @Override
            public void onSwitchAccount() {
                logout(mGameContext, mLogoutListener);
            }
        }).show();
    }

    /**
     * Saves the auto-login flag, then sends the stored authorize code to the server. On 21 the
     * user's code and register flag are refreshed before normal handling. Any other status shows
     * the server message and marks an account switch. Outside simple mode it then reopens login,
     * and finally reports the status with an empty user.
     */
    private void autoLogin(final User user) {
        SharedPreferencesHelper.save("IS_AUTO_LOGIN", true);
        HttpHelperUtils.autoLogin(user.getAuthorizeCode(), new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> result) {
                int statusCode = result.getStatusCode();
                // 21 为自动登录成功
                if (statusCode == 21) {
                    user.setAuthorizeCode(result.getData().getAuthorizeCode());
                    user.setRegister(result.getData().isRegister());
                    handlerResult(statusCode, user);
                } else {
                    ToastUtil.getInstance(mGameContext).showLongToast(result.getMessage());
                    SharedPreferencesHelper.save("IS_SWITCH_ACCOUNT", true);
                    if (!isSmallGame) {
                        login(mGameContext, mLoginListener);
                    }
                    handlerResult(statusCode, new User());
                }
            }
        });
    }

    /**
     * Passes the server's status and user straight to handlerResult.
     */
    private void smallGameLogin() {
        HttpHelperUtils.quickAccount(new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> result) {
                int statusCode = result.getStatusCode();
                handlerResult(statusCode, result.getData());
            }
        });
    }

    /**
     * Only 6 and 21 count as success; every other code goes to onLoginFail with a fixed message.
     */
    private void smallHandlerResult(int status, User user) {
        switch (status) {
            case 6:
            case 21:
                loginSuccess(user);
                break;
            default:
                mLoginListener.onLoginFail(status, "登录失败");
                break;
        }
    }

    /**
     * Puts the bundle under the action_params extra and starts the page from the game context with
     * no transition animation; the cast needs that context to be an Activity.
     */
    private void startActivity(Bundle bundle, Class cls) {
        Intent intent = new Intent();
        intent.putExtra("action_params", bundle);
        intent.setClass(getGameContext(), cls);
        getGameContext().startActivity(intent);
        ((Activity) getGameContext()).overridePendingTransition(0, 0);
    }
}
