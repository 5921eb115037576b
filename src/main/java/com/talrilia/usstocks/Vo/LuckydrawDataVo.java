/*
 * Wraps an integer error code and an rs payload of type LuckydrawDataVos, which stays null until
 * set.
 */
package com.talrilia.usstocks.Vo;

/***
 * 抽奖数据的返回 (answer of action=luckydraw_data and action=luckydraw_submit)
 */
public class LuckydrawDataVo {
	private int errorCode;
	private LuckydrawDataVos rs;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public LuckydrawDataVos getRs() {
		return rs;
	}

	public void setRs(LuckydrawDataVos rs) {
		this.rs = rs;
	}
}
