/*
 * Collects a nickname for a secondary game account and either creates that account or renames an
 * existing one, depending on whether a gid was given. Confirm posts the trimmed nickname together
 * with the game id and the current user's uid and token. On success it calls the registered
 * listener's okButtonClick and dismisses; on failure it toasts the server message and stays open.
 * Cancel only dismisses. The listener must be set through setOnButtonClickListener before a
 * request can succeed, because both success paths call it without a check.
 */
package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameSmallAccount;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;

import java.util.HashMap;
import java.util.Map;

public class SmallAccountAddDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView tvCancel, tvConfirm, tvTitle;
    private EditText etNickname;
    /**
     * Null or empty means add mode; any other value names the account to rename and selects both
     * the title and the endpoint.
     */
    private String gid;
    private OnDialogButtonClickListener buttonClickListner;

    public void setOnButtonClickListener(OnDialogButtonClickListener listener) {
        this.buttonClickListner = listener;
    }

    public SmallAccountAddDialog(Context context, String gid, int theme) {
        super(context, theme);
        this.gid = gid;
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        int layout_id = context.getResources().getIdentifier("dialog_small_account_add", "layout",
                context.getPackageName());

        setContentView(layout_id);
        setCanceledOnTouchOutside(true);
        setCancelable(false);

        initWidget();
    }

    private void initWidget() {
        tvTitle = findViewById(getContext().getResources().getIdentifier("tv_small_account_add_title", "id", getContext().getPackageName()));
        etNickname = findViewById(getContext().getResources().getIdentifier("et_small_account_add_name", "id", getContext().getPackageName()));
        // Making the field focusable in touch mode before requestFocus lets it take focus as soon
        // as the dialog opens.
        etNickname.setFocusable(true);
        etNickname.setFocusableInTouchMode(true);
        etNickname.requestFocus();
        tvCancel = findViewById(getContext().getResources().getIdentifier("tv_small_account_add_cancel", "id", getContext().getPackageName()));
        tvConfirm = findViewById(getContext().getResources().getIdentifier("tv_small_account_add_confirm", "id", getContext().getPackageName()));

        if (TextUtils.isEmpty(gid)) {
            tvTitle.setText("设置小号昵称");
        } else {
            tvTitle.setText("修改小号昵称");
        }
        // The channel decides the confirm text color, and the chosen value must parse as a color
        // string.
        if (Util.isSwChannel()) {
            tvConfirm.setTextColor(Color.parseColor(TTWAppService.swTextColor));
        } else {
            tvConfirm.setTextColor(Color.parseColor(TTWAppService.bzColor));
        }

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    /**
     * @Title: postAddAccount
     * @Description: 添加小号
     */
    private void postAddAccount() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
        // The add request also sends the username, while the rename request sends gid instead;
        // getUserInfo must return a non-null user here.
        params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
        params.put("username", UserManager.getInstance(mContext).getUserInfo().username);
        // The nickname is trimmed before sending, so "  Bob " goes as "Bob" and an all-space entry
        // goes as an empty string.
        params.put("nickname", etNickname.getText().toString().trim());

        OkhttpRequestUtil.post(mContext, ServiceInterface.postTrumpetAt, params,
                new TCallback<GameSmallAccount>(mContext, GameSmallAccount.class) {
            @Override
            public void onSuccess(GameSmallAccount response, int id) {
                buttonClickListner.okButtonClick();
                dismiss();
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                // errorMsg is concatenated to "", so a null message shows as the text "null".
                Util.toastText(mContext,"" + errorMsg);
            }
        });
    }

    /**
     * @Title: changeNickname
     * @Description: 修改小号昵称
     */
    private void changeNickname() {
        Map<String, Object> params = new HashMap<>();
        params.put("gid", gid);
        params.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
        params.put("nickname", etNickname.getText().toString().trim());

        OkhttpRequestUtil.post(mContext, ServiceInterface.postTrumpetUn, params,
                new TCallback<GameSmallAccount>(mContext, GameSmallAccount.class) {
            @Override
            public void onSuccess(GameSmallAccount response, int id) {
                // The dialog closes only after the server confirms, so a failed rename keeps the
                // typed nickname for another try.
                buttonClickListner.okButtonClick();
                dismiss();
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                Util.toastText(mContext,"" + errorMsg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both ids are checked independently rather than with else, but a click matches at most
        // one of the two buttons.
        if (view.getId() == tvCancel.getId()) {
            dismiss();
        }
        if (view.getId() == tvConfirm.getId()) {
            if (TextUtils.isEmpty(gid)) {
                postAddAccount();
            } else {
                changeNickname();
            }
        }
    }

    /**
     * Callback for the host: okButtonClick fires after a successful add or rename, just before the
     * dialog dismisses.
     */
    public interface OnDialogButtonClickListener {
        void cancelButtonClick();

        void okButtonClick();
    }
}
