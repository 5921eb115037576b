package com.talrilia.usstocks.Vo;

import java.util.List;

/***
 * 私信/评论列表的返回, also the answer of the save actions (errorCode and errorMsg only)
 */
public class PrivateLetterVo {
	private int errorCode;
	private String errorMsg;
	private List<PrivateLetterListVo> rs;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * Null on the save actions, whose answers carry only errorCode and errorMsg; check it before
	 * iterating.
	 */
	public List<PrivateLetterListVo> getRs() {
		return rs;
	}

	public void setRs(List<PrivateLetterListVo> rs) {
		this.rs = rs;
	}
}
