/*
 * Holds one row of a stock or ETF list: identifiers, display name, price, change rate, order and
 * an edit-mode checked flag. Instances come either from the six-argument constructor or from the
 * no-argument one followed by setters. Because the class is Serializable, a whole row can be
 * written with Java serialization.
 */
package com.talrilia.usstocks.Vo;

import java.io.Serializable;

/***
 * 自选股 / ETF 列表的一行数据
 * 
 * */
public class ETFdate implements Serializable {

	private String code; /*****股票代码*****/
	private String name; /*****股票名称*****/
	private double price; // 现价, in hundredths (12345 is 123.45)
	private double updownrate; // 涨跌幅, in hundredths of a percent (250 is 2.50%)
	private int order_id; // 排序
	private String stock_id; /*****股票ID*****/
	private String plate_id; /*****板块ID*****/
	private String secure_code; // 交易所加代码
	/**
	 * Starts false and is changed only through setIschecked; it is serialized along with the
	 * market fields.
	 */
	private boolean ischecked; // 编辑自选时是否选中

	/**
	 * Builds an empty row whose strings are null, numbers 0 and flag false, for filling field by
	 * field through the setters.
	 */
	public ETFdate() {
	}

	// 一行排行数据：代码、名称、现价、涨跌幅、排序、股票ID; price and rate are kept as sent
	public ETFdate(String code, String name, double price, double updownrate, int order_id, String stock_id) {
		// Leaves plate_id and secure_code null and ischecked false, so set those through their
		// setters when the source supplies them.
		this.code = code;
		this.name = name;
		this.price = price;
		this.updownrate = updownrate;
		this.order_id = order_id;
		this.stock_id = stock_id;
	}

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getUpdownrate() {
		return updownrate;
	}
	public void setUpdownrate(double updownrate) {
		this.updownrate = updownrate;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	public String getStock_id() {
		return stock_id;
	}
	public void setStock_id(String stock_id) {
		this.stock_id = stock_id;
	}
	public String getPlate_id() {
		return plate_id;
	}
	public void setPlate_id(String plate_id) {
		this.plate_id = plate_id;
	}
	public String getSecure_code() {
		return secure_code;
	}
	public void setSecure_code(String secure_code) {
		this.secure_code = secure_code;
	}
	public boolean getIschecked() {
		return ischecked;
	}
	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

}
