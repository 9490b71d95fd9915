package com.pelvero.utils;

import android.content.Context;

/**
 * 多语言字符串读取
 */
public class LanguageHelper {
    private static Context mContext;

    public static void initFromJava(Context context) {
        mContext = context;
    }

    public static String getString(int resId) {
        return mContext.getString(resId);
    }
}
