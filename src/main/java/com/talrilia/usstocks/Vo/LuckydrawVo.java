package com.talrilia.usstocks.Vo;

/***
 * 抽奖的返回 (answer of action=luckydraw); rs is the prize number, "1" to "8"
 */
public class LuckydrawVo {
	private int errorCode;
	private String rs;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * A string, not an int: compare with "1" to "8" or parse it first.
	 */
	public String getRs() {
		return rs;
	}

	public void setRs(String rs) {
		this.rs = rs;
	}
}
