/*
 * Shows one stock's income and cash-flow figures, such as revenue, depreciation, pre-tax earnings
 * and net gain, in a fragment. The first onCreateView inflates and binds the layout, starts an
 * asynchronous request for the stock's financial details and writes the name-and-code header. The
 * reply is re-decoded and parsed into Finance_Data, and UpDataFinanceData copies the quarterly or
 * the annual item into the views, depending on m_nFinanceRateType. Code, name and period come from
 * setters that must run before the view is first created.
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

public class FragmentFinance_Profit extends Fragment implements View.OnClickListener {

    public static final String TAG = "FragmentFinance_Rate";
    private View m_viewFinance;
    private RelativeLayout m_rlTitle;
    private ImageView m_ivFinanceRateMore, m_ivAsset_DebtMore, m_ivProfitMore, m_ivCashMore;
    private Context m_context;
    private Finance_Data Finance_Datas;
    private String m_strRespose;//接受从服务器返回数据
    /**
     * 1 selects the latest quarter; any other value, including the default 0, selects the latest
     * year.
     */
    private int m_nFinanceRateType;//记录最新季度还是最新年度
    /**
     * Sent as the "code" request parameter; setCode must replace it before the view exists for the
     * change to reach the request.
     */
    private String StockCode = "NCTY";
    private String StockName = "第九城市";
    // 返回字段
    private TextView m_tvStockNCode; // 股票代码
    private TextView m_tvDataTime; // 数据时间
    private TextView m_ttl_revenue;//总收入
    private TextView m_accrued_exp;//预提费用
    private TextView m_depreciation;//折旧
    private TextView m_amortization;//摊销
    private TextView m_sale_equip;//出售厂房，场地和设备
    private TextView m_sale_long_term_invest;//出售长期投资
    private TextView m_sale_short_term_invest;//出售短期投资
    private TextView m_pre_earning;//【当季度】没考虑特殊非正常项目税前收益
    private TextView m_gross_profit_activities;//经营活动增长了的现金流
    private TextView m_net_gain_loss;//净资本利得/（损失）额
    private TextView m_net_gain;//净收益

    /**
     * Empty public constructor so the framework can re-create the fragment.
     */
    public FragmentFinance_Profit() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_context = getActivity();
        // Only the first call inflates, binds, fetches and fills the header; later calls reuse the
        // cached view as it is.
        if (m_viewFinance == null) {
            m_viewFinance = inflater.inflate(R.layout.fragment_finance_profit, null);
            findView(m_viewFinance);
            Finance_Datas = new Finance_Data();
            StocksFinancesDetails();
            initData();
            initListener();
        }
        // Detaches the cached view from any earlier container so that returning it for a new
        // container does not fail.
        ViewGroup parent = (ViewGroup) m_viewFinance.getParent();
        if (parent != null) {
            parent.removeView(m_viewFinance);
        }

        return m_viewFinance;
    }
    /**
     * Binds the header views and the eleven figure views that UpDataFinanceData fills.
     */
    private void findView(View frgment) {
        m_tvStockNCode = (TextView) frgment.findViewById(R.id.finance_stockcode);
        m_tvDataTime = (TextView) frgment.findViewById(R.id.finance_time);
        m_ttl_revenue = (TextView) frgment.findViewById(R.id.ttl_revenue);//总收入
        m_accrued_exp = (TextView) frgment.findViewById(R.id.accrued_exp);//预提费用
        m_depreciation = (TextView) frgment.findViewById(R.id.depreciation);//折旧
        m_amortization = (TextView) frgment.findViewById(R.id.amortization);//摊销
        m_sale_equip = (TextView) frgment.findViewById(R.id.sale_equip);//出售厂房，场地和设备
        m_sale_long_term_invest = (TextView) frgment.findViewById(R.id.sale_long_term_invest);//出售长期投资
        m_sale_short_term_invest = (TextView) frgment.findViewById(R.id.sale_short_term_invest);//出售短期投资
        m_pre_earning = (TextView) frgment.findViewById(R.id.pre_earning);//【当季度】没考虑特殊非正常项目税前收益
        m_gross_profit_activities = (TextView) frgment.findViewById(R.id.gross_profit_activities);//经营活动增长了的现金流
        m_net_gain_loss = (TextView) frgment.findViewById(R.id.net_gain_loss);//净资本利得/（损失）额
        m_net_gain = (TextView) frgment.findViewById(R.id.net_gain);//净收益
    }

    private void initData() {
        // For example, name X with code ABC shows "X(ABC)".
        m_tvStockNCode.setText(StockName + "(" + StockCode + ")");
    }

    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        // All four recognised ids open FinanceMore with an intent carrying no extras.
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
        final ProgressDialog progressDialog = ProgressDialog.show(m_context, "请稍后...", "正在加载...");

        Map<String, String> params = new HashMap<String, String>();
        params.put("code", StockCode);
        VolleyHttpClient.getInstance(m_context).getJS("http://www.stockdata.example/?_usstocks=ajax&action=details_subset&", params, null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // Replies that arrive after the dialog is gone are ignored.
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                    //解决中文乱码问题
                    try {
                        // Latin-1 maps each char to exactly one byte, so re-reading those bytes as
                        // UTF-8 restores multi-byte Chinese text that had been decoded one byte
                        // per char.
                        m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Log.i("当前股票的财务数据=", m_strRespose + "");
                    try {
                        // A missing "rs" or "errorCode" key, or text that is not a JSON object,
                        // throws JSONException; it is only logged, so the views keep their old
                        // text.
                        JSONObject obj = new JSONObject(m_strRespose);
                        String rs = obj.getString("rs");
                        Finance_Datas = JSON.parseObject(rs, Finance_Data.class);
                        if (Finance_Datas != null) {
                            UpDataFinanceData();//更新界面
                        }

                        Log.i("当前股票的财务数据=", Finance_Datas + "");
                        // Checked after the views are updated, so a non-zero code shows a toast on
                        // top of whatever was displayed.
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
                // A failed request leaves the figures at their layout text after the toast.
                ToastUtil.showLongToast(m_context, arg0.getMessage());
                progressDialog.dismiss();
            }
        });
    }
    //更新数据
    private void UpDataFinanceData() {
        // Quarterly and annual data share one item type, so a single set of getters serves both
        // periods.
        Quarterly_DataItem ProfitData = new Quarterly_DataItem();
        if (m_nFinanceRateType == 1) //判断显示最新季度或是最新年度的数据
        {
            ProfitData = Finance_Datas.getQuarterly_data();
            m_tvDataTime.setText("最新季度");

        } else {
            ProfitData = Finance_Datas.getAnnual_data();
            m_tvDataTime.setText("最新年度");

        }
        // A null item for the chosen period leaves every figure unchanged, though the period label
        // above was already set.
        if (ProfitData != null) {
            // Each value is formatted by CommonUtils.Keep2DecimalFormat before display.
            m_ttl_revenue.setText(CommonUtils.Keep2DecimalFormat(ProfitData.getTtl_revenue()));
            m_accrued_exp.setText(CommonUtils.Keep2DecimalFormat(ProfitData.getAccrued_exp()));
            m_depreciation.setText(CommonUtils.Keep2DecimalFormat(ProfitData.getDepreciation()));
            m_amortization.setText(CommonUtils.Keep2DecimalFormat(ProfitData.getAmortization()));
            m_sale_equip.setText(CommonUtils.Keep2DecimalFormat(ProfitData.getSale_equip()));
            m_sale_long_term_invest.setText(CommonUtils.Keep2DecimalFormat(ProfitData.getSale_long_term_invest()));
            m_sale_short_term_invest.setText(CommonUtils.Keep2DecimalFormat(ProfitData.getSale_short_term_invest()));
            m_pre_earning.setText(CommonUtils.Keep2DecimalFormat(ProfitData.getPre_earning()));
            m_gross_profit_activities.setText(CommonUtils.Keep2DecimalFormat(ProfitData.getGross_profit_activities()));
            m_net_gain_loss.setText(CommonUtils.Keep2DecimalFormat(ProfitData.getNet_gain_loss()));
            m_net_gain.setText(CommonUtils.Keep2DecimalFormat(ProfitData.getNet_gain()));
        }
    }
    /**
     * Returns the stored code; it takes effect only if called before the view is first created.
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
     * Read when the reply is handled, so it must be set before the reply arrives to choose the
     * period.
     */
    public int setFinanceRateType(int type) {
        m_nFinanceRateType = type;
        return m_nFinanceRateType;
    }
}
