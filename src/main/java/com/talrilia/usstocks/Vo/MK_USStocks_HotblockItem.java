/*
 * Represents one entry in a hot-sector listing: a sector code, a numeric id, a code, a name, a
 * price, a change rate and a leading-stock string. Its constructors differ in scaling: the
 * three-argument one stores the change rate unchanged, while the two five-argument ones divide
 * price and rate by 100 before storing. Setters store values as given, so scaled and unscaled
 * values can coexist depending on how an item was built.
 */
package com.talrilia.usstocks.Vo;

import java.io.Serializable;

/***
 * 热门板块的数据类型
 * 
 * */
public class MK_USStocks_HotblockItem implements Serializable {

	/*****板块代码*****/
	private String block_id;
	private int id;	/*****股票ID*****/
	private String code; /*****股票或者指数代码*****/
	private String name; /*****股票或者指数名称*****/
	private double price;  // 现价
	private double UpDownRate; // 涨跌幅
	private String HighestStocks;  // 领涨股
	
	public MK_USStocks_HotblockItem(){		
	}
	
	//构造空心饼图
	public MK_USStocks_HotblockItem(String code, String name, double UpDownRate){
		this.code = code;
		this.name = name;
		this.UpDownRate = UpDownRate;
	}

	//构造领涨股
	public MK_USStocks_HotblockItem(String code, String name, double price, double UpDownRate, int id){
		this.code = code;
		this.name = name;
		// Dividing by 100.0 scales the incoming price, so 12345 becomes 123.45. The rate is a
		// double divided by the int 100, which is still floating-point division, so 250 becomes
		// 2.5 rather than 2.
		this.price = price/100.0;
		this.UpDownRate = UpDownRate/100;
		this.id = id;
	}
	
	//构造领涨股
	public MK_USStocks_HotblockItem(String code, String name, double price, double UpDownRate, String HighestStocks){
		this.code = code;
		this.name = name;
		this.price = price/100.0;
		this.UpDownRate = UpDownRate/100;
		this.HighestStocks = HighestStocks;
	}
	
	@Override
	public String toString() {
		return "MK_USStocks_HotblockItem [code=" + code + ", name=" + name + ", price=" + price
				+ ", UpDownRate=" + UpDownRate + ", HighestStocks=" + HighestStocks + ", id=" + id + "]";
	}
	
	
	public String getBlock_id() {
		return block_id;
	}
	public void setBlock_id(String block_id) {
		this.block_id = block_id;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public double getUpDownRate() {
		return UpDownRate;
	}
	public void setUpDownRate(double upDownRate) {
		this.UpDownRate = upDownRate;
	}
	public String getHighestStocks() {
		return HighestStocks;
	}
	public void setHighestStocks(String highestStocks) {
		HighestStocks = highestStocks;
	}

}
