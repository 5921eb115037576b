/*
 * Holds one list entry: id, title, publish time and a detail address, all as strings. It is
 * Serializable, so it can be passed whole.
 */
package com.talrilia.usstocks.Vo;

import java.io.Serializable;

/***
 * 新闻 / 学堂列表的一条
 */
public class NewVos implements Serializable {
	/***
	 * 文章ID (学堂详情按它请求)
	 */
	private String id;
	/***
	 * 标题
	 */
	private String title;
	/***
	 * 发布时间
	 */
	private String time;
	/***
	 * 新闻详情地址
	 */
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * time is kept exactly as received; no parsing or formatting happens here.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
