/*
 * Runs an SDK for a host app. init fetches the SDK config, shows the agreement, reads or fetches
 * the device OAID, requests permissions, activates the device, checks for updates, and finally
 * initializes either the channel or SwitchXingChenUtil. The choice between those two comes from
 * SDKJudgeUtils.whetherSwitchXingchenLogin(). Lifecycle, login, logout, exit and role calls are
 * routed to the same one of the two targets, with PluginManager, ShareAction or
 * WebImageChooserHelper notified alongside. Subclasses supply pay and realLogin. initProject must
 * run before anything that touches mChannel, and init must run before login, logout or pay
 * handling because it sets mContext and the order and account actions.
 */
package com.velvonex.core.parse.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.callback.IOAIDGetter;
import com.velvonex.base.callback.JsLogoutListener;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.ActionBus;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.EnvironmentUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SDKJudgeUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.TimeUtil;
import com.velvonex.base.utils.UserInfoManager;
import com.velvonex.base.webview.JsImplManager;
import com.velvonex.base.webview.WebImageChooserHelper;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.base.widget.poplayer.RequestPopLayerHelper;
import com.velvonex.core.account.AccountAction;
import com.velvonex.core.agreement.AgreementAction;
import com.velvonex.core.agreement.AgreementListener;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.callback.UserInfoListener;
import com.velvonex.core.certification.UserOnAndOffLineAction;
import com.velvonex.core.heartbeat.GameTimeHeartbeatTask;
import com.velvonex.core.order.OrderAction;
import com.velvonex.core.parse.channel.Channel;
import com.velvonex.core.parse.channel.ChannelManager;
import com.velvonex.core.parse.init.InitManager;
import com.velvonex.core.permission.PermissionsAction;
import com.velvonex.core.role.UploadRoleAction;
import com.velvonex.core.social.ShareAction;
import com.velvonex.core.social.ShareListener;
import com.velvonex.core.social.ShareSwitchListener;
import com.velvonex.core.update.UpdateAction;
import com.velvonex.core.update.UpdateListener;
import com.velvonex.core.utils.MediaEventReportUtil;
import com.velvonex.core.utils.SwitchXingChenUtil;

import java.util.List;

import org.json.JSONObject;

public abstract class Project {

    /**
     * Created on demand by getUserInfo and filled by onLoginResponse; realLogout and
     * uploadRoleInfo check it for null, so they report it only once it exists.
     */
    private UserInfo mUserInfo;
    protected Channel mChannel;
    protected Context mContext;
    private AccountAction mAccountAction;
    private OrderAction mOrderAction;
    /**
     * Guards initProject so the channel is looked up at most once.
     */
    private boolean hasInit;
    private ProjectDecorator projectDecorator;
    /**
     * The decorated listener from setLogoutListener; logoutCallBack forwards every logout result
     * to it, so setLogoutListener must run before a logout result arrives.
     */
    private LogoutListener mLogoutListener;
    /**
     * The decorated init listener; it is used asynchronously along the whole init chain, both for
     * failures from config or activation and for the final channel init.
     */
    private InitListener mInitListener;
    protected LoginListener mLoginListener;
    /**
     * Cached so that the subscribe in onLoginResponse and the unsubscribe in logout refer to the
     * same object.
     */
    private JsLogoutListener mJsLogoutListener;


