package com.game.sdk.pay;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.BuildConfig;
import com.game.sdk.PayUiFixture;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.ui.SdkFullWebActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;
import com.game.sdk.util.MResource;
import com.ipaynow.plugin.api.IpaynowPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.backend.GameSdkPayRoutes;

import static com.game.sdk.PayUiFixture.pay;
import static com.game.sdk.PayUiFixture.server;
import static com.game.sdk.PayUiFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ChargeActivity as TTWSDKManager.showPay opens it (the 7723 flavour's PayDialogView_7723): platform currency with
 * the pay password, and the Alipay, WeChat H5 and iPaynow routes, which the stand-ins leave unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChargeActivityPayTest {
    private PayUiFixture fx;
    private final List<Object> results = new ArrayList<>();
    private ActivityController<ChargeActivity> controller;

    private final OnPaymentListener listener = new OnPaymentListener() {
        @Override
        public void paymentSuccess(PaymentCallbackInfo info) {
            results.add(info);
        }

        @Override
        public void paymentError(PaymentErrorMsg msg) {
            results.add(msg);
        }
    };

    @After
    public void tearDown() throws Exception {
        PayUiFixture.drain();
    }

    @Before
    public void setUp() throws Exception {
        fx = new PayUiFixture().initGame();
        fx.signIn("alice");
    }

    static View view(Context context, View root, String name) {
        return root.findViewById(MResource.getIdByName(context, "id", name));
    }

    /** The pay screen of a 6-yuan item, with `payModel` the channel used last time (pre-selected). */
    private ChargeActivity openPay(String payModel) throws Exception {
        fx.game.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE).edit().putString(Constants.PAY_MODEL, payModel).commit();
        TTWSDKManager.getInstance(fx.game).showPay(fx.game, "r1", "勇者", 6, "s1", "一区", "60钻石", "钻石", "attach-1", 0, listener);
        Intent intent = shadowOf(fx.game).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(ChargeActivity.class, intent).setup();
        final ChargeActivity activity = controller.get();
        final View payView = activity.getWindow().getDecorView();
        final RecyclerView channels = (RecyclerView) view(activity, payView, "recyclerView");
        waitFor(() -> readGd(activity) && TTWAppService.isHasPsd != null && channels.getChildCount() > 0
                && ((TextView) view(activity, payView, "remainderTxt")).getText().toString().contains("奇币"));
        assertTrue("pay view loaded discount, password, balance and channels", readGd(activity) && channels.getChildCount() > 0);
        return activity;
    }

    /** PayDialogView_7723 refuses to pay until the discount info arrived (PayDialogView has no such gate). */
    private static boolean readGd(ChargeActivity activity) {
        Object payView = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (payView instanceof PayDialogView) {
            return true;
        }
        try {
            Field f = payView.getClass().getDeclaredField("isHasReadGdInfo");
            f.setAccessible(true);
            return f.getBoolean(payView);
        } catch (Exception e) {
            return false;
        }
    }

    private static String text(ChargeActivity activity, String name) {
        return ((TextView) view(activity, activity.getWindow().getDecorView(), name)).getText().toString();
    }

    private void clickPay(ChargeActivity activity) {
        view(activity, activity.getWindow().getDecorView(), "payBtn").performClick();
    }

    @Test
    public void platformCurrencyWithPasswordPaysAndWrongPasswordStaysInDialog() throws Exception {
        payWithPassword(PayDialogView_7723.class);
    }

    @Test
    public void commonFlavourPayViewPaysPlatformCurrencyWithPassword() throws Exception {
        Util.CHANNEL = "common";
        try {
            payWithPassword(PayDialogView.class);
        } finally {
            Util.CHANNEL = BuildConfig.FLAVOR;
        }
    }

    private void payWithPassword(Class<?> payViewClass) throws Exception {
        pay.ttb.put("alice", 100f);
        pay.payPassword.put("alice", "123456");
        ChargeActivity activity = openPay("奇币");
        assertEquals(payViewClass, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getClass());
        clickPay(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QibiPayDialog);
        QibiPayDialog dialog = (QibiPayDialog) ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals("60.0奇币", ((TextView) view(activity, root, "tv_qibi_num")).getText().toString());

        ((EditText) view(activity, root, "qibi_password")).setText("000000");
        view(activity, root, "btn_qibi_pay").performClick();
        waitFor(() -> "支付密码错误".equals(((TextView) view(activity, root, "tv_qibi_pay_text")).getText().toString()));
        assertEquals("支付密码错误", ((TextView) view(activity, root, "tv_qibi_pay_text")).getText().toString());
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());
        assertEquals(100f, pay.ttb.get("alice"), 0.001f);

        ((EditText) view(activity, root, "qibi_password")).setText("123456");
        view(activity, root, "btn_qibi_pay").performClick();
        waitFor(() -> !results.isEmpty());
        PaymentCallbackInfo info = (PaymentCallbackInfo) results.get(0);
        assertEquals(6f, info.money, 0.001f);
        assertEquals(40f, pay.ttb.get("alice"), 0.001f);
        assertEquals("r1", server.lastRequest("pay/order").param("roleid"));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void platformCurrencyIsTakenAtTheServedRate() throws Exception {
        PayUiFixture.backend.config.put("ttbrate", 20);
        fx.initSdk();
        pay.ttb.put("alice", 200f);
        ChargeActivity activity = openPay("奇币");
        assertEquals("120.0", text(activity, "sumMoneyQibi"));
        clickPay(activity);
        waitFor(() -> !results.isEmpty());
        assertEquals(80f, pay.ttb.get("alice"), 0.001f);
    }

    @Test
    public void discountCardAndBeansLowerWhatPlatformCurrencyPays() throws Exception {
        pay.discountId = 7;
        pay.discountRate = 0.8f;
        pay.beansOpen = true;
        pay.beans.put("alice", 100);
        pay.ttb.put("alice", 100f);
        ChargeActivity activity = openPay("奇币");
        // 6 yuan at 80%, less 100 奇豆 (1 yuan)
        waitFor(() -> "3.8".equals(text(activity, "sumMoneyTxt")));
        assertEquals("3.8", text(activity, "sumMoneyTxt"));
        assertEquals("38.0", text(activity, "sumMoneyQibi"));
        assertEquals("折扣卡8折", text(activity, "tv_disconut"));
        assertEquals("奇豆（本次消耗100个）", text(activity, "tv_beans_name"));
        clickPay(activity);
        waitFor(() -> !results.isEmpty());
        assertEquals(62f, pay.ttb.get("alice"), 0.001f);
        assertEquals(0, (int) pay.beans.get("alice"));
    }

    @Test
    public void vouchersToReceiveAndTheSavingCardAreOffered() throws Exception {
        pay.offered.add(new GameSdkPayRoutes.Voucher("R5", "五元券", 5, 0));
        pay.offered.add(new GameSdkPayRoutes.Voucher("R10", "满五十减十", 10, 50));
        pay.savingCardUrl = server.baseUrl() + "/h5/sqk";
        ChargeActivity activity = openPay("奇币");
        View root = activity.getWindow().getDecorView();
        waitFor(() -> "2张可领取".equals(text(activity, "gameVoucherTxt")));
        assertEquals("2张可领取", text(activity, "gameVoucherTxt"));
        view(activity, root, "gameVoucherTxt").performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("getvoucher", false));

        View card = view(activity, root, "line_shengqianka");
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkFullWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(pay.savingCardUrl, page.getStringExtra("url"));
    }

    @Test
    public void newPayScreenDoesNotQueryThePreviousOrder() throws Exception {
        // the last pay left its order id and callback address behind
        TTWAppService.orderid = "old-order";
        TTWAppService.callbackUrl = pay.callbackUrl();
        ChargeActivity activity = openPay("奇币");
        assertNull(server.lastRequest("pay/callback"));
        assertTrue(results.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void notEnoughPlatformCurrencyPlacesNoOrder() throws Exception {
        pay.ttb.put("alice", 50f);
        ChargeActivity activity = openPay("奇币");
        clickPay(activity);
        waitFor(() -> "貌似奇币不够！快去充值吧，骚年!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("貌似奇币不够！快去充值吧，骚年!", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("pay/order"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void alipayEndsUnpaidWhenPayScreenComesBack() throws Exception {
        ChargeActivity activity = openPay("支付宝");
        clickPay(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof H5PayDialog);
        WebView web = (WebView) view(activity, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wv_h5pay_dialog");
        assertEquals(server.baseUrl() + "/cashier/alipay?orderid=" + TTWAppService.orderid, shadowOf(web).getLastLoadedUrl());

        controller.pause().resume();
        waitFor(() -> !results.isEmpty());
        PaymentErrorMsg msg = (PaymentErrorMsg) results.get(0);
        assertEquals(3, msg.code);
        assertEquals("未支付", msg.msg);
        assertEquals(6f, msg.money, 0.001f);
        assertEquals(TTWAppService.orderid, server.lastRequest("pay/callback").param("orderid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void orderPaidAtTheProviderIsReportedPaid() throws Exception {
        ChargeActivity activity = openPay("支付宝");
        clickPay(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof H5PayDialog);
        pay.markPaid(TTWAppService.orderid);
        controller.pause().resume();
        waitFor(() -> !results.isEmpty());
        assertEquals("支付成功", ((PaymentCallbackInfo) results.get(0)).msg);
    }

    @Test
    public void weChatH5NeedsWeChatThenEndsUnpaid() throws Exception {
        ChargeActivity activity = openPay("微信");
        clickPay(activity);
        waitFor(() -> "您未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.lastRequest("pay/order"));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        clickPay(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof H5PayDialog);
        WebView web = (WebView) view(activity, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wv_h5pay_dialog");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "/cashier/wxpay"));
        assertEquals(Constants.H5_PROTOCOL + Constants.H5_DOMAIN, shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        // the cashier page hands over to WeChat
        android.app.Dialog h5 = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        assertFalse(h5.isShowing());

        controller.pause().resume();
        waitFor(() -> !results.isEmpty());
        PaymentErrorMsg msg = (PaymentErrorMsg) results.get(0);
        assertEquals(3, msg.code);
        assertEquals("未支付", msg.msg);
    }

    @Test
    public void iPaynowAnswersNotPaid() throws Exception {
        ChargeActivity activity = openPay("现在支付");
        clickPay(activity);
        waitFor(() -> !results.isEmpty());
        PaymentErrorMsg msg = (PaymentErrorMsg) results.get(0);
        assertEquals(2, msg.code);
        assertEquals(6f, msg.money, 0.001f);
        assertTrue(IpaynowPlugin.lastPreSign.contains(TTWAppService.orderid));
        assertEquals("nowpay_alipay", server.lastRequest("pay/order").param("pay_type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clientFlagChannelPaysInTheH5CashierPage() throws Exception {
        pay.channels.get(1).clentFlag = "1";
        fx.initSdk();
        ChargeActivity activity = openPay("支付宝");
        clickPay(activity);
        waitFor(() -> server.lastRequest("pay/order") != null && shadowOf(activity).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(activity).getNextStartedActivity();
        assertEquals(FloatWebActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/cashier/alipay?orderid=" + TTWAppService.orderid, cashier.getStringExtra("url"));
        assertTrue(TTWAppService.isClientPay);
    }

    @Test
    public void backFromPayScreenReportsCancel() throws Exception {
        ChargeActivity activity = openPay("支付宝");
        view(activity, activity.getWindow().getDecorView(), "payBackBtn").performClick();
        PaymentErrorMsg msg = (PaymentErrorMsg) results.get(0);
        assertEquals(2, msg.code);
        assertEquals("支付取消", msg.msg);
        assertTrue(activity.isFinishing());
        assertNull(server.lastRequest("pay/order"));
    }
}
