package com.game.sdk.floatwindow;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.LoginFixture;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.JsCommonInterface;
import com.game.sdk.ui.RealNameDialog;
import com.game.sdk.ui.TixingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.GameSdkBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real name asked when entering the game, and the anti-addiction reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RealNameTest {

    @Test
    public void realNameDialogAndPageThenLoginSuccess() throws Exception {
        LoginFixture f = new LoginFixture();
        f.backend.requireRealName = true;
        GameSdkBackend.Account account = f.backend.addAccount("player01", "pass1234", "13800000001");
        f.showLogin();
        f.passwordLogin("player01", "pass1234");
        LoginFixture.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        assertNull("no login before the real name", f.success);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("根据国家规定，请先完成实名认证", ((TextView) dialog.findViewById(f.id("tv_real_name_text"))).getText().toString());
        dialog.findViewById(f.id("btn_confirm")).performClick();

        Intent toPage = shadowOf(f.login).getNextStartedActivity();
        assertEquals(RealNameWebActivity.class.getName(), toPage.getComponent().getClassName());
        RealNameWebActivity page = Robolectric.buildActivity(RealNameWebActivity.class, toPage).setup().get();
        WebView web = page.findViewById(f.id("wv_content"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&sdk_uid=" + account.appUid));
        // the page verifies the person with the server, then tells the SDK through its bridge
        account.realName = true;
        account.birthday = "19900101";
        ((JsCommonInterface) shadowOf(web).getJavascriptInterface("bz7723")).closeAuth("ok");
        LoginFixture.waitFor(() -> f.success != null);
        assertNotNull(f.success);
        assertEquals(account.smallAccounts.get(0).gid, f.success.username);
        assertTrue("the verified player is reported verified", f.success.isAuthenticated);
    }

    /** player01 signs in where real name is asked but may be skipped; the real-name page it opens. */
    private static ActivityController<RealNameWebActivity> skippableRealNamePage(LoginFixture f) throws Exception {
        f.backend.requireRealName = true;
        f.backend.realNameSkip = "1";
        f.backend.addAccount("player01", "pass1234", "13800000001");
        f.showLogin();
        f.passwordLogin("player01", "pass1234");
        LoginFixture.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        ShadowDialog.getLatestDialog().findViewById(f.id("btn_confirm")).performClick();
        return Robolectric.buildActivity(RealNameWebActivity.class, shadowOf(f.login).getNextStartedActivity()).setup();
    }

    @Test
    public void skippableRealNameLetsTheLoginThroughWhenThePageIsClosed() throws Exception {
        LoginFixture f = new LoginFixture();
        ActivityController<RealNameWebActivity> page = skippableRealNamePage(f);
        // closed without verifying
        page.get().finish();
        page.pause().stop().destroy();
        LoginFixture.waitFor(() -> f.success != null);
        assertNotNull(f.success);
        assertFalse(f.success.isAuthenticated);
    }

    @Test
    public void aRefusedAccountReportAfterTheSkippedPageTellsTheGameTheLoginFailed() throws Exception {
        LoginFixture f = new LoginFixture();
        ActivityController<RealNameWebActivity> page = skippableRealNamePage(f);
        // the small account is gone on the server by the time the page is closed
        f.backend.accounts.get("player01").smallAccounts.clear();
        page.get().finish();
        page.pause().stop().destroy();
        LoginFixture.waitFor(() -> f.error != null);
        assertNotNull("the game hears the login failed", f.error);
        assertEquals("小号不存在", f.error.msg);
        assertNull(f.success);
    }

    @Test
    public void screenTimeWarnsAVisitorAndBlocksWhenTimeIsUp() throws Exception {
        LoginFixture f = new LoginFixture();
        GameSdkBackend.Account account = f.backend.addAccount("player01", "pass1234", "13800000001");
        f.showLogin();
        f.passwordLogin("player01", "pass1234");
        account.secondsLeft = 1200;
        TTWSDKManager.getInstance(f.game).postUserScreenTime(1);
        LoginFixture.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TixingDialog);
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals("您今日还可游戏20分钟", ((TextView) warn.findViewById(f.id("tv_dialog_wenxin_tixing_text"))).getText().toString());
        assertEquals(View.VISIBLE, warn.findViewById(f.id("btn_real_name")).getVisibility());
        warn.findViewById(f.id("btn_continue")).performClick();
        assertFalse(warn.isShowing());

        account.secondsLeft = 0;
        TTWSDKManager.getInstance(f.game).postUserScreenTime(1);
        LoginFixture.waitFor(() -> ShadowDialog.getLatestDialog() != warn);
        Dialog over = ShadowDialog.getLatestDialog();
        assertEquals("您今日的游戏时间已用完", ((TextView) over.findViewById(f.id("tv_dialog_wenxin_tixing_text"))).getText().toString());
        assertEquals(View.GONE, over.findViewById(f.id("btn_continue")).getVisibility());

        // a verified adult gets no reminder
        account.realName = true;
        TTWSDKManager.getInstance(f.game).postUserScreenTime(1);
        LoginFixture.waitFor(() -> f.count("/user/screenTime") == 3);
        LoginFixture.settle();
        assertEquals(over, ShadowDialog.getLatestDialog());
    }
}
