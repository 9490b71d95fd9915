package com.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.BzLoginSDKManager;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.MResource;
import com.xuanwu.jiyansdk.AuthHelper;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.backend.GameSdkBackend;
import stub.backend.StubBackend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Set-up of the login tests: the server stand-in on loopback (named to the SDK through its host switch), the SDK's
 * statics back to a fresh start, the game's Activity initialised through TTWSDKManager.init, and the login screen
 * opened by showLogin with a listener that records its answer.
 */
public class LoginFixture {
    public static StubBackend server;
    public static GameSdkBackend backend;
    public Activity game;
    public SDKLoginActivity login;
    public LogincallBack success;
    public LoginErrorMsg error;

    public LoginFixture() throws Exception {
        PayUiFixture.startBackend();
        server = PayUiFixture.server;
        backend = PayUiFixture.backend;
        TTWSDKManager.instance = null;
        TTWSDKManager.mContext = null;
        TTWSDKManager.ttwAppService = null;
        TTWSDKManager.isBTgame = false;
        TTWAppService.dm = null;
        TTWAppService.ip = null;
        TTWAppService.isSwitchAccoutl = false;
        TTWAppService.hasSimCard = false;
        TTWAppService.register = null;
        AuthHelper.setSim(null, null);
        clear(UserManager.class, "mInstance");
        clear(BzLoginSDKManager.class, "instance");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Util.putString(game, Constants.SYSTEM_IP, backend.host());
    }

    private static void clear(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** TTWSDKManager.init against the stand-in; true once initSuccess is called. */
    public boolean init() {
        return PayUiFixture.init(game);
    }

    /** init, then showLogin: the SDKLoginActivity it starts, its first screen shown. */
    public SDKLoginActivity showLogin() {
        assertTrue("init reaches initSuccess", init());
        return open();
    }

    /** showLogin again (init done): a new login screen. */
    public SDKLoginActivity open() {
        success = null;
        error = null;
        TTWSDKManager.getInstance(game).showLogin(game, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack back) {
                success = back;
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
                error = msg;
            }
        });
        Intent intent = shadowOf(game).getNextStartedActivity();
        login = Robolectric.buildActivity(SDKLoginActivity.class, intent).setup().get();
        idleFor(200);
        return login;
    }

    /** Account login on the shown account tab. */
    public void passwordLogin(String username, String password) {
        Fragment login = fragment("login");
        type(login, "usernamEt", username);
        type(login, "passwordEt", password);
        ((android.widget.CheckBox) view(login, "cb_register_protocol")).setChecked(true);
        click(login, "loginBtn");
        waitFor(() -> success != null || error != null);
    }

    /** Requests the stand-in got on that path. */
    public long count(String path) {
        return server.requests.stream().filter(r -> r.path.endsWith(path)).count();
    }

    public Fragment fragment(String tag) {
        return login.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A view of the fragment's screen, by its resource name. */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(Fragment fragment, String name) {
        return (V) fragment.getView().findViewById(id(name));
    }

    public int id(String name) {
        return MResource.getIdByName(game, "id", name);
    }

    public void type(Fragment fragment, String name, String text) {
        ((TextView) view(fragment, name)).setText(text);
    }

    public void click(Fragment fragment, String name) {
        view(fragment, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets requests already sent come back and their answers run. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs the main looper until the condition holds (answers of background requests land there), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        PayUiFixture.waitFor(condition);
    }
}
