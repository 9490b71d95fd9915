/*
 * Plain stand-in for ByteDance AppLog analytics (not served by any registry), written from its callers:
 * trackPage and onEventV3 do nothing; nothing is recorded or sent.
 */
package com.bytedance.applog;

import org.json.JSONObject;

public class AppLog {

    public static void trackPage(Object page, JSONObject params) {
    }

    public static void onEventV3(String event, JSONObject params) {
    }
}
