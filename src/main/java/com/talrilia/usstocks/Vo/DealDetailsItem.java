/*
 * Holds one position row with a name and code plus price, quantity, value and return figures, all
 * as doubles with plain getters and setters. Nothing is derived inside the class: the change rate
 * and rate of return described in the field notes are stored exactly as set, and any field left
 * unset reads 0.0. Unlike the neighbouring value types, it does not implement Serializable.
 */
package com.talrilia.usstocks.Vo;

/**持仓的数据映射
 * */
public class DealDetailsItem {

	/**股票名称*/
	private String name;
	/**股票id*/
	private String code;
	/**3本阶到买1(元)*/
	private double buypx1;
	/**3本阶到卖1(元)*/
	private double sellpx1;
	/**市价 (元)*/
	private double current_price;
	/**涨跌幅 (currentPrice-ctlPrice)/ctlPrice*/
	private double updownrate;
	/**持股数量(本)*/
	private double hold_number;
	/**市值 (元)*/
	private double market_value;
	/**盈亏 (元)*/
	private double profit;

	/**成本价 (元)*/
	private double cost_price;
	/**收益率 totalProfit / (costPrice * physicalNumber+fanchengPrice*fanchengNum) */
	private double rate_of_return;
	/**持仓余额*/
	private double Balance;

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

	public double getBuypx1() {
		return buypx1;
	}

	public void setBuypx1(double buypx1) {
		this.buypx1 = buypx1;
	}

	public double getSellpx1() {
		return sellpx1;
	}

	public void setSellpx1(double sellpx1) {
		this.sellpx1 = sellpx1;
	}

	public double getCurrent_price() {
		return current_price;
	}

	public void setCurrent_price(double current_price) {
		this.current_price = current_price;
	}

	public double getUpdownrate() {
		return updownrate;
	}

	/**
	 * Stores the rate as given; for example, a current price of 11 against a reference of 10 gives
	 * (11-10)/10 = 0.1, which the caller must supply already computed.
	 */
	public void setUpdownrate(double updownrate) {
		this.updownrate = updownrate;
	}

	public double getHold_number() {
		return hold_number;
	}

	public void setHold_number(double hold_number) {
		this.hold_number = hold_number;
	}

	public double getMarket_value() {
		return market_value;
	}

	public void setMarket_value(double market_value) {
		this.market_value = market_value;
	}

	public double getProfit() {
		return profit;
	}

	public void setProfit(double profit) {
		this.profit = profit;
	}

	public double getCost_price() {
		return cost_price;
	}

	public void setCost_price(double cost_price) {
		this.cost_price = cost_price;
	}

	public double getRate_of_return() {
		return rate_of_return;
	}

	public void setRate_of_return(double rate_of_return) {
		this.rate_of_return = rate_of_return;
	}

	public double getBalance() {
		return Balance;
	}

	/**
	 * The parameter differs from the field Balance only in case, so the bare assignment reaches
	 * the field without this.
	 */
	public void setBalance(double balance) {
		Balance = balance;
	}
	
	
}
