/*
 * Serves as the JavaScript bridge for the red envelope personal center page: it answers the page's
 * queries with JSON strings built from cached config, and it carries out the page's logout and
 * account deletion requests. Bridge methods post their work to the UI thread before showing any
 * dialog. Deletion runs as a chain: a CANCELLATION pop layer request, then an HTML confirm dialog
 * built from the stored delete tips, then a dialog that loads the delete-account URL and logs out
 * when it closes. Each logout path pairs callExit with RedEnvelopeFloatIconManager.onLogout.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.base.widget.poplayer.RequestPopLayerHelper;
import com.velvonex.plugin.redenvelopefloat.RedEnvelopeFloatIconManager;

/**
 * describe:红包个人中心webView intercept
 */
public class RedEnvelopeAccountJsImpl extends BaseJsImpl {

    /**
     * When this URL is null or empty, personPageConfigInfo tells the page to hide the delete
     * entry. When it is empty, showDeleteAccountDialog logs and stops instead of opening.
     */
    private String mDeleteAccountUrl;

    public RedEnvelopeAccountJsImpl(Context context, String deleteAccountUrl) {
        super(context);
        mDeleteAccountUrl = deleteAccountUrl;
    }

    private void confirmExit() {
        // Cancel does nothing, so only the positive button ends the session.
        DialogUtils.getInstance().showTipsDialog(mContext, "确定退出", "确认退出当前账号吗？", "取消", "确定", new CommonDialog.OnClickListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                callExit();
                RedEnvelopeFloatIconManager.getInstance().onLogout();
            }
        });
    }

    private void showConfirmDeleteDialog() {
        // The tips come from the config object cached in SharedPreferences. A missing object or
        // empty content ends the deletion flow here, so no later step runs.
        ConfigInfo.DeleteTipsInfo deleteTipsInfo = SharedPreferencesHelper.getObject(ConfigInfo.DeleteTipsInfo.class);
        String deleteTipsContent = deleteTipsInfo == null ? null : deleteTipsInfo.getDeleteTipsContent();
        if (deleteTipsContent == null || deleteTipsContent.isEmpty()) {
            Log.e("deleteTipsContent error");
            return;
        }

        // The tips text is rendered as HTML, so markup in the stored content shows as formatting.
        DialogUtils.getInstance().showHtmlTipsDialog(mContext, "", Html.fromHtml(deleteTipsContent), "取消", "确定", new CommonDialog.OnClickListener() {
            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onPositiveClick() {
                // The next dialog is posted through an Activity's UI thread, so with a plain
                // Context, confirming does nothing.
                if (!(mContext instanceof Activity)) {
                    return;
                }
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDeleteAccountDialog();
                    }
                });
            }
        });
    }

    private void showDeleteAccountDialog() {
        if (mDeleteAccountUrl.isEmpty()) {
            Log.e("deleteAccountUrl error");
            return;
        }
        RedEnvelopeAccountDeleteDialog dialog = new RedEnvelopeAccountDeleteDialog(mContext);
        dialog.setUrl(mDeleteAccountUrl);
        dialog.show();
        // Any dismissal of the delete dialog, whatever happened inside it, logs the user out.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callExit();
                RedEnvelopeFloatIconManager.getInstance().onLogout();
            }
        });
    }

    private void showPopLayer() {
        String extraInfo = "";
        // The pop layer result is ignored: the confirm dialog is shown whether the request reports
        // true or false.
        new RequestPopLayerHelper().request(mContext, PopLayerType.CANCELLATION, extraInfo, new RequestPopLayerHelper.CallBack() {
            @Override
            public void onResult(boolean result) {
                showConfirmDeleteDialog();
            }
        });
    }

    /**
     * 退出登录， isLogoutDirect = true: 直接退出登录，false：在退出登出之前提示退出
     */
    @JavascriptInterface
    public void logout(final boolean isLogoutDirect) {
        Log.d("logout was called, is logout direct: " + isLogoutDirect);
        // JavascriptInterface calls arrive on a WebView background thread, so logout and the
        // confirm dialog are posted to the UI thread.
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLogoutDirect) {
                    callExit();
                    RedEnvelopeFloatIconManager.getInstance().onLogout();
                } else {
                    //提示退出
                    confirmExit();
                }
            }
        });
    }

    /**
     * 获取支持在个人信息页面展示的内容
     */
    @JavascriptInterface
    public String personPageConfigInfo() {
        Log.d("personPageConfigInfo was called");
        JsonObject json = new JsonObject();
        // TextUtils.isEmpty treats null and "" alike, so either one hides the delete entry. For
        // example, a non-empty URL yields {"is_show_delete_account":true,"xc_sdk_version":...}.
        boolean isShowDeleteAccount = !TextUtils.isEmpty(mDeleteAccountUrl);
        json.addProperty("is_show_delete_account", isShowDeleteAccount);
        json.addProperty("xc_sdk_version", PackageInfo.getSDKVersion());
        return json.toString();
    }

    /**
     * 获取隐私协议和注册协议url
     */
    @JavascriptInterface
    public String getAgreeUrl() {
        Log.d("AccountJsImpl getAgreeUrl was called");
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        JsonObject result = new JsonObject();
        // If either cached config is missing, the page gets the empty object "{}". Otherwise each
        // URL is added only when its switch allows it; with only the user protocol switch on, the
        // result holds just user_agreement_url.
        if (urlInfo != null && switchInfo != null) {
            if (switchInfo.isShowUserProtocol()) {
                result.addProperty("user_agreement_url", urlInfo.getRegisterUrl());
            }

            // The privacy URL is sent when either the first-show flag or the re-show flag is set.
            if (switchInfo.isShowPrivacy() || switchInfo.isReShowPrivacy()) {
                result.addProperty("privacy_agreement_url", urlInfo.getPrivacyUrl());
            }

            if (switchInfo.isShowPermissionAgreement()) {
                result.addProperty("permission_agreement_url", urlInfo.getPermissionAgreementUrl());
            }
        }
        Log.d("getAgreeUrl:" + result);
        return result.toString();
    }

    /**
     * 实名认证业务场景，个人中心固定返回4
     */
    @JavascriptInterface
    public int getRealNameScene() {
        Log.d("getRealNameScene was called by account");
        return 4;
    }

    /**
     * 删除账号
     */
    @JavascriptInterface
    public void deleteAccount() {
        Log.d("deleteAccount was called") ;

        // The whole deletion chain starts on the UI thread because it ends in dialogs.
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPopLayer();
            }
        });
    }
}
