package com.velvonex.base.utils;

import android.text.TextUtils;

import com.velvonex.base.channel.ChannelConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 渠道配置读取：assets/xc_jh_sdk/channel_config.json
 * <pre>
 * {
 *   "class_name": "渠道实现类",
 *   "version": "渠道SDK版本号",
 *   "middleware_version": "中间件SDK版本号",
 *   "params": { "product_code": "", "product_key": "", "ad_video_pos_id": "" }
 * }
 * </pre>
 */
public class ChannelConfigUtil {

    private static final String CONFIG_FILE = "xc_jh_sdk" + File.separator + "channel_config.json";

    private static JSONObject mChannelConfig;

    private ChannelConfigUtil() {
    }

    private static synchronized JSONObject getChannelConfig() {
        if (mChannelConfig != null) {
            return mChannelConfig;
        }
        String json = FileUtils.readAssetsFile(CONFIG_FILE).toString();
        if (TextUtils.isEmpty(json)) {
            Log.e(CONFIG_FILE + " is blank.");
            return new JSONObject();
        }
        try {
            mChannelConfig = new JSONObject(json);
        } catch (JSONException e) {
            Log.e(CONFIG_FILE + " parse exception.");
            return new JSONObject();
        }
        return mChannelConfig;
    }

    /**
     * 渠道参数，没有时返回空对象
     */
    public static JSONObject getParamsConfig() {
        JSONObject params = getChannelConfig().optJSONObject("params");
        return params != null ? params : new JSONObject();
    }

    /**
     * 渠道SDK版本号
     */
    public static String getChannelVersion() {
        return getChannelConfig().optString("version");
    }

    /**
     * 中间件SDK版本号
     */
    public static String getMiddlewareVersion() {
        return getChannelConfig().optString("middleware_version");
    }

    /**
     * 是否星辰渠道（渠道ID为 {@link ChannelConfig#XC_CHANNEL_ID}）
     */
    public static boolean isXingchenChannel() {
        return ChannelConfig.XC_CHANNEL_ID.equals(MetaInfo.getChannelId());
    }
}
