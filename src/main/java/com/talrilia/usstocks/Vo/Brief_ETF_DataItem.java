/*
 * Holds one fund profile as seven String fields whose plain getters and setters store and return
 * values unchanged. Numeric-looking values such as net worth, yield and setup time are kept as
 * text, so no rounding or parsing happens here, and each field is null until set.
 */
package com.talrilia.usstocks.Vo;

import java.io.Serializable;

/**基金概要**/
public class Brief_ETF_DataItem implements Serializable {
//	基金类型
	private String category;
	//基金公司
	private String fund_company;
	//资金净值
	private String net_worth;
	//成立以来收益
	private String yield;
	//基金成立时间
	private String funds_setup_time;
	//投资目标
	private String target;
	//介绍
	private String introduction;
	
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getFund_company() {
		return fund_company;
	}
	public void setFund_company(String fund_company) {
		this.fund_company = fund_company;
	}
	
	
	public String getNet_worth() {
		return net_worth;
	}
	public void setNet_worth(String net_worth) {
		this.net_worth = net_worth;
	}
	/**
	 * Yield is returned exactly as stored, with whatever formatting the text carries; nothing here
	 * turns it into a number.
	 */
	public String getYield() {
		return yield;
	}
	public void setYield(String yield) {
		this.yield = yield;
	}
	public String getFunds_setup_time() {
		return funds_setup_time;
	}
	public void setFunds_setup_time(String funds_setup_time) {
		this.funds_setup_time = funds_setup_time;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	
	

}
