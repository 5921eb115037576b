package com.talrilia.usstocks.USStocksChartsEntity;

import java.util.ArrayList;
import java.util.List;

public class RSIEntity {
	private List<Double> RSI5;
	private List<Double> RSI9;
	private List<Double> RSI14;

	/**
	 * The periods passed are 6, 10 and 15, not the 5, 9 and 14 the field names suggest. Each
	 * result is null when fewer entries than the period exist.
	 */
	public RSIEntity(List<OHLCEntity> OHLCData) {
		RSI5 = new ArrayList<Double>();
		RSI9 = new ArrayList<Double>();
		RSI14 = new ArrayList<Double>();
		RSI5 = RSI(OHLCData, 6);
		RSI9 = RSI(OHLCData, 10);
		RSI14 = RSI(OHLCData, 15);
	}

	public List<Double> getRSI5() {
		return RSI5;
	}

	public void setRSI5(List<Double> rSI5) {
		RSI5 = rSI5;
	}

	public List<Double> getRSI9() {
		return RSI9;
	}

	public void setRSI9(List<Double> rSI9) {
		RSI9 = rSI9;
	}

	public List<Double> getRSI14() {
		return RSI14;
	}

	public void setRSI14(List<Double> rSI14) {
		RSI14 = rSI14;
	}

	/**
	 * RSI(N)=A/(A+B)
	 * <p>
	 * A: sum of the positive close-to-close differences over N entries;
	 * B: sum of the absolute negative differences over N entries.
	 */
	private List<Double> RSI(List<OHLCEntity> entityList, int days) {
		if (days < 2 || entityList == null || entityList.size() <= 0
				|| entityList.size() < days) {
			return null;
		}
		List<Double> stockName = new ArrayList<Double>();
		List<Double> allArray = new ArrayList<Double>();

		// Close-LastClose
		for (int i = 0; i <= entityList.size() - 1; i++) {
			OHLCEntity oHLCEntity = entityList.get(i);
			if (i < entityList.size() - 1) {
				allArray.add(oHLCEntity.getClose()
						- entityList.get(i + 1).getClose());
			} else {
				allArray.add(oHLCEntity.getClose()
						- entityList.get(i - 1).getClose());

			}
		}

		for (int k = 0; k <= allArray.size() - 1; k++) {
			double A = 0;
			double B = 0;
			// Near the tail the window is cut short and sums only what remains. The result
			// therefore has one value per input entry, not size minus period.
			if (k < allArray.size() - days) {
				for (int j = k; j < k + days; j++) {
					double number = allArray.get(j);
					if (number >= 0) {
						A += number;
					} else {
						B += (-1 * number);
					}
				}
			} else {
				for (int j = k; j <= allArray.size() - 1; j++) {
					double number = allArray.get(j);
					if (number >= 0) {
						A += number;
					} else {
						B += (-1 * number);
					}
				}
			}
			// The value lies between 0 and 1, not 0 and 100. When every difference in the window
			// is zero, neither side leads and the value is the midpoint, 0.5.
			double longNum = A + B == 0 ? 0.5 : A / (A + B);
			stockName.add(longNum);
		}
		return stockName;
	}

}
