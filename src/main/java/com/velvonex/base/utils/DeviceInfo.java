/*
 * Gathers device, hardware, network and identifier details, mostly through static getters that
 * work the value out once and keep it in a static field for later calls. getDeviceInfo calls many
 * of these getters and packs the results into one JSON object with short keys. getClientId builds
 * a lasting id from a stored advertising id, the Android ID or a generated fallback, and saves it
 * in shared preferences. getOAID is the asynchronous path: it asks the OAID library, falls back to
 * a second client on devices that isHonor matches, and passes the result to a callback. Every
 * system lookup goes through AppManager's context, so each getter depends on that context being
 * available.
 */
package com.velvonex.base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.google.gson.JsonObject;
import com.jhhihonor.ads.identifier.AdvertisingIdClient;
import com.velvonex.base.callback.IOAIDGetter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Divisor for byte-to-megabyte conversion: UNIT * UNIT is 1,048,576 bytes per MB.
     */
    private static final long UNIT = 1024;
    /**
     * Reported as the OAID by getHonorOaId when no usable id comes back; getOAID also treats it
     * like an empty result when choosing the fallback.
     */
    private final static String OAID_ERROR = "00000000-0000-0000-0000-000000000000";

    /**
     * Lazy caches for the getters below: a null object field means the value has not been computed
     * yet; the long fields use 0 for that, so a genuine 0 reading is computed again on every call.
     */
    private static String imei;
    private static String androidId;
    private static String opeType;
    private static String ip;
    private static String isEmulator;
    private static Integer netType;
    private static String localIpAddress;
    private static String cpu;
    private static long ramSize;
    private static long availableRamSize;
    private static String brand;
    private static String deviceName;
    private static String systemVersion;
    private static String ud;
    private static Boolean supportGyroscope;
    private static Boolean supportMicrophone;
    private static Boolean supportMagnetic;
    private static String defaultBrowser;

    private static String defaultInputMethod;

    /**
     * Unlike the other caches, this one uses the empty string as the "not computed" marker, so a
     * failed lookup is retried on the next call.
     */
    private static String userAgent = "";

    /**
     * Upper-cases only the first character and returns the input unchanged if it already starts
     * upper-case, e.g. "abc" gives "Abc"; null or empty gives "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        }
        return Character.toUpperCase(first) + s.substring(1);
    }

    public DeviceInfo() {
    }

    /**
     * Returns "1" or "0" as a string rather than a boolean, because getDeviceInfo writes it
     * straight into the JSON; the first answer is cached.
     */
    public static String checkIsEmulator() {
        if (isEmulator != null) {
            return isEmulator;
        }
        if (EmulatorCheckUtil.getSingleInstance().isEmulator()) {
            isEmulator = "1";
        } else {
            isEmulator = "0";
        }
        return isEmulator;
    }

    /**
     * Total size of the data partition in MB, rounded up to the next tier from 8 GB to 2 TB. For
     * example, 57,000 MB falls in (32768, 65536] and becomes 65536. Not cached; values of 0 or
     * above 2,097,152 are returned unrounded.
     */
    public static long getRomSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long totalBlocks = statFs.getBlockCount();
        // Multiplying before dividing keeps the byte count exact; the division then truncates to
        // whole MB.
        long romMb = (blockSize * totalBlocks) / (UNIT * UNIT);
        if (1024 * 8 >= romMb && romMb > 0) {
            romMb = 1024 * 8;
        } else if (1024 * 16 >= romMb && romMb > 1024 * 8) {
            romMb = 1024 * 16;
        } else if (1024 * 32 >= romMb && romMb > 1024 * 16) {
            romMb = 1024 * 32;
        } else if (1024 * 64 >= romMb && romMb > 1024 * 32) {
            romMb = 1024 * 64;
        } else if (1024 * 128 >= romMb && romMb > 1024 * 64) {
            romMb = 1024 * 128;
        } else if (1024 * 256 >= romMb && romMb > 1024 * 128) {
            romMb = 1024 * 256;
        } else if (1024 * 512 >= romMb && romMb > 1024 * 256) {
            romMb = 1024 * 512;
        } else if (1024 * 1024 >= romMb && romMb > 1024 * 512) {
            romMb = 1024 * 1024;
        } else if (1024 * 2048 >= romMb && romMb > 1024 * 1024) {
            romMb = 1024 * 2048;
        }

        return romMb;
    }

    public static String getAndroidId() {
        if (androidId != null) {
            return androidId;
        }
        // Read once and cached; a null result is not cached, so the lookup repeats until it yields
        // a value.
        androidId = Settings.System.getString(AppManager.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * Result callbacks are posted to the UI thread, except when DeviceID.getOAID itself throws:
     * the catch below then calls onOAIDGetError directly on the caller's thread.
     */
    public static void getOAID(final IOAIDGetter iOAID) {
        try {
            DeviceID.getOAID(AppManager.getInstance().getContext(), new IGetter() {
                @Override
                public void onOAIDGetComplete(final String oaid) {
                    // On devices isHonor matches, an empty or sentinel OAID is not passed on; the
                    // second client is tried instead.
                    if (isHonor() && (TextUtils.isEmpty(oaid) || OAID_ERROR.equals(oaid))) {
                        getHonorOaId(iOAID);
                    } else {
                        ThreadPoolUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iOAID.onOAIDGetComplete(oaid);
                            }
                        });
                    }
                }

                @Override
                public void onOAIDGetError(final Exception error) {
                    // On those devices a library error also falls through to the second client,
                    // which may still report success.
                    if (isHonor()) {
                        getHonorOaId(iOAID);
                    } else {
                        ThreadPoolUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iOAID.onOAIDGetError(error);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            iOAID.onOAIDGetError(e);
        }
    }

    /**
     * Runs the advertising-id lookup on a pool thread and posts every outcome back to the UI
     * thread. When the info is null or limited, it reports OAID_ERROR through onOAIDGetComplete,
     * not through onOAIDGetError; only a thrown exception reaches the error callback.
     */
    private static void getHonorOaId(final IOAIDGetter iOAID) {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("getHonorOaId start");
                    final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(AppManager.getInstance().getContext());
                    if (info == null || info.isLimit) {
                        Log.d("getHonorOaId:" + OAID_ERROR);
                        ThreadPoolUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iOAID.onOAIDGetComplete(OAID_ERROR);
                            }
                        });
                    } else {
                        final String oaId = info.id;
                        Log.d("getHonorOaId:" + oaId);
                        ThreadPoolUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iOAID.onOAIDGetComplete(oaId);
                            }
                        });
                    }

                } catch (final Exception e) {
                    Log.e("getHonorOaId:" + e.getMessage());
                    ThreadPoolUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iOAID.onOAIDGetError(e);
                        }
                    });
                }
            }
        });

    }

    /**
     * Free space on the data partition in MB, rounded to the nearest MB instead of truncated. For
     * example, 3,670,016 bytes is 3.5 MB and gives 4. Not cached, so each call reflects the
     * current free space.
     */
    public static long getAvailableRomSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        // Both operands are long here, so the product cannot overflow int on large partitions.
        long availableRom = statFs.getAvailableBlocks() * blockSize;
        return Math.round(availableRom / (double) (UNIT * UNIT));
    }

    /**
     * Free RAM in MB, truncated. After the first nonzero reading it is cached, so later calls
     * return that first snapshot, not the current free memory.
     */
    public static long getAvailableRamSize() {
        if (availableRamSize != 0) {
            return availableRamSize;
        }
        ActivityManager mActivityManager = (ActivityManager)
                AppManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(outInfo);
        availableRamSize = outInfo.availMem / (UNIT * UNIT);
        return availableRamSize;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    /**
     * Caches Build.BRAND; a null brand returns "" without caching, so the check repeats.
     */
    public static String getBrand() {
        if (brand != null) {
            return brand;
        }
        brand = Build.BRAND;
        if (brand == null) {
            return "";
        }
        return brand;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    /**
     * Order of preference: an id already saved under "CLIENTID"; then an MD5 of the stored OAID if
     * checkValidity accepts it; then an MD5 of the Android ID joined with the package name; and
     * finally getUd. The result is saved, so later calls skip the derivation even if the sources
     * change.
     */
    public static String getClientId() {
        String clientId = SharedPreferencesHelper.getString("CLIENTID");
        // Calling isEmpty here requires SharedPreferencesHelper.getString to return a non-null
        // value for a missing key.
        if (!clientId.isEmpty()) {
            return clientId;
        }
        String oaid = SharedPreferencesHelper.getString("android_oaid");
        if (checkValidity(oaid)) {
            clientId = MD5Util.md5(oaid);
        } else {
            String androidId = getAndroidId();
            if (androidId == null || androidId.isEmpty()) {
                clientId = getUd();
            } else {
                clientId = MD5Util.md5(androidId + PackageInfo.getApkPackageName());
            }
        }
        SharedPreferencesHelper.save("CLIENTID", clientId);
        return clientId;
    }

    /**
     * Accepts a non-empty id unless it consists only of '0' characters once the dashes are
     * removed; the code builds a zero string of the same length and compares it.
     */
    private static boolean checkValidity(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return false;
        }
        oaid = oaid.replace("-", "");
        StringBuilder sb = new StringBuilder(oaid.length());
        for (int i = 0; i < oaid.length(); i++) {
            sb.append("0");
        }
        String zeroStr = sb.toString();
        return !oaid.equals(zeroStr);
    }

    /**
     * Joins several build fields with TimeUtil.unixTime(), so the string differs between calls
     * made at different times. Build.BOARD appears twice in the concatenation.
     */
    public static String getCommonDeviceInfo() {
        // Build.MANUFACTURER
        return Build.MANUFACTURER
                // Build.BOARD
                + Build.BOARD
                // Build.MODEL
                + Build.MODEL
                // Build.DEVICE
                + Build.DEVICE
                // Build.PRODUCT
                + Build.PRODUCT
                + Build.BOARD
                + TimeUtil.unixTime();
    }

    /**
     * 获取CPU型号
     *
     * @return CPU型号
     */
    public static String getCpuModel() {
        // Scans /proc/cpuinfo for the first line containing "Hardware" and keeps the text after
        // its first colon, untrimmed. For example, "Hardware : X" gives " X". A missing line or a
        // read error caches "".
        if (cpu != null) {
            return cpu;
        }
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text;
            while ((text = br.readLine()) != null) {
                if (text.contains("Hardware")) {
                    String[] array = text.split(":");
                    cpu = array[1];
                    break;
                }
            }
            if (cpu == null) {
                cpu = "";
            }
            br.close();
        } catch (IOException ex) {
            cpu = "";
            Log.e(ex.toString());
        }
        return cpu;
    }

    public static String getDefaultBrowser() {
        if (defaultBrowser != null) {
            return defaultBrowser;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse("http://");
        intent.setDataAndType(uri, null);

        // Takes the label of the first activity that resolves a plain http VIEW intent; an empty
        // list or a failed label lookup caches "".
        List<ResolveInfo> resolveInfoList = AppManager.getInstance().getContext().getPackageManager().queryIntentActivities(intent, 32);
        if (!resolveInfoList.isEmpty()) {
            try {
                PackageManager pm = AppManager.getInstance().getContext().getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(resolveInfoList.get(0).activityInfo.packageName, PackageManager.GET_META_DATA);
                defaultBrowser = pm.getApplicationLabel(ai).toString();
                return defaultBrowser;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        defaultBrowser = "";
        return defaultBrowser;
    }

    /**
     * 默认输入法
     *
     * @return 默认输入法名称
     */
    public static String getDefaultInputMethod() {
        // 查询默认输入法
        if (defaultInputMethod != null) {
            return defaultInputMethod;
        }
        // Set before the lookup, so any failure below leaves "" cached and the setting is not read
        // again.
        defaultInputMethod = "";
        String currentInputMethod = Settings.Secure.getString(AppManager.getInstance().getContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (TextUtils.isEmpty(currentInputMethod)) {
            return defaultInputMethod;
        }
        // The setting holds a "package/class" component name; only the package part is needed to
        // look up the app label.
        String[] methodInfo = currentInputMethod.split("/");
        String packageName = methodInfo[0];
        try {
            PackageManager pm = AppManager.getInstance().getContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            defaultInputMethod = pm.getApplicationLabel(ai).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultInputMethod;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    /**
     * Builds the payload from the getters, so calling it fills most of the lazy caches. Several
     * keys always carry fixed values: empty strings, a zero BSSID and "os" as "1".
     */
    public static JsonObject getDeviceInfo() {
        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("op", getNetworkOperatorName());
        deviceInfo.addProperty("jbk", isDeviceRooted() ? 1 : 0);
        deviceInfo.addProperty("clientid", getClientId());
        deviceInfo.addProperty("udid", getUd());
        deviceInfo.addProperty("did", "");
        // Trims the short zone name, e.g. "GMT+08:00" becomes "+08"; an offset with minutes, such
        // as "GMT+05:30", keeps them as "+05:30".
        deviceInfo.addProperty("tz", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT).replace("GMT", "").replace(":00", ""));
        deviceInfo.addProperty("lang", getLocalLanguage());
        deviceInfo.addProperty("width", getTrueScreenWidth());
        deviceInfo.addProperty("height", getTrueScreenHeight());
        deviceInfo.addProperty("mac", "");
        // 2 表示 wifi，1 表示移动网络，0 表示其他
        if (getNetType() == 1) {
            deviceInfo.addProperty("net", 2);
        } else if (getNetType() == 2 || getNetType() == 3 || getNetType() == 4) {
            deviceInfo.addProperty("net", 1);
        } else {
            deviceInfo.addProperty("net", 0);
        }
        deviceInfo.addProperty("devicename", getDeviceName());
        deviceInfo.addProperty("os", "1");
        deviceInfo.addProperty("systemversion", Build.VERSION.RELEASE);
        deviceInfo.addProperty("apil", Build.VERSION.SDK_INT);
        deviceInfo.addProperty("idfa", "");
        deviceInfo.addProperty("idfv", "");
        deviceInfo.addProperty("idfd", "");
        deviceInfo.addProperty("androidid", getAndroidId());
        // Reads the OAID from preferences rather than calling getOAID, so this stays empty until
        // something stores a value under "android_oaid".
        deviceInfo.addProperty("oaid", SharedPreferencesHelper.getString("android_oaid"));
        deviceInfo.addProperty("imei", getIMEI());
        deviceInfo.addProperty("ip", "");
        deviceInfo.addProperty("wn", "");
        deviceInfo.addProperty("bssid", "00:00:00:00:00:00");
        deviceInfo.addProperty("brand", Build.BRAND);
        deviceInfo.addProperty("factory", Build.MANUFACTURER);
        deviceInfo.addProperty("ua", getUserAgent());
        deviceInfo.addProperty("emulator", checkIsEmulator());
        deviceInfo.addProperty("cpu_model", getCpuModel());
        deviceInfo.addProperty("cpu_amount", Runtime.getRuntime().availableProcessors());
        deviceInfo.addProperty("rom_size", getRomSize());
        deviceInfo.addProperty("ram_size", getRamSize());
        return deviceInfo;
    }

    /**
     * If the model already starts with the manufacturer string, only the model is used, to avoid
     * repeating it. For example, manufacturer "abc" and model "X1" give "Abc X1", while model "abc
     * X1" gives "Abc X1".
     */
    public static String getDeviceName() {
        if (deviceName != null) {
            return deviceName;
        }
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        // startsWith is case-sensitive, so "ABC X1" with manufacturer "abc" would still get the
        // prefix added.
        if (model.startsWith(manufacturer)) {
            deviceName = capitalize(model);
        } else {
            deviceName = capitalize(manufacturer) + " " + model;
        }
        return deviceName;
    }

    public static String getDisplay() {
        return Build.DISPLAY;
    }

    public static String getFinger() {
        return Build.FINGERPRINT;
    }

    /**
     * Returns the telephony device id only below Android P and only when READ_PHONE_STATE is
     * granted; otherwise it returns "" without caching, so a later grant takes effect.
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(AppManager.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (imei == null) {
                TelephonyManager tm = (TelephonyManager) AppManager.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            }
            return imei;
        }
        return "";
    }

    /**
     * Mobile takes priority: if it is connected, the first non-loopback IPv4 interface address is
     * used; otherwise the Wi-Fi address is used. If neither is connected, ip stays null, so null
     * is returned and the next call tries again.
     */
    public static String getIp() {
        if (ip != null) {
            return ip;
        }
        ConnectivityManager cm = (ConnectivityManager) AppManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            ip = "";
            return ip;
        }
        NetworkInfo mobileNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mobileNetInfo != null && mobileNetInfo.isConnected()) {
            ip = getLocalIpAddress();
        } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
            WifiManager wm = (WifiManager) AppManager.getInstance().
                    getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null) {
                ip = "";
                return ip;
            }
            // WifiManager gives the address as an int in low-byte-first order, which intToIp turns
            // into dotted form.
            ip = intToIp(wm.getConnectionInfo().getIpAddress());
        }
        return ip;
    }

    /**
     * Codes: 0 for none or unknown, 1 for Wi-Fi, 2 for the older mobile subtypes listed, 3 for the
     * middle group, 4 for LTE or any unlisted subtype. The first result is cached, so later
     * changes in connectivity are not seen.
     */
    public static int getNetType() {
        if (netType != null) {
            return netType;
        }
        ConnectivityManager cm = (ConnectivityManager) AppManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            netType = 0;
            return netType;
        }
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            netType = 0;
            return netType;
        }
        int networkType = activeNetworkInfo.getType();
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
            int subType = activeNetworkInfo.getSubtype();
            TelephonyManager tm = (TelephonyManager) AppManager.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                netType = 0;
                return netType;
            }
            // LTE counts as 4 only when not roaming; roaming LTE matches none of the later lists
            // and still lands in the final else, which is also 4.
            if (subType == TelephonyManager.NETWORK_TYPE_LTE && !tm.isNetworkRoaming()) {
                netType = 4;
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                    || subType == TelephonyManager.NETWORK_TYPE_HSPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || subType == TelephonyManager.NETWORK_TYPE_EHRPD
                    || (subType == TelephonyManager.NETWORK_TYPE_HSPAP && !tm.isNetworkRoaming())) {
                netType = 3;
            } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE
                    || subType == TelephonyManager.NETWORK_TYPE_CDMA
                    || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                    || (subType == TelephonyManager.NETWORK_TYPE_IDEN && !tm.isNetworkRoaming())) {
                netType = 2;
            } else {
                netType = 4;
            }
        } else {
            netType = 0;
        }
        return netType;
    }

    /**
     * Maps the SIM operator code (MCC+MNC) to a fixed operator-name string; unknown codes, a
     * missing service or a null code leave "" cached.
     */
    public static String getNetworkOperatorName() {
        if (opeType != null) {
            return opeType;
        }
        opeType = "";
        TelephonyManager tm = (TelephonyManager) AppManager.getInstance().getContext().
            getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return opeType;
        }
        String iNumeric = tm.getSimOperator();
        if (iNumeric != null) {
            switch (iNumeric) {
                case "46000":
                case "46002":
                case "46007":
                case "46008":
                case "45412":
                    opeType = "中国移动";
                    break;
                case "46001":
                case "46006":
                case "46009":
                    opeType = "中国联通";
                    break;
                case "46003":
                case "46005":
                case "46011":
                case "45502":
                case "45507":
                    opeType = "中国电信";
                    break;
                default:
                    break;
            }
        }
        return opeType;
    }

    /**
     * Total RAM in MB, rounded up to a marketing tier from 2 GB to 128 GB. For example, 5,800 MB
     * falls in (4096, 6144] and becomes 6144. The tier is cached; values above 131,072 MB stay as
     * measured.
     */
    public static long getRamSize() {
        if (ramSize != 0) {
            return ramSize;
        }
        ActivityManager activityManager = (ActivityManager)
                AppManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        ramSize = (memoryInfo.totalMem / 1024) / 1024;
        if (1024 * 2 >= ramSize && ramSize > 0) {
            ramSize = 1024 * 2;
        } else if (1024 * 4 >= ramSize && ramSize > 1024 * 2) {
            ramSize = 1024 * 4;
        } else if (1024 * 6 >= ramSize && ramSize > 1024 * 4) {
            ramSize = 1024 * 6;
        } else if (1024 * 8 >= ramSize && ramSize > 1024 * 6) {
            ramSize = 1024 * 8;
        } else if (1024 * 16 >= ramSize && ramSize > 1024 * 8) {
            ramSize = 1024 * 16;
        } else if (1024 * 32 >= ramSize && ramSize > 1024 * 16) {
            ramSize = 1024 * 32;
        } else if (1024 * 64 >= ramSize && ramSize > 1024 * 32) {
            ramSize = 1024 * 64;
        } else if (1024 * 128 >= ramSize && ramSize > 1024 * 64) {
            ramSize = 1024 * 128;
        }
        return ramSize;
    }

    /**
     * Usable display height from getSize, returned as a string; "" when there is no window
     * service. Compare getTrueScreenHeight, which returns the full physical size.
     */
    public static String getScreenHeight() {
        WindowManager wm = (WindowManager) AppManager.getInstance().
                getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            return String.valueOf(point.y);
        }
        return "";
    }

    public static String getScreenWidth() {
        WindowManager wm = (WindowManager) AppManager.getInstance().
                getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            return String.valueOf(point.x);
        }
        return "";
    }

    public static String getSystemVersion() {
        if (systemVersion != null) {
            return systemVersion;
        }
        systemVersion = Build.VERSION.RELEASE;
        return systemVersion;
    }

    /**
     * On API 23 and above it reads the physical height of the current display mode; earlier
     * versions use getRealSize, which includes the system bars.
     */
    public static int getTrueScreenHeight() {
        WindowManager wm = (WindowManager) AppManager.getInstance().
                getContext().getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return wm.getDefaultDisplay().getMode().getPhysicalHeight();
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    /**
     * Same approach as getTrueScreenHeight, for width.
     */
    public static int getTrueScreenWidth() {
        WindowManager wm = (WindowManager) AppManager.getInstance().
                getContext().getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return wm.getDefaultDisplay().getMode().getPhysicalWidth();
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    @SuppressLint("HardwareIds")
    public static String getUd() {
        if (ud != null) {
            return ud;
        }
        // A result of 0 is PackageManager.PERMISSION_GRANTED; with the permission granted the id
        // comes from external storage, otherwise from internal storage.
        boolean isExternalStorageRead = AppManager.getInstance().getContext().getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", AppManager.getInstance().getContext().getPackageName()) == 0;
        if (isExternalStorageRead) {
            ud = UDIDUtil.getExternalStorageUd();
        } else {
            ud = UDIDUtil.getInternalStorageUd();
        }
        return ud;
    }

    public static String getUserAgent() {
        if (!userAgent.isEmpty()) {
            return userAgent;
        }
        // This local shadows the cache field; the field is written through DeviceInfo.userAgent
        // below. If getDefaultUserAgent throws, "" is stored and the lookup is retried on the next
        // call.
        String userAgent = "";
        try {
            userAgent = WebSettings.getDefaultUserAgent(AppManager.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DeviceInfo.userAgent = userAgent;
        return userAgent;
    }

    private static String intToIp(int i) {
        StringBuilder sbIp = new StringBuilder();
        sbIp.append(i & 0xFF).append(".");
        sbIp.append(i >> 8 & 0xFF).append(".");
        sbIp.append(i >> 16 & 0xFF).append(".");
        sbIp.append(i >> 24 & 0xFF);
        return sbIp.toString();
    }

    /**
     * Reports true as soon as a file named "su" exists in any listed directory.
     */
    private static boolean isDeviceRooted() {
        String[] paths = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/xbin/",
                "/data/local/bin/", "/data/local/", "/system/sbin/", "/usr/bin/", "/vendor/bin/"};
        for (String path : paths) {
            File f = new File(path + "su");
            if (f.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否荣耀
     *
     * @return true or false
     */
    public static boolean isHonor() {
        return Build.MANUFACTURER.equalsIgnoreCase("HONOR");
    }

    /**
     * 是否支持陀螺仪
     */
    public static boolean isSupportGyroscope() {
        // Counts the device as having a gyroscope only when an uncalibrated gyroscope sensor is
        // listed; the answer is cached.
        if (supportGyroscope != null) {
            return supportGyroscope;
        }
        SensorManager sensorManager = (SensorManager) AppManager.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE_UNCALIBRATED);
        supportGyroscope = sensorList != null && !sensorList.isEmpty();
        return supportGyroscope;
    }

    /**
     * 是否支持麦克风
     */
    public static boolean isSupportMicrophone() {
        if (supportMicrophone != null) {
            return supportMicrophone;
        }
        // Relies on the package manager's feature flag, not on a sensor or audio probe.
        supportMicrophone = AppManager.getInstance().getContext().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
        return supportMicrophone;
    }

    /**
     * 是否支持指南针（电子）
     */
    public static boolean isSupportMagnetic() {
        if (supportMagnetic != null) {
            return supportMagnetic;
        }
        SensorManager sensorManager = (SensorManager) AppManager.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
        supportMagnetic = sensorList != null && !sensorList.isEmpty();
        return supportMagnetic;
    }

    public static String getRadio() {
        return Build.getRadioVersion();
    }

    /**
     * 获取本地语言
     *
     * @return 本地语言
     */
    private static String getLocalLanguage() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        if (locale == null) {
            return "en-us";
        }
        return locale.getLanguage().toLowerCase() + "-" + locale.getCountry().toLowerCase();
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order and caches it.
     * IPv6 addresses are skipped; no match, or an exception, caches "".
     */
    private static String getLocalIpAddress() {
        try {
            if (localIpAddress != null) {
                return localIpAddress;
            }
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        if (addr instanceof Inet4Address) {
                            localIpAddress = addr.getHostAddress();
                            return localIpAddress;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("localip", ex.toString());
        }
        localIpAddress = "";
        return localIpAddress;
    }

    /**
     * Returns null if the coarse location permission is missing, the service is absent or no
     * network-provider fix is stored. Otherwise it returns the last known fix, not a fresh one.
     */
    public static JSONObject getLocation() {
        Context context = AppManager.getInstance().getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            double lng = location.getLongitude();
            // Rounds to two decimals by formatting with Locale.US, so the decimal separator is
            // always "." for parseDouble, e.g. 116.40739 becomes 116.41.
            lng = Double.parseDouble(String.format(Locale.US, "%.2f", lng));

            double lat = location.getLatitude();
            lat = Double.parseDouble(String.format(Locale.US, "%.2f", lat));

            json.put("lng", lng);
            json.put("lat", lat);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only if JSONObject.put throws, so callers must handle null on this path as well.
        return null;
    }
}
