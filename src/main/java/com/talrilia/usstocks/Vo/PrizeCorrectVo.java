/*
 * Wraps an integer error code and an rs list of PrizeCorrectVos questions; rs stays null until
 * set, so a missing list differs from an empty one.
 */
package com.talrilia.usstocks.Vo;

import java.util.List;

/***
 * 有奖竞猜题目的返回 (answer of action=prize_correct)
 */
public class PrizeCorrectVo {
	private int errorCode;
	private List<PrizeCorrectVos> rs;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public List<PrizeCorrectVos> getRs() {
		return rs;
	}

	public void setRs(List<PrizeCorrectVos> rs) {
		this.rs = rs;
	}
}
