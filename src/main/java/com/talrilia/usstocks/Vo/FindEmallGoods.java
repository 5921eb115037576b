/*
 * Groups shop goods into three lists of FindEmallGoodsItem entries, named gold, money and props,
 * each set and read independently. A list that is never set stays null, so callers should check
 * before iterating.
 */
package com.talrilia.usstocks.Vo;

import java.io.Serializable;
import java.util.List;

public class FindEmallGoods implements Serializable{

	/**金币充值*/
	private List<FindEmallGoodsItem> gold;

	private List<FindEmallGoodsItem> money;

	private List<FindEmallGoodsItem> props;



	public List<FindEmallGoodsItem> getProps() {
		return props;
	}

	public void setProps(List<FindEmallGoodsItem> props) {
		this.props = props;
	}



	public List<FindEmallGoodsItem> getGold() {
		return gold;
	}

	public void setGold(List<FindEmallGoodsItem> gold) {
		this.gold = gold;
	}

	public List<FindEmallGoodsItem> getMoney() {
		return money;
	}

	public void setMoney(List<FindEmallGoodsItem> money) {
		this.money = money;
	}


	
}
