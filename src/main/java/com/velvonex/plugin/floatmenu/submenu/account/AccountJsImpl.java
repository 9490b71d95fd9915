/*
 * Exposes account actions and page settings to the JavaScript of the account web page. The action
 * methods are called from the web view's bridge thread, so each posts its work to the UI thread
 * before touching dialogs or FloatViewManager. Deleting an account runs in steps: a pop-layer
 * request, then a confirmation built from cached HTML tips, then an AccountDeleteDialog whose
 * dismissal logs the user out. The query methods return JSON strings built from the constructor
 * URLs and cached config objects.
 */
package com.velvonex.plugin.floatmenu.submenu.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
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
import com.velvonex.plugin.floatmenu.FloatViewManager;
import com.velvonex.plugin.floatmenu.submenu.account.delete.AccountDeleteDialog;

public class AccountJsImpl extends BaseJsImpl {

    /**
     * An empty value turns deletion off: personPageConfigInfo reports false and
     * showDeleteAccountDialog stops.
     */
    private String mDeleteAccountUrl;
    private String mVipUrl;

    public AccountJsImpl(Context context, String url, String vipUrl) {
        super(context);
        this.mDeleteAccountUrl = url;
        this.mVipUrl = vipUrl;
    }

    @JavascriptInterface
    public void logout(boolean isLogoutDirect) {
        Log.d("logout was called, is logout direct: " + isLogoutDirect);
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLogoutDirect) {
                    FloatViewManager.getInstance(mContext).onLogout();
                } else {
                    confirmExit();
                }
            }
        });
    }

    private void confirmExit() {
        // Cancelling does nothing; only the positive button calls onLogout.
        DialogUtils.getInstance().showTipsDialog(
                mContext,
                "确定退出",
                "确认退出当前账号吗？",
                "取消",
                "确定",
                new CommonDialog.OnClickListener() {
                    @Override
                    public void onNegativeClick() {
                    }

                    @Override
                    public void onPositiveClick() {
                        FloatViewManager.getInstance(mContext).onLogout();
                    }
                });
    }

    @JavascriptInterface
    public void showMoneyCard() {
        Log.d("showMoneyCard was called");
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatViewManager.getInstance(mContext).showMoneyCard();
            }
        });
    }

    @JavascriptInterface
    public void deleteAccount() {
        Log.d("deleteAccount was called");
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPopLayer();
            }
        });
    }

    private void showPopLayer() {
        RequestPopLayerHelper requestPopLayerHelper = new RequestPopLayerHelper();
        // The isRead flag is ignored, so the confirmation follows whatever result the pop layer
        // reports.
        requestPopLayerHelper.request(mContext, PopLayerType.CANCELLATION, "",
                new RequestPopLayerHelper.CallBack() {
                    @Override
                    public void onResult(boolean isRead) {
                        showConfirmDeleteDialog();
                    }
                });
    }

    private void showConfirmDeleteDialog() {
        // Reads the cached DeleteTipsInfo; a missing object or empty content logs an error and
        // ends the deletion flow with no dialog.
        final ConfigInfo.DeleteTipsInfo deleteTipsInfo = SharedPreferencesHelper.getObject(ConfigInfo.DeleteTipsInfo.class);
        final String deleteTipsContent = deleteTipsInfo == null ? null : deleteTipsInfo.getDeleteTipsContent();
        if (deleteTipsContent == null || deleteTipsContent.isEmpty()) {
            Log.e("deleteTipsContent error");
            return;
        }
        final Spanned htmlSpanned = Html.fromHtml(deleteTipsContent);
        DialogUtils.getInstance().showHtmlTipsDialog(
                mContext,
                "",
                htmlSpanned,
                "取消",
                "确定",
                new CommonDialog.OnClickListener() {
                    @Override
                    public void onNegativeClick() {
                    }

                    @Override
                    public void onPositiveClick() {
                        // Continuing needs an Activity for runOnUiThread; with any other context
                        // the click has no effect.
                        if (!(mContext instanceof Activity)) {
                            return;
                        }
                        ((Activity) mContext).runOnUiThread(new Runnable() {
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
        AccountDeleteDialog dialog = new AccountDeleteDialog(mContext);
        dialog.setUrl(mDeleteAccountUrl);
        dialog.show();
        // Every dismissal, whether after deleting or after simply closing, calls onLogout.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FloatViewManager.getInstance(mContext).onLogout();
            }
        });
    }

    @JavascriptInterface
    public String personPageConfigInfo() {
        Log.d("personPageConfigInfo was called");
        // Example result: {"is_show_delete_account":true,"xc_sdk_version":"…","rule_url":"…"};
        // rule_url is left out when the VIP URL is null or empty.
        boolean enableDelete = !mDeleteAccountUrl.isEmpty();
        JsonObject info = new JsonObject();
        info.addProperty("is_show_delete_account", enableDelete);
        info.addProperty("xc_sdk_version", PackageInfo.getSDKVersion());
        if (!TextUtils.isEmpty(mVipUrl)) {
            info.addProperty("rule_url", mVipUrl);
        }
        return info.toString();
    }

    /**
     * 获取实名方式
     */
    @JavascriptInterface
    public int getRealNameScene() {
        Log.d("getRealNameScene was called by account");
        // This bridge always reports scene 4 for the account page.
        return 4;
    }

    /**
     * 获取各种协议链接地址
     *
     * @return 协议链接
     */
    @JavascriptInterface
    public String getAgreeUrl() {
        Log.d("AccountJsImpl getAgreeUrl was called");
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        JsonObject agreeJson = new JsonObject();
        // Each key appears only when its switch is on, and the privacy URL also appears when only
        // isReShowPrivacy is true; if either cached object is missing, the result is "{}".
        if (urlInfo != null && switchInfo != null) {
            if (switchInfo.isShowUserProtocol()) {
                agreeJson.addProperty("user_agreement_url", urlInfo.getRegisterUrl());
            }
            if (switchInfo.isShowPrivacy() || switchInfo.isReShowPrivacy()) {
                agreeJson.addProperty("privacy_agreement_url", urlInfo.getPrivacyUrl());
            }
            if (switchInfo.isShowPermissionAgreement()) {
                agreeJson.addProperty("permission_agreement_url", urlInfo.getPermissionAgreementUrl());
            }
        }
        Log.d("getAgreeUrl:" + agreeJson);
        return agreeJson.toString();
    }
}
