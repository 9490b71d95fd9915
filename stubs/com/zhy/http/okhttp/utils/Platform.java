/*
 * Plain stand-in for Platform of the zhy okhttputils library (not served by any registry), written from
 * its callers: Platform.get().execute(Runnable) runs the callback code on the Android main thread.
 */
package com.zhy.http.okhttp.utils;

import android.os.Handler;
import android.os.Looper;

public class Platform {
    private static final Platform PLATFORM = new Platform();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Platform get() {
        return PLATFORM;
    }

    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
