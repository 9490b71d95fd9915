/*
 * Plain stand-in for the Shanyan one-key-login SDK's ProviderConfig: which device maker's identifier
 * service c.OuidManager asks (the maker named by Build.MANUFACTURER) and the app's package name.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;
import android.os.Build;

public class ProviderConfig {
    private static final ProviderConfig INSTANCE = new ProviderConfig();

    public static ProviderConfig getInstance() {
        return INSTANCE;
    }

    public String getProviderType() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }
}
