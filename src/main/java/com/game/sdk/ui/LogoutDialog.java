/*
 * Shows a logout confirmation that cannot be cancelled, with two buttons: one only closes it, the
 * other closes it and passes the stored logout listener to the SDK manager's recycle call. The
 * constructor does all setup in order: window bar flags, then the layout, then button lookup and
 * listeners, so the buttons exist before any click can arrive. The layout and view ids are
 * resolved by name in the host package at runtime, so they must exist under exactly these names.
 */
package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.util.Util;

public class LogoutDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private OnLogoutListener onLogoutListener;

	private Button continueBtn;
	private Button exitBtn;

	public LogoutDialog(Context context, int theme, OnLogoutListener onlogoutlistener) {
		super(context, theme);
		init(context, onlogoutlistener);
	}

	private void init(Context context, OnLogoutListener onlogoutlistener) {
		this.mContext = context;
		this.onLogoutListener = onlogoutlistener;
		int layout_id = context.getResources().getIdentifier("dialog_logout_layout", "layout",
				context.getPackageName());
		// On API 19 and 20 only this translucent status flag stays in effect; on 21 and above the
		// next block clears it again and draws transparent bar colors instead.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		//android版本大于等于5.0系统
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			//取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			//  布局延伸到系统状态栏下方
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			//需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			//设置状态栏颜色和导航栏颜色
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
		setContentView(layout_id);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		initWidget();
	}

	private void initWidget() {
		exitBtn = (Button) findViewById(getContext().getResources().getIdentifier("exitBtn", "id",
				getContext().getPackageName()));
		continueBtn = (Button) findViewById(getContext().getResources().getIdentifier(
				"continueBtn", "id", getContext().getPackageName()));

		// Color.parseColor throws on a malformed string, so both channel color values must be
		// valid color strings such as "#RRGGBB".
		if (Util.isSwChannel()) {
			continueBtn.setTextColor(Color.parseColor(TTWAppService.swTextColor));
		} else {
			continueBtn.setTextColor(Color.parseColor(TTWAppService.bzColor));
		}

		exitBtn.setOnClickListener(this);
		continueBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Exit dismisses first and then calls recycle with the listener given at construction;
		// continue only dismisses and leaves the session untouched.
		if (view.getId() == exitBtn.getId()) {
			dismiss();
			TTWSDKManager.getInstance(mContext).recycle(onLogoutListener);
		} else if (view.getId() == continueBtn.getId()) {
			dismiss();
		}
	}
}
