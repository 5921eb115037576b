package com.talrilia.usstocks.Vo;

/***
 * 摇到的人或股票: the person fields (uid, names, avatar, sex, total_rate_return) for a shake
 * for people, the stock fields (id, code, secues, name, digest, type, optional) for a shake for
 * stocks
 */
public class YaoyiYaoVos {
	/**
	 * Person fields. They are filled only for a shake for people, and here uid is an int, while
	 * other classes hold it as text.
	 */
	private int uid;
	/***昵称*/
	private String names;
	/***头像地址*/
	private String avatar;
	/***0:未知 1:男 2:女*/
	private int sex;
	/***总盈利率(%)*/
	private double total_rate_return;

	/***股票id*/
	private int id;
	/**
	 * Stock fields from here on. They are filled only for a shake for stocks, so after a person
	 * shake they stay 0 or null.
	 */
	private String code;
	/***市场前缀, 与code拼成完整代码*/
	private String secues;
	private String name;
	/***股票简介*/
	private String digest;
	private int type;
	/***1:没自选*/
	private int optional;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * A number in percent, 12.5 for 12.5%, unlike InfoVo's string with a trailing "%".
	 */
	public double getTotal_rate_return() {
		return total_rate_return;
	}

	public void setTotal_rate_return(double total_rate_return) {
		this.total_rate_return = total_rate_return;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Put secues before code to get the full stock code.
	 */
	public String getSecues() {
		return secues;
	}

	public void setSecues(String secues) {
		this.secues = secues;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 1 means not in the watchlist. The default 0 from an absent field does not read as that.
	 */
	public int getOptional() {
		return optional;
	}

	public void setOptional(int optional) {
		this.optional = optional;
	}
}
