package com.talrilia.usstocks.Vo;

/***
 * 一个奖项 (an entry of LuckydrawDataVos' "luckydraw"); no caller reads a member of it
 */
public class luckydraws {
}
