/*
 * Holds twelve financial indicators for one company as primitive doubles with matching getters and
 * setters. Values are stored as given, with no scaling or checks. Any indicator that is never set
 * reads 0.0 rather than null, so a true zero and a missing value look alike. It implements
 * Serializable, and because every field is a primitive, it serialises without extra work.
 */
package com.talrilia.usstocks.Vo;

import java.io.Serializable;

/**
 * 主要财务指标
 * 
 * **/
public class Finance_DataItem implements Serializable{
	//每股净资产
	private double net_assets_per_share;
	//总股本每股收益  12M TTM
	private double eps_12M;
	//每股现金流量
	private double cashflow_ps;
	//净利润率 
	private double share_holder_equity_return;
	//净资产收益率
	private double equity_return;
	//资产负债率 	
	private double leverage;
	//市销率
	private double price_sales_ratio;
	//营业利润率 	
	private double operate_profit_ratio;
	//营业收入年均复合增长率
	private double avg_revenue_rate_5Y;
	//盈利年均复合增长率 TTM
	private double avg_earnings_rate_5Y;
	//股利年均复合增长率
	private double avg_dividend_rate_5Y;
	//总负债
	private double ttl_liabilities_equity;
	
	public double getNet_assets_per_share() {
		return net_assets_per_share;
	}
	public void setNet_assets_per_share(double net_assets_per_share) {
		this.net_assets_per_share = net_assets_per_share;
	}
	public double getEps_12M() {
		return eps_12M;
	}
	/**
	 * The parameter eps_12m differs from the field eps_12M only in the case of its last letter, so
	 * the unqualified assignment targets the field. Renaming the parameter to match the field
	 * exactly would make the line assign the parameter to itself and leave the field unchanged.
	 */
	public void setEps_12M(double eps_12m) {
		eps_12M = eps_12m;
	}
	public double getCashflow_ps() {
		return cashflow_ps;
	}
	public void setCashflow_ps(double cashflow_ps) {
		this.cashflow_ps = cashflow_ps;
	}
	public double getShare_holder_equity_return() {
		return share_holder_equity_return;
	}
	public void setShare_holder_equity_return(double share_holder_equity_return) {
		this.share_holder_equity_return = share_holder_equity_return;
	}
	public double getEquity_return() {
		return equity_return;
	}
	public void setEquity_return(double equity_return) {
		this.equity_return = equity_return;
	}
	public double getLeverage() {
		return leverage;
	}
	public void setLeverage(double leverage) {
		this.leverage = leverage;
	}
	public double getPrice_sales_ratio() {
		return price_sales_ratio;
	}
	public void setPrice_sales_ratio(double price_sales_ratio) {
		this.price_sales_ratio = price_sales_ratio;
	}
	public double getOperate_profit_ratio() {
		return operate_profit_ratio;
	}
	public void setOperate_profit_ratio(double operate_profit_ratio) {
		this.operate_profit_ratio = operate_profit_ratio;
	}
	/**
	 * The three five-year growth rates are independent fields; none is derived from another or
	 * from the other indicators here.
	 */
	public double getAvg_revenue_rate_5Y() {
		return avg_revenue_rate_5Y;
	}
	public void setAvg_revenue_rate_5Y(double avg_revenue_rate_5Y) {
		this.avg_revenue_rate_5Y = avg_revenue_rate_5Y;
	}
	public double getAvg_earnings_rate_5Y() {
		return avg_earnings_rate_5Y;
	}
	public void setAvg_earnings_rate_5Y(double avg_earnings_rate_5Y) {
		this.avg_earnings_rate_5Y = avg_earnings_rate_5Y;
	}
	public double getAvg_dividend_rate_5Y() {
		return avg_dividend_rate_5Y;
	}
	public void setAvg_dividend_rate_5Y(double avg_dividend_rate_5Y) {
		this.avg_dividend_rate_5Y = avg_dividend_rate_5Y;
	}
	/**
	 * Returns the stored liabilities figure unchanged; it is not computed from leverage or any
	 * other field in this class.
	 */
	public double getTtl_liabilities_equity() {
		return ttl_liabilities_equity;
	}
	public void setTtl_liabilities_equity(double ttl_liabilities_equity) {
		this.ttl_liabilities_equity = ttl_liabilities_equity;
	}	
	
	

}
