/*
 * Builds analytics events for the login, pay, permission, update, popup and exit flows of two SDK
 * layers, keeps them in local storage and uploads them in batches. Each static builder fills a
 * JSONObject with an action, a module and its own fields, then hands it to one shared EventBean
 * along with a source tag ("agent" or "xcsdk"), and returns that bean's event data as a map.
 * getInstance must run before any builder, because it creates the shared bean and reads the
 * channel id. saveEvent turns a map into JSON text and writes it through EventDao on a worker
 * thread. scheduleReportData then posts stored events every 30 seconds and deletes them only after
 * the server answers ret 1.
 */
package com.velvonex.base.statistics;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.EventDao;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.GsonUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.TemporaryLogUtil;
import com.velvonex.base.utils.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件采集工具类。
 */
public class EventTrackingUtil {
    /**
     * Lazily created by getInstance with no locking, so the first completed call decides which
     * instance and shared bean all later calls use.
     */
    private static EventTrackingUtil eventTrackingUtil;
    /**
     * One EventBean used by every static builder: each builder overwrites its custom field and
     * source tag and then reads getEventData, so all builders act on this common state, which
     * stays null until getInstance runs.
     */
    private static EventBean mEventBean;
    /**
     * Channel id from MetaInfo, read once at the first getInstance call and put into both channel
     * login events.
     */
    private static int channelId;
    /**
     * Device info fetched on the first upload and reused after that; reportData and
     * singleReportData attach it under the "device" key of every event they send.
     */
    private JsonObject mDevice;

    private EventTrackingUtil() {
    }

    public static EventTrackingUtil getInstance() {
        // Only the first call creates anything. The channel id and the initialized shared bean are
        // set here, so a static builder called before this would dereference a null mEventBean.
        if (eventTrackingUtil == null) {
            channelId = MetaInfo.getIntChannelId();
            eventTrackingUtil = new EventTrackingUtil();
            mEventBean = new EventBean();
            mEventBean.initEventData();
        }

        return eventTrackingUtil;
    }

    /**
     * 最近登录用户的 uid，没有时返回空字符串。
     */
    public static String getUid() {
        // Returns the latest login user's id. When the DAO finds no such user it returns an empty
        // string instead of null.
        User latestLoginUser = UserDao.getInstance().getLatestLoginUser(0);
        if (latestLoginUser != null) {
            return latestLoginUser.getUserId();
        }
        return "";
    }

    /**
     * 初始化。
     */
    public static Map<String, Object> initResult(int result, String failDetail) {
        // Uses setCustomFieldNoUid rather than setCustomField; each builder fixes one of the two
        // per event, and no argument decides it. As in every builder, a JSONException is only
        // printed, and the method still returns getEventData from the shared bean.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_init_result");
            customField.put("module", "agentsdk_login");
            customField.put("result", result);
            customField.put("fail_detail", failDetail);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }


