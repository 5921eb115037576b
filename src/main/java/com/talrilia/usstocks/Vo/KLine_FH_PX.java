/*
 * Holds one ex-rights or ex-dividend event: a type string, a long EX_DT, and four ratio doubles.
 * Each ratio is explicitly started at 0.0, so an event lacking that component reads zero.
 */
package com.talrilia.usstocks.Vo;

import java.io.Serializable;

//除权除息数据类型
public class KLine_FH_PX implements Serializable{

	//除权除息数据结构
	private String S_INFO_TYPE;
	private long EX_DT;	
	
	//配股比例
	private double BL_PX = 0.0d;
	//送股比例
	private double BL_SZ = 0.0d;
	//红包比例
	private double BL_HB = 0.0d;
	//拆股比例
	private double BL_CF = 0.0d;
	
	
	public String getS_INFO_TYPE() {
		return S_INFO_TYPE;
	}
	public void setS_INFO_TYPE(String s_INFO_TYPE) {
		S_INFO_TYPE = s_INFO_TYPE;
	}
	public long getEX_DT() {
		return EX_DT;
	}
	/**
	 * Each setter takes a parameter whose name differs from the upper-case field only in case, so
	 * the bare assignment reaches the field.
	 */
	public void setEX_DT(long eX_DT) {
		EX_DT = eX_DT;
	}
	public double getBL_PX() {
		return BL_PX;
	}
	public void setBL_PX(double bL_PX) {
		BL_PX = bL_PX;
	}
	public double getBL_HB() {
		return BL_HB;
	}
	public void setBL_HB(double bL_HB) {
		BL_HB = bL_HB;
	}
	public double getBL_SZ() {
		return BL_SZ;
	}
	public void setBL_SZ(double bL_SZ) {
		BL_SZ = bL_SZ;
	}
	public double getBL_CF() {
		return BL_CF;
	}
	public void setBL_CF(double bL_CF) {
		BL_CF = bL_CF;
	}



	
	
}
