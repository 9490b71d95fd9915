/*
 * Plain stand-in for the Shanyan one-key-login SDK's ShanYanCustomInterface: called when a custom view the
 * app put on the stand-in's auth screen is tapped.
 */
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
