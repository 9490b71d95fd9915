/*
 * Central table of endpoint addresses. Each one is built by appending a path to
 * RequestUrl.BASE_URL, except BY_EVENT_TRACK, which uses RequestUrl.EVENT_TRACK_URL. The constants
 * are fixed when the class loads, so they always name the main domain. Switching to the spare
 * domain happens only at send time, when HttpHelper.postRequest calls getDomainUrl and replaces
 * the BASE_URL prefix. The event-tracking address and requests sent through postOtherRequest are
 * never rewritten. Public constants are used from other packages; the rest are visible only inside
 * this package.
 */
package com.velvonex.base.network;

import com.velvonex.base.url.RequestUrl;

/**
 * Holds only statics. The address fields are final, so useSpareUrl is the only value that can
 * change after the class loads.
 */
public class Url {
    /**
     * 网络请求时用来判断是否使用备用域名
     * 若使用主域名出现了连接异常则将该值置为true，
     * 一旦该值置为true，则后续所有网络请求都将使用备用域名
     */
    public static boolean useSpareUrl = false;

    //初始化接口
    public static final String BY_INIT = RequestUrl.BASE_URL + "/app/init";
    //设备激活接口
    static final String BY_DEVICE_ACTIVE = RequestUrl.BASE_URL + "/app/active";
    //浮动窗口
    static final String BY_FLOAT_WINDOW = RequestUrl.BASE_URL + "/app/float";
    //发送短信验证码地址
    static final String BY_SEND_CODE = RequestUrl.BASE_URL + "/app/sms";
    //验证短信验证码地址
    static final String BY_CHECK_CODE = RequestUrl.BASE_URL + "/app/code";

    //游客登录
    static final String BY_GENERATE_ACCOUNT = RequestUrl.BASE_URL + "/account/generate";
    //一键快速登录
    static final String BY_QUICK_LOGIN = RequestUrl.BASE_URL + "/account/quick";
    //账号注册
    static final String BY_ACCOUNT_REGISTER = RequestUrl.BASE_URL + "/account/register";
    //账号登录
    static final String BY_ACCOUNT_LOGIN = RequestUrl.BASE_URL + "/account/login";
    //手机号登录
    static final String BY_PHONE_LOGIN = RequestUrl.BASE_URL + "/account/phoneLogin";
    //自动登录
    static final String BY_AUTO_LOGIN = RequestUrl.BASE_URL + "/account/autoLogin";
    //一键登录
    static final String BY_ONE_KEY_LOGIN = RequestUrl.BASE_URL + "/account/oneKeyLogin";
    //更新账号token
    static final String BY_CHANGE_TOKEN = RequestUrl.BASE_URL + "/account/token";
    //获取用户详细信息
    public static final String BY_USER_INFO_DETAIL = RequestUrl.BASE_URL + "/profile/detail";
    //找回密码接口
    static final String BY_FORGET_PASSWORD = RequestUrl.BASE_URL + "/profile/forgetPassword";
    //实名验证接口
    public static final String BY_CERTIFICATION = RequestUrl.BASE_URL + "/profile/auth";
    //心跳接口
    public static final String BY_HEARTBEAT = RequestUrl.BASE_URL + "/log/online";
    //角色日志接口
    static final String BY_ROLE_LOG = RequestUrl.BASE_URL + "/log/role";
    //事件日志
    static final String BY_UPLOAD_USER_UP_DOWN_LOG = RequestUrl.BASE_URL + "/log/event";
    //订单轮询接口
    static final String BY_ORDER_QUERY = RequestUrl.BASE_URL + "/go/status";
    //自动赠送代金券
    static final String BY_AUTO_GET_COUPON = RequestUrl.BASE_URL + "/coupon/autoExchange";
    //下单接口
    static final String BY_ORDER = RequestUrl.BASE_URL + "/go/place";
    //第三方账号oAuth2授权登录
    static final String BY_OAUTH = RequestUrl.BASE_URL + "/account/thirdLogin";
    //支付初始化
    public static final String BY_GET_ORDER = RequestUrl.BASE_URL + "/go/init";
    //支付凭证上报接口
    static final String BY_SEND_PAY_PROOF = RequestUrl.BASE_URL + "/go/verify";
    //app日志
    static final String BY_LOG_APP = RequestUrl.BASE_URL + "/log/app";
    //获取H5小游戏链接
    static final String BY_GET_MICRO_GAME_URL = RequestUrl.BASE_URL + "/app/micro";
    //获取分享的信息
    static final String BY_SHARE_INFO = RequestUrl.BASE_URL + "/app/share";
    //获取vip特权展示信息接口
    static final String BY_GET_VIP_INFO = RequestUrl.BASE_URL + "/app/vip";
    //获取信息列表
    static final String BY_GET_MESSAGE_LIST = RequestUrl.BASE_URL + "/profile/message";
    //订阅/取消订阅消息推送
    static final String BY_NOTIFY_SUBSCRIBE = RequestUrl.BASE_URL + "/profile/subscribe";
    //go Callback
    public static final String GO_CALLBACK = RequestUrl.BASE_URL + "/go/callback";


    //事件追踪
    public static final String BY_EVENT_TRACK = RequestUrl.EVENT_TRACK_URL + "/api/v1/sdk/report";
    //红包接口
    public static final String RED_ENVELOPE_POPUP = RequestUrl.BASE_URL + "/red_envelope/mq/popup";
    public static final String RED_ENVELOPE_PLACE = RequestUrl.BASE_URL + "/red_envelope/mq/anchor/place";
    //储蓄卡下单
    public static final String SAVINGS_GO_PLACE = RequestUrl.BASE_URL + "/savings_card/go/place";

    /**
     * Like the other log endpoints, this points at the main domain until postRequest rewrites it.
     */
    public static final String BY_LOG_AD = RequestUrl.BASE_URL + "/log/ad";

    //行为日志
    public static final String BY_LOG_BEHAVIOR = RequestUrl.BASE_URL + "/log/behavior";

    //app 回调
    public static final String BY_APP_CALLBACK = RequestUrl.BASE_URL + "/app/callback";

    /**
     * 根据useSpareUrl返回备用域名或主域名
     */
    public static String getDomainUrl() {
        // Once a postRequest failure sets useSpareUrl to true, this returns SPARE_URL. Nothing
        // here sets the flag back to false, so BASE_URL is not returned again.
        return useSpareUrl ? RequestUrl.SPARE_URL : RequestUrl.BASE_URL;
    }


}
