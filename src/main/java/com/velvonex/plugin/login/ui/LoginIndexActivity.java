/*
 * Presents the login entry choices (quick game, account login, phone login) and a back control
 * that returns to one-key login. MetaInfo flags pick the layout and logo, while stored switches
 * and getRegisterWay decide which choices and whether the back control are visible. Each tap logs
 * loginWayEvent with a code for the choice before navigating.
 */
package com.velvonex.plugin.login.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.sdk.mkt.R;

public class LoginIndexActivity extends BaseAccountActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mQuickGame;
    private TextView mAccountLogin;
    private TextView mPhoneLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        // The logo or no-logo layout is chosen from MetaInfo.hasShowLogo.
        return MetaInfo.hasShowLogo() ? R.layout.xingchen_activity_login_index_with_logo : R.layout.xingchen_activity_login_index_no_logo;
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
    }

    @Override
    public void initVariable() {
        mBack = (ImageView) findViewById(R.id.xingchen_back);
        mQuickGame = (TextView) findViewById(R.id.xingchen_quick_game);
        mAccountLogin = (TextView) findViewById(R.id.xingchen_account_login);
        mPhoneLogin = (TextView) findViewById(R.id.xingchen_phone_login);

        // xingchen_logo is looked up only when hasShowLogo is true, which is when the logo layout
        // was inflated, and it is swapped only if isBaiYou also holds.
        if (MetaInfo.hasShowLogo() && MetaInfo.isBaiYou()) {
            ((ImageView) findViewById(R.id.xingchen_logo)).setImageResource(R.drawable.xingchen_baiyou_logo);
        }
    }

    @Override
    public void initView() {
        // Back is visible only when the stored switch enables one-key login and HAS_PHONE_INFO is
        // true, because the tap leads to backToOneKeyLogin.
        if (SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).isShowOneKeyLogin()
                && SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO")){
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.xingchen_account_baiyou_login);
        mAccountLogin.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        // Register way 1 shows both account login and quick game, and 3 shows only account login;
        // any other value leaves their visibility as laid out.
        if (getRegisterWay() == 1) {
            mAccountLogin.setVisibility(View.VISIBLE);
            mQuickGame.setVisibility(View.VISIBLE);
        } else if (getRegisterWay() == 3) {
            mAccountLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // The second loginWayEvent argument marks the choice: 3 for quick game, 1 for account, 2
        // for phone, 6 for back.
        if (i == R.id.xingchen_quick_game) {// 快速游戏
            loginWayEvent(1, 3);
            quickGame();
        } else if (i == R.id.xingchen_account_login) {// 账号登录
            loginWayEvent(1, 1);
            jumpToAccountRegisterActivity();
        } else if (i == R.id.xingchen_phone_login) {// 电话登录
            loginWayEvent(1, 2);
            jumpToPhoneLoginActivity();
        } else if (i == R.id.xingchen_back) {// 返回
            loginWayEvent(1, 6);
            backToOneKeyLogin();
        }
    }
}
