package com.talrilia.usstocks.USStocksChartsEntity;

/**
 * One point of the account curve ("curve" in the response): the day's up-down rate and the total
 * rate of return, both as fractions (0.05 is 5%).
 */
public class MyAccountItem {
	/**
	 * Both default to 0 until set, so an unfilled item reads as no change.
	 */
	private double updownrate;
	private double total_rate_return;

	public double getUpdownrate() {
		return updownrate;
	}

	public void setUpdownrate(double updownrate) {
		this.updownrate = updownrate;
	}

	public double getTotal_rate_return() {
		return total_rate_return;
	}

	public void setTotal_rate_return(double total_rate_return) {
		this.total_rate_return = total_rate_return;
	}

}
