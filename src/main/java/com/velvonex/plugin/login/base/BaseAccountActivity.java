/*
 * Shared account flows for the login screens: account login, quick game, register-way lookup, the
 * login-choice event, and navigation to the other login, register and protocol screens. Each
 * network call shows the loading dialog first and hides it in the callback. It then reports a
 * status code and user through action.handlerResult, finishing the screen on success. Quick game
 * either generates an account for confirmation on QuickAccountActivity or registers one directly,
 * depending on the stored switch config.
 */
package com.velvonex.plugin.login.base;

import android.os.Bundle;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.api.AccountAction;
import com.velvonex.plugin.api.OneKeyLoginAction;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AccountRegisterActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.plugin.login.ui.ProtocolActivity;
import com.velvonex.plugin.login.ui.QuickAccountActivity;
import com.velvonex.plugin.utils.Screenshot;

public abstract class BaseAccountActivity extends BaseActivity {

    /**
     * Status 0 means failure and only shows the server message; any other status sends the
     * generated user to QuickAccountActivity, which also finishes this screen.
     */
    private void generateAccount() {
        showMyDialog();
        HttpHelperUtils.generateAccount(new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> result) {
                hideMyDialog();
                if (result.getStatusCode() == 0) {
                    ToastUtil.getInstance(BaseAccountActivity.this).showShortToast(result.getMessage());
                    return;
                }
                jumpToQuickAccountActivity(result.getData());
            }
        });
    }

    protected void accountLogin(final User user) {
        showMyDialog();
        HttpHelperUtils.accountLogin(user.getUserType(), user.getUserName(), user.getPhoneNumber(), user.getPassword(), new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                hideMyDialog();
                int statusCode = result.getStatusCode();
                // Status 11 is success. The returned data is stored as the user's authorization
                // code and the user is marked as not registering. The result is reported,
                // IS_ACCOUNT_LOGIN_PAGE is saved as true, and the screen closes.
                if (statusCode == 11) {
                    user.setAuthorizeCode(result.getData());
                    user.setRegister(false);
                    action.handlerResult(statusCode, user);
                    SharedPreferencesHelper.save("IS_ACCOUNT_LOGIN_PAGE",true);
                    finish();
                } else {
                    showToast(result.getMessage());
                    // A response code of 408 is reported as status 8 instead of the server status.
                    if(result.getResponseCode() == 408) {
                        statusCode = 8;
                    }
                    // Only when the stored failure count is exactly 2 does the screen close; this
                    // method reads the count but never changes it.
                    if(SharedPreferencesHelper.getInt("ACCOUNT_INFO_ERROR_FAIL_COUNT", 0) == 2){
                        finish();
                    }
                    // Every failure is reported with an empty User rather than the one that was
                    // tried.
                    action.handlerResult(statusCode, new User());
                }
            }
        });
    }

    /**
     * Reopens the one-key login flow on the game context, then closes this screen.
     */
    protected void backToOneKeyLogin(){
        OneKeyLoginAction.getInstance().openLoginAuth(AccountAction.getInstance().getGameContext());
        finish();
    }

    protected int getRegisterWay() {
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        // When checkIsEmulator returns the string "0" the normal register way is used; any other
        // value selects the emulator register way.
        return "0".equals(DeviceInfo.checkIsEmulator()) ? switchInfo.getRegisterWay()
                : switchInfo.getEmulatorRegisterWay();
    }

    protected void jumpToAccountLoginActivity() {
        startActivity(true, new Bundle(), AccountLoginActivity.class);
    }

    protected void jumpToAccountRegisterActivity() {
        startActivity(true, new Bundle(), AccountRegisterActivity.class);
    }

    protected void jumpToPhoneLoginActivity() {
        startActivity(true, new Bundle(), PhoneLoginActivity.class);
    }

    /**
     * The user travels as a Serializable under "USER", and this screen finishes after the launch.
     */
    protected void jumpToQuickAccountActivity(User user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER", user);
        startActivity(true, bundle, QuickAccountActivity.class);
    }

    // 1 for the first login, 2 for later ones
    protected void loginWayEvent(int loginWay,int age){
        // Reads NO_FIRST_LOGIN but never sets it, so the first-or-later value depends on code
        // elsewhere updating that flag.
        if(!SharedPreferencesHelper.getBoolean("NO_FIRST_LOGIN")){
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.
                    xcLoginChoose(1,loginWay,age));
        }else{
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.
                    xcLoginChoose(2,loginWay,age));
        }
    }

    protected void openProtocol(int type, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("PROTOCOL_FLAG", type);
        bundle.putString("PROTOCOL_URL", url);
        // false keeps this screen open beneath the protocol page.
        startActivity(false, bundle, ProtocolActivity.class);
    }

    protected void quickGame() {
        // Taps repeated inside LimitFastCallUtil's window are dropped before any event or request.
        if(LimitFastCallUtil.isFastCall()){
            return;
        }

        //闪电游戏
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.
                onClickXcLoginButton(13));

        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        // When selection is required the account is generated and shown for confirmation;
        // otherwise quickAccount registers directly.
        if (switchInfo.isQuickRegNeedSelect()) {
            generateAccount();
        } else {
            showMyDialog();
            HttpHelperUtils.quickAccount(new HttpCallBack<User>() {
                @Override
                public void onFinished(ResponseResult<User> result) {
                    hideMyDialog();
                    int statusCode = result.getStatusCode();
                    // Status 6 is success. The credentials are saved as an image via
                    // Screenshot.save, with the toast shown only if that returns true, before the
                    // result is reported and the screen closes.
                    if (statusCode == 6) {
                        User user = result.getData();
                        if (Screenshot.save(user)) {
                            showToast("账号密码已保存在手机图库中");
                        }
                        action.handlerResult(statusCode, user);
                        finish();
                    } else {
                        showToast(result.getMessage());
                        action.handlerResult(statusCode, new User());
                    }
                }
            });
        }
    }
}
