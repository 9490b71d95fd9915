package com.velvonex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.RelativeLayout;

import com.pelvero.usersystem.UserSystemConfig.USAction;
import com.pelvero.usersystem.UserSystemManager;
import com.tencent.smtt.sdk.WebView;
import com.velvonex.base.StandIn;
import com.velvonex.base.exception.VelvonexRuntimeException;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.widget.poplayer.PopLayerDialog;
import com.velvonex.base.widget.poplayer.PopLayerTask;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.core.agreement.AgreementDialog;
import com.velvonex.core.parse.project.ProjectManager;
import com.velvonex.core.permission.PermissionsTipsDialog;
import com.velvonex.project.AppStart;
import com.velvonex.project.AppStartCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** ChannelApi.init, as the game's user system calls it: config, agreement, OAID, permissions, activation, channel init. */
@RunWith(RobolectricTestRunner.class)
public class ChannelApiInitTest extends AppStartCase {

    @Test
    public void initAsksConfigShowsAgreementActivatesThenInitsTheChannel() {
        startGame();

        assertTrue(backend.http.requests.get(0).path.endsWith("/app/init"));
        assertEquals(1, settings.activations);
        assertTrue(SharedPreferencesHelper.getBoolean("IS_PRIVACY_AGREED"));
        assertTrue(SharedPreferencesHelper.getLong("first_active_time") > 0);
        // the agreement page is the one the config names, closed once agreed
        AgreementDialog dialog = StandIn.lastShown(AgreementDialog.class);
        assertTrue(AppStart.agreementUrl.startsWith(backend.http.baseUrl() + "/h5/agreement?sdkVersion="));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusedActivationFailsInitUntilTheGameRetriesOnLogin() {
        settings.refuseActivation = "该设备已被禁止";
        AppStart.launch();
        assertFalse(AppStart.awaitInit(backend));
        assertFalse(UserSystemManager.isInited());
        try {
            ChannelApi.getInstance().login(null);
            throw new AssertionError("login before a successful init must throw");
        } catch (VelvonexRuntimeException expected) {
            // ProjectDecorator: "invoke login, sdk not init"
        }

        // the game's login starts init again; agreed already, so no agreement page this time
        settings.refuseActivation = null;
        int agreementPages = StandIn.lastShown(AgreementDialog.class) == null ? 0 : 1;
        UserSystemManager.login();
        AppStart.await("init callback", () -> AppStart.gameGot(USAction.kActionInit) != null);
        assertEquals(1, agreementPages);
        assertFalse(StandIn.lastShown(AgreementDialog.class).isShowing());
    }

    @Test
    public void changedPrivacyTextShowsTheAgreementUpdatePage() {
        startGame();
        // next start of the app, after the privacy text changed
        settings.privacyVersion = 2;
        ProjectManager.getInstance().loadProject();
        AppStart.launch();
        AppStart.await("agreement page", () -> AppStart.showing(AgreementDialog.class) != null);
        assertTrue(shadowOf(page(AppStart.showing(AgreementDialog.class))).getLastLoadedUrl().contains("/h5/agreement_update?"));
    }

    @Test
    public void xingchenChannelShowsThePermissionTipThenAsksForPhoneState() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("JH_CHANNEL_ID", "800");
        Activity game = AppStart.launch();
        AppStart.await("agreement page", () -> AppStart.showing(AgreementDialog.class) != null);
        AppStart.agree(AppStart.showing(AgreementDialog.class));
        AppStart.await("permission tip", () -> AppStart.showing(PermissionsTipsDialog.class) != null);

        // the tip page's button: postMessage {fun: permissionConfirm}
        RelativeLayout root = AppStart.showing(PermissionsTipsDialog.class).findViewById(ResourceUtils.getId("jh_rl_root"));
        android.webkit.WebView tipPage = (android.webkit.WebView) ((WebView) root.getChildAt(0)).getView();
        ((BaseJsImpl) shadowOf(tipPage).getJavascriptInterface("unionMessage")).postMessage("{\"fun\":\"permissionConfirm\",\"data\":{}}");
        AppStart.await("permission request", () -> shadowOf(game).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(11010, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertEquals(0, settings.activations);

        game.onRequestPermissionsResult(11010, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppStart.await("init callback", () -> AppStart.gameGot(USAction.kActionInit) != null);
        assertEquals(1, settings.activations);
        assertTrue(SharedPreferencesHelper.getBoolean("IS_PM_TIPS_SHOWED"));
    }

    @Test
    public void aLoginBeforePopupTheInitNamesShowsOnceBeforeTheChannelLogin() throws Exception {
        backend.addPopup(PopLayerType.LOGIN_BEFORE.getScene(), PopLayerTask.POP_LAYER_ONCE, "开服公告");
        startGame();
        UserSystemManager.login();
        AppStart.await("pop-up", () -> AppStart.showing(PopLayerDialog.class) != null);
        PopLayerDialog popup = AppStart.showing(PopLayerDialog.class);
        assertEquals(null, AppStart.gameGot(USAction.kActionLogin));
        popup.dismiss();
        AppStart.loginResponse(backend, 30);

        UserSystemManager.logout();
        AppStart.await("logout callback", () -> AppStart.gameGot(USAction.kActionLogout) != null);
        UserSystemManager.login();
        AppStart.await("second login", () -> AppStart.gameCount(USAction.kActionLogin) == 2);
        assertSame(popup, StandIn.lastShown(PopLayerDialog.class));
    }

    private static android.webkit.WebView page(AgreementDialog dialog) {
        RelativeLayout root = dialog.findViewById(ResourceUtils.getId("jh_rl_root"));
        return (android.webkit.WebView) root.getChildAt(0);
    }
}
