/*
 * Groups a company's financial figures into three parts: one Finance_DataItem of key ratios and
 * two Quarterly_DataItem objects, one quarterly and one annual.
 */
package com.talrilia.usstocks.Vo;

import java.io.Serializable;

/**财务指标的数据映射**/
public class Finance_Data implements Serializable{
	/**主要财务指标**/
    private Finance_DataItem financial;
    /**季度财务摘要**/
    private Quarterly_DataItem  quarterly_data;
    /**年度财务摘要**/
    private Quarterly_DataItem annual_data;
	public Finance_DataItem getFinancial() {
		return financial;
	}
	public void setFinancial(Finance_DataItem financial) {
		this.financial = financial;
	}
	public Quarterly_DataItem getQuarterly_data() {
		return quarterly_data;
	}
	public void setQuarterly_data(Quarterly_DataItem quarterly_data) {
		this.quarterly_data = quarterly_data;
	}
	/**
	 * The annual summary uses the same type as the quarterly one and is null until set.
	 */
	public Quarterly_DataItem getAnnual_data() {
		return annual_data;
	}
	public void setAnnual_data(Quarterly_DataItem annual_data) {
		this.annual_data = annual_data;
	}
    
    
}
