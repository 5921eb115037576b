/*
 * Mutable record of a date-time string, a price, an amount, an int volume, an average price and an
 * RG string, with a getter and setter for each.
 */
package com.talrilia.usstocks.USStocksChartsEntity;

public class TimesEntity { 
	private String DateTime;
	private Double Price;
	private Double Amount;
	private int Volume;
	private Double AvePrice;
	private String RG;
	public String getDateTime() {
		return DateTime;
	}
	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}
	public Double getPrice() {
		return Price;
	}
	public void setPrice(Double price) {
		Price = price;
	}
	public Double getAmount() {
		return Amount;
	}
	/**
	 * Amount and AvePrice are set from a primitive double, so once set they cannot be put back to
	 * null; their getters return the boxed value, which is null until set.
	 */
	public void setAmount(double amount) {
		Amount = amount;
	}
	public int getVolume() {
		return Volume;
	}
	public void setVolume(int volume) {
		Volume = volume;
	}
	public Double getAvePrice() {
		return AvePrice;
	}
	public void setAvePrice(double avePrice) {
		AvePrice = avePrice;
	}
	public String getRG() {
		return RG;
	}
	public void setRG(String rG) {
		RG = rG;
	}
}
