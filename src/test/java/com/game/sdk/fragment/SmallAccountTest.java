package com.game.sdk.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.LoginFixture;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.ui.SmallAccountAddDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.GameSdkBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The small-account list of a BT game: add one, rename one, enter the game with one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmallAccountTest {

    private static View item(RecyclerView list, int position, LoginFixture f, String name) {
        return list.getChildAt(position).findViewById(f.id(name));
    }

    /** The list's rows after a layout pass. */
    private static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.getChildCount();
    }

    private static void nameInDialog(LoginFixture f, String nickname) {
        SmallAccountAddDialog dialog = (SmallAccountAddDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(f.id("et_small_account_add_name"))).setText(nickname);
        dialog.findViewById(f.id("tv_small_account_add_confirm")).performClick();
    }

    @Test
    public void addRenameAndEnterTheGameWithASmallAccount() throws Exception {
        LoginFixture f = new LoginFixture();
        TTWSDKManager.isBTgame = true;
        GameSdkBackend.Account account = f.backend.addAccount("player01", "pass1234", "13800000001");
        f.showLogin();
        f.passwordLogin("player01", "pass1234");
        // a BT game does not enter with its only small account by itself
        assertNull(f.success);
        Fragment small = f.fragment("samll_acconut_login");
        RecyclerView list = f.view(small, "id_stickynavlayout_innerscrollview");
        LoginFixture.waitFor(() -> rows(list) == 1);

        f.click(small, "tv_new_small_account");
        nameInDialog(f, "二号");
        LoginFixture.waitFor(() -> rows(list) == 2);
        assertEquals("选择小号(2/10)", ((TextView) f.view(small, "tv_chose_account")).getText().toString());

        item(list, 0, f, "tv_small_account_name").performClick();
        nameInDialog(f, "大号");
        LoginFixture.waitFor(() -> rows(list) == 2 && "大号".equals(((TextView) item(list, 0, f, "tv_small_account_name")).getText().toString()));
        assertEquals("大号", account.smallAccounts.get(0).nickname);

        item(list, 1, f, "rel_item_small_account").performClick();
        LoginFixture.waitFor(() -> f.success != null);
        assertEquals(account.smallAccounts.get(1).gid, f.success.username);
        assertEquals(account.smallAccounts.get(1).gid, f.server.lastRequest("/trumpet/tct").param("gid"));
    }
}
