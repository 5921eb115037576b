/*
 * Computes Bollinger-style upper, middle and lower bands from each bar's close. It also copies
 * each bar's range and prices into USALineEntity objects. The constructor walks the bars from last
 * to first into temporary lists, then reverses them so UP, MB, DN and USAEntities line up index by
 * index with the input. Null or empty input leaves all four lists empty.
 */
package com.talrilia.usstocks.USStocksChartsEntity;

import java.util.ArrayList;
import java.util.List;

public class BOLLEntity {
	private ArrayList<Double> UP = new ArrayList<Double>();
	private ArrayList<Double> MB = new ArrayList<Double>();
	private ArrayList<Double> DN = new ArrayList<Double>();

	private ArrayList<Double> O;
	private List<USALineEntity> USAEntities = new ArrayList<USALineEntity>();
	private ArrayList<Double> CL;
	List<OHLCEntity> tOHLCData = new ArrayList<OHLCEntity>();

	/**
	 * 使用收市价格（close）计算布林线，周期为20天，数据从最后一条向前计算，结果按原顺序保存。
	 */

	public BOLLEntity(List<OHLCEntity> OHLCData) {
		ArrayList<Double> up = new ArrayList<Double>();

		ArrayList<Double> mb = new ArrayList<Double>();
		ArrayList<Double> dn = new ArrayList<Double>();
		List<USALineEntity> uSAEntities = new ArrayList<USALineEntity>();
		if (OHLCData != null && OHLCData.size() > 0) {
			OHLCEntity tEntity = OHLCData.get(OHLCData.size() - 1);
			double OPrice = tEntity.getOpen();
			double CPrice = tEntity.getClose();
			int interval = 20;// 默认间隔
			double SumA20 = 0;// 收盘价格合
			// SumD20 holds the squared deviations of the current bar's window.
			double SumD20 = 0;
			double SumB19 = 0;// 19天的价格合
			for (int i = OHLCData.size() - 1; i >= 0; i--) {
				double MA=0;
				double MbData=0;
				double MdData=0;
				SumD20 = 0;
				OHLCEntity tohlcEntity = OHLCData.get(i);
				// For the last 20 bars, the window runs from bar i to the last bar and grows as i
				// falls, and the middle value is its plain mean. With 25 bars, i=24 has a
				// one-close window, so the deviation is 0 and UP, MB and DN all equal that close.
				if (i >= OHLCData.size() - interval) {
					SumA20 += OHLCData.get(i).getClose();
					MA = (SumA20 / (OHLCData.size()-i));
					MbData = MA;
					for (int j = OHLCData.size()-1; j >= i; j--) {
						SumD20 += Math.pow(OHLCData.get(j).getClose() - MA,
								2);
					}
					MdData = Math.sqrt(SumD20 / (OHLCData.size()-i));
				} else {
					// Earlier bars drop the growing sum and use the fixed window i..i+19. SumB19
					// is captured just before the 20th close is added, so MB is the mean of closes
					// i..i+18, while the deviation uses the 20-close mean MA.
					SumA20 = 0;
					for (int j = i; j < i + interval; j++) {
						if (j == i + interval - 1) {
							SumB19 = SumA20;
						}
						SumA20 += OHLCData.get(j).getClose();
						
					}
					MA = (SumA20 /interval);
					MbData = SumB19 / (interval - 1);
					for (int j = i + interval - 1; j >= i; j--) {
						SumD20 += Math.pow(OHLCData.get(j).getClose() - MA,
								2);
					}
					MdData = Math.sqrt(SumD20 / interval);
					
				}
				// The bands sit two population standard deviations from the middle. With MB 10 and
				// a deviation of 0.5, UP is 11 and DN is 9.
				double UpData = MbData + 2 * MdData;
				double DnData = MbData - 2 * MdData;
				
				uSAEntities.add(new USALineEntity(tohlcEntity.getHigh()
						- tohlcEntity.getLow(), tohlcEntity.getClose(),
						tohlcEntity.getOpen(), tohlcEntity.getLow(),
						tohlcEntity.getHigh()));
				mb.add(MbData);
				up.add(UpData);
				dn.add(DnData);
				
			}
			// Reversing restores input order, because the loop above appended from the last bar
			// backwards.
			for (int j = mb.size() -1; j >= 0; j--) {		
				MB.add(mb.get(j));
				UP.add(up.get(j));
				DN.add(dn.get(j));
				USAEntities.add(uSAEntities.get(j));
			}
		}

	}

	// OHLC（五线图）Bar
	public class USALineEntity {
		double hl, close, open, low, high;// 差，收，开，低，高

		public USALineEntity() {

		}

		/**
		 * hl is passed in as high minus low, as the constructor of BOLLEntity builds it.
		 */
		public USALineEntity(double hl, double close, double open, double low,
				double high) {
			super();
			this.hl = hl;
			this.close = close;
			this.open = open;
			this.low = low;
			this.high = high;
		}

		public double getHigh() {
			return high;
		}

		public void setHigh(double high) {
			this.high = high;
		}

		public double getHl() {
			return hl;
		}

		public void setHl(double hl) {
			this.hl = hl;

		}

		public double getClose() {
			return close;
		}

		public void setClose(double close) {
			this.close = close;
		}

		public double getOpen() {
			return open;
		}

		public void setOpen(double open) {
			this.open = open;
		}

		public double getLow() {
			return low;
		}

		public void setLow(double low) {
			this.low = low;
		}

	}

	/**
	 * The getters return the stored lists themselves, so a caller's edits change this object, and
	 * the setters replace them outright.
	 */
	public List<USALineEntity> getUSAEntities() {
		return USAEntities;
	}

	public void setUSAEntities(List<USALineEntity> uSAEntities) {
		USAEntities = uSAEntities;
	}

	public ArrayList<Double> getUP() {
		return UP;
	}

	public void setUP(ArrayList<Double> uP) {
		UP = uP;
	}

	public ArrayList<Double> getMB() {
		return MB;
	}

	public void setMB(ArrayList<Double> mB) {
		MB = mB;
	}

	public ArrayList<Double> getDN() {
		return DN;
	}

	public void setDN(ArrayList<Double> dN) {
		DN = dN;
	}

}
