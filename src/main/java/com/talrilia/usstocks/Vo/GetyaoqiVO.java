package com.talrilia.usstocks.Vo;

/***
 * 邀请码 (answer of action=random_code); rs is the code itself
 */
public class GetyaoqiVO {
	private int errorCode;
	private String rs;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * The invitation code itself, as text rather than an object; null until set.
	 */
	public String getRs() {
		return rs;
	}

	public void setRs(String rs) {
		this.rs = rs;
	}
}
