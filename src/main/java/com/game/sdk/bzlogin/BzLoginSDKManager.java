/*
 * Lazily created singleton that runs an authorization login through another app. authLogin
 * registers a broadcast receiver for "com.bzsdk.authLogin", stores the listener and launches an
 * activity by deep-link URI. When the broadcast arrives, the receiver wraps its "openid" extra in
 * a LogincallBack and passes it to the listener. The listener and the context are static, so each
 * authLogin call replaces the previous one.
 */
package com.game.sdk.bzlogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

public class BzLoginSDKManager {


    private static OnAuthLoginListener onLoginListener;

    private static BzLoginSDKManager instance = null;

    private static Context mContext;
    private AuthLoginBroadcastReceiver mAuthLoginReceiver;

    /**
     * Checked twice, once here and once inside the synchronized syncInit; the context from the
     * first call is the one kept, and later contexts are ignored.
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

    public void authLogin(int clientVersion, String game_id, String package_name, String package_sign, OnAuthLoginListener listener) {

        // Drops any receiver from an earlier call so that repeated calls do not stack receivers;
        // on the first call the field is null and the resulting exception is swallowed.
        onBzLoginDestroy();
        mAuthLoginReceiver = new AuthLoginBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bzsdk.authLogin");
        mContext.getApplicationContext().registerReceiver(mAuthLoginReceiver, intentFilter);

        Intent intent = new Intent();
        // Version 493 and above get the first URI and lower versions get the second; for example,
        // 493 takes the first and 492 the second.
        if (clientVersion >= 493) {
            intent.setData(Uri.parse("native7723://bzsdk/authLogin"));
        } else {
            intent.setData(Uri.parse("native://bzsdk/authLogin"));
        }

        onLoginListener = listener;
        intent.putExtra("type", "authLogin");
        intent.putExtra("game_id", game_id);
        intent.putExtra("package_name", package_name);
        intent.putExtra("package_sign", package_sign);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    /**
     * May be called whether or not a receiver is registered, because the exception from
     * unregistering an unknown receiver is swallowed.
     */
    public void onBzLoginDestroy(){
        try{
            mContext.getApplicationContext().unregisterReceiver(mAuthLoginReceiver);
        }catch (Exception e){

        }

    }

    private class AuthLoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields a null openid, which is passed on unchanged. The receiver
            // stays registered after a result, so each further broadcast calls the listener again
            // until onBzLoginDestroy or the next authLogin.
            String openid = intent.getStringExtra("openid");
            LogincallBack logincallBack = new LogincallBack();
            logincallBack.openid = openid;
            onLoginListener.loginSuccess(logincallBack);
        }

    }   ;
}
