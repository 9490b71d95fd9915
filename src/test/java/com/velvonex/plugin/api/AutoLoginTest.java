package com.velvonex.plugin.api;

import static com.velvonex.plugin.login.LoginFixture.backend;
import static com.velvonex.plugin.login.LoginFixture.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;
import com.velvonex.base.StandIn;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.login.LoginFixture;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AutoLoginTipDialog;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.sdk.mkt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.backend.VelvonexBackend;
import stub.backend.VelvonexCoreRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoLoginTest {

    @Before
    public void setUp() {
        LoginFixture.setUp();
    }

    /** The account played before on this device. */
    private static void playedBefore(String username, String password, String authorizeCode) {
        User user = new User();
        user.setUserName(username);
        user.setPassword(password);
        user.setAuthorizeCode(authorizeCode);
        user.setUserType(1);
        UserDao.getInstance().saveUser(user);
    }

    @Test
    public void aReturningPlayerGetsTheBannerAndSwitchAccountLogsOut() {
        VelvonexBackend.Account account = backend.createAccount("player03", "secret88", false);
        playedBefore("player03", "secret88", account.authorizeCode);
        LoginFixture.login();
        LoginFixture.awaitHeard(1);
        assertEquals("login:" + account.authorizeCode, heard.get(0));

        AutoLoginTipDialog banner = StandIn.lastShown(AutoLoginTipDialog.class);
        assertTrue(banner.isShowing());
        assertEquals("player03，欢迎进入游戏", ((TextView) banner.findViewById(R.id.xingchen_account_welcome)).getText().toString());
        View switchAccount = banner.findViewById(R.id.xingchen_switch_account);
        assertEquals(View.VISIBLE, switchAccount.getVisibility());
        switchAccount.performClick();
        StandIn.settle(50);
        assertFalse(banner.isShowing());
        assertEquals("logout", heard.get(1));
        assertTrue(SharedPreferencesHelper.getBoolean("IS_SWITCH_ACCOUNT"));

        LoginPlugin.getInstance().login(LoginFixture.LISTENER);
        AccountLoginActivity page = LoginFixture.next(AccountLoginActivity.class);
        assertEquals("player03", ((EditText) page.findViewById(R.id.xingchen_edit_account)).getText().toString());
    }

    @Test
    public void anExpiredSignInFallsBackToTheAccountLoginPage() {
        backend.createAccount("player03", "secret88", false);
        playedBefore("player03", "secret88", "ac_expired");
        LoginFixture.login();
        LoginFixture.awaitNext(AccountLoginActivity.class);
        LoginFixture.awaitToast("登录已过期，请重新登录");
        assertTrue(heard.isEmpty());
        assertEquals(1, SharedPreferencesHelper.getInt("LOGIN_FAIL_COUNT"));
    }

    @Test
    public void switchingAccountReturnsToTheWayThePlayerSignedIn() {
        User user = new User();
        user.setUserId("5");
        user.setPhoneNumber("13700137000");
        user.setUserType(2);
        UserDao.getInstance().saveUser(user);
        SharedPreferencesHelper.save("IS_SWITCH_ACCOUNT", true);
        SharedPreferencesHelper.save("IS_ACCOUNT_LOGIN_PAGE", false);
        LoginFixture.login();
        PhoneLoginActivity phone = LoginFixture.next(PhoneLoginActivity.class);
        assertEquals("13700137000", ((EditText) phone.findViewById(R.id.xingchen_edit_phone)).getText().toString());
        assertFalse("the switch is used up", SharedPreferencesHelper.getBoolean("IS_SWITCH_ACCOUNT"));

        user.setUserType(3);
        UserDao.getInstance().updateUser(user);
        SharedPreferencesHelper.save("IS_SWITCH_ACCOUNT", true);
        LoginFixture.switches(true, "sy_app_1", false);
        OneKeyLoginManager.setStandInPhoneNumber("13700137000");
        try {
            LoginFixture.login();
            LoginFixture.awaitNext(ShanYanOneKeyActivity.class);
        } finally {
            OneKeyLoginManager.setStandInPhoneNumber(null);
        }
    }

    @Test
    public void withTheVelvonexLoginAStoredAccountWithoutAnAuthorizeCodeMustSignInAgain() {
        playedBefore("player06", "secret88", null);
        SharedPreferencesHelper.save("IS_USE_XC_LOGIN", true);
        LoginFixture.login();
        LoginFixture.next(AccountLoginActivity.class);
        assertEquals(null, backend.http.lastRequest("/account/autoLogin"));
    }

    @Test
    public void theBannerShowsTheOperatorsTipEveryNthLoginAndClosesItself() {
        VelvonexCoreRoutes.Settings settings = VelvonexCoreRoutes.settings(backend);
        settings.loginPrompt = 1;
        settings.loginPromptTimes = 2;
        settings.loginPromptContent = "请绑定手机号以保障账号安全";
        StandIn.storeInitConfig();
        VelvonexBackend.Account account = backend.createAccount("player09", "secret88", false);
        playedBefore("player09", "secret88", account.authorizeCode);
        boolean[] tipShown = new boolean[4];
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                LoginFixture.login();
            } else {
                LoginPlugin.getInstance().login(LoginFixture.LISTENER);
            }
            LoginFixture.awaitHeard(i + 1);
            AutoLoginTipDialog banner = StandIn.lastShown(AutoLoginTipDialog.class);
            tipShown[i] = banner.findViewById(R.id.tv_extra_tips).getVisibility() == View.VISIBLE;
            StandIn.await("banner closes itself", () -> !banner.isShowing());
        }
        assertEquals("[false, false, true, false]", java.util.Arrays.toString(tipShown));
    }

    @Test
    public void aSmallGameSignsInAGuestWithoutAnyScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("JH_SIMPLE_LOGIN", true);
        LoginFixture.login();
        LoginFixture.awaitHeard(1);
        assertTrue(backend.accounts.values().iterator().next().guest);
        assertEquals("login:" + backend.accounts.values().iterator().next().authorizeCode, heard.get(0));
        LoginFixture.nothingStarted();
        assertEquals(null, StandIn.lastShown(AutoLoginTipDialog.class));
    }

    @Test
    public void aSmallGameWhoseStoredSignInIsRefusedHearsTheFailureOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("JH_SIMPLE_LOGIN", true);
        playedBefore("player03", "secret88", "ac_expired");
        LoginFixture.login();
        LoginFixture.awaitHeard(1);
        StandIn.settle(300);
        assertTrue(heard.get(0).startsWith("fail:"));
        assertEquals(1, backend.http.requests.stream().filter(r -> r.path.endsWith("/account/autoLogin")).count());
    }
}
