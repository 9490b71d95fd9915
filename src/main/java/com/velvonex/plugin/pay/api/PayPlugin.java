/*
 * Process-wide holder for one payment request: pay() logs, records an invocation event, stores the
 * caller's context, order and listener plus a User built from the user info, then opens a new
 * PayDialog. PayDialog and PayUtil read this state back through getInstance() and the getters.
 * Those getters return null until pay() has run, and each later pay() call replaces every stored
 * value, including the dialog reference.
 */
package com.velvonex.plugin.pay.api;

import android.content.Context;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.pay.callback.OrderListener;
import com.velvonex.plugin.pay.ui.PayDialog;

public class PayPlugin {

    /**
     * Created eagerly when the class loads, so getInstance() needs no locking.
     */
    private static final PayPlugin mPayPlugin = new PayPlugin();
    private Order mOrder;
    private OrderListener mOrderListener;
    private Context mContext;
    private PayDialog mPayDialog;
    private User mUser;

    private PayPlugin() {
    }

    public static PayPlugin getInstance() {
        return mPayPlugin;
    }

    private void showPayDialog() {
        mPayDialog = new PayDialog(mContext);
        mPayDialog.show();
    }

    public Order getOrder() {
        return mOrder;
    }

    public OrderListener getOrderListener() {
        return mOrderListener;
    }

    public PayDialog getPayDialog() {
        return mPayDialog;
    }

    public User getUser() {
        return mUser;
    }

    public void onResume() {
    }

    public void pay(Context context, UserInfo userInfo, Order order, OrderListener orderListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        EventTrackingUtil.getInstance().saveEvent(
                EventTrackingUtil.invokePay(order.getProductId(), order.getCpOrderId()));
        mOrderListener = orderListener;
        mContext = context;
        mOrder = order;
        // A fresh User per call holds only the id and access token copied from userInfo.
        mUser = new User();
        mUser.setUserId(userInfo.getUserId());
        mUser.setAccessToken(userInfo.getAccessToken());
        showPayDialog();
    }
}
