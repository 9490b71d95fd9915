/*
 * Opens the install prompt after a forced-update download completes. On the system
 * download-complete broadcast it checks the id saved by DownLoadManager, not any id carried in the
 * intent. It starts InstallTipActivity only when that download reports 100 percent and the current
 * update is marked as forced.
 */
package com.velvonex.core.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

/**
 * download receiver
 */
public class DownloadCompleteBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("DownloadCompleteBroadcastReceiver, onReceive");
        Log.d("intent action: " + intent.getAction());
        if (TextUtils.equals(intent.getAction(), DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            Log.d("android.intent.action.DOWNLOAD_COMPLETE");
            Log.d("start InstallTipActivity to install apk");
            long downloadId = SharedPreferencesHelper.getLong("UPDATE_DOWNLOAD_ID");
            int progress = DownLoadManager.getInstance().queryDownloadProcess(downloadId);
            if (progress == 100 && UpdateAction.getInstance().getUpdateApkInfo().isForceUpdate()) {
                Intent mIntent = new Intent(context, InstallTipActivity.class);
                // A receiver's context is not an activity, so the started activity needs its own
                // task.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            }
        }
    }
}
