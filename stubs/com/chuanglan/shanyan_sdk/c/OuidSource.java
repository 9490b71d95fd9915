/*
 * Plain stand-in for the Shanyan one-key-login SDK's device-identifier source type, which the first
 * commit's c.OuidProvider implements and c.OuidManager uses.
 */
package com.chuanglan.shanyan_sdk.c;

import android.content.Context;

public interface OuidSource {
    String getOuid(Context context);

    boolean isAvailable(Context context);

    boolean connect(Context context);
}
