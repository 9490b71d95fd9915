/*
 * Plain stand-in for QuickSDK's QuickSdkSplashActivity (closed vendor SDK, not served by any registry). It shows no
 * vendor logo: the screen is a plain view in the subclass's getBackgroundColor(); after SPLASH_MILLIS it calls
 * onSplashStop(), where the subclass starts the game.
 */
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class QuickSdkSplashActivity extends Activity {

    public static final long SPLASH_MILLIS = 1000;

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onSplashStop();
                }
            }
        }, SPLASH_MILLIS);
    }
}
