/*
 * Adapts the game's user-system calls onto the ChannelApi SDK: startup, login, logout, payment,
 * and a flag-switched extraAPI that forwards login verification, the privacy page, payment
 * confirmation and role reports. Results go back to the native game side through
 * NativeCallbackManager.nativeCallback, tagged with a UserSystemConfig action. The methods share
 * three flags. _isInited gates login. _loginSuccess gates logout. _initSensor makes login build
 * the orientation listener just once. initSDK resets mGameId to an empty string, and getGameId
 * then fills it lazily.
 */
package com.pelvero.usersystem;

import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.OrientationEventListener;

import com.pelvero.LogUtil;
import com.pelvero.extensions.ConnectionChangeReceiver;
import com.pelvero.extensions.DisplayCutoutUtil;
import com.pelvero.utils.NativeCallbackManager;
import com.pelvero.utils.UtilsHelper;
import com.velvonex.api.ChannelApi;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSystemImpl extends UserSystemBase {
    /**
     * Cached game id; initSDK clears it to an empty string and the first getGameId call after that
     * fills it.
     */
    String mGameId;
    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    String TAG = "UserSystemImpl:";
    /**
     * Set to true only inside the SDK's init success callback and never set back to false here, so
     * a failed init leaves it false and the next login call retries init.
     */
    public boolean _isInited = false;
    /**
     * True after ChannelApi reports a login success; logout clears it and returns early while it
     * is false.
     */
    public boolean _loginSuccess = false;
    /**
     * Keeps login from creating and enabling a second orientation listener on later calls.
     */
    public boolean _initSensor = false;


    /**
     * An empty cache is replaced by ChannelApi's package id; later calls return the cached value
     * without asking the SDK again.
     */
    public String getGameId() {
        if(mGameId.isEmpty()){
            mGameId = ChannelApi.getInstance().getPackageId();
        }
        return mGameId;
    }

    public String getPartnerId() {
        return "";
    }

    /**
     * No user center is offered, so openUserCenter is left empty.
     */
    public boolean hasUserCenter() {
        return false;
    }



    public boolean isInited() {
        return _isInited;
    }




    /**
     * Reached from UserSystemManager's main-thread handler. data is parsed as JSON only for flags
     * 202 and 100 to 102; flags 82, 203 and 300 ignore it, and any other flag does nothing.
     */
    public void extraAPI(int flag, String data) {
        LogUtil.LOGE("flag: %d %s", flag, data);
        switch (flag) {
            case 202: {
                try {
                    // A malformed string or a missing key throws JSONException, which is printed,
                    // and onLoginResponse is then not called.
                    JSONObject json = new JSONObject(data);
                    UserInfo userInfo = new UserInfo();
                    userInfo.setAccessToken(json.getString("access_token"));
                    userInfo.setUserId(json.getString("user_id"));
                    userInfo.setUniqueId(json.getString("unique_id"));
                    LogUtil.showLog("===调起二次验证:ChannelApi.getInstance().onLoginResponse(userInfo)");
                    LogUtil.showLog("===msg："+data);
                    // Hands the token and the two ids back to ChannelApi for the second
                    // verification step that the log line names.
                    ChannelApi.getInstance().onLoginResponse(userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 82: //用户协议
            {
                LogUtil.showLog("===调起用户协议:ChannelApi.getInstance().showPrivacy()");
                ChannelApi.getInstance().showPrivacy();
            }
            break;
            case 203: //游戏票据验证接口回调
            {
                LogUtil.showLog("===调起发货验证:ChannelApi.getInstance().onPayResponse()");
                ChannelApi.getInstance().onPayResponse();
            }
            break;
            // The three flags share one parsing path and differ only in the upload type chosen at
            // the end.
            case 100:
            case 101:
            case 102: {
                try {
                    JSONObject json = new JSONObject(data);
                    // Every field is read with getString, so a JSON number arrives as its text
                    // form and is parsed into a number below; if any key is missing, the whole
                    // upload is skipped.
                    String uServerId = json.getString("uServerId");
                    String serverName = json.getString("serverName");
                    String roleId = json.getString("roleId");
                    String roleName = json.getString("roleName");
                    String roleLevel = json.getString("roleLevel");
                    String vipLevel = json.getString("vipLevel");
                    String remainGold = json.getString("remainGold");
                    String guildName = json.getString("guildName");
                    String roleCreateTime = json.getString("roleCreateTime");
                    String roleUpdateTime = json.getString("roleUpdateTime");
                    String openServerTime = json.getString("openServerTime");
                    String fightValue = json.getString("fightValue");

                    // Rebirth level is fixed at 0, and uServerId is reused as the specific server
                    // id. Level, VIP level, gold and open-server time go through Integer.parseInt;
                    // the two role times and fightValue go through Long.parseLong. A remainGold of
                    // "12.5" or "2147483648" therefore throws NumberFormatException, and no upload
                    // happens.
                    Role role = new Role();
                    //serverID （角色所在的服务器ID，如果游戏无该概念，请传默认的0或“0”）
                    role.setServerId(uServerId);
                    //serverName （角色所在的服务器名称，如果游戏无该概念，请传默认的“0”）
                    role.setServerName(serverName);
                    //roleID (角色ID)
                    role.setRoleId(roleId);
                    //roleName (角色名称)
                    role.setRoleName(roleName);
                    //roleLevel (角色等级)
                    role.setRoleLevel(Integer.parseInt(roleLevel));
                    //rebirthLevel （转生等级，如果游戏无该概念，请传默认的0或“0”）
                    role.setRebirthLevel(0);
                    //vipLevel （VIP等级，如果游戏无该概念，请传默认的0或“0”）
                    role.setVipLevel(Integer.parseInt(vipLevel));
                    //游戏币余额，如果游戏无该概念，请传默认的0或“0”）
                    role.setBalance(Integer.parseInt(remainGold));
                    //partyName (公会名称，如果游戏无该概念，请传默认的0或“0”）
                    role.setPartyName(guildName);
                    //roleCreationTime (角色创建时间，时间戳格式)
                    role.setRoleCreateTime(Long.parseLong(roleCreateTime));
                    //roleUpdateTime （用户升级时间，时间戳格式)
                    role.setRoleUpdateTime(Long.parseLong(roleUpdateTime));
                    //角色所在的具体区服。
                    role.setSpecificServerId(uServerId);
                    //开服时间
                    role.setServerStartTime(Integer.parseInt(openServerTime));
                    //战力值
                    role.setCombatPower(Long.parseLong(fightValue));

                    // Flag 100 uploads with type 2, flag 101 with type 1 and flag 102 with type 3,
                    // matching the create-role, enter-game and level-change log lines.
                    if(flag == 100) {
                        //创建角色
                        LogUtil.showLog("===创建角色：ChannelApi.getInstance().uploadRoleInfo");
                        ChannelApi.getInstance().uploadRoleInfo(role, 2);
                    }else if(flag == 101) {
                        //登录游戏
                        LogUtil.showLog("===进入游戏：ChannelApi.getInstance().uploadRoleInfo");
                        ChannelApi.getInstance().uploadRoleInfo(role, 1);
                    }else{
                        //呼叫等级变化
                        LogUtil.showLog("===等级变化：ChannelApi.getInstance().uploadRoleInfo");
                        ChannelApi.getInstance().uploadRoleInfo(role, 3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 300:
                // Returns whatever DisplayCutoutUtil.notchInfo holds at call time to the native
                // side under kActionExtraApi.
                NativeCallbackManager.getInstance().nativeCallback(UserSystemConfig.USAction.kActionExtraApi, DisplayCutoutUtil.notchInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Built once by login; _orientation remembers the last display rotation sent, so only changes
     * produce an event.
     */
    private OrientationEventListener _orientationListener;
    private int _orientation;

    /**
     * Runs ChannelApi.init on the UI thread. On success it marks the system inited, notifies the
     * native side, registers a connectivity receiver and installs the logout listener. On failure
     * it only logs.
     */
    public void initSDK() {
        mGameId = "";
        LogUtil.LOGE("初始化SDK");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.LOGE("===初始化SDK：ChannelApi.getInstance().init()");
                ChannelApi.getInstance().init(mActivity, new InitListener() {
                    @Override
                    public void initSuccess() {
                        Log.i(TAG, "初始化回调:初始化成功");
                        /*
                            将初始化成功的标志位置为true,
                            并抛出初始化成功的消息给客户端
                         */
                        LogUtil.showLog("================init bugly CrashReport==================");
                        LogUtil.showLog("SDK init success");
                        // The flag is set before the native init callback fires, so a login
                        // message handled after that notification passes the _isInited check.
                        _isInited = true;
                        NativeCallbackManager.getInstance().nativeCallback(UserSystemConfig.USAction.kActionInit, "");
                        //断网重连监听
                        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                        ConnectionChangeReceiver connectionChangeReceiver = new ConnectionChangeReceiver();
                        // Registers a ConnectionChangeReceiver for connectivity-change broadcasts
                        // each time init succeeds.
                        mActivity.registerReceiver(connectionChangeReceiver, intentFilter);

                        //登出成功后的回调，用于退出游戏或切换账号
                        ChannelApi.getInstance().setLogoutListener(new LogoutListener() {
                            @Override
                            public void onLogoutSuccess() {
                                // Posting on the decor view delays the native logout notice by 200
                                // ms and runs it on the UI thread; "autologin" is sent as its
                                // payload.
                                mActivity.getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        NativeCallbackManager.getInstance().nativeCallback(UserSystemConfig.USAction.kActionLogout, "autologin");
                                    }
                                }, 200);
                            }

                            @Override
                            public void onLogoutFail() {

                            }
                        });
                        LogUtil.showLog("==================================3");
                    }

                    @Override
                    public void initFail(int code, String errorInfo) {
                        Log.i(TAG, "初始化回调:初始化失败");
                        /*
                            初始化失败不需要任何操作
                         */

                    }
                });

            }
        });

    }

    /**
     * The first call also starts orientation tracking. If init has not yet succeeded, this call
     * only starts init and does not log in, so the caller must call login again after the init
     * callback. Otherwise it opens the SDK login.
     */
    public void login() {
        if (!_initSensor) {
            LogUtil.showLog("================初始化重力传感器==================");
            _orientationListener = new OrientationEventListener(mActivity,
                    SensorManager.SENSOR_DELAY_NORMAL) {
                public void onOrientationChanged(int rotation) {
                    // The degree value passed in is ignored. The display's rotation constant is
                    // read instead, and only a change from the stored value is sent as handler
                    // event 4.
                    int newOrientation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
                    if (_orientation != newOrientation) {
                        _orientation = newOrientation;
                        UtilsHelper.sendHandlerEvent(4, new Integer(_orientation));
                    }
                }
            };
            LogUtil.showLog("==================================step1");
            // When the device cannot detect orientation, the listener stays disabled and no
            // rotation events are ever sent.
            if (_orientationListener.canDetectOrientation()) {
                _orientationListener.enable();
            } else {
                _orientationListener.disable();
            }
            _initSensor = true;
            LogUtil.showLog("================初始化重力传感器 END==================");
        }
        if (!_isInited) {
            Log.i(TAG, "=====重新调用初始化");
            initSDK();
        }else{
            LogUtil.showLog("===调用登录接口:ChannelApi.getInstance().login");
            ChannelApi.getInstance().login(new LoginListener() {
                @Override
                public void onLoginSuccess(String accountId) {
                    LogUtil.LOGD("登陆成功!");
                    _loginSuccess = true;
                    try {
                        // accountId fills both session_id and tokenKey; us_type is a fixed tag,
                        // and app_id comes from ChannelApi.
                        final JSONObject userInfo = new JSONObject();
                        userInfo.put("us_type", "gyjh");
                        {
                            userInfo.put("session_id", accountId);
                            userInfo.put("app_id", ChannelApi.getInstance().getAppId());
                            userInfo.put("tokenKey", accountId);
                        }
                        // The login payload goes to the native side on the UI thread, like the
                        // init callback.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NativeCallbackManager.getInstance().nativeCallback(UserSystemConfig.USAction.kActionLogin, userInfo.toString());
                            }
                        });
                    } catch (JSONException e) {
                        LogUtil.LOGD("json异常,登陆失败!!");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoginFail(int code, String errorInfo) {

                }
            });

        }
    }

    public void openUserCenter() {
    }


    /**
     * Copies payInfo into an Order and starts ChannelApi.pay. If any key read here is missing, a
     * JSONException is printed and no payment starts.
     */
    public void purchase(JSONObject payInfo) {
        LogUtil.showLog("===开始调起充值");
        try {
            // The role and server values are read only to require that they are present; the
            // values are thrown away.
            payInfo.getString("roleId");
            payInfo.getString("roleName");
            payInfo.getString("roleLevel");
            payInfo.getString("uServerId");
            payInfo.getString("serverName");
            String cpOrderID = payInfo.getString("orderId");
            String productId = payInfo.getString("productId");
            String productName = payInfo.getString("productName");
            String productDesc = payInfo.getString("productDesc");
            //金额要计算为分
            int money = payInfo.getInt("payMoney");
            int productCount = payInfo.getInt("productCount");
            String notifyURL = payInfo.getString("notifyURL");

            // Product type is fixed at 1, and the game order id is also sent as the passthrough
            // extra data.
            Order order = new Order();
            // 充值金额，分
            order.setMoney(money*100);
            // 游戏订单号
            order.setCpOrderId(cpOrderID);
            // 计费点ID
            order.setProductId(productId);
            // 计费点名称
            order.setProductName(productName);
            // 数量
            order.setProductCount(productCount);
            // 描述符
            order.setProductDescription(productDesc);
            // 回调URL
            order.setNotifyUrl(notifyURL);
            // 计费点类型
            order.setProductType(1);
            // 游戏透传参数
            order.setPayExtraData(cpOrderID);
            LogUtil.showLog("===调起充值:ChannelApi.getInstance().pay()");
            // Both pay callbacks are empty, so no payment result is forwarded to the native side
            // from here.
            ChannelApi.getInstance().pay(order, new PayListener() {
                // 支付成功
                @Override
                public void paySuccess(String result) {

                }

                // 支付失败
                @Override
                public void payFail() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless a login succeeded. The flag is cleared before ChannelApi.logout, and the
     * native side learns of the logout through the listener installed in initSDK.
     */
    public void logout() {
        if(!_loginSuccess){
            LogUtil.showLog("没有登录成功，无法调用切账号");
            return;
        }
        LogUtil.showLog("===手动调用logout:ChannelApi.getInstance().logout()");
        _loginSuccess = false;
        ChannelApi.getInstance().logout();
    }


}
