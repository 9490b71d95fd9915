/*
 * A dialog that chooses the server address the SDK uses: either a fixed address selected by the
 * checkbox, or text typed into the field. The choice is saved in preferences under
 * Constants.SYSTEM_IP and written to the static TTWAppService.ip on confirm. init inflates the
 * layout, and initWidget finds the views, attaches one shared click listener and restores the
 * saved state. Confirm then starts the app's launch activity and kills the current process.
 */
package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;

public class ChangeHostIPDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    //关闭窗口
    private ImageView ivClose;
    //ip地址
    private EditText etHosts;
    //勾选默认正式地址
    private CheckBox cbDefaultoIP;
    //取消修改
    private TextView tvCancel;
    //确请修改
    private TextView tvConfirm;

    public ChangeHostIPDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        int layout_id = context.getResources().getIdentifier("dialog_change_hostip", "layout", context.getPackageName());
        this.setContentView(layout_id);
        // setCanceledOnTouchOutside(true) turns cancelable on, and the call below turns it off
        // again. A Dialog that is not cancelable closes neither on back nor on an outside touch,
        // so close and confirm are the ways out.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(false);

        initWidget();
    }

    private void initWidget() {
        this.ivClose = (ImageView) findViewById(getContext().getResources().getIdentifier("iv_change_hostip_close_dialog", "id", getContext().getPackageName()));
        this.etHosts = (EditText) findViewById(getContext().getResources().getIdentifier("et_change_hostip_name", "id", getContext().getPackageName()));
        this.cbDefaultoIP = (CheckBox) findViewById(getContext().getResources().getIdentifier("cb_change_hostip", "id", getContext().getPackageName()));

        etHosts.setFocusable(true);
        etHosts.setFocusableInTouchMode(true);
        etHosts.requestFocus();

        this.tvCancel = (TextView) findViewById(getContext().getResources().getIdentifier("tv_change_hostip_cancel", "id", getContext().getPackageName()));
        this.tvConfirm = (TextView) findViewById(getContext().getResources().getIdentifier("tv_change_hostip_confirm", "id", getContext().getPackageName()));

        tvCancel.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        cbDefaultoIP.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // Restores the saved state. The fixed address only ticks the box and leaves the field
        // empty. Any other non-empty value is shown after passing through Util.encryptText. An
        // empty value leaves both views in their layout defaults.
        String ip = Util.getString(mContext, Constants.SYSTEM_IP, "");
        if (!TextUtils.isEmpty(ip)) {
            if (!"203.0.113.10".equals(ip)) {
                //加密显示IP地址
                etHosts.setText(Util.encryptText(ip));
            }
        }

        if ("203.0.113.10".equals(ip)) {
            this.cbDefaultoIP.setChecked(true);
        }

        // While the box is ticked, confirm ignores the field, so the field starts disabled to
        // match.
        if (cbDefaultoIP.isChecked()) {
            etHosts.setEnabled(false);
        }

        // Color.parseColor throws IllegalArgumentException if the TTWAppService colour string
        // cannot be parsed.
        if (Util.isSwChannel()) {
            tvConfirm.setTextColor(Color.parseColor(TTWAppService.swTextColor));
        } else {
            tvConfirm.setTextColor(Color.parseColor(TTWAppService.bzColor));
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == ivClose.getId()) {
            dismiss();
        }

        // A CheckBox has already toggled when onClick fires, so isChecked gives the new state.
        if (view.getId() == cbDefaultoIP.getId()) {
            if (cbDefaultoIP.isChecked()) {
                etHosts.setEnabled(false);
            } else {
                etHosts.setEnabled(true);
            }
        }

        // Cancel clears the field, unticks the box and saves an empty address, but keeps the
        // dialog open and leaves TTWAppService.ip as it was.
        if (view.getId() == tvCancel.getId()) {
            etHosts.setText("");
            cbDefaultoIP.setChecked(false);
            Util.putString(mContext, Constants.SYSTEM_IP, "");
        }

        if (view.getId() == tvConfirm.getId()) {
            // A ticked box overrides any typed text. If the box is unticked and the text is blank
            // or only whitespace, nothing is saved, yet the dialog still dismisses and the app
            // still restarts below.
            if (cbDefaultoIP.isChecked()) {
                TTWAppService.ip = "203.0.113.10";
                Util.putString(mContext, Constants.SYSTEM_IP, TTWAppService.ip + "");
            } else {
                if (!TextUtils.isEmpty(etHosts.getText().toString().trim())) {
                    // The trimmed text passes through Util.decryptText before it is assigned and
                    // saved, while initWidget shows saved values through Util.encryptText.
                    TTWAppService.ip = Util.decryptText(etHosts.getText().toString().trim());
                    Util.putString(mContext, Constants.SYSTEM_IP, TTWAppService.ip + "");
                }
            }
            dismiss();
            PackageManager packageManager = mContext.getPackageManager();
            if (null == packageManager) {
                return;
            }

            // The launch activity is started with FLAG_ACTIVITY_CLEAR_TOP before the process is
            // killed. If the package has no launch intent, the dialog only closes and the process
            // keeps running.
            Intent intent = packageManager.getLaunchIntentForPackage(mContext.getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                // 杀死该应用进程
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

}
