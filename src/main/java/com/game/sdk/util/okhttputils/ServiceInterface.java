package com.game.sdk.util.okhttputils;

/**
 * 接口路径（拼在 Constants.BASE_URL 或切换后的 host 之后）
 */
public class ServiceInterface {
    /*初始化*/
    public static String getGameKefu = "index/config";
    public static String getPayConfig = "pay/config";
    public static String getIndexCal = "index/cal";
    public static String postGameHws = "index/hws";
    public static String getMessageGcc = "message/gcc";

    /*登录注册*/
    public static String postGameUserLogin = "user/login";
    public static String getGameUserLogout = "user/logout";
    public static String getGameUserName = "user/name";
    public static String postGameUserRegister = "user/register";
    public static String getGameVerificationCode = "user/code";
    public static String isGameBangdingPhone = "user/bindPhone";
    public static String postMemberA = "member/a";
    public static String postMemberAl = "member/al";
    public static String postMemberFp = "member/fp";
    public static String postMemberOp = "member/op";
    public static String getMemberV = "member/v";

    /*实名与防沉迷*/
    public static String isGameRealName = "user/gameRealName";
    public static String isUserRealName = "user/realName";
    public static String postUserScreenTime = "user/screenTime";

    /*小号*/
    public static String getTrumpetTl = "trumpet/tl";
    public static String postTrumpetTct = "trumpet/tct";
    public static String postTrumpetAt = "trumpet/at";
    public static String postTrumpetUn = "trumpet/un";
    public static String getTrumpetGti = "trumpet/gti";

    /*支付*/
    public static String getGameTTBText = "pay/ttbText";
    public static String getGameTTB = "pay/ttb";
    public static String getPayGd = "pay/gd";
    public static String postQibiPsd = "pay/qibiPsd";
    public static String getGamePayOrder = "pay/order";
    public static String getGameVoucher = "voucher/list";
}
