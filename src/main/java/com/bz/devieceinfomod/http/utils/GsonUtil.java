package com.bz.devieceinfomod.http.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Json 解析工具
 */
public class GsonUtil {

    /**
     * 取出 json 对象中指定 key 的值（对象与数组取其 json 文本）；不是 json 对象时返回空 map
     */
    public static Map<String, String> getJsonListFromKeys(String json, String[] keys) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (String key : keys) {
                if (object.has(key) && !object.isNull(key)) {
                    map.put(key, String.valueOf(object.get(key)));
                }
            }
        } catch (Exception e) {
            map.clear();
        }
        return map;
    }

    /**
     * 按类型解析对象或列表，失败返回 null
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObjectOrListFromGson(String json, Type type) {
        try {
            return (T) new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
