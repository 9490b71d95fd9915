/*
 * Shows a contact screen with the mGongzhonghaoName text from the saved ContactInfo. Tapping that
 * text copies it to the clipboard and shows a toast. The back button closes the screen and, based
 * on an int under FROM_WHERE in the intent's action_params bundle, reopens one of two tip screens
 * without animation.
 */
package com.velvonex.plugin.login.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

public class ContactServiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key and values the caller puts into the action_params bundle to tell back() which tip screen
     * to return to.
     */
    public static final String FROM_WHERE = "FROM_WHERE";
    public static final int NORMAL_LOGIN_FAIL = 1;
    public static final int ACCOUNT_ERROR_FAIL = 2;

    private RelativeLayout mRlGongzhonghaoLayout;
    private TextView mGongzhonghaoName;
    private ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_activity_contact_service;
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.xingchen_back);
        mRlGongzhonghaoLayout = findViewById(R.id.rl_gongzhonghao_layout);
        mGongzhonghaoName = findViewById(R.id.tv_gongzhonghao_name);
    }

    @Override
    public void initView() {
        mRlGongzhonghaoLayout.setVisibility(View.VISIBLE);
        // setFlags replaces the whole paint flag set with just the underline flag, so the text is
        // drawn underlined to show it can be tapped.
        mGongzhonghaoName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mGongzhonghaoName.setText(SharedPreferencesHelper.getObject(ConfigInfo.ContactInfo.class).getGongZhongHao());
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mGongzhonghaoName.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.xingchen_back) {
            back();
        } else if (viewId == R.id.tv_gongzhonghao_name) {
            // The text currently shown is what gets copied, so it always matches the saved
            // ContactInfo value set in initView.
            CommonUtils.copyToClipboard(mGongzhonghaoName.getText().toString());
            showToast("\u590d\u5236\u6210\u529f");
        }
    }

    private void back() {
        // finish only marks the activity for closing; getIntent and startActivity below still work
        // in this same call.
        finish();
        Bundle bundle = getIntent().getBundleExtra("action_params");
        // Without the bundle the screen just closes. A bundle without FROM_WHERE gives 0 from
        // getInt, which matches neither constant and also just closes.
        if (bundle == null) {
            return;
        }
        int fromWhere = bundle.getInt(FROM_WHERE);
        if (fromWhere == NORMAL_LOGIN_FAIL) {
            startActivity(new Intent(this, LoginFailTipActivity.class));
            // Passing 0 and 0 removes the transition animation, so the tip screen appears in place
            // of this one without a visible switch.
            overridePendingTransition(0, 0);
        } else if (fromWhere == ACCOUNT_ERROR_FAIL) {
            startActivity(new Intent(this, AccountInfoErrorTipActivity.class));
            overridePendingTransition(0, 0);
        }
    }
}
