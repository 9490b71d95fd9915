package com.velvonex.base.utils;

import android.text.TextUtils;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL 参数拼接工具类
 */
public class UrlUtil {

    private UrlUtil() {
    }

    /**
     * 为追加参数做准备：无参数时补 "?"，已有参数时补 "&amp;"，已以 "?"/"&amp;" 结尾时不变
     */
    public static String stitchingUrl(String url) {
        if (url == null) {
            url = "";
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?");
    }

    /**
     * 给 H5 链接拼上应用与当前登录用户信息：app_id、channel_id、package_id、token
     */
    public static String splitInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        User user = UserDao.getInstance().getLatestLoginUser(0);
        String token = user != null && user.getAccessToken() != null ? user.getAccessToken() : "";
        return stitchingUrl(url)
                + "app_id=" + encode(MetaInfo.getAppId())
                + "&channel_id=" + encode(MetaInfo.getChannelId())
                + "&package_id=" + encode(MetaInfo.getPackageId())
                + "&token=" + encode(token);
    }

    /**
     * 在链接参数 key 所带的内层链接上追加参数 extra，例如
     * spliceUrlInUrl("app://open?url=https%3A%2F%2Fa.com%2Fgift", "url", "gift_id=1")
     * 得到 "app://open?url=https%3A%2F%2Fa.com%2Fgift%3Fgift_id%3D1"。
     * 链接中没有该参数时原样返回。
     */
    public static String spliceUrlInUrl(String url, String key, String extra) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || TextUtils.isEmpty(extra)) {
            return url;
        }
        int queryStart = url.indexOf('?');
        if (queryStart < 0) {
            return url;
        }
        int fragmentStart = url.indexOf('#', queryStart);
        String query = fragmentStart < 0 ? url.substring(queryStart + 1) : url.substring(queryStart + 1, fragmentStart);
        String fragment = fragmentStart < 0 ? "" : url.substring(fragmentStart);
        String[] params = query.split("&", -1);
        boolean found = false;
        for (int i = 0; i < params.length; i++) {
            if (params[i].startsWith(key + "=")) {
                String inner = decode(params[i].substring(key.length() + 1));
                params[i] = key + "=" + encode(stitchingUrl(inner) + extra);
                found = true;
                break;
            }
        }
        if (!found) {
            return url;
        }
        return url.substring(0, queryStart + 1) + TextUtils.join("&", params) + fragment;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
