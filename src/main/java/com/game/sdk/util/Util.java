package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.BuildConfig;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.ui.GetVoucherWebActivity;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * SDK 通用工具
 */
public class Util {

    /**
     * 渠道：sw 闪玩，common 集玩，其他为 7723（八掌）
     */
    public static String CHANNEL = BuildConfig.FLAVOR;

    /**
     * getString / putString 使用的 SP 文件（与 config 文件分开，两处的同名 key 类型不同）
     */
    private static final String SDK_SP = "bzsdk_info";

    public static boolean isSwChannel() {
        return "sw".equals(CHANNEL);
    }

    public static boolean isCommonChannel() {
        return "common".equals(CHANNEL);
    }

    public static void toastText(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        int layoutId = context.getResources().getIdentifier("toast_text_layout", "layout", context.getPackageName());
        if (layoutId != 0) {
            View view = View.inflate(context, layoutId, null);
            TextView tv = (TextView) view.findViewById(context.getResources().getIdentifier("tv_toast_text", "id", context.getPackageName()));
            if (tv != null) {
                tv.setText(text);
                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
        }
        toast.show();
    }

    /**
     * 设备标识：首次生成后保存
     */
    public static String getDeviceId(Context context) {
        String id = getString(context, Constants.DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                id = null;
            }
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            putString(context, Constants.DEVICE_ID, id);
        }
        return id;
    }

