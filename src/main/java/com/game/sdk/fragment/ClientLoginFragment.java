/*
 * Shows an authorized-login screen that, once the agreement box is ticked, asks an installed
 * companion app for an openid, trades it with the server for a game account, stores that account
 * and moves the host activity to its small-account step. onCreateView inflates the layout, opens
 * the auto-login preferences and wires both the login button and the agreement views. A button
 * click runs authLogin, whose success calls postUserAuthLogin. That method's success callback
 * fills the shared UserInfo, saves it to UserManager and the preferences, and logs an analytics
 * event. The agreement text carries two clickable spans whose callback opens the matching document
 * for the current channel.
 */
package com.game.sdk.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.bzlogin.LogincallBack;
import com.game.sdk.bzlogin.OnAuthLoginListener;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.BzLoginSDKManager;
import com.game.sdk.util.Constants;
import com.game.sdk.util.PrivacySpan;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端授权登录界面
 */
public class ClientLoginFragment extends BaseFragment {

	private Button loginBtn;

	/**
	 * Preferences opened under Constants.AUTO_LOGIN_INFO; postUserAuthLogin writes the last
	 * authorized account into it.
	 */
	private SharedPreferences sp;
	/**
	 * Set through setLoginListener; onFaild reports server-side login failures to it.
	 */
	private OnLoginListener loginListener;

	private TextView agreementTxt;
	private CheckBox cbRegisterProtocol;

