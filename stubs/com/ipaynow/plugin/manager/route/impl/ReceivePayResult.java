/*
 * Plain stand-in for the iPaynow plugin's result receiver interface, written from its implementer (ChargeActivity).
 */
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams result);

    void onPluginError(Throwable throwable);
}
