package com.game.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.bz.devieceinfomod.http.utils.TCallback;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GameKefu;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnInitListener;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.UserData;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.domain.UserScreenTime;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.ui.TixingDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DevLog;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK 对游戏提供的入口：初始化、登录、支付、悬浮球、注销与退出
 */
public class TTWSDKManager {
    private static final String TAG = "TTWSDKManager";

    /**
     * 游戏的 Activity
     */
    public static Context mContext;
    public static TTWSDKManager instance;
    /**
     * 绑定的悬浮球服务
     */
    public static TTWAppService ttwAppService;
    public static OnLoginListener loginListener;
    public static OnLogoutListener onLogoutlistener;
    /**
     * BT 游戏：可新建小号，只有一个小号时不自动进入
     */
    public static boolean isBTgame = false;
    /**
     * 是否显示用户名注册
     */
    public static boolean showFastRegister = true;
    /**
     * 是否去了存储权限设置页
     */
    public static boolean isOpenPremissionSetting = false;
    public static String is_skip;

    /**
     * 登录成功后是否显示悬浮球
     */
    public interface OnLoginFloatShowListener {
        void loginSuccessFloatEvent(boolean show);
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof TTWAppService.FloatViewBinder) {
                ttwAppService = ((TTWAppService.FloatViewBinder) service).getsService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ttwAppService = null;
        }
    };

    private TTWSDKManager() {
    }

    public static TTWSDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new TTWSDKManager();
        }
        if (mContext == null) {
            mContext = context;
        }
        return instance;
    }

    /**
     * 初始化：游戏信息、设备信息、悬浮球服务、客服配置、支付渠道
     */
    public void init(Context context, String gameid, String appid, final OnInitListener onInitListener) {
        mContext = context;
        TTWAppService.gameid = gameid;
        TTWAppService.appid = appid;
        Util.getGameAndAppId(context);
        Util.getLocalGameidInfo(context);
        Util.saveLocalGameidInfo(context);

        DeviceMsg dm = new DeviceMsg();
        dm.deviceinfo = "android" + Build.VERSION.RELEASE;
        dm.imeil = Util.getDeviceId(context);
        dm.userua = Util.getUserUa(context);
        TTWAppService.dm = dm;

        // 调试时切换过的 host
        TTWAppService.ip = Util.getString(context, Constants.SYSTEM_IP, "");
        if (TTWAppService.register == null) {
            TTWAppService.register = "fail";
        }
        if (TTWAppService.isContinuePay == null) {
            TTWAppService.isContinuePay = "1";
        }
        if (TTWAppService.channels == null) {
            TTWAppService.channels = new ArrayList<GamePayResult.PayConfig>();
        }

        TTWAppService.startService(context);
        context.bindService(new Intent(context, TTWAppService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        // 一键登录预取号
        AuthHelper.preLogin(context, new CompletionCallback() {
            @Override
            public <T> void handler(T data, JiYanException e) {
                TTWAppService.hasSimCard = e == null && data != null;
                TTWAppService.currentPhone = e == null ? (String) data : null;
            }
        });

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameid", gameid);
        params.put("appid", appid);
        params.put("agent", TTWAppService.agentid);
        OkhttpRequestUtil.get(context, ServiceInterface.getGameKefu, params, new TCallback<GameKefu>(context, GameKefu.class) {
            @Override
            public void onSuccess(GameKefu response, int id) {
                TTWAppService.service_qq = response.getQq();
                TTWAppService.service_tel = response.getTel();
                TTWAppService.notice = response.getNotice();
                TTWAppService.hide_zxzx = response.getHide_zxzx();
                if (response.getTtbrate() > 0) {
                    TTWAppService.ttbrate = response.getTtbrate();
                }
                showFastRegister = "1".equals(response.getOnereg());
                getPayConfig(onInitListener);
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                DevLog.e(TAG, "init " + code + " " + errorMsg);
                if (onInitListener != null) {
                    onInitListener.initError();
                }
            }
        });
    }

    /**
     * 支付渠道：保存在 TTWAppService.channels 和 SP pay_config（ChargeActivity 读取）
     */
    private void getPayConfig(final OnInitListener onInitListener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameid", TTWAppService.gameid);
        OkhttpRequestUtil.get(mContext, ServiceInterface.getPayConfig, params, new TCallback<GamePayResult>(mContext, GamePayResult.class) {
            @Override
            public void onSuccess(GamePayResult response, int id) {
                if (response.getList() != null) {
                    TTWAppService.channels = response.getList();
                    mContext.getSharedPreferences("pay_config", Context.MODE_PRIVATE).edit()
                            .putString("pay_config", new Gson().toJson(response.getList())).commit();
                }
                if (onInitListener != null) {
                    onInitListener.initSuccess();
                }
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                if (onInitListener != null) {
                    onInitListener.initError();
                }
            }
        });
    }

    /**
     * 登录：打开登录界面，结果回调给 listener
     */
    public void showLogin(Context context, final OnLoginListener listener) {
        if (context instanceof Activity) {
            mContext = context;
        }
        loginListener = new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                TTWAppService.isLoginSuccess = true;
                saveLoginUser(mContext);
                if (listener != null) {
                    listener.loginSuccess(logincallBack);
                }
            }

            @Override
            public void loginError(LoginErrorMsg errorMsg) {
                if (listener != null) {
                    listener.loginError(errorMsg);
                }
            }
        };
        SDKLoginActivity.loginListener = loginListener;
        SDKLoginActivity.onLoginFloatShowListener = new OnLoginFloatShowListener() {
            @Override
            public void loginSuccessFloatEvent(boolean show) {
                if (show) {
                    showFloatView();
                }
            }
        };
        Intent intent = new Intent(context, SDKLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 把刚登录的账号放到 upsdk.db 的第一位（自动登录与账号下拉列表读取）
     */
    private static void saveLoginUser(Context context) {
        UserInfo user = UserManager.getInstance(context).getUserInfo();
        if (user == null || TextUtils.isEmpty(user.username)) {
            return;
        }
        List<UserData> users = null;
        try {
            users = new Gson().fromJson(Util.loadDataFromFile(context, "upsdk.db"), new TypeToken<ArrayList<UserData>>() {
            }.getType());
        } catch (Exception e) {
            DevLog.printStackTrace(e);
        }
        if (users == null) {
            users = new ArrayList<UserData>();
        }
        for (int i = users.size() - 1; i >= 0; i--) {
            if (user.username.equals(users.get(i).getA())) {
                users.remove(i);
            }
        }
        UserData data = new UserData();
        data.setA(user.username);
        data.setB(user.password == null ? "" : user.password);
        data.setC(Util.getCurrentApplicationName(context));
        data.setP(user.phone == null ? "" : user.phone);
        users.add(0, data);
        Util.saveDataToFile(context, new Gson().toJson(users), "upsdk.db");
    }

    /**
     * 支付：打开充值界面，结果回调给 listener
     */
    public void showPay(Context context, String roleid, String roleName, int money, String serverid, String serverName,
                        String productname, String productdesc, String attach, int usable_num, OnPaymentListener listener) {
        ChargeActivity.paymentListener = listener;
        Intent intent = new Intent(context, ChargeActivity.class);
        intent.putExtra("roleid", roleid);
        intent.putExtra("roleName", roleName);
        intent.putExtra("money", money);
        intent.putExtra("serverid", serverid);
        intent.putExtra("serverName", serverName);
        intent.putExtra("productname", productname);
        intent.putExtra("productdesc", productdesc);
        intent.putExtra("attach", attach);
        intent.putExtra("usable_num", usable_num);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 注销（切换账号）的监听，收到后游戏重新调用登录
     */
    public void setLogoutListener(OnLogoutListener listener) {
        onLogoutlistener = listener;
    }

    public void showFloatView() {
        if (ttwAppService != null && TTWAppService.isShowFloatView) {
            ttwAppService.createFloatView(mContext);
            ttwAppService.showFloatView();
        }
    }

    public void hideFloatAllView() {
        if (ttwAppService != null) {
            ttwAppService.hideFloatView();
        }
    }

    public void removeFloatAllView() {
        if (ttwAppService != null) {
            ttwAppService.removeView();
        }
    }

    /**
     * 注销当前账号（通知服务器），调用方随后回调 logoutEvent
     */
    public void logout(OnLogoutListener listener) {
        if (listener != null) {
            onLogoutlistener = listener;
        }
        TTWAppService.isLoginSuccess = false;
        UserInfo user = UserManager.getInstance(mContext).getUserInfo();
        if (user == null || TextUtils.isEmpty(user.username)) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", user.username);
        params.put("device", user.device);
        params.put("imeil", user.imeil);
        params.put("gameid", TTWAppService.getGameId(mContext));
        params.put("agent", TTWAppService.agentid);
        OkhttpRequestUtil.get(mContext, ServiceInterface.getGameUserLogout, params, new TCallback<GameUserResult>(mContext, GameUserResult.class) {
            @Override
            public void onSuccess(GameUserResult response, int id) {
            }

            @Override
            public void onFaild(int code, String errorMsg) {
            }
        });
    }

    /**
     * 退出游戏：移除悬浮球、停止服务，然后回调 logoutEvent
     */
    public void recycle(OnLogoutListener listener) {
        removeFloatAllView();
        try {
            mContext.unbindService(serviceConnection);
        } catch (Exception e) {
        }
        ttwAppService = null;
        TTWAppService.stopService(mContext);
        TTWAppService.isLoginSuccess = false;
        if (listener != null) {
            listener.logoutEvent();
        }
    }

    /**
     * 防沉迷：上报并取得在线时长状态，需要时弹出提醒
     *
     * @param type 1 登录或实名后，0 支付时
     */
    public void postUserScreenTime(int type) {
        final UserInfo user = UserManager.getInstance(mContext).getUserInfo();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameid", TTWAppService.getGameId(mContext));
        params.put("username", user.username);
        params.put("sdk_uid", user.appuid);
        params.put("token", user.loginToken);
        params.put("type", type);
        OkhttpRequestUtil.post(mContext, ServiceInterface.postUserScreenTime, params, new TCallback<UserScreenTime>(mContext, UserScreenTime.class) {
            @Override
            public void onSuccess(UserScreenTime response, int id) {
                // 已实名的成年人不提醒
                if (response.getVisitor() != 1 && response.getMinor() != 1) {
                    return;
                }
                boolean over = response.getOver_time() <= 0;
                int style_id = mContext.getResources().getIdentifier("BzsdkCustomDialog", "style", mContext.getPackageName());
                TixingDialog dialog = new TixingDialog(mContext, over ? "4" : "3", is_skip, response.getAuth_web(), style_id);
                if (over) {
                    // 时长已用完：不能继续游戏
                    dialog.setTitle("防沉迷提醒");
                    dialog.setTextStr(response.getOver_content());
                    dialog.setBtnContinueGone();
                } else {
                    dialog.setTitle("温馨提示");
                    dialog.setTextStr(response.getWarn_content());
                    dialog.setBtnContinueVisible();
                    dialog.setBtnContinueClickCloseListener();
                }
                if (response.getVisitor() == 1) {
                    dialog.setBtnRealNameVisible();
                } else {
                    dialog.setBtnRealNameGone();
                }
                dialog.show();
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                DevLog.e(TAG, "postUserScreenTime " + code + " " + errorMsg);
            }
        });
    }
}
