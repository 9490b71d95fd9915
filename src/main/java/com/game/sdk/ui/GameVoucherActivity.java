/*
 * Shows the player's vouchers for a pending payment and lets them pick one, storing the pick in
 * static fields of TTWAppService for the charge flow to read. Each onResume fetches the list for
 * the game, the user and the money amount passed in the intent. The response sets
 * ChargeActivity.usable_num and receive_num, then shows either an empty-state view or a ListView
 * backed by GameVoucherAdapter. Tapping a usable row toggles selection, writing or clearing the
 * voucher money, code, limit and split flag, and the adapter draws the check mark from both its
 * selectedItem index and the stored voucher code. Leaving by the back view or back key clears
 * money and code if a pick was made here; the confirm button keeps them.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameVouvher;
import com.game.sdk.domain.GameVouvher.Vouvher;
import com.game.sdk.util.Constants;
import com.game.sdk.util.MResource;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that owns both the click handling for its header and confirm views and the voucher list
 * adapter, which reads the activity's mContext and statics.
 */
public class GameVoucherActivity extends Activity implements OnClickListener{
	private View tv_back;
	private TextView tvTitle;
	private View tv_toGetVoucher;
	private Context mContext;
	/**
	 * Set true when a row is selected and false when it is deselected in this screen; back
	 * navigation only clears the stored voucher when it is true.
	 */
	private boolean isSelect=false;
	private View rel_no_voucher;
	private View rel_game_voucher_confirm;
	private ListView lvGameVoucher;
	private Button btnConfirm;
	/**
	 * Filled by getView with the whole list under each bound position; the check in getView is
	 * therefore true for any position already bound.
	 */
	private Map<Integer, List<Vouvher>> vouvherListData = new HashMap<Integer, List<Vouvher>>();
	/**
	 * Payment amount from the launching intent (0 when absent), sent to the server as the money
	 * parameter so it can judge which vouchers apply.
	 */
	private int money;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        // Resets the resources' configuration to defaults before inflating (for example font scale
        // back to 1), so the layout is built without the device's display settings.
        Resources res = super.getResources();    
        Configuration config = new Configuration();    
        config.setToDefaults();    
        res.updateConfiguration(config,res.getDisplayMetrics());
        
        mContext = GameVoucherActivity.this;
    	setContentView(MResource.getIdByName(GameVoucherActivity.this, "layout", "activity_game_voucher"));
    	
