package com.game.sdk.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.game.sdk.PayUiFixture;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.JsSDKInterface;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.MResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static com.game.sdk.PayUiFixture.server;
import static com.game.sdk.PayUiFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The float ball the SDK shows once a login succeeded, the user-centre page it opens (whose JS bridge logs out),
 * and the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatBallExitTest {
    private PayUiFixture fx;
    private int logouts;
    private final OnLogoutListener logoutListener = () -> logouts++;

    @After
    public void tearDown() throws Exception {
        PayUiFixture.drain();
    }

    @Before
    public void setUp() throws Exception {
        // Robolectric binds services only to the binder a test names: the SDK's own service's binder
        TTWAppService service = Robolectric.setupService(TTWAppService.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TTWAppService.class), service.onBind(null));
        fx = new PayUiFixture().initGame();
        waitFor(() -> TTWSDKManager.ttwAppService != null);
        TTWSDKManager.getInstance(fx.game).setLogoutListener(logoutListener);
    }

    private List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(fx.game.getSystemService(WindowManager.class));
        return wm.getViews();
    }

    private View floatBall() {
        for (View v : windows()) {
            View ball = v.findViewById(MResource.getIdByName(fx.game, "id", "iv_float"));
            if (ball != null) {
                return ball;
            }
        }
        return null;
    }

    @Test
    public void floatBallAfterLoginOpensUserCentreWhoseBridgeLogsOut() throws Exception {
        TTWSDKManager.getInstance(fx.game).showLogin(fx.game, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
            }

            @Override
            public void loginError(LoginErrorMsg errorMsg) {
            }
        });
        assertNull("no ball before login", floatBall());
        fx.signIn("carol");
        // what the small-account step does once the account entered the game
        SDKLoginActivity.onLoginFloatShowListener.loginSuccessFloatEvent(true);
        View ball = floatBall();
        assertNotNull("ball shown after login", ball);

        shadowOf(fx.game).clearNextStartedActivities();
        ball.performClick();
        Intent centre = shadowOf(fx.game).getNextStartedActivity();
        assertEquals(SdkFloatWebActivity.class.getName(), centre.getComponent().getClassName());
        waitFor(() -> server.lastRequest("index/hws") != null);
        assertEquals("1", server.lastRequest("index/hws").param("type"));

        SdkFloatWebActivity page = Robolectric.buildActivity(SdkFloatWebActivity.class, centre).setup().get();
        WebView web = (WebView) page.findViewById(MResource.getIdByName(page, "id", "bzsdk_webview"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://"));
        JsSDKInterface bridge = (JsSDKInterface) shadowOf(web).getJavascriptInterface("sdkInfo");
        bridge.logoutUser();
        waitFor(() -> server.lastRequest("user/logout") != null);

        assertEquals(1, logouts);
        assertTrue(page.isFinishing());
        assertNull("ball removed", floatBall());
        assertTrue(TTWAppService.isSwitchAccoutl);
        assertEquals("carol", server.lastRequest("user/logout").param("username"));
        assertFalse(UserManager.getInstance(fx.game).checkLogin());
    }

    @Test
    public void aServiceStartedAnewReplacesTheBallItFindsShowing() throws Exception {
        fx.signIn("erin");
        TTWSDKManager.getInstance(fx.game).showFloatView();
        assertNotNull(floatBall());
        Robolectric.setupService(TTWAppService.class).createFloatView(fx.game);
        assertEquals(1, windows().stream()
                .filter(v -> v.findViewById(MResource.getIdByName(fx.game, "id", "iv_float")) != null).count());
    }

    @Test
    public void exitDialogContinueKeepsGameAndExitRecycles() throws Exception {
        fx.signIn("dave");
        TTWSDKManager.getInstance(fx.game).showFloatView();
        assertNotNull(floatBall());
        int theme = MResource.getIdByName(fx.game, "style", "BzsdkCustomDialog");

        LogoutDialog dialog = new LogoutDialog(fx.game, theme, logoutListener);
        dialog.show();
        dialog.findViewById(MResource.getIdByName(fx.game, "id", "continueBtn")).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, logouts);
        assertNotNull(floatBall());

        dialog = new LogoutDialog(fx.game, theme, logoutListener);
        dialog.show();
        dialog.findViewById(MResource.getIdByName(fx.game, "id", "exitBtn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logouts);
        assertFalse(dialog.isShowing());
        assertNull("ball removed", floatBall());
        assertNull(TTWSDKManager.ttwAppService);
    }
}
