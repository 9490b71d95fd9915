package com.bz.devieceinfomod.http.utils;

import java.security.MessageDigest;

/**
 * 接口签名：md5(data + key)
 */
public class ParamUtil {
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    public static String getSign(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(((data == null ? "" : data) + SIGN_KEY).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
