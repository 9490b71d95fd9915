package com.pelvero.extensions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvero.LogUtil;
import com.pelvero.utils.UtilsHelper;

/**
 * 网络变化监听，把当前网络类型通知给C++
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UtilsHelper.NetworkType type = UtilsHelper.NetworkType.values()[UtilsHelper.getNetworkType()];
        LogUtil.showLog("网络变化:" + type);
        UtilsHelper.sendHandlerEvent(UtilsHelper.MSG_TYPE_SET_NETWORK_STATUS, type);
    }
}
