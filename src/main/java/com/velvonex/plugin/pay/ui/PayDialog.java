/*
 * Payment sheet hosting a web view that shows a pay page whose URL is Base64-decoded from stored
 * config. initVariable finds the views, then initView builds the web view, registers this dialog
 * as its JavaScript interface and, for a non-empty URL, refreshes wallet data before loading the
 * page. onCreate styles the window and onAttachedToWindow sizes it. Back walks web history before
 * closing.
 */
package com.velvonex.plugin.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.UiUtils;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.plugin.pay.webview.PayWebView;
import com.velvonex.sdk.mkt.R;

import java.nio.charset.StandardCharsets;

public class PayDialog extends BaseDialog implements View.OnClickListener{

    public static final int ALIPAY = 2;
    public static final int WECHAT = 1;
    private ImageView mClose;
    private LinearLayout mLlNetworkError;
    private RelativeLayout mRlPayContent;
    private RelativeLayout mRlTitle;
    private View notchView;
    private String payUrl;

    public PayDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
    }

    /**
     * Fetches the latest logged-in user's info and caches wallet status and balance, writing 0 and
     * 0f when the status code is not 1. The page loads inside the callback on either branch, so
     * the cached wallet values are written before payUrl starts loading.
     */
    private void getUserInfo() {
        User loginUser = UserDao.getInstance().getLatestLoginUser(0);
        HttpHelperUtils.getUserInfo(mContext, loginUser.getAccessToken(), new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> result) {
                if (result.getStatusCode() == 1) {
                    User user = result.getData();
                    SharedPreferencesHelper.save("wallet_status", user.getWalletStatus());
                    SharedPreferencesHelper.save("wallet_balance_money", user.getWalletBalanceMoney());
                } else {
                    SharedPreferencesHelper.save("wallet_status", 0);
                    SharedPreferencesHelper.save("wallet_balance_money", 0f);
                }
                mWebView.loadUrl(payUrl);
            }
        });
    }

    /**
     * Only in landscape with a notch height above zero is the spacer shown, sized to that height
     * by full parent height; e.g. a notch height of 80 px gives an 80 px wide strip.
     */
    private void initNavigationBar() {
        if (CommonUtils.isScreenOrientationLandscape(mContext) && NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
            notchView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (NotchScreenUtil.getNotchScreenHeight(mContext), RelativeLayout.LayoutParams.MATCH_PARENT);
            notchView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Portrait: full width and 70% of screen height, e.g. 2340 px tall gives 1638 px. Landscape:
     * half the screen width, e.g. 2340 px wide gives 1170, and full height. mContext must be an
     * Activity, or the cast used to reach its WindowManager throws.
     */
    private void setRootWidthAndHeight() {
        View payDecorView = getWindow().getDecorView();
        int[] screenSize = CommonUtils.getScreenSize(AppManager.getInstance().getContext());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) payDecorView.getLayoutParams();
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏 宽满屏 高为屏幕高度 * 0.7
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = (int) (screenSize[1] * 0.7);
        } else {
            //横屏 宽为屏幕宽度 * 0.5 高满屏
            lp.width = (int) (screenSize[0] * 0.5);
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        WindowManager wm = ((Activity) mContext).getWindowManager();
        wm.updateViewLayout(payDecorView, lp);
    }

    /**
     * The 0.6 dim amount takes effect only because FLAG_DIM_BEHIND is added at the end; from API
     * 28 the layout may extend into short-edge display cutouts.
     */
    private void setWindow(){
        Window window = getWindow();
        if (window != null) {
            //设置全屏显示
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            //设置背景变暗
            layoutParams.dimAmount = 0.6f;
            // 切口兼容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(layoutParams);
            //设置 Dialog 进出位置
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.jh_dialog_bottom_animation_style);
            } else {
                window.setGravity(Gravity.START);
                window.setWindowAnimations(R.style.jh_dialog_left_animation_style);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    private void showNetworkErrorView() {
        mWebView.setVisibility(View.GONE);
        mLlNetworkError.setVisibility(View.VISIBLE);
    }

    private void showWebView() {
        mWebView.setVisibility(View.VISIBLE);
        mLlNetworkError.setVisibility(View.GONE);
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_dialog_pay;
    }

    public void hideTitleView() {
        mRlTitle.setVisibility(View.GONE);
        mRlPayContent.removeView(mWebView);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        param.topMargin = 0;
        mWebView.setLayoutParams(param);
        mRlPayContent.addView(mWebView);
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mRlTitle.setOnClickListener(this);
    }

    /**
     * Must run before initView, which adds the web view into mRlPayContent and toggles
     * mLlNetworkError, both found here.
     */
    @Override
    public void initVariable() {
        notchView = findViewById(R.id.xingchen_notch_view);
        mClose = findViewById(R.id.xingchen_pay_close);
        mRlTitle = findViewById(R.id.xingchen_rl_title);
        mRlPayContent = findViewById(R.id.xingchen_rl_pay_content);
        mLlNetworkError = findViewById(R.id.xingchen_ll_network_error);
        initNavigationBar();
    }

    /**
     * When the decoded URL is empty, only the error view is shown and the method returns, so the
     * web view is never attached, configured or loaded and no user-info request is sent.
     */
    @Override
    public void initView() {
        mWebView = new PayWebView(mContext);
        mWebView.addJsInterface(this);
        payUrl = new String(Base64.decode(SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPayUrl()), StandardCharsets.UTF_8);
        if (payUrl.isEmpty()) {
            showNetworkErrorView();
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        mRlPayContent.addView(mWebView);
        showWebView();
        Log.s("payUrl:" + payUrl);
        setWebView(mWebView);
        UiUtils.setRoundRect(mRlPayContent);
        getUserInfo();
    }

    /**
     * Sizing waits until attachment, when the decor view carries WindowManager layout params to
     * update.
     */
    @Override
    public void onAttachedToWindow() {
        setRootWidthAndHeight();
    }

    /**
     * The dialog closes only once the web view has no page to go back to.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            dismiss();
        }
    }

    /**
     * Tapping either the title row or the close icon dismisses the dialog.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.xingchen_rl_title) {
            dismiss();
        } else if (view.getId() == R.id.xingchen_pay_close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindow();
    }

    /**
     * Shows the title bar and re-adds the web view with a 40 dp top margin so the page starts
     * below it; hideTitleView reverses this with a zero margin.
     */
    public void showTitleView() {
        mRlTitle.setVisibility(View.VISIBLE);
        mRlPayContent.removeView(mWebView);
        int topMargin = DensityUtil.dip2px(40);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        param.topMargin = topMargin;
        mWebView.setLayoutParams(param);
        mRlPayContent.addView(mWebView);
    }
}
