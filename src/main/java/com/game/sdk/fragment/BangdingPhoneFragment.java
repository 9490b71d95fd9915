/*
 * Binds a phone number to the logged-in user. The screen collects a country code (default 86,
 * which a country picker activity can change), a phone number and a verification code, and then
 * calls the backend in two steps. Requesting a code checks the number, then starts a one-second
 * Timer. The Timer counts recLen down from 120 and posts each tick to a Handler, which shows the
 * seconds left and re-arms the link at zero. The code request's callback also resets the
 * countdown: after 120 seconds on success, or after 100 ms on failure. Submitting posts the phone,
 * code, country code and session fields, then swaps the input form for a success or failure panel.
 */
package com.game.sdk.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BangdingPhoneFragment extends BaseFragment implements OnClickListener {

	// 区号
	private View relArerCode;
	private TextView tvArerCode;
	/**
	 * Country calling code sent with both requests; the 11-digit length check applies only while
	 * it is 86, and onActivityResult replaces it.
	 */
	private int mCountry_code = 86;
	/**
	 * Matched in onActivityResult to recognise the reply from CountrySelecterActivity.
	 */
	private int REQUEST_CODE = 4;

	private LinearLayout bindPhone;
	private LinearLayout bindStateLayout;
	private ImageView ivCleanText;
	private EditText bindPhonenumberET;
	private EditText bindIdentificationET;
	private TextView bindPhoneBdentificationTxt;
	private Button bindPhoneBtn;
	private ImageView bindStateIcon;
	private TextView bindStateTxt;
	private ImageView bindBackBtn;
	/**
	 * Loaded in initView; onClick writes phone and identification into it, and the two requests
	 * read those fields back.
	 */
	private UserInfo userInfo;
	/**
	 * Seconds the countdown restarts from whenever it is reset.
	 */
	private int defaultGetIdentificationTime = 120;
	/**
	 * Seconds left: decremented on the Timer's thread and read by handler, so 120 reaches 0 after
	 * 120 one-second ticks.
	 */
	private int recLen = 120;

	public static final BangdingPhoneFragment newInstance() {
		BangdingPhoneFragment fragment = new BangdingPhoneFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Resources are looked up by name through BaseFragment, so a misspelt name yields id 0.
		int layout_id = getLayoutId("bangding_phone_view_layout");
		View bindingPhoneView = inflater.inflate(layout_id, null);
		initView(bindingPhoneView);
		JSONObject params = new JSONObject();
		try{
			params.put("onSdkBangdingPhoneFragment","onSdkBangdingPhoneFragment");
		}catch (JSONException e){
		}
		AppLog.trackPage(this,params);
		return bindingPhoneView;
	}

	private void initView(View bindingPhoneView) {
		// Must run before any click is handled, because onClick and both requests dereference
		// userInfo.
		userInfo = UserManager.getInstance(getActivity()).getUserInfo();
		relArerCode = bindingPhoneView.findViewById(getViewId("rel_bangding_phone_arer_code_layout"));
		tvArerCode = (TextView) bindingPhoneView.findViewById(getViewId("tv_bangding_phone_arer_code"));
		bindPhone = (LinearLayout) bindingPhoneView.findViewById(getViewId("bindPhone"));
		bindStateLayout = (LinearLayout) bindingPhoneView.findViewById(getViewId("bindStateLayout"));
		ivCleanText = (ImageView) bindingPhoneView.findViewById(getViewId("iv_bangding_phone_clean_text"));
		bindPhonenumberET = (EditText) bindingPhoneView.findViewById(getViewId("bindPhonenumberET"));
		bindIdentificationET = (EditText) bindingPhoneView.findViewById(getViewId("bindIdentificationET"));
		bindPhoneBdentificationTxt = (TextView) bindingPhoneView.findViewById(getViewId("bindPhoneBdentificationTxt"));
		bindPhoneBtn = (Button) bindingPhoneView.findViewById(getViewId("bindPhoneBtn"));
		bindStateIcon = (ImageView) bindingPhoneView.findViewById(getViewId("bindStateIcon"));
		bindStateTxt = (TextView) bindingPhoneView.findViewById(getViewId("bindStateTxt"));
		bindBackBtn = (ImageView) bindingPhoneView.findViewById(getViewId("bindBackBtn"));
		if (Util.isSwChannel()) {
			bindPhoneBdentificationTxt.setTextColor(Color.parseColor("#999999"));
			bindPhoneBtn.setTextColor(Color.parseColor("#333333"));
		} else {
			bindPhoneBdentificationTxt.setTextColor(Color.parseColor("#7ECAA5"));
			bindPhoneBtn.setTextColor(Color.parseColor("#FFFFFF"));
		}

		bindPhoneBdentificationTxt.setOnClickListener(this);
		ivCleanText.setOnClickListener(this);
		bindPhoneBtn.setOnClickListener(this);
		// Starts disabled; the phone-number watcher below enables it once the field holds any
		// text.
		bindPhoneBtn.setEnabled(false);
		bindBackBtn.setOnClickListener(this);
		relArerCode.setOnClickListener(this);
		bindPhonenumberET.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only emptiness is checked here: clearing the field hides the clear icon and
				// greys out and disables the bind button, and any character re-enables it with a
				// channel-specific background.
				if (s.length() == 0) {
					ivCleanText.setVisibility(View.GONE);
					bindPhoneBtn.setBackgroundResource(getDrawableId("shape_corner_gray_sel"));
					bindPhoneBtn.setEnabled(false);
				} else {
					ivCleanText.setVisibility(View.VISIBLE);
					if (Util.isSwChannel()) {
						bindPhoneBtn.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));
					} else {
						bindPhoneBtn.setBackgroundResource(getDrawableId("shape_corner_20dp_green_sel"));
					}
					bindPhoneBtn.setEnabled(true);
				}
			}

			public void afterTextChanged(Editable s) {

			}
		});

		bindIdentificationET.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recolours the get-code link depending on whether a code has been typed; its
				// clickability is left untouched.
				if (s.length() == 0) {
					if (Util.isSwChannel()) {
						bindPhoneBdentificationTxt.setTextColor(Color.parseColor("#999999"));
					} else {
						bindPhoneBdentificationTxt.setTextColor(Color.parseColor("#7ECAA5"));
					}
				} else {
					if (Util.isSwChannel()) {
						bindPhoneBdentificationTxt.setTextColor(Color.parseColor("#333333"));
					} else {
						bindPhoneBdentificationTxt.setTextColor(Color.parseColor("#0F9D58"));
					}
				}
			}

			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 区号
		if (requestCode == REQUEST_CODE) {
			// Only result code 1 counts as a selection; any other result keeps the previous code,
			// and a reply without a "code" extra falls back to 86.
			if (resultCode == 1) {
				data.getExtras().getString("name");
				data.getExtras().getString("en");
				mCountry_code = data.getExtras().getInt("code", 86);
				// Shows, for example, "+ 86" for the default.
				tvArerCode.setText("+ " + mCountry_code);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by id; the clear and country checks are independent ifs, while
		// get-code, bind and back form one else-if chain.
		if (ivCleanText != null && (v.getId() == ivCleanText.getId())) {
			bindPhonenumberET.setText("");
		}
		if (relArerCode != null && (v.getId() == relArerCode.getId())) {
			Intent intent = new Intent(getActivity(), CountrySelecterActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
		}
		// 获取验证码
		if (bindPhoneBdentificationTxt != null && (v.getId() == bindPhoneBdentificationTxt.getId())) {
			// 校验手机号位数
			String phoneBangding = bindPhonenumberET.getText().toString().trim();
			// After trimming, only code 86 requires exactly 11 characters; with other codes any
			// length, even empty, is sent.
			if (mCountry_code == 86 && phoneBangding.length() != 11) {
				makeToastShort("输入的手机号位数不对");
				return;
			}

			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(bindPhonenumberET.getWindowToken(), 0);
			}
			// Stored first because getGameVerificationCode and later bindMobile read the number
			// from userInfo.phone.
			userInfo.phone = phoneBangding;
			// 验证码倒计时
			timer.schedule(task, 1000, 1000);
			// The Timer scheduled above first fires after one second and then every second; the
			// link stays unclickable until the countdown reaches zero or the request callback
			// resets it.
			bindPhoneBdentificationTxt.setClickable(false);
			getGameVerificationCode();
		} else
		// 绑定手机号
		if (bindPhoneBtn != null && (v.getId() == bindPhoneBtn.getId())) {
			if (phoneBangdingSubmit()) {
				String identification = bindIdentificationET.getText().toString().trim();
				userInfo.identification = identification;
				// Blocks repeat taps for one second; the delayed Runnable re-enables the button
				// whether or not bindMobile has answered.
				bindPhoneBtn.setClickable(false);
				bindMobile();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						bindPhoneBtn.setClickable(true);
					}
				}, 1000);

			}
		} else
		// 返回
		if (bindBackBtn != null && (v.getId() == bindBackBtn.getId())) {
			getActivity().finish();
		}

	}

	/**
	 * Returns false with a toast at the first failing rule, in this order: digit count under 86,
	 * empty number, empty code. Under 86 an empty number already fails the length rule, so the
	 * "enter number" toast appears only for other codes.
	 */
	private boolean phoneBangdingSubmit() {
		String registerUsernameEtString = bindPhonenumberET.getText().toString().trim();
		if (mCountry_code == 86 && registerUsernameEtString.length() != 11) {
			makeToastShort("输入的手机号位数不对");
			return false;
		}

		// 校验手机号
		if (TextUtils.isEmpty(registerUsernameEtString)) {
			makeToastShort("请输入注册手机号");
			return false;
		}

		// 校验验证码
		String identification = bindIdentificationET.getText().toString().trim();
		if (TextUtils.isEmpty(identification)) {
			makeToastShort("请输入验证码");
			return false;
		}

		return true;
	}

	/**
	 * Runs on the Timer's background thread, so it only decrements recLen and posts message 1,
	 * leaving all view updates to handler.
	 */
	class MyTimerTask extends TimerTask {

		public void run() {
			recLen--;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);

		}

	};

	/**
	 * A cancelled Timer, or a TimerTask that has already been scheduled, cannot be scheduled
	 * again; every reset therefore replaces both objects before the next code request.
	 */
	Timer timer = new Timer();
	MyTimerTask task = new MyTimerTask();
	/**
	 * Created without a Looper argument, so it delivers messages on the thread that constructed
	 * the fragment.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Shows the seconds left, underlined; for example, the first tick displays "119秒".
				bindPhoneBdentificationTxt.setText(Html.fromHtml("<u>" + recLen + "秒</u>"));
				// At zero, the Timer and task are cancelled and recreated, recLen goes back to
				// 120, and the link text and clickability are restored; any exception is
				// swallowed.
				if (recLen == 0) {
					try {
						timer.cancel();
						timer.purge();
						task = new MyTimerTask();
						timer = new Timer();
						recLen = defaultGetIdentificationTime;
						bindPhoneBdentificationTxt.setText(getStringId("bzsdk_get_identification"));
						bindPhoneBdentificationTxt.setClickable(true);
					} catch (Exception e) {
					}
				}
			}
		}
	};

	/**
	 * 获取验证码
	 */
	private void getGameVerificationCode() {
		// Sends type "1" with the number, the country code and the user's uid.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", userInfo.phone);
		params.put("type", "1");
		params.put("country_code", mCountry_code);
		params.put("uid", userInfo.uid);
		OkhttpRequestUtil.get(getActivity(), ServiceInterface.getGameVerificationCode, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
			@Override
			public void onSuccess(final GameUserResult response, int id) {
				// On success the countdown is force-reset after 120 s, the same length as the
				// 120-tick countdown, using the same reset steps as handler.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							timer.cancel();
							timer.purge();
							task = new MyTimerTask();
							timer = new Timer();
							recLen = defaultGetIdentificationTime;
							bindPhoneBdentificationTxt.setText(getStringId("bzsdk_get_identification"));
							bindPhoneBdentificationTxt.setClickable(true);
						} catch (Exception e) {
						}
					}
				}, 120 * 1000);

				makeToastShort(response.getMsg());
			}

			@Override
			public void onFaild(int code, final String errorMsg) {
				// On failure the reset comes after only 100 ms, so the user can request a code
				// again almost at once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							timer.cancel();
							timer.purge();
							task = new MyTimerTask();
							timer = new Timer();
							recLen = defaultGetIdentificationTime;
							bindPhoneBdentificationTxt.setText(getStringId("bzsdk_get_identification"));
							bindPhoneBdentificationTxt.setClickable(true);
						} catch (Exception e) {
						}
					}
				}, 100);

				makeToastShort(errorMsg);
			}
		});
	}

	/**
	 * 绑定手机号
	 */
	private void bindMobile() {
		// The mobile sent is the one stored at the last code request, not re-read from the field;
		// the code comes from the bind tap.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", userInfo.phone);
		params.put("code", userInfo.identification);
		params.put("uid", userInfo.uid);
		params.put("country_code", mCountry_code);
		params.put("sdk_uid", userInfo.appuid);
		params.put("token", userInfo.loginToken);
		params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
		OkhttpRequestUtil.post(getActivity(), ServiceInterface.isGameBangdingPhone, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
			@Override
			public void onSuccess(GameUserResult response, int id) {
				// Success hides the form and shows the state panel with the success icon.
				bindPhone.setVisibility(View.GONE);
				bindStateLayout.setVisibility(View.VISIBLE);
				bindStateIcon.setImageResource(getDrawableId("bind_state_true"));
				bindStateTxt.setText("手机号绑定成功！");
				JSONObject paramsObj = new JSONObject();
				try{
					// gameId is added only when the stored game id is non-empty.
					if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
						int gameid = Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext));
						paramsObj.put("gameId",gameid);
					}
					paramsObj.put("gameName", Util.getCurrentApplicationName(getActivity()));
					// Analytics fields are read fresh from UserManager rather than from the
					// fragment's userInfo.
					paramsObj.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);
					paramsObj.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
					paramsObj.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AppLog.onEventV3("onEventBindingSuccess",paramsObj);
			}

			@Override
			public void onFaild(int code, String errorMsg) {
				// Failure shows the same panel with the failure icon; the "" prefix turns a null
				// message into the text "null", so a toast still appears.
				bindPhone.setVisibility(View.GONE);
				bindStateLayout.setVisibility(View.VISIBLE);
				bindStateIcon.setImageResource(getDrawableId("bind_state_false"));
				bindStateTxt.setText("手机号绑定失败！");
				try {
					makeToastShort("" + errorMsg);
				} catch (Exception e) {
				}
			}
		});
	}


}
