package com.velvonex.xingchen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.base.widget.dialog.ExitDialog;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.plugin.api.LoginPlugin;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.callback.OrderListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 星辰SDK模块：由 SwitchXingChenUtil 反射调用，转发给登录插件和支付插件
 */
public class XingChenSDK {

    public void init(Context context, final InitListener listener) {
        Log.d("XingChenSDK init");
        LoginPlugin.getInstance().init(context, new com.velvonex.plugin.callback.InitListener() {
            @Override
            public void initSuccess() {
                listener.initSuccess();
            }

            @Override
            public void initFail(int code, String msg) {
                listener.initFail(code, msg);
            }
        });
    }

    public void login(Context context, final CallBackListener<LoginInfo> callBackListener) {
        Log.d("XingChenSDK login");
        LoginPlugin.getInstance().login(new com.velvonex.plugin.callback.LoginListener() {
            @Override
            public void onLoginSuccess(String authorizeCode) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("authorize_code", authorizeCode);
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.setLoginParams(jsonObject);
                    callBackListener.onSuccess(loginInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFail(int code, String message) {
                callBackListener.onFailure(code, message);
            }

            @Override
            public void onRegisterSuccess() {
                Log.d("XingChenSDK register success");
            }

            @Override
            public void onRegisterFail() {
                Log.d("XingChenSDK register fail");
            }
        });
    }

    public void logout(Context context, LogoutListener listener) {
        Log.d("XingChenSDK logout");
        LoginPlugin.getInstance().logout(toPluginListener(listener));
    }

    public void setLogoutListener(LogoutListener listener) {
        LoginPlugin.getInstance().setLogoutListener(toPluginListener(listener));
    }

    public void pay(Context context, UserInfo userInfo, Order order, final PayListener listener) {
        Log.d("XingChenSDK pay");
        PayPlugin.getInstance().pay(context, userInfo, order, new OrderListener() {
            @Override
            public void onPay(String orderId) {
                listener.paySuccess(orderId);
            }
        });
    }

    public void exit(Context context, final ExitListener listener) {
        Log.d("XingChenSDK exit");
        LoginPlugin.getInstance().exit();
        DialogUtils.getInstance().showExitDialog(context, new ExitDialog.OnClickListener() {
            @Override
            public void onPositiveClick() {
                //继续游戏
                listener.exitCancel();
            }

            @Override
            public void onNegativeClick() {
                //退出游戏
                listener.exitSuccess();
            }
        });
    }

    public void onLoginResponse(Context context, UserInfo userInfo) {
        LoginPlugin.getInstance().onLoginResponse(userInfo.getUserId(), userInfo.getAccessToken());
    }

    public void uploadRoleInfo(Context context, int type, Role role) {
        LoginPlugin.getInstance().reportRoleInfo(type, role);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LoginPlugin.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        LoginPlugin.getInstance().onConfigurationChanged(context);
    }

    public void onNewIntent(Context context, Intent intent) {
        LoginPlugin.getInstance().onNewIntent(context);
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        LoginPlugin.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    public void onCreate(Context context) {
        LoginPlugin.getInstance().onCreate(context);
    }

    public void onStart(Context context) {
        LoginPlugin.getInstance().onStart(context);
    }

    public void onResume(Context context) {
        LoginPlugin.getInstance().onResume(context);
        PayPlugin.getInstance().onResume();
    }

    public void onPause(Context context) {
        LoginPlugin.getInstance().onPause(context);
    }

    public void onStop(Context context) {
        LoginPlugin.getInstance().onStop(context);
    }

    public void onRestart(Context context) {
        LoginPlugin.getInstance().onRestart(context);
    }

    public void onDestroy(Context context) {
        LoginPlugin.getInstance().onDestroy(context);
    }

    private com.velvonex.plugin.callback.LogoutListener toPluginListener(final LogoutListener listener) {
        return new com.velvonex.plugin.callback.LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                listener.onLogoutSuccess();
            }

            @Override
            public void onLogoutFail() {
                listener.onLogoutFail();
            }
        };
    }
}
