/*
 * Lists the ad backends JhAdManager can load. Each constant pairs a short name used in logs with
 * the fully qualified class to load by reflection. Declaration order is the probe order, so an
 * earlier constant wins when several classes are on the classpath.
 */
package com.velvonex.core.ad;

public enum ThirdAdType {

    HUAWEIAD("huaweiAd", "com.velvonex.huawei.HuaWeiAd"),
    OPPOAD("oppoAd", "com.velvonex.oppo.OppoAd"),
    XIAOMIAD("xiaomi", "com.velvonex.xiaomi.XiaomiAd"),
    JIUYOUAD("jiuyouAd", "com.velvonex.jiuyou.JiuyouAd"),
    VIVOAD("vivoAd", "com.velvonex.vivo.VivoAd"),
    YSDKAD("ysdkAd", "com.velvonex.ysdk.YsdkAd"),
    TOPONAD("toponAd", "com.velvonex.topon.ToponAd"),
    BYTEDANCEAD("bytedancead", "com.velvonex.bytedance.BytedanceAd"),
    HONORAD("honorAd", "com.velvonex.honor.HonorAd"),
    CSJAD("csjAd", "com.velvonex.csj.CsjAd"),
    TOBIDAD("tobidAd", "com.velvonex.tobid.TobidAd"),
    ;


    private String name;
    private String className;

    ThirdAdType(String type, String thirdType) {
        name = type;
        className = thirdType;
    }

    public String getClassName() {
        return className;
    }

    public String getName() {
        return name;
    }
}
