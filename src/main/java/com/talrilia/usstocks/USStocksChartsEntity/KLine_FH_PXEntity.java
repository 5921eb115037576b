/*
 * Serializable holder for a list of KLine_FH_PX items, which lets it travel as an Intent extra and
 * be filled by fastjson parsing.
 */
package com.talrilia.usstocks.USStocksChartsEntity;

import com.talrilia.usstocks.Vo.KLine_FH_PX;

import java.io.Serializable;
import java.util.List;

public class KLine_FH_PXEntity implements Serializable {

	private List<KLine_FH_PX> mgfhsj;

	public List<KLine_FH_PX> getMgfhsj() {
		return mgfhsj;
	}

	public void setMgfhsj(List<KLine_FH_PX> mgfhsj) {
		this.mgfhsj = mgfhsj;
	}

}
