/*
 * Names of the keys used with SharedPreferencesHelper. Each constant's value is the literal key
 * stored on disk, so changing a value makes previously saved data unreachable. Keys are
 * case-sensitive, so readers and writers must use the same constant. They share the file with
 * object entries keyed by class name, so a key must not equal a stored class's name.
 */
package com.velvonex.base.utils;

/**
 * SharedPreferences Key集合类
 */
public class SharedPreferencesKey {
    /**
     * 策略参数
     */
    public static final String USER_RANDOM = "USER_RANDOM";

    /**
     * 默认保存udid地址
     */
    public static final String UDID = "UDID";
    /**
     * Stored under the literal "CLIENTID", with no underscore.
     */
    public static final String CLIENTID = "CLIENTID";

    /**
     * Key name for a flag string; its meaning is not defined here.
     */
    public static final String IS_PM_TIPS_SHOWED = "IS_PM_TIPS_SHOWED";

    /**
     * 服务器获取的返回的数据是否拥有手机硬件信息
     */
    public static final String HAS_PHONE_INFO = "HAS_PHONE_INFO";
    /**
     * 是否同意隐私政策
     */
    public static final String IS_PRIVACY_AGREED = "IS_PRIVACY_AGREED";
    /**
     * 隐私政策
     */
    public static final String PRIVACY_PROTOCOL = "PRIVACY_PROTOCOL";

    /**
     * 补单不需要首次登录
     */
    public static final String NO_FIRST_LOGIN = "NO_FIRST_LOGIN";

    /**
     * 登录回调http code未登录的次数
     */
    public static final String LOGIN_TIMES = "LOGIN_TIMES";
    /**
     * 登录回调http code未登录失败的次数
     */
    public static final String LOGIN_FAIL_COUNT = "LOGIN_FAIL_COUNT";
    /**
     * 星辰账号登录校验错误失败次数
     */
    public static final String ACCOUNT_INFO_ERROR_FAIL_COUNT = "ACCOUNT_INFO_ERROR_FAIL_COUNT";
    /**
     * 身份认证
     */
    public static final String AUTH_IDENTITY = "AUTH_IDENTITY";
    /**
     * 图标替换，不再提示
     */
    public static final String NO_SHOW_FLIP_TIPS = "NO_SHOW_FLIP_TIPS";

    /**
     * 是否是账号密码界面
     */
    public static final String IS_ACCOUNT_LOGIN_PAGE = "IS_ACCOUNT_LOGIN_PAGE";

    /**
     * 是否是自动登录
     */
    public static final String IS_AUTO_LOGIN = "IS_AUTO_LOGIN";

    /**
     * 是否切换过帐号
     */
    public static final String IS_SWITCH_ACCOUNT = "IS_SWITCH_ACCOUNT";

    /**
     * 是否使用星辰登陆
     */
    public static final String IS_USE_XC_LOGIN = "IS_USE_XC_LOGIN";

    /**
     * 上一次获取手机状态的日期
     */
    public static final String LAST_REQUEST_PHONE_STATUS_PERMISSION_TIME = "LAST_REQUEST_PHONE_STATUS_PERMISSION_TIME";

    /**
     * 上一次获取存储权限的日期
     */
    public static final String LAST_REQUEST_STORAGE_PERMISSION_TIME = "LAST_REQUEST_STORAGE_PERMISSION_TIME";

    /**
     * 软更版本提示开关
     */
    public static final String SOFT_UPDATE_NOTIFY = "SOFT_UPDATE_NOTIFY";

    /**
     * 红包点
     */
    public static final String RED_PACKET_POINT = "red_packet_point";

    /**
     * These values are lowercase, unlike most other keys; the exact string must be kept to read
     * existing data.
     */
    public static final String WALLET_STATUS = "wallet_status";
    public static final String WALLET_BALANCE_MONEY = "wallet_balance_money";

    /**
     * Key string for an update download ID.
     */
    public static final String UPDATE_DOWNLOAD_ID = "UPDATE_DOWNLOAD_ID";
}
