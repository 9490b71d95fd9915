package com.velvonex.plugin.login.ui;

import static com.velvonex.plugin.login.LoginFixture.backend;
import static com.velvonex.plugin.login.LoginFixture.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.plugin.floatmenu.FloatFixture;
import com.velvonex.plugin.login.LoginFixture;
import com.velvonex.sdk.mkt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterTest {

    private AccountRegisterActivity page;

    @Before
    public void setUp() {
        LoginFixture.setUp();
        LoginFixture.login();
        LoginFixture.click(LoginFixture.next(LoginIndexActivity.class), R.id.xingchen_account_login);
        page = LoginFixture.next(AccountRegisterActivity.class);
    }

    private void enter(String account, String password) {
        LoginFixture.type(page, R.id.xingchen_edit_account, account);
        LoginFixture.type(page, R.id.xingchen_edit_password, password);
        LoginFixture.click(page, R.id.xingchen_enter_game);
    }

    @Test
    public void rejectsAnIllegalAccountOrAnUntickedProtocolAndRegistersALegalOne() {
        enter("abc12", "secret88");
        assertEquals("请输入6-20位英文加数字进行账号注册", LoginFixture.toast());
        enter("13800138000", "secret88");
        assertEquals("digits only are not an account", "请输入6-20位英文加数字进行账号注册", LoginFixture.toast());
        enter("newbie01", "12 45");
        assertEquals("密码不符合要求", LoginFixture.toast());
        enter("newbie01", "secret88");
        assertEquals("请先同意用户协议哦", LoginFixture.toast());
        assertNull(backend.http.lastRequest("/account/register"));

        page.findViewById(R.id.xingchen_protocol_checkbox).performClick();
        LoginFixture.clickAndAwait(page, R.id.xingchen_enter_game, "/account/register");
        LoginFixture.awaitHeard(2);
        assertEquals("secret88", backend.byUsername("newbie01").password);
        assertEquals("register", heard.get(0));
        assertEquals("login:" + backend.byUsername("newbie01").authorizeCode, heard.get(1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aTakenAccountIsRefusedAsAFailedRegistration() {
        backend.createAccount("newbie01", "other888", false);
        page.findViewById(R.id.xingchen_protocol_checkbox).performClick();
        LoginFixture.type(page, R.id.xingchen_edit_account, "newbie01");
        LoginFixture.type(page, R.id.xingchen_edit_password, "secret88");
        LoginFixture.clickAndAwait(page, R.id.xingchen_enter_game, "/account/register");
        LoginFixture.awaitToast("账号已存在");
        assertEquals("registerFail", heard.get(0));
        assertEquals(1, SharedPreferencesHelper.getInt("LOGIN_FAIL_COUNT"));
    }

    @Test
    public void theProtocolLinksShowTheProtocolPages() {
        LoginFixture.click(page, R.id.xingchen_user_protocol);
        ProtocolActivity protocol = LoginFixture.next(ProtocolActivity.class);
        assertEquals("用户注册服务协议", ((TextView) protocol.findViewById(R.id.xingchen_protocol_title)).getText().toString());
        BaseWebView web = FloatFixture.webView(protocol.findViewById(R.id.xingchen_protocol_content));
        assertEquals(backend.http.baseUrl() + "/h5/user_protocol", FloatFixture.page(web).getLastLoadedUrl());
        LoginFixture.click(protocol, R.id.xingchen_protocol_close);
        assertTrue(protocol.isFinishing());

        LoginFixture.click(page, R.id.xingchen_privacy_protocol);
        protocol = LoginFixture.next(ProtocolActivity.class);
        assertEquals("隐私政策", ((TextView) protocol.findViewById(R.id.xingchen_protocol_title)).getText().toString());
    }
}
