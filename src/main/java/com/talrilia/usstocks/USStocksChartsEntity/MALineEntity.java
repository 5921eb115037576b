package com.talrilia.usstocks.USStocksChartsEntity;

import java.util.List;

/**
 * One moving-average line of the upper chart: its title (e.g. "MA5"), colour and values, one
 * value per candle in the candle list's order.
 */
public class MALineEntity {
	private String title;
	private int lineColor;
	/**
	 * Null until setLineData is called. The list is held as given, and index k belongs to candle
	 * k.
	 */
	private List<Float> lineData;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public List<Float> getLineData() {
		return lineData;
	}

	public void setLineData(List<Float> lineData) {
		this.lineData = lineData;
	}

}
