/*
 * Plain stand-in for QuickSDK's User singleton (closed vendor SDK, not served by any registry). There is no vendor
 * login screen and no vendor server: login() signs the device in at once, with a uid the stand-in issues once per
 * device (kept in its own SharedPreferences file) and a fresh token per sign-in, and reports them through the
 * LoginNotifier; it fails through the notifier while init has not succeeded. logout() reports through the
 * LogoutNotifier. switchAccount() is what the vendor's own account screen does when the player picks another
 * account: a new sign-in reported through the SwitchAccountNotifier. setGameRoleInfo() keeps the last role told.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {

    private static final User INSTANCE = new User();

    private UserInfo userInfo;
    private GameRoleInfo gameRoleInfo;
    private boolean gameRoleCreate;

    private User() {
    }

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        final QuickSDK quickSDK = QuickSDK.getInstance();
        final UserInfo info = Sdk.getInstance().isInited() ? signIn(activity) : null;
        QuickSDK.post(new Runnable() {
            @Override
            public void run() {
                if (quickSDK.loginNotifier == null) {
                    return;
                }
                if (info == null) {
                    quickSDK.loginNotifier.onFailed("sdk not init", "");
                } else {
                    quickSDK.loginNotifier.onSuccess(info);
                }
            }
        });
    }

    public void logout(Activity activity) {
        userInfo = null;
        final QuickSDK quickSDK = QuickSDK.getInstance();
        QuickSDK.post(new Runnable() {
            @Override
            public void run() {
                if (quickSDK.logoutNotifier != null) {
                    quickSDK.logoutNotifier.onSuccess();
                }
            }
        });
    }

    /** The player switched account in the vendor's account screen. */
    public void switchAccount(Activity activity) {
        final UserInfo info = signIn(activity);
        final QuickSDK quickSDK = QuickSDK.getInstance();
        QuickSDK.post(new Runnable() {
            @Override
            public void run() {
                if (quickSDK.switchAccountNotifier != null) {
                    quickSDK.switchAccountNotifier.onSuccess(info);
                }
            }
        });
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreate) {
        gameRoleInfo = info;
        gameRoleCreate = isCreate;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean isGameRoleCreate() {
        return gameRoleCreate;
    }

    private UserInfo signIn(Context context) {
        SharedPreferences sp = context.getSharedPreferences("quicksdk_stub", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = "qk" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            sp.edit().putString("uid", uid).apply();
        }
        userInfo = new UserInfo(uid, UUID.randomUUID().toString().replace("-", ""));
        return userInfo;
    }
}
