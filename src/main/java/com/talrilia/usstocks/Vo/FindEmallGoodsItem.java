/*
 * Describes one shop item: id, name, image, description, an int type code and a number whose
 * meaning depends on that type. It is Serializable, so it can be written whole.
 */
package com.talrilia.usstocks.Vo;

import java.io.Serializable;

/***
 * 商城商品/道具 (travels as the intent extra "BuyGoodsInfo")
 */
public class FindEmallGoodsItem implements Serializable {
	private String id;
	/***1:金币兑换 2:金币或人民币 3:人民币*/
	private int type;
	/***金币数, 或以分计的价格*/
	private String number;
	/***图片地址*/
	private String image;
	private String name;
	/***描述*/
	private String describe;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * number is text whose unit follows type: a gold count or a price in fen, so read type before
	 * formatting it; for example, "1250" in fen shows as 12.50.
	 */
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
