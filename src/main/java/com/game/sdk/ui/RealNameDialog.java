/*
 * Shows a real-name verification prompt whose confirm button opens RealNameWebActivity and closes
 * the dialog. Construction saves the login token in the REAL_NAME_INFO preferences and then
 * composes the full verification URL into the shared static TTWAppService.RealNameUrl, which web
 * reads in place of its url argument. The flag string decides whether the calling Activity is
 * finished once the web page has been started.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.floatwindow.RealNameWebActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;

public class RealNameDialog extends Dialog {

    private Button btnConfirm;
    private Context mContext;
    private String realNameUrl;
    private String is_skip;
    private String realNameText;
    private String flag;
    private TextView tvText,tvTitle;
    private String loginToken;

    public RealNameDialog(Context context, String flag, String is_skip, String realNameUrl, String realNameText, String loginToken, int theme) {
        super(context, theme);
        this.mContext = context;
        this.flag = flag;
        this.is_skip = is_skip;
        this.realNameUrl = realNameUrl;
        this.realNameText = realNameText;
        this.loginToken = loginToken;
        init(context);
    }

    private void init(Context context) {

        // appuid falls back to an empty string when nothing is stored, and sdk_uid is then sent
        // empty.
        SharedPreferences sp = mContext.getSharedPreferences(Constants.REAL_NAME_INFO, Context.MODE_PRIVATE);
        String appuid = sp.getString("appuid", "");

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("loginToken", loginToken);
        // commit writes synchronously, so the token is already stored when the dialog is shown.
        editor.commit();

        // realNameUrl must already carry a query string, because every parameter is appended with
        // '&'. For example, base "page?a=1" with appuid 42 and is_skip "0" yields
        // "page?a=1&sdk_uid=42&sdk_token=...&gameid=...&is_skip=0".
        TTWAppService.RealNameUrl = realNameUrl + "&sdk_uid=" + appuid + "&sdk_token=" + loginToken + "&version=" + TTWAppService.sdkVersion + "&gameid=" + TTWAppService.getGameId(TTWSDKManager.mContext) + "&is_skip=" + is_skip;
        int layout_id = context.getResources().getIdentifier("dialog_real_name", "layout",
                context.getPackageName());


        setContentView(layout_id);
        // setCancelable(false) runs last, so the back key does not close the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(false);


        btnConfirm = findViewById(getContext().getResources().getIdentifier("btn_confirm", "id",
                getContext().getPackageName()));
        tvTitle = findViewById(getContext().getResources().getIdentifier("dialog_type", "id",
                getContext().getPackageName()));
        tvText = findViewById(getContext().getResources().getIdentifier("tv_real_name_text", "id",
                getContext().getPackageName()));

        // A null or empty text leaves the layout's own message in place.
        if (!TextUtils.isEmpty(realNameText)) {
            tvText.setText(realNameText);

        }
        if (Util.isSwChannel()) {
            tvTitle.setTextColor(Color.parseColor("#333333"));
            btnConfirm.setBackgroundResource(getContext().getResources().getIdentifier("shape_corner_20dp_yellow_sel", "drawable",
                    getContext().getPackageName()));
        } else {
            tvTitle.setTextColor(Color.parseColor(TTWAppService.bzColor));
            btnConfirm.setBackgroundResource(getContext().getResources().getIdentifier("shape_corner_20dp_green_sel", "drawable",
                    getContext().getPackageName()));
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                web("实名认证", realNameUrl);
                dismiss();
            }
        });
    }


    /**
     * The url parameter is not read; the "url" extra comes from the static RealNameUrl built in
     * init. When flag is "1", mContext must be an Activity, because it is cast and finished right
     * after the new task starts.
     */
    private void web(String name, String url) {
        Intent intent_view = new Intent(mContext, RealNameWebActivity.class);
        intent_view.putExtra("url", TTWAppService.RealNameUrl);
        intent_view.putExtra("title", name);//web标题
        intent_view.putExtra("is_skip", is_skip);
        intent_view.putExtra("flag", flag);

        intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent_view);
        if ("1".equals(flag)) {
            ((Activity) mContext).finish();
        }
    }
}
