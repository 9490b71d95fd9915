package com.velvonex.base.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * H5 游戏资源本地缓存：assets/xc_jh_sdk/game_res/ 下的资源与清单 game_res.json
 * <pre>
 * { "base_cdn_url": "https://cdn.example/game/", "res": { "js/main.js": "版本号", ... } }
 * </pre>
 */
public class GameResourceUtil {

    private static final String RES_DIR = "xc_jh_sdk" + File.separator + "game_res";
    private static final String RES_CONFIG = RES_DIR + File.separator + "game_res.json";

    private GameResourceUtil() {
    }

    private static JSONObject readConfig() {
        String json = FileUtils.readAssetsFile(RES_CONFIG).toString();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            Log.e(RES_CONFIG + " parse exception.");
            return null;
        }
    }

    /**
     * 本地资源清单：资源路径 -> 版本号；没有本地资源时返回 null
     */
    public static Map<String, String> gameResObjectToHashMap() {
        JSONObject config = readConfig();
        JSONObject res = config == null ? null : config.optJSONObject("res");
        if (res == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = res.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, res.optString(key));
        }
        return map;
    }

    public static String getBaseCDNUrl() {
        JSONObject config = readConfig();
        return config == null ? "" : config.optString("base_cdn_url");
    }

    /**
     * 资源类型（扩展名，不含参数），如 js、png、html
     */
    public static String getResTypeWithURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase();
    }

    public static String getGameResVersion(Map<String, String> gameResMap, String resource) {
        if (gameResMap == null || resource == null) {
            return null;
        }
        return gameResMap.get(resource);
    }

    public static InputStream getLocalGameRes(String resource) {
        Context context = AppManager.getInstance().getContext();
        try {
            return context.getAssets().open(RES_DIR + File.separator + resource);
        } catch (Exception e) {
            Log.e("getLocalGameRes " + resource + " error: " + e.getMessage());
            return null;
        }
    }
}
