/*
 * Holds the SDK's endpoint addresses, web page paths and storage key names. isTest, taken from
 * BuildConfig, picks between dev and production hosts for most entries, so a build flag switches
 * servers without code edits.
 */
package com.game.sdk.util;

import com.game.sdk.BuildConfig;

public class Constants {
    /**
     * Read once at class load; the host choices below and every DevLog method depend on it.
     */
    public static final boolean isTest = BuildConfig.IS_TEST;

    /*域名*/
    public static String HOSTHTTPS = "https://";
    public static String HOSTHTTP = "http://";
    /**
     * Ends in "/v4/" so API paths can be appended; the BACKUP_URL entries below carry no scheme,
     * so one of the HOST prefixes has to be added before use.
     */
    public static String BASE_URL = isTest ? HOSTHTTP + "sdk.dev.portal-one.example/v4/" : HOSTHTTP + "m.sdk.portal-one.example/v4/";

    /**
     * 备用域名
     */
    public static String[] BACKUP_URL = {
            isTest ? "sdk.dev.portal-one.example/v4/" : "m.sdk.portal-one.example/v4/",
            isTest ? "sdk.dev.portal-two.example/v4/" : "m.sdk.portal-two.example/v4/",
            isTest ? "sdk.dev.portal-three.example/v4/" : "m.sdk.portal-three.example/v4/",
            isTest ? "sdk.dev.portal-four.example/v4/" : "m.sdk.portal-four.example/v4/",
    };

    /**
     * H5_DOMAIN ends in "/" and the relative page paths below have no leading slash, so protocol,
     * domain and path concatenate into one URL.
     */
    public static String H5_PROTOCOL = "http://";
    public static String H5_DOMAIN = isTest ? "wap.sdk.dev.portal-one.example/" : "h5sdk.wap.portal-one.example/";
    public static String SW_URL_USER_CENTER = isTest ? "http://wap.sdk.dev.partner-one.example" : "http://wap.sdk.partner-one.example";
    /**
     * Test builds use plain http on a dev host, while production uses https.
     */
    public static String SW_URL_USER_AGREMENT = isTest ? "http://www.dev.partner-two.example/static/p?type=user_protocol" : "https://www.partner-one.example/static/p?type=user_protocol";
    public static String SW_URL_PRIVACY_AGREMENT =  isTest ? "http://www.dev.partner-two.example/static/p?type=user_privacy" : "https://www.partner-one.example/static/p?type=user_privacy";

    /**
     * Not switched by isTest: both builds point at the production host.
     */
    public static String SW_URL_GAME_VOUCHER =  "http://wap.sdk.partner-one.example/pages/voucher/list?hide=2";
    //用户协议/隐私确认页
    public static String JIWAN_URL_USER_AGREMENT =  "pages/safe/dianjiwan/user?hide=2";
    public static String JIWAN_URL_PRIVACY_AGREMENT =  "pages/safe/dianjiwan/privacy?hide=2";


    public static String URL_GAME_VOUCHER =  "pages/voucher/list?hide=2";
    public static String URL_USER_AGREMENT = "pages/safe/user?hide=2";
    public static String URL_PRIVACY_AGREMENT = "pages/safe/privacy?hide=2";
    public static String URL_Float_Kefu = "pages/kefu/index?hide=2";
    public static String URL_Chong_Zhi = "pages/ttb/pay?hide=2";
    /**
     * SP常量
     */
    public static String PAY_MODEL = "pay_model";
    public static String SYSTEM_IP = "system_ip";
    public static String IP_ENC_SECRET = "mysystemip";
    public static String PAY_POSITION = "pay_position";
    public static String CONFIG = "config";
    public static String LOGIN_USER_USERNAME = "login_user_username";
    public static String DEVICE_ID = "device_id";
    public static String LOGIN_USER_PWD = "login_user_pwd";
    public static String AUTO_LOGIN_INFO = "auto_login_info";
    /**
     * UserManager uses this as the name of the SharedPreferences file that holds the whole saved
     * login, not only real-name data.
     */
    public static String REAL_NAME_INFO = "real_name_info";
    public static String NEWVERSION_ISFIRST_INSTALL = "new_version_isfirst_install_config";

    /*优惠卷相关*/
    public static String IS_OPEN_DISCOUNT = "is_open_discount";
    public static String IS_OPEN_BEANS = "is_open_beans";
    public static String DISCOUNT_ID = "discount_id";
    public static String DISCOUNT_AMOUT = "discount_amout";
    public static String DISCOUNT_AMOUT_FEN = "discount_amout_fen";
    public static String DISCOUNT_AMOUT_TTB = "discount_amout_ttb";
    public static String DISCOUNT_AMOUT_QIDOU = "discount_amout_qidou";

    public class Resouce {
        public static final String LAYOUT = "layout";
        public static final String ID = "id";
    }

}
