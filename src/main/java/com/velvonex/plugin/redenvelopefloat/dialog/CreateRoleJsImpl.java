/*
 * Script bridge for the create-role page. After base handling, a goToRedEnvelopeV2 call opens the
 * red-envelope main view with the page's type and index, then exits.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;

import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.plugin.redenvelopefloat.RedEnvelopeFloatIconManager;

import org.json.JSONObject;

public class CreateRoleJsImpl extends BaseJsImpl {

    public CreateRoleJsImpl(Context context) {
        super(context);
    }

    @Override
    protected void performFunction(String function, JSONObject params) {
        super.performFunction(function, params);
        if ("goToRedEnvelopeV2".equals(function)) {
            // optString yields an empty string for a missing key, so absent values are passed on
            // as empty strings.
            String type = params.optString("type");
            String index = params.optString("index");
            RedEnvelopeFloatIconManager.getInstance().showRedEnvelopeMainViewFromCreateRole(type, index);
            callExit();
        }
    }
}
