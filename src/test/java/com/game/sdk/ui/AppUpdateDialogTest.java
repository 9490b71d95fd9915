package com.game.sdk.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.game.sdk.PayUiFixture;
import com.game.sdk.util.MResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.game.sdk.PayUiFixture.pay;
import static com.game.sdk.PayUiFixture.server;
import static com.game.sdk.PayUiFixture.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * AppUpdateDialog downloads the new package from the stand-in (asking first on a mobile network) and hands it to
 * the package installer through the SDK's FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUpdateDialogTest {
    private PayUiFixture fx;

    @After
    public void tearDown() throws Exception {
        PayUiFixture.drain();
    }

    @Before
    public void setUp() throws Exception {
        fx = new PayUiFixture().initGame();
        byte[] apk = new byte[300 * 1024];
        Arrays.fill(apk, (byte) 7);
        pay.apk = apk;
    }

    @Test
    public void downloadsOnConfirmAndReachesInstaller() throws Exception {
        int theme = MResource.getIdByName(fx.game, "style", "BzsdkCustomDialog");
        AppUpdateDialog dialog = new AppUpdateDialog(fx.game, theme);
        dialog.setAppUpdateData(server.baseUrl() + "/download/game.apk", "0.3M", "2.0", new String[]{"修复问题", "新活动"});
        dialog.show();
        Button update = (Button) dialog.findViewById(MResource.getIdByName(fx.game, "id", "updateBtn"));
        assertEquals("立即更新", update.getText().toString());

        // Robolectric's default network is mobile: the dialog asks before using data, and "否" starts nothing
        update.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        PayUiFixture.idle();
        assertEquals("立即更新", update.getText().toString());
        assertNull(server.lastRequest("game.apk"));

        update.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PayUiFixture.idle();
        assertEquals(true, fx.game.getSharedPreferences("isDownload", Context.MODE_PRIVATE).getBoolean("isDownload", false));
        waitFor(() -> "立即安装".equals(update.getText().toString()));
        assertEquals("立即安装", update.getText().toString());

        Intent install = shadowOf(fx.game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.talrenia.bzsdk.fileprovider", install.getData().getAuthority());
        File saved = new File(fx.game.getFilesDir(), install.getData().getLastPathSegment());
        assertArrayEquals(pay.apk, Files.readAllBytes(saved.toPath()));
        assertEquals("bytes=0-", server.lastRequest("game.apk").headers.get("range"));
    }
}
