/*
 * Payment callback: an order id on success, no detail on failure.
 */
package com.velvonex.core.callback;

/**
 * 支付回调
 */
public interface PayListener {

    void paySuccess(String orderId);

    void payFail();

}
