/*
 * Plain stand-in for the Shanyan one-key-login SDK's cache cleaner: drops one cached entry of its
 * SharedPreferences.
 */
package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;

public class CacheCleaner {
    public static void clear(Context context, String key) {
        SpUtils.remove(context, key);
    }
}
