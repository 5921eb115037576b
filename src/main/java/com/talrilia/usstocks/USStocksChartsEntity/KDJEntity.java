package com.talrilia.usstocks.USStocksChartsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * KDJ(9,3,3).
 * <p>
 * RSV = (close - L9) / (H9 - L9) * 100, where H9 and L9 are the highest high and the lowest low of
 * the candle and the 8 before it (fewer at the oldest end of the list); K = K' * 2/3 + RSV / 3;
 * D = D' * 2/3 + K / 3; J = 3K - 2D. K and D start from 50. When H9 equals L9 the RSV is
 * undefined and the previous K is used in its place.
 * <p>
 * The candle list runs from the newest (index 0) to the oldest, so the older candles of a window
 * are at the higher indices; the values are computed from the last entry toward index 0 and
 * stored in the input order. The lists are empty for null or empty input.
 */
public class KDJEntity {

	private static final int N = 9;

	private List<Double> K = new ArrayList<Double>();
	private List<Double> D = new ArrayList<Double>();
	private List<Double> J = new ArrayList<Double>();

	public KDJEntity(List<OHLCEntity> OHLCData) {
		if (OHLCData == null || OHLCData.size() <= 0) {
			return;
		}
		int size = OHLCData.size();
		Double[] ks = new Double[size];
		Double[] ds = new Double[size];
		Double[] js = new Double[size];

		// With no earlier value, K and D both start at 50.
		double lastK = 50;
		double lastD = 50;
		for (int i = size - 1; i >= 0; i--) {
			OHLCEntity entity = OHLCData.get(i);
			double high = entity.getHigh();
			double low = entity.getLow();
			// The window is the candle at i plus up to 8 older ones (j up to i + 8), cut short at
			// the oldest end of the list.
			for (int j = i + 1; j < i + N && j < size; j++) {
				high = Math.max(high, OHLCData.get(j).getHigh());
				low = Math.min(low, OHLCData.get(j).getLow());
			}
			double rsv;
			if (high != low) {
				rsv = (entity.getClose() - low) / (high - low) * 100;
			} else {
				// In a flat window K stays put: lastK * 2/3 + lastK / 3 = lastK.
				rsv = lastK;
			}
			// Example: with lastK 50, RSV 80 and lastD 50, K = 60, D = 53.33 and J = 180 - 106.67
			// = 73.33.
			double k = lastK * 2 / 3 + rsv / 3;
			double d = lastD * 2 / 3 + k / 3;
			ks[i] = k;
			ds[i] = d;
			js[i] = 3 * k - 2 * d;
			lastK = k;
			lastD = d;
		}
		for (int i = 0; i < size; i++) {
			K.add(ks[i]);
			D.add(ds[i]);
			J.add(js[i]);
		}
	}

	public List<Double> getK() {
		return K;
	}

	public List<Double> getD() {
		return D;
	}

	public List<Double> getJ() {
		return J;
	}

}
