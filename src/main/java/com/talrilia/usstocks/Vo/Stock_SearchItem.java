/*
 * Holds one stock search hit or history entry: id, code, name, board type, exchange and an added
 * flag, all strings. It is Serializable, so a whole entry can be stored or passed.
 */
package com.talrilia.usstocks.Vo;

import java.io.Serializable;

/***
 * 股票搜索结果 / 搜索历史的一条数据
 * 
 * */
public class Stock_SearchItem implements Serializable {

	private String id;		/*****股票ID*****/
	private String code;	/*****股票代码*****/
	private String name;	/*****股票名称*****/
	private String type;	/*****板块类型*****/
	private String secuex;	/*****交易所*****/
	private String isAdd;	/*****"2" 表示已加入自选*****/

	public String getId() {
		return id;
	}
	public void setId(String id) {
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSecuex() {
		return secuex;
	}
	public void setSecuex(String secuex) {
		this.secuex = secuex;
	}
	/**
	 * isAdd is text, and only "2" means already added, so compare with "2".equals(isAdd), which
	 * also handles null.
	 */
	public String getIsAdd() {
		return isAdd;
	}
	public void setIsAdd(String isAdd) {
		this.isAdd = isAdd;
	}

}
