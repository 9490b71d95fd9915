package com.game.sdk.fragment;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.LoginFixture;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Account + password login, and the auto login of the account it saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountLoginTest {

    /** The login screen of a fresh start, account player01 (password pass1234) signing in with `password`. */
    private static LoginFixture passwordLogin(String password) throws Exception {
        LoginFixture f = new LoginFixture();
        f.backend.addAccount("player01", "pass1234", "13800000001");
        f.showLogin();
        f.passwordLogin("player01", password);
        return f;
    }

    @Test
    public void rightPasswordEndsInLoginSuccessAndSavesTheAccount() throws Exception {
        LoginFixture f = passwordLogin("pass1234");
        assertNotNull(f.success);
        // the game is told the small account it entered with
        assertEquals(f.backend.accounts.get("player01").smallAccounts.get(0).gid, f.success.username);
        assertTrue(Util.loadDataFromFile(f.game, "upsdk.db").contains("\"a\":\"player01\""));
        // kept in the app's own files, not on shared storage where other apps read it
        assertTrue(new File(f.game.getFilesDir(), "upsdk.db").isFile());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "upsdk.db").exists());
        assertTrue(f.login.isFinishing());
    }

    @Test
    public void wrongPasswordIsReportedAndNothingSaved() throws Exception {
        LoginFixture f = passwordLogin("nope5678");
        assertNull(f.success);
        assertEquals("账号或密码错误", f.error.msg);
        assertEquals("", Util.loadDataFromFile(f.game, "upsdk.db"));
        assertFalse(f.login.isFinishing());
    }

    @Test
    public void nextLoginLogsTheSavedAccountInAfterThreeSeconds() throws Exception {
        LoginFixture f = passwordLogin("pass1234");
        f.open();
        assertNotNull(f.fragment("autologin"));
        int before = f.server.requests.size();
        LoginFixture.idleFor(3000);
        LoginFixture.waitFor(() -> f.success != null);
        assertNotNull(f.success);
        StubBackend.Request login = f.server.requests.get(before);
        assertTrue(login.path.endsWith("/user/login"));
        assertEquals("pass1234", login.param("password"));
    }

    @Test
    public void switchAccountCancelsAutoLoginAndShowsTheLoginTabs() throws Exception {
        LoginFixture f = passwordLogin("pass1234");
        f.open();
        long logins = f.count("/user/login");
        f.click(f.fragment("autologin"), "switch_account");
        // the logout answer brings the login tabs back
        LoginFixture.waitFor(() -> f.fragment("login") != null);
        LoginFixture.idleFor(3500);
        LoginFixture.settle();
        assertNotNull(f.server.lastRequest("/user/logout"));
        assertNull(f.success);
        assertEquals(logins, f.count("/user/login"));
        assertFalse(f.fragment("login").isHidden());
    }

    @Test
    public void everyControlOfTheLoginScreensShowsItsLabelOrHint() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        String[][] screens = {
                {"login_bzsdk_view_layout", "usernamEt", "passwordEt", "loginBtn", "forgetBtn", "registerBtn"},
                {"login_phone_view_layout", "tv_phone_login_arer_code", "et_phone_login_phonenumber", "et_phone_login_code",
                        "tv_phone_login_get_code", "tv_to_one_click_login", "btn_phone_login"},
                {"login_register_view_layout", "tv_phoneRegister", "tv_usernameRegister", "tv_register_arer_code",
                        "register_phonenumber_et", "register_identification_et", "getIdentificationTxt", "phoneRegister_pwd_et", "registerBtn"},
                {"login_forget_password_view_layout", "tv_forget_password_arer_code", "et_forget_password_phone",
                        "et_forget_password_code", "tv_forget_password_get_code", "et_forget_password_pwd", "btn_forget_password_submit"},
                {"clientlogin_view_layout", "loginBtn"},
                {"login_one_clike_view_layout", "btn_one_clike_login", "tv_other_phone_login"},
                {"login_rotate_view_layout", "switch_account"},
                {"login_small_account_layout", "tv_to_7723_client", "tv_account_logout", "tv_new_small_account"},
                {"dialog_small_account_add", "et_small_account_add_name", "tv_small_account_add_cancel", "tv_small_account_add_confirm"},
                {"dialog_small_account_hint", "tv_small_account_hint_know"},
                {"dialog_real_name", "dialog_type", "btn_confirm"},
                {"dialog_wenxin_tixing", "btn_real_name", "btn_continue"},
                {"bangding_view_layout", "tv_bangding_title", "tv_bangding_01", "tv_bangding_02", "tv_bangding_03", "tv_bangding_04",
                        "tv_bangding_05", "liJiBangDingBtn", "shaoHouBangDingBtn"},
                {"bangding_phone_view_layout", "tv_bangding_phone_arer_code", "bindPhonenumberET", "bindIdentificationET",
                        "bindPhoneBdentificationTxt", "bindPhoneBtn"},
        };
        for (String[] screen : screens) {
            View root = LayoutInflater.from(app).inflate(MResource.getIdByName(app, "layout", screen[0]), null);
            for (int i = 1; i < screen.length; i++) {
                TextView control = root.findViewById(MResource.getIdByName(app, "id", screen[i]));
                CharSequence shown = control.getText().length() > 0 ? control.getText() : control.getHint();
                assertTrue(screen[0] + " " + screen[i], shown != null && shown.length() > 0);
            }
        }
    }
}
