package com.velvonex.plugin.login.ui;

import static com.velvonex.plugin.login.LoginFixture.backend;
import static com.velvonex.plugin.login.LoginFixture.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.velvonex.plugin.login.LoginFixture;
import com.velvonex.sdk.mkt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.backend.VelvonexBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginIndexTest {

    @Before
    public void setUp() {
        LoginFixture.setUp();
    }

    @Test
    public void quickGameMakesAGuestAccountAndSavesItsScreenshot() {
        LoginFixture.login();
        LoginIndexActivity index = LoginFixture.next(LoginIndexActivity.class);

        LoginFixture.click(index, R.id.xingchen_quick_game);
        LoginFixture.awaitHeard(2);

        VelvonexBackend.Account guest = backend.accounts.values().iterator().next();
        assertTrue(guest.guest);
        assertEquals("register", heard.get(0));
        assertEquals("login:" + guest.authorizeCode, heard.get(1));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString("_display_name").contains(guest.username));
        assertEquals("PNG", new String(LoginFixture.gallery.toByteArray(), 1, 3));
        assertEquals("账号密码已保存在手机图库中", LoginFixture.toast());
        assertTrue(index.isFinishing());
    }

    @Test
    public void theIndexLeadsToRegisterAndPhoneLogin() {
        LoginFixture.login();
        LoginIndexActivity index = LoginFixture.next(LoginIndexActivity.class);
        LoginFixture.click(index, R.id.xingchen_account_login);
        LoginFixture.next(AccountRegisterActivity.class);
        LoginFixture.click(index, R.id.xingchen_phone_login);
        LoginFixture.next(PhoneLoginActivity.class);
        assertTrue(index.isFinishing());
    }

    @Test
    public void whenTheServerAsksQuickGameShowsTheGeneratedAccountAndRegistersIt() {
        LoginFixture.switches(false, "", true);
        LoginFixture.login();
        LoginFixture.click(LoginFixture.next(LoginIndexActivity.class), R.id.xingchen_quick_game);
        QuickAccountActivity quick = LoginFixture.awaitNext(QuickAccountActivity.class);
        String username = ((EditText) quick.findViewById(R.id.xingchen_edit_account)).getText().toString();
        assertTrue("only shown, not made yet", backend.accounts.isEmpty());

        LoginFixture.click(quick, R.id.xingchen_enter_game);
        assertEquals("请先同意用户协议哦", LoginFixture.toast());
        quick.findViewById(R.id.xingchen_protocol_checkbox).performClick();
        LoginFixture.click(quick, R.id.xingchen_enter_game);
        LoginFixture.awaitHeard(2);

        VelvonexBackend.Account account = backend.byUsername(username);
        assertEquals(((EditText) quick.findViewById(R.id.xingchen_edit_password)).getText().toString(), account.password);
        assertEquals("login:" + account.authorizeCode, heard.get(1));
        assertEquals("PNG", new String(LoginFixture.gallery.toByteArray(), 1, 3));
        assertTrue(quick.isFinishing());
    }
}
