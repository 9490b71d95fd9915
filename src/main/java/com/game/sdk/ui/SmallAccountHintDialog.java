/*
 * Shows an explanation of secondary accounts with a single dismiss button and fills its text from
 * the server. The intro request is sent from the constructor, so it goes out as soon as the dialog
 * is built, whether or not it is ever shown.
 */
package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GameSmallAccount;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;

import java.util.HashMap;
import java.util.Map;

public class SmallAccountHintDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView tvKnow, tvContent;

    public SmallAccountHintDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        int layout_id = context.getResources().getIdentifier("dialog_small_account_hint", "layout",
                context.getPackageName());
        setContentView(layout_id);
        setCanceledOnTouchOutside(true);
        // Back is disabled by setCancelable(false), leaving the know button as the way to close
        // the dialog.
        setCancelable(false);

        initWidget();
    }

    private void initWidget() {
        tvKnow = (TextView) findViewById(getContext().getResources().getIdentifier("tv_small_account_hint_know", "id", getContext().getPackageName()));
        tvContent = (TextView) findViewById(getContext().getResources().getIdentifier("tv_small_account_hint_content", "id", getContext().getPackageName()));

        // The channel decides the button text color, and the chosen value must parse as a color
        // string.
        if (Util.isSwChannel()) {
            tvKnow.setTextColor(Color.parseColor(TTWAppService.swTextColor));
        } else {
            tvKnow.setTextColor(Color.parseColor(TTWAppService.bzColor));
        }

        tvKnow.setOnClickListener(this);

        getAccountIntroduce();
    }

    /**
     * @Title: getAccountIntroduce
     * @Description: 获取小号介绍
     */
    private void getAccountIntroduce() {
        // The endpoint takes no parameters, so the map is sent empty.
        Map<String, Object> params = new HashMap<>();

        OkhttpRequestUtil.get(mContext, ServiceInterface.getTrumpetGti, params,
                new TCallback<GameSmallAccount>(mContext, GameSmallAccount.class) {
                    @Override
                    public void onSuccess(GameSmallAccount response, int id) {
                        // Replaces the layout's placeholder text with the introduction returned by
                        // the server.
                        tvContent.setText(response.getIntroduce());
                    }

                    // On failure the layout's own text stays and no message is shown.
                    @Override
                    public void onFaild(int code, String errorMsg) {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Only the know button has a listener, so this branch is the sole path to dismiss.
        if (view.getId() == tvKnow.getId()) {
            dismiss();
        }
    }

}
