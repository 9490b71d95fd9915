package com.game.sdk.domain;

/**
 * 支付成功的信息
 */
public class PaymentCallbackInfo {
    public float money;
    public String msg;
}
