/*
 * Holds a list of MyAccountItem points in the curve field, which is only read and written through
 * its getter and setter.
 */
package com.talrilia.usstocks.USStocksChartsEntity;

import java.util.List;

public class MyAccountEntity {
	private List<MyAccountItem> curve;

	public List<MyAccountItem> getCurve() {
		return curve;
	}

	public void setCurve(List<MyAccountItem> curve) {
		this.curve = curve;
	}

}
