/*
 * Serves as the JavaScript bridge for the agreement page. Each accept method calls the base
 * class's callExit, stores the current privacy URL as the accepted one and marks privacy as
 * agreed. It then notifies AgreementAction on the UI thread. getAgreeUrl returns the scene plus
 * whichever agreement URLs the stored switches enable, as a JSON string.
 */
package com.velvonex.core.agreement;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.webview.BaseJsImpl;

public class AgreementJsImpl extends BaseJsImpl {

    /**
     * Sent to the page as scene: 1 normal, 2 update, 3 reshow.
     */
    private final int mCallScene;

    public AgreementJsImpl(Context context, int scene) {
        super(context);
        mCallScene = scene;
    }

    private void agree() {
        // JavaScript interface methods run on a WebView background thread, so the listener is
        // posted to the UI thread, where the dialog and the caller's code can touch views.
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AgreementAction.getInstance().getAgreementListener().agree();
            }
        });
    }

    @JavascriptInterface
    public void agreeAgreement() {
        super.callExit();
        Log.d("agreeAgreement was called");

        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        if (urlInfo != null) {
            // dealAgreement compares the stored URL against the configured one to detect a later
            // privacy update.
            SharedPreferencesHelper.save("PRIVACY_PROTOCOL", urlInfo.getPrivacyUrl());
        }
        SharedPreferencesHelper.save("IS_PRIVACY_AGREED", true);
        agree();
    }

    @JavascriptInterface
    public void agreeAgreementUpdate() {
        super.callExit();

        Log.d("agreeAgreementUpdate was called");

        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        if (urlInfo != null) {
            SharedPreferencesHelper.save("PRIVACY_PROTOCOL", urlInfo.getPrivacyUrl());
        }
        SharedPreferencesHelper.save("IS_PRIVACY_AGREED", true);
        agree();
    }

    @JavascriptInterface
    public String getAgreeUrl() {
        Log.d("AgreementJsImpl getAgreeUrl was called");

        JsonObject object = new JsonObject();

        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        object.addProperty("scene", mCallScene);
        // Without both stored objects only the scene is sent, for example {"scene":1}.
        if (urlInfo != null && switchInfo != null) {
            if (switchInfo.isShowUserProtocol()) {
                object.addProperty("user_agreement_url", urlInfo.getRegisterUrl());
            }
            // The privacy link appears when either privacy switch is on.
            if (switchInfo.isShowPrivacy() || switchInfo.isReShowPrivacy()) {
                object.addProperty("privacy_agreement_url", urlInfo.getPrivacyUrl());
            }
            if (switchInfo.isShowPermissionAgreement()) {
                object.addProperty("permission_agreement_url", urlInfo.getPermissionAgreementUrl());
            }
        }
        Log.d("AgreementJsImpl getAgreeUrl is " + object);
        return object.toString();
    }
}
