/*
 * Wraps two lists of the same record type, entrust and detail, whose item fields are all Strings.
 * The outer object and each item are Serializable, so a whole record set can be written in one
 * piece as long as the List implementation is serializable too.
 */
package com.talrilia.usstocks.Vo;

import java.io.Serializable;
import java.util.List;

/***
 * 委托记录 / 成交明细 (the "rs" object of entrust_record, trading_data and deal_detail)
 */
public class EntrustData implements Serializable {
	/***
	 * 委托或成交记录
	 */
	private List<EntrustDataItem> entrust;
	/***
	 * 某持仓的成交明细
	 */
	private List<EntrustDataItem> detail;

	/**
	 * Null until parsed.
	 */
	public List<EntrustDataItem> getEntrust() {
		return entrust;
	}

	/**
	 * Stores the caller's list reference as given, so later changes to that list show through
	 * getEntrust.
	 */
	public void setEntrust(List<EntrustDataItem> entrust) {
		this.entrust = entrust;
	}

	/**
	 * Null until setDetail is called, independently of entrust, so check each list before
	 * iterating.
	 */
	public List<EntrustDataItem> getDetail() {
		return detail;
	}

	public void setDetail(List<EntrustDataItem> detail) {
		this.detail = detail;
	}

	/***
	 * 一条委托 / 成交; every value is display text
	 */
	public static class EntrustDataItem implements Serializable {
		/*** 委托单ID (撤单时提交) */
		private String id;
		/*** 股票名称 */
		private String name;
		/*** 股票代码 */
		private String code;
		/*** 时间 */
		private String time;
		/*** 价格 */
		private String current_price;
		/*** 数量 */
		private String trading_number;
		/*** 状态: "2" 已成, "3" 已撤, 其他 已报 */
		private String state;
		/*** 类型: "1" 买入 ... "6" 融券卖空减仓 */
		private String sub_status;
		/*** 成交金额 */
		private String buy_money;
		/*** 交易费用 */
		private String rate;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		/**
		 * Price, quantity, amount and fee are all text, so Double.parseDouble throws
		 * NumberFormatException on an empty or non-numeric value and NullPointerException on null.
		 */
		public String getCurrent_price() {
			return current_price;
		}

		public void setCurrent_price(String current_price) {
			this.current_price = current_price;
		}

		public String getTrading_number() {
			return trading_number;
		}

		public void setTrading_number(String trading_number) {
			this.trading_number = trading_number;
		}

		/**
		 * state and sub_status hold codes as text such as "2" or "3", so compare them with equals;
		 * == on Strings tests identity and fails for parsed values.
		 */
		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getSub_status() {
			return sub_status;
		}

		public void setSub_status(String sub_status) {
			this.sub_status = sub_status;
		}

		public String getBuy_money() {
			return buy_money;
		}

		public void setBuy_money(String buy_money) {
			this.buy_money = buy_money;
		}

		public String getRate() {
			return rate;
		}

		public void setRate(String rate) {
			this.rate = rate;
		}
	}
}
