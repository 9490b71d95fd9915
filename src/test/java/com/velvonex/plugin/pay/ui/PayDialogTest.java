package com.velvonex.plugin.pay.ui;

import static com.velvonex.plugin.login.LoginFixture.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.velvonex.base.StandIn;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.plugin.floatmenu.FloatFixture;
import com.velvonex.plugin.login.LoginFixture;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.webview.PayJsImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import stub.backend.VelvonexBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayDialogTest {

    private final List<String> reported = new ArrayList<>();
    private PayDialog dialog;
    private BaseWebView web;

    @Before
    public void setUp() throws Exception {
        LoginFixture.setUp();
        VelvonexBackend.Account account = backend.createAccount("player04", "secret88", false);
        User user = new User();
        user.setUserId(account.userId);
        user.setUserName(account.username);
        user.setAccessToken(account.token);
        UserDao.getInstance().saveUser(user);
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(account.userId);
        userInfo.setAccessToken(account.token);
        Order order = new Order();
        order.setCpOrderId("cp-1001");
        order.setProductId("gem60");
        order.setProductName("60钻石");
        order.setMoney(600);

        PayPlugin.getInstance().pay(LoginFixture.game, userInfo, order, reported::add);
        dialog = StandIn.lastShown(PayDialog.class);
        web = FloatFixture.webView(dialog.getWindow().getDecorView());
        StandIn.await("cashier page", () -> (backend.http.baseUrl() + "/h5/pay").equals(shown().getLastLoadedUrl()));
    }

    private ShadowWebView shown() {
        return FloatFixture.page(web);
    }

    private String placeAndPay(int type) throws Exception {
        String number = placeAndPay(web, backend, type);
        VelvonexBackend.PlacedOrder order = backend.orders.get(number);
        assertEquals("cp-1001", order.cpOrderId);
        assertEquals(600, order.money);
        return number;
    }

    /** What the cashier page does: places the order through nativeAjax, then asks to pay it that way; its number. */
    public static String placeAndPay(BaseWebView web, VelvonexBackend backend, int type) throws Exception {
        PayJsImpl page = FloatFixture.bridge(web);
        JSONObject info = new JSONObject(page.getOrderInfo());
        List<String> before = new ArrayList<>(backend.orders.keySet());
        page.postMessage(new JSONObject().put("fun", "nativeAjax").put("data", new JSONObject()
                .put("uri", "/go/init").put("callback", "onPlaced").put("body", info)).toString());
        StandIn.await("order placed", () -> backend.orders.size() > before.size()
                && FloatFixture.page(web).getLastLoadedUrl().startsWith("javascript:onPlaced("));
        String number = backend.orders.keySet().stream().filter(n -> !before.contains(n)).findFirst().get();
        page.notifyPayResult(new JSONObject().put("type", type).put("number", number).put("total", info.getInt("total")).toString());
        return number;
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void theCashierPlacesTheOrderAndTheAlipayLinkReportsItsId() throws Exception {
        install("com.eg.android.AlipayGphone");
        String number = placeAndPay(PayDialog.ALIPAY);
        StandIn.await("Alipay link", () -> shown().getLastLoadedUrl().startsWith("javascript:getAliPayUrl("));
        String last = shown().getLastLoadedUrl();
        String link = last.substring(last.indexOf('"') + 1, last.lastIndexOf('"'));
        assertTrue(link, link.startsWith("alipays:"));

        assertTrue(shown().getWebViewClient().shouldOverrideUrlLoading((android.webkit.WebView) web.getView(), link));
        StandIn.settle(50);
        assertEquals(number, reported.get(0));
        assertFalse(dialog.isShowing());
        Intent alipay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(link, alipay.getDataString());
    }

    @Test
    public void aWechatPaymentNeedsWechatAndReportsTheOrderId() throws Exception {
        placeAndPay(PayDialog.WECHAT);
        LoginFixture.awaitToast("请先安装微信客户端");
        assertTrue(reported.isEmpty());
        assertTrue(dialog.isShowing());

        install("com.tencent.mm");
        String number = placeAndPay(PayDialog.WECHAT);
        StandIn.await("order id reported", () -> !reported.isEmpty());
        assertEquals(number, reported.get(0));
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().startsWith("weixin:"));
    }

    @Test
    public void backGoesBackInThePageBeforeItClosesTheDialog() {
        shown().setCanGoBack(true);
        dialog.onBackPressed();
        assertEquals(1, shown().getGoBackInvocations());
        assertTrue(dialog.isShowing());
        shown().setCanGoBack(false);
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }
}
