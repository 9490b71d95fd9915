/*
 * Plain stand-in for the carrier SDK's ToolUtils (com.sdk.base, shipped inside the Shanyan one-key-login
 * SDK): clearCache drops that SDK's cached prefetch results, kept in its own SharedPreferences file. The
 * stand-in stores nothing else there.
 */
package com.sdk.base.api;

import android.content.Context;

public class ToolUtils {
    public static void clearCache(Context context) {
        context.getApplicationContext().getSharedPreferences("sdk_base_cache", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
