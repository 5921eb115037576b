/*
 * Pairs an integer error code with an rs payload of type GameInfoListVo, which is null until set.
 */
package com.talrilia.usstocks.Vo;

/***
 * 比赛详情 (answer of action=game_information)
 */
public class GameInfoVo {
	private int errorCode;
	private GameInfoListVo rs;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public GameInfoListVo getRs() {
		return rs;
	}

	public void setRs(GameInfoListVo rs) {
		this.rs = rs;
	}
}
