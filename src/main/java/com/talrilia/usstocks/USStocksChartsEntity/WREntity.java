/*
 * Computes Williams %R series over 14-entry and 20-entry windows from a list of OHLCEntity at
 * construction and exposes them through getters and setters. WR walks the input from the last
 * entry backwards and tracks the highest high and lowest low of each window. It turns each close
 * into a percentage of that range, then reverses the collected values so that index i of the
 * result belongs to input entry i.
 */
package com.talrilia.usstocks.USStocksChartsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 威廉指标（%R） 计算公式：100*（Hn-Ct）/（Hn-Ln） 参数说明： Hn：N日内最高价
 * Ln：N日内最低价 Ct：当日收盘价
 */
public class WREntity {

	private ArrayList<Double> WR14 = new ArrayList<Double>();
	private ArrayList<Double> WR20 = new ArrayList<Double>();

	public WREntity(List<OHLCEntity> OHLCData) {
		// WR returns either an ArrayList or null, so the cast holds; a null or empty input sets
		// both series to null, replacing the initialised empty lists.
		WR14 = (ArrayList<Double>) WR(OHLCData, 14);
		WR20 = (ArrayList<Double>) WR(OHLCData, 20);
	}

	private List<Double> WR(List<OHLCEntity> entityList, int days) {
		if (days < 2 || entityList == null || entityList.size() <= 0) {
			return null;
		}
		List<Double> doubleArray = new ArrayList<Double>();
		double longNum = 0;
		OHLCEntity oHLCEntity = entityList.get(entityList.size() - 1);
		double highStockPrice = oHLCEntity.getHigh();
		double lowStockPrice = oHLCEntity.getLow();

		// Each window starts at i and runs forward. For the last days entries it runs to the end
		// and grows by one as i drops, so the running max and min carry over. For example, size 20
		// and days 14 handle i 19 down to 6 this way, while i 5 down to 0 get a fresh scan of
		// entries i to i+13.
		for (int i = entityList.size() - 1; i >= 0; i--) {
			oHLCEntity = entityList.get(i);
			if (i >= entityList.size() - days) {
				if (!(highStockPrice > oHLCEntity.getHigh())) {
					highStockPrice = oHLCEntity.getHigh();
				}
				if (!(lowStockPrice < oHLCEntity.getLow())) {
					lowStockPrice = oHLCEntity.getLow();
				}
			} else {
				highStockPrice = oHLCEntity.getHigh();
				lowStockPrice = oHLCEntity.getLow();

				for (int j = i; j < i + days; j++) {
					OHLCEntity dayEntity = entityList.get(j);
					if (!(highStockPrice > dayEntity.getHigh())) {
						highStockPrice = dayEntity.getHigh();
					}
					if (!(lowStockPrice < dayEntity.getLow())) {
						lowStockPrice = dayEntity.getLow();
					}
				}
			}

			// when high equals low the previous value is kept
			if (highStockPrice != lowStockPrice) {
				// Example: high 12, low 8 and close 9 give 100*(12-9)/(12-8) = 75; a close at the
				// high gives 0 and a close at the low gives 100.
				longNum = ((highStockPrice - oHLCEntity.getClose()) / (highStockPrice - lowStockPrice)) * 100;
			}
			doubleArray.add(longNum);
		}

		List<Double> stockName = new ArrayList<Double>();
		// Values were added from the last entry to the first, so this reversal restores input
		// order.
		for (int j = doubleArray.size() - 1; j >= 0; j--) {
			stockName.add(doubleArray.get(j));
		}
		return stockName;
	}

	public ArrayList<Double> getWR14() {
		return WR14;
	}

	public void setWR14(ArrayList<Double> wR14) {
		WR14 = wR14;
	}

	public ArrayList<Double> getWR20() {
		return WR20;
	}

	public void setWR20(ArrayList<Double> wR20) {
		WR20 = wR20;
	}

}
