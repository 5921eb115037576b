/*
 * Holds an account snapshot: one MyAccountInfo with totals and ratios, plus two ArrayLists of
 * MyAccountPosition, one for stock holdings and one for fund holdings. Both nested types are
 * non-static inner classes, so every instance is bound to an enclosing MyAccount and cannot be
 * created without one. Serialising either nested type also writes that outer instance. Nothing is
 * computed here: totals, ratios and per-position values are all stored as set.
 */
package com.talrilia.usstocks.Vo;

import java.io.Serializable;
import java.util.ArrayList;

public class MyAccount implements Serializable{

	/**账户信息*/
	private MyAccountInfo data;
	/**
	 * Stocks and funds share the same position type, so both lists can be read with the same code;
	 * each stays null until set.
	 */
	private ArrayList<MyAccountPosition> stocks;
	private ArrayList<MyAccountPosition> fund;//基金的类
	
	
	public MyAccountInfo getData() {
		return data;
	}
	public void setData(MyAccountInfo data) {
		this.data = data;
	}
	public ArrayList<MyAccountPosition> getStocks() {
		return stocks;
	}
	public void setStocks(ArrayList<MyAccountPosition> stocks) {
		this.stocks = stocks;
	}
	public ArrayList<MyAccountPosition> getFund() {
		return fund;
	}
	public void setFund(ArrayList<MyAccountPosition> fund) {
		this.fund = fund;
	}
    /**
     * MyAccountInfo keeps account-level figures only; per-holding detail lives in the outer
     * class's lists.
     */
    public class MyAccountInfo implements Serializable {
		private double total_profit;
		/*当前收益率*/
		private double total_rate_return;
		/*当前总资产*/
		private double total_assets;
		/*总持仓市值*/
		private double position_marketvalue;
		/*冻结可售余额*/
		private double current_freeze;
		/*基金类股票市值*/
		private double fund_marketvalue;
		/*账户实际余额*/
		private double balance;
		/*当前保证金比例*/
		private double current_margin_ratio;
		/**
		 * The no-argument form leaves every figure at 0.0 for the setters to fill.
		 */
		public MyAccountInfo(){}
		/**
		 * Fills seven of the eight fields. total_profit is not a parameter, so it stays 0.0 until
		 * setTotal_profit is called. The explicit super() only calls Object's constructor, the
		 * same as leaving it out.
		 */
		public MyAccountInfo(double total_rate_return, double total_assets, double position_marketvalue, double current_freeze, double fund_marketvalue, double balance, double current_margin_ratio){
			super();
			this.total_rate_return = total_rate_return;
			this.total_assets = total_assets;
			this.position_marketvalue = position_marketvalue;
			this.current_freeze = current_freeze;
			this.fund_marketvalue = fund_marketvalue;
			this.balance = balance;
			this.current_margin_ratio = current_margin_ratio;
		}
		
		public double getTotal_rate_return() {
			return total_rate_return;
		}
		public void setTotal_rate_return(double total_rate_return) {
			this.total_rate_return = total_rate_return;
		}
		public double getTotal_assets() {
			return total_assets;
		}
		public void setTotal_assets(double total_assets) {
			this.total_assets = total_assets;
		}
		public double getPosition_marketvalue() {
			return position_marketvalue;
		}
		public void setPosition_marketvalue(double position_marketvalue) {
			this.position_marketvalue = position_marketvalue;
		}
		public double getCurrent_freeze() {
			return current_freeze;
		}
		public void setCurrent_freeze(double current_freeze) {
			this.current_freeze = current_freeze;
		}
		public double getFund_marketvalue() {
			return fund_marketvalue;
		}
		public void setFund_marketvalue(double fund_marketvalue) {
			this.fund_marketvalue = fund_marketvalue;
		}
		public double getBalance() {
			return balance;
		}
		public void setBalance(double balance) {
			this.balance = balance;
		}
		public double getCurrent_margin_ratio() {
			return current_margin_ratio;
		}
		public void setCurrent_margin_ratio(double current_margin_ratio) {
			this.current_margin_ratio = current_margin_ratio;
		}

		public double getTotal_profit() {
			return total_profit;
		}

		public void setTotal_profit(double total_profit) {
			this.total_profit = total_profit;
		}

	}
    /**
     * One holding row whose values are all stored as set. current_amount is not computed from
     * price and hold_number; using the field note's formula, a reference price of 10 and 200 held
     * give 2000, which has to arrive already calculated.
     */
    public class MyAccountPosition implements Serializable{
		/*股票名称*/
		private String name;
		/*股票代码*/
		private String code;
		/*冻结数量*/
		private double freeze;
		/*收益率 */
		private double rate_return;
		/*买入均价  */
		private double cost_price;
		/*盈亏金额*/
		private double profit;
		/*参考市值 ", listprice*holdnumber, listprice是参考价*/
		private double current_amount;
		/*持有数量*/
		private double hold_number;
		/*参考市价*/
		private double price;
		/*仓位*/
		private double positions;
		/*可卖数量*/
		private double to_sell_number;
		/*转移到编辑页的標志符号*/
		private String tid;
		/**
		 * tid is a plain string carried with the row and returned unchanged.
		 */
		public String getTid() {
			return tid;
		}
		public void setTid(String tid) {
			this.tid = tid;
		}
		/**
		 * The sellable quantity is a separate double from hold_number and freeze; no relation
		 * among the three is enforced here.
		 */
		public double getTo_sell_number() {
			return to_sell_number;
		}
		public void setTo_sell_number(double to_sell_number) {
			this.to_sell_number = to_sell_number;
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
		public double getFreeze() {
			return freeze;
		}
		public void setFreeze(double freeze) {
			this.freeze = freeze;
		}
		public double getRate_return() {
			return rate_return;
		}
		public void setRate_return(double rate_return) {
			this.rate_return = rate_return;
		}
		public double getCurrent_amount() {
			return current_amount;
		}
		public void setCurrent_amount(double current_amount) {
			this.current_amount = current_amount;
		}
		public double getHold_number() {
			return hold_number;
		}
		public void setHold_number(double hold_number) {
			this.hold_number = hold_number;
		}
		public double getPrice() {
			return price;
		}
		public void setPrice(double price) {
			this.price = price;
		}
		public double getCost_price() {
			return cost_price;
		}
		public void setCost_price(double cost_price) {
			this.cost_price = cost_price;
		}
		public double getProfit() {
			return profit;
		}
		public void setProfit(double profit) {
			this.profit = profit;
		}
		/**
		 * positions is stored as given; this class does not fix whether it is a fraction or a
		 * percentage.
		 */
		public double getPositions() {
			return positions;
		}
		public void setPositions(double positions) {
			this.positions = positions;
		}
		
	
	
	}
}
