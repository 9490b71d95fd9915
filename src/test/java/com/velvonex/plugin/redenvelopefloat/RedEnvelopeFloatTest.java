package com.velvonex.plugin.redenvelopefloat;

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
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.base.StandIn;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.plugin.api.LoginPlugin;
import com.velvonex.plugin.floatmenu.FloatFixture;
import com.velvonex.plugin.redenvelopefloat.dialog.CreateRoleDialog;
import com.velvonex.plugin.redenvelopefloat.dialog.CustomerDialog;
import com.velvonex.plugin.redenvelopefloat.dialog.RedEnvelopeAccountJsImpl;
import com.velvonex.plugin.redenvelopefloat.dialog.RedEnvelopePayDialog;
import com.velvonex.plugin.redenvelopefloat.dialog.UserCenterDialog;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedEnvelopeFloatTest {

    private Activity game;
    private View ball;

    @Before
    public void setUp() {
        FloatFixture.setUp();
        game = FloatFixture.login(true);
        ball = shownBall();
        assertNotNull(ball);
    }

    /** The red-envelope ball's window, when shown. */
    private View shownBall() {
        for (View view : FloatFixture.windows(game)) {
            if (view.findViewById(R.id.xingchen_float_icon) != null) {
                return view;
            }
        }
        return null;
    }

    /** Taps the red-envelope ball: its main view, with the H5 bridge of its page. */
    private RedEnvelopeMainView openMainView() {
        FloatFixture.tap(ball);
        return window(game, RedEnvelopeMainView.class);
    }

    /** What the red-envelope H5 asks for through unionMessage.postMessage({fun, data}). */
    private static void call(RedEnvelopeMainView mainView, String fun, JSONObject data) throws Exception {
        ((BaseJsImpl) bridge(FloatFixture.webView(mainView))).postMessage(new JSONObject().put("fun", fun).put("data", data).toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void theBallOpensTheMainViewAndItsUserCentre() throws Exception {
        assertNull("no float menu in a red-envelope game", FloatFixture.backend.http.lastRequest("/app/float"));

        RedEnvelopeMainView mainView = openMainView();
        assertNull(shownBall());
        assertEquals(FloatFixture.backend.http.baseUrl() + "/h5/red_envelope?token=" + FloatFixture.account.token,
                page(FloatFixture.webView(mainView)).getLastLoadedUrl());

        call(mainView, "goToPerson", new JSONObject().put("url", FloatFixture.routes.page("user"))
                .put("delete_url", FloatFixture.routes.page("account/delete")));
        assertNull("the main view makes way", window(game, RedEnvelopeMainView.class));
        UserCenterDialog userCentre = StandIn.lastShown(UserCenterDialog.class);
        BaseWebView userPage = FloatFixture.webView(userCentre.getWindow().getDecorView());
        assertEquals(FloatFixture.routes.page("user"), page(userPage).getLastLoadedUrl());
        JSONObject config = new JSONObject(((RedEnvelopeAccountJsImpl) bridge(userPage)).personPageConfigInfo());
        assertTrue(config.getBoolean("is_show_delete_account"));

        userCentre.findViewById(R.id.xingchen_close).performClick();
        assertFalse(userCentre.isShowing());
        assertNotNull("the ball is back", shownBall());
    }

    @Test
    public void customerDialogSwitchesBetweenServiceWorkOrdersAndFaq() throws Exception {
        call(openMainView(), "goToCustomer", new JSONObject().put("url_service", FloatFixture.routes.page("customer"))
                .put("url_order", FloatFixture.routes.page("work_order")));
        CustomerDialog dialog = StandIn.lastShown(CustomerDialog.class);
        View root = dialog.getWindow().getDecorView();
        CustomRelativeLayout content = dialog.findViewById(R.id.xingchen_web_root);
        assertEquals(FloatFixture.routes.page("customer"), page((BaseWebView) content.getChildAt(0)).getLastLoadedUrl());

        click(root, "工单");
        assertEquals(FloatFixture.routes.page("work_order"), page((BaseWebView) content.getChildAt(0)).getLastLoadedUrl());
        int orange = game.getResources().getColor(R.color.xingchen_light_orange);
        assertEquals(orange, ((TextView) dialog.findViewById(1).findViewById(R.id.tv_customer_name)).getCurrentTextColor());
        assertFalse(orange == ((TextView) dialog.findViewById(0).findViewById(R.id.tv_customer_name)).getCurrentTextColor());

        click(root, "FAQ");
        assertTrue(content.getChildAt(0) instanceof CustomerFaqView);
        assertEquals("常见问题", ((TextView) dialog.findViewById(R.id.xingchen_title)).getText().toString());
        assertEquals(3, ((ListView) content.getChildAt(0).findViewById(R.id.xingchen_faq_list_view)).getAdapter().getCount());

        dialog.findViewById(R.id.xingchen_back).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(shownBall());
    }

    @Test
    public void redEnvelopePayOpensTheCashierOrTellsThePageWhy() throws Exception {
        RedEnvelopeMainView mainView = openMainView();
        BaseWebView page = FloatFixture.webView(mainView);
        call(mainView, "redEnvelopePay", pay("RE6", 2));
        StandIn.await("cashier", () -> StandIn.lastShown(RedEnvelopePayDialog.class) != null);
        String number = FloatFixture.backend.orders.keySet().iterator().next();
        assertEquals(600, FloatFixture.backend.orders.get(number).money);
        BaseWebView cashier = FloatFixture.webView(StandIn.lastShown(RedEnvelopePayDialog.class).getWindow().getDecorView());
        assertEquals(FloatFixture.routes.page("cashier?number=" + number), page(cashier).getLastLoadedUrl());

        call(mainView, "redEnvelopePay", pay("RE6", 1));
        StandIn.await("no WeChat", () -> String.valueOf(page(page).getLastLoadedUrl()).contains("请先安装微信客户端"));
        call(mainView, "redEnvelopePay", pay("NOPE", 2));
        StandIn.await("refused", () -> String.valueOf(page(page).getLastLoadedUrl()).contains("红包活动不存在"));
    }

    @Test
    public void aNewRoleGetsItsRedEnvelopeOnceAndTheBallItsRedDot() throws Exception {
        LoginPlugin.getInstance().reportRoleInfo(2, FloatFixture.role);
        StandIn.await("create-role envelope", () -> StandIn.lastShown(CreateRoleDialog.class) != null);
        assertTrue(SharedPreferencesHelper.getBoolean("red_packet_point" + FloatFixture.role.getRoleId()));
        assertEquals("dot on the side away from the edge", View.VISIBLE,
                ball.findViewById(R.id.xingchen_float_icon_right_point).getVisibility());
        int dialogs = ShadowDialog.getShownDialogs().size();
        LoginPlugin.getInstance().reportRoleInfo(2, FloatFixture.role);
        StandIn.await("second report", () -> FloatFixture.backend.http.requests.stream()
                .filter(r -> r.path.endsWith("/red_envelope/mq/popup")).count() == 2);
        StandIn.settle(200);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // idle, the ball tucks itself away as a half icon and keeps the dot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, ball.findViewById(R.id.xingchen_float_half_icon).getVisibility());
        assertEquals(View.VISIBLE, ball.findViewById(R.id.xingchen_float_half_icon_right_point).getVisibility());

        // the page clears the dot; the ball shows without it when it comes back
        RedEnvelopeMainView mainView = openMainView();
        call(mainView, "checkRedDot", new JSONObject().put("redDot", false));
        mainView.findViewById(R.id.xingchen_root).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNotNull(shownBall());
        assertEquals(View.GONE, ball.findViewById(R.id.xingchen_float_icon_right_point).getVisibility());
    }

    private static JSONObject pay(String number, int type) throws Exception {
        return new JSONObject().put("number", number).put("type", type).put("callbackName", "onPay");
    }
}
