/*
 * Holds one response envelope: an integer error code and an rs object carrying an article title
 * and its body text.
 */
package com.talrilia.usstocks.Vo;

/***
 * 学堂文章详情的返回 (school_info_detail)
 */
public class BasicVo {
	private int errorCode;
	/**
	 * Stays null until set, so check it before calling getTitle or getIntrotext.
	 */
	private Basic rs;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public Basic getRs() {
		return rs;
	}

	public void setRs(Basic rs) {
		this.rs = rs;
	}

	/***
	 * 文章
	 */
	public static class Basic {
		/*** 标题 */
		private String title;
		/*** 正文 (HTML) */
		private String introtext;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getIntrotext() {
			return introtext;
		}

		public void setIntrotext(String introtext) {
			this.introtext = introtext;
		}
	}
}