    public static String getUserUa(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            return System.getProperty("http.agent", "");
        }
    }

    /**
     * 从清单文件 meta-data 中获取 gameid、appid、agentid（没有配置时保持原值）
     */
    public static void getGameAndAppId(Context context) {
        if (context == null) {
            return;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = appInfo.metaData;
            if (meta == null) {
                return;
            }
            if (meta.get("TTW_GAMEID") != null) {
                TTWAppService.gameid = String.valueOf(meta.get("TTW_GAMEID"));
            }
            if (meta.get("TTW_APPID") != null) {
                TTWAppService.appid = String.valueOf(meta.get("TTW_APPID"));
            }
            if (meta.get("TTW_AGENTID") != null) {
                TTWAppService.agentid = String.valueOf(meta.get("TTW_AGENTID"));
            }
        } catch (Exception e) {
            DevLog.printStackTrace(e);
        }
    }

    /**
     * 读取本地保存的游戏信息（只补全为空的值）
     */
    public static void getLocalGameidInfo(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SDK_SP, Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(TTWAppService.gameid)) {
            TTWAppService.gameid = sp.getString("gameid", TTWAppService.gameid);
        }
        if (TextUtils.isEmpty(TTWAppService.appid)) {
            TTWAppService.appid = sp.getString("appid", TTWAppService.appid);
        }
        if (TextUtils.isEmpty(TTWAppService.agentid)) {
            TTWAppService.agentid = sp.getString("agentid", TTWAppService.agentid);
        }
    }

    public static void saveLocalGameidInfo(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SDK_SP, Context.MODE_PRIVATE).edit();
        if (!TextUtils.isEmpty(TTWAppService.gameid)) {
            editor.putString("gameid", TTWAppService.gameid);
        }
        if (!TextUtils.isEmpty(TTWAppService.appid)) {
            editor.putString("appid", TTWAppService.appid);
        }
        if (!TextUtils.isEmpty(TTWAppService.agentid)) {
            editor.putString("agentid", TTWAppService.agentid);
        }
        editor.apply();
    }

    public static String getCurrentApplicationName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean checkPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getAppVersion(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 当前应用签名的 MD5
     */
    public static String getAppSignMd5(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            return md5(signatures[0].toByteArray());
        } catch (Exception e) {
            return "";
        }
    }

    static String md5(byte[] bytes) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        return toHex(digest.digest(bytes));
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static boolean isChineseChar(String str) {
        return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    public static boolean isScreenPORTRAIT(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean hasNotchInScreen(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isNetWorkConneted(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 移动网络（4G）
     */
    public static boolean is4G(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 运行环境：2 表示运行在列表中的虚拟环境（如闪玩）里，1 表示普通环境
     */
    public static int checkOperatingEnvironment(Context context, List<String> packages) {
        String dataDir = context.getFilesDir().getAbsolutePath();
        for (String pkg : packages) {
            if (!pkg.equals(context.getPackageName()) && dataDir.contains(pkg)) {
                return 2;
            }
        }
        return 1;
    }

    /**
     * 读取应用私有目录下的文件（upsdk.db 为本地保存的账号列表）
     */
    public static String loadDataFromFile(Context context, String name) {
        File file = new File(context.getFilesDir().getAbsolutePath(), name);
        if (!file.isFile()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void saveDataToFile(Context context, String data, String name) {
        File file = new File(context.getFilesDir().getAbsolutePath(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes("UTF-8"));
        } catch (Exception e) {
            DevLog.printStackTrace(e);
        }
    }

    /**
     * 本地保存的登录账号（UserData 列表的 JSON）
     */
    public static String getLocalSqliteUser(Context context) {
        return loadDataFromFile(context, "upsdk.db");
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(SDK_SP, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(SDK_SP, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * IP 显示加密：与 Constants.IP_ENC_SECRET 异或后转 16 进制
     */
    public static String encryptText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return toHex(xor(text.getBytes()));
    }

    public static String decryptText(String text) {
        if (TextUtils.isEmpty(text) || text.length() % 2 != 0) {
            return "";
        }
        try {
            byte[] data = new byte[text.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
            }
            return new String(xor(data));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static byte[] xor(byte[] data) {
        byte[] key = Constants.IP_ENC_SECRET.getBytes();
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    /**
     * 解码服务器返回的滑块验证地址（Base64）
     */
    public static String decode(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        try {
            return new String(Base64.decode(code, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 乘法，保留两位小数
     */
    public static float getDiscountMoney(float money, float ratio) {
        return new BigDecimal(Float.toString(money)).multiply(new BigDecimal(Float.toString(ratio)))
                .setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 减法，保留两位小数
     */
    public static float getDiscountMoney_Subtract(float money, float discount) {
        return new BigDecimal(Float.toString(money)).subtract(new BigDecimal(Float.toString(discount)))
                .setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 登录后的公告（初始化时取得的 notice）
     */
    public static void getGameMsg(Activity activity) {
        if (activity != null && !TextUtils.isEmpty(TTWAppService.notice)) {
            toastText(activity, TTWAppService.notice);
        }
    }

    /**
     * 悬浮球点击上报
     */
    public static void postGameHws(Context context, int type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("sdk_uid", UserManager.getInstance(context).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(context).getUserInfo().loginToken);
        params.put("type", type);
        OkhttpRequestUtil.post(context, ServiceInterface.postGameHws, params, new TCallback<String>(context, String.class) {
            @Override
            public void onSuccess(String response, int id) {
            }

            @Override
            public void onFaild(int code, String errorMsg) {
            }
        });
    }

    public static void toFloatWebActivity(Context context, String title, String path) {
        toWebActivity(context, FloatWebActivity.class, title, path);
    }

    public static void toGetVoucherWebActivity(Context context, String title, String path) {
        toWebActivity(context, GetVoucherWebActivity.class, title, path);
    }

    /**
     * 打开 H5 域名下 path 的网页
     */
    private static void toWebActivity(Context context, Class<?> activity, String title, String path) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("url", Constants.H5_PROTOCOL + Constants.H5_DOMAIN + path);
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 存储权限
     */
    public static void checkPermission(Activity activity) {
        checkPermission(activity, null);
    }

    public static void checkPermission(Activity activity, PremissCallBack callBack) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean granted;
            try {
                granted = Environment.isExternalStorageManager();
            } catch (RuntimeException e) {
                // 没有可查询的外部存储
                if (callBack != null) {
                    callBack.cancle();
                }
                return;
            }
            if (granted) {
                if (callBack != null) {
                    callBack.sure();
                }
                return;
            }
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
                TTWSDKManager.isOpenPremissionSetting = true;
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.cancle();
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        } else if (callBack != null) {
            callBack.sure();
        }
    }

    public interface PremissCallBack {
        void sure();

        void cancle();
    }
}
