/*
 * Plain stand-in for Umeng MobclickAgent analytics (not served by any registry), written from its
 * callers: onResume, onPause and onEvent do nothing; nothing is recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }
}
