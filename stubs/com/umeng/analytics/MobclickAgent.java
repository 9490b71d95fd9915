/*
 * Plain stand-in for Umeng MobclickAgent analytics (not served by any registry), written from its
 * callers: onResume, onPause and onEvent only record in memory (events, newest last); nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    /** Recorded calls: "resume:<class>", "pause:<class>" or the event id. */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void onResume(Context context) {
        events.add("resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        events.add("pause:" + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(eventId);
    }
}
