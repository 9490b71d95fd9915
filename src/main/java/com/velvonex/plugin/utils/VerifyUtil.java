package com.velvonex.plugin.utils;

import android.text.TextUtils;

/**
 * 输入校验
 */
public class VerifyUtil {

    private VerifyUtil() {
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isPhoneNumberLegal(String phoneNumber) {
        return !TextUtils.isEmpty(phoneNumber) && phoneNumber.matches("1[3-9]\\d{9}");
    }

    /**
     * 账号：6-20 位英文加数字，至少含一个字母
     */
    public static boolean isAccountLegal(String account) {
        return !TextUtils.isEmpty(account) && account.matches("[A-Za-z0-9]{6,20}") && account.matches(".*[A-Za-z].*");
    }

    /**
     * 密码：6-20 位，不含空白和中文
     */
    public static boolean isPasswordLegal(String password) {
        return !TextUtils.isEmpty(password) && password.matches("[\\x21-\\x7e]{6,20}");
    }
}
