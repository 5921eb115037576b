/*
 * Carries detail values for a stock as six String fields, each with a getter and setter and no
 * other logic. Every value, numeric-looking ones included, is kept as text, so any text including
 * null is accepted and callers must parse values themselves.
 */
package com.talrilia.usstocks.Vo;

/**
 * 美股详情数据模型.
 */
public class USStocksDetailsB {
    private String trading_state;//交易状态
    private String beta_coefficient;//beta系数
    /**
     * This is free text too, and no date parsing or check happens here.
     */
    private String secu_date;//估值日期
    private String mkt_cap;//市值
    private String pe;//市盈率
    private String eps_12M;//每股盈利

    public String getBeta_coefficient() {
        return beta_coefficient;
    }

    public void setBeta_coefficient(String beta_coefficient) {
        this.beta_coefficient = beta_coefficient;
    }

    public String getSecu_date() {
        return secu_date;
    }

    public void setSecu_date(String secu_date) {
        this.secu_date = secu_date;
    }

    public String getMkt_cap() {
        return mkt_cap;
    }

    public void setMkt_cap(String mkt_cap) {
        this.mkt_cap = mkt_cap;
    }

    public String getPe() {
        return pe;
    }

    public void setPe(String pe) {
        this.pe = pe;
    }

    public String getEps_12M() {
        return eps_12M;
    }

    public void setEps_12M(String eps_12M) {
        this.eps_12M = eps_12M;
    }

    public String getTrading_state() {
        return trading_state;
    }

    public void setTrading_state(String trading_state) {
        this.trading_state = trading_state;
    }
}
