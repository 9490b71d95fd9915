/*
 * Plain stand-in for QuickSDK's Sdk singleton (closed vendor SDK, not served by any registry). init() checks that a
 * product code and key were given and reports the result through the InitNotifier; exit() reports through the
 * ExitNotifier. The Activity lifecycle hooks do no vendor work: they only record, in order, which hook the channel
 * reached (lifecycleCalls), so a run can see that the game activity's lifecycle got this far.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Sdk {

    private static final Sdk INSTANCE = new Sdk();

    /** The lifecycle hooks reached, e.g. "onCreate", "onResume". */
    public final List<String> lifecycleCalls = new CopyOnWriteArrayList<>();

    private boolean inited;

    private Sdk() {
    }

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, final String productCode, final String productKey) {
        final QuickSDK quickSDK = QuickSDK.getInstance();
        QuickSDK.post(new Runnable() {
            @Override
            public void run() {
                if (quickSDK.initNotifier == null) {
                    return;
                }
                if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
                    inited = false;
                    quickSDK.initNotifier.onFailed("product_code or product_key is empty", "");
                } else {
                    inited = true;
                    quickSDK.initNotifier.onSuccess();
                }
            }
        });
    }

    boolean isInited() {
        return inited;
    }

    public void exit(Activity activity) {
        final QuickSDK quickSDK = QuickSDK.getInstance();
        QuickSDK.post(new Runnable() {
            @Override
            public void run() {
                if (quickSDK.exitNotifier != null) {
                    quickSDK.exitNotifier.onSuccess();
                }
            }
        });
    }

    public void onCreate(Activity activity) {
        lifecycleCalls.add("onCreate");
    }

    public void onStart(Activity activity) {
        lifecycleCalls.add("onStart");
    }

    public void onResume(Activity activity) {
        lifecycleCalls.add("onResume");
    }

    public void onPause(Activity activity) {
        lifecycleCalls.add("onPause");
    }

    public void onStop(Activity activity) {
        lifecycleCalls.add("onStop");
    }

    public void onRestart(Activity activity) {
        lifecycleCalls.add("onRestart");
    }

    public void onDestroy(Activity activity) {
        lifecycleCalls.add("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        lifecycleCalls.add("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        lifecycleCalls.add("onActivityResult");
    }
}
