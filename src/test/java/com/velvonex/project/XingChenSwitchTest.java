package com.velvonex.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.pelvero.usersystem.UserSystemConfig.USAction;
import com.pelvero.usersystem.UserSystemManager;
import com.velvonex.api.ChannelApi;
import com.velvonex.api.PayTest;
import com.velvonex.api.RoleReportTest;
import com.velvonex.base.db.OrderDao;
import com.velvonex.base.utils.SDKJudgeUtils;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.core.callback.PayListener;
import com.velvonex.plugin.floatmenu.FloatFixture;
import com.velvonex.plugin.floatmenu.FloatViewManager;
import com.velvonex.plugin.login.LoginFixture;
import com.velvonex.plugin.login.ui.AccountRegisterActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.pay.ui.PayDialog;
import com.velvonex.plugin.pay.ui.PayDialogTest;
import com.velvonex.sdk.mkt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.VelvonexBackend;

/** With the backend's XingChen switch on, init and login go through the XingChen module to the login plugin. */
@RunWith(RobolectricTestRunner.class)
public class XingChenSwitchTest extends AppStartCase {

    @Before
    public void freshPlugins() {
        FloatFixture.clearPlugins();
        settings.xcLogin = 1;
    }

    @Test
    public void switchedGameInitsTheLoginPluginAndLoginOpensItsScreens() {
        Activity game = startGame();
        assertTrue(SDKJudgeUtils.whetherSwitchXingchenLogin());

        UserSystemManager.login();
        AppStart.await("login screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent screen = shadowOf(game).getNextStartedActivity();
        assertEquals("com.velvonex.plugin.login.ui.LoginIndexActivity", screen.getComponent().getClassName());
    }

    /** The player registers in the XingChen login the game opened; then the game's server check and its 202. */
    private VelvonexBackend.Account register(String username) throws Exception {
        UserSystemManager.login();
        LoginFixture.click(LoginFixture.awaitNext(LoginIndexActivity.class), R.id.xingchen_account_login);
        AccountRegisterActivity page = LoginFixture.next(AccountRegisterActivity.class);
        LoginFixture.type(page, R.id.xingchen_edit_account, username);
        LoginFixture.type(page, R.id.xingchen_edit_password, "secret88");
        page.findViewById(R.id.xingchen_protocol_checkbox).performClick();
        LoginFixture.click(page, R.id.xingchen_enter_game);
        return AppStart.loginResponse(backend, 30);
    }

    @Test
    public void aPlayerRegisteringGetsTheGames202AndTheFloatBallOnEnteringTheGame() throws Exception {
        Activity game = startGame();
        assertEquals("newbie01", register("newbie01").username);
        UserSystemManager.extraAPI(101, RoleReportTest.role("r1", 12)); // entering the game
        FloatFixture.awaitWindow(game, ImageView.class);
    }

    @Test
    public void aLogoutFromTheFloatMenuEndsTheSessionWithTheOfflineReport() throws Exception {
        Activity game = startGame();
        register("newbie03");
        UserSystemManager.extraAPI(101, RoleReportTest.role("r1", 12));
        FloatFixture.awaitWindow(game, ImageView.class);
        FloatViewManager.getInstance(game).onLogout(); // the account page's logout button
        AppStart.await("logout callback", () -> AppStart.gameGot(USAction.kActionLogout) != null);
        assertEquals(0, settings.userEvents.get(settings.userEvents.size() - 1).getInt("action"));
    }

    @Test
    public void oneXingChenPurchaseMakesOneOrderAndThePaidOneArrives() throws Exception {
        startGame();
        register("newbie02");
        String[] paid = {null};
        ChannelApi.getInstance().pay(PayTest.order("cp-9", 600), new PayListener() {
            @Override
            public void paySuccess(String orderId) {
                paid[0] = orderId;
            }

            @Override
            public void payFail() {
                paid[0] = "fail";
            }
        });
        AppStart.await("cashier", () -> AppStart.showing(PayDialog.class) != null);
        BaseWebView web = FloatFixture.webView(AppStart.showing(PayDialog.class).getWindow().getDecorView());
        AppStart.await("cashier page", () -> FloatFixture.page(web).getLastLoadedUrl() != null);
        PayDialogTest.install("com.tencent.mm");
        String number = PayDialogTest.placeAndPay(web, backend, PayDialog.WECHAT);
        AppStart.await("pay result", () -> paid[0] != null);
        assertEquals(number, paid[0]);
        assertEquals(1, backend.orders.size());
        assertEquals(number, OrderDao.getInstance().getNoArrivedOrder(5).get(0).getVelvonexOrderId());

        backend.orders.get(number).status = 1;
        UserSystemManager.extraAPI(203, "");
        AppStart.await("order arrived", () -> OrderDao.getInstance().getNoArrivedOrder(5).isEmpty());
    }
}
