package com.velvonex.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.quicksdk.Sdk;
import com.velvonex.core.parse.channel.ChannelManager;
import com.velvonex.core.parse.project.ProjectManager;
import com.velvonex.project.application.ProjectApplication;
import com.velvonex.quick.QuickChannelAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The app's start: Application, channel and project from the assets, the launcher splash, the game activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        AppStart.setUp();
    }

    @Test
    public void startLoadsChannelAndProjectThenTheSplashOpensTheGame() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ProjectApplication);
        assertTrue(ChannelManager.getInstance().getChannel() instanceof QuickChannelAPI);
        assertTrue(ProjectManager.getInstance().getProject() instanceof VelvonexProject);

        Activity game = AppStart.launch();
        ViewGroup content = AppStart.splash.findViewById(android.R.id.content);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        assertTrue(AppStart.splash.isFinishing());
        assertEquals("com.pelvero.GYActivity", game.getClass().getName());
    }

    @Test
    public void gameActivityLifecycleReachesTheChannel() throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName("com.pelvero.GYActivity").asSubclass(Activity.class)).setup();
        controller.pause().stop().restart().resume().newIntent(new android.content.Intent()).pause().stop().destroy();
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart",
                "onResume", "onNewIntent", "onPause", "onStop", "onDestroy"), Sdk.getInstance().lifecycleCalls);
    }
}
