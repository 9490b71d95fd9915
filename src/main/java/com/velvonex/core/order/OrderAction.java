/*
 * Tracks locally stored orders whose delivery is not yet confirmed and asks the server which have
 * completed. startPolling runs a self-rescheduling Runnable on the ThreadPoolUtil handler: first
 * after 5 seconds, then every configured interval. Each round loads the undelivered orders within
 * the retry limit and removes duplicate ids. It then queries their status, marks completed orders
 * arrived, shows the popup and notifies PluginManager of success. The remaining orders have their
 * retry count increased, with a failure reported once the count reaches the limit. queryOrder runs
 * one such round on demand without retry counting, and addOrder stores a new order and opens the
 * popup window.
 */
package com.velvonex.core.order;

import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.OrderDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.ChannelConfigUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderAction {
    private static OrderAction mInstance;
    /**
     * Together with the identity of task, this decides whether an in-flight status response may
     * post the next round.
     */
    private boolean isPollingStarted = false;
    private String mAccessToken;
    private Runnable task;

    public static OrderAction getInstance() {
        if (mInstance == null) {
            mInstance = new OrderAction();
        }
        return mInstance;
    }

    private OrderAction() {
    }

    /**
     * 开始订单查询
     *
     * @param loginInfo 登录信息
     */
    public void startPolling(final Context context, UserInfo loginInfo) {
        // The token is replaced even when polling is already running, so the next round uses the
        // newest token.
        mAccessToken = loginInfo.getAccessToken();
        if (isPollingStarted) return;
        isPollingStarted = true;
        schedule(context);
    }

    private void schedule(final Context context) {
        // The retry limit and interval are read once here. A config change takes effect only after
        // stopPolling and a new startPolling.
        final int orderPollingTimes = SharedPreferencesHelper.getObject(ConfigInfo.PayConfigInfo.class).getOrderPollingTimes();
        final int orderPollingInterval = SharedPreferencesHelper.getObject(ConfigInfo.PayConfigInfo.class).getOrderPollingInterval();
        task = new Runnable() {
            @Override
            public void run() {
                // self lets the async callback repost this exact Runnable. The later check task ==
                // self stops a chain whose Runnable was replaced by a newer schedule call.
                final Runnable self = this;
                List<Order> noArrivedOrder = OrderDao.getInstance().getNoArrivedOrder(orderPollingTimes);
                Log.s("noArrivedOrder is " + noArrivedOrder);
                // With nothing to ask, or no token yet, the round makes no network call and simply
                // runs again after the interval.
                if (noArrivedOrder.isEmpty() || TextUtils.isEmpty(mAccessToken)) {
                    ThreadPoolUtil.getHandler().postDelayed(task, orderPollingInterval * 1000L);
                    return;
                }
                final List<String> orderIds = new ArrayList<>();
                final Map<String, Order> orderMap = new HashMap<>();
                // The map is keyed by order id, so for duplicate ids the last order loaded is the
                // one used in callbacks.
                for (Order order : noArrivedOrder) {
                    orderIds.add(order.getVelvonexOrderId());
                    orderMap.put(order.getVelvonexOrderId(), order);
                }
                final List<String> noArrivedOrderIds = delRepeat(orderIds);
                Log.s("noArrivedOrderIds is " + noArrivedOrderIds);
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcQueryOrderStatus("sdk", noArrivedOrderIds));
                HttpHelperUtils.getOrderStatus(mAccessToken, noArrivedOrderIds, new HttpCallBack<JSONArray>() {
                    @Override
                    public void onFinished(ResponseResult<JSONArray> result) {
                        // A status code of 0 is treated as a failed request. No order is marked or
                        // counted, and the loop just waits for the next round.
                        if (result.getStatusCode() == 0) {
                            if (isPollingStarted && task == self) ThreadPoolUtil.getHandler().postDelayed(self, orderPollingInterval * 1000L);
                            return;
                        }
                        JSONArray array = result.getData();
                        List<String> arrivedOrderIds = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.optJSONObject(i);
                            // Only entries with completed == 1 count as arrived. "number" carries
                            // the order id and "total" the amount set on the order.
                            if (jsonObject.optInt("completed") == 1) {
                                String velvonexOrderId = jsonObject.optString("number");
                                arrivedOrderIds.add(velvonexOrderId);
                                orderMap.get(velvonexOrderId).setMoney(jsonObject.optInt("total"));
                                orderMap.get(velvonexOrderId).setArrived(true);
                            }
                        }
                        // OrderPopupHelper shows this only if addOrder opened its window within
                        // the last five minutes, and does nothing for an empty list.
                        OrderPopupHelper.getInstance().showPopup(context, arrivedOrderIds);
                        for (String arrivedOrderId : arrivedOrderIds) {
                            OrderDao.getInstance().setOrderArrived(arrivedOrderId);
                            Order order = orderMap.get(arrivedOrderId);
                            if (order != null) {
                                onPaySuccess(context, order);
                            }
                        }
                        // Each id not reported completed gets its stored retry count increased.
                        // With a limit of 3, the round returning 3 calls onPayFail with the server
                        // message.
                        noArrivedOrderIds.removeAll(arrivedOrderIds);
                        for (String noArrivedOrderId : noArrivedOrderIds) {
                            int times = OrderDao.getInstance().updateOrderRetryTime(noArrivedOrderId);
                            if (times >= orderPollingTimes) {
                                Order order = orderMap.get(noArrivedOrderId);
                                if (order != null) {
                                    onPayFail(context, order, result.getMessage());
                                }
                            }
                        }
                        // The next round is posted only while polling is on and this Runnable is
                        // still the current task.
                        if (isPollingStarted && task == self) ThreadPoolUtil.getHandler().postDelayed(self, orderPollingInterval * 1000L);
                    }
                });
            }
        };
        // The first round runs 5 seconds after polling starts, and later rounds use the configured
        // interval.
        ThreadPoolUtil.getHandler().postDelayed(task, 5000L);
    }

    /**
     * The tracking event is recorded first, then PluginManager is told about the delivered order.
     */
    public void onPaySuccess(Context context, Order order) {
        paySuccessEvent(order.getVelvonexOrderId());
        PluginManager.getInstance().onPaySuccess(context, order);
    }

    public void onPayFail(Context context, Order order, String errorMessage) {
        payFailEvent(order.getVelvonexOrderId(), errorMessage);
        PluginManager.getInstance().onPayFail(context, order);
    }

    /**
     * The pay type is always overwritten with "unknown". The event records 0 when OrderDao returns
     * -1 and 1 otherwise.
     */
    public void addOrder(Order order) {
        order.setPayType("unknown");
        //添加本地订单
        if (OrderDao.getInstance().addOrder(order) == -1) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.addOrderResult(order.getVelvonexOrderId(), 0));
        } else {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.addOrderResult(order.getVelvonexOrderId(), 1));
        }
        // Opens the five-minute window during which an arrival may trigger the popup.
        OrderPopupHelper.getInstance().addOrder();
    }

    /**
     * cp查询订单
     *
     * @param accessToken 令牌
     */
    public void queryOrder(final Context context, String accessToken) {
        // This is a one-shot query with the caller's token. A status code of 0 returns silently,
        // and unfinished orders are neither retry-counted nor reported as failed.
        int orderPollingTimes = SharedPreferencesHelper.getObject(ConfigInfo.PayConfigInfo.class).getOrderPollingTimes();
        List<Order> noArrivedOrder = OrderDao.getInstance().getNoArrivedOrder(orderPollingTimes);
        Log.s("query noArrivedOrder is " + noArrivedOrder);
        if (noArrivedOrder.isEmpty()) return;
        final List<String> orderIds = new ArrayList<>();
        final Map<String, Order> orderMap = new HashMap<>();
        for (Order order : noArrivedOrder) {
            orderIds.add(order.getVelvonexOrderId());
            orderMap.put(order.getVelvonexOrderId(), order);
        }
        final List<String> noArrivedOrderIds = delRepeat(orderIds);
        Log.s("noArrivedOrderIds is " + noArrivedOrderIds);
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcQueryOrderStatus("cp", noArrivedOrderIds));
        HttpHelperUtils.getOrderStatus(accessToken, noArrivedOrderIds, new HttpCallBack<JSONArray>() {
            @Override
            public void onFinished(ResponseResult<JSONArray> result) {
                if (result.getStatusCode() == 0) return;
                JSONArray array = result.getData();
                List<String> arrivedOrderIds = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    if (jsonObject.optInt("completed") == 1) {
                        String velvonexOrderId = jsonObject.optString("number");
                        arrivedOrderIds.add(velvonexOrderId);
                        orderMap.get(velvonexOrderId).setMoney(jsonObject.optInt("total"));
                        orderMap.get(velvonexOrderId).setArrived(true);
                    }
                }
                OrderPopupHelper.getInstance().showPopup(context, arrivedOrderIds);
                for (String arrivedOrderId : arrivedOrderIds) {
                    OrderDao.getInstance().setOrderArrived(arrivedOrderId);
                    Order order = orderMap.get(arrivedOrderId);
                    if (order != null) {
                        // Only this path records the extra event marking a success found by the
                        // caller's query.
                        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onCpQueryOrderSuccess(order.getVelvonexOrderId()));
                        onPaySuccess(context, order);
                    }
                }
            }
        });
    }

    /**
     * 停止定时请求订单
     */
    public void stopPolling() {
        // Removing the pending Runnable and clearing the flag also stops a response already in
        // flight from posting again. The popup window is closed even when polling never started.
        if (task != null) {
            Log.d("OrderAction stopPolling");
            ThreadPoolUtil.getHandler().removeCallbacks(task);
            isPollingStarted = false;
        }
        OrderPopupHelper.getInstance().stop();
    }

    private void paySuccessEvent(String velvonexOrderId) {
        // Payment result events are saved only when isXingchenChannel returns true.
        if (!ChannelConfigUtil.isXingchenChannel()) return;
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcPayResult(1, velvonexOrderId, ""));
    }


    private void payFailEvent(String velvonexOrderId, String errorMessage) {
        if (!ChannelConfigUtil.isXingchenChannel()) return;
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcPayResult(0, velvonexOrderId, errorMessage));
    }

    /**
     * LinkedHashSet drops duplicates and keeps first-seen order, for example [a, b, a] becomes [a,
     * b]. The result is a mutable ArrayList, which the later removeAll requires.
     */
    private List<String> delRepeat(List<String> orderIds) {
        return new ArrayList<>(new LinkedHashSet<>(orderIds));
    }
}