    /**
     * Both branches record the init state in InitManager before telling the caller. Only the
     * channel branch also saves an init-result event: 1 with an empty message on success, 0 with
     * the error message on failure.
     */
    private void channelInit(Context context, InitListener initListener) {
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().initXingChen(context, new InitListener() {
                @Override
                public void initFail(int errorCode, String errorMsg) {
                    InitManager.getInstance().setInitState(false);
                    initListener.initFail(errorCode, errorMsg);
                }

                @Override
                public void initSuccess() {
                    InitManager.getInstance().setInitState(true);
                    initListener.initSuccess();
                }
            });
        } else {
            mChannel.init(context, new InitListener() {
                @Override
                public void initFail(int errorCode, String errorMsg) {
                    InitManager.getInstance().setInitState(false);
                    //初始化失败埋点
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.initResult(0, errorMsg));
                    initListener.initFail(errorCode, errorMsg);
                }

                @Override
                public void initSuccess() {
                    InitManager.getInstance().setInitState(true);
                    //初始化成功埋点
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.initResult(1, ""));
                    initListener.initSuccess();
                }
            });
        }
    }

    /**
     * The activation request runs from the PermissionsAction callback, which carries no grant
     * result, so init continues whatever the user chose.
     */
    private void checkPermissions() {
        PermissionsAction.getInstance().requestPermissions(mContext, new PermissionsAction.OnPermissionsCallback() {
            @Override
            public void onCallback() {
                requestActive();
            }
        });
    }

    /**
     * Last step of the init chain: the channel (or the switch target) is initialized only after
     * the update check reports it has finished.
     */
    private void checkUpdate() {
        UpdateAction.getInstance().checkUpdate(mContext, new UpdateListener() {
            @Override
            public void updateFinish() {
                channelInit(mContext, mInitListener);
            }
        });
    }

    /**
     * Built on first use; a logout raised by a web page goes through the same logout() as a logout
     * the app requests.
     */
    private JsLogoutListener getJsLogoutListener() {
        if (mJsLogoutListener == null) {
            mJsLogoutListener = new JsLogoutListener() {
                @Override
                public void onLogout() {
                    Log.d("logout by h5");
                    logout();
                }
            };
        }
        return mJsLogoutListener;
    }

    /**
     * Both outcomes of the fetch, and the cached path, move on to checkPermissions, so a failed
     * OAID lookup does not stall init. A non-empty value saved under "android_oaid" skips the
     * fetch on later runs.
     */
    private void getOAID() {
        //防止重复获取oaid
        String oaid = SharedPreferencesHelper.getString("android_oaid");
        if (TextUtils.isEmpty(oaid)) {
            DeviceInfo.getOAID(new IOAIDGetter() {
                @Override
                public void onOAIDGetComplete(String oaID) {
                    Log.d("getOAID onOAIDGetComplete, oaid is " + oaID);
                    SharedPreferencesHelper.save("android_oaid", oaID);
                    checkPermissions();
                }

                @Override
                public void onOAIDGetError(Exception exception) {
                    Log.d("getOAID onOAIDGetError error, msg is " + exception);
                    checkPermissions();
                }
            });
        } else {
            Log.d("get OAID from SharedPreferences");
            checkPermissions();
        }
    }

    /**
     * Cleanup after a successful logout: stops the game-time heartbeat, reports the user offline
     * (status 0) if user info exists, stops order polling, notifies the listener, then stops
     * sharing. mOrderAction comes from init, so init must have run first.
     */
    private void realLogout(LogoutListener listener) {
        GameTimeHeartbeatTask.getInstance().stopGameTimeHeartbeat();
        if (mUserInfo != null) {
            UserOnAndOffLineAction.getInstance().uploadUserInfo(mUserInfo, 0);
        }
        mOrderAction.stopPolling();
        if (listener != null) {
            listener.onLogoutSuccess();
        }
        ShareAction.getInstance().onStop();
    }

    /**
     * Only status code 1 counts as success. It sets the switch flag before checkUpdate, so the
     * flag is in place before channelInit reads whetherSwitchXingchenLogin. Any other code fails
     * init with the server's message.
     */
    private void requestActive() {
        HttpHelperUtils.deviceActive(mAccountAction.getThirdAccountList(), new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                if (responseResult.getStatusCode() == 1) {
                    //激活之后初始化SDK接口的开关
                    SDKJudgeUtils.setSwitchSDKFlag();
                    PluginManager.getInstance().onInit(mContext);
                    checkUpdate();
                    saveFirstActiveTime();
                } else {
                    Log.e("激活接口错误:" + responseResult.getMessage());
                    mInitListener.initFail(0, responseResult.getMessage());
                }
            }
        });
    }

    /**
     * Writes the time only once. A stored value of 0 or less counts as unset, so a first call
     * stores the current unix time; later calls read that positive value and keep it.
     */
    private void saveFirstActiveTime() {
        long firstActiveTime = SharedPreferencesHelper.getLong("first_active_time");
        if (firstActiveTime <= 0) {
            long currentTime = TimeUtil.unixTime();
            Log.d("saveFirstActiveTime:" + currentTime);
            SharedPreferencesHelper.putLong("first_active_time", currentTime);
        }
    }

    /**
     * Init continues only through agree(). That sets up the WebView environment, goes on to
     * getOAID, and starts the scheduled data reporting.
     */
    private void showAgreement() {
        AgreementAction.getInstance().dealAgreement(mContext, new AgreementListener() {
            @Override
            public void agree() {
                Log.d("user agree agreement");
                //设置WebView浏览器内核运行环境
                EnvironmentUtil.initTbsSettings();

                getOAID();
                //同意隐私政策之后上报数据
                EventTrackingUtil.getInstance().scheduleReportData();
            }
        }, false);
    }

    public void checkShareSwitch(ShareSwitchListener listener) {
        ShareAction.getInstance().getShareConfigInfo(listener);
    }

    /**
     * On success, plugins get onExit before the caller's exitSuccess; a cancel is passed straight
     * through without touching plugins.
     */
    public void exit(Context context, ExitListener exitListener) {
        Log.d(getClass().getSimpleName() + " exit");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().exit(context, new ExitListener() {
                @Override
                public void exitSuccess() {
                    PluginManager.getInstance().onExit(mContext);
                    exitListener.exitSuccess();
                }

                @Override
                public void exitCancel() {
                    exitListener.exitCancel();
                }
            });
        } else {
            mChannel.exit(context, new ExitListener() {
                @Override
                public void exitSuccess() {
                    PluginManager.getInstance().onExit(context);
                    exitListener.exitSuccess();
                }

                @Override
                public void exitCancel() {
                    exitListener.exitCancel();
                }
            });
        }
    }

    public String getAppId() {
        return MetaInfo.getAppId();
    }

    public String getChannelId() {
        return MetaInfo.getChannelId();
    }

    public String getPackageId() {
        return MetaInfo.getPackageId();
    }

    /**
     * Created on first use, with no locking; it wraps the caller's listeners in init, login and
     * setLogoutListener and is consulted before logout, privacy and role uploads.
     */
    protected ProjectDecorator getProjectDecorator() {
        if (projectDecorator == null) {
            projectDecorator = new ProjectDecorator();
        }
        return projectDecorator;
    }

    /**
     * Never returns null; before login it returns a fresh UserInfo, so callers such as
     * onPayResponse must check the token themselves.
     */
    public UserInfo getUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        return mUserInfo;
    }

    /**
     * mContext is set first because every later step of the chain uses it. A null listener from
     * the decorator stops init here. Note that the config check treats status 0 as failure and
     * continues on anything else, while activation treats only 1 as success; for example, status 2
     * passes this step but would fail activation.
     */
    public void init(Context context, final InitListener initListener) {
        Log.d(getClass().getSimpleName() + " init");
        this.mContext = context;

        mInitListener = getProjectDecorator().init(initListener);
        if (mInitListener == null) {
            return;
        }

        //调用SDK初始化埋点
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.invokeAgentSDKInit());

        // Taken before the async config request, because realLogout, requestActive and
        // onLoginResponse use them later.
        mOrderAction = OrderAction.getInstance();
        mAccountAction = AccountAction.getInstance();
        HttpHelperUtils.getSDKConfigInfo(new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                if (responseResult.getStatusCode() == 0) {
                    mInitListener.initFail(0, responseResult.getMessage());
                } else {
                    showAgreement();
                }
            }
        });
    }

    /**
     * Synchronized together with hasInit, so concurrent calls resolve the channel once; it must
     * run before any lifecycle or login call that uses mChannel.
     */
    synchronized void initProject() {
        if (hasInit) {
            return;
        }
        mChannel = ChannelManager.getInstance().getChannel();
        hasInit = true;
    }

    /**
     * The decorated listener is kept in the protected field for the subclass's realLogin, which
     * runs whether or not the pre-login pop layer was shown.
     */
    public void login(final LoginListener loginListener) {

        mLoginListener = getProjectDecorator().login(loginListener);

        RequestPopLayerHelper requestPopLayerHelper = new RequestPopLayerHelper();
        requestPopLayerHelper.request(mContext, PopLayerType.LOGIN_BEFORE, "", new RequestPopLayerHelper.CallBack() {
            @Override
            public void onResult(boolean hasShow) {
                realLogin();
            }
        });
    }

    /**
     * Unsubscribes the web logout listener added in onLoginResponse. In the channel branch, a
     * logoutResult(3) event is saved and the result comes back through logoutCallBack, which
     * setLogoutListener gave to the channel.
     */
    public void logout() {
        JsImplManager.getInstance().unSubscribe(getJsLogoutListener());

        getProjectDecorator().logout();

        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().logout(mContext, logoutCallBack);
        } else {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.logoutResult(3));
            mChannel.logout();
        }
    }

    public void obtainOwnedPurchases(CallBackListener<List<String>> listener) {
        mChannel.obtainOwnedPurchases(listener);
    }

    /**
     * The image chooser sees every result first, then the active login target, then sharing.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(getClass().getSimpleName() + " onActivityResult");
        WebImageChooserHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        } else {
            mChannel.onActivityResult(activity, requestCode, resultCode, data);
        }
        ShareAction.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onBuyGift(Order order) {
        Log.s(getClass().getSimpleName() + " onBuyGift, order is " + order);
        PluginManager.getInstance().onBuyGift(order);
    }

    /**
     * Only the channel branch forwards the change to the agreement dialog.
     */
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        Log.d(getClass().getSimpleName() + " onConfigurationChanged");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onConfigurationChanged(activity, configuration);
        } else {
            AgreementAction.getInstance().onConfigurationChanged(configuration);
            mChannel.onConfigurationChanged(activity, configuration);
        }
    }

    /**
     * Binds the image chooser to this activity; onDestroy unbinds it.
     */
    public void onCreate(Activity activity) {
        Log.d(getClass().getSimpleName() + " onCreate");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onCreate(activity);
        } else {
            mChannel.onCreate(activity);
        }
        PluginManager.getInstance().onCreate(activity);
        WebImageChooserHelper.getInstance().bind(activity);
    }

    public void onDestroy(Activity activity) {
        Log.d(getClass().getSimpleName() + "onDestroy");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onDestroy(activity);
        } else {
            mChannel.onDestroy(activity);
        }
        ShareAction.getInstance().onDestroy();
        PluginManager.getInstance().onDestroy(activity);
        WebImageChooserHelper.getInstance().unBind();
    }

    /**
     * An empty user id counts as a failed second verification and returns before any state
     * changes. Otherwise the reused UserInfo gets the user id as both unique id and user id, plus
     * the token, and order polling starts before the account is saved.
     */
    public void onLoginResponse(UserInfo userInfo) {
        Log.s("onLoginResponse, userInfo is " + userInfo);
        if (TextUtils.isEmpty(userInfo.getUserId())) {
            Log.e("onLoginResponse 二验失败");
            return;
        }

        getProjectDecorator().onLoginResponse();

        UserInfoManager.getInstance().onLoginResponse(userInfo);

        JsImplManager.getInstance().subscribe(getJsLogoutListener());
        mUserInfo = getUserInfo();
        mUserInfo.setUniqueId(userInfo.getUserId());
        mUserInfo.setUserId(userInfo.getUserId());
        mUserInfo.setAccessToken(userInfo.getAccessToken());
        mOrderAction.startPolling(mContext, mUserInfo);
        // After saving, the user is reported online (status 1) and an "ACTION_POPUP" queue is set
        // up. Its handler shows the USER_LIMIT pop layer and calls next again once that layer
        // reports back. Both routing branches call next after notifying their login target.
        mAccountAction.saveAccountInfo(mContext, mUserInfo, new UserInfoListener() {
            @Override
            public void onSaveUserInfo(final User user) {
                UserOnAndOffLineAction.getInstance().uploadUserInfo(mUserInfo, 1);
                ActionBus.getInstance().init("ACTION_POPUP");
                ActionBus.getInstance().add("ACTION_POPUP", new ActionBus.OnActionCallBack() {
                    @Override
                    public void onEvent() {
                        RequestPopLayerHelper requestPopLayerHelper = new RequestPopLayerHelper();
                        requestPopLayerHelper.showPopLayer(mContext, PopLayerType.USER_LIMIT, new RequestPopLayerHelper.CallBack() {
                            @Override
                            public void onResult(boolean hasShow) {
                                // The heartbeat starts only for a saved user whose latest login
                                // record has certification status 0 or 1 and is not adult. For
                                // example, status 1 with isAdult false starts it; status 2 does
                                // not.
                                if (null != user) {
                                    User currentUser = UserDao.getInstance().getLatestLoginUser(0);
                                    //非成年用户开启游戏时长定时上报接口
                                    if (null != currentUser &&
                                            (currentUser.getCertificationStatus() == 0 || currentUser.getCertificationStatus() == 1)
                                            && !(currentUser.isAdult())) {
                                        GameTimeHeartbeatTask.getInstance().startGameTimeHeartBeat(mContext, mUserInfo, -1, -1);
                                    }
                                }
                                ActionBus.getInstance().next("ACTION_POPUP");
                            }
                        });
                    }
                });

                if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
                    SwitchXingChenUtil.getInstance().onLoginResponse(mContext, mUserInfo);
                    ActionBus.getInstance().next("ACTION_POPUP");
                } else {
                    mChannel.onLoginResponse(mUserInfo);
                    PluginManager.getInstance().onLoginResponse(mContext, mUserInfo);
                    //登录成功之后上报媒体数据
                    MediaEventReportUtil.getInstance().scheduleReportData();
                    ActionBus.getInstance().next("ACTION_POPUP");
                }
            }
        });
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(getClass().getSimpleName() + " onNewIntent");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onNewIntent(activity, intent);
        } else {
            mChannel.onNewIntent(activity, intent);
        }
    }

    public void onPause(Activity activity) {
        Log.d(getClass().getSimpleName() + " onPause");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onPause(activity);
        } else {
            mChannel.onPause(activity);
        }
        PluginManager.getInstance().onPause(activity);
    }

    /**
     * Orders are queried only with a non-empty access token; with none, nothing is sent.
     */
    public void onPayResponse() {
        mUserInfo = getUserInfo();
        final String accessToken = mUserInfo.getAccessToken();

        if (!TextUtils.isEmpty(accessToken)) {
            OrderAction.getInstance().queryOrder(mContext, accessToken);
        }
    }

    /**
     * PermissionsAction also receives the result, which is what lets the checkPermissions callback
     * continue init.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(getClass().getSimpleName() + " onRequestPermissionsResult");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } else {
            mChannel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        PermissionsAction.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        WebImageChooserHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        Log.d(getClass().getSimpleName() + " onRestart");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onRestart(activity);
        } else {
            mChannel.onRestart(activity);
        }
        ShareAction.getInstance().onRestart();
    }

    /**
     * When only the pay switch is on, both the switch target and the channel get onResume.
     */
    public void onResume(Activity activity) {
        Log.d(getClass().getSimpleName() + " onResume");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onResume(activity);
        } else if (SDKJudgeUtils.whetherSwitchXingchenPay()) {
            SwitchXingChenUtil.getInstance().onResume(activity);
            mChannel.onResume(activity);
        } else {
            mChannel.onResume(activity);
        }
        PluginManager.getInstance().onResume(activity);
    }

    /**
     * Always goes to the channel, whichever login switch is set.
     */
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Log.d(getClass().getSimpleName() + " onSaveInstanceState");
        mChannel.onSaveInstanceState(activity, outState);
    }

    public void onStart(Activity activity) {
        Log.d(getClass().getSimpleName() + " onStart");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onStart(activity);
        } else {
            mChannel.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        Log.d(getClass().getSimpleName() + " onStop");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onStop(activity);
        } else {
            mChannel.onStop(activity);
        }
        ShareAction.getInstance().onStop();
    }

    /**
     * Always goes to the channel, whichever login switch is set.
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Log.d(getClass().getSimpleName() + " onWindowFocusChanged");
        mChannel.onWindowFocusChanged(activity, hasFocus);
    }

    public void openForumPage() {
        mChannel.openForumPage();
    }

    /**
     * Implemented per project; it is the only payment entry point here.
     */
    public abstract void pay(Order order, PayListener payListener);

    /**
     * Called by login once the pre-login pop layer request returns; mLoginListener holds the
     * decorated listener for it.
     */
    protected abstract void realLogin();

    /**
     * Stores the decorated listener and hands the shared logoutCallBack to whichever target
     * handles login, so logout results always pass through realLogout.
     */
    public void setLogoutListener(LogoutListener logoutListener) {
        mLogoutListener = getProjectDecorator().setLogoutListener(logoutListener);
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().setLogoutListener(logoutCallBack);
        } else {
            mChannel.setLogoutListener(logoutCallBack);
        }
    }

    /**
     * Set when the object is constructed, so it already exists when setLogoutListener and logout
     * pass it on. On success it runs the realLogout cleanup before the app's listener is told; a
     * failure is forwarded as is.
     */
    LogoutListener logoutCallBack = new LogoutListener() {
        @Override
        public void onLogoutFail() {
            mLogoutListener.onLogoutFail();
        }

        @Override
        public void onLogoutSuccess() {
            realLogout(mLogoutListener);
        }
    };

    /**
     * Casts mContext to Activity, so init must have been given an Activity for sharing to work.
     */
    public void share(int shareType, byte[] imageBytes, ShareListener listener) {
        ShareAction.getInstance().share((Activity) mContext, shareType, imageBytes, listener);
    }

    /**
     * The decorator decides whether the channel's privacy page is shown.
     */
    public void showPrivacy() {
        if (getProjectDecorator().showPrivacy()) {
            mChannel.showPrivacy();
        }
    }

    /**
     * The role is stored every time, but it is uploaded to the server only once user info exists.
     * createOrUpdateRole 1 also initializes sharing. Routing matches onResume: with only the pay
     * switch on, both targets receive the role.
     */
    public void uploadRoleInfo(Role role, int createOrUpdateRole) {
        getProjectDecorator().uploadRoleInfo();
        Log.d(getClass().getSimpleName() + " uploadRoleInfo, actionType is " + createOrUpdateRole + ", role is " + role);
        RoleManager.getInstance().setRole(role);
        if (mUserInfo != null) {
            UploadRoleAction.getInstance().uploadPlayerData(mContext, createOrUpdateRole, mUserInfo.getAccessToken());
        }

        if (createOrUpdateRole == 1) {
            ShareAction.getInstance().init(mContext);
        }

        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().uploadRoleInfo(mContext, createOrUpdateRole, role);
        } else if (SDKJudgeUtils.whetherSwitchXingchenPay()) {
            SwitchXingChenUtil.getInstance().uploadRoleInfo(mContext, createOrUpdateRole, role);
            mChannel.uploadRoleInfo(createOrUpdateRole, role);
        } else {
            mChannel.uploadRoleInfo(createOrUpdateRole, role);
        }
    }

}
