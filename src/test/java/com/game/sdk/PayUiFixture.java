package com.game.sdk;

import android.app.Activity;
import android.os.Looper;

import com.game.sdk.domain.OnInitListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import java.util.function.BooleanSupplier;

import stub.backend.GameSdkBackend;
import stub.backend.GameSdkPayRoutes;
import stub.backend.StubBackend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the pay / float / update tests: the backend stand-in on loopback, the SDK's statics back to a
 * fresh start, the game's Activity initialised through TTWSDKManager.init, and a signed-in account.
 */
public class PayUiFixture {
    public static StubBackend server;
    public static GameSdkBackend backend;
    public static GameSdkPayRoutes pay;
    public Activity game;

    public static void startBackend() throws Exception {
        if (server == null) {
            server = new StubBackend().start();
            backend = new GameSdkBackend(server);
            pay = new GameSdkPayRoutes(backend);
        }
        backend.reset();
        pay.reset();
        server.requests.clear();
    }

    /** Statics of the SDK that outlive one test in the same sandbox. */
    public static void resetStatics() throws Exception {
        TTWSDKManager.instance = null;
        TTWSDKManager.mContext = null;
        TTWSDKManager.ttwAppService = null;
        TTWSDKManager.loginListener = null;
        TTWSDKManager.onLogoutlistener = null;
        TTWAppService.channels = null;
        TTWAppService.orderid = null;
        TTWAppService.callbackUrl = null;
        TTWAppService.voucherCode = "";
        TTWAppService.voucherMoney = 0;
        TTWAppService.voucherLimitMoney = 0;
        TTWAppService.voucherIsSplit = "";
        TTWAppService.isContinuePay = "1";
        TTWAppService.isHasPsd = null;
        TTWAppService.ttb = 0;
        TTWAppService.beans = 0;
        TTWAppService.isShowFloatView = true;
        ChargeActivity.paymentListener = null;
        ChargeActivity.usable_num = 0;
        ChargeActivity.receive_num = 0;
        IpaynowPlugin.setTestPaid(false);
        Field f = UserManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The game's Activity, with the SDK initialised against the stand-in (the host switch names it). */
    public PayUiFixture initGame() throws Exception {
        startBackend();
        resetStatics();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Util.putString(game, Constants.SYSTEM_IP, backend.host());
        return initSdk();
    }

    /** TTWSDKManager.init (again), e.g. after the test changed the pay channels. */
    public PayUiFixture initSdk() {
        assertTrue("init reaches initSuccess", init(game));
        return this;
    }

    /** TTWSDKManager.init against the stand-in; true once initSuccess is called. */
    public static boolean init(Activity game) {
        final boolean[] done = new boolean[2];
        TTWSDKManager.getInstance(game).init(game, "1001", "2001", new OnInitListener() {
            @Override
            public void initSuccess() {
                done[0] = true;
            }

            @Override
            public void initError() {
                done[1] = true;
            }
        });
        waitFor(() -> done[0] || done[1]);
        return done[0];
    }

    /** An account of the stand-in, signed in as the login screens leave it (their own tests go through them). */
    public UserInfo signIn(String username) {
        GameSdkBackend.Account account = backend.addAccount(username, "pw-" + username, "");
        account.token = "token-" + username;
        UserInfo user = new UserInfo();
        user.username = username;
        user.appuid = account.appUid;
        user.uid = account.uid;
        user.loginToken = account.token;
        user.gid = "g-" + username;
        user.nickname = username;
        UserManager.getInstance(game).setUserInfo(user);
        return user;
    }

    /**
     * After a test: lets the requests still in flight answer and their callbacks run here, so none lands in the
     * next test (same sandbox, same statics).
     */
    public static void drain() throws Exception {
        Field f = OkHttpUtils.class.getDeclaredField("CLIENT");
        f.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) f.get(null)).dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        for (int i = 0; i < 5; i++) {
            idle();
            Thread.sleep(20);
        }
        resetStatics();
        TTWAppService.currentCountryCode = 0;
        TTWAppService.isSwitchAccoutl = false;
        TTWAppService.isLoginSuccess = false;
        TTWAppService.isClientPay = false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (callbacks of background requests land there), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        idle();
    }
}
