package com.velvonex.base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

/**
 * 共用 Gson：解析到 Object/Map 时整数保持为 Long（不转成 Double）
 */
public class GsonUtil {

    private static Gson mGson;

    private GsonUtil() {
    }

    public static synchronized Gson gsonBuilder() {
        if (mGson == null) {
            mGson = new GsonBuilder()
                    .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                    .disableHtmlEscaping()
                    .create();
        }
        return mGson;
    }
}
