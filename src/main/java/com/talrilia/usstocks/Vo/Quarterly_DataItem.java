/*
 * Holds one record of quarterly financial figures as a plain mutable bean: the no-argument
 * constructor makes an empty instance, and each field has a getter and setter pair with no logic
 * between them. Identity, dates and authorship are Strings, and every figure is a primitive
 * double. Nothing is computed, validated or cross-checked. It implements Serializable and every
 * field is a String or a double, so default Java serialization writes all fields. There is no
 * synchronization, so an instance shared across threads needs outside coordination.
 */
package com.talrilia.usstocks.Vo;

import java.io.Serializable;

/**
 * 财务数据模型.
 */
public class Quarterly_DataItem implements Serializable {
    /**
     * Only the accessor pair at the end of the class reads or writes this value, and it is kept
     * and returned unchanged.
     */
    private String _MASK_TO_V2;
    /**
     * Kept apart from symbol and never linked to it, so a caller that sets one and not the other
     * leaves the other null.
     */
    private String sym_id;
    private String symbol;//代码
    /**
     * Dates and times are stored as raw Strings with no parsing or format check, so any text is
     * accepted, and sorting or comparing them goes by character, not by time.
     */
    private String release_date;
    private String update_time;//更新时间
    /**
     * Like the other Strings, this is null until set and then stored exactly as given.
     */
    private String writer;
    private String mid_term_deadline;

    /**
     * Every figure from here on is a primitive double: it starts at 0.0 and cannot be null, so a
     * figure never set reads the same as one reported as zero, and negative, NaN or infinite
     * values are stored as given.
     */
    private double acct_payable;//　应付账款
    private double acct_receivable;// 　应收账款
    private double accrued_exp;//　应计费用
    /**
     * No code sums or compares debt with long_term_debt and short_debt: with short_debt 30 and
     * long_term_debt 70, debt stays at whatever was last set, not 100.
     */
    private double debt;//　负债
    private double takeover;// 　收购
    private double amortization;//　摊销
    private double cash_equivalent;//　现金等价物
    /**
     * No member ties the cash fields together: setting init_cash to 100 and cashflow to 20 leaves
     * term_cash at its own value, 0.0 if never set, not 120.
     */
    private double init_cash;//　期初现金持有额
    private double term_cash;// 　期末现金持有额
    private double cashflow;//　资金净流量
    private double ord_shareholder_equity;//普通股股东权益
    private double depreciation;//　折旧
    private double pre_earning;//　预计收入
    private double finish_good;//　产成品
    /**
     * Stored as supplied rather than worked out from operate_cashflow or purchase_equip, so each
     * of these must be set on its own.
     */
    private double free_cashflow;//　自由现金流量
    private double gross_profit_activities;// 　产品毛利
    private double income_tax;// 　所得税
    private double other_liquid_asset_chg;// 　其它流动资金增加
    private double other_liquid_liabilities_chg;// 　其它流动负债增加
    private double other_working_cap_chg;// 　其它营运资金增加
    private double stock;// 　股票
    private double invest_cap;// 　投资资金
    private double long_term_debt;// 　长期负债
    private double finance_cashflow_activities;// 　融资活动产生的现金流量
    private double invest_cashflow_activities;//　投资活动产生的现金流量
    private double operate_cashflow;//　　　营运活动产生的现金流量
    private double cont_operate_net_earn;// 　来自持续经营的净收入
    private double net_gain_loss;// 　净利得/损失
    private double notes_payable;// 　应付票据
    /**
     * ttl_revenue is not filled from operate_revenue; each keeps only what its own setter was
     * given.
     */
    private double operate_revenue;// 　营业收入
    private double other_liquid_asset;//　其它流动资产
    private double other_liquid_liabilities;//　其它流动负债
    private double prefer_shareholders_equity;//　优先股股东权益
    private double purchase_long_term_invest;//　收购长期投资
    private double purchase_equip;//　购买设备
    private double raw_materials;//　原材料
    private double restrict_use_cash;//　限制一般用途的现金
    private double sale_long_term_invest;//　销售长期投资
    private double sale_equip;//　销售设备
    private double sale_short_term_invest;//　销售短期投资
    private double short_debt;//　短期负债
    /**
     * There is no balance check: with ttl_liabilities 300 and ttl_shareholder_equity 700,
     * ttl_asset keeps whatever was set rather than 1000.
     */
    private double ttl_asset;//　总资产
    private double ttl_liquid_asset;//　总流动资产
    private double ttl_liquid_liabilities;//　流动负债合计
    private double ttl_shareholder_equity;//　股东权益合计
    private double ttl_liabilities;//　负债合计
    private double net_gain;//　净收益
    private double ttl_revenue;//　总收入
    private double semi_finish_good;//　半成品
    /**
     * This is not derived from ttl_liquid_asset minus ttl_liquid_liabilities: with 500 and 300 set
     * there, working_capital still reads 0.0 until its own setter runs.
     */
    private double working_capital;//　运营资金

