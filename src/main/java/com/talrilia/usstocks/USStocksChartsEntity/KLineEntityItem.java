package com.talrilia.usstocks.USStocksChartsEntity;

/**
 * An item of KLineEntityData's list. No code reads or fills one; the class only names the
 * element type.
 */
public class KLineEntityItem {

}
