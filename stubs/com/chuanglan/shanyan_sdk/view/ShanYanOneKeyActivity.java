/*
 * Plain stand-in for the Shanyan one-key-login SDK's auth screen (the vendor ships its own activities). Built
 * in code from the app's ShanYanUIConfig: background, logo, the SIM's masked number, slogan, the login
 * button, the privacy line with its checkbox, and the app's custom view. Showing it reports code 1000 to
 * the OpenLoginAuthListener; the button (with the checkbox ticked) asks TokenClient for the login token.
 */
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.a.SdkConfig;
import com.chuanglan.shanyan_sdk.tool.RequestManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.tool.ShanyanReporter;

import java.lang.ref.WeakReference;

public class ShanYanOneKeyActivity extends Activity {
    private static final String EXTRA_RESULT = "result";
    private static WeakReference<ShanYanOneKeyActivity> current = new WeakReference<>(null);

    private ShanYanUIConfig config;
    private CheckBox privacyCheckBox;
    private ProgressBar loading;

    public static void open(Context context, String result) {
        Intent intent = new Intent(context, ShanYanOneKeyActivity.class);
        intent.putExtra(EXTRA_RESULT, result);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void finishCurrent() {
        ShanYanOneKeyActivity activity = current.get();
        if (activity != null) {
            activity.finish();
        }
    }

    public static void setLoadingVisible(boolean visible) {
        ShanYanOneKeyActivity activity = current.get();
        if (activity != null && activity.loading != null) {
            activity.loading.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = new WeakReference<>(this);
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        config = landscape && SdkConfig.landscapeConfig != null ? SdkConfig.landscapeConfig : SdkConfig.portraitConfig;
        if (config == null) {
            config = new ShanYanUIConfig.Builder().build();
        }
        setContentView(buildContent());
        if (config.dialogTheme) {
            getWindow().setLayout(dp(config.dialogWidth), dp(config.dialogHeight));
        }
        ShanyanReporter.getInstance().deliver(SdkConfig.PROCESS_OPEN_AUTH, 1000, getIntent().getStringExtra(EXTRA_RESULT));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current.get() == this) {
            current.clear();
        }
    }

    @Override
    public void onBackPressed() {
        if (config.backPressedAvailable) {
            finish();
            ShanyanReporter.getInstance().deliver(SdkConfig.PROCESS_LOGIN, 1011, "{\"innerDesc\":\"用户取消登录\"}");
        }
    }

    private View buildContent() {
        RelativeLayout root = new RelativeLayout(this);
        if (config.authBGImgPath != null) {
            root.setBackground(config.authBGImgPath);
        }
        if (!config.logoHidden && config.logoImgPath != null) {
            ImageView logo = new ImageView(this);
            logo.setImageDrawable(config.logoImgPath);
            root.addView(logo, place(dp(config.logoWidth), dp(config.logoHeight), config.logoOffsetY));
        }
        String phone = SdkConfig.simPhoneNumber;
        TextView number = text(phone == null ? "" : RequestManager.mask(phone), config.numberSize, 0xFF333333);
        root.addView(number, place(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, config.numFieldOffsetY));
        root.addView(text(slogan(), config.sloganTextSize, config.sloganTextColor),
                place(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, config.sloganOffsetY));

        Button login = new Button(this);
        login.setText("本机号码一键登录");
        login.setTextColor(config.logBtnTextColor);
        login.setTextSize(unit(), config.logBtnTextSize);
        if (config.logBtnImgPath != null) {
            login.setBackground(config.logBtnImgPath);
        }
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!privacyCheckBox.isChecked()) {
                    Toast.makeText(ShanYanOneKeyActivity.this, config.privacyCustomToastText, Toast.LENGTH_SHORT).show();
                    return;
                }
                setLoadingVisible(true);
                RequestManager.getInstance().query(SdkConfig.PROCESS_LOGIN);
            }
        });
        root.addView(login, place(dp(config.logBtnWidth), dp(config.logBtnHeight), config.logBtnOffsetY));

        LinearLayout privacy = new LinearLayout(this);
        privacyCheckBox = new CheckBox(this);
        privacyCheckBox.setChecked(config.privacyState);
        privacy.addView(privacyCheckBox, new LinearLayout.LayoutParams(dp(config.checkBoxWidth), dp(config.checkBoxHeight)));
        String[] parts = config.privacyText;
        privacy.addView(text(parts[0] + "《" + config.privacyOneName + "》" + parts[1] + "《" + config.privacyTwoName + "》"
                + parts[2] + parts[3] + parts[4], config.privacyTextSize, config.privacyNavTextColor));
        RelativeLayout.LayoutParams privacyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        privacyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        privacyParams.addRule(config.privacyOffsetGravityLeft ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.CENTER_HORIZONTAL);
        privacyParams.leftMargin = dp(config.privacyOffsetX);
        privacyParams.bottomMargin = dp(config.privacyOffsetBottomY);
        root.addView(privacy, privacyParams);

        if (config.customView != null) {
            if (config.customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) config.customView.getParent()).removeView(config.customView);
            }
            config.customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (config.customInterface != null) {
                        config.customInterface.onClick(ShanYanOneKeyActivity.this, v);
                    }
                    if (config.customViewFinish) {
                        finish();
                    }
                }
            });
            root.addView(config.customView);
        }

        loading = new ProgressBar(this);
        loading.setVisibility(View.GONE);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(loading, loadingParams);
        return root;
    }

    private String slogan() {
        if ("CUCC".equals(SdkConfig.operatorType)) {
            return "中国联通提供认证服务";
        }
        if ("CTCC".equals(SdkConfig.operatorType)) {
            return "中国电信提供认证服务";
        }
        return "中国移动提供认证服务";
    }

    private TextView text(String value, int size, int color) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(unit(), size);
        view.setTextColor(color);
        return view;
    }

    private RelativeLayout.LayoutParams place(int width, int height, int offsetY) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = dp(offsetY);
        return params;
    }

    private int unit() {
        return config.textSizeIsdp ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_SP;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
