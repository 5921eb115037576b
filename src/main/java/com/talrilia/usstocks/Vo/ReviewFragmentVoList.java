/*
 * Holds one comment for display: author avatar and nickname, time, the stock name and the text.
 * For a reply it also holds the quoted comment plus the replied-to user's id and nickname.
 */
package com.talrilia.usstocks.Vo;

/***
 * 一条评论
 */
public class ReviewFragmentVoList {
	/***头像地址*/
	private String avator;
	private String nickname;
	private String timein;
	/***评论的股票名称*/
	private String sname;
	private String message;
	/***被回复的评论内容, 空则不是回复*/
	private String cpmessage;
	/***被回复人*/
	private String touid;
	private String tonickname;

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTimein() {
		return timein;
	}

	public void setTimein(String timein) {
		this.timein = timein;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * An empty cpmessage marks a plain comment; test both null and empty, since a value never set
	 * stays null rather than empty.
	 */
	public String getCpmessage() {
		return cpmessage;
	}

	public void setCpmessage(String cpmessage) {
		this.cpmessage = cpmessage;
	}

	public String getTouid() {
		return touid;
	}

	public void setTouid(String touid) {
		this.touid = touid;
	}

	/**
	 * tonickname and touid are read together with cpmessage and describe the user being replied
	 * to.
	 */
	public String getTonickname() {
		return tonickname;
	}

	public void setTonickname(String tonickname) {
		this.tonickname = tonickname;
	}
}
