package com.talrilia.usstocks.Vo;

/***
 * 修改密码的返回: 0 成功, 1 旧密码错误, 2 需重新登录, 3 两次密码不一致, 4 修改失败
 */
public class UpdataPasswordVo {
	private int errorCode;

	/**
	 * 0 is the only success code; 2 means the user must log in again.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
