/*
 * Holds one question, its two answer texts and the key of the right one.
 */
package com.talrilia.usstocks.Vo;

/***
 * 一道题
 */
public class PrizeCorrectVos {
	/***题目*/
	private String name;
	private String answer_a;
	private String answer_b;
	/***正确答案, "A" 或 "B"*/
	private String rightanswers;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAnswer_a() {
		return answer_a;
	}

	public void setAnswer_a(String answer_a) {
		this.answer_a = answer_a;
	}

	public String getAnswer_b() {
		return answer_b;
	}

	public void setAnswer_b(String answer_b) {
		this.answer_b = answer_b;
	}

	/**
	 * rightanswers is "A" or "B", matching answer_a or answer_b; compare with equals, which is
	 * case-sensitive, so "a" would not match.
	 */
	public String getRightanswers() {
		return rightanswers;
	}

	public void setRightanswers(String rightanswers) {
		this.rightanswers = rightanswers;
	}
}
