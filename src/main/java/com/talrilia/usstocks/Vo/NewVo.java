/*
 * Carries an integer error code and a list of NewVos entries in rs; the list is null, not empty,
 * until set.
 */
package com.talrilia.usstocks.Vo;

import java.util.List;

/***
 * 新闻 / 学堂列表的返回
 */
public class NewVo {
	private int errorCode;
	private List<NewVos> rs;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public List<NewVos> getRs() {
		return rs;
	}

	public void setRs(List<NewVos> rs) {
		this.rs = rs;
	}
}
