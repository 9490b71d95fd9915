/*
 * Shows a waiting screen that logs the last saved account back in on its own. It reads saved
 * accounts as a JSON list, picks one, and copies its name and password into the shared UserInfo
 * from UserManager. It then spins an icon and, three seconds later, posts either a password login
 * or a token login built from values saved in SharedPreferences. On success it stores the user and
 * calls goSmallAccountLogin on SDKLoginActivity. On failure, on a switch-account tap, or when
 * there is no saved account, it calls initFragments instead.
 */
package com.game.sdk.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserData;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by SDKLoginActivity, since every exit path casts getActivity() to it. The casts
 * that can fail sit inside catch blocks that swallow the error.
 */
public class AutoLoginFragment extends BaseFragment {

	private ImageView iconRotate;
	private TextView loginUsername;
	private Button switchAccountBtn;
	/**
	 * Set by the switch-account button and read by the delayed login task, which clears it and
	 * skips the login when it is true.
	 */
	private boolean cancelLogin = false;
	/**
	 * One-shot guard for the switch button: after the first tap it stays false, so later taps only
	 * set cancelLogin and then return.
	 */
	private boolean canClickSwitch = true;
	
	/**
	 * Called directly in both failure callbacks, so it must be set before a login request can
	 * fail.
	 */
	private OnLoginListener loginListener;

	/**
	 * The instance returned by UserManager, changed in place and then handed back through
	 * setUserInfo after a successful login.
	 */
	private UserInfo currentUserInfo;

	private SharedPreferences sp;
	/**
	 * Created in onCreateView. The token-login success path uses it to save mobile, token and
	 * country_code, which the delayed task reads on a later start.
	 */
	private SharedPreferences.Editor editor;

	private View rlLayout;
	
	public static final AutoLoginFragment newInstance(){
		AutoLoginFragment f = new AutoLoginFragment();
		return f;
	}

	/**************************************************************
	 * getter / setter
	 *************************************************************/
	
	public OnLoginListener getLoginListener() {
		return loginListener;
	}

	public void setLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	/**************************************************************
	 * initialization method
	 *************************************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and view ids are looked up by resource name at runtime, not through generated
		// R constants.
		int layout_id = getLayoutId("login_rotate_view_layout");
		View loginView = inflater.inflate(layout_id, null);

		// This must run before initView, because the delayed task and the login callbacks depend
		// on these preferences and on the editor.
		sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);
		editor = sp.edit();

		initView(loginView);
		JSONObject params = new JSONObject();
		try {
			params.put("onSdkAutoLoginFragment","onSdkAutoLoginFragment");
		} catch (JSONException e) {

		}
		// Records a page view, tagged with a fixed key/value pair, with the analytics library.
		AppLog.trackPage(this, params);
		return loginView;
	}
	/**************************************************************
	 * private method
	 *************************************************************/

