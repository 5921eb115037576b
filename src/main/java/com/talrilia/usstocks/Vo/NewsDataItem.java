/*
 * Stores a news title and date through setters only; with no getters, nothing outside the class
 * can read them back.
 */
package com.talrilia.usstocks.Vo;

import java.io.Serializable;

/***
 * 新闻列表的一条 (标题、日期)
 */
public class NewsDataItem implements Serializable {
	private String newsTitle;
	private String newsDate;

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}
}
