/*
 * Shows a prompt to bind a phone number, with buttons to bind now or later, coloured for the sw
 * channel or the default channel. onCreateView inflates the layout by name, records a page event,
 * and lets initView wire the buttons and apply the theme.
 */
package com.game.sdk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class BangdingFragment extends BaseFragment {

	/**
	 * The title and five item rows are restyled as a group in initView.
	 */
	private TextView tvTitle,tv01,tv02,tv03,tv04,tv05;
	private Button liJiBangDingBtn,shaoHouBangDingBtn;

	public static final BangdingFragment newInstance(){
		BangdingFragment f = new BangdingFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and every view id are looked up by resource name through BaseFragment
		// helpers.
		int layout_id = getLayoutId("bangding_view_layout");
		View bindingView = inflater.inflate(layout_id, null);
		initView(bindingView);
		// The payload only tags the page for analytics; if put fails, the page is still tracked
		// with an empty payload.
		JSONObject params = new JSONObject();
		try {
			params.put("onSdkBangdingFragment","onSdkBangdingFragment");
		} catch (JSONException e) {

		}
		AppLog.trackPage(this, params);
		return bindingView;
	}

	/**
	 *
	 * 更新ui
	 */
	private void initView(View bindingView){

		tvTitle = (TextView) bindingView.findViewById(getViewId("tv_bangding_title"));
		tv01 = (TextView) bindingView.findViewById(getViewId("tv_bangding_01"));
		tv02 = (TextView) bindingView.findViewById(getViewId("tv_bangding_02"));
		tv03 = (TextView) bindingView.findViewById(getViewId("tv_bangding_03"));
		tv04 = (TextView) bindingView.findViewById(getViewId("tv_bangding_04"));
		tv05 = (TextView) bindingView.findViewById(getViewId("tv_bangding_05"));


		liJiBangDingBtn = (Button) bindingView.findViewById(getViewId("liJiBangDingBtn"));
		shaoHouBangDingBtn = (Button) bindingView.findViewById(getViewId("shaoHouBangDingBtn"));

		// The cast is not guarded, so this fragment must be hosted by SDKLoginActivity, which
		// opens the phone-binding screen.
		liJiBangDingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SDKLoginActivity) getActivity()).goBangdingPhone();
			}
		});

		shaoHouBangDingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "Later" finishes the whole host activity rather than only leaving this fragment.
				getActivity().finish();
			}
		});

		// The sw channel gets dark text on its own item backgrounds and a yellow bind button;
		// other channels get white text and a green bind button. Both titles take their colour
		// from TTWAppService.
		if(Util.isSwChannel()){
			tvTitle.setTextColor(Color.parseColor(TTWAppService.swTextColor));
			tv01.setTextColor(Color.parseColor("#333333"));
			tv02.setTextColor(Color.parseColor("#333333"));
			tv03.setTextColor(Color.parseColor("#333333"));
			tv04.setTextColor(Color.parseColor("#333333"));
			tv05.setTextColor(Color.parseColor("#333333"));
			tv01.setBackgroundResource(getDrawableId("bangding_sw_item_bg"));
			tv02.setBackgroundResource(getDrawableId("bangding_sw_item_bg"));
			tv03.setBackgroundResource(getDrawableId("bangding_sw_item_bg"));
			tv04.setBackgroundResource(getDrawableId("bangding_sw_item_bg"));
			tv05.setBackgroundResource(getDrawableId("bangding_sw_item_bg"));
			shaoHouBangDingBtn.setTextColor(Color.parseColor("#333333"));
			liJiBangDingBtn.setTextColor(Color.parseColor("#333333"));
			liJiBangDingBtn.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));
		}else{
			tvTitle.setTextColor(Color.parseColor(TTWAppService.bzColor));
			tv01.setTextColor(Color.parseColor("#FFFFFF"));
			tv02.setTextColor(Color.parseColor("#FFFFFF"));
			tv03.setTextColor(Color.parseColor("#FFFFFF"));
			tv04.setTextColor(Color.parseColor("#FFFFFF"));
			tv05.setTextColor(Color.parseColor("#FFFFFF"));
			tv01.setBackgroundResource(getDrawableId("bangding_item_bg"));
			tv02.setBackgroundResource(getDrawableId("bangding_item_bg"));
			tv03.setBackgroundResource(getDrawableId("bangding_item_bg"));
			tv04.setBackgroundResource(getDrawableId("bangding_item_bg"));
			tv05.setBackgroundResource(getDrawableId("bangding_item_bg"));
			shaoHouBangDingBtn.setTextColor(Color.parseColor("#FFFFFF"));
			liJiBangDingBtn.setTextColor(Color.parseColor("#FFFFFF"));
			liJiBangDingBtn.setBackgroundResource(getDrawableId("shape_corner_20dp_green_sel"));
		}

	}

}
