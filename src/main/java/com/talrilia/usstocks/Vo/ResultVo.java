/*
 * Holds an error code, an error message and a Result of four int scores for a quiz answer; each
 * score defaults to 0 when it is never set.
 */
package com.talrilia.usstocks.Vo;

/***
 * 答题结果的返回 (correct_submit, detection_correct)
 */
public class ResultVo {
	private int errorCode;
	private String errorMsg;
	/**
	 * Null until set, so check errorCode and rs before reading scores, or getRs().getScore()
	 * throws NullPointerException.
	 */
	private Result rs;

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

	public Result getRs() {
		return rs;
	}

	public void setRs(Result rs) {
		this.rs = rs;
	}

	/***
	 * 答题成绩
	 */
	public static class Result {
		/*** 今日赢得的金币 */
		private int score;
		/*** 今日答对题数 */
		private int number;
		/*** 本周答对题数 */
		private int title_number;
		/*** 排名 */
		private int ranking;

		public int getScore() {
			return score;
		}

		public void setScore(int score) {
			this.score = score;
		}

		public int getNumber() {
			return number;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public int getTitle_number() {
			return title_number;
		}

		public void setTitle_number(int title_number) {
			this.title_number = title_number;
		}

		/**
		 * ranking is an int, so a missing value reads as 0 and cannot be told apart from a real 0.
		 */
		public int getRanking() {
			return ranking;
		}

		public void setRanking(int ranking) {
			this.ranking = ranking;
		}
	}
}
