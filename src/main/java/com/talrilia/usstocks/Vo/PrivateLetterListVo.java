/*
 * Holds one private message or comment: its id, sender and receiver ids, a parent value, the
 * sender's avatar and nickname, the text, send time and comment count. Every field is kept as a
 * String.
 */
package com.talrilia.usstocks.Vo;

/***
 * 一条私信或评论
 */
public class PrivateLetterListVo {
	private String id;
	/***发送人*/
	private String uid;
	/***接收人*/
	private String touid;
	private String parent;
	/***头像地址*/
	private String avator;
	private String nickname;
	private String message;
	/***发送时间*/
	private String timein;
	/***评论条数*/
	private String commentcount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Both uid and touid are kept, so which side a message belongs to is found by comparing either
	 * one with the viewer's id using equals.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTouid() {
		return touid;
	}

	public void setTouid(String touid) {
		this.touid = touid;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTimein() {
		return timein;
	}

	public void setTimein(String timein) {
		this.timein = timein;
	}

	/**
	 * commentcount is text such as "3", so Integer.parseInt throws NumberFormatException on empty
	 * or non-numeric content.
	 */
	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}
}