    /**
     * Leaves every String null and every double 0.0, so an instance can be filled through setters
     * in any order and read at any point, whether partly filled or not.
     */
    public Quarterly_DataItem() {
    }

    /**
     * Each getter returns the stored field directly; Strings are immutable and doubles are
     * returned by value, so a caller cannot change the record through a returned value.
     */
    public String getMid_term_deadline() {
        return mid_term_deadline;
    }

    /**
     * Each setter overwrites its field with no validation, so null, empty or malformed text is
     * kept, and after two calls only the last value remains.
     */
    public void setMid_term_deadline(String mid_term_deadline) {
        this.mid_term_deadline = mid_term_deadline;
    }

    public String getSym_id() {
        return sym_id;
    }

    public void setSym_id(String sym_id) {
        this.sym_id = sym_id;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public double getAcct_payable() {
        return acct_payable;
    }

    /**
     * Sign is not enforced: a negative payable is stored as is, so callers must agree on how
     * figures are signed.
     */
    public void setAcct_payable(double acct_payable) {
        this.acct_payable = acct_payable;
    }

    public double getAcct_receivable() {
        return acct_receivable;
    }

    public void setAcct_receivable(double acct_receivable) {
        this.acct_receivable = acct_receivable;
    }

    public double getAccrued_exp() {
        return accrued_exp;
    }

    public void setAccrued_exp(double accrued_exp) {
        this.accrued_exp = accrued_exp;
    }

    public double getDebt() {
        return debt;
    }

    public void setDebt(double debt) {
        this.debt = debt;
    }

    public double getTakeover() {
        return takeover;
    }

    public void setTakeover(double takeover) {
        this.takeover = takeover;
    }

    public double getAmortization() {
        return amortization;
    }

    public void setAmortization(double amortization) {
        this.amortization = amortization;
    }

    public double getCash_equivalent() {
        return cash_equivalent;
    }

    public void setCash_equivalent(double cash_equivalent) {
        this.cash_equivalent = cash_equivalent;
    }

    public double getInit_cash() {
        return init_cash;
    }

    public void setInit_cash(double init_cash) {
        this.init_cash = init_cash;
    }

    public double getTerm_cash() {
        return term_cash;
    }

    public void setTerm_cash(double term_cash) {
        this.term_cash = term_cash;
    }

    /**
     * This is not recomputed from operate_cashflow, invest_cashflow_activities and
     * finance_cashflow_activities, so changing those leaves this value as it was.
     */
    public double getCashflow() {
        return cashflow;
    }

    public void setCashflow(double cashflow) {
        this.cashflow = cashflow;
    }

    public double getOrd_shareholder_equity() {
        return ord_shareholder_equity;
    }

    public void setOrd_shareholder_equity(double ord_shareholder_equity) {
        this.ord_shareholder_equity = ord_shareholder_equity;
    }

    public double getDepreciation() {
        return depreciation;
    }

    public void setDepreciation(double depreciation) {
        this.depreciation = depreciation;
    }

    public double getPre_earning() {
        return pre_earning;
    }

    public void setPre_earning(double pre_earning) {
        this.pre_earning = pre_earning;
    }

    public double getFinish_good() {
        return finish_good;
    }

    public void setFinish_good(double finish_good) {
        this.finish_good = finish_good;
    }

    public double getFree_cashflow() {
        return free_cashflow;
    }

    public void setFree_cashflow(double free_cashflow) {
        this.free_cashflow = free_cashflow;
    }

    public double getGross_profit_activities() {
        return gross_profit_activities;
    }

    public void setGross_profit_activities(double gross_profit_activities) {
        this.gross_profit_activities = gross_profit_activities;
    }

    public double getIncome_tax() {
        return income_tax;
    }

    public void setIncome_tax(double income_tax) {
        this.income_tax = income_tax;
    }

    public double getOther_liquid_asset_chg() {
        return other_liquid_asset_chg;
    }

    public void setOther_liquid_asset_chg(double other_liquid_asset_chg) {
        this.other_liquid_asset_chg = other_liquid_asset_chg;
    }

    public double getOther_liquid_liabilities_chg() {
        return other_liquid_liabilities_chg;
    }

    public void setOther_liquid_liabilities_chg(double other_liquid_liabilities_chg) {
        this.other_liquid_liabilities_chg = other_liquid_liabilities_chg;
    }

    public double getOther_working_cap_chg() {
        return other_working_cap_chg;
    }

    public void setOther_working_cap_chg(double other_working_cap_chg) {
        this.other_working_cap_chg = other_working_cap_chg;
    }

    public double getStock() {
        return stock;
    }

    public void setStock(double stock) {
        this.stock = stock;
    }

    public double getInvest_cap() {
        return invest_cap;
    }

    public void setInvest_cap(double invest_cap) {
        this.invest_cap = invest_cap;
    }

    public double getLong_term_debt() {
        return long_term_debt;
    }

    public void setLong_term_debt(double long_term_debt) {
        this.long_term_debt = long_term_debt;
    }

    public double getFinance_cashflow_activities() {
        return finance_cashflow_activities;
    }

    public void setFinance_cashflow_activities(double finance_cashflow_activities) {
        this.finance_cashflow_activities = finance_cashflow_activities;
    }

    public double getInvest_cashflow_activities() {
        return invest_cashflow_activities;
    }

    public void setInvest_cashflow_activities(double invest_cashflow_activities) {
        this.invest_cashflow_activities = invest_cashflow_activities;
    }

    public double getOperate_cashflow() {
        return operate_cashflow;
    }

    public void setOperate_cashflow(double operate_cashflow) {
        this.operate_cashflow = operate_cashflow;
    }

    public double getCont_operate_net_earn() {
        return cont_operate_net_earn;
    }

    public void setCont_operate_net_earn(double cont_operate_net_earn) {
        this.cont_operate_net_earn = cont_operate_net_earn;
    }

    public double getNet_gain_loss() {
        return net_gain_loss;
    }

    public void setNet_gain_loss(double net_gain_loss) {
        this.net_gain_loss = net_gain_loss;
    }

    public double getNotes_payable() {
        return notes_payable;
    }

    public void setNotes_payable(double notes_payable) {
        this.notes_payable = notes_payable;
    }

    public double getOperate_revenue() {
        return operate_revenue;
    }

    public void setOperate_revenue(double operate_revenue) {
        this.operate_revenue = operate_revenue;
    }

    public double getOther_liquid_asset() {
        return other_liquid_asset;
    }

    public void setOther_liquid_asset(double other_liquid_asset) {
        this.other_liquid_asset = other_liquid_asset;
    }

    public double getOther_liquid_liabilities() {
        return other_liquid_liabilities;
    }

    public void setOther_liquid_liabilities(double other_liquid_liabilities) {
        this.other_liquid_liabilities = other_liquid_liabilities;
    }

    public double getPrefer_shareholders_equity() {
        return prefer_shareholders_equity;
    }

    public void setPrefer_shareholders_equity(double prefer_shareholders_equity) {
        this.prefer_shareholders_equity = prefer_shareholders_equity;
    }

    public double getPurchase_long_term_invest() {
        return purchase_long_term_invest;
    }

    public void setPurchase_long_term_invest(double purchase_long_term_invest) {
        this.purchase_long_term_invest = purchase_long_term_invest;
    }

    public double getPurchase_equip() {
        return purchase_equip;
    }

    public void setPurchase_equip(double purchase_equip) {
        this.purchase_equip = purchase_equip;
    }

    public double getRaw_materials() {
        return raw_materials;
    }

    public void setRaw_materials(double raw_materials) {
        this.raw_materials = raw_materials;
    }

    public double getRestrict_use_cash() {
        return restrict_use_cash;
    }

    public void setRestrict_use_cash(double restrict_use_cash) {
        this.restrict_use_cash = restrict_use_cash;
    }

    public double getSale_long_term_invest() {
        return sale_long_term_invest;
    }

    public void setSale_long_term_invest(double sale_long_term_invest) {
        this.sale_long_term_invest = sale_long_term_invest;
    }

    public double getSale_equip() {
        return sale_equip;
    }

    public void setSale_equip(double sale_equip) {
        this.sale_equip = sale_equip;
    }

    public double getSale_short_term_invest() {
        return sale_short_term_invest;
    }

    public void setSale_short_term_invest(double sale_short_term_invest) {
        this.sale_short_term_invest = sale_short_term_invest;
    }

    public double getShort_debt() {
        return short_debt;
    }

    public void setShort_debt(double short_debt) {
        this.short_debt = short_debt;
    }

    public double getTtl_asset() {
        return ttl_asset;
    }

    public void setTtl_asset(double ttl_asset) {
        this.ttl_asset = ttl_asset;
    }

    public double getTtl_liquid_asset() {
        return ttl_liquid_asset;
    }

    public void setTtl_liquid_asset(double ttl_liquid_asset) {
        this.ttl_liquid_asset = ttl_liquid_asset;
    }

    public double getTtl_liquid_liabilities() {
        return ttl_liquid_liabilities;
    }

    public void setTtl_liquid_liabilities(double ttl_liquid_liabilities) {
        this.ttl_liquid_liabilities = ttl_liquid_liabilities;
    }

    public double getTtl_shareholder_equity() {
        return ttl_shareholder_equity;
    }

    /**
     * This is not the sum of ord_shareholder_equity and prefer_shareholders_equity: with 600 and
     * 100 set there, it still holds its own value.
     */
    public void setTtl_shareholder_equity(double ttl_shareholder_equity) {
        this.ttl_shareholder_equity = ttl_shareholder_equity;
    }

    public double getTtl_liabilities() {
        return ttl_liabilities;
    }

    public void setTtl_liabilities(double ttl_liabilities) {
        this.ttl_liabilities = ttl_liabilities;
    }

    /**
     * net_gain, net_gain_loss and cont_operate_net_earn are independent fields, and setting one
     * never changes another.
     */
    public double getNet_gain() {
        return net_gain;
    }

    public void setNet_gain(double net_gain) {
        this.net_gain = net_gain;
    }

    public double getTtl_revenue() {
        return ttl_revenue;
    }

    public void setTtl_revenue(double ttl_revenue) {
        this.ttl_revenue = ttl_revenue;
    }

    public double getSemi_finish_good() {
        return semi_finish_good;
    }

    public void setSemi_finish_good(double semi_finish_good) {
        this.semi_finish_good = semi_finish_good;
    }

    public double getWorking_capital() {
        return working_capital;
    }

    public void setWorking_capital(double working_capital) {
        this.working_capital = working_capital;
    }

    /**
     * Returns the release text exactly as set, or null if it never was; a caller that needs a date
     * must parse it.
     */
    public String getRelease_date() {
        return release_date;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public String getUpdate_time() {
        return update_time;
    }

    /**
     * Nothing refreshes update_time when other setters run, so it changes only through this call.
     */
    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    /**
     * Unlike the other pairs, these accessors keep the field name's exact case after get and set,
     * because the name starts with an underscore rather than a letter.
     */
    public String get_MASK_TO_V2() {
        return _MASK_TO_V2;
    }

    public void set_MASK_TO_V2(String _MASK_TO_V2) {
        this._MASK_TO_V2 = _MASK_TO_V2;
    }
}
