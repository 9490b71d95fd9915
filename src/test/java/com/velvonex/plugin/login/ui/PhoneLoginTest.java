package com.velvonex.plugin.login.ui;

import static com.velvonex.plugin.login.LoginFixture.backend;
import static com.velvonex.plugin.login.LoginFixture.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Button;

import com.velvonex.base.StandIn;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.login.LoginFixture;
import com.velvonex.sdk.mkt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.backend.VelvonexBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneLoginTest {

    private static final String PHONE = "13900139000";
    private PhoneLoginActivity page;

    @Before
    public void setUp() {
        LoginFixture.setUp();
        LoginFixture.login();
        LoginFixture.click(LoginFixture.next(LoginIndexActivity.class), R.id.xingchen_phone_login);
        page = LoginFixture.next(PhoneLoginActivity.class);
    }

    @Test
    public void sendsACodeCountsDownAndSignsInWithTheCodeIssued() {
        LoginFixture.click(page, R.id.xingchen_get_verify_code);
        assertEquals("请先输入手机号", LoginFixture.toast());

        LoginFixture.type(page, R.id.xingchen_edit_phone, PHONE);
        LoginFixture.clickAndAwait(page, R.id.xingchen_get_verify_code, "/app/sms");
        LoginFixture.awaitToast("验证码已发送，请注意查收");
        assertEquals("4", backend.http.lastRequest("/app/sms").param("type"));
        Button getCode = page.findViewById(R.id.xingchen_get_verify_code);
        assertFalse(getCode.isClickable());
        StandIn.await("countdown", () -> "重新获取(59s)".equals(getCode.getText().toString()));

        LoginFixture.type(page, R.id.xingchen_edit_verify_code, backend.smsCodes.get(PHONE));
        page.findViewById(R.id.xingchen_protocol_checkbox).performClick();
        LoginFixture.clickAndAwait(page, R.id.xingchen_enter_game, "/account/phoneLogin");
        LoginFixture.awaitHeard(2);
        VelvonexBackend.Account account = backend.byPhone(PHONE);
        assertEquals("a new phone registers", "register", heard.get(0));
        assertEquals("login:" + account.authorizeCode, heard.get(1));
        assertFalse(SharedPreferencesHelper.getBoolean("IS_ACCOUNT_LOGIN_PAGE", true));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aWrongCodeIsAFailedLogin() {
        LoginFixture.type(page, R.id.xingchen_edit_phone, PHONE);
        LoginFixture.clickAndAwait(page, R.id.xingchen_get_verify_code, "/app/sms");
        LoginFixture.type(page, R.id.xingchen_edit_verify_code, "000000".equals(backend.smsCodes.get(PHONE)) ? "111111" : "000000");
        LoginFixture.click(page, R.id.xingchen_enter_game);
        assertEquals("请先同意用户协议哦", LoginFixture.toast());
        page.findViewById(R.id.xingchen_protocol_checkbox).performClick();
        LoginFixture.clickAndAwait(page, R.id.xingchen_enter_game, "/account/phoneLogin");
        LoginFixture.awaitToast("验证码错误或已失效");
        assertTrue(heard.isEmpty());
        assertEquals(1, SharedPreferencesHelper.getInt("LOGIN_FAIL_COUNT"));
        assertFalse(page.isFinishing());
    }
}
