/*
 * Holds a lucky-draw response: a list of luckydraws entries plus two ints, gold_number and enter.
 * All are passed through plain getters and setters with nothing computed here.
 */
package com.talrilia.usstocks.Vo;

import java.util.List;

/***
 * 幸运大抽奖
 */
public class LuckydrawDataVos {
    private List<luckydraws> luckydraw;
    private int gold_number;
    private int enter;

	public List<luckydraws> getLuckydraw() {
		return luckydraw;
	}

	public void setLuckydraw(List<luckydraws> luckydraw) {
		this.luckydraw = luckydraw;
	}

	public int getGold_number() {
		return gold_number;
	}

	public void setGold_number(int gold_number) {
		this.gold_number = gold_number;
	}



	public int getEnter() {
		return enter;
	}

	public void setEnter(int enter) {
		this.enter = enter;
	}
}
