/*
 * Shows key financial ratios for one stock. On the first view creation it binds the text fields,
 * fetches the stock's financial data over HTTP through VolleyHttpClient, and fills the fields once
 * the response parses. StockCode and StockName are set through setCode and setName and are read
 * only during that first creation, so callers set them before the fragment is shown. The response
 * handler decodes the body, extracts the "rs" object into Finance_Data and hands it to
 * UpDataFinanceData. The view is cached across recreations and reattached to each new container.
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
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFinance_Rate extends Fragment implements View.OnClickListener {
	public static final String TAG = "FragmentFinance_Rate";
	private Context m_context;
	private String m_strRespose;

	/**
	 * Stock code sent as the "code" request parameter and shown in the title. The default here is
	 * used unless setCode runs before the first onCreateView, because both reads happen only then.
	 */
	private String StockCode = "NCTY";

	private String StockName = "第九城市";

	private int m_nFinanceRateType;

	private RelativeLayout m_rlTitle;
	// 公司信息
	private TextView m_tvStockNCode;
	private TextView m_tvDataTime;
	private TextView m_ttl_liabilities_equity;// 资产负债率
	private TextView m_leverage;// 权益乘数
	private TextView m_price_sales_ratio;// 市销率（TTM）
	private TextView m_share_holder_equity_return;// 股东权益回报率(ROE)
	private TextView m_equity_return;// 净资产收益率
	private TextView m_operate_profit_ratio;// 营业利润率
	private TextView m_eps_12M;// 每股收益（摊薄）
	private TextView m_net_assets_per_share;// 每股净资产
	private TextView m_cashflow_ps;// 每股经营现金流
	// 未来成长
	private TextView m_avg_revenue_rate_5Y;// 营业收入增长率
	private TextView m_avg_earnings_rate_5Y;
	private TextView m_avg_dividend_rate_5Y;

	private View m_viewFinance;

	/**
	 * Replaced by the parsed response; the empty instance made in onCreateView only holds the
	 * place until a reply arrives.
	 */
	private Finance_Data Finance_Datas;
	private ImageView m_ivFinanceRateMore;
	private ImageView m_ivAsset_DebtMore;
	private ImageView m_ivProfitMore;
	private ImageView m_ivCashMore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_context = getActivity();
		// The view is inflated, bound and loaded once per fragment instance. Later calls reuse it,
		// so the request in StocksFinancesDetails is not repeated when the fragment's view is
		// recreated.
		if (m_viewFinance == null) {
			m_viewFinance = inflater.inflate(R.layout.fragment_finance_rate, null);
			findView(m_viewFinance);
			Finance_Datas = new Finance_Data();
			StocksFinancesDetails();
			initData();
			initListener();
		}
		// A View may have only one parent, so the cached view is detached from the container it
		// was last in before being returned; returning it while still attached would make the
		// framework throw when adding it.
		ViewGroup parent = (ViewGroup) m_viewFinance.getParent();
		if (parent != null) {
			parent.removeView(m_viewFinance);
		}
		return m_viewFinance;
	}

	/**
	 * Binds every TextView the response fills; it must run before initData and UpDataFinanceData,
	 * which dereference these fields.
	 */
	private void findView(View frgment) {
		m_tvStockNCode = (TextView) frgment.findViewById(R.id.finance_stockcode);
		m_tvDataTime = (TextView) frgment.findViewById(R.id.finance_time);
		m_ttl_liabilities_equity = (TextView) frgment.findViewById(R.id.ttl_liabilities_equity);
		m_leverage = (TextView) frgment.findViewById(R.id.leverage);
		m_price_sales_ratio = (TextView) frgment.findViewById(R.id.price_sales_ratio);
		m_share_holder_equity_return = (TextView) frgment.findViewById(R.id.share_holder_equity_return);
		m_equity_return = (TextView) frgment.findViewById(R.id.equity_return);
		m_operate_profit_ratio = (TextView) frgment.findViewById(R.id.operate_profit_ratio);
		m_avg_revenue_rate_5Y = (TextView) frgment.findViewById(R.id.avg_revenue_rate_5Y);
		m_avg_earnings_rate_5Y = (TextView) frgment.findViewById(R.id.avg_earnings_rate_5Y);
		m_avg_dividend_rate_5Y = (TextView) frgment.findViewById(R.id.avg_dividend_rate_5Y);
		m_eps_12M = (TextView) frgment.findViewById(R.id.eps_12M);
		m_net_assets_per_share = (TextView) frgment.findViewById(R.id.issue_share);
		m_cashflow_ps = (TextView) frgment.findViewById(R.id.cashflow_ps);
	}

	private void initData() {
		// Title format is name then code in parentheses, e.g. the defaults give 第九城市(NCTY).
		m_tvStockNCode.setText(StockName + "(" + StockCode + ")");
	}

	protected void initListener() {
	}

	@Override
	public void onClick(View v) {
		// All four ids open the same FinanceMore screen with no extras, so the target activity
		// cannot tell which section was chosen.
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

	private void StocksFinancesDetails() {
		// Modal dialog shown on m_context, which onCreateView assigns before this call; both
		// callbacks dismiss it.
		final ProgressDialog progressDialog = ProgressDialog.show(m_context, "请稍后...", "正在加载...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", StockCode);
		VolleyHttpClient.getInstance(m_context).getJS("http://www.usstocks.example/?_usstocks=ajax&action=details_subset&", params, null, null, new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						// The reply is handled only while the dialog is still showing, and the
						// dialog is dismissed before parsing so it closes even if parsing fails.
						if (progressDialog.isShowing() && progressDialog != null) {
							progressDialog.dismiss();
							try {
								// Turning the string back into ISO-8859-1 bytes and reading them
								// as UTF-8 recovers UTF-8 text that was decoded as Latin-1, so the
								// Chinese content displays correctly.
								m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							Log.i("当前股票的财务数据=", m_strRespose + "");
							try {
								// Expects a top-level object with a string "rs" holding the
								// Finance_Data JSON and an int "errorCode". A missing key throws
								// JSONException, which is only logged. Fields are filled before
								// errorCode is read, so a reply with data and a nonzero code
								// updates the screen and then shows the toast.
								JSONObject obj = new JSONObject(m_strRespose);
								String rs = obj.getString("rs");
								Finance_Datas = JSON.parseObject(rs, Finance_Data.class);
								// The null checks keep UpDataFinanceData from dereferencing a
								// missing result or a missing financial section; in either case
								// the screen keeps its previous values.
								if (null != Finance_Datas && null != Finance_Datas.getFinancial()) {
									UpDataFinanceData();
								}
								Log.i("当前股票的财务数据=", Finance_Datas + "");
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
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(m_context, error.getMessage());
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * Copies each ratio from the financial section into its TextView through Keep2DecimalFormat.
	 * Callers must ensure getFinancial() is non-null, as the response handler does.
	 */
	private void UpDataFinanceData() {
		m_leverage.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getFinancial().getLeverage()));
		m_ttl_liabilities_equity.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getFinancial().getTtl_liabilities_equity()));
		m_price_sales_ratio.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getFinancial().getPrice_sales_ratio()));
		m_share_holder_equity_return.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getFinancial().getShare_holder_equity_return()));
		m_equity_return.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getFinancial().getEquity_return()));
		m_operate_profit_ratio.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getFinancial().getOperate_profit_ratio()));
		m_eps_12M.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getFinancial().getEps_12M()));
		m_net_assets_per_share.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getFinancial().getNet_assets_per_share()));
		m_cashflow_ps.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getFinancial().getCashflow_ps()));
		m_avg_revenue_rate_5Y.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getFinancial().getAvg_revenue_rate_5Y()));
		m_avg_earnings_rate_5Y.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getFinancial().getAvg_earnings_rate_5Y()));
		m_avg_dividend_rate_5Y.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getFinancial().getAvg_dividend_rate_5Y()));
	}

	/**
	 * Returns the value just stored. It only affects the request and the title if called before
	 * the view is first created.
	 */
	public String setCode(String type) {
		StockCode = type;
		return StockCode;
	}

	public String setName(String name) {
		StockName = name;
		return StockName;
	}

	public int setFinanceRateType(int type) {
		m_nFinanceRateType = type;
		return m_nFinanceRateType;
	}
}
