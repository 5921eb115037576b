package com.talrilia.usstocks.Vo;

import java.io.Serializable;

/***
 * 美股列表数据; the callers only pass lists of it to refreshNews, which reads no member
 * 
 * */
public class USStocksDataItem implements Serializable {

}
