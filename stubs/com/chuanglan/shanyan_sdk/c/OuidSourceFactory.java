/*
 * Plain stand-in for the Shanyan one-key-login SDK's identifier-source factory. The stand-in knows no
 * device maker's identifier service: for any maker it gives the first commit's OuidProvider pointed at a
 * package no device has, so the provider reports unavailable and OuidManager keeps the device token at -1.
 */
package com.chuanglan.shanyan_sdk.c;

import android.text.TextUtils;

public class OuidSourceFactory {
    static final String SERVICE_PACKAGE = "com.chuanglan.ouid.service";
    static final String SERVICE_ACTION = "com.chuanglan.ouid.action.QUERY";

    public static OuidSource create(String providerType) {
        if (TextUtils.isEmpty(providerType)) {
            return null;
        }
        return new OuidProvider(SERVICE_PACKAGE, null, SERVICE_ACTION, providerType);
    }
}