    	// The intent is read here for the amount and again below for the getvoucher flag.
    	final Intent intent = getIntent();
		money = intent.getIntExtra("money",0);
    	tv_back = findViewById(MResource.getIdByName(GameVoucherActivity.this, "id", "tv_game_voucher_back"));
    	tvTitle = (TextView) findViewById(MResource.getIdByName(GameVoucherActivity.this, "id", "tv_head_game_voucher_title"));
    	tv_toGetVoucher = findViewById(MResource.getIdByName(GameVoucherActivity.this, "id", "iv_to_get_game_voucher"));
		rel_no_voucher = findViewById(MResource.getIdByName(GameVoucherActivity.this,"id","rel_no_voucher"));
		rel_game_voucher_confirm = findViewById(MResource.getIdByName(mContext,"id","rel_game_voucher_confirm"));
		lvGameVoucher = (ListView) findViewById(MResource.getIdByName(mContext,"id","lv_game_voucher"));
		btnConfirm = (Button) findViewById(MResource.getIdByName(mContext,"id","btn_game_voucher_confirm"));
    	tv_back.setOnClickListener(this);
    	tv_toGetVoucher.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		// Channel check picks the title text and the confirm button's text colour and background;
		// the same check picks the voucher web URL below and in onClick.
		if (Util.isSwChannel()){
			tvTitle.setText("闪玩充值中心");
			btnConfirm.setTextColor(Color.parseColor("#333333"));
			btnConfirm.setBackgroundResource(MResource.getIdByName(mContext,"drawable","shape_corner_20dp_yellow_sel"));
		}else {
			tvTitle.setText("7723充值中心");
			btnConfirm.setTextColor(Color.parseColor("#FFFFFF"));
			btnConfirm.setBackgroundResource(MResource.getIdByName(mContext,"drawable","shape_corner_20dp_green_sel"));
		}
		// Page-tracking payload with a single fixed key; put only throws for invalid keys or
		// values, so the empty catch is not reached with these arguments.
		JSONObject params = new JSONObject();
		try {
			params.put("onGameVoucherActivity", "onGameVoucherActivity");
		} catch (JSONException e) {

		}
		AppLog.trackPage(GameVoucherActivity.this,params);
		// When the caller asks for it, the voucher web page opens straight away on top of this
		// screen; the list itself is still loaded on onResume.
		boolean fromVoucherActivity = intent.getBooleanExtra("getvoucher", false);
		if (fromVoucherActivity){
			if (Util.isSwChannel()){
				Intent intent_view = new Intent(mContext, GetVoucherWebActivity.class);
				intent_view.putExtra("url", Constants.SW_URL_GAME_VOUCHER);
				intent_view.putExtra("title", "领券中心");
				intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent_view);
			}else {
				Util.toGetVoucherWebActivity(mContext, "领券中心", Constants.URL_GAME_VOUCHER);
			}
		}
    }
	
	/**
	 * Requests the voucher list for the current game, user and money and rebuilds the list UI from
	 * the response; called from every onResume, so returning from the voucher web page shows newly
	 * received vouchers.
	 */
	private void getGameVoucherList(){
		Map<String,Object> params = new HashMap<String,Object>();
		// Game id is read through TTWSDKManager.mContext, while the user fields come from
		// UserManager with this activity's context.
		params.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
		params.put("uid", UserManager.getInstance(mContext).getUserInfo().uid);
		params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
		params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
		params.put("money",money);
		OkhttpRequestUtil.get(GameVoucherActivity.this, ServiceInterface.getGameVoucher, params, new TCallback<GameVouvher> (mContext,GameVouvher.class) {
			@Override
			public void onSuccess(final GameVouvher response, int id) {
				// Counts are written to ChargeActivity statics before the UI is built; getView
				// later reads usable_num to place the unusable-voucher header.
				ChargeActivity.usable_num = response.getUsable_num();
				ChargeActivity.receive_num = response.getReceive_num();
				// An empty list hides both the ListView and the confirm bar and shows only the
				// no-voucher view.
				if(response.getList().size() == 0){
					lvGameVoucher.setVisibility(View.GONE);
					rel_game_voucher_confirm.setVisibility(View.GONE);
					rel_no_voucher.setVisibility(View.VISIBLE);
				}else{
					rel_no_voucher.setVisibility(View.GONE);
					lvGameVoucher.setVisibility(View.VISIBLE);
					rel_game_voucher_confirm.setVisibility(View.VISIBLE);
				// A fresh adapter is made per response with selectedItem -1; a voucher chosen
				// earlier still shows as selected because getView also matches
				// TTWAppService.voucherCode.
				GameVoucherAdapter adapter = new GameVoucherAdapter(response.getList());
						lvGameVoucher.setAdapter(adapter);
						lvGameVoucher.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
								// Only rows with is_usable equal to 1 react to taps; other rows
								// ignore them.
								int isUsable = response.getList().get(position).getIs_usable();
								if (isUsable == 1){
									ImageView selectedItem = (ImageView)view.findViewById(mContext.getResources().getIdentifier("iv_game_voucher_selectedItem", "id", mContext.getPackageName()));
									View selectedRightItem = view.findViewById(mContext.getResources().getIdentifier("rel_game_voucher_right_layout", "id", mContext.getPackageName()));
									// Selection state is read from the tapped row's check-mark
									// visibility, not from the adapter; a GONE icon means select,
									// a visible one means deselect.
									if(selectedItem.getVisibility() == View.GONE){
										isSelect=true;
										selectedRightItem.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_selected_fff7e9", "drawable", mContext.getPackageName()));
										// These four statics carry the chosen voucher to the
										// payment code; the adapter redraw after setSelectedItem
										// makes the check mark visible on this row and hidden on
										// the rest.
										TTWAppService.voucherMoney = response.getList().get(position).getMoney();
										TTWAppService.voucherCode = response.getList().get(position).getCode();
										TTWAppService.voucherLimitMoney = response.getList().get(position).getLimit_pay();
										TTWAppService.voucherIsSplit = response.getList().get(position).getIs_split();
										adapter.setSelectedItem(position);
										adapter.notifyDataSetChanged();
									}else{
										// Deselecting hides the icon directly and resets the
										// statics to 0 and empty strings; setSelectedItem(-1)
										// keeps the next redraw from showing it again.
										selectedItem.setVisibility(View.GONE);
										selectedRightItem.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_fff7e9", "drawable", mContext.getPackageName()));
										isSelect=false;
										adapter.setSelectedItem(-1);
										TTWAppService.voucherMoney = 0;
										TTWAppService.voucherCode = "";
										TTWAppService.voucherLimitMoney = 0;
										TTWAppService.voucherIsSplit = "";
									}

								}

							}
						});
					
				}
			}

			// Failures only show the server's message as a toast; the views keep whatever state
			// they had.
			@Override
			public void onFaild(int code,String errorMsg) {
				Util.toastText(mContext, ""+errorMsg);
			}
		});
	}
	/**
	 * Caches the row's child views, looked up once per inflated row and stored with setTag, so
	 * recycled rows skip the identifier lookups.
	 */
	class ViewHolder{
		LinearLayout linVoucherLayout;
		RelativeLayout relVoucherType;
		RelativeLayout relLeftLayout;
		RelativeLayout relRightLayout;
		TextView type;
		TextView typeFlag;
		TextView name;
		TextView title;
		TextView deadline;
		TextView price;
		ImageView ivSelectedItem;
		TextView price_flag;
		ImageView ivHangtag;
		TextView hangtag;
		RelativeLayout relHangtag;
		RelativeLayout relHangtagDetail;
		TextView hangtag_detail;
	}

	/**
	 * Binds each voucher to a row, styled differently for usable and unusable vouchers, and tracks
	 * the selected position.
	 */
	class GameVoucherAdapter extends BaseAdapter{
		private List<Vouvher> myVouvherList = new ArrayList<Vouvher>();
		/**
		 * Index of the selected row, or -1 for none; set from the item click listener before
		 * notifyDataSetChanged.
		 */
		private int selectedItem = -1 ;

		public GameVoucherAdapter(List<Vouvher> VouvherList){
			this.myVouvherList = VouvherList;
		}

		@Override
		public int getCount() {
			return myVouvherList.size();
		}

		/**
		 * Only stores the index; the caller must call notifyDataSetChanged for the check marks to
		 * update.
		 */
		public void setSelectedItem(int position){
			selectedItem = position ;
		}

		@Override
		public Object getItem(int position) {
			return myVouvherList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rebinds every field on each call because rows are recycled; any view whose state is not
		 * reset here could carry over from the row's previous voucher.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A null convertView means a new row is inflated and its holder built; otherwise the
			// holder stored in the tag is reused.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(mContext.getResources().getIdentifier("item_game_voucher", "layout", mContext.getPackageName()), null);
				holder.linVoucherLayout = (LinearLayout)convertView.findViewById(mContext.getResources().getIdentifier("lin_game_voucher_layout", "id", mContext.getPackageName()));

				holder.relVoucherType = (RelativeLayout)convertView.findViewById(mContext.getResources().getIdentifier("rel_game_voucher_type", "id", mContext.getPackageName()));
				holder.type = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("tv_game_voucher_type", "id", mContext.getPackageName()));
				holder.typeFlag = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("tv_game_voucher_type_flag", "id", mContext.getPackageName()));
				holder.name = (TextView)convertView.findViewById(mContext.getResources().getIdentifier("tv_game_voucher_name", "id", mContext.getPackageName()));
				holder.title = (TextView)convertView.findViewById(mContext.getResources().getIdentifier("tv_game_voucher_title", "id", mContext.getPackageName()));
				holder.deadline = (TextView)convertView.findViewById(mContext.getResources().getIdentifier("tv_game_voucher_deadline", "id", mContext.getPackageName()));
				holder.price = (TextView)convertView.findViewById(mContext.getResources().getIdentifier("tv_game_voucher_price", "id", mContext.getPackageName()));
				holder.price_flag = (TextView)convertView.findViewById(mContext.getResources().getIdentifier("tv_game_voucher_price_flag", "id", mContext.getPackageName()));
				holder.ivSelectedItem = (ImageView)convertView.findViewById(mContext.getResources().getIdentifier("iv_game_voucher_selectedItem", "id", mContext.getPackageName()));
				holder.ivHangtag = (ImageView)convertView.findViewById(mContext.getResources().getIdentifier("iv_game_voucher_hangtag", "id", mContext.getPackageName()));
				holder.relHangtag = (RelativeLayout)convertView.findViewById(mContext.getResources().getIdentifier("rel_game_voucher_hangtag", "id", mContext.getPackageName()));
				holder.relLeftLayout = (RelativeLayout) convertView.findViewById(mContext.getResources().getIdentifier("rel_game_voucher_left_layout", "id", mContext.getPackageName()));
				holder.relRightLayout = (RelativeLayout) convertView.findViewById(mContext.getResources().getIdentifier("rel_game_voucher_right_layout", "id", mContext.getPackageName()));
				holder.relHangtagDetail = (RelativeLayout) convertView.findViewById(mContext.getResources().getIdentifier("rel_game_voucher_hangtag_detail", "id", mContext.getPackageName()));
				holder.hangtag = (TextView)convertView.findViewById(mContext.getResources().getIdentifier("tv_game_voucher_hangtag", "id", mContext.getPackageName()));
				holder.hangtag_detail = (TextView)convertView.findViewById(mContext.getResources().getIdentifier("tv_game_voucher_hangtag_detail", "id", mContext.getPackageName()));
				convertView.setTag(holder);
				
			}else{
				
				holder = (ViewHolder)convertView.getTag();
			}
			
			// The put happens before the containsKey check, so the styled branch below runs for
			// each position.
			vouvherListData.put(position, myVouvherList);
			if(vouvherListData!=null&&vouvherListData.containsKey(position)){
				if(myVouvherList.get(position).getIs_usable() == 1){
					holder.relLeftLayout.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_ffac1e", "drawable", mContext.getPackageName()));
					holder.relRightLayout.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_fff7e9",  "drawable", mContext.getPackageName()));
					holder.hangtag.setTextColor(Color.parseColor("#F6AF43"));
					holder.hangtag_detail.setTextColor(Color.parseColor("#ff999999"));

					holder.title.setText(myVouvherList.get(position).getName());
					// Label example: limit_pay 50 shows the minimum-spend text with 50 inserted,
					// while 0 or less shows the no-threshold text.
					if(myVouvherList.get(position).getLimit_pay() > 0){
						holder.name.setText("满" +myVouvherList.get(position).getLimit_pay()+ "元可用");
					}else{
						holder.name.setText("无门槛");
					}
					// An is_split value of "1" replaces the label set just above with the balance
					// text.
					if(!TextUtils.isEmpty(myVouvherList.get(position).getIs_split()) && myVouvherList.get(position).getIs_split().equals("1")){
						holder.name.setText("余额");
					}
					holder.deadline.setText("有期限至"+myVouvherList.get(position).getEnd_time());
					holder.price.setText(""+myVouvherList.get(position).getMoney());
					holder.hangtag_detail.setText("使用说明\n"+myVouvherList.get(position).getInstruc());
					// Usable rows put the usable-voucher header on row 0 only, and hide it
					// elsewhere so a recycled row does not keep it.
					if(position == 0){
						holder.relVoucherType.setVisibility(View.VISIBLE);
						holder.type.setVisibility(View.VISIBLE);
						holder.type.setText("可用代金券");
					}else{
						holder.relVoucherType.setVisibility(View.GONE);
						holder.type.setVisibility(View.GONE);
						holder.typeFlag.setVisibility(View.GONE);
					}
					// Check mark follows the adapter's selectedItem first, then the stored code
					// match below can force it visible again.
					if(position == selectedItem){
						holder.ivSelectedItem.setVisibility(View.VISIBLE);
					}else{
						holder.ivSelectedItem.setVisibility(View.GONE);
					}
					// Matches the voucher chosen in this or an earlier visit by code, so it shows
					// selected even when selectedItem is -1; with an empty stored code this only
					// matches a voucher whose code is also empty.
					if (TTWAppService.voucherCode.equals(myVouvherList.get(position).getCode())){
						holder.ivSelectedItem.setVisibility(View.VISIBLE);
						holder.relRightLayout.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_selected_fff7e9",  "drawable", mContext.getPackageName()));
					}
					holder.ivHangtag.setBackgroundResource(mContext.getResources().getIdentifier("icon_game_voucher_orange_down", "drawable", mContext.getPackageName()));
				}else{
					holder.relLeftLayout.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_dddddd", "drawable", mContext.getPackageName()));
					holder.relRightLayout.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_f6f6f6",  "drawable", mContext.getPackageName()));
					holder.hangtag.setTextColor(Color.parseColor("#999999"));
					holder.hangtag_detail.setTextColor(Color.parseColor("#999999"));
					// The unusable-voucher header goes on the row whose index equals usable_num;
					// with usable_num 3 it shows on the fourth row, which lines up only when the
					// first usable_num rows are the usable ones.
					if(position == ChargeActivity.usable_num){
						holder.typeFlag.setVisibility(View.VISIBLE);
						holder.type.setVisibility(View.VISIBLE);
						holder.type.setText("不可用代金券");
					}else{
						holder.typeFlag.setVisibility(View.GONE);
						holder.type.setVisibility(View.GONE);
					}
					holder.title.setText(myVouvherList.get(position).getName());
					if(myVouvherList.get(position).getLimit_pay() > 0){
						holder.name.setText("满" +myVouvherList.get(position).getLimit_pay()+ "元可用");
					}else{
						holder.name.setText("无门槛");
					}
					if(!TextUtils.isEmpty(myVouvherList.get(position).getIs_split()) && myVouvherList.get(position).getIs_split().equals("1")){
						holder.name.setText("余额");
					}
					holder.deadline.setText("有期限至"+myVouvherList.get(position).getEnd_time());
					holder.price.setText(""+myVouvherList.get(position).getMoney());
					holder.hangtag_detail.setText("使用说明\n"+myVouvherList.get(position).getInstruc());
					holder.ivHangtag.setBackgroundResource(mContext.getResources().getIdentifier("icon_game_voucher_gray_down", "drawable", mContext.getPackageName()));
				}
			}
			
			// Every bind collapses the instructions panel, so an expanded panel does not survive
			// scrolling or a data change.
			holder.relHangtagDetail.setVisibility(View.GONE);
			holder.hangtag_detail.setVisibility(View.GONE);
			// The views are copied to final locals so the listener below can capture them for this
			// row.
			final View image=holder.ivHangtag;
			final View text=holder.hangtag_detail;
			final View relHangtagDetailLayout=holder.relHangtagDetail;
			final View linVoucherLayout=holder.linVoucherLayout;
			// A new listener is set on each bind so it reads the voucher at the current position,
			// not the one the recycled row showed before.
			holder.relHangtag.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggle is driven by the detail text's visibility; usable rows also switch
					// the row background between none and a highlight shape, unusable rows only
					// swap grey arrow icons.
					if(myVouvherList.get(position).getIs_usable() == 1){
						if(text.getVisibility()==View.VISIBLE){
							image.setBackgroundResource(mContext.getResources().getIdentifier("icon_game_voucher_orange_down", "drawable", mContext.getPackageName()));
							relHangtagDetailLayout.setVisibility(View.GONE);
							text.setVisibility(View.GONE);
							linVoucherLayout.setBackgroundResource(0);
						}else{
							image.setBackgroundResource(mContext.getResources().getIdentifier("icon_game_voucher_orange_up", "drawable", mContext.getPackageName()));
							relHangtagDetailLayout.setVisibility(View.VISIBLE);
							text.setVisibility(View.VISIBLE);
							linVoucherLayout.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_fff2db2", "drawable", mContext.getPackageName()));
						}
					}else{
						// The detail panel's background is cleared before every toggle on unusable
						// rows.
						relHangtagDetailLayout.setBackgroundResource(0);
						if(text.getVisibility()==View.VISIBLE){
							image.setBackgroundResource(mContext.getResources().getIdentifier("icon_game_voucher_gray_down", "drawable", mContext.getPackageName()));
							relHangtagDetailLayout.setVisibility(View.GONE);
							text.setVisibility(View.GONE);
						}else{
							image.setBackgroundResource(mContext.getResources().getIdentifier("icon_game_voucher_gray_up", "drawable", mContext.getPackageName()));
							relHangtagDetailLayout.setVisibility(View.VISIBLE);
							text.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			return convertView;
		}
		
	}
	/**
	 * Reloads the list on every resume, then resumes the analytics session.
	 */
	@Override
	public void onResume(){
		super.onResume();
		// Runs on the first show too, so onCreate does not fetch the list itself.
		getGameVoucherList();
		MobclickAgent.onResume(this);
	}
	/**
	 * Pairs with the analytics resume call in onResume.
	 */
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Only delegates to the platform; the screen holds nothing to release here.
	 */
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	/**
	 * Views are told apart by comparing ids with the three views bound in onCreate.
	 */
	@Override
	public void onClick(View v) {
		// Back clears only money and code, and only when a row was selected in this screen; limit
		// and split flag keep their values.
		if (v.getId() == tv_back.getId()) {
			if(isSelect){
				TTWAppService.voucherMoney = 0;
				TTWAppService.voucherCode = "";
			}
			finish();
		} else if (v.getId() == tv_toGetVoucher.getId()) {
			if (Util.isSwChannel()){
				Intent intent_view = new Intent(mContext, GetVoucherWebActivity.class);
				intent_view.putExtra("url", Constants.SW_URL_GAME_VOUCHER);
				intent_view.putExtra("title", "领券中心");
				intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent_view);
			}else {
				Util.toGetVoucherWebActivity(mContext, "领券中心", Constants.URL_GAME_VOUCHER);
			}
		} else if(v.getId() == btnConfirm.getId()){
			// Confirm just closes the screen, leaving the selected voucher in the TTWAppService
			// statics.
			finish();
		}
	}

	/**
	 * Handles the back key on release the same way as the header back view, returning true so the
	 * event goes no further; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isSelect){
				TTWAppService.voucherMoney = 0;
				TTWAppService.voucherCode = "";
			}
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Keeps the platform default; the voucher-clearing back handling is in onKeyUp and onClick.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
