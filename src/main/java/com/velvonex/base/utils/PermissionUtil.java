/*
 * Runs one runtime-permission request at a time per instance. requestPermissions stores the
 * request code and listener, asks only for the permissions not yet granted, and calls the listener
 * at once if none are missing. The host Activity must forward its onRequestPermissionsResult to
 * this same instance; only then does it match the code and report either onGranted or the list of
 * denied permissions. Starting a second request before the first result arrives overwrites the
 * stored code and listener, so the first result is ignored.
 */
package com.velvonex.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velvonex.base.callback.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtil {
    //拉起手机状态读取权限
    public static final int READ_PHONE_STATE_REQUEST_CODE = 11010;
    //拉起摄像头权限
    public static final int CAMERA_REQUEST_CODE = 11011;

    /**
     * Code of the latest request; results carrying any other code are dropped silently.
     */
    private int mRequestCode;
    /**
     * Listener of the latest request; it may be null on the result path, which checks for null
     * before calling it.
     */
    private PermissionListener mPermissionListener;

    /**
     * 判断是否已拥有该权限
     *
     * @param context
     * @param permission
     * @return 是否已授予
     */
    public static boolean checkPermission(Context context, String permission) {
        // ContextCompat makes this safe below API 23, where install-time permissions always report
        // granted.
        int checkCode = ContextCompat.checkSelfPermission(context, permission);
        if (checkCode == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * 权限请求结果回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("PermissionUtil onRequestPermissionsResult, requestCode is " + requestCode);
        if (requestCode == mRequestCode) {
            // Android delivers empty result arrays when the request is interrupted; every
            // permission passed in is then reported as denied.
            if (grantResults.length <= 0) {
                if (mPermissionListener != null) {
                    mPermissionListener.onDenied(new ArrayList<>(Arrays.asList(permissions)));
                }
                return;
            } else {
                List<String> deniedPermissions = new ArrayList<>();
                // grantResults and permissions are parallel arrays, so the index pairs each result
                // with its permission name.
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        String permission = permissions[i];
                        deniedPermissions.add(permission);
                    }
                }

                if (mPermissionListener != null) {
                    // Any single denial makes the whole request fail. For example, results
                    // {GRANTED, DENIED} for {CAMERA, READ_PHONE_STATE} yield
                    // onDenied([READ_PHONE_STATE]).
                    if (deniedPermissions.isEmpty()) {
                        mPermissionListener.onGranted();
                    } else {
                        mPermissionListener.onDenied(deniedPermissions);
                    }
                }
            }
        }
    }

    /**
     * 申请获取权限
     *
     * @param context
     * @param permission       需要请求的权限
     * @param requestCode
     * @param permissionListener
     */
    public void requestPermission(Context context, String permission, int requestCode, PermissionListener permissionListener) {
        requestPermissions(context, new String[]{permission}, requestCode, permissionListener);
    }

    public void requestPermissions(Context context, String[] permissions, int requestCode, PermissionListener permissionListener) {
        this.mRequestCode = requestCode;
        this.mPermissionListener = permissionListener;

        List<String> permissionList = new ArrayList<>();
        // Already-granted permissions are filtered out. The result callback therefore covers only
        // the filtered subset, which is still treated as the whole request.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (!permissionList.isEmpty()) {
            // The context is cast to Activity, so passing an application or service context throws
            // ClassCastException.
            ActivityCompat.requestPermissions((Activity) context,
                    permissionList.toArray(new String[permissionList.size()]),
                    requestCode);
        }else{
            // When everything is already granted, the listener fires synchronously inside this
            // call. It is called without a null check, so callers must pass a non-null listener.
            mPermissionListener.onGranted();
        }
    }
}
