/*
 * Acts as an Android Service and also as a process-wide store of SDK session and configuration
 * values, kept in public static fields that any class can read or overwrite. The service instance
 * owns at most one floating view. Callers start it with startService, which skips the start when
 * the service already appears in the running-services list, and stop it with stopService, which
 * uses the intent saved at start. Bound clients get a FloatViewBinder whose getsService returns
 * the live instance, and then call createFloatView, showFloatView, hideFloatView and removeView on
 * it. getGameId and getAgentidId fill the static ids lazily through Util helpers when they are
 * empty.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatView;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

public class TTWAppService extends Service {

    /**
     * Starts null, so any reader must handle null until a login result has been stored here.
     */
    public static UserInfo userinfo = null;

    public static DeviceMsg dm;

    // 游戏id
   public static  String gameid;
    public static  String Gid;


    public static  String appid;

    public static String agentid;
    public static  int clientVersion;

    public static  String notice;
    // 客服QQ
    public static String service_qq;
    // 客服电话
    public static String service_tel;

    public static  float ttb = 0;

    public static  int beans;

    public static  String ttbPwd;
    public static  String ip;

    public static boolean isSwitchAccoutl=false;

    public static boolean isLoginSuccess = false;

    public static boolean hasSimCard = false;

    public static String orderid;

    public static String isUserMsg;

    public static String isHasPsd;

    public static String ttbRecord;
    public static String isContinuePay;
    /**
     * The same version appears as an integer and in dotted form; changing one without the other
     * makes them disagree.
     */
    public static int sdkVersion = 511;
    public static String sdkVersion2 = "5.1.1";

    public static String bzId = "";


    public static String is_skip;

    /**
     * 注册协议
     */
    public static String register;

    /**
     * 客户端换游戏是否启用
     */
    public static String isMoreMsg;

    public static String RealNameUrl;

    public static int hide_zxzx;

    /**
     * 用于保存所有渠道
     */
    public static ArrayList<GamePayResult.PayConfig> channels=null;

    /**
     * 是否客户端支付
     */
    public static boolean isClientPay=false;

    /**
     * 金额比列
     */
    public static int ttbrate = 10;
    /**
     * 回调地址
     */
    public static String callbackUrl;


    /**
     * 是否需要下载更新
     */
    public static boolean isDownload = false;

    public static String loginToken;

    /**
     * 当前登录人设置的手机号
     */
    public static String currentPhone;

    public static int currentCountryCode;

    /**
     * 是否展示悬浮框
     */
    public static boolean isShowFloatView = true;

    /**
     * Instance state, not static, so it lives and dies with this service object; createFloatView
     * sets it, and removeView and onDestroy clear it.
     */
    private FloatView floatView;

    public static String voucherCode;
    /**
     * 最低支付金额
     */
    public static int voucherLimitMoney  = 0;

    /**
     * 红包允许的面额
     */
    public static int voucherMoney = 0;
    /**
     * 是否可拆分渠道
     */
    public static String voucherIsSplit = "";

    /**
     * 是否支持实名制，false 支持 ， 反之不支持
     */
    public static boolean isRealName = false;

    /**
     * 是否走了app的自动登录
     */
    public static boolean isAutoLogin = false;

    /**
     * 题头滑块验证是否走了login
     */
    public static boolean isLoadRegisterVerificationUrl =false;

    /**
     * 动态修改颜色
     */
    public static String bzColor = "#23ba6f";

    public static String swColor = "#FEDA43";

    public static String swTextColor = "#FFAE00";//红包文字

    @Override
    public IBinder onBind(Intent arg0) {
        // A new binder is made on each bind, but every binder reaches the same service through its
        // outer-instance reference.
        return new FloatViewBinder();
    }
    public class FloatViewBinder extends Binder{
        public TTWAppService getsService() {
            return TTWAppService.this;
        }
    }

    /**
     * Set only when startService actually sends a start, and reset to null by stopService, so a
     * stop before any start, or a second stop, does nothing.
     */
    private static Intent intent_service;

    public TTWAppService() {
    }

    public static void startService(Context ctx) {
        // When the service is already listed as running, no start is sent and intent_service keeps
        // its earlier value, which is null if another path started the service.
        if (!isServiceRunning(ctx)) {
            intent_service = new Intent(ctx, TTWAppService.class);
            intent_service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startService(intent_service);
        }
    }

    /**
     * 停止悬浮服务
     */
    public static void stopService(Context context) {
        if (null != intent_service) {
            context.stopService(intent_service);
            intent_service = null;
        }
    }

    /**
     * Builds the view only once; a later call with a different context keeps the first view.
     */
    public void createFloatView(Context context){
        if(floatView == null)
            floatView = new FloatView(context);
    }

    /**
     * Removes the view from the screen and drops the reference so the next createFloatView builds
     * a fresh one; if removeSdkFloatView throws, the exception is swallowed and the reference is
     * kept.
     */
    public void removeView() {
        try {
            if(floatView!=null) {
                floatView.removeSdkFloatView();
                floatView = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Both show and hide do nothing when no view has been created.
     */
    public void showFloatView(){
        if(floatView!=null)
            floatView.showView();
    }
    public void hideFloatView(){
        if(floatView!=null)
            floatView.hideView();
    }

    /**
     * Reports true only when a running process whose name equals this package has
     * IMPORTANCE_FOREGROUND; a null process list gives false.
     */
    private boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }

        }
        return false;
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The value of the extra is not kept; the try block absorbs the exception raised when
            // the system restarts the service with a null intent.
            intent.getStringExtra("login_success");
        } catch (Exception e) {
        }
        // 1 is Service.START_STICKY, which asks the system to recreate the service after it is
        // killed; the restart then delivers a null intent.
        return 1;
    }

    @Override
    public void onDestroy() {
        // Only the reference is cleared here; the view leaves the screen only through removeView.
        floatView = null;
        super.onDestroy();
    }

    /**
     * 判断service是否还在运行
     */
    public static boolean isServiceRunning(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

        // A null or empty list gives false, and so does a list that does not contain this class
        // name.
        if (serviceList == null || serviceList.size() == 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(TTWAppService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取游戏id
     * @param context context
     * @return 游戏id
     */
    public static String getGameId(Context context) {
        // With a null context the cached gameid is returned as is, with no loading. Otherwise an
        // empty gameid first triggers Util.getGameAndAppId(context). If any of agentid, appid or
        // gameid is still empty after that, Util.getLocalGameidInfo runs with
        // TTWSDKManager.mContext, not with the context passed in. For example, if gameid is empty
        // and appid is empty too, both helpers run.
        if (context == null){
           return gameid;
        }
        if (TextUtils.isEmpty(gameid)){
            Util.getGameAndAppId(context);
        }

        if (TextUtils.isEmpty(agentid) || TextUtils.isEmpty(appid) || TextUtils.isEmpty(gameid)){
           Util.getLocalGameidInfo(TTWSDKManager.mContext);
        }

        return gameid;
    }

    /**
     * 获取平台id
     * @param context context
     * @return 平台id
     */
    public static String getAgentidId(Context context) {
        // Follows the same two steps as getGameId, except that only an empty agentid starts the
        // first step. A null context returns the cached agentid, which may still be null.
        if (context == null){
            return agentid;
        }
        if (TextUtils.isEmpty(agentid)){
            Util.getGameAndAppId(context);
        }

        if (TextUtils.isEmpty(agentid) || TextUtils.isEmpty(appid) || TextUtils.isEmpty(gameid)){
            Util.getLocalGameidInfo(TTWSDKManager.mContext);
        }

        return agentid;
    }
}
