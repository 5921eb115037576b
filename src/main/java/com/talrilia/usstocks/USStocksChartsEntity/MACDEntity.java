package com.talrilia.usstocks.USStocksChartsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * MACD(12,26,9) from the closes.
 * <p>
 * EMA12 = EMA12' * 11/13 + close * 2/13, EMA26 = EMA26' * 25/27 + close * 2/27, both seeded with
 * the oldest close; DIF = EMA12 - EMA26; DEA = DEA' * 8/10 + DIF * 2/10, seeded with 0;
 * MACD = 2 * (DIF - DEA).
 * <p>
 * The candle list runs from the newest (index 0) to the oldest, so the averages are walked from
 * the last entry toward index 0 and the results are stored in the input order: index k belongs to
 * OHLCData.get(k). The lists are empty for null or empty input.
 */
public class MACDEntity {

	private List<Double> DEA = new ArrayList<Double>();
	private List<Double> DIF = new ArrayList<Double>();
	private List<Double> MACD = new ArrayList<Double>();

	public MACDEntity(List<OHLCEntity> OHLCData) {
		if (OHLCData == null || OHLCData.size() <= 0) {
			return;
		}
		int size = OHLCData.size();
		Double[] dif = new Double[size];
		Double[] dea = new Double[size];
		Double[] macd = new Double[size];

		// Both averages are seeded with the oldest close, so the oldest index gets DIF 0, DEA 0
		// and MACD 0.
		double ema12 = OHLCData.get(size - 1).getClose();
		double ema26 = ema12;
		double lastDea = 0;
		for (int i = size - 1; i >= 0; i--) {
			double close = OHLCData.get(i).getClose();
			// The oldest candle is skipped because the seed already is its value.
			if (i < size - 1) {
				// Example: with ema12 10 and close 23, 10 * 11/13 + 23 * 2/13 = 156/13 = 12.
				ema12 = ema12 * 11 / 13 + close * 2 / 13;
				ema26 = ema26 * 25 / 27 + close * 2 / 27;
			}
			double d = ema12 - ema26;
			if (i < size - 1) {
				// DEA starts moving from the second-oldest candle, when DIF can first differ from
				// 0.
				lastDea = lastDea * 8 / 10 + d * 2 / 10;
			}
			dif[i] = d;
			dea[i] = lastDea;
			macd[i] = 2 * (d - lastDea);
		}
		for (int i = 0; i < size; i++) {
			DIF.add(dif[i]);
			DEA.add(dea[i]);
			MACD.add(macd[i]);
		}
	}

	public List<Double> getDEA() {
		return DEA;
	}

	public List<Double> getDIF() {
		return DIF;
	}

	public List<Double> getMACD() {
		return MACD;
	}

}
