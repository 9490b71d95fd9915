package com.velvonex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.Url;
import com.velvonex.base.url.RequestUrl;
import com.velvonex.base.utils.EnvironmentUtil;
import com.velvonex.base.utils.ResourceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stub.backend.VelvonexBackend;
import stub.backend.VelvonexCoreRoutes;

/** Test setup shared by the base tests: the backend stand-in, a fresh app environment, waiting. */
public final class StandIn {

    private StandIn() {
    }

    /** Points the client at the stand-in (before Url is loaded), forgets its state and the app's singletons. */
    public static VelvonexBackend setUp() {
        VelvonexBackend backend = VelvonexBackend.shared();
        backend.reset();
        VelvonexCoreRoutes.settings(backend).reset();
        // the app's singletons keep the previous test's Context and database
        clear("com.velvonex.base.db.DBHelper", "dbHelper");
        clear("com.velvonex.base.db.DBManager", "mInstance");
        clear("com.velvonex.base.db.UserDao", "mInstance");
        clear("com.velvonex.base.db.OrderDao", "mInstance");
        clear("com.velvonex.base.db.EventDao", "mInstance");
        clear("com.velvonex.base.utils.SharedPreferencesHelper", "sharedPreferences");
        clear("com.velvonex.base.widget.poplayer.PopLayerManager", "mInstance");
        clear("com.velvonex.base.widget.dialog.DialogUtils", "dialogUtils");
        EnvironmentUtil.initEnvironment(RuntimeEnvironment.getApplication());
        Url.useSpareUrl = false;
        assertEquals("Url was loaded before VelvonexBackend.shared() pointed it at the stand-in",
                backend.mainUrl(), RequestUrl.BASE_URL);
        return backend;
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** An account on the stand-in, signed in on the device (the latest user in UserDao). */
    public static VelvonexBackend.Account signIn(VelvonexBackend backend, String name, int age) {
        VelvonexBackend.Account account = backend.createAccount(name, "pw123456", false);
        account.age = age;
        User user = new User();
        user.setUserId(account.userId);
        user.setUserName(name);
        user.setAccessToken(account.token);
        user.setAge(age);
        user.setAdult(age >= 18);
        user.setInterval(60);
        UserDao.getInstance().saveUser(user);
        return account;
    }

    /** Runs the main looper until the condition holds (background threads post to it), 15 s at most. */
    public static void await(String what, BooleanSupplier condition) {
        await(what, 15000, condition);
    }

    public static void await(String what, long millis, BooleanSupplier condition) {
        await(what, millis, null, condition);
    }

    /** The same, the main looper's clock moving by clockStep each round (null: it stands still). */
    public static void await(String what, long millis, Duration clockStep, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (clockStep == null) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last dialog of that class shown so far (a web page shows a loading dialog over it), or null. */
    public static <T extends android.app.Dialog> T lastShown(Class<T> type) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** The text of the dialog's TextView of that id name. */
    public static String text(android.app.Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourceUtils.getId(id))).getText().toString();
    }

    /** Runs the main looper for a while (for answers that leave no trace to wait on). */
    public static void settle(long millis) {
        settle(millis, null);
    }

    public static void settle(long millis, Duration clockStep) {
        long end = System.currentTimeMillis() + millis;
        await("settle", 15000, clockStep, () -> System.currentTimeMillis() > end);
    }

    /** The config the SDK's init stores: the config and activation answers of the stand-in. */
    public static void storeInitConfig() {
        int[] pending = {2};
        HttpHelperUtils.getSDKConfigInfo(r -> pending[0]--);
        HttpHelperUtils.deviceActive(new ArrayList<>(), r -> pending[0]--);
        await("init config", () -> pending[0] == 0);
    }

    /** Forgets a singleton (or other static) the app keeps across tests. */
    public static void clear(String className, String field) {
        set(className, field, null);
    }

    public static void set(String className, String field, Object value) {
        try {
            java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className + "." + field, e);
        }
    }
}
