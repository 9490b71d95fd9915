/*
 * Plain stand-in for QuickSDK's Payment singleton (closed vendor SDK, not served by any registry). There is no
 * vendor cashier and no money moves: pay() answers UNPAID through the PayNotifier (onFailed), unless a test's own
 * call to setPaid(true) said the player paid, in which case it answers onSuccess with an order id of its own.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

public class Payment {

    private static final Payment INSTANCE = new Payment();

    private boolean paid;
    private OrderInfo lastOrder;

    private Payment() {
    }

    public static Payment getInstance() {
        return INSTANCE;
    }

    /** For tests only: whether the next pay() is answered as paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public OrderInfo getLastOrder() {
        return lastOrder;
    }

    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
        lastOrder = orderInfo;
        final boolean answerPaid = paid;
        paid = false;
        final QuickSDK quickSDK = QuickSDK.getInstance();
        QuickSDK.post(new Runnable() {
            @Override
            public void run() {
                if (quickSDK.payNotifier == null) {
                    return;
                }
                if (answerPaid) {
                    quickSDK.payNotifier.onSuccess("qk" + UUID.randomUUID().toString().replace("-", "").substring(0, 16),
                            orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
                } else {
                    quickSDK.payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid", "");
                }
            }
        });
    }
}
