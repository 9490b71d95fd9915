package com.velvonex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvero.usersystem.UserSystemConfig.USAction;
import com.pelvero.usersystem.UserSystemManager;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.project.AppStart;
import com.velvonex.project.AppStartCase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.StubBackend;
import stub.backend.VelvonexBackend;

/** onLoginResponse (the game's extraAPI 202 after its server checked the login) and logout. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppStartCase {

    @Before
    public void setUp() {
        startGame();
    }

    @Test
    public void adultSessionIsSavedAndReportedOnlineWithoutHeartbeat() throws Exception {
        VelvonexBackend.Account account = AppStart.signIn(backend, 25);

        User saved = UserDao.getInstance().getLatestLoginUser(0);
        assertEquals(account.userId, saved.getUserId());
        assertEquals(account.token, saved.getAccessToken());
        assertTrue(saved.isAdult());
        assertEquals(1, settings.userEvents.get(0).getInt("action"));
        AppStart.settle(500);
        assertNull(backend.http.lastRequest("/log/online"));
    }

    @Test
    public void minorGetsTheHeartbeatUntilLogout() throws Exception {
        VelvonexBackend.Account account = AppStart.signIn(backend, 15);
        AppStart.await("heartbeat", () -> backend.http.lastRequest("/log/online") != null);
        StubBackend.Request heartbeat = backend.http.lastRequest("/log/online");
        assertEquals(account.token, heartbeat.param("access_token"));
        assertEquals("60", heartbeat.param("interval"));
        assertEquals(60, account.onlineSeconds);

        // logout: the game hears it, the offline report goes out, the heartbeat stops
        UserSystemManager.logout();
        AppStart.await("logout callback", () -> AppStart.gameGot(USAction.kActionLogout) != null);
        assertEquals(0, settings.userEvents.get(settings.userEvents.size() - 1).getInt("action"));
        assertEquals(2, settings.userEvents.size());
    }

    @Test
    public void loginResponseWithoutUserIdIsIgnored() {
        UserSystemManager.extraAPI(202, "{\"access_token\":\"tk\",\"user_id\":\"\",\"unique_id\":\"\"}");
        AppStart.settle(300);
        assertNull(backend.http.lastRequest("/profile/detail"));
        assertNull(UserDao.getInstance().getLatestLoginUser(0));
    }
}
