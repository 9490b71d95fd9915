/*
 * Decides whether the agreement dialog must be shown before the caller may go on, and relays the
 * user's acceptance back. dealAgreement stores the caller's listener and a scene number, then
 * either opens AgreementDialog or calls agree() at once. The dialog's JavaScript bridge later
 * reaches mInnerListener through getAgreementListener, which forwards to the stored listener and
 * drops the dialog. Only the latest listener is kept, so a second call made before acceptance
 * replaces the first.
 */
package com.velvonex.core.agreement;

import android.content.Context;
import android.content.res.Configuration;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.Objects;

public class AgreementAction {

    private static AgreementAction mInstance;
    private AgreementDialog mDialog;
    private AgreementListener mAgreementListener;
    private int mCallScene;

    private AgreementAction() {
    }

    public static AgreementAction getInstance() {
        if (mInstance == null) {
            mInstance = new AgreementAction();
        }
        return mInstance;
    }

    public void dealAgreement(Context context, AgreementListener listener, boolean isReshowPrivacy) {
        mAgreementListener = listener;
        // Scene 1 is the normal check, 3 a forced reshow and 2 (set below) a privacy URL update;
        // the page receives it through AgreementJsImpl.
        mCallScene = isReshowPrivacy ? 3 : 1;
        if (isReshowPrivacy) {
            SharedPreferencesHelper.save("IS_PRIVACY_AGREED", false);
            showAgreementDialog(context, false);
        } else {
            ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
            ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
            String privacyUrl1 = urlInfo.getPrivacyUrl();
            //保存的本地的隐私协议
            String localPrivacyUrl = SharedPreferencesHelper.getString("PRIVACY_PROTOCOL");
            //静默升级隐私协议
            if (!localPrivacyUrl.isEmpty() && !privacyUrl1.equals(localPrivacyUrl) && Objects.requireNonNull(switchInfo).isReShowPrivacy()) {
                mCallScene = 2;
                showAgreementDialog(context, true);
            } else {

                if (switchInfo != null && switchInfo.isShowAgreementConfirm()) {
                    boolean isPrivacyAgreed = SharedPreferencesHelper.getBoolean("IS_PRIVACY_AGREED");
                    if (!isPrivacyAgreed) {
                        showAgreementDialog(context, false);
                    } else {
                        mAgreementListener.agree();
                    }
                } else {
                    mAgreementListener.agree();
                }
            }
        }
    }

    private void showAgreementDialog(Context context, boolean isAgreementUpdate) {
        mDialog = new AgreementDialog(context, isAgreementUpdate);
        mDialog.setCallScene(mCallScene);
        mDialog.show();
    }

    AgreementListener getAgreementListener() {
        return mInnerListener;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mDialog == null) {
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.onConfigurationChanged(newConfig);
        }
    }

    private AgreementListener mInnerListener = new AgreementListener() {
        @Override
        public void agree() {
            mAgreementListener.agree();
            // With the dialog dropped, later onConfigurationChanged calls return early.
            mDialog = null;
        }
    };
}
