package com.pelvero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.pelvero.usersystem.UserSystemConfig.USAction;
import com.pelvero.usersystem.UserSystemManager;
import com.pelvero.utils.NativeCallbackManager;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.project.AppStart;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.StubBackend;

/**
 * The native game's part of the start: once GYActivity is up and the init has answered, it calls what the
 * Cocos2d-x script calls through JNI (UserSystemManager.login, extraAPI 202 with its server's answer, the roles
 * 100/101/102, purchase, 203, 82, 300, logout) and prints, step by step, what the middleware asked the backend
 * stand-in and what was queued for the engine (which runs nothing here: no GL thread, no native library).
 * Called by the start runner: NativeGamePart.run(gameActivity, backend.http).
 */
public final class NativeGamePart {

    /** The main thread's clock moves on with the wall clock while the part waits. */
    private static final Duration STEP = Duration.ofMillis(20);

    private final PrintStream out;
    private final StubBackend http;
    private int seenCallbacks;
    private int seenEvents;
    private int seenRequests;

    private NativeGamePart(PrintStream out, StubBackend http) {
        this.out = out;
        this.http = http;
        seenCallbacks = NativeCallbackManager.getInstance().getPending().size();
        seenEvents = Cocos2dxGLSurfaceView.getInstance().getQueuedEvents().size();
        seenRequests = http == null ? 0 : http.requests.size();
    }

    /** Plays the native game's part on the game activity (GYActivity); http is the backend stand-in (or null). */
    public static void run(Activity game, StubBackend http) throws Exception {
        NativeGamePart part = new NativeGamePart(System.out, http);
        part.out.println("== the native game's part (" + game.getClass().getName() + ")");

        UserSystemManager.login();
        part.await(() -> AppStart.gameGot(USAction.kActionLogin) != null);
        part.report("UserSystemManager.login()");
        String session = new JSONObject(AppStart.gameGot(USAction.kActionLogin)).getString("session_id");

        // the game's server checks the session and the script passes its answer on
        final JSONObject[] answer = {null};
        HttpHelperUtils.tokenVerify(session, 10086, String.valueOf(System.currentTimeMillis() / 1000), "sign",
                result -> answer[0] = result.getData() == null ? new JSONObject() : result.getData());
        part.await(() -> answer[0] != null);
        part.report("(game server) /account/token for the session");
        UserSystemManager.extraAPI(202, answer[0].toString());
        part.settle();
        part.report("UserSystemManager.extraAPI(202, login response)");

        String[] names = {"create role", "enter game", "level up"};
        for (int i = 0; i < 3; i++) {
            UserSystemManager.extraAPI(100 + i, role(i == 2 ? "11" : "10"));
            part.settle();
            part.report("UserSystemManager.extraAPI(" + (100 + i) + ", role) " + names[i]);
        }

        UserSystemManager.purchase(new JSONObject().put("roleId", "r1001").put("roleName", "云中客").put("roleLevel", "11")
                .put("uServerId", "1").put("serverName", "一区").put("orderId", "cp" + System.currentTimeMillis())
                .put("productId", "gem60").put("productName", "60钻石").put("productDesc", "60钻石").put("payMoney", 6)
                .put("productCount", 1).put("notifyURL", "http://127.0.0.1/notify").toString());
        part.settle();
        part.report("UserSystemManager.purchase(6 yuan)");
        part.out.println("   (the channel answers unpaid: PayListener.payFail, which UserSystemImpl leaves to the game's own query)");

        UserSystemManager.extraAPI(203, "");
        part.settle();
        part.report("UserSystemManager.extraAPI(203) pay response");

        UserSystemManager.extraAPI(82, "");
        part.settle();
        part.report("UserSystemManager.extraAPI(82) privacy");
        Dialog dialog = ShadowDialog.getLatestDialog();
        part.out.println("   dialog showing: " + (dialog != null && dialog.isShowing() ? dialog.getClass().getName() : "none"));
        if (dialog != null) {
            dialog.dismiss();
        }

        UserSystemManager.extraAPI(300, "");
        part.settle();
        part.report("UserSystemManager.extraAPI(300) notch");

        UserSystemManager.logout();
        part.await(() -> AppStart.gameGot(USAction.kActionLogout) != null);
        part.report("UserSystemManager.logout()");
    }

    private static String role(String level) throws Exception {
        return new JSONObject().put("uServerId", "1").put("serverName", "一区").put("roleId", "r1001").put("roleName", "云中客")
                .put("roleLevel", level).put("vipLevel", "0").put("remainGold", "0").put("guildName", "")
                .put("roleCreateTime", "1700000000").put("roleUpdateTime", "1700000600").put("openServerTime", "1690000000")
                .put("fightValue", "1200").toString();
    }

    /** Prints what the step asked the backend and queued for the engine since the last report. */
    private void report(String step) {
        out.println("-> " + step);
        if (http != null) {
            List<StubBackend.Request> requests = http.requests;
            for (int i = seenRequests; i < requests.size(); i++) {
                StubBackend.Request r = requests.get(i);
                out.println("   backend " + r.method + " " + r.path + " " + r.params);
            }
            seenRequests = requests.size();
        }
        List<NativeCallbackManager.Callback> callbacks = NativeCallbackManager.getInstance().getPending();
        for (int i = seenCallbacks; i < callbacks.size(); i++) {
            out.println("   queued for the engine: " + callbacks.get(i));
        }
        seenCallbacks = callbacks.size();
        List<Runnable> events = Cocos2dxGLSurfaceView.getInstance().getQueuedEvents();
        for (int i = seenEvents; i < events.size(); i++) {
            out.println("   queued on the GL thread: " + events.get(i).getClass().getName());
        }
        seenEvents = events.size();
    }

    /** Runs the main thread until the condition holds, waiting for the HTTP threads (at most 10 s). */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until no new request has come for 300 ms (at most 5 s). */
    private void settle() throws InterruptedException {
        int quiet = 0;
        int seen = http == null ? 0 : http.requests.size();
        for (int i = 0; i < 250 && quiet < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            Thread.sleep(20);
            int now = http == null ? 0 : http.requests.size();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
