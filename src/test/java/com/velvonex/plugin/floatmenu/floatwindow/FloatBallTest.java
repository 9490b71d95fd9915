package com.velvonex.plugin.floatmenu.floatwindow;

import static com.velvonex.plugin.floatmenu.FloatFixture.awaitWindow;
import static com.velvonex.plugin.floatmenu.FloatFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.velvonex.base.StandIn;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.floatmenu.FloatFixture;
import com.velvonex.plugin.floatmenu.menu.FloatMenuView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuConfig;
import com.velvonex.plugin.floatmenu.submenu.SubmenuView;
import com.velvonex.sdk.mkt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatBallTest {

    @Before
    public void setUp() {
        FloatFixture.setUp();
    }

    @Test
    public void afterLoginTheBallShowsAndATapOpensTheMenu() {
        Activity game = FloatFixture.login(false);
        ImageView ball = awaitWindow(game, ImageView.class);
        assertEquals("/main/app/float", FloatFixture.backend.http.lastRequest("/app/float").path);

        FloatFixture.tap(ball);
        FloatMenuView menu = window(game, FloatMenuView.class);
        assertNotNull(menu);
        assertNull("the ball makes way for the menu", window(game, ImageView.class));
        assertEquals(3, FloatFixture.find(menu, android.widget.LinearLayout.class).stream()
                .filter(l -> l.getChildCount() == 2 && l.getChildAt(1) instanceof android.widget.TextView).count());

        // the menu's logo folds it back into the ball
        FloatFixture.find(menu, ImageView.class).stream().filter(ImageView::hasOnClickListeners).findFirst().get().performClick();
        StandIn.settle(50);
        assertNull(window(game, FloatMenuView.class));
        assertNotNull(window(game, ImageView.class));
    }

    @Test
    public void anIdleBallSleepsHalfHiddenAndATouchWakesIt() {
        Activity game = FloatFixture.login(false);
        ImageView ball = awaitWindow(game, ImageView.class);
        assertEquals(0, ball.getScrollX());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("still awake before the 4 s", 0, ball.getScrollX());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("tucked into the left edge", DensityUtil.dip2px(50) / 2, ball.getScrollX());

        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(0, ball.getScrollX());
    }

    @Test
    public void aDragSnapsTheBallToTheNearerEdgeAndOnlyATapOpensTheMenu() {
        Activity game = FloatFixture.login(false);
        ImageView ball = awaitWindow(game, ImageView.class);
        int screenWidth = DensityUtil.getScreenWidth();

        FloatFixture.drag(ball, 10, 300, screenWidth * 0.6f, 400);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(screenWidth, params.x);
        assertNull("a drag is not a tap", window(game, FloatMenuView.class));
        FloatFixture.drag(ball, screenWidth - 10, 400, screenWidth * 0.4f, 500);
        assertEquals(0, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        FloatFixture.drag(ball, 10, 500, screenWidth * 0.9f, 500);

        // a finger that wobbles less than the touch slop still taps; the menu opens where the ball was, logo on the edge side
        FloatFixture.drag(ball, 20, 500, 22, 501);
        FloatMenuView menu = window(game, FloatMenuView.class);
        assertNotNull(menu);
        assertEquals(params.y, ((WindowManager.LayoutParams) menu.getLayoutParams()).y);
        assertTrue("logo on the right, at the edge", menu.getChildAt(menu.getChildCount() - 1) instanceof ImageView);
    }

    @Test
    public void flippingThePhoneTogglesTheFloatAfterTheTipsUnlessToldNotToShowThem() {
        FloatFixture.routes.floatEnable = 2;
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        shadowOf(sensors).addSensor(gravity);
        Activity game = FloatFixture.login(false);
        awaitWindow(game, ImageView.class);

        flip(game, gravity);
        FlipTipsAnimationDialog tips = StandIn.lastShown(FlipTipsAnimationDialog.class);
        assertTrue(tips.isShowing());
        ((CheckBox) tips.findViewById(R.id.cb_is_show)).setChecked(true);
        tips.findViewById(R.id.btn_negative).performClick();
        assertFalse("cancel keeps the tips", SharedPreferencesHelper.getBoolean("NO_SHOW_FLIP_TIPS"));
        assertNotNull(window(game, ImageView.class));

        flip(game, gravity);
        tips = StandIn.lastShown(FlipTipsAnimationDialog.class);
        assertTrue(tips.isShowing());
        ((CheckBox) tips.findViewById(R.id.cb_is_show)).setChecked(true);
        tips.findViewById(R.id.btn_positive).performClick();
        assertTrue(SharedPreferencesHelper.getBoolean("NO_SHOW_FLIP_TIPS"));
        assertNull("hidden", window(game, ImageView.class));

        flip(game, gravity);
        assertNotNull("shown again", awaitWindow(game, ImageView.class));
        int dialogs = ShadowDialog.getShownDialogs().size();
        flip(game, gravity);
        assertNull("hidden without asking", window(game, ImageView.class));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aMenuWhoseOnlyEntryOpensTheBrowserGoesBackToTheBall() {
        FloatFixture.routes.addPage(FloatFixture.routes.addMenu("官网", null), SubmenuConfig.PAGE_WELFARE, "官网",
                SubmenuConfig.JUMP_TYPE_BROWSER);
        Activity game = FloatFixture.login(false);
        FloatFixture.tap(awaitWindow(game, ImageView.class));
        FloatFixture.click(window(game, FloatMenuView.class), "官网");
        StandIn.settle(50);
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertNull(window(game, SubmenuView.class));
        assertNotNull(window(game, ImageView.class));
    }

    @Test
    public void aClosedFloatShowsNoBall() {
        FloatFixture.routes.floatEnable = 0;
        Activity game = FloatFixture.login(false);
        StandIn.await("float config", () -> FloatFixture.backend.http.lastRequest("/app/float") != null);
        StandIn.settle(300);
        assertNull(window(game, ImageView.class));
    }

    /** Face down, then face up again: what the gravity sensor reports. */
    private static void flip(Activity game, Sensor gravity) {
        shadowOf(Looper.getMainLooper()).idle();
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        for (float z : new float[]{-9.6f, 9.6f}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(gravity).setValues(new float[]{0f, 0f, z}).build());
        }
        StandIn.settle(50);
    }
}
