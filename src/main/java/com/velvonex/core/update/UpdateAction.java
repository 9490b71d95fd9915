/*
 * Decides at startup whether to prompt for an app update, based on the UpdateApkInfo cached in
 * shared preferences. checkUpdate stores the context and listener in the single shared instance,
 * and the tip activities later read them back through the getters to finish the flow. A forced
 * update always opens one of three screens, chosen by DownLoadManager's status. A soft update may
 * instead report completion straight away, and when no update is pending the listener is told
 * immediately.
 */
package com.velvonex.core.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;

/**
 * 版本更新
 */
public class UpdateAction {
    private static UpdateAction action;
    private UpdateListener mUpdateListener;
    private Context mContext;
    private ConfigInfo.UpdateApkInfo mUpdateApkInfo;


    public static UpdateAction getInstance() {
        if (action == null) {
            action = new UpdateAction();
        }
        return action;
    }

    /**
     * Must run before any tip activity is shown, because those screens read the context and
     * listener from this instance. The context should be an Activity, since InstallTipActivity
     * casts it to one.
     */
    public void checkUpdate(Context context, UpdateListener listener) {
        mContext = context;
        mUpdateListener = listener;
        mUpdateApkInfo = SharedPreferencesHelper.getObject(ConfigInfo.UpdateApkInfo.class);
        if (mUpdateApkInfo != null && mUpdateApkInfo.isUpdate()) {
            // A new receiver is registered on every call that finds an update, and this happens
            // before any screen opens. That way download-complete and package-added broadcasts are
            // heard whichever branch follows.
            registerDownloadCompleteBroadcastReceiver(context);
            if (mUpdateApkInfo.isForceUpdate()) {
                forceUpdate(mUpdateApkInfo);
            } else {
                softUpdate(mUpdateApkInfo);
            }
        } else {
            listener.updateFinish();
        }
    }

    private void forceUpdate(ConfigInfo.UpdateApkInfo updateApkInfo) {
        Intent intent = new Intent();
        // Status 0 or any other value falls to the last branch, which shows the full tip screen
        // with both URL and size.
        int status = DownLoadManager.getInstance().checkStatus();
        // 1: package downloaded, 2: download in progress
        if (status == 1) {
            intent.setClass(mContext, InstallTipActivity.class);
        } else if (status == 2) {
            intent.putExtra("PACKAGE_SIZE", updateApkInfo.getPackageSize());
            intent.setClass(mContext, ForceUpdateProcessActivity.class);
        } else {
            intent.putExtra("PACKAGE_URL", updateApkInfo.getPackageUrl());
            intent.putExtra("PACKAGE_SIZE", updateApkInfo.getPackageSize());
            intent.setClass(mContext, ForceUpdateTipActivity.class);
        }
        mContext.startActivity(intent);
    }

    private void softUpdate(ConfigInfo.UpdateApkInfo updateApkInfo) {
        // A stored true, set by the no-notice link in SoftUpdateTipActivity, suppresses the soft
        // path entirely. That includes the install prompt for a download that has already
        // finished.
        boolean isSoftUpdateNotify = SharedPreferencesHelper.getBoolean("SOFT_UPDATE_NOTIFY");
        if (isSoftUpdateNotify) {
            mUpdateListener.updateFinish();
            return;
        }
        Intent intent = new Intent();
        int status = DownLoadManager.getInstance().checkStatus();
        if (status == 1) {
            intent.setClass(mContext, InstallTipActivity.class);
            mContext.startActivity(intent);
        } else if (status == 2) {
            // While a download is running, the soft path does not block: the listener is told at
            // once and the game carries on.
            mUpdateListener.updateFinish();
        } else {
            intent.putExtra(SoftUpdateTipActivity.PACKAGE_URL, updateApkInfo.getPackageUrl());
            intent.putExtra(SoftUpdateTipActivity.PACKAGE_SIZE, updateApkInfo.getPackageSize());
            intent.setClass(mContext, SoftUpdateTipActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * 注册下载完成监听广播
     */
    private void registerDownloadCompleteBroadcastReceiver(Context context) {
        BroadcastReceiver receiver = new DownloadCompleteBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        context.registerReceiver(receiver, intentFilter);
    }

    public Context getContext() {
        return mContext;
    }

    public ConfigInfo.UpdateApkInfo getUpdateApkInfo() {
        return mUpdateApkInfo;
    }

    public UpdateListener getUpdateListener() {
        return mUpdateListener;
    }
}