	public static final ClientLoginFragment newInstance() {
		ClientLoginFragment f = new ClientLoginFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layout_id = getLayoutId("clientlogin_view_layout");
		View loginView = inflater.inflate(layout_id, null);
		// sp is opened here, before any click can happen, because the success callback of
		// postUserAuthLogin writes into it.
		sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);
		initView(loginView);
		// This binds cbRegisterProtocol, which the button listener reads; the listener only runs
		// on a click, after both init calls have finished.
		initPrivacyView(loginView);
		return loginView;
	}

	// 初始化view
	private void initView(View loginView) {
		loginBtn = (Button) loginView.findViewById(getViewId("loginBtn"));
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The agreement box must be ticked before either login path or the browser
				// fallback runs.
				if (!cbRegisterProtocol.isChecked()) {
					makeToastShort("请先阅读并勾选同意‘协议’");
					return;
				}
				//授权登录
				if (Util.checkPackage(getActivity(), "com.upgadata.up7723")) {
					if (Util.getAppVersion(getActivity(), "com.upgadata.up7723") >= 440) {
						BzLoginSDKManager.getInstance(getActivity()).authLogin(Util.getAppVersion(getActivity(), "com.upgadata.up7723"), TTWAppService.getGameId(TTWSDKManager.mContext), getActivity().getPackageName(), Util.getAppSignMd5(getActivity()), new OnAuthLoginListener() {
							@Override
							public void loginSuccess(LogincallBack logincallback) {
								postUserAuthLogin(logincallback.openid);
							}

							@Override
							public void loginError(LoginErrorMsg errorMsg) {

							}
						});
					} else {
						Util.toastText(getActivity(), "当前盒子版本较低,暂不支持授权登录");
					}

				} else {
					// Without the companion app installed, the user is sent to its website through
					// an ACTION_VIEW intent.
					Uri uri = Uri.parse("http://www.7723.com");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}

			}

		});
	}

	/**
	 * Posts login_type "0", the openid, the device identifiers from the stored UserInfo and the
	 * game, app and agent ids to postMemberAl.
	 */
	private void postUserAuthLogin(final String openid) {
		UserInfo userInfo = UserManager.getInstance(getActivity()).getUserInfo();
		Map<String, Object> params = new HashMap<>();
		params.put("login_type", "0");
		params.put("openid", openid);
		params.put("device", userInfo.device);
		params.put("imeil", userInfo.imeil);
		params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
		params.put("appid", TTWAppService.appid);
		params.put("agent", TTWAppService.agentid);
		OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberAl, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
			@Override
			public void onSuccess(final GameUserResult response, int id) {

				//**登录成功***
				try {
					// The UserInfo fetched before the request is filled in place and saved back at
					// setUserInfo; the password is blanked because this account comes from
					// authorization, not typed credentials.
					userInfo.userType = "1";
					userInfo.username = response.getApp_username();
					userInfo.password = "";
					userInfo.sign = response.getApp_sign();
					userInfo.loginTime = response.getApp_logintime();
					userInfo.uid = response.getUid();
					userInfo.phone = response.getMobile();
					userInfo.appuid = response.getApp_uid();
					userInfo.birthday = response.getBirthday();
					userInfo.loginToken = response.getToken();

					//记住最后一次授权登录用户
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("mobile", userInfo.phone);
					editor.putString("token", userInfo.loginToken);
					editor.putString("openid", openid);
					editor.putInt("country_code", 10001);
					editor.commit();

					UserManager.getInstance(getActivity()).setUserInfo(userInfo);
					JSONObject paramsObj = new JSONObject();
					try {
						// gameId goes into the event only when the id is non-empty; a non-numeric
						// id makes parseInt throw NumberFormatException, which the inner
						// JSONException catch does not handle, so the outer catch ends the whole
						// success block.
						if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
							int gameid = Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext));
							paramsObj.put("gameId", gameid);
						}
						paramsObj.put("gameName", Util.getCurrentApplicationName(getActivity()));
						// These values are read back from UserManager, so they reflect the
						// UserInfo just saved there.
						paramsObj.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);
						paramsObj.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
						paramsObj.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					AppLog.onEventV3("onEventAuthSDKLogin", paramsObj);

					Util.getGameMsg(getActivity());
					// The auto-login flag is cleared before the host activity is switched to the
					// small-account step.
					TTWAppService.isAutoLogin = false;
					((SDKLoginActivity) getActivity()).goSmallAccountLogin();
				} catch (Exception e) {

				}

			}

			@Override
			public void onFaild(int code, String msg) {
				// On failure the global success flag is cleared, the listener gets the code and
				// message, and the same message is toasted.
				TTWAppService.isLoginSuccess = false;
				com.game.sdk.domain.LoginErrorMsg errorMsg = new com.game.sdk.domain.LoginErrorMsg(code, msg);
				loginListener.loginError(errorMsg);
				ClientLoginFragment.this.makeToastShort(msg);
			}
		});
	}

	public OnLoginListener getLoginListener() {
		return loginListener;
	}

	public void setLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public void initPrivacyView(View view) {

		agreementTxt = (TextView) view.findViewById(getViewId("agreementTxt"));
		cbRegisterProtocol = (CheckBox) view.findViewById(getViewId("cb_register_protocol"));

		// Long-click is disabled and consumed (returns true) so the span text cannot be selected
		// or copied.
		agreementTxt.setLongClickable(false);
		agreementTxt.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// The checkbox drawable depends on the channel: the swsdk selector for the Sw channel, the
		// bzsdk selector otherwise.
		if (Util.isSwChannel()) {
			cbRegisterProtocol.setBackgroundResource(getDrawableId("swsdk_selector_checkbox"));
		} else {
			cbRegisterProtocol.setBackgroundResource(getDrawableId("bzsdk_selector_checkbox"));
		}
		configProtocol();
	}

	private void configProtocol() {
		// The text is cleared first, because the steps below only append, and a second call would
		// otherwise repeat the sentence.
		agreementTxt.setText("");
		agreementTxt.setTextColor(Color.parseColor("#999999"));
		int linkColor;
		if (Util.isSwChannel()) {
			linkColor = Color.parseColor("#335A8D");
		} else {
			linkColor = Color.parseColor("#23ba6f");
		}


		agreementTxt.append("我已阅读并同意");
		SpannableString text2 = new SpannableString("《用户协议》");
		// The span key, "userProtocol" here, is what the callback's handler receives as url; the
		// span covers the whole string.
		text2.setSpan(new PrivacySpan("userProtocol", linkColor, false, configPrivacyClickedEvent("《用户协议》")), 0, text2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		agreementTxt.append(text2);

		SpannableString text3 = new SpannableString("《隐私协议》");
		text3.setSpan(new PrivacySpan("privacyProtocol", linkColor, false, configPrivacyClickedEvent("《隐私协议》")), 0, text3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		agreementTxt.append(text3);
		agreementTxt.append("\n");
		// Without LinkMovementMethod the TextView does not pass taps to the clickable spans.
		agreementTxt.setMovementMethod(LinkMovementMethod.getInstance());
	}


	private PrivacySpan.ClickedCallback configPrivacyClickedEvent(final String defaultClause) {
		return new PrivacySpan.ClickedCallback() {
			@Override
			public void handler(String url) {
				// Routing for each document is the same: the Sw channel opens FloatWebActivity in
				// a new task, the common channel shows the JIWAN URL through SDKLoginActivity.web,
				// and any other channel shows the default URL. Keys other than the two known ones
				// are ignored.
				if ("userProtocol".equals(url)) {
					if (Util.isSwChannel()) {
						Intent intent_user_agrement = new Intent(getActivity(), FloatWebActivity.class);
						intent_user_agrement.putExtra("url", Constants.SW_URL_USER_AGREMENT);
						intent_user_agrement.putExtra("title", "用户协议");
						intent_user_agrement.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(intent_user_agrement);
					} else if (Util.isCommonChannel()) {
						((SDKLoginActivity) getActivity()).web("用户协议", Constants.JIWAN_URL_USER_AGREMENT);
					} else {
						((SDKLoginActivity) getActivity()).web("用户协议", Constants.URL_USER_AGREMENT);
					}
				} else if ("privacyProtocol".equals(url)) {
					if (Util.isSwChannel()) {
						Intent intent_privacy_agrement = new Intent(getActivity(), FloatWebActivity.class);
						intent_privacy_agrement.putExtra("url", Constants.SW_URL_PRIVACY_AGREMENT);
						intent_privacy_agrement.putExtra("title", "隐私协议");
						intent_privacy_agrement.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(intent_privacy_agrement);
					} else if (Util.isCommonChannel()) {
						((SDKLoginActivity) getActivity()).web("隐私协议", Constants.JIWAN_URL_PRIVACY_AGREMENT);
					} else {
						((SDKLoginActivity) getActivity()).web("隐私协议", Constants.URL_PRIVACY_AGREMENT);
					}
				}
			}
		};
	}


}
