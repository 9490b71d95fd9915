package com.velvonex.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.pelvero.usersystem.UserSystemConfig.USAction;
import com.pelvero.usersystem.UserSystemManager;
import com.quicksdk.User;
import com.velvonex.api.ChannelApi;
import com.velvonex.project.AppStart;
import com.velvonex.project.AppStartCase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in through the QuickSDK channel, as the game's user system asks for it. */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest extends AppStartCase {
    private Activity game;

    @Before
    public void setUp() {
        game = startGame();
    }

    @Test
    public void loginEndsInOnLoginSuccessWithTheChannelsUidAndToken() throws Exception {
        JSONObject first = login();
        assertEquals(User.getInstance().getUserInfo().getUID(), first.getString("uid"));
        assertEquals(User.getInstance().getUserInfo().getToken(), first.getString("token"));

        // after a logout the same device signs in as the same channel user, with a new token
        ChannelApi.getInstance().logout();
        AppStart.await("logout callback", () -> AppStart.gameGot(USAction.kActionLogout) != null);
        assertEquals("autologin", AppStart.gameGot(USAction.kActionLogout));
        JSONObject second = login();
        assertEquals(first.getString("uid"), second.getString("uid"));
        assertNotEquals(first.getString("token"), second.getString("token"));
    }

    @Test
    public void switchedAccountIsTheOneTheNextLoginReports() throws Exception {
        login();
        User.getInstance().switchAccount(game);
        AppStart.await("logout callback", () -> AppStart.gameGot(USAction.kActionLogout) != null);
        String switchedToken = User.getInstance().getUserInfo().getToken();

        JSONObject next = login();
        assertEquals(switchedToken, next.getString("token"));
    }

    /** The game's login; returns the channel sign-in the game got as its session. */
    private JSONObject login() throws Exception {
        int before = AppStart.gameCount(USAction.kActionLogin);
        UserSystemManager.login();
        AppStart.await("login callback", () -> AppStart.gameCount(USAction.kActionLogin) > before);
        return new JSONObject(new JSONObject(AppStart.gameGot(USAction.kActionLogin)).getString("session_id"));
    }
}
