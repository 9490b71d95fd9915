package com.game.sdk.domain;

/**
 * 支付失败的信息：code 2 取消，3 失败
 */
public class PaymentErrorMsg {
    public int code;
    public String msg;
    public float money;
}
