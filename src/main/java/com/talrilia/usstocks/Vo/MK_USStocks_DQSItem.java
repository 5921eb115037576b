package com.talrilia.usstocks.Vo;

import java.io.Serializable;

/***
 * 个股、ETF、指数的大屏行情数据 (passed to the chart screens as the "stockdetails" extra)
 * 
 * */
public class MK_USStocks_DQSItem implements Serializable {

	private String name;		// 名称
	private double price;		// 现价
	private double UpDown;		// 涨跌
	private double UpDownRate;	// 涨跌幅 (percent)
	private double open;		// 今开
	private double lastClose;	// 昨收
	private double low;			// 最低
	private double high;		// 最高
	private double vibrationRatio;	// 振幅
	private double volume;		// 成交量 (万股)
	private double amount;		// 成交额
	private double buyPrice;	// 买入价
	private double sellPrice;	// 卖出价

	/**
	 * Leaves every number 0 and name null; no scaling happens on this path.
	 */
	public MK_USStocks_DQSItem() {
	}

	/**
	 * The quote rows carry prices, changes and rates in hundredths and the volume in shares: the
	 * prices, the change and the rate are divided by 100 (12345 becomes 123.45) and the volume by
	 * 10000 (shown in 万股). The vibration ratio and the amount are kept as sent.
	 */
	public MK_USStocks_DQSItem(String name, double price, double UpDown, double UpDownRate, double open,
			double lastClose, double low, double high, double vibrationRatio, double volume, double amount,
			double buyPrice, double sellPrice) {
		this.name = name;
		// Each scaled field is divided exactly once, here. The getters return the stored value, so
		// callers must not divide again.
		this.price = price / 100.0;
		this.UpDown = UpDown / 100.0;
		// The rate also arrives in hundredths: 250 becomes 2.5, meaning 2.5%.
		this.UpDownRate = UpDownRate / 100.0;
		this.open = open / 100.0;
		this.lastClose = lastClose / 100.0;
		this.low = low / 100.0;
		this.high = high / 100.0;
		this.vibrationRatio = vibrationRatio;
		// Shares become 万股, units of 10,000: 1,250,000 shares is stored as 125.0.
		this.volume = volume / 10000.0;
		this.amount = amount;
		this.buyPrice = buyPrice / 100.0;
		this.sellPrice = sellPrice / 100.0;
	}

	@Override
	public String toString() {
		// Prints the scaled values, not the raw hundredths.
		return "MK_USStocks_DQSItem [name=" + name + ", price=" + price + ", UpDown=" + UpDown
				+ ", UpDownRate=" + UpDownRate + ", open=" + open + ", lastClose=" + lastClose
				+ ", low=" + low + ", high=" + high + ", vibrationRatio=" + vibrationRatio
				+ ", volume=" + volume + ", amount=" + amount + ", buyPrice=" + buyPrice
				+ ", sellPrice=" + sellPrice + "]";
	}

	public String getName() {
		return name;
	}
	public double getPrice() {
		return price;
	}
	public double getUpDown() {
		return UpDown;
	}
	public double getUpDownRate() {
		return UpDownRate;
	}
	public double getOpen() {
		return open;
	}
	public double getLastClose() {
		return lastClose;
	}
	public double getLow() {
		return low;
	}
	public double getHigh() {
		return high;
	}
	public double getVibrationRatio() {
		return vibrationRatio;
	}
	public double getVolume() {
		return volume;
	}
	public double getAmount() {
		return amount;
	}

}
