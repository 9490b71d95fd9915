/*
 * Starts an authorization login in another app through a deep-link intent and receives the result
 * as a broadcast with action "com.bzsdk.authLogin". authLogin swaps in a fresh receiver on the
 * application context, keeps the listener in a static field, then launches the link. The receiver
 * later wraps the "openid" extra in a LogincallBack and hands it to that listener.
 */
package com.game.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.game.sdk.bzlogin.LogincallBack;
import com.game.sdk.bzlogin.OnAuthLoginListener;

public class BzLoginSDKManager {

    private static BzLoginSDKManager instance;
    private static Context mContext;
    private AuthLoginBroadcastReceiver mAuthLoginReceiver;

    /**
     * The context from the first call is kept and later contexts are ignored; the unlocked check
     * skips syncInit once built, and syncInit checks again under the class lock.
     */
    public static BzLoginSDKManager getInstance(Context context) {
        if (instance == null) {
            syncInit(context);
        }
        return instance;
    }

    private static synchronized void syncInit(Context context) {
        if (instance == null) {
            instance = new BzLoginSDKManager(context);
        }
    }

    private BzLoginSDKManager(Context context) {
        mContext = context;
    }

    /*拉起授权登录,结果通过广播返回*/
    public void authLogin(int version_code, String game_id, String package_name, String package_sign, OnAuthLoginListener onAuthLoginListener) {
        // Unregistering first keeps repeated calls from stacking receivers; on the first call the
        // receiver is null and the resulting exception is swallowed.
        onBzLoginDestroy();
        mAuthLoginReceiver = new AuthLoginBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bzsdk.authLogin");
        // The flags overload exists from API 26; marking the receiver exported lets a broadcast
        // sent by another app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.getApplicationContext().registerReceiver(mAuthLoginReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.getApplicationContext().registerReceiver(mAuthLoginReceiver, filter);
        }

        Intent intent = new Intent();
        if (version_code >= 493) {
            intent.setData(Uri.parse("native7723://bzsdk/authLogin"));
        } else {
            intent.setData(Uri.parse("native://bzsdk/authLogin"));
        }
        // Set before startActivity so it is in place when the broadcast arrives; being static, a
        // later call replaces it.
        onLoginListener = onAuthLoginListener;
        intent.putExtra("type", "authLogin");
        intent.putExtra("game_id", game_id);
        intent.putExtra("package_name", package_name);
        intent.putExtra("package_sign", package_sign);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    /*登录回调*/
    private static OnAuthLoginListener onLoginListener;

    /*注销广播*/
    public void onBzLoginDestroy() {
        try {
            mContext.getApplicationContext().unregisterReceiver(mAuthLoginReceiver);
        } catch (Exception e) {
        }
    }

    /*广播接受者*/
    private class AuthLoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            String openid = data.getStringExtra("openid");
            LogincallBack callBack = new LogincallBack();
            callBack.openid = openid;
            onLoginListener.loginSuccess(callBack);
        }
    }

}
