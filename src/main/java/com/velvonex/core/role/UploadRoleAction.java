/*
 * Sends role data to the server only when the stored LogSwitchInfo allows it. A response with a
 * nonzero status may carry a popover object, whose limit picks the dialog: 0 shows a tip the
 * player can close, and 1 shows a dialog whose only button ends the process. Any other limit, or a
 * popover missing its title or content, shows nothing.
 */
package com.velvonex.core.role;

import android.content.Context;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.dialog.DialogUtils;

import org.json.JSONObject;

public class UploadRoleAction {

    private static UploadRoleAction uploadRoleAction;

    private UploadRoleAction() {

    }

    public static UploadRoleAction getInstance() {
        if (uploadRoleAction == null) {
            uploadRoleAction = new UploadRoleAction();
        }
        return uploadRoleAction;
    }

    public void uploadPlayerData(Context context, int event, String data) {

        //true: send upload role data
        ConfigInfo.LogSwitchInfo logSwitchInfo = SharedPreferencesHelper.getObject(ConfigInfo.LogSwitchInfo.class);
        // When no LogSwitchInfo is stored, sending counts as switched off.
        boolean whetherSend = logSwitchInfo != null && logSwitchInfo.whetherSendRoleInfo();
        if(!whetherSend){
            return;
        }

        HttpHelperUtils.uploadPlayerData(event, data, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                // A status code of 0 ends handling without reading the data.
                if (result.getStatusCode() == 0) {
                    return;
                }
                JSONObject popoverJson = result.getData().optJSONObject("popover");
                if (popoverJson == null) {
                    return;
                }

                // optInt gives 0 for a missing limit, so a popover with no limit shows the
                // closable tip.
                int limit = popoverJson.optInt("limit");
                String title = popoverJson.optString("title");
                String content = popoverJson.optString("content");
                // optString gives an empty string for a missing key, so a popover needs both title
                // and content to be shown.
                if (title.isEmpty() || content.isEmpty()) {
                    return;
                }
                if (limit == 0) {
                    showTipsDialog(context, title, content);
                } else if (limit == 1) {
                    showExitDialog(context, title, content);
                }
            }
        });
    }

    private void showTipsDialog(Context context, String title, String content) {
        // The null listener leaves the button to close the dialog only.
        DialogUtils.getInstance().showSingleTipsDialog(context, title, content, "关闭", null);
    }

    private void showExitDialog(Context context, String title, String content) {
        DialogUtils.getInstance().showSingleTipsDialog(context, title, content, "退出游戏", new CommonDialog.OnClickListener() {
            @Override
            public void onPositiveClick() {
                // Ends the whole process with exit code 0, not just the dialog.
                System.exit(0);
            }

            @Override
            public void onNegativeClick() {
            }
        });
    }
}
