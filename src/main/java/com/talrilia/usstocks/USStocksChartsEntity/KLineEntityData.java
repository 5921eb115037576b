/*
 * Holds one chart response: a list of KLineEntityItem together with BeginTime, Time, Total and
 * PriceWeight kept as strings. It offers getters, setters and a toString that prints every field.
 */
package com.talrilia.usstocks.USStocksChartsEntity;

import java.util.List;

public class KLineEntityData {

	/**
	 * Null until setKLineEntityItems is called. The getter returns the stored list itself.
	 */
	private List<KLineEntityItem> KLineEntityItems;
	private String BeginTime;

	private String Time;
	private String Total;
	private String PriceWeight;

	@Override
	public String toString() {
		return "KLineEntityData [KLineEntityItems=" + KLineEntityItems
				+ ", BeginTime=" + BeginTime + ", Time=" + Time + ", Total="
				+ Total + ", PriceWeight=" + PriceWeight + "]";
	}

	public List<KLineEntityItem> getKLineEntityItems() {
		return KLineEntityItems;
	}

	public void setKLineEntityItems(List<KLineEntityItem> kLineEntityItems) {
		KLineEntityItems = kLineEntityItems;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}

	public String getPriceWeight() {
		return PriceWeight;
	}

	public void setPriceWeight(String priceWeight) {
		PriceWeight = priceWeight;
	}

}
