/*
 * Plain stand-in for the Honor ads-identifier client (com.jhhihonor.ads.identifier), which no registry
 * serves. It reads no identifier: getAdvertisingIdInfo returns null, which the caller (DeviceInfo) treats
 * as "no Honor OAID". Only the members DeviceInfo uses.
 */
package com.jhhihonor.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context) {
        return null;
    }

    public static final class Info {
        public String id;
        public boolean isLimit;
    }
}
