/*
 * Decides whether to run the READ_PHONE_STATE flow before calling one stored callback. When the
 * channel check fails or the permission is already granted, the callback runs at once. Otherwise a
 * one-time tips dialog may load a configured URL, and the page's confirm calls
 * onPermissionsTipsConfirm through PermissionsTipsJsImpl to resume the flow. The singleton keeps
 * the callback and permissionTipStatus between these calls, so a second requestPermissions call
 * replaces the pending callback. Requests are spaced by a stored time of the last denial.
 */
package com.velvonex.core.permission;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.ChannelConfigUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PermissionUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.TimeUtil;

import java.util.List;

public class PermissionsAction {

    public interface OnPermissionsCallback {
        void onCallback();
    }

    /**
     * This instance receives the results forwarded by onRequestPermissionsResult, which lets the
     * listener given in checkPermissions fire.
     */
    private final PermissionUtil mPermissionUtil = new PermissionUtil();

    private OnPermissionsCallback mOnPermissionsCallback;

    private static PermissionsAction mPermissionsAction = null;

    public static PermissionsAction getInstance() {
        if (mPermissionsAction == null) {
            mPermissionsAction = new PermissionsAction();
        }
        return mPermissionsAction;
    }

    private PermissionsAction() {

    }

    /**
     * Status 1 shows the tips and then requests the permission; status 2 shows the tips and then
     * stops; any other value skips the tips and requests directly.
     */
    private int permissionTipStatus;

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void requestPermissions(Context context, OnPermissionsCallback mOnPermissionsCallback) {
        Log.d("start request permissions");
        this.mOnPermissionsCallback = mOnPermissionsCallback;

        if (!ChannelConfigUtil.isXingchenChannel()) {
            this.mOnPermissionsCallback.onCallback();
            return;
        }

        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        // When no SwitchInfo is stored, the status defaults to 1.
        permissionTipStatus = switchInfo == null ? 1 : switchInfo.getPermissionTipStatus();

        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.permissionsSwitch(permissionTipStatus));

        // An already granted permission ends the flow here, before any tips or request.
        if (PermissionUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            Log.d("read phone state had grand");
            this.mOnPermissionsCallback.onCallback();
            return;
        }

        String permissionUrl = null;
        if (SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class) != null) {
            permissionUrl = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPermissionRequestUrl();
        }

        // The flag is saved only in onPermissionsTipsConfirm, so tips closed without confirming
        // are shown again on the next call; with no URL the tips are skipped entirely.
        if (!SharedPreferencesHelper.getBoolean("IS_PM_TIPS_SHOWED")
                && !TextUtils.isEmpty(permissionUrl)) {
            if (permissionTipStatus == 1
                    || permissionTipStatus == 2) {
                showTips(context, permissionUrl);
                return;
            }
        }

        // 提示开关为2时不再申请权限，直接结束流程
        if (permissionTipStatus == 2) {
            this.mOnPermissionsCallback.onCallback();
        } else {
            checkPermissions(context);
        }
    }

    private void checkPermissions(Context context) {
        Log.d("start check permissions");
        // Both times are in seconds and the configured interval is multiplied by 3600. Example:
        // interval 24 and a denial 50000 s ago gives 50000 > 86400, which is false, so no request
        // is made and the callback runs.
        int lastTime = SharedPreferencesHelper.getInt("LAST_REQUEST_PHONE_STATUS_PERMISSION_TIME");
        int currentTime = TimeUtil.unixTime();

        Log.d("last request phone permission time is " + (currentTime - lastTime));
        ConfigInfo.InitParamInfo initParamInfo = SharedPreferencesHelper.getObject(ConfigInfo.InitParamInfo.class);
        // With no InitParamInfo stored the permission is never requested, and the flow goes
        // straight to the callback.
        if (initParamInfo != null
                && (currentTime - lastTime) > initParamInfo.getPermissionRequestInterval() * 3600) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.requestPermission(Manifest.permission.READ_PHONE_STATE));
            mPermissionUtil.requestPermission(context, Manifest.permission.READ_PHONE_STATE, 11010, new PermissionListener() {
                @Override
                public void onGranted() {
                    Log.d("project request READ_PHONE_STATE onGranted");
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.permissionRequestResult(Manifest.permission.READ_PHONE_STATE, 1));
                    mOnPermissionsCallback.onCallback();
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    Log.d("project request READ_PHONE_STATE onDenied");
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.permissionRequestResult(Manifest.permission.READ_PHONE_STATE, 0));
                    // Only a denial records the time; a grant needs no record because the check in
                    // requestPermissions returns early next time.
                    SharedPreferencesHelper.save("LAST_REQUEST_PHONE_STATUS_PERMISSION_TIME", TimeUtil.unixTime());

                    mOnPermissionsCallback.onCallback();
                }
            });
            // Returns so the callback fires only once, from the listener, and not also from the
            // line below.
            return;
        }
        mOnPermissionsCallback.onCallback();

    }

    private void showTips(Context context, String url) {
        Log.d("show permissions tips dialog");
        PermissionsTipsDialog dialog = new PermissionsTipsDialog(context);
        dialog.setUrl(url);
        dialog.show();
    }

    public void onPermissionsTipsConfirm(Context context) {
        Log.d("confirm permissions tips by dialog");
        SharedPreferencesHelper.save("IS_PM_TIPS_SHOWED", true);
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.permissionsClick());
        // Status 1 continues to the permission request after confirmation; status 2 ends the flow
        // here.
        if (permissionTipStatus == 1) {
            checkPermissions(context);
        } else {
            mOnPermissionsCallback.onCallback();
        }
    }
}
