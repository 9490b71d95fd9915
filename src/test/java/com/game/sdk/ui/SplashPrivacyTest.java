package com.game.sdk.ui;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;
import com.game.sdk.util.MResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's launcher (a BzSdkSplashActivity): after the 2 s splash the first run asks for the privacy consent,
 * later runs go straight on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashPrivacyTest {

    public static class GameSplash extends BzSdkSplashActivity {
        int stops;

        @Override
        public void onSplashStop() {
            stops++;
        }

        @Override
        public int getSplashOrientation() {
            return 1;
        }
    }

    @Before
    public void setUp() {
        ShadowDialog.reset();
    }

    /** Runs the 2-second splash to its end. */
    private static GameSplash splashToEnd() {
        GameSplash splash = Robolectric.buildActivity(GameSplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return splash;
    }

    @Test
    public void firstRunShowsPrivacyDialogThenStops() {
        GameSplash splash = splashToEnd();
        UserPrivacyDialog dialog = (UserPrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, splash.stops);
        View agree = dialog.findViewById(MResource.getIdByName(splash, "id", "userContinueBtn"));
        agree.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, splash.stops);
        assertEquals("false", Util.getString(splash, Constants.NEWVERSION_ISFIRST_INSTALL, ""));

        // the next start: no dialog
        ShadowDialog.reset();
        GameSplash again = splashToEnd();
        assertEquals(1, again.stops);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingPrivacyClosesTheGameWithoutStopping() {
        GameSplash splash = splashToEnd();
        UserPrivacyDialog dialog = (UserPrivacyDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(MResource.getIdByName(splash, "id", "userExitBtn")).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(0, splash.stops);
        assertEquals("", Util.getString(splash, Constants.NEWVERSION_ISFIRST_INSTALL, ""));
    }
}
