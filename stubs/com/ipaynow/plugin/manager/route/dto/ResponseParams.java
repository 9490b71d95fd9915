/*
 * Plain stand-in for the iPaynow (现在支付) plugin's result object, written from its callers (ChargeActivity): only
 * the public fields they read. Not the vendor's class.
 */
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    /** "00" paid, "01" failed, "02" cancelled (not paid), "03" unknown. */
    public String respCode;
    public String errorCode;
    public String respMsg;
}
