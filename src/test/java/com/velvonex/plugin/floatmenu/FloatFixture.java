package com.velvonex.plugin.floatmenu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerImpl;
import android.widget.TextView;

import com.velvonex.base.StandIn;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.plugin.api.LoginPlugin;
import com.velvonex.plugin.callback.InitListener;
import com.velvonex.plugin.callback.LoginListener;
import com.velvonex.plugin.callback.LogoutListener;

import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import stub.backend.VelvonexBackend;
import stub.backend.VelvonexCoreRoutes;
import stub.backend.VelvonexFloatRoutes;

/** The game signed in through the login plugin, and ways to reach the float windows it shows. */
public final class FloatFixture {

    public static VelvonexBackend backend;
    public static VelvonexFloatRoutes routes;
    public static VelvonexBackend.Account account;
    public static Role role;
    public static int logouts;

    private FloatFixture() {
    }

    /** Fresh backend state and plugin singletons (they keep the previous test's Activity). */
    public static void setUp() {
        backend = StandIn.setUp();
        routes = VelvonexFloatRoutes.of(backend);
        routes.reset();
        clearPlugins();
    }

    /** Forgets the plugin singletons that keep the previous test's Activity (and the role, the action bus). */
    public static void clearPlugins() {
        for (String name : new String[]{"floatmenu.FloatViewManager.mFloatViewManager", "floatmenu.FloatViewModel.mFloatViewModel",
                "floatmenu.menu.FloatMenuManager.mFloatMenuManager", "floatmenu.submenu.SubmenuManager.mSubmenuManager",
                "floatmenu.floatwindow.FloatIconManager.mFloatIconManager",
                "redenvelopefloat.RedEnvelopeFloatIconManager.mFloatIconManager", "api.AccountAction.instance"}) {
            int dot = name.lastIndexOf('.');
            StandIn.clear("com.velvonex.plugin." + name.substring(0, dot), name.substring(dot + 1));
        }
        StandIn.clear("com.velvonex.base.utils.ActionBus", "mInstance");
        StandIn.clear("com.velvonex.base.utils.RoleManager", "mRoleManager");
        logouts = 0;
    }

    /**
     * The config the SDK's init stores (optionally a red-envelope game), then the plugin's auto login of the
     * account played before, the game's onLoginResponse and its role report (type 1, entering the game).
     */
    public static Activity login(boolean redEnvelope) {
        VelvonexCoreRoutes.settings(backend).redEnvelope = redEnvelope;
        StandIn.storeInitConfig();
        account = backend.createAccount("player1", "pw123456", false);
        User user = new User();
        user.setUserId(account.userId);
        user.setUserName(account.username);
        user.setAccessToken(account.token);
        user.setAuthorizeCode(account.authorizeCode);
        user.setUserType(1);
        UserDao.getInstance().saveUser(user);

        Activity game = StandIn.activity();
        LoginPlugin plugin = LoginPlugin.getInstance();
        plugin.init(game, new InitListener() {
            @Override
            public void initSuccess() {
            }

            @Override
            public void initFail(int code, String msg) {
            }
        });
        String[] code = {null};
        plugin.login(new LoginListener() {
            @Override
            public void onLoginSuccess(String authorizeCode) {
                code[0] = authorizeCode;
            }

            @Override
            public void onLoginFail(int errorCode, String msg) {
                code[0] = "fail:" + msg;
            }

            @Override
            public void onRegisterSuccess() {
            }

            @Override
            public void onRegisterFail() {
            }
        });
        StandIn.await("login", () -> code[0] != null);
        plugin.setLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                logouts++;
            }

            @Override
            public void onLogoutFail() {
            }
        });
        plugin.onLoginResponse(account.userId, account.token);
        role = new Role();
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setServerId("s1");
        role.setServerName("一区");
        RoleManager.getInstance().setRole(role);
        plugin.reportRoleInfo(1, role);
        return game;
    }

    /** The views the game's windows hold (float ball, menus, dialogs' decors), newest last. */
    public static List<View> windows(Activity game) {
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                (WindowManagerImpl) game.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The newest window view of that class, or null. */
    public static <T extends View> T window(Activity game, Class<T> type) {
        List<View> views = windows(game);
        for (int i = views.size() - 1; i >= 0; i--) {
            if (type.isInstance(views.get(i))) {
                return type.cast(views.get(i));
            }
        }
        return null;
    }

    /** Waits for a window of that class. */
    public static <T extends View> T awaitWindow(Activity game, Class<T> type) {
        StandIn.await(type.getSimpleName() + " window", () -> window(game, type) != null);
        return window(game, type);
    }

    /** All views of that class under root, depth first. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup && !(root instanceof BaseWebView)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** Clicks the clickable ancestor-or-self of the TextView showing that text. */
    public static void click(View root, String text) {
        for (TextView view : find(root, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                View target = view;
                while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                StandIn.settle(50);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" shown");
    }

    /** The page of an H5 web view (its system WebView under Robolectric). */
    public static ShadowWebView page(BaseWebView webView) {
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    /** The only H5 web view under root. */
    public static BaseWebView webView(View root) {
        List<BaseWebView> views = find(root, BaseWebView.class);
        assertNotNull("no web view", views.isEmpty() ? null : views.get(0));
        return views.get(0);
    }

    /** The JS bridge the page sees as window.unionMessage. */
    @SuppressWarnings("unchecked")
    public static <T> T bridge(BaseWebView webView) {
        return (T) page(webView).getJavascriptInterface("unionMessage");
    }

    /** A touch at (x, y) moved to (toX, toY) and released. */
    public static void drag(View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        StandIn.settle(50);
    }

    public static void tap(View view) {
        drag(view, 10, 10, 10, 10);
    }
}