    /**
     * 调用渠道支付。
     */
    public static Map<String, Object> callChannelPay(String productId, String gameOrderId, String agentSdkOrderId) {
        // Role id and server id come from the current role in RoleManager, which is looked up
        // twice, and pay_scene is fixed at 1. Unlike most builders the catch takes any Exception,
        // so an error while reading the role is printed and the map is still returned.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_channelsdk_order");
            customField.put("module", "agentsdk_pay");
            customField.put("role_id", RoleManager.getInstance().getRole().getRoleId());
            customField.put("server_id", RoleManager.getInstance().getRole().getServerId());
            customField.put("product_id", productId);
            customField.put("game_order_id", gameOrderId);
            customField.put("agentsdk_order_id", agentSdkOrderId);
            customField.put("pay_scene", 1);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * 渠道登录
     */
    public static Map<String, Object> invokeChannelLogin() {
        // The channel value is the id cached at getInstance time, not a fresh read from MetaInfo.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_channelsdk_login");
            customField.put("module", "agentsdk_login");
            customField.put("channel", channelId);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * 登录渠道结果
     */
    public static Map<String, Object> channelLoginResult(int result, String failDetail) {
        // Result counterpart of invokeChannelLogin: same module and cached channelId, plus result
        // and failDetail exactly as passed.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_channelsdk_result");
            customField.put("module", "agentsdk_login");
            customField.put("channel", channelId);
            customField.put("result", result);
            customField.put("fail_detail", failDetail);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * init_result
     * @param result：初始化结果 int类型
     * @param failDetail：错误信息
     */
    public static Map<String, Object> xcInitResult(int result, String failDetail) {
        // Same fields as initResult, but with the xcsdk action, module and source tag.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "xcsdk_init_result");
            customField.put("module", "xcsdk_login");
            customField.put("result", result);
            customField.put("fail_detail", failDetail);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * login_show
     */
    public static Map<String, Object> xcShowLogin(int scene) {
        // scene is sent as given; no remapping is applied here, unlike the popup builders.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "xcsdk_login_show");
            customField.put("module", "xcsdk_login");
            customField.put("scene", scene);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * login_choose 登录方式选择
     */
    public static Map<String, Object> xcLoginChoose(int scene, int page, int clickType) {
        // scene, page and clickType are stored as ints with no range check.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "xcsdk_login_choose");
            customField.put("module", "xcsdk_login");
            customField.put("scene", scene);
            customField.put("page", page);
            customField.put("click_type", clickType);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * login_request 发起登录请求
     * @param loginType：登录方式 int
     */
    public static Map<String, Object> xcLoginRequest(int loginType) {
        // loginType goes under login_type, the same key xcLoginResult uses for its login method.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "xcsdk_login_request");
            customField.put("module", "xcsdk_login");
            customField.put("login_type", loginType);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * login_click 登录面板按钮点击
     * @param clickType int 点击类型
     */
    public static Map<String, Object> onClickXcLoginButton(int clickType) {
        // Only click_type varies between instances of this event.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "xcsdk_login_click");
            customField.put("module", "xcsdk_login");
            customField.put("click_type", clickType);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * agreement_click 登录模块协议
     * @param clickType int 点击类型
     * @param info String 协议信息
     */
    public static Map<String, Object> onClickXcLoginProtocol(int clickType, String info) {
        // info is stored under "information", the key the permission and register events also use.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "xcsdk_agreement_click");
            customField.put("module", "xcsdk_login");
            customField.put("click_type", clickType);
            customField.put("information", info);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * login_result：
     * @param loginType：登录方式 int
     * @param result：登录结果 int
     * @param failDetail：错误信息
     */
    public static Map<String, Object> xcLoginResult(int loginType, int result, String failDetail) {
        // All three values are stored as passed. A null failDetail leaves the key out, because
        // JSONObject.put with a null value removes the key instead of storing null.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "xcsdk_login_result");
            customField.put("module", "xcsdk_login");
            customField.put("login_type", loginType);
            customField.put("result", result);
            customField.put("fail_detail", failDetail);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * agentsdk_enter
     * @param result：登入结果 int
     */
    public static Map<String, Object> xcAgentLoginResult(int result) {
        // Result of entering the agent layer, recorded with the xcsdk tag and action.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "xcsdk_agentsdk_enter");
            customField.put("module", "xcsdk_login");
            customField.put("result", result);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * pay_show 显示支付界面
     * @param couponCode String 卡券信息
     * @param gameOrderId String 游戏订单号
     */
    public static Map<String, Object> invokePayUi(String couponCode, String gameOrderId) {
        // Goes through setCustomField; both strings are stored as given, so a null couponCode
        // drops the coupon_code key.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "xcsdk_pay_show");
            customField.put("module", "xcsdk_pay");
            customField.put("coupon_code", couponCode);
            customField.put("game_order_id", gameOrderId);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }
    

    /**
     * order_request
     * @param productId
     * @param gameOrderId :订单号
     */
    public static Map<String, Object> xcCreateOrder(String productId, String gameOrderId) {
        // Same fields as createOrder but with the xcsdk action, module and tag. The role is read
        // inside the try, where only JSONException is caught.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "xcsdk_order_request");
            customField.put("module", "xcsdk_pay");
            customField.put("role_id", RoleManager.getInstance().getRole().getRoleId());
            customField.put("server_id", RoleManager.getInstance().getRole().getServerId());
            customField.put("product_id", productId);
            customField.put("game_order_id", gameOrderId);
            customField.put("pay_scene", 1);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 游戏发起支付
     * @param orderId 游戏订单号
     */
    public static Map<String, Object> invokePay(String productId, String orderId) {
        // The role is fetched once, before the try, and reused for both role fields, so this
        // lookup is outside the JSONException catch.
        JSONObject customField = new JSONObject();
        Role role = RoleManager.getInstance().getRole();

        try {
            customField.put("action", "xcsdk_game_order");
            customField.put("module", "xcsdk_pay");
            customField.put("role_id", role.getRoleId());
            customField.put("server_id", role.getServerId());
            customField.put("product_id", productId);
            customField.put("game_order_id", orderId);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * pay_request 发起支付请求
     */
    public static Map<String, Object> xcPayRequest(int payment, int orderAmount, int payAmount, String couponCode, String xcsdkOrderId) {
        // Amounts are sent exactly as given, with no unit conversion and no check between them:
        // order 600 and pay 500 go out as 600 and 500. pay_scene is fixed at 1.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "xcsdk_pay_request");
            customField.put("module", "xcsdk_pay");
            customField.put("payment", payment);
            customField.put("order_amount", orderAmount);
            customField.put("pay_amount", payAmount);
            customField.put("coupon_code", couponCode);
            customField.put("pay_scene", 1);
            customField.put("xcsdk_order_id", xcsdkOrderId);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * pay_result 支付结果
     * @param result 充值结果 int
     * @param xcsdkOrderId  订单号
     * @param failDetail  错误信息
     */
    public static Map<String, Object> xcPayResult(int result, String xcsdkOrderId, String failDetail) {
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "xcsdk_pay_result");
            customField.put("module", "xcsdk_pay");
            customField.put("result", result);
            customField.put("xcsdk_order_id", xcsdkOrderId);
            // Reads the statistics info stored in SharedPreferences; when nothing is stored it is
            // null and an empty string is sent instead of its toString.
            ConfigInfo.SDKStatisticsInfo sdkStatisticsInfo = SharedPreferencesHelper.getObject(ConfigInfo.SDKStatisticsInfo.class);
            customField.put("sdk_statistics_info", sdkStatisticsInfo == null ? "" : sdkStatisticsInfo.toString());
            customField.put("fail_detail", failDetail);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * pay_return 支付返回
     */
    public static Map<String, Object> uploadPayEvent(int result, String type, Order order) {
        // The Order object itself is put under "information" without being converted here, so how
        // it appears in the stored JSON depends on the later serialization.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "xcsdk_pay_return");
            customField.put("module", "agentsdk_login");
            customField.put("type", type);
            customField.put("information", order);
            customField.put("result", result);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 退出游戏
     */
    public static Map<String, Object> xcLogoutResult(int result) {
        // The int parameter is stored under logout_type, not under result.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "xcsdk_logout_result");
            customField.put("module", "xcsdk_logout");
            customField.put("logout_type", result);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * order_result 订单结果
     */
    public static Map<String, Object> xcOrderResult(String xcsdkOrderId, int result, String failDetail, int payType) {
        // pay_type is stored next to the order id, the result and fail_detail, all as passed.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "xcsdk_order_result");
            customField.put("module", "xcsdk_pay");
            customField.put("xcsdk_order_id", xcsdkOrderId);
            customField.put("result", result);
            customField.put("fail_detail", failDetail);
            customField.put("pay_type", payType);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 查询订单情况
     * @param from String 查询方
     * @param orderIds List<String> 要查询的订单号集合
     */
    public static Map<String, Object> xcQueryOrderStatus(String from, List<String> orderIds){
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "xcsdk_query_order_status");
            customField.put("module", "xcsdk_pay");
            customField.put("from", from); //查询方
            // Gson turns the list into JSON text, so this field holds a string such as ["a","b"]
            // rather than a JSON array, and a null list becomes the string "null". The catch takes
            // any Exception, which also covers Gson failures.
            customField.put("xcsdk_order_id_list", new Gson().toJson(orderIds));
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * cp_query_order_success
     * 渠道订单查询成功
     */
    public static Map<String, Object> onCpQueryOrderSuccess(String orderId) {
        // Agent-tagged event whose only varying field is the order id.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_on_cp_query_order_success");
            customField.put("module", "agentsdk_pay");
            customField.put("agentsdk_order_id", orderId);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 初始化  agentsdk_game_init
     */
    public static Map<String, Object> invokeAgentSDKInit() {
        // Carries only action and module, so no two instances of this event differ in their custom
        // field.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_game_init");
            customField.put("module", "agentsdk_init");
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 事件埋点回传 H5  sendH5Event
     * @param customField
     */
    public static Map<String, Object> sendH5Event(JSONObject customField, boolean agentsdkEvent) {

        // Copies each top-level key of the caller's object into a new card with opt, so the bean
        // receives a fresh object; a null customField yields an empty card. agentsdkEvent true
        // tags the event agent, otherwise xcsdk.
        JSONObject card = new JSONObject();

        try {
            if(customField != null){
                Iterator<String> keys = customField.keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    card.put(key, customField.opt(key));
                }
            }
            Log.eventLog("sendH5Event:" + card);
            mEventBean.setCustomField(card);
            if (agentsdkEvent) {
                mEventBean.setEventLocateAndTime("agent");
            } else {
                mEventBean.setEventLocateAndTime("xcsdk");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 上传头条 oaid 和自身 oaid
     * @param velvonexOaid:自身 OAID
     * @param advertiseId：头条 OAID
     */
    public static Map<String, Object> uploadToutiaoAndVelvonexOaid(String velvonexOaid, String advertiseId) {
        // Both ids are stored as given; a null id drops its key.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_upload_toutiao_and_velvonex_oaid");
            customField.put("module", "agentsdk_login");
            customField.put("velvonex_oaid", velvonexOaid);
            customField.put("toutiao_oaid", advertiseId);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * appease_show
     */
    public static Map<String, Object> invokeXcAppease() {
        // Carries only action and module.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "xcsdk_appease_show");
            customField.put("module", "xcsdk_login");
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * create_order
     */
    public static Map<String, Object> createOrder(String productId, String gameOrderId) {
        // Agent counterpart of xcCreateOrder with the same fields; only the action, the module and
        // the tag differ.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_order_request");
            customField.put("module", "agentsdk_pay");
            customField.put("role_id", RoleManager.getInstance().getRole().getRoleId());
            customField.put("server_id", RoleManager.getInstance().getRole().getServerId());
            customField.put("product_id", productId);
            customField.put("game_order_id", gameOrderId);
            customField.put("pay_scene", 1);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * 权限请求
     */
    public static Map<String, Object> requestPermission(String permissionInformation) {
        // The permission text goes under information; permissionRequestResult sends the matching
        // outcome under the same key.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_permission_request");
            customField.put("module", "agentsdk_login");
            customField.put("information", permissionInformation);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 登出结果
     */
    public static Map<String, Object> logoutResult(int result) {
        // The result parameter is stored as logout_type, as in xcLogoutResult but with the agent
        // names.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_logout_result");
            customField.put("module", "agentsdk_logout");
            customField.put("logout_type", result);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * 退出结果
     */
    public static Map<String, Object> exitResult(int exitType) {
        // exit_type is stored exactly as passed.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_exit_result");
            customField.put("module", "agentsdk_exit");
            customField.put("exit_type", exitType);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * order_result
     * @param result             充值结果 int
     * @param agentsdkOrderId    服务端支付订单号
     * @param failDetail         错误信息
     */
    public static Map<String, Object> orderResult(int result, String agentsdkOrderId, String failDetail) {
        // The result is keyed by agentsdk_order_id, unlike xcOrderResult, which uses
        // xcsdk_order_id.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_order_result");
            customField.put("module", "agentsdk_pay");
            customField.put("result", result);
            customField.put("agentsdk_order_id", agentsdkOrderId);
            customField.put("fail_detail", failDetail);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * add_order_result
     * @param agentsdkOrderId    服务端支付订单号
     * @param result             结果 int
     */
    public static Map<String, Object> addOrderResult(String agentsdkOrderId, int result) {
        // Stores the order id and the result, both as passed.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_add_order_result");
            customField.put("module", "agentsdk_pay");
            customField.put("agentsdk_order_id", agentsdkOrderId);
            customField.put("result", result);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * 一键登录失败
     */
    public static Map<String, Object> onOneKeyLoginFail(String result) {
        // Here result is a String, not an int, and the catch takes any Exception.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_on_one_key_login_fail");
            customField.put("module", "agentsdk_login");
            customField.put("result", result);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * permission_result
     * @param permissionInformation：权限信息 String
     * @param result：权限请求结果 int
     */
    public static Map<String, Object> permissionRequestResult(String permissionInformation, int result) {
        // The permission text and the int result are sent together under information and result.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_permission_result");
            customField.put("module", "agentsdk_login");
            customField.put("information", permissionInformation);
            customField.put("result", result);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * permission_click
     */
    public static Map<String, Object> permissionsClick() {
        // button is fixed at 1, as in onClickForceUpdate.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_permission_click");
            customField.put("module", "agentsdk_login");
            customField.put("button", 1);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * permission_switch
     * @param permissionResult：开关的值 int
     */
    public static Map<String, Object> permissionsSwitch(int permissionResult) {
        JSONObject customField = new JSONObject();
        JSONObject fieldChild = new JSONObject();

        try {
            customField.put("action", "agentsdk_permission_switch");
            customField.put("module", "agentsdk_login");
            // The nested object maps key "1" to the switch value as an int: permissionResult 0
            // gives switch_result {"1":0}, unlike the string values in uploadProtocolSwitch.
            fieldChild.put("1", permissionResult);
            customField.put("switch_result", fieldChild);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * 登录模块协议
     * @param agreementResul1：用户协议
     * @param agreementResul2：隐私协议
     * @param agreementResul3：游戏自定义协议
     */
    public static Map<String, Object> uploadProtocolSwitch(int agreementResul1, int agreementResul2, int agreementResul3) {
        JSONObject customField = new JSONObject();
        JSONObject fieldChild = new JSONObject();

        try {
            // Concatenation turns each int into a string: 1, 0, 1 gives {"1":"1","2":"0","3":"1"}.
            fieldChild.put("1", "" + agreementResul1);
            fieldChild.put("2", "" + agreementResul2);
            fieldChild.put("3", "" + agreementResul3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A separate try, so a failure while filling fieldChild still lets the event be built with
        // whatever fieldChild holds.
        try {
            customField.put("action", "agentsdk_agreement_switch");
            customField.put("module", "agentsdk_login");
            customField.put("switch_result", fieldChild);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("agent");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * 实名认证开关信息
     * @param switchStriction        int 为 2 时 "1" 项为 1，为 1 时 "2" 项为 1
     * @param realNameAuthResult1    int
     * @param realNameAuthResult2    int
     * @param realNameAuthResult3    int
     * @param realNameAuthResult4    int
     * @param realNameAuthResult5    int
     */
    public static Map<String, Object> uploadRealNameSwitch(int switchStriction, int realNameAuthResult1, int realNameAuthResult2,
                                                           int realNameAuthResult3, int realNameAuthResult4, int realNameAuthResult5) {
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_realname_switch");
            customField.put("module", "agentsdk_realname");
            JSONObject fieldChild = new JSONObject();
            // Maps switchStriction onto two flags: 2 gives "1":"1" and "2":"0"; 1 gives "1":"0"
            // and "2":"1"; any other value gives both "0".
            fieldChild.put("1", switchStriction == 2 ? "1" : "0");
            fieldChild.put("2", switchStriction == 1 ? "1" : "0");
            // The five results become keys "3" to "7" as strings: realNameAuthResult1 = 4 gives
            // "3":"4".
            fieldChild.put("3", String.valueOf(realNameAuthResult1));
            fieldChild.put("4", String.valueOf(realNameAuthResult2));
            fieldChild.put("5", String.valueOf(realNameAuthResult3));
            fieldChild.put("6", String.valueOf(realNameAuthResult4));
            fieldChild.put("7", String.valueOf(realNameAuthResult5));

            customField.put("switch_result", fieldChild);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * 强制更新选择
     * @param resultCode：int 用户选择结果
     */
    public static Map<String, Object> uploadForceUpdateSwitch(int resultCode) {
        // The user's choice is stored under result and goes through setCustomFieldNoUid.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_forceupdate_switch");
            customField.put("module", "agentsdk_login");
            customField.put("result", resultCode);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * register_return：
     * @param registerWay：注册渠道
     * @param result：注册结果 int
     */
    public static Map<String, Object> uploadRegisterEvent(String registerWay, int result) {
        // The key names differ from the parameter names: registerWay goes under type and the int
        // result under information.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_register_return");
            customField.put("module", "agentsdk_login");
            customField.put("type", registerWay);
            customField.put("information", result);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * login_return
     * @param loginResult：登录结果描述
     */
    public static Map<String, Object> uploadLoginEvent(String loginResult) {
        // The description is stored under type and goes through setCustomField.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_login_return");
            customField.put("module", "agentsdk_login");
            customField.put("type", loginResult);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * 激活上报
     * @param resultCodeDesc：激活结果描述
     */
    public static Map<String, Object> uploadActiveEvent(String resultCodeDesc) {
        // The description is stored under type and goes through setCustomFieldNoUid.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_activation_return");
            customField.put("module", "agentsdk_activation");
            customField.put("type", resultCodeDesc);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * 保存事件到本地
     *
     * @param eventMap
     */
    public void saveEvent(Map<String, Object> eventMap) {
        // The map becomes JSON text at this point, so later builder calls that change the shared
        // bean cannot change what gets stored.
        EventBean eventBean = new EventBean();
        eventBean.setEvent(new JSONObject(eventMap).toString());
        try {
            // The stored text is parsed again here only to log its action name.
            JSONObject jsonObject = new JSONObject(eventBean.getEvent());
            Log.eventLog("saveEvent action: " + jsonObject.optJSONObject("custom_field").optString("action"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The insert runs on the thread pool, so saveEvent returns before the event is in storage.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean status = EventDao.getInstance().add(eventBean);
                // The privacy flag is read on the worker thread after the insert. If the insert
                // fails and the flag is false, the event is neither stored nor sent.
                boolean isAgree = SharedPreferencesHelper.getBoolean("IS_PRIVACY_AGREED");
                // 入库失败且已同意隐私协议时直接单条上报
                if (!status && isAgree) {
                    singleReportData(eventBean);
                }
            }
        });
    }

    /**
     * 定时处理数据，并上传
     */
    public void scheduleReportData() {
        // Each call starts its own non-daemon Timer thread, first firing 5 seconds later and then
        // every 30 seconds; calling this twice gives two timers that each report.
        Timer timer = new Timer(false);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                reportData();
            }
        }, 5 * 1000, 30 * 1000);
    }

    private void reportData() {
        Log.eventLog("EventTrackingUtil reportData");
        List<EventBean> eventBeans = EventDao.getInstance().queryEventData();
        List<Map<String, Object>> list = new ArrayList<>();
        final List<Integer> eventIdList = new ArrayList<>();
        // With nothing in storage the tick ends without a request.
        if (eventBeans.isEmpty()) {
            return;
        }
        for (int i = 0; i < eventBeans.size(); i++) {
            try {
                // Each stored row is parsed into a TreeMap, so the top-level keys of each sent
                // event are in sorted order.
                Map<String, Object> map = GsonUtil.gsonBuilder().fromJson(eventBeans.get(i).getEvent(), new TypeToken<TreeMap<String, Object>>() {
                }.getType());
                // The device info is fetched on the first successful parse and reused on every
                // later tick.
                if (mDevice == null) {
                    mDevice = DeviceInfo.getDeviceInfo();
                }
                map.put("device", mDevice);

                list.add(map);
                // An id is collected only after its map was built, so a row that fails to parse is
                // left out of the delete list and stays in storage.
                eventIdList.add(eventBeans.get(i).getId());
            } catch (Exception e) {
                e.printStackTrace();
                // The failing event text and the exception message are sent through
                // TemporaryLogUtil.
                TemporaryLogUtil.uploadChannelPayLog("middleware", "middleware_event_query_result", "event:" + eventBeans.get(i).getEvent() + ", exception:" + e.getMessage());
            }
        }
        Log.eventLog("reportData list: " + list);
        // The whole batch goes out in one request, with the parsed events in the order the DAO
        // returned them.
        HttpHelper.postOtherRequest(Url.BY_EVENT_TRACK, list, null, null, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                // Status 1 means the request reached the server; only then is the response body
                // read.
                if (result.getStatusCode() == 1) {   //联网成功
                    Log.eventLog("reportData result: " + result.getData());
                    try {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        int ret = jsonObject.optInt("ret");
                        // Only ret 1 deletes. Any other ret, or a body that fails to parse, leaves
                        // the rows for the next tick, so the same batch can be sent again.
                        if (ret == 1) {  // 上报成功后删除本地已上报的事件
                            ThreadPoolUtil.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Deletes by the collected ids on the pool, so rows saved
                                    // after this tick's query are not in eventIdList and are kept.
                                    EventDao.getInstance().delete(eventIdList);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.eventLog("reportData fail, result is " + result.getMessage());
                }
            }
        });
    }

    /**
     * popup_show  弹出层显示事件
     * @param id            业务id int
     * @param scene         场景，为 1 时按 agent 事件上报
     * @param priority      优先级 int
     * @param type          弹出层外观类型
     * @param title         弹窗标题 String
     * @param condition     条件 int
     * @param url           url String，仅 scene 为 2 时上报
     * @return
     */
    public static Map<String, Object> popLayerShow(int id, int scene, int priority, int type, String title, int condition, String url) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("action", scene == 1 ? "agentsdk_popup_show" : "xcsdk_popup_show");
            jsonObject.put("module", scene == 1 ? "agentsdk_notify" : "xcsdk_notify");
            // Here the tag is set before the custom field, the reverse of the order the other
            // builders use.
            mEventBean.setEventLocateAndTime(scene == 1 ? "agent" : "xcsdk");
            // The url check uses the caller's type before any remapping: with scene 1 and type 2
            // the url is included, and type is then sent as 1.
            if (type == 2) {
                jsonObject.put("url", url);
            }
            // For scene 1, type is remapped 1→2, 2→1 and 3→6 (other values stay as they are), and
            // scene is sent as 3. Other scenes are sent unchanged, with the xcsdk names.
            if (scene == 1) {
                if (type == 1) {
                    type = 2;
                } else if (type == 2) {
                    type = 1;
                } else if (type == 3) {
                    type = 6;
                }
                scene = 3;
            }
            jsonObject.put("id", id);
            jsonObject.put("scene", scene);
            jsonObject.put("priority", priority);
            jsonObject.put("type", type);
            jsonObject.put("title", title);
            jsonObject.put("condition", condition);
            // signal is fixed at 1 in both popup events.
            jsonObject.put("signal", 1);
            mEventBean.setCustomField(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * popup_click 弹出层点击事件
     *
     * @param element 点击元素 int
     * @param id      业务id int
     * @param scene   场景，为 1 时按 agent 事件上报
     * @param type    弹出层外观类型
     * @param title   弹窗标题 String
     * @param url     url String
     * @return
     */
    public static Map<String, Object> popLayerClick(int element, int id, int scene, int type, String title, String url) {
        JSONObject jsonObject = new JSONObject();

        try {
            // The url is always sent, unlike in popLayerShow, where it depends on type.
            jsonObject.put("action", scene == 1 ? "agentsdk_popup_click" : "xcsdk_popup_click");
            jsonObject.put("module", scene == 1 ? "agentsdk_notify" : "xcsdk_notify");
            mEventBean.setEventLocateAndTime(scene == 1 ? "agent" : "xcsdk");
            // Same remapping as popLayerShow: scene 1 with type 3 is sent as scene 3, type 6.
            if (scene == 1) {
                if (type == 1) {
                    type = 2;
                } else if (type == 2) {
                    type = 1;
                } else if (type == 3) {
                    type = 6;
                }
                scene = 3;
            }
            jsonObject.put("element", element);
            jsonObject.put("id", id);
            jsonObject.put("scene", scene);
            jsonObject.put("type", type);
            jsonObject.put("title", title);
            jsonObject.put("url", url);
            jsonObject.put("signal", 1);
            mEventBean.setCustomField(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * Puts the signature MD5 from CommonUtils into an xcsdk event. The method is private and is
     * reached only through onXcSignatureMd5.
     */
    private Map<String, Object> xcSignatureMd5() {
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "xcsdk_signature_md5");
            customField.put("module", "xcsdk_login");
            customField.put("signature_md5", CommonUtils.getSignatureMd5());
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    public void onXcSignatureMd5() {
        // Building and saving run on the pool, so computing the signature stays off the caller's
        // thread; saveEvent then queues a second task for the insert.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveEvent(xcSignatureMd5());
            }
        });
    }

    /**
     * 单个事件数据上报
     *
     * @param eventBean
     */
    private void singleReportData(final EventBean eventBean) {
        // Sends a one-event batch with the same device attachment as reportData. The event is not
        // in the DAO, so nothing is deleted afterwards; the response is only logged, and any
        // exception is printed and dropped.
        try {
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> map = GsonUtil.gsonBuilder().fromJson(eventBean.getEvent(), new TypeToken<TreeMap<String, Object>>() {
            }.getType());
            if (mDevice == null) {
                mDevice = DeviceInfo.getDeviceInfo();
            }
            map.put("device", mDevice);
            list.add(map);
            HttpHelper.postOtherRequest(Url.BY_EVENT_TRACK, list, null, null, new HttpCallBack<String>() {
                @Override
                public void onFinished(ResponseResult<String> result) {
                    if (result.getStatusCode() == 1) {   //联网成功
                        Log.eventLog("singleReportData result: " + result.getData());
                    } else {
                        Log.eventLog("singleReportData fail, result is " + result.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 强制更新
     * @param link        链接
     * @param packageSize 包大小
     */
    public static Map<String, Object> showForceUpdate(String link, String packageSize) {
        // link and packageSize are stored as the strings given; a null value drops its key.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_forceupdate_show");
            customField.put("module", "agentsdk_login");
            customField.put("link", link);
            customField.put("package_size", packageSize);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

    /**
     * 强制更新
     */
    public static Map<String, Object> onClickForceUpdate() {
        // Carries a fixed button value of 1 and goes through setCustomFieldNoUid.
        JSONObject customField = new JSONObject();

        try {
            customField.put("action", "agentsdk_forceupdate_click");
            customField.put("module", "agentsdk_login");
            customField.put("button", 1);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mEventBean.getEventData();
    }

}
