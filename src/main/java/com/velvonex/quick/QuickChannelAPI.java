/*
 * Binds the middleware's Channel calls to QuickSDK. Each game request becomes a QuickSDK call, and
 * QuickSDK's answers come back through notifier objects that forward them to the listener the game
 * supplied. init must run first, since it registers every notifier and stores the init listener.
 * login, pay and exit each store their listener in a field that the matching notifier reads later.
 * uploadRoleInfo must come before pay, which builds role data from the Role it saved. A successful
 * account switch is remembered, so the next login returns that account without opening QuickSDK's
 * login.
 */
package com.velvonex.quick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.utils.ChannelConfigUtil;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.parse.channel.Channel;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickChannelAPI extends Channel {

    /**
     * Account from the last successful switch; read only by login while isSwitch is set.
     */
    private UserInfo mQuickUserInfo;

    /**
     * Last Role passed to uploadRoleInfo. pay dereferences it, so a role must be uploaded before
     * any payment.
     */
    private Role mRole;
    private PayListener mPayCallBackListener;
    /**
     * Order id of the latest pay call; the pay-success notifier reports this value rather than the
     * ids QuickSDK passes back.
     */
    private String mVelvonexOrderId;
    private InitListener mInitListener;
    private ExitListener mExitListener;
    private CallBackListener<LoginInfo> mLoginInfoCallBackListener;
    /**
     * Set by a successful account switch and cleared by the next login, which then reports the
     * switched account directly.
     */
    private boolean isSwitch;

    /**
     * When QuickSDK shows its own exit dialog, the result returns through myExitNotifier to the
     * stored listener. Otherwise the middleware's exit dialog is shown instead.
     */
    @Override
    public void exit(Context context, ExitListener listener) {
        mExitListener = listener;
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Log.d("quick sdk ShowExitDialog");
            Sdk.getInstance().exit((Activity) context);
        } else {
            DialogUtils.getInstance().showExitDialog(context);
        }
    }

    /**
     * The orientation flag and all notifiers are set before Sdk.init, so the init result and every
     * later event find a handler. The context must be an Activity.
     */
    @Override
    public void init(Context context, InitListener listener) {
        super.init(context, listener);

        mInitListener = listener;

        Log.d("quick sdk init");

        boolean isLand = CommonUtils.isScreenOrientationLandscape(context);
        QuickSDK.getInstance().setIsLandScape(isLand);
        //设置初始化回调
        QuickSDK.getInstance().setInitNotifier(myInitNotifier);
        //设置登录回调
        QuickSDK.getInstance().setLoginNotifier(myLoginNotifier);
        //设置登出回调
        QuickSDK.getInstance().setLogoutNotifier(myLogoutNotifier);
        //设置切换账号回调
        QuickSDK.getInstance().setSwitchAccountNotifier(mSwitchAccountNotifier);
        //设置支付回调
        QuickSDK.getInstance().setPayNotifier(myPayNotifier);
        //设置退出回调
        QuickSDK.getInstance().setExitNotifier(myExitNotifier);
        // product_code and product_key come from the channel parameters; optString yields an empty
        // string for a missing key rather than failing.
        Sdk.getInstance().init((Activity) context,
                ChannelConfigUtil.getParamsConfig().optString("product_code"),
                ChannelConfigUtil.getParamsConfig().optString("product_key"));
    }

    /**
     * Two paths. After an account switch, the stored account is reported at once and isSwitch is
     * cleared, so only one login uses it. Otherwise QuickSDK's login opens and myLoginNotifier
     * reports the result.
     */
    @Override
    public void login(CallBackListener<LoginInfo> callBackListener) {
        Log.d("quick login");
        // Stored before either path because myLoginNotifier reads this field when QuickSDK
        // answers.
        mLoginInfoCallBackListener = callBackListener;
        if (isSwitch) {
            isSwitch = false;
            Log.d("quick login mQuickUserInfo");
            try {
                JSONObject jsonObject = new JSONObject();
                // Login parameters are a JSON object with the keys token and uid, the same shape
                // the login notifier builds.
                jsonObject.put("token", mQuickUserInfo.getToken());
                jsonObject.put("uid", mQuickUserInfo.getUID());
                LoginInfo info = new LoginInfo();
                info.setLoginParams(jsonObject);
                mLoginInfoCallBackListener.onSuccess(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            User.getInstance().login((Activity) mContext);
        }
    }

    @Override
    public void logout() {
        Log.d("quick logout");
        // The outcome is reported through myLogoutNotifier to mLogoutListener, when one is set.
        User.getInstance().logout((Activity) mContext);
    }

    /**
     * This hook and the lifecycle hooks below pass each event straight to QuickSDK's Sdk, casting
     * the context to Activity.
     */
    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult((Activity) context, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Context context) {
        Sdk.getInstance().onCreate((Activity) context);
    }

    @Override
    public void onDestroy(Context context) {
        Sdk.getInstance().onDestroy((Activity) context);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        // Only the intent is forwarded; the context is not used here.
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause(Context context) {
        Sdk.getInstance().onPause((Activity) context);
    }

    @Override
    public void onRestart(Context context) {
        Sdk.getInstance().onRestart((Activity) context);
    }

    @Override
    public void onResume(Context context) {
        Sdk.getInstance().onResume((Activity) context);
    }

    @Override
    public void onStart(Context context) {
        Sdk.getInstance().onStart((Activity) context);
    }

    @Override
    public void onStop(Context context) {
        Sdk.getInstance().onStop((Activity) context);
    }

    /**
     * Builds QuickSDK's role and order objects from the last uploaded Role and the given Order,
     * then opens QuickSDK payment. The result returns through myPayNotifier to the listener stored
     * here.
     */
    @Override
    public void pay(Order order, PayListener listener) {
        Log.d("quick sdk pay");

        //设置支付回调
        mPayCallBackListener = listener;
        mVelvonexOrderId = order.getVelvonexOrderId();

        GameRoleInfo myInfo = new GameRoleInfo();
        myInfo.setServerID(mRole.getServerId());
        myInfo.setServerName(mRole.getServerName());
        myInfo.setGameRoleName(mRole.getRoleName());
        myInfo.setGameRoleID(mRole.getRoleId());
        myInfo.setGameUserLevel(String.valueOf(mRole.getRoleLevel()));
        myInfo.setVipLevel(String.valueOf(mRole.getVipLevel()));
        myInfo.setGameBalance(String.valueOf(mRole.getBalance()));

        // A null or empty party name is sent as "default", matching uploadRoleInfo.
        if (TextUtils.isEmpty(mRole.getPartyName())) {
            myInfo.setPartyName("default");
        } else {
            myInfo.setPartyName(mRole.getPartyName());
        }
        //role创建的时间
        myInfo.setRoleCreateTime(String.valueOf(mRole.getRoleCreateTime()));

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(order.getVelvonexOrderId());
        orderInfo.setGoodsName(order.getProductName());
        orderInfo.setCount(order.getProductCount());//购买个数
        // Money is divided by 100, so it is treated as hundredths of the unit; for example 648
        // becomes 6.48, sent as both amount and price.
        orderInfo.setAmount(order.getMoney() / 100f);//价格
        orderInfo.setGoodsID(order.getProductId());
        orderInfo.setPrice(order.getMoney() / 100f);
        orderInfo.setExtrasParams(order.getVelvonexOrderId());
        orderInfo.setGoodsDesc(order.getProductDescription());

        orderInfo.setCallbackUrl(order.getNotifyUrl());
        Payment.getInstance().pay((Activity) mContext, orderInfo, myInfo);
    }

    /**
     * Saves the Role for later payments and reports it to QuickSDK. roleEvent 2 is sent as role
     * creation and 1 or 3 as other events; any other value is saved but not reported.
     */
    @Override
    public void uploadRoleInfo(int roleEvent, Role role) {
        mRole = role;
        GameRoleInfo myInfo = new GameRoleInfo();
        myInfo.setServerID(role.getServerId());
        myInfo.setServerName(role.getServerName());
        myInfo.setGameRoleName(role.getRoleName());
        myInfo.setGameRoleID(role.getRoleId());
        myInfo.setGameBalance(String.valueOf(role.getBalance()));
        myInfo.setVipLevel(String.valueOf(role.getVipLevel()));
        myInfo.setGameUserLevel(String.valueOf(role.getRoleLevel()));
        // Fields the Role does not carry are filled with fixed placeholder values here and below.
        myInfo.setPartyId("0");

        if (TextUtils.isEmpty(role.getPartyName())) {
            myInfo.setPartyName("default");
        } else {
            myInfo.setPartyName(role.getPartyName());
        }

        //性别
        myInfo.setGameRoleGender("0");
        // A combat power of 0 is sent as "-1"; any other value is sent as its decimal string.
        if (role.getCombatPower() == 0) {
            myInfo.setGameRolePower("-1");
        } else {
            myInfo.setGameRolePower("" + role.getCombatPower());
        }

        myInfo.setPartyRoleId("default");
        myInfo.setPartyRoleName("default");
        myInfo.setProfession("default");
        myInfo.setProfessionId("-1");
        myInfo.setFriendlist("无");
        myInfo.setRoleCreateTime(String.valueOf(role.getRoleCreateTime()));

        /**
         * 通知渠道游戏数据收集接口
         * 参数1 activity
         * 参数2 角色信息
         * 参数3 当前事件是否为创建角色
         */
        if (roleEvent == 2) {
            //当前事件是创建角色
            User.getInstance().setGameRoleInfo((Activity) mContext, myInfo, true);

        } else if (roleEvent == 1 || roleEvent == 3) {
            //当前事件不是创建角色，第三个参数传false
            User.getInstance().setGameRoleInfo((Activity) mContext, myInfo, false);
        }
    }

    /**
     * 初始化回调
     */
    private final InitNotifier myInitNotifier = new InitNotifier() {
        @Override
        public void onSuccess() {
            Log.d("quick sdk init success");
            // init stores this listener before calling Sdk.init, so it is set when the result
            // arrives.
            mInitListener.initSuccess();
        }

        @Override
        public void onFailed(String error, String customMsg) {
            Log.d("quick sdk init fail");
            // QuickSDK's error text is only logged; the init listener gets code 0 and an empty
            // message.
            mInitListener.initFail(0, "");
        }
    };

    /**
     * 登录回调
     */
    private final LoginNotifier myLoginNotifier = new LoginNotifier() {
        @Override
        public void onSuccess(UserInfo info) {
            Log.d("quick login success");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", info.getToken());
                jsonObject.put("uid", info.getUID());
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setLoginParams(jsonObject);
                // Reports to the listener stored by the most recent login call, in the same
                // token/uid shape as a replayed switch.
                mLoginInfoCallBackListener.onSuccess(loginInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String error, String customMsg) {
            Log.d("quick fail, message = " + error + ", trace = " + customMsg);
            // Failure and cancel are reported alike, with code 0 and an empty message.
            mLoginInfoCallBackListener.onFailure(0, "");
        }

        @Override
        public void onCancel() {
            Log.d("quick login cancel");
            mLoginInfoCallBackListener.onFailure(0, "");
        }
    };

    /**
     * 调用注销时执行
     */
    private final LogoutNotifier myLogoutNotifier = new LogoutNotifier() {
        @Override
        public void onSuccess() {
            Log.d("quick sdk logout success");
            // mLogoutListener comes from the base Channel and may be unset, hence the null checks
            // here and in the switch notifier.
            if (mLogoutListener != null) {
                mLogoutListener.onLogoutSuccess();
            }
        }

        @Override
        public void onFailed(String error, String customMsg) {
            Log.d("quick sdk logout fail, message = " + error + ",trace = " + customMsg);
            if (mLogoutListener != null) {
                mLogoutListener.onLogoutFail();
            }
        }
    };

    /**
     * 调用切换账号时执行
     */
    private final SwitchAccountNotifier mSwitchAccountNotifier = new SwitchAccountNotifier() {
        // Failed and cancelled switches are both reported to the game as a failed logout.
        @Override
        public void onFailed(String error, String customMsg) {
            Log.d("quick sdk SwitchAccountNotifier fail, message = " + error + ",trace = " + customMsg);
            if (mLogoutListener != null) {
                mLogoutListener.onLogoutFail();
            }
        }

        @Override
        public void onSuccess(UserInfo info) {
            Log.d("quick sdk SwitchAccountNotifier success");
            // A successful switch is reported as a logout. The new account is kept, so the game's
            // next login call returns it without showing QuickSDK's login.
            mQuickUserInfo = info;
            isSwitch = true;
            if (mLogoutListener != null) {
                mLogoutListener.onLogoutSuccess();
            }
        }

        @Override
        public void onCancel() {
            Log.d("quick sdk SwitchAccountNotifier onCancel");
            if (mLogoutListener != null) {
                mLogoutListener.onLogoutFail();
            }
        }
    };

    /**
     * 支付结果回调
     */
    private final PayNotifier myPayNotifier = new PayNotifier() {
        @Override
        public void onSuccess(String sdkOrderID, String cpOrderID, String customMsg) {
            Log.d("quick sdk pay success");
            // Reports the order id saved by the last pay call rather than the ids QuickSDK passes
            // in.
            mPayCallBackListener.paySuccess(mVelvonexOrderId);
        }

        @Override
        public void onFailed(String sdkOrderID, String error, String customMsg) {
            Log.d("quick sdk pay fail,message = " + error + ",trace = " + customMsg);
            mPayCallBackListener.payFail();
        }

        @Override
        public void onCancel(String cpOrderID) {
            Log.d("quick sdk pay cancel");
            // A cancelled payment is reported the same way as a failure.
            mPayCallBackListener.payFail();
        }
    };

    /**
     * 调用退出时执行
     */
    private final ExitNotifier myExitNotifier = new ExitNotifier() {
        @Override
        public void onSuccess() {
            Log.d("quick exit onSuccess");
            // exit stores mExitListener before calling Sdk.exit, so it is set when this fires.
            mExitListener.exitSuccess();
        }

        @Override
        public void onFailed(String error, String customMsg) {
            Log.d("quick exit onFailed");
            // A failed exit reaches the game as a cancel; QuickSDK's error text is not passed on.
            mExitListener.exitCancel();
        }
    };
}
