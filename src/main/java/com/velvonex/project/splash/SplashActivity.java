/*
 * Ends the QuickSDK splash by starting the game's main activity, whose class name is read from
 * this activity's manifest meta-data key prj.chameleon.intent.main. A missing key, a failed lookup
 * or an unknown class raises a RuntimeException instead of leaving the splash open.
 */
package com.velvonex.project.splash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.velvonex.base.utils.Log;
import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {

    private String mMainActivity;

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        try {
            Log.e("quick SDK onSplashStop");

            // GET_META_DATA is what fills metaData; without it the bundle is null and no name is
            // read.
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(
                    getComponentName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
            if (activityInfo.metaData != null) {
                mMainActivity = activityInfo.metaData.getString("prj.chameleon.intent.main");
                Log.e("quick SDK, mMainActivity = " + mMainActivity);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SplashScreenActivity Fail to get activity");
            e.printStackTrace();
        }

        // Also covers a failed package lookup, which only logs and leaves the field null.
        if (mMainActivity == null) {
            throw new RuntimeException("Fail to get the main activity meta data");
        }

        Intent intent = new Intent();
        try {
            intent.setClass(getApplicationContext(), Class.forName(mMainActivity));
            startActivity(intent);
            Log.e("quick SDK end startActivity");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(
                    "Fail to get the main activity of the game " +
                            mMainActivity);
        }

        Log.e("quick SDK splash finish");
        // Finishing after startActivity takes the splash off the back stack.
        finish();
        Log.e("quick SDK splash end");
    }

}
