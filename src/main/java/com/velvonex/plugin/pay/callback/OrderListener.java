/*
 * Callback through which PayUtil passes the current order id just before it launches an external
 * payment app.
 */
package com.velvonex.plugin.pay.callback;

/**
 * 支付回调接口
 */
public interface OrderListener {
    void onPay(String orderId);
}
