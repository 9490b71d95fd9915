/*
 * Plain stand-in for DeviceID of Android_CN_OAID (com.github.gzuliyujiang.oaid). It reads no device
 * identifier: getOAID always reports, at once, through the caller's error callback that no OAID is
 * available. It does not talk to any vendor identifier service.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {

    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("OAID not available (stand-in)"));
    }
}
