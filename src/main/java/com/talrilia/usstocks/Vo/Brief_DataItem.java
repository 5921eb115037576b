/*
 * Holds one company profile as nine String fields, filled through setters and read through getters
 * with no checking or conversion of its own. Every value, including the staff count, stays text,
 * so each arrives exactly as supplied and is null until set. It implements Serializable so an
 * instance can be stored or passed as a whole.
 */
package com.talrilia.usstocks.Vo;

import java.io.Serializable;

/**
 * 公司概要的数据类型
 * **/
public class Brief_DataItem implements Serializable{
	//交易所
	private String exch_id;
	//公司全称
	private String desp;
	//公司简称
	private String chi_desp;
	//行业概述
	private String industry_id;
	//主要业务
	private String activities;
	//员工人数
	private String staff_no;
	//公司所在城市
	private String city;
	//公司所在国家
	private String country;
	//公司网址
	private String inet_addr;

	
	
	
	
	
	public String getExch_id() {
		return exch_id;
	}
	public void setExch_id(String exch_id) {
		this.exch_id = exch_id;
	}
	public String getDesp() {
		return desp;
	}
	public void setDesp(String desp) {
		this.desp = desp;
	}
	public String getChi_desp() {
		return chi_desp;
	}
	public void setChi_desp(String chi_desp) {
		this.chi_desp = chi_desp;
	}
	public String getIndustry_id() {
		return industry_id;
	}
	public void setIndustry_id(String industry_id) {
		this.industry_id = industry_id;
	}
	public String getActivities() {
		return activities;
	}
	public void setActivities(String activities) {
		this.activities = activities;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	/**
	 * The staff count comes back as text, so a caller wanting a number has to parse it and handle
	 * null or non-numeric text itself.
	 */
	public String getStaff_no() {
		return staff_no;
	}
	public void setStaff_no(String staff_no) {
		this.staff_no = staff_no;
	}
	public String getInet_addr() {
		return inet_addr;
	}
	public void setInet_addr(String inet_addr) {
		this.inet_addr = inet_addr;
	}
	
	
	
		
		
}
