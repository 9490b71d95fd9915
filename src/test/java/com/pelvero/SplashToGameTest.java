package com.pelvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelvero.extensions.ActivityLifecycleManager;
import com.pelvero.jni.notification.PushNotificationCenter;
import com.pelvero.utils.NativeCallbackManager;
import com.velvonex.project.AppStart;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

/** Both pelvero splashes start the game activity, which the engine then initialises; the app's background notice. */
@RunWith(RobolectricTestRunner.class)
public class SplashToGameTest {

    @Before
    public void setUp() {
        AppStart.setUp(); // the middleware GYActivity starts talks to the backend stand-in
    }

    @Test
    public void imageSplashFadesInHoldsThenStartsGame() {
        long start = SystemClock.uptimeMillis();
        // Robolectric plays the view's animation frames while the splash comes up
        Activity splash = Robolectric.buildActivity(GYSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GYActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // 1 s fade-in, then 5 s hold on the loading_bg image
        assertTrue(SystemClock.uptimeMillis() - start >= 6000);
    }

    @Test
    public void plainSplashStartsGameAfterHalfASecond() {
        Activity splash = Robolectric.buildActivity(GYSplashActivity2.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GYActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void engineInitHandsDeviceInfoAndCallbacksToTheEngine() {
        GYActivity game = Robolectric.buildActivity(GYActivity.class).setup().get();
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        // realInit: device info queued for the GL thread, the callback queue runs every frame, push delegate set
        assertEquals(1, glView.getQueuedEvents().size());
        assertSame(NativeCallbackManager.getInstance(), glView.getRunningRunnable());
        assertSame(PushNotificationCenter.getInstance(), Cocos2dxHelper.getPushDelegate());
        assertSame(game, GYBaseActivity.getContext());
    }

    @Test
    public void gameStartedFromTheLauncherNoticesTheAppGoingToTheBackground() throws Exception {
        // the singleton's foreground count outlives one test's app
        Field instance = ActivityLifecycleManager.class.getDeclaredField("s_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Activity game = AppStart.launch();
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        ShadowLog.clear();
        android.callActivityOnPause(AppStart.splash); // the finished splash stops once the game shows
        android.callActivityOnStop(AppStart.splash);
        ActivityController<Activity> login = Robolectric.buildActivity(Activity.class).setup(); // a screen over the game
        android.callActivityOnPause(game);
        android.callActivityOnStop(game);
        assertFalse(loggedBackground());

        login.pause().stop();
        assertTrue(loggedBackground());
    }

    private static boolean loggedBackground() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2d-x(java)-pelvero")) {
            if (item.msg.equals("所有activity都进入后台了")) return true;
        }
        return false;
    }
}
