/*
 * Shorter splash that shows activity_splash, waits 500 ms on a main-thread Handler, then starts
 * GYActivity and finishes itself.
 */
package com.pelvero;

import android.app.Activity;
import com.talrenia.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

public class GYSplashActivity2 extends Activity {

    /**
     * Delay in milliseconds before the game activity opens.
     */
    private static int SPLASH_TIME_OUT = 500;

    private void goToGameActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent go_to_game=new Intent(GYSplashActivity2.this, GYActivity.class);
                startActivity(go_to_game);
                // Finishing removes the splash so that Back from the game does not return to it.
                finish();
            }
        },SPLASH_TIME_OUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash);

        goToGameActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.showLog("onResume");
        // Reapplied on each resume so the bars are hidden again whenever the activity comes back
        // to the front.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
