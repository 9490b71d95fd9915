package com.velvonex.plugin.floatmenu.submenu;

import static com.velvonex.plugin.floatmenu.FloatFixture.awaitWindow;
import static com.velvonex.plugin.floatmenu.FloatFixture.bridge;
import static com.velvonex.plugin.floatmenu.FloatFixture.click;
import static com.velvonex.plugin.floatmenu.FloatFixture.page;
import static com.velvonex.plugin.floatmenu.FloatFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.base.StandIn;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.plugin.floatmenu.FloatFixture;
import com.velvonex.plugin.floatmenu.menu.FloatMenuView;
import com.velvonex.plugin.floatmenu.submenu.account.AccountJsImpl;
import com.velvonex.plugin.floatmenu.submenu.account.delete.AccountDeleteDialog;
import com.velvonex.plugin.floatmenu.submenu.account.delete.AccountDeleteJsImpl;
import com.velvonex.plugin.floatmenu.submenu.coupon.CouponDialog;
import com.velvonex.plugin.floatmenu.submenu.customer.CustomerJsImpl;
import com.velvonex.plugin.floatmenu.submenu.moneycard.MoneyCardPayDialog;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.backend.VelvonexBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubmenuPagesTest {

    private Activity game;

    @Before
    public void setUp() {
        FloatFixture.setUp();
        game = FloatFixture.login(false);
        awaitWindow(game, ImageView.class);
    }

    /** Ball, then the menu entry: the sub-menu window. */
    private SubmenuView open(String menu) {
        FloatFixture.tap(window(game, ImageView.class));
        click(window(game, FloatMenuView.class), menu);
        return awaitWindow(game, SubmenuView.class);
    }

    private View content(SubmenuView submenu) {
        return ((FrameLayout) submenu.findViewById(R.id.xingchen_fl_content)).getChildAt(0);
    }

    private void close(SubmenuView submenu) {
        submenu.findViewById(R.id.xingchen_close).performClick();
        awaitWindow(game, ImageView.class);
    }

    @Test
    public void personalCentreOpensOnNewCouponsWithTheirDialogOnlyOnce() throws Exception {
        FloatFixture.routes.giveCoupon(FloatFixture.account.userId, 1, "满100减10", 10);
        SubmenuView submenu = open("个人中心");
        StandIn.await("coupon dialog", () -> StandIn.lastShown(CouponDialog.class) != null);
        CouponDialog dialog = StandIn.lastShown(CouponDialog.class);
        ListView coupons = dialog.findViewById(R.id.lv_received_coupon);
        assertEquals(1, coupons.getAdapter().getCount());
        View item = coupons.getAdapter().getView(0, null, coupons);
        assertEquals("满100减10", ((TextView) item.findViewById(R.id.tv_coupon_name)).getText().toString());
        assertNotNull("the coupon page is selected", content(submenu).findViewById(R.id.tv_coupon_desc));
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());

        // the coupon H5 lists what the account holds through nativeAjax
        BaseWebView couponPage = FloatFixture.webView(content(submenu));
        ((BaseJsImpl) bridge(couponPage)).postMessage(new JSONObject().put("action", 3).put("data", new JSONObject()
                .put("uri", "/coupon/list").put("callback", "onList")
                .put("body", new JSONObject().put("access_token", FloatFixture.account.token))).toString());
        StandIn.await("coupon list", () -> String.valueOf(page(couponPage).getLastLoadedUrl()).startsWith("javascript:onList("));
        assertTrue(page(couponPage).getLastLoadedUrl().contains("满100减10"));
        // its 使用说明 loads the page the init config names
        content(submenu).findViewById(R.id.tv_coupon_desc).performClick();
        assertEquals(FloatFixture.backend.http.baseUrl() + "/h5/coupon_desc",
                page(FloatFixture.webView(content(submenu))).getLastLoadedUrl());

        // handed over once: the next visit starts on the first page without a dialog, and the inbox is empty
        close(submenu);
        int dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        submenu = open("个人中心");
        StandIn.await("auto exchange", () -> FloatFixture.backend.http.requests.stream()
                .filter(r -> r.path.endsWith("/coupon/autoExchange")).count() == 2);
        StandIn.settle(200);
        assertEquals(dialogs, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
        click(submenu, "消息");
        assertEquals(View.VISIBLE, content(submenu).findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void messagesListAndDetail() {
        FloatFixture.routes.sendMessage(FloatFixture.account.userId, "开服公告", "新区开启");
        FloatFixture.routes.sendMessage(FloatFixture.account.userId, "维护公告", "<b>今晚</b>停服维护");
        SubmenuView submenu = open("个人中心");
        StandIn.await("messages", () -> FloatFixture.backend.http.lastRequest("/profile/message") != null);
        StandIn.settle(200);
        click(submenu, "消息");

        ListView list = content(submenu).findViewById(R.id.lv_msg);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("newest first", "维护公告", ((JSONObject) list.getAdapter().getItem(0)).optString("title"));
        list.performItemClick(null, 0, 0);
        StandIn.settle(50);
        assertEquals("今晚停服维护", ((TextView) content(submenu).findViewById(R.id.tv_msg_content)).getText().toString());

        content(submenu).findViewById(R.id.xingchen_back).performClick();
        assertNotNull(content(submenu).findViewById(R.id.lv_msg));
    }

    @Test
    public void accountPageDeletesTheAccountAndLogsOut() throws Exception {
        SubmenuView submenu = open("个人中心");
        StandIn.await("account page", () -> content(submenu) instanceof BaseWebView);
        BaseWebView accountPage = (BaseWebView) content(submenu);
        assertEquals(FloatFixture.routes.page("account"), page(accountPage).getLastLoadedUrl());
        AccountJsImpl account = bridge(accountPage);
        assertTrue(new JSONObject(account.personPageConfigInfo()).getBoolean("is_show_delete_account"));

        account.deleteAccount();
        StandIn.await("delete tips", () -> StandIn.lastShown(CommonDialog.class) != null);
        CommonDialog tips = StandIn.lastShown(CommonDialog.class);
        click(tips.getWindow().getDecorView(), "确定");
        AccountDeleteDialog delete = StandIn.lastShown(AccountDeleteDialog.class);
        assertTrue(delete.isShowing());
        BaseWebView deletePage = FloatFixture.webView(delete.getWindow().getDecorView());
        assertEquals(FloatFixture.routes.page("account/delete"), page(deletePage).getLastLoadedUrl());
        JSONObject info = new JSONObject(((AccountDeleteJsImpl) bridge(deletePage)).getAndroidInfo());
        assertEquals(FloatFixture.account.token, info.getString("access_token"));

        delete.findViewById(R.id.xingchen_back).performClick();
        StandIn.settle(100);
        assertEquals("closing the delete page logs out", 1, FloatFixture.logouts);
        assertNull(window(game, SubmenuView.class));
        assertNull(window(game, ImageView.class));
    }

    @Test
    public void welfarePagesGiftVipRedPacketAndMoneyCard() throws Exception {
        SubmenuView submenu = open("福利");
        StandIn.await("gift page", () -> content(submenu) != null);
        BaseWebView gift = FloatFixture.webView(content(submenu));
        assertTrue(page(gift).getLastLoadedUrl().startsWith(FloatFixture.routes.page("gift")));
        click(content(submenu), "我的礼包");
        assertTrue(page(gift).getLastLoadedUrl().startsWith(FloatFixture.routes.page("gift/mine")));

        click(submenu, "VIP");
        assertEquals(FloatFixture.routes.page("vip"), page(FloatFixture.webView(content(submenu))).getLastLoadedUrl());
        click(submenu, "红包");
        assertTrue(page((BaseWebView) content(submenu)).getLastLoadedUrl().endsWith("token=" + FloatFixture.account.token));

        click(submenu, "储值卡");
        BaseWebView card = (BaseWebView) content(submenu);
        BaseJsImpl cardJs = bridge(card);
        cardJs.postMessage(pay("MC30", 3));
        StandIn.await("cashier", () -> StandIn.lastShown(MoneyCardPayDialog.class) != null);
        VelvonexBackend.PlacedOrder order = FloatFixture.backend.orders.values().iterator().next();
        assertEquals(3000, order.money);
        BaseWebView cashier = FloatFixture.webView(StandIn.lastShown(MoneyCardPayDialog.class).getWindow().getDecorView());
        assertEquals(FloatFixture.routes.page("cashier?number=" + order.number), page(cashier).getLastLoadedUrl());

        // WeChat pay: without WeChat the page hears why; with it, WeChat opens on the order
        cardJs.postMessage(pay("MC68", 1));
        StandIn.await("callback", () -> page(card).getLastLoadedUrl().startsWith("javascript:onPay("));
        assertTrue(page(card).getLastLoadedUrl().contains("请先安装微信客户端"));
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wechat);
        cardJs.postMessage(pay("MC68", 1));
        StandIn.await("wechat", () -> shadowOf(game).peekNextStartedActivity() != null);
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().startsWith("weixin://wxpay/bizpayurl?pr=XC"));
    }

    @Test
    public void serviceMenuCustomerPageAndFaq() throws Exception {
        SubmenuView submenu = open("客服");
        StandIn.await("customer page", () -> content(submenu) instanceof BaseWebView);
        BaseWebView customer = (BaseWebView) content(submenu);
        assertEquals(FloatFixture.routes.page("customer"), page(customer).getLastLoadedUrl());
        JSONObject role = new JSONObject(((CustomerJsImpl) bridge(customer)).getRoleInfo());
        assertEquals("剑客", role.getString("sdkRoleName"));
        assertEquals("player1", role.getString("sdkAccountName"));

        click(submenu, "常见问题");
        ListView faq = content(submenu).findViewById(R.id.xingchen_faq_list_view);
        assertEquals(3, faq.getAdapter().getCount());
        View first = faq.getAdapter().getView(0, null, faq);
        assertEquals("如何绑定手机号", ((TextView) first.findViewById(R.id.xingchen_faq_title)).getText().toString());
    }

    private static String pay(String number, int type) throws Exception {
        return new JSONObject().put("fun", "moneyCardPay").put("data", new JSONObject()
                .put("number", number).put("type", type).put("callbackName", "onPay")).toString();
    }
}
