/*
 * Holds a payment-info response: balance and password fields, the order amount in several forms,
 * discount and voucher details, and a list of PayConfig payment channels. Every member except
 * getRadio is a plain accessor; getRadio turns the discount_rate string into a float multiplier
 * and falls back to 1 when parsing fails. PayConfig is an inner, non-static class, so each
 * instance is tied to an enclosing GamePayResult.
 */
package com.game.sdk.domain;

import android.text.TextUtils;

import java.util.ArrayList;

public class GamePayResult {
	private String ttb_pwd;
	/**
	 * Balances and amounts are floats, so decimal values such as 0.1 are not stored exactly.
	 */
	private float ttb;
	private String isset;
	private String ttb_record;
	private float amount;
	private int discount_id;
	private String discount_tips;// 返利信息
	/**
	 * These two are strings while amount and amount_ttb are floats; this class does no conversion
	 * between them.
	 */
	private String amount_fen;
	private String discount_amount;
	private float amount_ttb;
	/**
	 * Defaults to empty, so a fresh object's getRadio returns 1.
	 */
	private String discount_rate = "";
	private int beans = 0;
	private int isbeans=0;
	private String sqkurl="";

	/**
	 * 是否有可用红包 1 表示 有， 0表示没有
	 */
	private int is_voucher;

	/**
	 * 可用红包数量
	 */
	private int usable_num ;

	public int getUsable_num() {
		return usable_num;
	}

	public void setUsable_num(int usable_num) {
		this.usable_num = usable_num;
	}

	public String getSqkurl() {
		return sqkurl;
	}

	public void setSqkurl(String sqkurl) {
		this.sqkurl = sqkurl;
	}

	public int getBeans() {
		return beans;
	}

	public void setBeans(int beans) {
		this.beans = beans;
	}

	public int getIsbeans() {
		return isbeans;
	}

	public void setIsbeans(int isbeans) {
		this.isbeans = isbeans;
	}

	public ArrayList<PayConfig> getList() {
		return list;
	}

	public void setList(ArrayList<PayConfig> list) {
		this.list = list;
	}

	/**
	 * Null until setList is called, so callers check before iterating.
	 */
	private ArrayList<PayConfig> list;


	private String data;
	private String isright;

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	/**
	 * 0 until set.
	 */
	private int version;
	
	public String getIsright() {
		return isright;
	}

	public void setIsright(String isright) {
		this.isright = isright;
	}

	public String getIsset() {
		return isset;
	}

	public void setIsset(String isset) {
		this.isset = isset;
	}


	public String getTtb_record() {
		return ttb_record;
	}

	public void setTtb_record(String ttb_record) {
		this.ttb_record = ttb_record;
	}

	public String getTtb_pwd() {
		return ttb_pwd;
	}

	public void setTtb_pwd(String ttb_pwd) {
		this.ttb_pwd = ttb_pwd;
	}

	public float getTtb() {
		return ttb;
	}

	public void setTtb(float ttb) {
		this.ttb = ttb;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getDiscount_id() {
		return discount_id;
	}

	public void setDiscount_id(int discount_id) {
		this.discount_id = discount_id;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getDiscount_tips() {
		return discount_tips;
	}

	public void setDiscount_tips(String discount_tips) {
		this.discount_tips = discount_tips;
	}

	public String getAmount_fen() {
		return amount_fen;
	}

	public void setAmount_fen(String amount_fen) {
		this.amount_fen = amount_fen;
	}

	public String getDiscount_amount() {
		return discount_amount;
	}

	public void setDiscount_amount(String discount_amount) {
		this.discount_amount = discount_amount;
	}

	public float getAmount_ttb() {
		return amount_ttb;
	}

	public void setAmount_ttb(float amount_ttb) {
		this.amount_ttb = amount_ttb;
	}

	public String getDiscount_rate() {
		return discount_rate;
	}

	/**
	 * A null or empty rate is first stored back as "", so getDiscount_rate returns "" afterwards
	 * instead of null. Float.parseFloat rejects "" and any non-numeric text, so both leave the
	 * result at 1. For example, "0.8" gives 0.8, while "abc" gives 1.
	 */
	public float getRadio() {

		if (TextUtils.isEmpty(discount_rate)) {
			discount_rate = "";
		}

		// 1 leaves an amount unchanged, so a missing or bad rate means no discount.
		float result = 1;
		try {
			result = Float.parseFloat(discount_rate);

		} catch (Exception e) {

		}

		return result;
	}

	public void setDiscount_rate(String discount_rate) {
		this.discount_rate = discount_rate;
	}

	public int getIs_voucher() {
		return is_voucher;
	}

	public void setIs_voucher(int is_voucher) {
		this.is_voucher = is_voucher;
	}

	/**
	 * Inner, non-static class, so creating one needs an enclosing instance, as in outer.new
	 * PayConfig(). TTWAppService.channels holds a list of this type.
	 */
	public class PayConfig  {


		/**
		 * the database key
		 */
		private String key;
		/**
		 * who's parent channel
		 */
		private String parent_key;
		/**
		 * the channel name
		 */
		private String name;
		/**
		 * the channel display logo base 64 string
		 */
		private String icon;
		/**
		 * 1 means client show this option,other means not
		 */
		private String clent_flag;
		/**
		 * channel respose used
		 */
		private String callbackurl;


		public String getParent_key() {
			return parent_key;
		}
		public void setParent_key(String parent_key) {
			this.parent_key = parent_key;
		}

		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getIcon() {
			return icon;
		}
		public void setIcon(String icon) {
			this.icon = icon;
		}
		public String getClent_flag() {
			return clent_flag;
		}
		public void setClent_flag(String clent_flag) {
			this.clent_flag = clent_flag;
		}
		public String getCallbackurl() {
			return callbackurl;
		}
		public void setCallbackurl(String callbackurl) {
			this.callbackurl = callbackurl;
		}


	}
}
