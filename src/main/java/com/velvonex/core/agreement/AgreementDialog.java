/*
 * Shows the agreement page in a WebView inside a rounded dialog sized to the screen. The
 * constructor records the current orientation. initView builds the WebView, attaches an
 * AgreementJsImpl carrying the call scene, and loads either the update URL or the confirm URL from
 * the stored UrlInfo. setCallScene must therefore be called before initView reads mCallScene, as
 * AgreementAction does. Orientation changes resize the window, and dismiss releases the WebView.
 */
package com.velvonex.core.agreement;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.UiUtils;
import com.velvonex.base.webview.android.BaseAndroidWebView;
import com.velvonex.base.widget.dialog.BaseDialog;

public class AgreementDialog extends BaseDialog {

    /**
     * Holds the orientation the window was last sized for, which each configuration change is
     * compared against.
     */
    private int oldOrientation;

    private final boolean mIsAgreementUpdate;
    private BaseAndroidWebView mAndroidWebView;
    private RelativeLayout mRlRootView;
    /**
     * Copied into AgreementJsImpl when the view is built; later changes do not reach the page.
     */
    private int mCallScene;

    protected AgreementDialog(Context context, boolean isAgreementUpdate) {
        super(context, ResourceUtils.getStyleId("jh_base_dialog_style"));
        oldOrientation = context.getResources().getConfiguration().orientation;
        mIsAgreementUpdate = isAgreementUpdate;
    }

    private void setSize() {
        // Landscape, or a launcher activity declared landscape, uses the longer side as the width.
        // A 1920x1080 screen gives a 1286x874 window (0.67 and 0.81, truncated).
        if (DensityUtil.getScreenWidth() > DensityUtil.getScreenHeight() || DensityUtil.checkLauncherActivityScreenOrientationLandscape()) {
            int width = Math.max(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());
            int height = Math.min(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());
            getWindow().setLayout((int) (width * 0.67), (int) (height * 0.81));
        } else {
            // Portrait uses 81% of the width and 57% of the height, so 1080x1920 gives 874x1094.
            getWindow().setLayout((int) (DensityUtil.getScreenWidth() * 0.81), (int) (DensityUtil.getScreenHeight() * 0.57));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The WebView exists only after initView, so dismissing before then skips this cleanup.
        if (mAndroidWebView != null) {
            mAndroidWebView.onDestroy();
        }
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId("jh_dialog_agreement_detail");
    }

    @Override
    public void initVariable() {
        mRlRootView = (RelativeLayout) findViewById(ResourceUtils.getId("jh_rl_root"));
    }

    @Override
    public void initView() {
        setSize();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        mAndroidWebView = new BaseAndroidWebView(mContext);
        AgreementJsImpl jsImpl = new AgreementJsImpl(mContext, mCallScene);
        jsImpl.setAndroidWebView(mAndroidWebView);
        mAndroidWebView.setJsImpl(jsImpl);
        mAndroidWebView.addJsInterface(this);
        mAndroidWebView.setLayoutParams(params);

        mRlRootView.addView(mAndroidWebView);
        String url = mIsAgreementUpdate ?
                SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getAgreementUpdateUrl() :
                SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getAgreementConfirmUrl();
        // The page receives the middleware version as the sdkVersion query parameter.
        url += "?sdkVersion=" + PackageInfo.getMiddlewareVersion();
        mAndroidWebView.loadUrl(url);
        UiUtils.setRoundRect(mRlRootView);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("AgreementDialog onConfigurationChanged, old orientation is " + oldOrientation);
        Log.d("AgreementDialog onConfigurationChanged, new orientation is " + newConfig.orientation);
        //如果当前方向与最新方向一致，则不做任何操作
        if (oldOrientation == newConfig.orientation) {
            return;
        }
        // Stores the context's current orientation so the next change is compared against it.
        oldOrientation = this.mContext.getResources().getConfiguration().orientation;
        setSize();
    }

    public void setCallScene(int callScene) {
        mCallScene = callScene;
    }
}
