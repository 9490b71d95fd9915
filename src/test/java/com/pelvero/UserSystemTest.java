package com.pelvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pelvero.extensions.DisplayCutoutUtil;
import com.pelvero.usersystem.UserSystemConfig.USAction;
import com.pelvero.usersystem.UserSystemManager;
import com.pelvero.utils.UtilsHelper;
import com.velvonex.api.ChannelApi;
import com.velvonex.base.db.OrderDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.core.agreement.AgreementDialog;
import com.velvonex.project.AppStart;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stub.backend.VelvonexBackend;
import stub.backend.VelvonexCoreRoutes;

/** What native code asks of UserSystemManager, from the app's own start, through ChannelApi to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserSystemTest {

    private VelvonexBackend backend;
    private Activity game;

    @Before
    public void setUp() {
        backend = AppStart.setUp();
    }

    private void start() {
        game = AppStart.launch();
        assertTrue(AppStart.awaitInit(backend));
    }

    private JSONObject login() throws Exception {
        UserSystemManager.login();
        AppStart.await("login callback", () -> AppStart.gameGot(USAction.kActionLogin) != null);
        return new JSONObject(AppStart.gameGot(USAction.kActionLogin));
    }

    /** What the game's server does with the session: checks it (/account/token) and answers the game. */
    private JSONObject loginResponse(String session) {
        final JSONObject[] answer = {null};
        HttpHelperUtils.tokenVerify(session, 10086, "0", "sign", result -> answer[0] = result.getData());
        AppStart.await("session check", () -> answer[0] != null);
        return answer[0];
    }

    private static String role(String level) throws Exception {
        return new JSONObject().put("uServerId", "7").put("serverName", "七区").put("roleId", "r42").put("roleName", "剑客")
                .put("roleLevel", level).put("vipLevel", "2").put("remainGold", "300").put("guildName", "天下")
                .put("roleCreateTime", "1700000000").put("roleUpdateTime", "1700000500").put("openServerTime", "1690000000")
                .put("fightValue", "98765").toString();
    }

    private static String order(String cpOrderId, int yuan) throws Exception {
        return new JSONObject().put("roleId", "r42").put("roleName", "剑客").put("roleLevel", "10").put("uServerId", "7")
                .put("serverName", "七区").put("orderId", cpOrderId).put("productId", "gem60").put("productName", "60钻石")
                .put("productDesc", "60钻石").put("payMoney", yuan).put("productCount", 1).put("notifyURL", "http://127.0.0.1/notify")
                .toString();
    }

    @Test
    public void initLoginAndLogoutReachTheChannelAndTheirCallbacksAreQueued() throws Exception {
        start();
        assertEquals("", AppStart.gameGot(USAction.kActionInit));
        assertTrue(UserSystemManager.isInited());

        JSONObject session = login();
        assertEquals("gyjh", session.getString("us_type"));
        assertFalse(session.getString("session_id").isEmpty());
        assertEquals(session.getString("session_id"), session.getString("tokenKey"));
        assertEquals(ChannelApi.getInstance().getAppId(), session.getString("app_id"));

        UserSystemManager.logout();
        AppStart.await("logout callback", () -> AppStart.gameGot(USAction.kActionLogout) != null);
        assertEquals("autologin", AppStart.gameGot(USAction.kActionLogout));
    }

    @Test
    public void extraApiPassesTheSessionRolesPayAndPrivacyToTheMiddleware() throws Exception {
        start();
        JSONObject answer = loginResponse(login().getString("session_id"));
        UserSystemManager.extraAPI(202, answer.toString());
        AppStart.await("account saved", () -> backend.http.lastRequest("/profile/detail") != null);
        assertEquals(answer.getString("access_token"), backend.http.lastRequest("/profile/detail").param("access_token"));

        String[] roles = {role("1"), role("1"), role("2")};
        for (int i = 0; i < 3; i++) {
            UserSystemManager.extraAPI(100 + i, roles[i]);
            final int uploaded = i + 1;
            AppStart.await("role " + (100 + i), () -> backend.roles.size() == uploaded);
        }
        assertEquals("2", backend.roles.get(0).getString("action")); // create
        assertEquals("1", backend.roles.get(1).getString("action")); // enter
        assertEquals("3", backend.roles.get(2).getString("action")); // level up
        assertEquals("r42", backend.roles.get(2).getString("role_id"));
        assertEquals("2", backend.roles.get(2).getString("role_level"));
        assertEquals("98765", backend.roles.get(2).getString("role_fight"));

        UserSystemManager.purchase(order("cp-1001", 6));
        AppStart.await("order placed", () -> backend.orders.size() == 1);
        VelvonexBackend.PlacedOrder placed = backend.orders.values().iterator().next();
        assertEquals(600, placed.money); // yuan to fen
        assertEquals("cp-1001", placed.cpOrderId);
        assertEquals("gem60", placed.productId);
        AppStart.await("order kept for polling", () -> OrderDao.getInstance().getNoArrivedOrder(5).size() == 1);

        int queries = count("/go/status");
        UserSystemManager.extraAPI(203, "");
        AppStart.await("order queried", () -> count("/go/status") == queries + 1);
        assertTrue(backend.http.lastRequest("/go/status").param("numbers").contains(placed.number));

        UserSystemManager.extraAPI(82, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppStart.showing(AgreementDialog.class));

        UserSystemManager.extraAPI(300, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DisplayCutoutUtil.notchInfo, AppStart.gameGot(USAction.kActionExtraApi));
        assertTrue(new JSONObject(DisplayCutoutUtil.notchInfo).getString("notch").matches("\\d+,\\d+,\\d+,\\d+,\\d+"));
    }

    @Test
    public void loginBeforeASuccessfulInitOnlyRetriesTheInit() {
        VelvonexCoreRoutes.settings(backend).refuseActivation = "该设备已被禁止";
        game = AppStart.launch();
        assertFalse(AppStart.awaitInit(backend));
        int inits = count("/app/init");

        UserSystemManager.login();
        AppStart.await("init again", () -> count("/app/init") == inits + 1);
        AppStart.await("activation again", () -> count("/app/active") == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppStart.gameGot(USAction.kActionLogin));
        assertNull(AppStart.gameGot(USAction.kActionInit));
    }

    @Test
    public void logoutWithoutLoginAndAnIncompleteOrderGoNowhere() throws Exception {
        start();
        UserSystemManager.logout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(AppStart.gameGot(USAction.kActionLogout));

        JSONObject noNotifyUrl = new JSONObject(order("cp-1002", 6));
        noNotifyUrl.remove("notifyURL");
        UserSystemManager.purchase(noNotifyUrl.toString());
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertNull(backend.http.lastRequest("/go/init"));
    }

    @Test
    public void networkChangeIsReportedToTheEngine() throws Exception {
        start();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UtilsHelper.NetworkType.kNetworkTypeWIFI, lastNetworkStatus());

        shadowOf(cm).setActiveNetworkInfo(null);
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UtilsHelper.NetworkType.kNetworkTypeUnavailable, lastNetworkStatus());
    }

    /** The status the last network event queued for the engine carries (it calls nativeSetNetworkStatus when run). */
    private static Object lastNetworkStatus() throws Exception {
        List<Runnable> queued = Cocos2dxGLSurfaceView.getInstance().getQueuedEvents();
        Runnable last = queued.get(queued.size() - 1);
        Field status = last.getClass().getDeclaredField("val$status");
        status.setAccessible(true);
        return status.get(last);
    }

    private int count(String path) {
        int n = 0;
        for (stub.backend.StubBackend.Request r : backend.http.requests) {
            if (r.path.endsWith(path)) n++;
        }
        return n;
    }
}
