package com.talrilia.usstocks.USStocksChartsEntity;

/**
 * One candle of a K-line. Lists of these run from the newest candle (index 0) to older ones.
 */
public class OHLCEntity {
	private double Open;
	private double High;
	private double Low;
	private double Close;
	/** the trading date, yyyyMMdd */
	private String Time;
	private double Volume;
	private double Amount;
	/** the begin time of the whole series, as the K-line response reports it */
	private String BeginTime;
	/**
	 * The last two constructor arguments; every caller passes "" and 0 and nothing reads them
	 * back.
	 */
	private String ExtraTime;
	private double ExtraValue;

	/**
	 * Leaves the prices and volumes at 0 and the strings null, to be filled in through the
	 * setters.
	 */
	public OHLCEntity() {
	}

	/**
	 * Prices come in the order open, high, low, close. KDJEntity reads high, low and close, and
	 * MACDEntity reads only close, so swapping two of them changes both indicators.
	 */
	public OHLCEntity(double open, double high, double low, double close,
			String time, double volume, double amount, String beginTime,
			String extraTime, double extraValue) {
		Open = open;
		High = high;
		Low = low;
		Close = close;
		Time = time;
		Volume = volume;
		Amount = amount;
		BeginTime = beginTime;
		ExtraTime = extraTime;
		ExtraValue = extraValue;
	}

	public double getOpen() {
		return Open;
	}

	public void setOpen(double open) {
		Open = open;
	}

	public double getHigh() {
		return High;
	}

	public void setHigh(double high) {
		High = high;
	}

	public double getLow() {
		return Low;
	}

	public void setLow(double low) {
		Low = low;
	}

	public double getClose() {
		return Close;
	}

	public void setClose(double close) {
		Close = close;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public double getVolume() {
		return Volume;
	}

	public void setVolume(double volume) {
		Volume = volume;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

}
