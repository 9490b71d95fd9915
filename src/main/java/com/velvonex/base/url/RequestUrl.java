package com.velvonex.base.url;

import android.content.Context;

import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 服务端地址。取值顺序：JVM 系统属性（velvonex.base_url / velvonex.spare_url / velvonex.event_track_url，
 * 供运行与测试指向本机的后端替身），否则读应用内置的 assets/xc_jh_sdk/request_url.json
 * （键 base_url / spare_url / event_track_url）。
 * 注意：Url 中的接口地址是 static final 拼接，类加载时只读取一次。
 */
public class RequestUrl {
    static final String CONFIG_ASSET = "xc_jh_sdk/request_url.json";

    public static String BASE_URL = read("velvonex.base_url", "base_url");
    public static String SPARE_URL = read("velvonex.spare_url", "spare_url");
    public static String EVENT_TRACK_URL = read("velvonex.event_track_url", "event_track_url");

    private static String read(String property, String key) {
        String value = System.getProperty(property);
        if (value != null && !value.isEmpty()) {
            return value;
        }
        try {
            Context context = AppManager.getInstance().getContext();
            try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new JSONObject(out.toString("UTF-8")).optString(key);
            }
        } catch (Exception e) {
            Log.e("RequestUrl read " + key + " error: " + e);
            return "";
        }
    }
}
