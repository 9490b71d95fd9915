/*
 * Bridges an Android host to native game-engine code. It gathers device facts (model, ID, brand,
 * OS, memory, storage, CPU, network), caches battery state from broadcasts, and hands values to
 * native code through static native setters, always inside runnables queued on the engine's GL
 * view. Constructing an instance stores the context, clipboard manager and a Handler in static
 * fields. Nearly every static method reads these fields, so an instance must be built first, and
 * initNative must run after that. Other code posts dialog, toast, network and orientation events
 * through sendHandlerEvent or makeToast so they run on the handler's thread. The remaining helpers
 * cover files, OBB extraction, clipboard, brightness and hashing.
 */
package com.pelvero.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelvero.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * @文件说明: 工具类 辅助类
 * @类名:UtilsHelper.java
 */
public class UtilsHelper {
    /**
     * SharedPreferences file and key that persist the device ID; once the key exists, getDeviceId
     * returns its stored value without recomputing.
     */
    private static final String DEVICE_SP_NAME = "gy_device_storage_data";
    private static final String DEVICE_SP_KEY = "gy_device_storage_data_key";

    protected static List<String> blackList = null;

    private static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * Message codes used as msg.what; each value must match a case in the constructor's handler
     * switch, and unknown codes are ignored.
     */
    public static final int MSG_TYPE_SHOW_DIALOG = 1;
    public static final int MSG_TYPE_MAKE_TOAST = 2;
    public static final int MSG_TYPE_SET_NETWORK_STATUS = 3;
    public static final int MSG_TYPE_SET_SCREEN_ORIENTATION = 4;
    public static final int MSG_TYPE_RECEIVELOWMEMORY = 5;

