/*
 * Plain stand-in for the iPaynow (现在支付) payment plugin, written from its caller (com.game.sdk.pay.NowPay). It is not
 * the vendor's plugin and moves no money: pay() records the pre-signed order string and answers the receiver with
 * respCode "02" (not paid). Only a test's own call to setTestPaid(true) makes the next answers "00" (paid).
 */
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    private static final IpaynowPlugin instance = new IpaynowPlugin();
    private static boolean testPaid = false;
    /** The last pre-signed order string handed to pay(). */
    public static String lastPreSign;

    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return instance;
    }

    /** For tests only: whether the stand-in answers paid. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String preSignStr) {
        lastPreSign = preSignStr;
        final ReceivePayResult target = receiver;
        final ResponseParams result = new ResponseParams();
        if (testPaid) {
            result.respCode = "00";
            result.respMsg = "success";
        } else {
            result.respCode = "02";
            result.errorCode = "PE007";
            result.respMsg = "未支付";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onIpaynowTransResult(result);
                }
            }
        });
    }
}
