package com.talrilia.usstocks.Vo;

/**交易数据类型**/
public class InfoTypeVo {
}
