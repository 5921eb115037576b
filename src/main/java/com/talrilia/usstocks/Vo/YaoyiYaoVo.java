/*
 * Holds the parsed answer of a shake: an errorCode and, in rs, the user or stock that was found.
 */
package com.talrilia.usstocks.Vo;

/***
 * 摇一摇的返回 (answer of action=shake)
 */
public class YaoyiYaoVo {
	private int errorCode;
	private YaoyiYaoVos rs;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public YaoyiYaoVos getRs() {
		return rs;
	}

	public void setRs(YaoyiYaoVos rs) {
		this.rs = rs;
	}
}
