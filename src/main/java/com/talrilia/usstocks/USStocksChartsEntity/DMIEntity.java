/*
 * Computes directional movement series (+DI, −DI, ADX and ADXR) from a list of bars, walking from
 * the last bar to the first and then reversing so the outputs match input order. Values pass
 * between iterations through instance fields, where the fields ending in an underscore hold the
 * previous bar's results. The last bar gets fixed seed values, the next 13 use running averages,
 * and every earlier bar uses 1/14-weighted smoothing. Null or empty input leaves all four lists
 * empty.
 */
package com.talrilia.usstocks.USStocksChartsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * DMI 计算
 */
public class DMIEntity {
	private ArrayList<Double> PDI = new ArrayList<Double>();
	private ArrayList<Double> MDI = new ArrayList<Double>();
	private ArrayList<Double> ADX = new ArrayList<Double>();
	private ArrayList<Double> ADXR = new ArrayList<Double>();
	/**
	 * Working state for the constructor loop. It is meaningful only while the constructor runs.
	 */
	double plusdm14=0,minusdm14=0,tr14=0,plusdm14_=0,minusdm14_=0,tr14_=0,plusdi=0,minusdi=0,	dx=0,adx=0,adxr=0,adx_=0;
	public DMIEntity(List<OHLCEntity> OHLCData) {
		ArrayList<Double> PDI1 = new ArrayList<Double>();
		ArrayList<Double> MDI1 = new ArrayList<Double>();
		ArrayList<Double> ADX1 = new ArrayList<Double>();
		ArrayList<Double> ADXR1 = new ArrayList<Double>();
		if (OHLCData != null && OHLCData.size() > 0) {
			
			// These seeds enter the running sums of the second phase, so its averages include an
			// extra 1 of true range and 0.1 of +DM.
			double SumTr =1,SumPdm = 0.1,SumMdm=0;
			for (int i = OHLCData.size()-1; i >= 0; i--) {
				// This always reads the last bar, and only the seed branch uses it.
				OHLCEntity tOhlcEntity = OHLCData.get(OHLCData.size()-1);

				if(i==OHLCData.size()-1)
				{					
					// The seed true range is the last bar's high minus low, set to 1 when the bar
					// has no range.
					tr14=tOhlcEntity.getHigh()- tOhlcEntity.getLow();
					if(tr14!=0)
					{
						tr14= Math.abs(tr14);
					}else {
						tr14=1;
					}
					plusdm14=0.1;
					minusdm14=0;
					plusdi=0.1;
					minusdi=0;
					dx=0.1;				
					adx=0.2;
					adxr=0.1;				
				}else if(i>=OHLCData.size()-14&&(i!=OHLCData.size()-1))
				{
					
					OHLCEntity tOhlcEntity1 = OHLCData.get(i);
					plusdm14=tOhlcEntity1.getHigh()-OHLCData.get(i+1).getHigh();
					if (plusdm14<=0) {
						plusdm14=0;
						
					}
					minusdm14=OHLCData.get(i+1).getLow()-tOhlcEntity1.getLow();
					if (minusdm14<=0) {
						minusdm14=0;
					}
					if (plusdm14>minusdm14) {
						minusdm14=0;
					}else if(plusdm14<minusdm14){
						plusdm14=0;
					}else {
						plusdm14=0;
						minusdm14=0;
					}
					
					double  TRA=Math.abs(tOhlcEntity1.getHigh()-tOhlcEntity1.getLow());
					double  TRB=Math.abs(tOhlcEntity1.getHigh()-OHLCData.get(i+1).getClose());
					double  TRC=Math.abs(tOhlcEntity1.getLow()-OHLCData.get(i+1).getClose());
					tr14=Math.max(TRA, TRB);
					tr14=Math.max(tr14, TRC);
					
					SumPdm=SumPdm+plusdm14;
					SumMdm=SumMdm+minusdm14;
					SumTr=SumTr+tr14;
					
					// Averages over n = size − i bars so far. At i = size−2 with a true range of
					// 3, tr14 is (1+3)/2 = 2.
					plusdm14=(SumPdm/(OHLCData.size()-i));
					minusdm14=SumMdm/(OHLCData.size()-i);
					tr14=SumTr/(OHLCData.size()-i);
					
					plusdi=(plusdm14/tr14)*100;
					minusdi=(minusdm14/tr14)*100;
					
					// With +DI 30 and −DI 10, dx is 20/40·100 = 50.
					dx=(Math.abs(plusdi-minusdi)/(plusdi+minusdi))*100;
					
					// ADX smooths dx with the previous ADX: dx 50 after 0.2 gives 50/14 +
					// 0.2·13/14 ≈ 3.757. ADXR is the mean of this ADX and the previous one.
					adx=((dx*1)/(double)14)+adx_*13/(double)14;
					adxr=(adx+adx_)/(double)2;
					
				}else {
					
					OHLCEntity tOhlcEntity1 = OHLCData.get(i);
					plusdm14=tOhlcEntity1.getHigh()-OHLCData.get(i+1).getHigh();
					if (plusdm14<=0) {
						plusdm14=0;
						
					}
					minusdm14=OHLCData.get(i+1).getLow()-tOhlcEntity1.getLow();
					if (minusdm14<=0) {
						minusdm14=0;
					}
					if (plusdm14>minusdm14) {
						minusdm14=0;
					}else if(plusdm14<minusdm14){
						plusdm14=0;
					}else {
						plusdm14=0;
						minusdm14=0;
					}
					
					double  TRA=Math.abs(tOhlcEntity1.getHigh()-tOhlcEntity1.getLow());
					double  TRB=Math.abs(tOhlcEntity1.getHigh()-OHLCData.get(i+1).getClose());
					double  TRC=Math.abs(tOhlcEntity1.getLow()-OHLCData.get(i+1).getClose());
					tr14=Math.max(TRA, TRB);
					tr14=Math.max(tr14, TRC);
					
					// The raw value is first folded into the previous value as (13·previous +
					// raw)/14. The next step blends raw in again. With previous tr 2 and raw 4,
					// tr14_ ≈ 2.143 and tr14 ≈ 0.286 + 1.990 = 2.276.
					SumPdm=plusdm14_*13+plusdm14;
					SumMdm=minusdm14_*13+minusdm14;
					SumTr=tr14_*13+tr14;
					
					plusdm14_=(SumPdm/14);
					minusdm14_=SumMdm/14;
					tr14_=SumTr/14;
					
					// 权重为 1/14 与 13/14（单精度取值）
					plusdm14=   0.0714285746216774*plusdm14+ 0.9285714030265808*plusdm14_;
					minusdm14 = 0.0714285746216774*minusdm14+0.9285714030265808*minusdm14_;
					tr14=       0.0714285746216774*tr14+     0.9285714030265808*tr14_;
					
					plusdi=(plusdm14/tr14)*100;
					minusdi=(minusdm14/tr14)*100;
					
					dx=(Math.abs(plusdi-minusdi)/(plusdi+minusdi))*100;
					
					adx=((dx*1)/(double)14)+adx_*13/(double)14;
					adxr=(adx+adx_)/(double)2;
					
				}
				// This overwrites the values set just above, so the next bar smooths against the
				// blended values.
				plusdm14_=plusdm14;
				minusdm14_=minusdm14;
				tr14_=tr14;
				adx_=adx;
				PDI1.add(plusdi);
				MDI1.add(minusdi);
				ADX1.add(adx);
				ADXR1.add(adxr);
			}
			
			if(PDI1!=null){
				// Walked backwards so index 0 again belongs to the first input bar.
				for (int i = PDI1.size()-1; i >= 0; i--) {
					PDI.add(PDI1.get(i));	
					MDI.add(MDI1.get(i));	
					ADX.add(ADX1.get(i));	
					ADXR.add(ADXR1.get(i));
				}
				
			}
		}

	}
	

	public ArrayList<Double> getPDI() {
		return PDI;
	}

	public ArrayList<Double> getMDI() {
		return MDI;
	}

	public ArrayList<Double> getADX() {
		return ADX;
	}

	public ArrayList<Double> getADXR() {
		return ADXR;
	}

}
