/*
 * Shows a tip screen with two buttons and records one tracking event when it is created. One
 * button closes this screen and opens ContactServiceActivity with FROM_WHERE set to 2. The other
 * closes it and reopens AccountLoginActivity with no transition animation.
 */
package com.velvonex.plugin.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

public class AccountInfoErrorTipActivity extends BaseActivity implements View.OnClickListener {

    private Button mContactService;
    private Button mContinueLogin;

    @Override
    public int getContentView() {
        return R.layout.xingchen_activity_account_info_error_tip;
    }

    @Override
    public void initVariable() {
        // initListener dereferences both buttons, so this lookup must run before it.
        mContactService = findViewById(R.id.xingchen_btn_contact_service);
        mContinueLogin = findViewById(R.id.xingchen_continue_login);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        mContactService.setOnClickListener(this);
        mContinueLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first; clicks on any other id get no extra action here.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.xingchen_btn_contact_service) {
            //二级页面-联系客服
            contactService();
        } else if (id == R.id.xingchen_continue_login) {
            //返回登录二级页面
            finish();
            startActivity(new Intent(this, AccountLoginActivity.class));
            // Passing 0 and 0 suppresses the enter and exit animations, so the return to the login
            // screen appears instant.
            overridePendingTransition(0, 0);
        }
    }
    //联系客服
    private void contactService() {
        finish();
        Bundle bundle = new Bundle();
        // FROM_WHERE is the only entry handed to ContactServiceActivity through this bundle.
        bundle.putInt("FROM_WHERE",2);
        startActivity(true,bundle, ContactServiceActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.invokeXcAppease());
    }
}
