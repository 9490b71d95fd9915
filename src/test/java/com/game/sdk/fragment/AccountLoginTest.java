package com.game.sdk.fragment;

import com.game.sdk.LoginFixture;
import com.game.sdk.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Account + password login, and the auto login of the account it saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountLoginTest {

    /** The login screen of a fresh start, account player01 (password pass1234) signing in with `password`. */
    private static LoginFixture passwordLogin(String password) throws Exception {
        LoginFixture f = new LoginFixture();
        f.backend.addAccount("player01", "pass1234", "13800000001");
        f.showLogin();
        f.passwordLogin("player01", password);
        return f;
    }

    @Test
    public void rightPasswordEndsInLoginSuccessAndSavesTheAccount() throws Exception {
        LoginFixture f = passwordLogin("pass1234");
        assertNotNull(f.success);
        // the game is told the small account it entered with
        assertEquals(f.backend.accounts.get("player01").smallAccounts.get(0).gid, f.success.username);
        assertTrue(Util.loadDataFromFile(f.game, "upsdk.db").contains("\"a\":\"player01\""));
        assertTrue(f.login.isFinishing());
    }

    @Test
    public void wrongPasswordIsReportedAndNothingSaved() throws Exception {
        LoginFixture f = passwordLogin("nope5678");
        assertNull(f.success);
        assertEquals("账号或密码错误", f.error.msg);
        assertEquals("", Util.loadDataFromFile(f.game, "upsdk.db"));
        assertFalse(f.login.isFinishing());
    }

    @Test
    public void nextLoginLogsTheSavedAccountInAfterThreeSeconds() throws Exception {
        LoginFixture f = passwordLogin("pass1234");
        f.open();
        assertNotNull(f.fragment("autologin"));
        int before = f.server.requests.size();
        LoginFixture.idleFor(3000);
        LoginFixture.waitFor(() -> f.success != null);
        assertNotNull(f.success);
        StubBackend.Request login = f.server.requests.get(before);
        assertTrue(login.path.endsWith("/user/login"));
        assertEquals("pass1234", login.param("password"));
    }

    @Test
    public void switchAccountCancelsAutoLoginAndShowsTheLoginTabs() throws Exception {
        LoginFixture f = passwordLogin("pass1234");
        f.open();
        long logins = f.count("/user/login");
        f.click(f.fragment("autologin"), "switch_account");
        // the logout answer brings the login tabs back
        LoginFixture.waitFor(() -> f.fragment("login") != null);
        LoginFixture.idleFor(3500);
        LoginFixture.settle();
        assertNotNull(f.server.lastRequest("/user/logout"));
        assertNull(f.success);
        assertEquals(logins, f.count("/user/login"));
        assertFalse(f.fragment("login").isHidden());
    }
}
