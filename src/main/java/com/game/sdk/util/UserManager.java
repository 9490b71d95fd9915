/*
 * Keeps the logged-in user as one cached UserInfo and persists it in the SharedPreferences file
 * named Constants.REAL_NAME_INFO. setUserInfo caches the object, fills its device and app fields
 * from TTWAppService, collecting a device id and user agent first if none is cached, and writes
 * every field; getUserInfo rebuilds the object from that file when nothing is cached. checkLogin
 * only tests the cache, so after a restart it is false until getUserInfo finds a stored uid or
 * setUserInfo runs.
 */
package com.game.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.UserInfo;

public class UserManager {
    private Context mContext;

    private volatile static UserManager mInstance;
    private UserInfo userInfo;

    private UserManager(Context context) {
        mContext = context;
    }

    /**
     * 初始化客户端
     */
    public static UserManager initClient(Context context) {
        if (mInstance == null) {
            // Locks on the caller's context rather than a shared lock; the context of the first
            // successful call is the one kept.
            synchronized (context) {
                if (mInstance == null) {
                    mInstance = new UserManager(context);
                }
            }
        }
        return mInstance;
    }

    public static UserManager getInstance(Context context) {
        return initClient(context);
    }

    /**
     * 获取用户信息
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            try {
                userInfo = new UserInfo();

                SharedPreferences sp = mContext.getSharedPreferences(Constants.REAL_NAME_INFO, Context.MODE_PRIVATE);
                // With no device id cached globally, a new DeviceMsg is filled and published to
                // TTWAppService.dm.
                if (TextUtils.isEmpty(TTWAppService.dm.imeil)) {
                    Util.getGameAndAppId(mContext);
                    TelephonyManager tm = (TelephonyManager) mContext
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    final DeviceMsg dm = new DeviceMsg();
                    dm.deviceinfo = "android" + Build.VERSION.RELEASE;
                    @SuppressLint("HandlerLeak") Handler handler = new Handler(Looper.getMainLooper()) {
                        public void handleMessage(Message msg) {
                            dm.imeil = Util.getDeviceId(mContext);
                            dm.userua = Util.getUserUa(mContext);
                        }
                    };
                    // Calling handleMessage directly runs the body at once on the current thread;
                    // nothing is posted to the main looper.
                    handler.handleMessage(handler.obtainMessage(0));
                    TTWAppService.dm = dm;
                }
                userInfo.imeil = TTWAppService.dm.imeil;
                userInfo.deviceinfo = TTWAppService.dm.deviceinfo;
                userInfo.agent = TTWAppService.agentid;
                userInfo.device = 2;
                userInfo.appid = TTWAppService.appid;
                userInfo.gameid = TTWAppService.getGameId(TTWSDKManager.mContext);
                // Overwrites the imeil taken from TTWAppService.dm above with the stored one, or
                // "" when none was saved.
                userInfo.imeil = sp.getString("imeil", "");
                userInfo.appuid = sp.getString("appuid", "");
                userInfo.loginToken = sp.getString("loginToken", "");
                // uid 以字符串形式保存
                userInfo.uid = Integer.parseInt(sp.getString("uid", "0"));
                userInfo.username = sp.getString("username", "");
                userInfo.nickname = sp.getString("nickname", "");
                userInfo.gid = sp.getString("gid", "");
                userInfo.avatar = sp.getString("avatar", "");
                userInfo.phone = sp.getString("mobile", "");
                userInfo.sign = sp.getString("sign", "");
                userInfo.loginTime = sp.getLong("loginTime", 0);
                userInfo.birthday = sp.getString("birthday", "");
                // No stored uid means no saved login: the filled object is still returned but the
                // cache is cleared, so checkLogin stays false and the next call reads storage
                // again.
                if (!sp.contains("uid")) {
                    UserInfo info = userInfo;
                    userInfo = null;
                    return info;
                }
            } catch (Exception e) {
            }
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // Null only clears the cache; stored values stay in the file.
        if (userInfo != null) {
            TTWAppService.loginToken = userInfo.loginToken;

            SharedPreferences sp = mContext.getSharedPreferences(Constants.REAL_NAME_INFO, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if (TextUtils.isEmpty(TTWAppService.dm.imeil)) {
                Util.getGameAndAppId(mContext);
                TelephonyManager tm = (TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                final DeviceMsg dm = new DeviceMsg();
                dm.deviceinfo = "android" + Build.VERSION.RELEASE;
                @SuppressLint("HandlerLeak") Handler handler = new Handler(Looper.getMainLooper()) {
                    public void handleMessage(Message msg) {
                        dm.imeil = Util.getDeviceId(mContext);
                        dm.userua = Util.getUserUa(mContext);
                    }
                };
                handler.handleMessage(handler.obtainMessage(0));
                TTWAppService.dm = dm;
            }
            // These writes change the caller's object itself, not a copy.
            userInfo.imeil = TTWAppService.dm.imeil;
            userInfo.deviceinfo = TTWAppService.dm.deviceinfo;
            userInfo.agent = TTWAppService.agentid;
            userInfo.device = 2;
            userInfo.appid = TTWAppService.appid;
            userInfo.gameid = TTWAppService.getGameId(TTWSDKManager.mContext);

            editor.putString("imeil", userInfo.imeil);
            editor.putString("deviceinfo", userInfo.deviceinfo);
            editor.putString("agent", userInfo.agent);
            editor.putInt("device", 2);
            editor.putString("appid", TTWAppService.appid);
            editor.putString("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
            editor.putString("appuid", userInfo.appuid);
            editor.putString("loginToken", userInfo.loginToken);
            // Stored as text to match the Integer.parseInt read in getUserInfo.
            editor.putString("uid", userInfo.uid + "");
            editor.putString("username", userInfo.username);
            editor.putString("nickname", userInfo.nickname);
            editor.putString("gid", userInfo.gid);
            editor.putString("avatar", userInfo.avatar);
            editor.putString("mobile", userInfo.phone);
            editor.putString("sign", userInfo.sign);
            editor.putLong("loginTime", userInfo.loginTime);
            editor.putString("birthday", userInfo.birthday);
            // commit writes to disk synchronously on the calling thread.
            editor.commit();
        }
    }

    public boolean checkLogin() {
        // True only while an object is cached; stored data alone does not count.
        return userInfo != null;
    }

}
