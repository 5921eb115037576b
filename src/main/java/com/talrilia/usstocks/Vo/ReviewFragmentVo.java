/*
 * Carries an integer error code and an rs list of ReviewFragmentVoList comments, which is null
 * until set.
 */
package com.talrilia.usstocks.Vo;

import java.util.List;

/***
 * 评论列表的返回
 */
public class ReviewFragmentVo {
	private int errorCode;
	private List<ReviewFragmentVoList> rs;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public List<ReviewFragmentVoList> getRs() {
		return rs;
	}

	public void setRs(List<ReviewFragmentVoList> rs) {
		this.rs = rs;
	}
}
