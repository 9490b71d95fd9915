package com.velvonex.project;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.pelvero.usersystem.UserSystemConfig.USAction;
import com.pelvero.usersystem.UserSystemManager;
import com.pelvero.utils.NativeCallbackManager;
import com.quicksdk.Payment;
import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.Sdk;
import com.velvonex.base.StandIn;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.core.agreement.AgreementDialog;
import com.velvonex.core.agreement.AgreementJsImpl;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.utils.TimeUtil;
import com.velvonex.core.heartbeat.GameTimeHeartbeatTask;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.backend.VelvonexBackend;

/**
 * The app as Android starts it, for the tests and StartApp: Robolectric has created the manifest's Application
 * (ProjectApplication); launch() resolves the manifest's launcher, shows it and starts what its splash starts.
 */
public final class AppStart {

    /** The last splash launch() showed, and the last agreement page awaitInit() agreed in. */
    public static Activity splash;
    public static String agreementUrl;

    private AppStart() {
    }

    /** The backend stand-in (fresh state) and fresh middleware singletons; call first in @Before. */
    public static VelvonexBackend setUp() {
        VelvonexBackend backend = StandIn.setUp();
        if (GameTimeHeartbeatTask.getInstance() != null) {
            GameTimeHeartbeatTask.getInstance().stopGameTimeHeartbeat();
        }
        for (String name : new String[]{"core.order.OrderAction.mInstance", "core.order.OrderPopupHelper.mOrderPopupHelper",
                "core.agreement.AgreementAction.mInstance", "core.permission.PermissionsAction.mPermissionsAction",
                "core.update.UpdateAction.action", "core.update.DownLoadManager.instance", "core.account.AccountAction.accountAction",
                "core.certification.UserOnAndOffLineAction.mInstance", "core.heartbeat.GameTimeHeartbeatTask.gameTimeHeartbeatTask",
                "core.role.UploadRoleAction.uploadRoleAction", "core.parse.init.InitManager.mInitManager",
                "base.utils.ActionBus.mInstance", "base.utils.UserInfoManager.mInstance", "base.utils.SdkStatusManager.mSdkStatusManager"}) {
            int dot = name.lastIndexOf('.');
            StandIn.clear("com.velvonex." + name.substring(0, dot), name.substring(dot + 1));
        }
        StandIn.set("com.velvonex.base.utils.SDKJudgeUtils", "switchFlag", 0);
        StandIn.clear("com.pelvero.utils.NativeCallbackManager", "sInstance");
        Sdk.getInstance().lifecycleCalls.clear();
        Payment.getInstance().setPaid(false);
        try {
            // FileProvider keeps each authority's roots, which are under the previous test's files dir
            Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            Field lastOrder = Payment.class.getDeclaredField("lastOrder");
            lastOrder.setAccessible(true);
            lastOrder.set(Payment.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return backend;
    }

    /** Starts the launcher activity of the manifest and returns the activity its splash starts (the game's). */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, launcher.activityInfo.name);
        splash = Robolectric.buildActivity(activityClass(launcher.activityInfo.name), main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(launcher.activityInfo.name + " started nothing");
        }
        return Robolectric.buildActivity(activityClass(next.getComponent().getClassName()), next).setup().get();
    }

    /**
     * The game's own init: GYActivity starts the user system, whose initSDK calls ChannelApi.init. Agrees in the
     * agreement page when it shows and returns whether the game got the init callback (false once the backend
     * answered the activation and no callback came).
     */
    public static boolean awaitInit(VelvonexBackend backend) {
        await("agreement page or init", () -> showing(AgreementDialog.class) != null || gameGot(USAction.kActionInit) != null);
        if (gameGot(USAction.kActionInit) == null) {
            agreementUrl = agree(showing(AgreementDialog.class));
        }
        await("init answer", () -> gameGot(USAction.kActionInit) != null || backend.http.lastRequest("/app/active") != null);
        settle(300);
        return gameGot(USAction.kActionInit) != null;
    }

    /** How many callbacks of that kind the Java side queued for the game's script. */
    public static int gameCount(USAction action) {
        int count = 0;
        for (NativeCallbackManager.Callback callback : NativeCallbackManager.getInstance().getPending()) {
            count += callback.action == action ? 1 : 0;
        }
        return count;
    }

    /** The last callback of that kind the Java side queued for the game's script, or null. */
    public static String gameGot(USAction action) {
        String data = null;
        for (NativeCallbackManager.Callback callback : NativeCallbackManager.getInstance().getPending()) {
            if (callback.action == action) {
                data = callback.data;
            }
        }
        return data;
    }

    /** What the agreement page does when the player taps agree: its JS bridge's agreeAgreement(). Returns the page's URL. */
    public static String agree(AgreementDialog dialog) {
        RelativeLayout root = dialog.findViewById(ResourceUtils.getId("jh_rl_root"));
        WebView page = (WebView) root.getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        ((AgreementJsImpl) shadowOf(page).getJavascriptInterface("unionMessage")).agreeAgreement();
        shadowOf(Looper.getMainLooper()).idle();
        return url;
    }

    /**
     * The game's sign-in: its script calls login (UserSystemImpl -> ChannelApi.login), its server checks the session
     * it got (/account/token, as HttpHelperUtils.tokenVerify asks) and the script passes the answer back with extraAPI
     * 202 (-> ChannelApi.onLoginResponse). The account's age is set first. Returns the backend account.
     */
    public static VelvonexBackend.Account signIn(VelvonexBackend backend, int age) throws Exception {
        UserSystemManager.login();
        return loginResponse(backend, age);
    }

    /** The part of signIn after the login screens: the game's server check of the session it got, then extraAPI 202. */
    public static VelvonexBackend.Account loginResponse(VelvonexBackend backend, int age) throws Exception {
        await("login callback", () -> gameGot(USAction.kActionLogin) != null);
        String session = new JSONObject(gameGot(USAction.kActionLogin)).getString("session_id");
        final JSONObject[] verified = {null};
        HttpHelperUtils.tokenVerify(session, 10086, String.valueOf(TimeUtil.unixTime()), "sign", result -> verified[0] = result.getData());
        await("login check", () -> verified[0] != null);
        VelvonexBackend.Account account = backend.byToken(verified[0].getString("access_token"));
        account.age = age;
        UserSystemManager.extraAPI(202, verified[0].toString());
        await("online report", () -> backend.http.lastRequest("/log/event") != null);
        return account;
    }

    /** The last dialog of that class shown, if it is still showing. */
    public static <T extends android.app.Dialog> T showing(Class<T> type) {
        T dialog = StandIn.lastShown(type);
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static void settle(long millis) {
        StandIn.settle(millis, Duration.ofMillis(20));
    }

    /** Runs the main looper, its clock moving with real time (for delayed posts), until the condition holds; 15 s at most. */
    public static void await(String what, BooleanSupplier condition) {
        StandIn.await(what, 15000, Duration.ofMillis(20), condition);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
