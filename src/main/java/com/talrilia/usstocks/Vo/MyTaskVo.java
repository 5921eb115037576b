/*
 * Describes one task: id, name, description, gold reward, icon path, an int category and a status
 * string named ids. Every field except classification is text.
 */
package com.talrilia.usstocks.Vo;

/***
 * 一个任务 (an entry of MyTask's "text")
 */
public class MyTaskVo {
	/***任务编号, 也是领取奖励时的type*/
	private String id;
	private String name;
	/***任务说明*/
	private String digest;
	/***奖励金币*/
	private String gold;
	/***图标路径*/
	private String image;
	/***1:新手任务 2:日常任务 3:成长任务*/
	private int classification;
	/***状态, 由MyTaskvos的t1..t15填入: 1:可领取 2:已领取 3:未完成*/
	private String ids;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Defaults to 0 when never set, which matches none of the three categories 1 to 3.
	 */
	public int getClassification() {
		return classification;
	}

	public void setClassification(int classification) {
		this.classification = classification;
	}

	/**
	 * ids holds the status, not an id: "1" claimable, "2" claimed, "3" unfinished; compare with
	 * equals since it is a String.
	 */
	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}
}
