/*
 * Shows a splash image that fades in over two seconds. When the animation ends, a privacy
 * agreement dialog appears if no value is stored under Constants.NEWVERSION_ISFIRST_INSTALL;
 * otherwise control passes straight to the subclass through onSplashStop. onCreate resets the
 * resource configuration, loads the game and app ids, runs startSplash and records a page view.
 * Subclasses choose landscape or portrait artwork through getSplashOrientation. onActivityResult
 * runs startSplash again, so it repeats both the animation and the privacy check.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.applog.AppLog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BzSdkSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies a default Configuration, with font scale 1, to the resources before any layout
        // is inflated, so that views are laid out without the system's custom scaling; it has to
        // run before setContentView in startSplash.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());


        // Must come before setContentView, which startSplash calls; requesting a window feature
        // after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        // The ids are loaded and saved before startSplash, so they are already in place when the
        // animation ends and onSplashStop runs.
        Util.getGameAndAppId(BzSdkSplashActivity.this);
        Util.saveLocalGameidInfo(BzSdkSplashActivity.this);

        startSplash();

        // The key and value are the same marker string; put only throws JSONException for a null
        // key or a non-finite number, so the empty catch only satisfies the checked exception.
        JSONObject params = new JSONObject();
        try {
            params.put("onBzSdkSplashActivity", "onBzSdkSplashActivity");
        } catch (JSONException e) {
        }
        AppLog.trackPage(BzSdkSplashActivity.this, params);
    }


    private void startSplash() {
        //闪屏页面布局文件
        int layoutID = this.getResources().getIdentifier("activity_bzsdk_splash", "layout", this.getPackageName());
        setContentView(layoutID);
        // Fades from transparent to opaque in 2000 ms; with a repeat count of 0 it plays once, so
        // REVERSE has no effect and onAnimationEnd fires once per startSplash.
        AlphaAnimation ani = new AlphaAnimation(0.0f, 1.0f);
        ani.setRepeatMode(Animation.REVERSE);
        ani.setRepeatCount(0);
        ani.setDuration(2000);

        //加载闪屏页的Id
        ImageView image = findViewById(this.getResources().getIdentifier("bzsdk_splash_img", "id", this.getPackageName()));
        // Fallback when the layout has no bzsdk_splash_img view: the first child of
        // bzsdk_splash_layout is cast to ImageView, so that child must be one.
        if (null == image) {
            int defaultID = this.getResources().getIdentifier("bzsdk_splash_layout", "id", this.getPackageName());
            RelativeLayout layout = (RelativeLayout) findViewById(defaultID);
            image = (ImageView) layout.getChildAt(0);
        }


        // 0 selects landscape artwork, and any other value, such as 1, selects portrait; in both
        // cases the sw channel is checked before the common channel, and the bzsdk image is the
        // fallback.
        if (getSplashOrientation() == 0) {
            if (Util.isSwChannel()) {
                image.setBackgroundResource(this.getResources().getIdentifier("icon_swsdk_landscape_splash", "drawable", this.getPackageName()));
            } else if (Util.isCommonChannel()){
                image.setBackgroundResource(this.getResources().getIdentifier("icon_common_landscape_splash", "drawable", this.getPackageName()));
            } else {
                image.setBackgroundResource(this.getResources().getIdentifier("icon_bzsdk_landscape_splash", "drawable", this.getPackageName()));
            }
        } else {
            if (Util.isSwChannel()) {
                image.setBackgroundResource(this.getResources().getIdentifier("icon_swsdk_portrait_splash", "drawable", this.getPackageName()));
            } else if (Util.isCommonChannel()) {
                image.setBackgroundResource(this.getResources().getIdentifier("icon_common_portrait_splash", "drawable", this.getPackageName()));
            } else {
                image.setBackgroundResource(this.getResources().getIdentifier("icon_bzsdk_portrait_splash", "drawable", this.getPackageName()));
            }
        }
        // The listener is set after setAnimation but before the first frame is drawn, so
        // onAnimationEnd is still delivered.
        image.setAnimation(ani);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A missing value reads as empty, which means the agreement has not been accepted
                // and the dialog is shown. After the user continues, "false" is stored, and any
                // later launch goes straight to onSplashStop; any non-empty text would have the
                // same effect.
                if (TextUtils.isEmpty(Util.getString(BzSdkSplashActivity.this, Constants.NEWVERSION_ISFIRST_INSTALL, ""))) {
                    //自定义对话框样式
                    int style_id = getResources().getIdentifier("BzsdkCustomDialog", "style", getPackageName());
                    final UserPrivacyDialog userDialog = new UserPrivacyDialog(BzSdkSplashActivity.this, style_id);
                    try {
                        if (userDialog.isShowing()) {
                            userDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }

                    userDialog.setTitleText("用户协议及隐私保护指引");
                    userDialog.setWebLoadUrl("");
                    userDialog.setUserContinueListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            userDialog.dismiss();
                            // The flag is saved before onSplashStop, so the choice is kept even if
                            // the subclass finishes the activity or starts another one there.
                            Util.putString(BzSdkSplashActivity.this, Constants.NEWVERSION_ISFIRST_INSTALL, "false");
                            onSplashStop();
                        }
                    });
                    userDialog.show();

                } else {
                    onSplashStop();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on every returned result, whatever requestCode and resultCode are. It repeats
        // setContentView, the animation and the privacy check, so onSplashStop can be called
        // again.
        startSplash();
    }

    /**
     * Called after the animation ends and, on a first launch, only after the user continues past
     * the agreement dialog.
     */
    public abstract void onSplashStop();

    /**
     * bzsdk游戏splash的方向
     *
     * @return 1：竖屏  0：横屏
     */
    public abstract int getSplashOrientation();

}
