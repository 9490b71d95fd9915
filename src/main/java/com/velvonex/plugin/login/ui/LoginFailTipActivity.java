/*
 * Shows a tip after a failed login, records a tracking event when created, and offers two exits:
 * closing the screen, or closing it and opening ContactServiceActivity.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

public class LoginFailTipActivity extends BaseActivity implements View.OnClickListener {

    private Button mContactService;
    private ImageView mIvClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved in onCreate, so the event is recorded each time this screen is created.
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.invokeXcAppease());
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_activity_login_fail_tip;
    }

    @Override
    public void initListener() {
        mContactService.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void initVariable() {
        mContactService = (Button) findViewById(R.id.xingchen_contact_service);
        mIvClose = (ImageView) findViewById(R.id.xingchen_close);
    }

    @Override
    public void initView() {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        if (i == R.id.xingchen_contact_service) {
            contactService();
        } else if (i == R.id.xingchen_close) {
            finish();
        }
    }

    /**
     * finish runs first so this tip leaves the back stack; the extras carry FROM_WHERE set to 1
     * for ContactServiceActivity to read.
     */
    private void contactService() {
        finish();
        Bundle bundleExtra = new Bundle();
        bundleExtra.putInt("FROM_WHERE", 1);
        startActivity(true, bundleExtra, ContactServiceActivity.class);
    }

}
