/*
 * Plain stand-in for ByteDance AppLog analytics (not served by any registry), written from its callers:
 * trackPage and onEventV3 only record the event in memory (events, newest last); nothing is sent.
 */
package com.bytedance.applog;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    /** Recorded events: "page:<class name>" or the event name. */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void trackPage(Object page, JSONObject params) {
        events.add("page:" + page.getClass().getSimpleName());
    }

    public static void onEventV3(String event, JSONObject params) {
        events.add(event);
    }
}
