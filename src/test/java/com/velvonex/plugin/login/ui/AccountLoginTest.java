package com.velvonex.plugin.login.ui;

import static com.velvonex.plugin.login.LoginFixture.backend;
import static com.velvonex.plugin.login.LoginFixture.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.login.LoginFixture;
import com.velvonex.sdk.mkt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.VelvonexBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountLoginTest {

    private AccountLoginActivity page;

    @Before
    public void setUp() {
        LoginFixture.setUp();
    }

    private void enter(String account, String password) {
        LoginFixture.type(page, R.id.xingchen_edit_account, account);
        LoginFixture.type(page, R.id.xingchen_edit_password, password);
        LoginFixture.clickAndAwait(page, R.id.xingchen_enter_game, "/account/login");
    }

    @Test
    public void theRightPasswordSignsInAndAWrongOneShowsTheError() {
        VelvonexBackend.Account account = backend.createAccount("player01", "secret88", false);
        page = LoginFixture.openAccountLogin();

        enter("player01", "wrong888");
        assertEquals("账号或密码错误", LoginFixture.toast());
        assertEquals(1, SharedPreferencesHelper.getInt("ACCOUNT_INFO_ERROR_FAIL_COUNT"));
        assertTrue(heard.isEmpty());

        enter("player01", "secret88");
        LoginFixture.awaitHeard(1);
        assertEquals("login:" + account.authorizeCode, heard.get(0));
        assertEquals("1", backend.http.lastRequest("/account/login").param("type"));
        assertEquals(0, SharedPreferencesHelper.getInt("ACCOUNT_INFO_ERROR_FAIL_COUNT"));
        assertTrue(SharedPreferencesHelper.getBoolean("IS_ACCOUNT_LOGIN_PAGE"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theThirdWrongPasswordOpensTheAccountErrorTip() {
        backend.createAccount("player01", "secret88", false);
        page = LoginFixture.openAccountLogin();
        enter("player01", "wrong111");
        enter("player01", "wrong222");
        LoginFixture.nothingStarted();
        enter("player01", "wrong333");
        LoginFixture.awaitNext(AccountInfoErrorTipActivity.class);
        assertTrue(page.isFinishing());
        assertEquals("the count starts over", 0, SharedPreferencesHelper.getInt("ACCOUNT_INFO_ERROR_FAIL_COUNT"));
    }

    @Test
    public void theThirdFailedLoginOpensTheFailTipWhoseServicePageCopiesTheOfficialAccount() {
        page = LoginFixture.openAccountLogin();
        enter("nobody01", "secret88");
        assertEquals("账号不存在", LoginFixture.toast());
        enter("nobody01", "secret88");
        enter("nobody01", "secret88");
        LoginFailTipActivity tip = LoginFixture.awaitNext(LoginFailTipActivity.class);

        LoginFixture.click(tip, R.id.xingchen_contact_service);
        ContactServiceActivity service = LoginFixture.next(ContactServiceActivity.class);
        LoginFixture.click(service, R.id.tv_gongzhonghao_name);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("velvonex", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", LoginFixture.toast());
        LoginFixture.click(service, R.id.xingchen_back);
        LoginFixture.next(LoginFailTipActivity.class);
    }

    @Test
    public void forgotPasswordResetsItAndReturnsToAccountLoginPrefilled() {
        VelvonexBackend.Account account = backend.createAccount("player02", "oldpass1", false);
        account.phone = "13800138000";
        page = LoginFixture.openAccountLogin();
        LoginFixture.click(page, R.id.xingchen_forget_password);
        ForgetPasswordActivity forget = LoginFixture.next(ForgetPasswordActivity.class);

        LoginFixture.type(forget, R.id.xingchen_edit_phone, "13800138000");
        LoginFixture.click(forget, R.id.xingchen_get_verify_code);
        LoginFixture.awaitToast("验证码已发送，请注意查收");
        assertEquals("3", backend.http.lastRequest("/app/sms").param("type"));
        LoginFixture.type(forget, R.id.xingchen_edit_verify_code, backend.smsCodes.get("13800138000"));
        LoginFixture.type(forget, R.id.xingchen_edit_password, "newpass9");
        LoginFixture.click(forget, R.id.xingchen_reset_password);
        page = LoginFixture.awaitNext(AccountLoginActivity.class);
        assertEquals("newpass9", account.password);
        assertEquals("13800138000", ((EditText) page.findViewById(R.id.xingchen_edit_account)).getText().toString());
        assertEquals("newpass9", ((EditText) page.findViewById(R.id.xingchen_edit_password)).getText().toString());

        LoginFixture.click(page, R.id.xingchen_enter_game);
        LoginFixture.awaitHeard(1);
        assertEquals("a phone number signs in by phone", "2", backend.http.lastRequest("/account/login").param("type"));
        assertFalse(heard.get(0).contains("null"));
    }

    @Test
    public void theAccountRecordsFillTheFormAndOneCanBeDeleted() {
        for (String id : new String[]{"7", "8"}) {
            User user = new User();
            user.setUserId(id);
            user.setUserName("player0" + id);
            user.setPassword("secret0" + id);
            user.setUserType(1);
            UserDao.getInstance().saveUser(user);
        }
        SharedPreferencesHelper.save("IS_SWITCH_ACCOUNT", true);
        LoginFixture.login();
        page = LoginFixture.next(AccountLoginActivity.class);
        LoginFixture.click(page, R.id.xingchen_account_record_icon);
        PopupWindow records = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(records.isShowing());
        ListView list = records.getContentView().findViewById(R.id.xingchen_account_record_list_view);
        assertEquals(2, list.getAdapter().getCount());

        int second = ((User) list.getAdapter().getItem(0)).getUserName().equals("player08") ? 1 : 0;
        User picked = (User) list.getAdapter().getItem(second);
        list.performItemClick(list.getAdapter().getView(second, null, list), second, second);
        assertEquals(picked.getUserName(), ((EditText) page.findViewById(R.id.xingchen_edit_account)).getText().toString());
        assertEquals(picked.getPassword(), ((EditText) page.findViewById(R.id.xingchen_edit_password)).getText().toString());

        View row = list.getAdapter().getView(second, null, list);
        row.findViewById(second).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(ResourceUtils.getId("btn_positive")).performClick();
        assertEquals(1, UserDao.getInstance().queryAllUser(0).size());
        assertEquals("", ((EditText) page.findViewById(R.id.xingchen_edit_account)).getText().toString());
    }
}
