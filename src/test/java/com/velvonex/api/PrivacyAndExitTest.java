package com.velvonex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.pelvero.usersystem.UserSystemManager;
import com.velvonex.base.StandIn;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.dialog.ExitDialog;
import com.velvonex.core.agreement.AgreementDialog;
import com.velvonex.core.agreement.AgreementJsImpl;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.parse.project.ProjectManager;
import com.velvonex.project.AppStart;
import com.velvonex.project.AppStartCase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** showPrivacy (the game's extraAPI 82) and Project.exit. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAndExitTest extends AppStartCase {
    private Activity game;

    @Before
    public void setUp() {
        game = startGame();
    }

    @Test
    public void showPrivacyShowsTheAgreementAgainUntilAgreed() throws Exception {
        AgreementDialog first = StandIn.lastShown(AgreementDialog.class);
        UserSystemManager.extraAPI(82, "");
        AppStart.await("agreement page", () -> AppStart.showing(AgreementDialog.class) != null);
        AgreementDialog again = AppStart.showing(AgreementDialog.class);
        assertTrue(again != first);
        assertFalse(SharedPreferencesHelper.getBoolean("IS_PRIVACY_AGREED"));

        RelativeLayout root = again.findViewById(ResourceUtils.getId("jh_rl_root"));
        AgreementJsImpl page = (AgreementJsImpl) shadowOf((WebView) root.getChildAt(0)).getJavascriptInterface("unionMessage");
        // the page learns it is shown from the game (scene 3), with the privacy link the config names
        JSONObject urls = new JSONObject(page.getAgreeUrl());
        assertEquals(3, urls.getInt("scene"));
        assertTrue(urls.getString("privacy_agreement_url").contains("/h5/privacy?v=1"));
        AppStart.agree(again);
        assertTrue(SharedPreferencesHelper.getBoolean("IS_PRIVACY_AGREED"));
        assertNull(AppStart.showing(AgreementDialog.class));
    }

    @Test
    public void exitShowsTheMiddlewaresExitDialog() {
        ProjectManager.getInstance().getProject().exit(game, new ExitListener() {
            @Override
            public void exitSuccess() {
            }

            @Override
            public void exitCancel() {
            }
        });
        AppStart.await("exit dialog", () -> AppStart.showing(ExitDialog.class) != null);
        ExitDialog dialog = AppStart.showing(ExitDialog.class);
        // "continue game" closes it
        dialog.findViewById(ResourceUtils.getId("btn_positive")).performClick();
        assertFalse(dialog.isShowing());
    }
}
