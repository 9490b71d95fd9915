/*
 * Base Cocos2d-x activity that wires up native helpers, push notifications and the photo pipeline.
 * Gallery (997), camera (998) and crop (999) results from onActivityResult become messages on the
 * static sHandler. A successful pick or snap shows sCropDialog and starts a CropThread, which
 * posts MSG_CROP_SHOULD_START a second later so that CameraManager.resizeOrCrop runs. Afterwards
 * afterResize or result 999 posts MSG_CROP_CALLBACK, which dismisses the dialog and calls
 * CameraManager.capturedNotify. onCreate must run before realInit, because realInit uses the
 * UtilsHelper built in initHelpers, and sHandler exists only after realInit has called
 * initHandler.
 */
package com.pelvero;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.pelvero.jni.camera.CameraManager;
import com.pelvero.jni.notification.PushNotificationCenter;
import com.pelvero.utils.GYConstants;
import com.pelvero.utils.LanguageHelper;
import com.pelvero.utils.MemoryInfoHelper;
import com.pelvero.utils.NativeCallbackManager;
import com.velvonex.base.utils.ResourceUtils;
import com.pelvero.utils.UtilsHelper;
import com.pelvero.voice.AudioJniHandler;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class GYBaseActivity extends Cocos2dxActivity implements GYConstants {

    /**
     * Set by initHandler from realInit; every message path below, including CropThread and
     * afterResize, needs it to be non-null first.
     */
    public static Handler sHandler;
    /**
     * Created in initHelpers during onCreate; shown when a pick or snap succeeds, and dismissed by
     * both MSG_CROP_SHOULD_START and MSG_CROP_CALLBACK.
     */
    private static ProgressDialog sCropDialog;
    /**
     * Gallery result URI handed to resizeOrCrop; reset to null on the camera path so an earlier
     * gallery URI is not reused.
     */
    private static Uri sCropUri;
    /**
     * Assigned in onCreate, so getContext returns null before then and returns the newest instance
     * afterwards.
     */
    protected static Context sContext;
    /**
     * What codes understood by sHandler: 1 and 2 come from onActivityResult, 3 from a crop result
     * or afterResize, and 4 from CropThread.
     */
    protected static final int MSG_PHOTO_ALBUM_CALLBACK = 1;
    protected static final int MSG_CAMERA_CALLBACK = 2;
    protected static final int MSG_CROP_CALLBACK = 3;
    protected static final int MSG_CROP_SHOULD_START = 4;
    private boolean isAppForeground = true;

    public static Context getContext() {
        return sContext;
    }

    //延迟一秒后通知开始缩放或者裁剪图片
    public class CropThread extends Thread {
        /**
         * Runs off the UI thread so the one-second wait does not block it; sHandler then carries
         * the crop start back to its own looper. If the thread is interrupted, the message is
         * never sent and the dialog stays up.
         */
        public void run() {
            try {
                sleep(1000L);
                sHandler.sendEmptyMessage(MSG_CROP_SHOULD_START);
            } catch(InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    };

    private void initHandler() {
        // A Handler built with no argument binds to the looper of the thread calling realInit, so
        // handleMessage runs there.
        sHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PHOTO_ALBUM_CALLBACK:
                        // arg1 carries the resultCode, and anything other than RESULT_OK shows a
                        // toast with the code appended; for example, a cancelled pick (0) shows
                        // the select-failed text followed by (0).
                        if (msg.arg1 == Activity.RESULT_OK) {
                            // May be null when the result Intent carried no data.
                            sCropUri = (Uri) msg.obj;
                            // uri保存图片信息
                            if (sCropUri != null) {
                                Log.e("cocos2d-x debug", "Uri info:  = " + sCropUri);
                            }
                            sCropDialog.show();
                            // uri == null CamearaManager中参数可能为空
                            new CropThread().start();
                        } else {
                            UtilsHelper.makeToast(LanguageHelper.getString(ResourceUtils.getStringId(GYBaseActivity.this, "gy_camera_select_failed")) + "(" + msg.arg1 + ")", Toast.LENGTH_LONG);
                        }
                        break;
                    case MSG_CAMERA_CALLBACK:
                        if (msg.arg1 == Activity.RESULT_OK) {
                            // 清除上一次的cropUri属性
                            sCropUri = null;
                            sCropDialog.show();
                            // uri == null CamearaManager中参数可能为空
                            new CropThread().start();
                        } else {
                            UtilsHelper.makeToast(LanguageHelper.getString(ResourceUtils.getStringId(GYBaseActivity.this, "gy_camera_snap_failed")) + "(" + msg.arg1 + ")", Toast.LENGTH_LONG);
                        }
                        break;
                    case MSG_CROP_CALLBACK:
                        // Dismissed here too, because result 999 reaches this case without passing
                        // through CropThread.
                        sCropDialog.dismiss();
                        Log.e("cocos2d-x debug", "handling MSG_CROP_CALLBACK");
                        CameraManager.capturedNotify();
                        break;
                    case MSG_CROP_SHOULD_START:
                        // On the camera path sCropUri was cleared, so resizeOrCrop receives null.
                        sCropDialog.dismiss();
                        CameraManager.resizeOrCrop(sCropUri);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 初始化一些helper类
     */
    private UtilsHelper mUtilsHelper;
    /**
     * Called from onCreate; builds the helpers and the dialog ahead of realInit, which calls
     * mUtilsHelper.initNative.
     */
    private void initHelpers() {
        AudioJniHandler.getInstance().initFromJava(this);
        MemoryInfoHelper.initFromJava(this);
        CameraManager.initFromJava(this);
        LanguageHelper.initFromJava(this);
        mUtilsHelper = new UtilsHelper(this);
        sCropDialog = new ProgressDialog(this);
    }

    /**
     * 当图片完成缩放或者裁剪以后，发送一个message给sHandler
     */

    public void afterResize() {
        // Posts instead of acting directly, so the dialog and capturedNotify run on sHandler's
        // thread whichever thread calls this.
        sHandler.sendEmptyMessage(MSG_CROP_CALLBACK);
    }

    /**
     * Makes the push center Cocos2dxHelper's push delegate and gives it this activity as its
     * context; called from realInit.
     */
    public void initPush() {
        PushNotificationCenter pushNotificationCenter = PushNotificationCenter.getInstance();
        Cocos2dxHelper.setPushDelegate(pushNotificationCenter);
        pushNotificationCenter.setContext(this);
    }

    /**
     * Scans running processes for one named after this package with IMPORTANCE_FOREGROUND; a null
     * process list or no match yields false.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 图库或者相机回调结束以后会触发此逻辑
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("pelvero", "requestCode = " + requestCode + " | data == null? " + (data == null));
        // Request codes 997, 998 and 999 map to gallery, camera and crop; any other code is
        // ignored after the superclass call.
        switch (requestCode) {
            // 图库选图返回
            case 997: {
                final Message msg = new Message();
                msg.what = MSG_PHOTO_ALBUM_CALLBACK;
                msg.arg1 = resultCode;
                // Only the gallery message carries the image URI; a null Intent gives a null obj.
                msg.obj = (data == null) ? null : data.getData();
                sHandler.sendMessage(msg);
                break;
            }
            // 相机拍照返回
            case 998: {
                final Message msg = new Message();
                msg.what = MSG_CAMERA_CALLBACK;
                msg.arg1 = resultCode;
                // The camera message carries no URI, only the result code.
                sHandler.sendMessage(msg);
                break;
            }
            // 裁剪返回
            case 999:
                sHandler.sendEmptyMessage(MSG_CROP_CALLBACK);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        initHelpers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the audio handler after the superclass teardown.
        AudioJniHandler.getInstance().onDestory();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission result is examined; an empty array, as when the request is
        // interrupted, does nothing.
        switch (requestCode) {
            // 相机权限
            case 90002: {
                if (permissions.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        LogUtil.showLog(permissions[0]);
                        // On API 23+, a denial with no rationale to show sends the user to
                        // settings, while a denial that can still be asked again is only logged.
                        if (Build.VERSION.SDK_INT >= 23 && (!shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA))) {
                            //权限是永久拒绝 用户勾选“不再提醒”
                            CameraManager.gotoSettingUI();
                        }
                    } else {
                        CameraManager.openCameraAfterPermit();
                    }
                }
                break;
            }

            // 录音权限
            case 90003: {
                if (permissions.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        LogUtil.showLog(permissions[0]);
                        // A denial shows a hint dialog whose confirm button does nothing beyond
                        // closing it.
                        new AlertDialog.Builder(this).
                            setTitle(LanguageHelper.getString(ResourceUtils.getStringId(this, "gy_hint"))).
                            setMessage(LanguageHelper.getString(ResourceUtils.getStringId(this, "gy_record"))).
                            setPositiveButton(LanguageHelper.getString(ResourceUtils.getStringId(this, "gy_confirm")), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }). //点击过它后关闭对话框
                            show(); //显示对话框
                    } else {
                        // On grant the user is only asked to retry, since nothing here restarts
                        // the recording that prompted the request.
                        Toast.makeText(this, LanguageHelper.getString(ResourceUtils.getStringId(this, "gy_retry_recode")), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Tells the push center the app has moved to the background whenever the activity stops.
        PushNotificationCenter.getInstance().switchToBackstage();
    }

    @Override
    public void realInit() {
        // Order matters: native utilities first, then the handler that photo results rely on, then
        // push, then the runnable the GL view runs.
        super.realInit();
        mUtilsHelper.initNative(this);
        initHandler();
        initPush();
        Cocos2dxGLSurfaceView.getInstance().setRunningRunnable(NativeCallbackManager.getInstance());
    }
}
