package com.talrilia.usstocks.Vo;

/***
 * 修改资料 / 绑定、更换手机号的返回; only errorCode is read
 */
public class UpdataVo {
	private int errorCode;

	/**
	 * The answer is judged by this code alone; this class holds nothing else.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
