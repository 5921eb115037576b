package com.talrilia.usstocks.Vo;

/***
 * 加减自选、关注的返回; only errorCode is read
 */
public class YaoYiYaoZiXuanVo {
	private int errorCode;

	/**
	 * Adding or removing watchlist stocks and follows all share this one-field answer.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
