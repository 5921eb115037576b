/*
 * Models the profile response: an error code, an error message, and an Info payload with identity,
 * social counts, account figures and profile flags. Counts and flags are ints that default to 0
 * when never set. Money figures and rates are kept as display strings.
 */
package com.talrilia.usstocks.Vo;

/***
 * 个人资料的返回 (personal_data), also read for errorCode / errorMsg by plain submit answers
 */
public class InfoVo {
	private int errorCode;
	private String errorMsg;
	/**
	 * Null until set, and a response without rs leaves it null, so check getRs before reading any
	 * Info field.
	 */
	private Info rs;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public Info getRs() {
		return rs;
	}

	public void setRs(Info rs) {
		this.rs = rs;
	}

	/***
	 * 用户资料
	 */
	public static class Info {
		/*** 用户 id */
		private String uid;
		/*** 昵称 */
		private String nickname;
		/*** 头像地址 */
		private String avatar;
		/*** 关注数 */
		private int attention_number;
		/*** 粉丝数 */
		private int fans_number;
		/*** 自选数 */
		private int optional_number;
		/*** 2 表示已关注 */
		private int attention_state;
		/*** 总权益 */
		private String total_assets;
		/*** 可用资产 */
		private String balance;
		/*** 股票市值 */
		private String market_value;
		/*** 融券市值 */
		private String liabilities;
		/*** 总收益率, with a trailing "%" */
		private String total_rate_return;
		/*** 月收益, with a trailing "%" */
		private String ami;
		/*** 0 未设置, 1 男, 2 女 */
		private int gender;
		/*** 绑定的手机号 */
		private String mobile;
		/*** 1 表示未认证 */
		private int status;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public int getAttention_number() {
			return attention_number;
		}

		public void setAttention_number(int attention_number) {
			this.attention_number = attention_number;
		}

		public int getFans_number() {
			return fans_number;
		}

		public void setFans_number(int fans_number) {
			this.fans_number = fans_number;
		}

		public int getOptional_number() {
			return optional_number;
		}

		public void setOptional_number(int optional_number) {
			this.optional_number = optional_number;
		}

		/**
		 * Only 2 marks a followed user, so treat every other value, including the default 0, as
		 * not followed.
		 */
		public int getAttention_state() {
			return attention_state;
		}

		public void setAttention_state(int attention_state) {
			this.attention_state = attention_state;
		}

		/**
		 * Assets, balance, market value and liabilities are display text, so parsing them throws
		 * NumberFormatException on empty or non-numeric content.
		 */
		public String getTotal_assets() {
			return total_assets;
		}

		public void setTotal_assets(String total_assets) {
			this.total_assets = total_assets;
		}

		public String getBalance() {
			return balance;
		}

		public void setBalance(String balance) {
			this.balance = balance;
		}

		public String getMarket_value() {
			return market_value;
		}

		public void setMarket_value(String market_value) {
			this.market_value = market_value;
		}

		public String getLiabilities() {
			return liabilities;
		}

		public void setLiabilities(String liabilities) {
			this.liabilities = liabilities;
		}

		/**
		 * The text already ends in "%", as in "12.34%", so strip that sign before
		 * Double.parseDouble or it throws NumberFormatException; the same holds for ami.
		 */
		public String getTotal_rate_return() {
			return total_rate_return;
		}

		public void setTotal_rate_return(String total_rate_return) {
			this.total_rate_return = total_rate_return;
		}

		public String getAmi() {
			return ami;
		}

		public void setAmi(String ami) {
			this.ami = ami;
		}

		/**
		 * 0 means not set, and it is also the int default when the value never arrives, so a
		 * missing gender reads as unset.
		 */
		public int getGender() {
			return gender;
		}

		public void setGender(int gender) {
			this.gender = gender;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		/**
		 * Only 1 means unverified; the default 0 from a missing value therefore reads as not
		 * unverified.
		 */
		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