	/**
	 * 初始化控件
	 */
	private void initView(View loginView) {

		rlLayout = loginView.findViewById(getViewId("rel_auto_login_layout"));
		// Sets the panel to 215 x 68 dp, converted to pixels. The 100 top margin is given in raw
		// pixels and is not converted.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(),215),DensityUtil.dip2px(getActivity(),68));
		lp.setMargins(0,100,0,0);
		rlLayout.setLayoutParams(lp);
		
		iconRotate = (ImageView) loginView.findViewById(getViewId("icon_rotate"));
		loginUsername = (TextView) loginView.findViewById(getViewId("logining_uname"));
		switchAccountBtn = (Button) loginView.findViewById(getViewId("switch_account"));

		// Both colour strings are passed to Color.parseColor, which throws if a string is not a
		// valid colour.
		if (Util.isSwChannel()){
			switchAccountBtn.setTextColor(Color.parseColor(TTWAppService.swTextColor));
		}else{
			switchAccountBtn.setTextColor(Color.parseColor(TTWAppService.bzColor));
		}

		// The saved accounts come as a JSON array. Only on the channel checked by isSwChannel does
		// an empty result fall back to the file upsdk.db.
		String userSdk = Util.getLocalSqliteUser(getActivity());

		if (Util.isSwChannel() && TextUtils.isEmpty(userSdk)) {
			userSdk = Util.loadDataFromFile(getActivity(), "upsdk.db");
		}
		ArrayList<UserData> userList = new ArrayList<>();
		ArrayList<UserData> swUserList = new ArrayList<>();
		ArrayList<UserData> newUserList = new ArrayList<UserData>();
		if(!TextUtils.isEmpty(userSdk)) {
			try {
				Gson gson = new Gson();
				// If parsing throws, userList keeps its empty initial list. If the JSON is
				// literally null, Gson returns null, which the check below also treats as no
				// accounts.
				userList = gson.fromJson(userSdk.toString(), new TypeToken<ArrayList<UserData>>() {}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				// On a Gson parse error, the upsdk.db file in the app's files directory is
				// deleted. A later start on that channel then finds nothing there and does not
				// parse the same text again.
				if (e.toString().contains("gson")) {
					File file = new File(getActivity().getFilesDir().getAbsolutePath(), "upsdk.db");
					if (file.exists() && file.isFile()) {
						file.delete();
					}
				}
			}
		}

		// This object is filled in below and read again by the switch button and the delayed task.
		currentUserInfo = UserManager.getInstance(getActivity()).getUserInfo();
		SharedPreferences sp = getActivity().getSharedPreferences(Constants.CONFIG,
				Context.MODE_PRIVATE);
		sp.getBoolean(Constants.NEWVERSION_ISFIRST_INSTALL,true);


		// With no saved accounts, control goes straight to initFragments in the else branch, and
		// no animation or timer is started.
		if (null != userList && userList.size() != 0) {
			for (int i = 0; i < userList.size(); i++) {
				// Only fields A, B, C and P are copied. An entry can go into both filtered lists:
				// newUserList if C equals this app's name, swUserList if C contains the fixed
				// marker text.
				UserData user = new UserData();
				user.setA(userList.get(i).getA());
				user.setB(userList.get(i).getB());
				user.setC(userList.get(i).getC());
				user.setP(userList.get(i).getP());

				if (Util.getCurrentApplicationName(getActivity()).equals(userList.get(i).getC())) {
					newUserList.add(user);
				}
				if (userList.get(i).getC().contains("闪玩")) {
					swUserList.add(user);
				}
			}

				// Picks the account. On the isSwChannel channel it takes the first marker entry,
				// or else the first entry overall. Otherwise it takes the first entry whose C
				// matches the app name, or else the first overall. The name shown is P, or A when
				// P is empty. For example, A="u1" with P="" shows "u1", and B becomes the
				// password.
				if (Util.isSwChannel()) {

					if (swUserList.size() != 0) {
						if (TextUtils.isEmpty(swUserList.get(0).getP())) {
							loginUsername.setText(swUserList.get(0).getA());
							currentUserInfo.username = swUserList.get(0).getA();
						} else {
							loginUsername.setText(swUserList.get(0).getP());
							currentUserInfo.username = swUserList.get(0).getP();
						}

						currentUserInfo.password = swUserList.get(0).getB();
						currentUserInfo.userType = "1";
					} else {
						if(TextUtils.isEmpty(userList.get(0).getP())){
							loginUsername.setText(userList.get(0).getA());
							currentUserInfo.username = userList.get(0).getA();
						}else{
							loginUsername.setText(userList.get(0).getP());
							currentUserInfo.username = userList.get(0).getP();
						}

						currentUserInfo.password = userList.get(0).getB();
						currentUserInfo.userType = "1";
					}
				}else {

					if (newUserList.size() != 0) {
						if(TextUtils.isEmpty(newUserList.get(0).getP())){
							loginUsername.setText(newUserList.get(0).getA());
							currentUserInfo.username = newUserList.get(0).getA();
						}else{
							loginUsername.setText(newUserList.get(0).getP());
							currentUserInfo.username = newUserList.get(0).getP();
						}

						currentUserInfo.password = newUserList.get(0).getB();
						currentUserInfo.userType = "1";
					}else{
						if (TextUtils.isEmpty(userList.get(0).getP())){
							loginUsername.setText(userList.get(0).getA());
							currentUserInfo.username = userList.get(0).getA();
						} else {
							loginUsername.setText(userList.get(0).getP());
							currentUserInfo.username = userList.get(0).getP();
						}
						currentUserInfo.password = userList.get(0).getB();
						currentUserInfo.userType = "1";
					}
				}

			// One turn is 0 to 359 degrees about the icon's centre, at a linear rate of 888 ms per
			// turn, repeated without end until the view is dropped.
			RotateAnimation ra = new RotateAnimation(0f, 359f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			ra.setInterpolator(new LinearInterpolator());
			ra.setDuration(888);
			ra.setRepeatCount(Animation.INFINITE);
			ra.setStartOffset(0);
			ra.setRepeatMode(Animation.RESTART);
			iconRotate.startAnimation(ra);

			switchAccountBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// cancelLogin is set before the one-shot check, so any tap inside the
					// three-second window stops the pending auto login.
					cancelLogin = true;
					if(!canClickSwitch){
						return;
					}
					canClickSwitch = false;
					// If already logged in, a logout is requested first, and initFragments runs on
					// both success and failure. Otherwise it runs at once.
					if (UserManager.getInstance(getActivity()).checkLogin()) {
						Map<String, Object> params = new HashMap<>();
						params.put("username", currentUserInfo.username);
						params.put("device", currentUserInfo.device);
						params.put("imeil", currentUserInfo.imeil);
						params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
						params.put("agent", TTWAppService.agentid);
						OkhttpRequestUtil.get(getActivity(), ServiceInterface.getGameUserLogout, params,
								new TCallback<GameUserResult>(getActivity(),GameUserResult.class) {

									@Override
									public void onSuccess(GameUserResult response, int id) {
										try {
											((SDKLoginActivity) getActivity()).initFragments();
										}catch (Exception ex){}
									}

									@Override
									public void onFaild(int code, String errorMsg) {
										try {
											((SDKLoginActivity) getActivity()).initFragments();
										}catch (Exception ex){}
									}
								});
					} else {
						try {
							((SDKLoginActivity) getActivity()).initFragments();
						}catch (Exception ex){}
					}

				}
			});

			// 3秒钟之后自动登录
			Handler handler = new Handler();
			// The Handler is made on the thread running onCreateView, so this task runs on that
			// thread's looper 3000 ms after setup.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (cancelLogin) {
						cancelLogin = false;
						return;
					}
					// Stops here if the fragment has been detached from its activity during the
					// delay.
					if (getActivity() == null) {
						return;
					}
					SharedPreferences sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);

					String mobile = sp.getString("mobile", "");
					String token = sp.getString("token", "");
					String openid = sp.getString("openid", "");
					// These values come from an earlier token-login success. Until one has been
					// saved, country_code defaults to 0 and the strings default to empty.
					int country_code = sp.getInt("country_code", 0);

					// With a password, it calls postUserLogin. With no password, the nested checks
					// come down to: any non-zero country_code calls postUserAutoLogin, and 0 calls
					// initFragments.
					if (TextUtils.isEmpty(currentUserInfo.password)) {

						if (country_code == 10000 || country_code == 10001) {
							postUserAutoLogin(country_code, mobile, token, openid);
						} else {

							if (country_code != 0 && country_code != 10000 && country_code != 10001) {
								postUserAutoLogin(country_code, mobile, token, openid);
							} else {
								try {
									((SDKLoginActivity) getActivity()).initFragments();
								}catch (Exception ex){}
							}
						}
					} else {
						postUserLogin();
					}

				}
			}, 3000);

		} else {
			try {
				//欢迎界面->登录界面
				((SDKLoginActivity) getActivity()).initFragments();
			}catch (Exception ex){ex.printStackTrace();}
		}

	}

	/**
	 * 自动登录接口
	 */

	private void postUserAutoLogin(final int country_code, String mobile, String token, String openid) {
		Map<String, Object> params = new HashMap<>();
		// Maps the saved code to login_type: 10000 gives "1", 10001 gives "0", and any other value
		// gives "2" plus a country_code parameter. For example, 86 sends login_type "2" and
		// country_code 86.
		if (country_code == 10000) {
			params.put("login_type", "1");
		} else if (country_code == 10001) {
			params.put("login_type", "0");
		} else {
			params.put("login_type", "2");
			params.put("country_code", country_code);
		}

		params.put("mobile", mobile);
		params.put("token", token);
		params.put("openid", openid);
		params.put("device", currentUserInfo.device);
		params.put("imeil", currentUserInfo.imeil);
		params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
		params.put("appid", TTWAppService.appid);
		params.put("agent", TTWAppService.agentid);

		// The callback's onSuccess and onFaild methods run the rest of the flow, and the method
		// returns at once.
		OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberAl, params,
				new TCallback<GameUserResult>(getActivity(),GameUserResult.class) {
					@Override
					public void onSuccess(final GameUserResult response, int id) {
						try {


							// The password is cleared because this path logs in by token. The next
							// start therefore skips postUserLogin and, with a non-zero
							// country_code, uses the token branch again.
							currentUserInfo.userType = "1";
							currentUserInfo.username = response.getApp_username();
							currentUserInfo.password = "";
							currentUserInfo.sign = response.getApp_sign();
							currentUserInfo.loginTime = response.getApp_logintime();
							currentUserInfo.uid = response.getUid();
							currentUserInfo.phone = response.getMobile();
							currentUserInfo.appuid = response.getApp_uid();
							currentUserInfo.birthday = response.getBirthday();
							currentUserInfo.loginToken = response.getToken();

							//保存用户信息
							UserManager.getInstance(getActivity()).setUserInfo(currentUserInfo);

							// Analytics payload. gameId is added only when the game id string is
							// non-empty, and it is parsed as an int.
							JSONObject paramsObj = new JSONObject();
							try {
								if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
									int gameid = Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext));
									paramsObj.put("gameId", gameid);
								}
								paramsObj.put("gameName", Util.getCurrentApplicationName(getActivity()));
								paramsObj.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);
								paramsObj.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
								paramsObj.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							//登录打点
							AppLog.onEventV3("onEventAutoLogin", paramsObj);

							Util.getGameMsg(getActivity());

							// The code comes from the request and the mobile and token from the
							// response, so the next automatic start replays this same login.
							// commit writes synchronously.
							editor.putString("mobile", currentUserInfo.phone);
							editor.putString("token", currentUserInfo.loginToken);
							editor.putInt("country_code", country_code);
							editor.commit();
							// The flag is set before handing control to the activity's next step.
							TTWAppService.isAutoLogin = true;
							((SDKLoginActivity) getActivity()).goSmallAccountLogin();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}



					@Override
					public void onFaild(int code, String msg) {
						// Marks the login as failed, reports the code and message to the listener,
						// shows the message, and then returns to the login fragments.
						TTWAppService.isLoginSuccess = false;
						LoginErrorMsg errorMsg = new LoginErrorMsg(code,msg);
						loginListener.loginError(errorMsg);
						makeToastShort(msg);
						try {
							((SDKLoginActivity) getActivity()).initFragments();
						}catch (Exception ex){}
					}

				});

	}

	/**
	 * 自动登录接口
	 */
	private void postUserLogin() {
		// Sends the username and password chosen from the saved account list in initView.
		Map<String, Object> params = new HashMap<>();
		params.put("username", currentUserInfo.username);
		params.put("password", currentUserInfo.password);
		params.put("device", currentUserInfo.device);
		params.put("imeil", currentUserInfo.imeil);
		params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
		params.put("appid", TTWAppService.appid);
		params.put("agent", TTWAppService.agentid);

		OkhttpRequestUtil.post(getActivity(), ServiceInterface.postGameUserLogin, params,
				new TCallback<GameUserResult>(getActivity(),GameUserResult.class) {

					@Override
					public void onSuccess(final GameUserResult response, int id) {
						try {
							// The password is left as it was, and the auto-login preferences are
							// not written, so later starts pick the account again from the saved
							// list.
							currentUserInfo.userType = "1";
							currentUserInfo.username = response.getApp_username();
							currentUserInfo.sign = response.getApp_sign();
							currentUserInfo.loginTime = response.getApp_logintime();
							currentUserInfo.uid = response.getUid();
							currentUserInfo.phone = response.getMobile();
							currentUserInfo.appuid = response.getApp_uid();
							currentUserInfo.birthday = response.getBirthday();
							currentUserInfo.loginToken = response.getToken();

							//保存用户信息
							UserManager.getInstance(getActivity()).setUserInfo(currentUserInfo);

							JSONObject paramsObj = new JSONObject();
							try {
								if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
									int gameid = Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext));
									paramsObj.put("gameId", gameid);
								}
								paramsObj.put("gameName", Util.getCurrentApplicationName(getActivity()));
								paramsObj.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);
								paramsObj.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
								paramsObj.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							//登录打点
							AppLog.onEventV3("onEventAutoLogin", paramsObj);

							Util.getGameMsg(getActivity());

							TTWAppService.isAutoLogin = true;

							((SDKLoginActivity) getActivity()).goSmallAccountLogin();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFaild(int code, final String msg) {
						TTWAppService.isLoginSuccess = false;
						LoginErrorMsg errorMsg = new LoginErrorMsg(code,msg);
						loginListener.loginError(errorMsg);

						makeToastShort(msg);

						try {
							// initFragments is posted to the UI thread. If the fragment is
							// detached, getActivity() returns null and the resulting exception is
							// swallowed.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									((SDKLoginActivity) getActivity()).initFragments();
								}
							});
						}catch (Exception ex){}
					}
				});
	}
}
