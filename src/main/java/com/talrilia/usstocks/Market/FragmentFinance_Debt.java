/*
 * Shows one stock's balance-sheet figures (assets, equity and liabilities) in a fragment.
 * onCreateView inflates the layout once and binds its text views in findView. It then starts an
 * asynchronous HTTP request in StocksFinancesDetails and writes the name-and-code header in
 * initData. When the reply arrives, it is re-decoded and parsed into Finance_Data, and
 * UpDataFinanceData copies either the quarterly or the annual item into the views. The stock code,
 * name and period type are plain fields that callers set through setCode, setName and
 * setFinanceRateType; they must be set before the view is first created, because the fetch and the
 * header read them only at that point.
 */
package com.talrilia.usstocks.Market;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.Vo.Finance_Data;
import com.talrilia.usstocks.Vo.Quarterly_DataItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFinance_Debt extends Fragment implements View.OnClickListener {

    public static final String TAG = "FragmentFinance_Rate";
    private View m_viewFinance;
    private RelativeLayout m_rlTitle;
    private ImageView m_ivFinanceRateMore, m_ivAsset_DebtMore, m_ivProfitMore, m_ivCashMore;
    private Context m_context;
    /**
     * Set to an empty instance when the view is first created, then replaced by whatever the reply
     * parses into.
     */
    private Finance_Data Finance_Datas;
    private String m_strRespose;//接受从服务器返回数据
    /**
     * A value of 1 makes UpDataFinanceData show the latest quarter; any other value, including the
     * default 0, shows the latest year.
     */
    private int m_nFinanceRateType;//记录最新季度还是最新年度
    /**
     * Default code sent as the request's "code" parameter unless setCode replaces it before the
     * view is created.
     */
    private String StockCode = "NCTY";
    private String StockName = "第九城市";
    // 返回字段
    private TextView m_tvStockNCode; // 股票代码:
    private TextView m_tvDataTime; // 数据时间
    private TextView m_cash_equivalent;// 现金及现金等价物
    private TextView m_acct_receivable;// 应收账款
    private TextView m_raw_materials;// 原料
    private TextView m_stock;// 存货
    private TextView m_finish_good; //成品
    private TextView m_sale_short_term_invest;//短期投资
    private TextView m_invest_cap;  //投资
    private TextView m_other_liquid_asset; //其他流动资产
    private TextView m_ttl_liquid_asset;//流动资产合计
    private TextView m_purchase_long_term_invest;//长期投资
    private TextView m_sale_long_term_invest;//售出长期投资
    private TextView m_purchase_equip;//购入资产
    private TextView m_sale_equip;//售出资产
    private TextView m_ttl_asset; //资产总计
    private TextView m_ord_shareholder_equity;//普通股权益
    private TextView m_prefer_shareholders_equity;//优先股权益
    private TextView m_ttl_shareholder_equity;//股东权益合计
    private TextView m_acct_payable;//应付账款
    private TextView m_notes_payable;//应付票据
    private TextView m_short_debt; //短期负债
    private TextView m_accrued_exp;//预提费用
    private TextView m_debt;//债务
    private TextView m_other_liquid_liabilities_chg;//其他流动负债的变动
    private TextView m_other_liquid_liabilities;//其他流动负债
    private TextView m_ttl_liquid_liabilities;//流动负债合计
    private TextView m_long_term_debt; //长期负债
    private TextView m_ttl_liabilities;//负债合计
    /**
     * Empty public constructor so the framework can re-create the fragment; code, name and period
     * come from the setters instead of arguments.
     */
    public FragmentFinance_Debt() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_context = getActivity();
        // The view is cached across calls, so inflation, binding, the network fetch and the header
        // happen only on the first call. Later changes to code, name or period are not picked up
        // by this view.
        if (m_viewFinance == null) {
            m_viewFinance = inflater.inflate(R.layout.fragment_finance_debt, null);
            findView(m_viewFinance);
            Finance_Datas = new Finance_Data();
            StocksFinancesDetails();
            initData();
            initListener();
        }
        // A cached view may still be attached to a previous container; detaching it first avoids
        // Android's error when a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) m_viewFinance.getParent();
        if (parent != null) {
            parent.removeView(m_viewFinance);
        }

        return m_viewFinance;
    }

    /**
     * Must run before initData or UpDataFinanceData, since both write to the fields bound here.
     */
    private void findView(View frgment) {
        m_tvStockNCode = (TextView) frgment.findViewById(R.id.finance_stockcode);
        m_tvDataTime = (TextView) frgment.findViewById(R.id.finance_time);
        m_cash_equivalent = (TextView) frgment.findViewById(R.id.cash_equivalent);
        m_acct_receivable = (TextView) frgment.findViewById(R.id.acct_receivable);
        m_raw_materials = (TextView) frgment.findViewById(R.id.raw_materials);
        m_stock = (TextView) frgment.findViewById(R.id.stock);
        m_finish_good = (TextView) frgment.findViewById(R.id.finish_good);
        m_sale_short_term_invest = (TextView) frgment.findViewById(R.id.sale_short_term_invest);
        m_invest_cap = (TextView) frgment.findViewById(R.id.invest_cap);
        m_other_liquid_asset = (TextView) frgment.findViewById(R.id.other_liquid_asset);
        m_ttl_liquid_asset = (TextView) frgment.findViewById(R.id.ttl_liquid_asset);
        m_purchase_long_term_invest = (TextView) frgment.findViewById(R.id.purchase_long_term_invest);
        m_sale_long_term_invest = (TextView) frgment.findViewById(R.id.sale_long_term_invest);
        m_purchase_equip = (TextView) frgment.findViewById(R.id.purchase_equip);
        m_sale_equip = (TextView) frgment.findViewById(R.id.sale_equip);
        m_ttl_asset = (TextView) frgment.findViewById(R.id.ttl_asset);
        m_ord_shareholder_equity = (TextView) frgment.findViewById(R.id.ord_shareholder_equity);
        m_prefer_shareholders_equity = (TextView) frgment.findViewById(R.id.prefer_shareholders_equity);
        m_ttl_shareholder_equity = (TextView) frgment.findViewById(R.id.ttl_shareholder_equity);
        m_acct_payable = (TextView) frgment.findViewById(R.id.acct_payable);
        m_notes_payable = (TextView) frgment.findViewById(R.id.notes_payable);
        m_short_debt = (TextView) frgment.findViewById(R.id.short_debt);
        m_accrued_exp = (TextView) frgment.findViewById(R.id.accrued_exp);
        m_debt = (TextView) frgment.findViewById(R.id.debt);
        m_other_liquid_liabilities_chg = (TextView) frgment.findViewById(R.id.other_liquid_liabilities_chg);
        m_other_liquid_liabilities = (TextView) frgment.findViewById(R.id.other_liquid_liabilities);
        m_ttl_liquid_liabilities = (TextView) frgment.findViewById(R.id.ttl_liquid_liabilities);
        m_long_term_debt = (TextView) frgment.findViewById(R.id.long_term_debt);
        m_ttl_liabilities = (TextView) frgment.findViewById(R.id.ttl_liabilities);
     }

    private void initData() {
        // The header is the name followed by the code in parentheses, so name X and code ABC give
        // "X(ABC)".
        m_tvStockNCode.setText(StockName + "(" + StockCode + ")");
    }

    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        // Each of the four recognised ids opens FinanceMore with an intent carrying no extras; any
        // other id is ignored.
        switch (v.getId()) {
            case R.id.finance_rate_more:
                Intent fIntent = new Intent(m_context, FinanceMore.class);
                startActivity(fIntent);
                break;
            case R.id.asset_debt_more:
                Intent aIntent = new Intent(m_context, FinanceMore.class);
                startActivity(aIntent);
                break;
            case R.id.profit_more:
                Intent pIntent = new Intent(m_context, FinanceMore.class);
                startActivity(pIntent);
                break;
            case R.id.cash_more:
                Intent cIntent = new Intent(m_context, FinanceMore.class);
                startActivity(cIntent);
                break;

            default:
                break;
        }
    }

   //异步获取股票相关的财务数据
   private void StocksFinancesDetails() {
        // Both the success and the error callback dismiss this dialog.
        final ProgressDialog progressDialog = ProgressDialog.show(m_context, "请稍后...", "正在加载...");

        Map<String, String> params = new HashMap<String, String>();
        params.put("code", StockCode);
        VolleyHttpClient.getInstance(m_context).getJS("http://www.stockdata.example/?_usstocks=ajax&action=details_subset&", params, null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // The reply is handled only while the dialog is still showing, so a reply that
                // arrives after it was dismissed is dropped without touching the views.
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                    //解决中文乱码问题
                    try {
                        // Turns each char back into one Latin-1 byte and decodes those bytes as
                        // UTF-8. This recovers Chinese text whose UTF-8 bytes were read as
                        // Latin-1; for example, the three chars produced from one three-byte
                        // ideograph become that single ideograph again.
                        m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Log.i("当前股票的财务数据=", m_strRespose + "");
                    try {
                        // The reply must be a JSON object with a "rs" member holding the
                        // Finance_Data JSON and an integer "errorCode". A missing key or malformed
                        // text throws JSONException, which is logged and leaves the views
                        // unchanged.
                        JSONObject obj = new JSONObject(m_strRespose);
                        String rs = obj.getString("rs");
                        Finance_Datas = JSON.parseObject(rs, Finance_Data.class);

                        // If parsing yields null, the view update is skipped.
                        if (Finance_Datas != null) {
                            UpDataFinanceData();//更新界面
                        }

                        Log.i("当前股票的财务数据=", Finance_Datas + "");
                        // errorCode is checked only after the views are filled, so a non-zero code
                        // shows the toast but leaves any data that came with it on screen.
                        int status = obj.getInt("errorCode");
                        if (status != 0) {
                            Toast.makeText(m_context, "卖出失败,请重试!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On a request failure, the error message is toasted and the dialog is closed; the
                // views keep their layout text.
                ToastUtil.showLongToast(m_context, arg0.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    //更新数据
    private void UpDataFinanceData() {
        // Both periods use the same item type, so the same getters fill the views whichever period
        // is chosen. The period label is set even when the chosen item turns out to be null.
        Quarterly_DataItem DebtData = new Quarterly_DataItem();
        if (m_nFinanceRateType == 1) //判断显示最新季度或是最新年度的数据
        {
            DebtData = Finance_Datas.getQuarterly_data();
            m_tvDataTime.setText("最新季度");

        } else {
            DebtData = Finance_Datas.getAnnual_data();
            m_tvDataTime.setText("最新年度");

        }
        // A null item for the chosen period leaves every figure showing its previous text.
        if (DebtData != null) {
            // Each figure passes through CommonUtils.Keep2DecimalFormat before it is shown.
            m_cash_equivalent.setText(CommonUtils.Keep2DecimalFormat(DebtData.getCash_equivalent()));
            m_acct_receivable.setText(CommonUtils.Keep2DecimalFormat(DebtData.getAcct_receivable()));
            m_raw_materials.setText(CommonUtils.Keep2DecimalFormat(DebtData.getRaw_materials()));
            m_stock.setText(CommonUtils.Keep2DecimalFormat(DebtData.getStock()));
            m_finish_good.setText(CommonUtils.Keep2DecimalFormat(DebtData.getFinish_good()));
            m_sale_short_term_invest.setText(CommonUtils.Keep2DecimalFormat(DebtData.getSale_short_term_invest()));
            m_invest_cap.setText(CommonUtils.Keep2DecimalFormat(DebtData.getInvest_cap()));
            m_other_liquid_asset.setText(CommonUtils.Keep2DecimalFormat(DebtData.getOther_liquid_asset()));
            m_ttl_liquid_asset.setText(CommonUtils.Keep2DecimalFormat(DebtData.getTtl_liquid_asset()));
            m_purchase_long_term_invest.setText(CommonUtils.Keep2DecimalFormat(DebtData.getPurchase_long_term_invest()));
            m_sale_long_term_invest.setText(CommonUtils.Keep2DecimalFormat(DebtData.getSale_long_term_invest()));
            m_purchase_equip.setText(CommonUtils.Keep2DecimalFormat(DebtData.getPurchase_equip()));
            m_sale_equip.setText(CommonUtils.Keep2DecimalFormat(DebtData.getSale_equip()));
            m_ttl_asset.setText(CommonUtils.Keep2DecimalFormat(DebtData.getTtl_asset()));
            m_ord_shareholder_equity.setText(CommonUtils.Keep2DecimalFormat(DebtData.getOrd_shareholder_equity()));
            m_prefer_shareholders_equity.setText(CommonUtils.Keep2DecimalFormat(DebtData.getPrefer_shareholders_equity()));
            m_ttl_shareholder_equity.setText(CommonUtils.Keep2DecimalFormat(DebtData.getTtl_shareholder_equity()));
            m_acct_payable.setText(CommonUtils.Keep2DecimalFormat(DebtData.getAcct_payable()));
            m_notes_payable.setText(CommonUtils.Keep2DecimalFormat(DebtData.getNotes_payable()));
            m_short_debt.setText(CommonUtils.Keep2DecimalFormat(DebtData.getShort_debt()));
            m_accrued_exp.setText(CommonUtils.Keep2DecimalFormat(DebtData.getAccrued_exp()));
            m_debt.setText(CommonUtils.Keep2DecimalFormat(DebtData.getDebt()));
            // This row takes its value from getOther_working_cap_chg.
            m_other_liquid_liabilities_chg.setText(CommonUtils.Keep2DecimalFormat(DebtData.getOther_working_cap_chg()));
            m_other_liquid_liabilities.setText(CommonUtils.Keep2DecimalFormat(DebtData.getOther_liquid_liabilities()));
            m_ttl_liquid_liabilities.setText(CommonUtils.Keep2DecimalFormat(DebtData.getTtl_liquid_liabilities()));
            m_long_term_debt.setText(CommonUtils.Keep2DecimalFormat(DebtData.getLong_term_debt()));
            m_ttl_liabilities.setText(CommonUtils.Keep2DecimalFormat(DebtData.getTtl_liabilities()));
        }
    }
    /**
     * Each setter only stores the field and returns the stored value; the fetch and the header
     * read these fields once, when the view is first created.
     */
    public String setCode(String type) {
        StockCode = type;
        return StockCode;
    }
    public String setName(String name) {
        StockName = name;
        return StockName;
    }
    /**
     * Read only when the reply arrives; 1 selects quarterly data and any other value selects
     * annual data.
     */
    public int setFinanceRateType(int type) {
        m_nFinanceRateType = type;
        return m_nFinanceRateType;
    }
}
