package com.velvonex.plugin.floatmenu.floatwindow;

import static com.velvonex.plugin.floatmenu.FloatFixture.awaitWindow;
import static com.velvonex.plugin.floatmenu.FloatFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velvonex.base.StandIn;
import com.velvonex.plugin.floatmenu.FloatFixture;
import com.velvonex.plugin.floatmenu.menu.FloatMenuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