    /**
     * Shared by all instances: each constructor call overwrites these, so the most recently
     * constructed instance's context and handler serve every static method.
     */
    private static ClipboardManager clipboardManager;
    private static Context mContext;
    private static Handler mHandler;
    /**
     * Fraction in [0,1] once a battery broadcast arrives; -1 means unknown or unusable extras.
     */
    private static float _batteryLevel = -1.f;
    /**
     * Encoded battery state: 0 unknown, 1 discharging or not charging, 2 charging, 3 full.
     */
    private static int _batteryState = 0;
    /**
     * Registered in initNative; each battery broadcast refreshes the two battery fields above.
     */
    private static BroadcastReceiver _batteryChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            dealBatteryIntent(intent);
        }
    };

    private final String AUC_PREFERENCE = "AUC";
    private final String PREF_EMULATOR_DEVICE_ID = "device_ID";
    private String mDeviceId = null;


    /**
     * Ordinals are sent to native code as ints (0 unavailable, 1 WiFi, 2 mobile), so constant
     * order must not change.
     */
    public enum NetworkType {// 平台无关的枚举类型
        kNetworkTypeUnavailable, kNetworkTypeWIFI, kNetworkTypeWWAN
    }

    /**
     * Every call to these setters in this class runs inside a Runnable queued on the GL view, so
     * native code receives them on the GL thread.
     */
    public static native void nativeSetNetworkStatus(int status);

    public static native void nativeSetDeviceModel(String model);

    public static native void nativeSetDeviceID(String deviceId);

    public static native void nativeSetBrand(String brand);

    public static native void nativeSetOSVersion(String osversion);

    public static native void nativeSetMemSize(String memSize);

    public static native void nativeSetRomSize(String romSize);

    public static native void nativeSetCPUCores(String cores);

    public static native void nativeSetCPUInfo(String info);

    public static native void nativeSetMacAddress(String mac);

    public static native boolean nativeCheckARM();

    public static native void nativeSetScreenOrientation(int orientation);

    public static native void receiveLowmemory();

    /**
     * Ordinals 0 to 4 are what native code and getScreenOrientation see, so constant order must be
     * kept.
     */
    public enum ScreenOrientation {
        DEVICE_ORIENTATION_UNKNOWN, DEVICE_ORIENTATION_PORTRAIT, DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN, DEVICE_ORIENTATION_LANDSCAPE_LEFT, DEVICE_ORIENTATION_LANDSCAPE_RIGHT
    }

    /**
     * Stays UNKNOWN until the first orientation message has been processed on the GL thread.
     */
    private static ScreenOrientation _orientation = ScreenOrientation.DEVICE_ORIENTATION_UNKNOWN;

    public UtilsHelper(Context ctx) {
        mContext = ctx;
        clipboardManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // A Handler made with no Looper argument binds to the constructing thread's Looper, so the
        // constructor must run on a thread that has one, normally the UI thread, and all cases
        // below execute there.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // msg.obj must be an AlertDialog.Builder; a wrong type throws
                    // ClassCastException on the handler thread.
                    case MSG_TYPE_SHOW_DIALOG: {
                        AlertDialog.Builder dlg = (AlertDialog.Builder) msg.obj;
                        dlg.show();
                    }
                    break;
                    // Expects the Bundle built by makeToast, with keys "text" and "duration".
                    case MSG_TYPE_MAKE_TOAST: {
                        Bundle data = (Bundle) msg.obj;
                        String text = data.getString("text");
                        Toast.makeText(mContext, text, data.getInt("duration")).show();
                    }
                    break;
                    // msg.obj must be a NetworkType; its ordinal is forwarded to native code on
                    // the GL thread.
                    case MSG_TYPE_SET_NETWORK_STATUS: {
                        final NetworkType status = (NetworkType) msg.obj;
                        Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                nativeSetNetworkStatus(status.ordinal());
                            }
                        });
                    }
                    break;
                    case MSG_TYPE_SET_SCREEN_ORIENTATION: {
                        // msg.obj must be an Integer index. 0 maps to portrait, 1 to landscape
                        // left, 2 to upside-down, 3 to landscape right, and any other index keeps
                        // the landscape-left default. For example, index 1 stores LANDSCAPE_LEFT
                        // and sends ordinal 3, while index 7 does the same.
                        final int orientationIndex = ((Integer) msg.obj).intValue();
                        Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                ScreenOrientation orientation = ScreenOrientation.DEVICE_ORIENTATION_LANDSCAPE_LEFT;
                                switch (orientationIndex) {
                                    case 0: {
                                        orientation = ScreenOrientation.DEVICE_ORIENTATION_PORTRAIT;
                                    }
                                    break;
                                    case 1: {
                                        orientation = ScreenOrientation.DEVICE_ORIENTATION_LANDSCAPE_LEFT;
                                    }
                                    break;
                                    case 2: {
                                        orientation = ScreenOrientation.DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN;
                                    }
                                    break;
                                    case 3: {
                                        orientation = ScreenOrientation.DEVICE_ORIENTATION_LANDSCAPE_RIGHT;
                                    }
                                    break;
                                }
                                // _orientation is written on the GL thread, so
                                // getScreenOrientation only reflects the change after this
                                // runnable has run.
                                _orientation = orientation;
                                nativeSetScreenOrientation(_orientation.ordinal());
                            }
                        });
                    }
                    break;
                    // This case checks for a missing GL view and drops the event; the network and
                    // orientation cases dereference the view directly.
                    case MSG_TYPE_RECEIVELOWMEMORY: {
                        final Cocos2dxGLSurfaceView glview = (Cocos2dxGLSurfaceView) Cocos2dxActivity.getGLView();
                        if (glview == null) {
                            return;
                        }
                        glview.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                receiveLowmemory();
                            }
                        });
                    }
                    break;
                }
            }
        };
    }

    /**
     * Silently drops the event when no instance has been constructed yet. It can be called from
     * any thread, because the work runs on the handler's thread.
     */
    public static void sendHandlerEvent(int msgID, Object data) {
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = msgID;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    /**
     * Any duration equal to Toast.LENGTH_SHORT becomes 0 and every other value becomes 1
     * (Toast.LENGTH_LONG). For example, 5 yields a long toast. Unlike sendHandlerEvent there is no
     * null check, so the constructor must have run first.
     */
    public static void makeToast(String text, int duration) {
        int durationTmp = Toast.LENGTH_SHORT;
        if (duration == durationTmp) {
            durationTmp = 0;
        } else {
            durationTmp = 1;
        }
        Bundle data = new Bundle();
        data.putString("text", text);
        data.putInt("duration", durationTmp);
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_TYPE_MAKE_TOAST;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    /**
     * Level is divided by scale, for example 45/100 gives 0.45. A missing level, or a scale that
     * is missing or zero, gives -1 and avoids dividing by zero. Status values outside the four
     * handled ones leave the state at 0.
     */
    private static void dealBatteryIntent(Intent intent) {
        int level = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);

        if (level >= 0 && scale > 0) {
            _batteryLevel = (float) level / (float) scale;
        } else
            _batteryLevel = -1.f;

        int status = intent.getIntExtra("status", -1);

        _batteryState = 0;

        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                _batteryState = 2;
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                _batteryState = 1;
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                _batteryState = 3;
                break;
        }
        LogUtil.showLog(String.format("电池变化level:%d  scale:%d", level, scale));
    }

    public static int getPssMemory() {
        return MemoryInfoHelper.getPssMemory();
    }

    public static int getUssMemory() {
        return MemoryInfoHelper.getUssMemory();
    }

    /**
     * Milliseconds since the epoch as decimal text, the same value as System.currentTimeMillis.
     */
    public static String getTimeStamp() {
        Calendar cal = Calendar.getInstance();
        return String.valueOf(cal.getTimeInMillis());
    }

    public static String getBundleId() {
        return mContext.getPackageName();
    }

    /**
     * Bundle.getString yields null for an absent key. Any exception, including a package with no
     * meta-data bundle, leaves the result as the empty string.
     */
    public static String getMetaDataByKey(String keyName) {
        String name = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            name = appInfo.metaData.getString(keyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Falls back to the built-in default name when the label resource cannot be resolved.
     */
    public static String getAppName() {
        String name = "上古奇迹";
        try {
            ApplicationInfo appInfo = mContext.getApplicationInfo();
            name = mContext.getResources().getString(appInfo.labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Returns the version code as text, or the empty string on failure; getVersionCode below
     * returns int 0 instead.
     */
    public static String getAppVersionCode() {
        String code = "";
        try {
            code = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getAppVersionName() {
        String name = "";
        try {
            name = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static int getVersionCode(Context context) {
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Only the fully mounted read-write state counts; a read-only mount returns false.
     */
    public static boolean checkSDCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Free bytes are available blocks times block size, read from external storage when mounted
     * and from the data partition otherwise. For example, 1000 blocks of 4096 bytes gives
     * "4096000". API 18 and above use the long getters; older levels widen the int getters into
     * the long locals before multiplying.
     */
    public static String getAvailableExternalSize() {
        File path = null;
        if (checkSDCard()) {
            path = Environment.getExternalStorageDirectory();
        } else {
            path = Environment.getDataDirectory();
        }
        StatFs stat = new StatFs(path.getPath());
        long blockSize = 0L;
        long availableBlocks = 0L;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return String.valueOf(availableBlocks * blockSize);
    }

    /**
     * Total size in bytes of the data partition, computed as block count times block size. Any
     * exception returns the fixed fallback "1024".
     */
    public static String getRomSpace() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = 0L;
            long totalBlocks = 0L;
            long availableBlocks = 0L;
            if (Build.VERSION.SDK_INT >= 18) {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
                totalBlocks = stat.getBlockCountLong();
            } else {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
                totalBlocks = stat.getBlockCount();
            }
            return String.valueOf(totalBlocks * blockSize);
        } catch (Exception e) {
        }

        return "1024";
    }

    /**
     * The receiver is registered on the application context so it is not tied to this activity.
     * Battery-changed is a sticky broadcast, so the receiver gets the current state right away.
     * The first seven values are read on the calling thread, while memory, ROM and core counts are
     * computed inside the runnable on the GL thread.
     */
    public void initNative(Activity activity) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mContext.getApplicationContext().registerReceiver(_batteryChangeReceiver, filter);

        final String deviceModel = getDeviceModel();
        final String cpuInfo = getCpuInfo();
        final String uid = getDeviceId(activity);
        final String macAddress = getMACAddress(activity);
        final String brand = getBrand();
        final String osVersion = getOSVersion();
        final int networkType = getNetworkType();
        LogUtil.LOGE("deviceModel:%s",deviceModel);
        Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeSetDeviceModel(deviceModel);
                nativeSetDeviceID(uid);
                nativeSetBrand(brand);
                nativeSetOSVersion(osVersion);
                nativeSetNetworkStatus(networkType);
                nativeSetMemSize(getTotalMemory());
                nativeSetRomSize(getRomSpace());
                nativeSetCPUCores(getCPUCores());
                nativeSetMacAddress(macAddress);
                nativeSetCPUInfo(cpuInfo);
            }
        });
    }

    /**
     * startActivity throws ActivityNotFoundException when nothing can view the URI; it is not
     * caught here.
     */
    public static void openURL(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }

    /**
     * Writes the system-wide brightness mode, which needs the WRITE_SETTINGS permission.
     */
    public static void setScreenMode(int mode) {
        Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    /**
     * Clamps the value into [0,1]; for example, 1.4 becomes 1.0 and -0.2 becomes 0. It changes
     * only this activity's window through its layout params, posted to the UI thread, so mContext
     * must be an Activity.
     */
    public static void setScreenBrightness(float brightness) {
        if (brightness < 0.0F) {
            brightness = 0.0F;
        } else if (brightness > 1.0F) {
            brightness = 1.0F;
        }
        final Activity act = (Activity) mContext;
        final float tmpValue = brightness;
        act.runOnUiThread(new Runnable() {
            public void run() {
                Window localWindow = act.getWindow();
                WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
                localLayoutParams.screenBrightness = tmpValue;
                localWindow.setAttributes(localLayoutParams);
            }
        });
    }

    /**
     * Scales the system setting from 0..255 to 0..1, for example 128 gives about 0.502. A missing
     * setting is caught and 1.0 is returned.
     */
    public static float getScreenBrightness() throws Settings.SettingNotFoundException {
        float screenBrightness = 1.0f;
        try {
            screenBrightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            screenBrightness = screenBrightness / 255;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    /**
     * Returns true at once; the clipboard write happens later on the UI thread, and any failure
     * there is only logged.
     */
    public static boolean setClipboardStr(final String str) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ClipData newPlainTextLabel = ClipData.newPlainText("newPlainTextLabel", str);
                        clipboardManager.setPrimaryClip(newPlainTextLabel);
                    } else {
                        clipboardManager.setText(str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    /**
     * Reads only the first clip item. It returns null when the clipboard is empty, when an item
     * has no text, or on any exception.
     */
    public static String getClipboardStr() {
        String str = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipData newPlainTextLabel = clipboardManager.getPrimaryClip();
                if (newPlainTextLabel != null && newPlainTextLabel.getItemCount() > 0) {
                    str = newPlainTextLabel.getItemAt(0).getText().toString();
                }
            } else {
                String clipBoard = clipboardManager.getText().toString();
                if (clipBoard != null) {
                    str = clipBoard;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static float getBatteryLevel() {
        return _batteryLevel;
    }

    public static String getScreenResolution() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Pixel size of the default display, for example "1080*2340".
        return String.format("%d*%d", dm.widthPixels, dm.heightPixels);
    }

    public static int getBatteryState() {
        return _batteryState;
    }

    public static int getScreenOrientation() {
        return _orientation.ordinal();
    }

    /**
     * Joins each visible process name with a trailing '#', for example "a#b#"; it returns "" when
     * the list is null or empty.
     */
    public static String getProcessList() {
        ActivityManager manager = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
        StringBuilder sb = new StringBuilder();
        if (appProcesses != null && !appProcesses.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
                sb.append(info.processName);
                sb.append("#");
            }
        }
        return sb.toString();
    }

    /**
     * Reads only the first line of /proc/meminfo, expected as "MemTotal:   3882344 kB". The second
     * whitespace token is kilobytes, and dividing by 1024*1024 gives gigabytes, so 3882344 becomes
     * "3.70". Locale.US keeps '.' as the decimal mark, and any failure reports "0.00".
     */
    public static String getTotalMemory() {
        String str1 = "/proc/meminfo";
        String str2 = null;
        String memTotal = null;
        try {
            FileReader fr = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    fr, 8192);
            str2 = localBufferedReader.readLine();//meminfo
            memTotal = str2.split("\\s+")[1];
            localBufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        float mm = 0;
        if (memTotal != null) {
            mm = Float.valueOf(memTotal).floatValue() / (1024 * 1024);
        }

        return String.format(Locale.US, "%.2f", mm);
    }

    /**
     * Accepts names that are "cpu" followed only by digits, such as cpu0 or cpu12, and rejects
     * cpufreq or cpuidle. Plain "cpu" also passes, because the loop has no characters to check.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * API level 10 and below reports 1. Otherwise the matching entries are counted, and a null
     * listing (NullPointerException) or a SecurityException reports "0".
     */
    public static String getCPUCores() {
        if (Build.VERSION.SDK_INT <= 10) {
            return String.valueOf(1);
        }

        int count = 0;
        try {
            count = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (SecurityException e) {

        } catch (NullPointerException e) {

        } finally {

        }
        return String.valueOf(count);
    }

    public static void checkEmulator(boolean isEmulator, String info) {
    }

    /**
     * Returns the text after the first ':' on the first line containing "Hardware", keeping its
     * leading whitespace; for example "Hardware : X" gives " X". It returns "" when no line
     * matches or reading fails.
     */
    private String getCpuInfo() {
        String str1 = "/proc/cpuinfo";
        try {
            FileReader fr = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    fr, 8192);
            while ((str1 = localBufferedReader.readLine()) != null) {
                if (str1.contains("Hardware")) {
                    return str1.split(":")[1];
                }
            }

            localBufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Opens main.<versionCode>.<packageName>.obb in the OBB directory and copies each file entry
     * under <external files>/OBBDir/, creating parent folders as needed. Directory entries are
     * skipped. An IOException stops all remaining entries and is only logged.
     */
    public static void extractOBBFile(Context context) {
        String path = "";
        path = context.getObbDir().getPath()
                + "/main." + getVersionCode(context) + "." + context.getPackageName() + ".obb";
        String OutputDir = context.getExternalFilesDir(null).toString() + "/OBBDir/";
        try {
            ZipFile zipFile = new ZipFile(new File(path));
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            LogUtil.showLog("开始提取obb资源");
            while (zipEntries.hasMoreElements()) {
                ZipEntry entry = zipEntries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                } else {
                    InputStream is = zipFile.getInputStream(entry);
                    File file = new File(OutputDir + entry.getName());
                    // Entries whose canonical path falls outside the output directory, such as
                    // names containing "../", are skipped so nothing is written outside it.
                    if (!file.getCanonicalPath().startsWith(new File(OutputDir).getCanonicalPath() + File.separator)) {
                        is.close();
                        continue;
                    }
                    File dir = file.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    int BUFFER_SIZE = 512 * 1024;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int length;
                    while ((length = is.read(buffer, 0, buffer.length)) != -1) {
                        fos.write(buffer, 0, length);
                    }
                    fos.close();
                }
            }
            LogUtil.showLog("提取obb完成");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file into memory before decoding. It returns null on any exception, and
     * BitmapFactory also returns null for data it cannot decode.
     */
    public static Bitmap file2Bitmap(String filePath) {
        try {
            InputStream inputStream = new FileInputStream(filePath);

            ByteArrayOutputStream output = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];

            int len = 0;
            while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
                output.write(buffer, 0, len);
                output.flush();
            }

            inputStream.close();

            byte[] data = output.toByteArray();

            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The result reflects only whether mkdirs threw, not its boolean return, so an existing
     * directory also yields true.
     */
    public static boolean createDirectory(String dir) {
        boolean isSuccess = true;
        File localFile = new File(dir);
        try {
            localFile.mkdirs();
        } catch (Exception localException) {
            localException.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Deletes depth-first, so children are removed before their parent. A missing path counts as
     * success, and an unlistable directory returns true without deleting anything. The return
     * value reflects only the final delete of this path.
     */
    public static boolean removeDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) return true;
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children == null) return true;
            for (int i = 0; i < children.length; i++) {
                removeDirectory(new StringBuilder(path).append("/").append(children[i]).toString());
            }
        }
        return file.delete();
    }

    /**
     * Returns 0 with no connection, 1 for WiFi and 2 for mobile data. Other connected transport
     * types also report 0.
     */
    public static int getNetworkType() {
        NetworkType tmpType = NetworkType.kNetworkTypeUnavailable;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if ((info != null) && (info.isConnected())) {

            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                tmpType = NetworkType.kNetworkTypeWIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                tmpType = NetworkType.kNetworkTypeWWAN;
            }
        }

        return tmpType.ordinal();
    }

    public String getIMEI(Activity activity) {
        return "";
    }

    /**
     * Below API 23 permissions are granted at install time, so the permission is reported as
     * granted.
     */
    public int checkAndroidPermission(Activity activity,String permission){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.checkSelfPermission(permission);
        }else{
            return PackageManager.PERMISSION_GRANTED;
        }
    }

    public String getAndroidId(Activity activity){
        return "";
    }

    public String getMACAddress(Context context) {
        return "";
    }

    /**
     * Brand plus release string, for example "brand 10".
     */
    public String getBrand() {
        return Build.BRAND + " " + Build.VERSION.RELEASE;
    }

    /**
     * SDK level plus release string, for example "29 10".
     */
    public String getOSVersion() {
        return Build.VERSION.SDK_INT + " " + Build.VERSION.RELEASE;
    }

    public String getUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * Produces lower-case hex of the MD5 digest of the UTF-8 bytes, always 32 characters because
     * single-digit bytes are zero-padded; for example, byte 0x0A becomes "0a". It returns "" if
     * hashing setup fails.
     */
    public String getMd5String(String str) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        byte[] bs = messageDigest.digest();
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bs.length; i++) {

            if (Integer.toHexString(0xFF & bs[i]).length() == 1) {
                result.append("0").append(Integer.toHexString(0xFF & bs[i]));
            } else {
                result.append(Integer.toHexString(0xFF & bs[i]));
            }
        }
        return result.toString();
    }

    public String getDeviceModel() {

        // Manufacturer and model joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Once a value is stored it is returned unchanged on every later call, even when it is empty.
     * Otherwise the sources are tried in order: IMEI, MAC address, Android ID, then a random UUID.
     * The first non-empty source is tagged with its prefix, and colons in a MAC address become
     * underscores.
     */
    public String getDeviceId(Activity activity) {
        String realId;
        SharedPreferences sp = activity.getApplicationContext().getSharedPreferences(DEVICE_SP_NAME, Context.MODE_PRIVATE);
        if (sp.contains(DEVICE_SP_KEY)) {
            realId = sp.getString(DEVICE_SP_KEY, "");
            return realId;
        }


        realId = "";
        if (TextUtils.isEmpty(realId)) {
            String imei = getIMEI(activity);
            if (!TextUtils.isEmpty(imei)) {
                realId = "imei_" + imei;
            }
        }

        if (TextUtils.isEmpty(realId)) {
            String mac = getMACAddress(activity);
            if (!TextUtils.isEmpty(mac)) {
                realId = "mac_" + mac.replace(":", "_");
            }
        }

        if (TextUtils.isEmpty(realId)) {
            String androidId = getAndroidId(activity);
            if (!TextUtils.isEmpty(androidId)) {
                // Appends a random number in [0,10000) as decimal text, so this branch gives a
                // different value on each fresh computation.
                realId = "androidid_" + androidId + Math.random() * 10000;
            }
        }

        if (TextUtils.isEmpty(realId)) {
            realId = "uuid_" + getUUID();
        }
        // apply writes asynchronously, but the in-memory preferences see the new key at once, so
        // later calls return it.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(DEVICE_SP_KEY, realId);
        editor.apply();
        return realId;
    }
}
