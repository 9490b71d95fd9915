/*
 * Full-screen splash that fades the loading image in over one second, holds it fully opaque for
 * five more seconds, then opens the game activity and closes itself with a cross-fade. The second
 * animation is created in the first one's end callback, so the whole wait is about six seconds.
 */
package com.pelvero;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.velvonex.base.utils.ResourceUtils;

public class GYSplashActivity extends Activity {

    /**
     * Resolved by reflection at the end of the splash, so a missing class is only logged and the
     * splash still finishes.
     */
    private static final String GYACTIVITY_CLASS_NAME = "com.pelvero.GYActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before setContentView, since window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ResourceUtils.getLayoutId(this, "splash"));

        // show an image splash screen
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(1000);

        final ImageView img_loading = (ImageView) findViewById(ResourceUtils.getId(this, "loading_bg"));
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Alpha 1 to 1 changes nothing on screen; it only serves as a 5000 ms timer whose
                // end launches the next screen.
                AlphaAnimation anim_two = new AlphaAnimation(1, 1);
                anim_two.setDuration(5000);
                anim_two.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            Class<?> clazz = Class.forName(GYACTIVITY_CLASS_NAME);
                            Intent intent = new Intent(GYSplashActivity.this,
                                    clazz);
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Should be called at most once immediately
                        // following a call to startActivity or finish
                        // to specify an explicit transition animation to
                        // be run on the next activity transition.
                        GYSplashActivity.this.finish();
                        GYSplashActivity.this.overridePendingTransition(
                                android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                });
                img_loading.setAnimation(anim_two);
            }
        });
        // Attaches the fade-in; the hold and the launch chain off its end callback.
        img_loading.setAnimation(anim);
    }

}
