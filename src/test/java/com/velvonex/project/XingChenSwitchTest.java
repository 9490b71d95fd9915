package com.velvonex.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelvero.usersystem.UserSystemManager;
import com.velvonex.base.utils.SDKJudgeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the backend's XingChen switch on, init and login go through the XingChen module to the login plugin. */
@RunWith(RobolectricTestRunner.class)
public class XingChenSwitchTest extends AppStartCase {

    @Test
    public void switchedGameInitsTheLoginPluginAndLoginOpensItsScreens() {
        settings.xcLogin = 1;
        Activity game = startGame();
        assertTrue(SDKJudgeUtils.whetherSwitchXingchenLogin());

        UserSystemManager.login();
        AppStart.await("login screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent screen = shadowOf(game).getNextStartedActivity();
        assertEquals("com.velvonex.plugin.login.ui.LoginIndexActivity", screen.getComponent().getClassName());
    }
}
