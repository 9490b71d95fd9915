package com.game.sdk;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.game.sdk.ui.ChangeHostIPDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.GameSdkBackend;
import stub.backend.GameSdkPayRoutes;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Init, and the debug host switch that later requests follow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TTWSDKManagerTest {

    @Test
    public void initLoadsConfigAndPayChannelsThenSucceeds() throws Exception {
        LoginFixture f = new LoginFixture();
        f.backend.config.put("qq", "12345").put("onereg", "0");
        assertTrue(f.init());
        assertEquals("12345", TTWAppService.service_qq);
        assertFalse(TTWSDKManager.showFastRegister);
        assertFalse(TTWAppService.channels.isEmpty());
        assertTrue(f.game.getSharedPreferences("pay_config", 0).getString("pay_config", "").contains("parent_key"));
        assertNotNull(TTWAppService.dm.imeil);
        assertEquals("1001", f.server.lastRequest("/index/config").param("gameid"));
        Intent service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TTWAppService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void initErrorWhenTheServerGivesNoConfig() throws Exception {
        LoginFixture f = new LoginFixture();
        f.backend.config = null;
        assertFalse(f.init());
    }

    @Test
    public void hostStoredByChangeHostIpDialogIsUsedByLaterRequests() throws Exception {
        LoginFixture f = new LoginFixture();
        f.showLogin();
        StubBackend other = new StubBackend().start();
        try {
            GameSdkBackend otherBackend = new GameSdkBackend(other);
            new GameSdkPayRoutes(otherBackend);
            // four taps on the hidden label open the dialog
            for (int i = 0; i < 3; i++) {
                f.click(f.fragment("login"), "tv_bzsdk_to_change_ip");
            }
            ChangeHostIPDialog dialog = (ChangeHostIPDialog) ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(f.id("et_change_hostip_name"))).setText(Util.encryptText(otherBackend.host()));
            dialog.findViewById(f.id("tv_change_hostip_confirm")).performClick();
            assertEquals(otherBackend.host(), Util.getString(f.game, Constants.SYSTEM_IP, ""));

            // after the relaunch, init reads the stored host
            TTWAppService.ip = null;
            assertTrue(f.init());
            assertNotNull(other.lastRequest("/index/config"));
        } finally {
            other.stop();
        }
    }
}
