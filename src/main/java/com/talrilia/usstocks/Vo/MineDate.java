/*
 * Holds one holdings row as a String label plus seven int fields, with plain getters and setters
 * and no computation. Every numeric field is an int, so values such as market value or profit
 * carry no fractional part, and anything unset reads 0.
 */
package com.talrilia.usstocks.Vo;

import java.io.Serializable;

public class MineDate implements Serializable{

	/***控制有没有我的数据*/
	private int name_number;
	/***class标签*/
	private String name;
	/***持仓数量*/
	private int shuliao;
	
	/***被保存住code*/
	private int zxingjia;
	/***市值*/
	private int shizhi;
	/***盈利*/
	private int yili;
	/***保存仓位*/
	private int cangwei;
	/***可卖数量*/
	private int kmaishuliao;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getName_number() {
		return name_number;
	}
	public void setName_number(int name_number) {
		this.name_number = name_number;
	}
	public int getShizhi() {
		return shizhi;
	}
	public void setShizhi(int shizhi) {
		this.shizhi = shizhi;
	}
	public int getShuliao() {
		return shuliao;
	}
	public void setShuliao(int shuliao) {
		this.shuliao = shuliao;
	}
	/**
	 * zxingjia is typed int even though its note speaks of a saved code, so it can only hold a
	 * numeric code.
	 */
	public int getZxingjia() {
		return zxingjia;
	}
	public void setZxingjia(int zxingjia) {
		this.zxingjia = zxingjia;
	}
	public int getYili() {
		return yili;
	}
	public void setYili(int yili) {
		this.yili = yili;
	}
	public int getCangwei() {
		return cangwei;
	}
	public void setCangwei(int cangwei) {
		this.cangwei = cangwei;
	}
	public int getKmaishuliao() {
		return kmaishuliao;
	}
	public void setKmaishuliao(int kmaishuliao) {
		this.kmaishuliao = kmaishuliao;
	}

}
