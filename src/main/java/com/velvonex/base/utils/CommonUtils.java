package com.velvonex.base.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;

import java.io.File;
import java.security.MessageDigest;

/**
 * 通用工具类
 */
public class CommonUtils {

    private CommonUtils() {
    }

    private static Context getContext() {
        return AppManager.getInstance().getContext();
    }

    /**
     * 当前是否横屏
     */
    public static boolean isScreenOrientationLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 是否安装了指定包名的应用
     */
    public static boolean isInstalledApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static int getRotation() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
    }

    /**
     * 横屏且顶部（刘海）在左侧
     */
    public static boolean isLeftLandscape() {
        return getRotation() == Surface.ROTATION_90;
    }

    /**
     * 横屏且顶部（刘海）在右侧
     */
    public static boolean isRightLandscape() {
        return getRotation() == Surface.ROTATION_270;
    }

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusHeight() {
        Context context = getContext();
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 屏幕宽高（px）：[宽, 高]
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * 应用签名的 MD5（小写十六进制）
     */
    @SuppressWarnings("deprecation")
    public static String getSignatureMd5() {
        try {
            Context context = getContext();
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e("getSignatureMd5 error: " + e.getMessage());
            return "";
        }
    }

    /**
     * 调起系统安装界面
     */
    public static void installApk(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            Log.e("installApk, file not exists: " + path);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uriFromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 打开应用：包名或 scheme 链接
     *
     * @return 是否成功打开
     */
    public static boolean openApp(Context context, String packageInfo) {
        if (TextUtils.isEmpty(packageInfo)) {
            return false;
        }
        try {
            Intent intent;
            if (packageInfo.contains("://")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageInfo));
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    return false;
                }
            } else {
                intent = context.getPackageManager().getLaunchIntentForPackage(packageInfo);
                if (intent == null) {
                    return false;
                }
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("openApp error: " + e.getMessage());
            return false;
        }
    }

    public static void openBrowser(Context context, String url) {
        openBrowser(context, url, false);
    }

    /**
     * 用系统浏览器打开链接
     *
     * @param isLogin 是否带上当前登录用户的 token
     */
    public static void openBrowser(Context context, String url, boolean isLogin) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isLogin) {
            User user = UserDao.getInstance().getLatestLoginUser(0);
            url = UrlUtil.stitchingUrl(url) + "token=" + (user != null ? user.getAccessToken() : "");
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("openBrowser error: " + e.getMessage());
        }
    }

    /**
     * 文件 Uri，7.0 以上通过 FileProvider（authority 为 包名.velvonex.fileprovider）
     */
    public static Uri uriFromFile(File file) {
        Context context = getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".velvonex.fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
