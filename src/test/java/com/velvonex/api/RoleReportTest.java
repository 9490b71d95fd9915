package com.velvonex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvero.usersystem.UserSystemManager;
import com.quicksdk.User;
import com.velvonex.base.StandIn;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.project.AppStart;
import com.velvonex.project.AppStartCase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** uploadRoleInfo, as the game reports its role (extraAPI 100 create, 101 enter, 102 level-up). */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest extends AppStartCase {

    @Before
    public void setUp() throws Exception {
        startGame();
        AppStart.signIn(backend, 30);
    }

    @Test
    public void createEnterAndLevelUpReachServerAndChannel() throws Exception {
        UserSystemManager.extraAPI(100, role("r7", 1));
        AppStart.await("create report", () -> backend.roles.size() == 1);
        assertTrue(User.getInstance().isGameRoleCreate());
        UserSystemManager.extraAPI(101, role("r7", 1));
        AppStart.await("enter report", () -> backend.roles.size() == 2);
        assertFalse(User.getInstance().isGameRoleCreate());
        UserSystemManager.extraAPI(102, role("r7", 2));
        AppStart.await("level report", () -> backend.roles.size() == 3);

        assertEquals("2", backend.roles.get(0).getString("action"));
        assertEquals("1", backend.roles.get(1).getString("action"));
        assertEquals("3", backend.roles.get(2).getString("action"));
        assertEquals("2", backend.roles.get(2).getString("role_level"));
        assertEquals("2", User.getInstance().getGameRoleInfo().getGameUserLevel());
        assertEquals("Hero_r7", User.getInstance().getGameRoleInfo().getGameRoleName());
    }

    @Test
    public void bannedRoleGetsTheExitGameNotice() throws Exception {
        settings.bannedRoleIds.add("r9");
        UserSystemManager.extraAPI(101, role("r9", 5));
        AppStart.await("notice", () -> AppStart.showing(CommonDialog.class) != null);
        CommonDialog notice = StandIn.lastShown(CommonDialog.class);
        assertEquals("该角色已被封禁", StandIn.text(notice, "tv_message"));
        assertEquals("退出游戏", StandIn.text(notice, "btn_positive"));
    }

    public static String role(String roleId, int level) throws Exception {
        return new JSONObject().put("uServerId", "s1").put("serverName", "一区").put("roleId", roleId)
                .put("roleName", "Hero_" + roleId).put("roleLevel", String.valueOf(level)).put("vipLevel", "0")
                .put("remainGold", "0").put("guildName", "").put("roleCreateTime", "1700000000")
                .put("roleUpdateTime", "1700000000").put("openServerTime", "1690000000").put("fightValue", "1200").toString();
    }
}
