/*
 * Gives a registration verification page two JavaScript callbacks. Each one sets
 * TTWAppService.isLoadRegisterVerificationUrl, forwards to the VerificationCallBack (the token to
 * suer, or close), and then dismisses the dialog if it is still showing.
 */
package com.game.sdk.domain;

import android.webkit.JavascriptInterface;

import com.game.sdk.TTWAppService;
import com.game.sdk.ui.RegisterVerificationDialog;

public class JsRegisterInterfase {
    /**
     * Must be non-null, since both methods call it without a check; dialog may be null.
     */
    private VerificationCallBack callBack;
    private RegisterVerificationDialog dialog;

    public JsRegisterInterfase(RegisterVerificationDialog dialog, VerificationCallBack callBack) {
        this.dialog = dialog;
        this.callBack = callBack;
    }

    @JavascriptInterface
    public void getVerification(String token) {
        TTWAppService.isLoadRegisterVerificationUrl = true;
        callBack.suer(token);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @JavascriptInterface
    public void close() {
        TTWAppService.isLoadRegisterVerificationUrl = true;
        callBack.close();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
