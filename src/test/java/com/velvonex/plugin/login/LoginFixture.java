package com.velvonex.plugin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.velvonex.base.StandIn;
import com.velvonex.plugin.api.LoginPlugin;
import com.velvonex.plugin.callback.InitListener;
import com.velvonex.plugin.callback.LoginListener;
import com.velvonex.plugin.callback.LogoutListener;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AccountRegisterActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.sdk.mkt.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.backend.VelvonexBackend;
import stub.backend.VelvonexCoreRoutes;

/** The game with the login plugin initialised against the backend stand-in, and what its listeners heard. */
public final class LoginFixture {

    public static VelvonexBackend backend;
    public static Activity game;
    /** "login:<authorize code>", "fail:<code>", "register", "registerFail", "logout", in order. */
    public static final List<String> heard = new ArrayList<>();
    /** The gallery: where the first picture saved to MediaStore goes (Robolectric has no media provider). */
    public static ByteArrayOutputStream gallery;

    public static final LoginListener LISTENER = new LoginListener() {
        @Override
        public void onLoginSuccess(String authorizeCode) {
            heard.add("login:" + authorizeCode);
        }

        @Override
        public void onLoginFail(int code, String message) {
            heard.add("fail:" + code);
        }

        @Override
        public void onRegisterSuccess() {
            heard.add("register");
        }

        @Override
        public void onRegisterFail() {
            heard.add("registerFail");
        }
    };

    private LoginFixture() {
    }

    /** Fresh backend and plugin state, the config the SDK's init stores, the plugin initialised for a game. */
    public static Activity setUp() {
        backend = StandIn.setUp();
        StandIn.clear("com.velvonex.plugin.api.AccountAction", "instance");
        StandIn.clear("com.velvonex.plugin.api.OneKeyLoginAction", "onekeyLoginAction");
        StandIn.clear("com.velvonex.base.utils.ToastUtil", "mInstance");
        StandIn.set("com.velvonex.base.utils.LimitFastCallUtil", "lastCallTime", 0L);
        heard.clear();
        gallery = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        StandIn.storeInitConfig();
        game = StandIn.activity();
        return game;
    }

    /** What the operator switched on for the game in the backend (one-key login, its app id, ...), as the SDK's init stores it. */
    public static void switches(boolean oneKey, String oneKeyAppId, boolean quickRegNeedSelect) {
        VelvonexCoreRoutes.Settings settings = VelvonexCoreRoutes.settings(backend);
        settings.oneKey = oneKey ? 1 : 0;
        settings.oneKeyAppId = oneKeyAppId;
        settings.quickRegNeedSelect = quickRegNeedSelect ? 1 : 0;
        StandIn.storeInitConfig();
    }

    /** LoginPlugin.init then login, as the XingChen bridge calls them. */
    public static void login() {
        LoginPlugin.getInstance().init(game, new InitListener() {
            @Override
            public void initSuccess() {
            }

            @Override
            public void initFail(int code, String msg) {
            }
        });
        LoginPlugin.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                heard.add("logout");
            }

            @Override
            public void onLogoutFail() {
            }
        });
        LoginPlugin.getInstance().login(LISTENER);
        StandIn.settle(50);
    }

    /** The activity the app started last, created as the system would; it must be of that class. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the app to start an activity, then creates it; it must be of that class. */
    public static <T extends Activity> T awaitNext(Class<T> type) {
        StandIn.await(type.getSimpleName() + " started",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(type);
    }

    /** Waits for the latest toast to say that. */
    public static void awaitToast(String text) {
        StandIn.await("toast " + text, () -> text.equals(toast()));
    }

    /** From the login index, its "account login" (the register page), then that page's "account login". */
    public static AccountLoginActivity openAccountLogin() {
        login();
        click(next(LoginIndexActivity.class), R.id.xingchen_account_login);
        click(next(AccountRegisterActivity.class), R.id.xingchen_account_login);
        return next(AccountLoginActivity.class);
    }

    /** Nothing (more) was started. */
    public static void nothingStarted() {
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and waits until the backend answered (the loading dialog is gone). */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertEquals("clicked view is shown", View.VISIBLE, view.getVisibility());
        view.performClick();
        StandIn.settle(30);
    }

    /** Clicks the view and waits until the backend answered a request to that path and the answer was handled. */
    public static void clickAndAwait(Activity activity, int id, String path) {
        long before = backend.http.requests.stream().filter(r -> r.path.endsWith(path)).count();
        click(activity, id);
        StandIn.await(path + " answered", () -> backend.http.requests.stream().filter(r -> r.path.endsWith(path)).count() > before);
        StandIn.settle(150);
    }

    /** Waits until the listener heard that many things. */
    public static void awaitHeard(int count) {
        StandIn.await("listener calls " + count, () -> heard.size() >= count);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
