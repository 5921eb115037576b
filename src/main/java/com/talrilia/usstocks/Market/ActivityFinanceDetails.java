/*
 * Shows per-share and quarterly financial figures for one stock code, fetched once from the quotes
 * backend. onCreateView inflates and wires the layout only the first time and starts the request
 * then. Later calls reuse that cached view after detaching it from its previous parent. The Volley
 * success callback re-decodes the body and parses its "rs" member into Finance_Data. When a
 * financial section is present, UpDataFinanceData writes each value, formatted to two decimals,
 * into its TextView. setCode must be called before the first onCreateView, because the code is
 * read only when the request is built.
 */
package com.talrilia.usstocks.Market;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ActivityFinanceDetails extends Fragment implements
		android.view.View.OnClickListener {
	public static final String TAG = "FragmentFinance";
	private RelativeLayout m_rlTitle;
	private TextView m_net_assets_per_share, m_cashflow_ps,
			m_share_holder_equity_return, m_equity_return, m_ttl_asset,
			m_ttl_liquid_asset, m_ttl_liabilities, m_ttl_liquid_liabilities,
			m_ttl_shareholder_equity, m_ord_shareholder_equity,
			m_cash_equivalent, m_acct_payable, m_ttl_revenue, m_depreciation,
			m_cont_operate_net_earn, m_pre_earning, m_gross_profit_activities,
			m_income_tax, m_net_gain, m_init_cash, m_operate_cashflow,
			m_invest_cashflow_activities, m_finance_cashflow_activities,
			m_term_cash;
	private Context m_context;
	private String m_strRespose;
	private View m_viewFinance;
	private Finance_Data Finance_Datas;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Captured on every call. Both the progress dialog and the Volley client are built from
		// this context.
		m_context = getActivity();
		// The view and its data outlive view destruction, so the request runs once per fragment
		// instance. Returning to this fragment shows the figures already loaded without fetching
		// them again.
		if (m_viewFinance == null) {
			m_viewFinance = inflater.inflate(R.layout.fragment_finance, null);
			findView(m_viewFinance);
			Finance_Datas = new Finance_Data();
			StocksFinancesDetails();
			initData();
			initListener();
		}
		// A cached view can still be attached to the container it was first added to. Removing it
		// here avoids returning a view that already has a parent.
		ViewGroup parent = (ViewGroup) m_viewFinance.getParent();
		if (parent != null) {
			parent.removeView(m_viewFinance);
		}
		return m_viewFinance;
	}

	private void findView(View frgment) {
		m_net_assets_per_share = (TextView) frgment
				.findViewById(R.id.net_assets_per_share);
		m_cashflow_ps = (TextView) frgment.findViewById(R.id.cashflow_ps);
		m_share_holder_equity_return = (TextView) frgment
				.findViewById(R.id.share_holder_equity_return);
		m_equity_return = (TextView) frgment.findViewById(R.id.equity_return);
		m_ttl_asset = (TextView) frgment.findViewById(R.id.ttl_asset);
		m_ttl_liquid_asset = (TextView) frgment
				.findViewById(R.id.ttl_liquid_asset);
		m_ttl_liabilities = (TextView) frgment
				.findViewById(R.id.ttl_liabilities);
		m_ttl_liquid_liabilities = (TextView) frgment
				.findViewById(R.id.ttl_liquid_liabilities);
		m_ttl_shareholder_equity = (TextView) frgment
				.findViewById(R.id.ttl_shareholder_equity);
		m_ord_shareholder_equity = (TextView) frgment
				.findViewById(R.id.ord_shareholder_equity);
		m_cash_equivalent = (TextView) frgment
				.findViewById(R.id.cash_equivalent);
		m_acct_payable = (TextView) frgment.findViewById(R.id.acct_payable);
		m_ttl_revenue = (TextView) frgment.findViewById(R.id.ttl_revenue);
		m_depreciation = (TextView) frgment.findViewById(R.id.depreciation);
		m_cont_operate_net_earn = (TextView) frgment
				.findViewById(R.id.cont_operate_net_earn);
		m_pre_earning = (TextView) frgment.findViewById(R.id.pre_earning);
		m_gross_profit_activities = (TextView) frgment
				.findViewById(R.id.gross_profit_activities);
		m_income_tax = (TextView) frgment.findViewById(R.id.income_tax);
		m_net_gain = (TextView) frgment.findViewById(R.id.net_gain);
		m_init_cash = (TextView) frgment.findViewById(R.id.init_cash);
		m_operate_cashflow = (TextView) frgment
				.findViewById(R.id.operate_cashflow);
		m_invest_cashflow_activities = (TextView) frgment
				.findViewById(R.id.invest_cashflow_activities);
		m_finance_cashflow_activities = (TextView) frgment
				.findViewById(R.id.finance_cashflow_activities);
		m_term_cash = (TextView) frgment.findViewById(R.id.term_cash);
	}

	private void initData() {
	}

	protected void initListener() {
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Sent as the "code" request parameter. It stays "IXIC" until setCode replaces it.
	 */
	private String StockCode = "IXIC";

	private void StocksFinancesDetails() {
		// Shown before the request goes out and dismissed by whichever callback runs.
		final ProgressDialog progressDialog = ProgressDialog.show(m_context,
				"请稍后...", "正在加载...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", StockCode);
		VolleyHttpClient
				.getInstance(m_context)
				.getJS("http://www.quotes-backend.example/?_usstocks=ajax&action=details_subset&",
						params, null, null, new Response.Listener<String>() {
							@Override
							public void onResponse(String res) {
								// The body is handled only while the dialog is still showing. A
								// response that arrives after it was dismissed is ignored.
								if (progressDialog.isShowing()
										&& progressDialog != null) {
									progressDialog.dismiss();
									try {
										// Encoding as ISO-8859-1 turns each char back into the
										// single byte it came from. Decoding those bytes as UTF-8
										// then recovers multi-byte text that was first read as
										// Latin-1. If this throws, m_strRespose keeps its previous
										// value, which is null on the first request.
										m_strRespose = new String(res
												.getBytes("iso-8859-1"),
												"utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									Log.i("当前股票的财务数据=", ""
											+ m_strRespose);
									try {
										JSONObject obj = new JSONObject(
												m_strRespose);
										// getString throws JSONException when "rs" is missing, and
										// that skips both the display update and the errorCode
										// check below.
										String rs = obj.getString("rs");
										Finance_Datas = JSON.parseObject(rs,
												Finance_Data.class);
										// The figures are written only when a financial section
										// came back. Otherwise the TextViews keep their layout
										// text.
										if (Finance_Datas != null && Finance_Datas.getFinancial() != null) {
											UpDataFinanceData();
										}
										Log.i("当前股票的财务数据=", ""
												+ Finance_Datas);
										// errorCode is read after the data is shown, so a non-zero
										// code leaves any parsed figures on screen and adds a
										// failure toast.
										int status = obj.getInt("errorCode");
										if (status != 0) {
											Toast.makeText(m_context, "卖出失败,请重试!",
													Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// On a network or HTTP failure, the Volley error message is shown
								// and the dialog is closed. The fields keep their layout text.
								ToastUtil.showLongToast(m_context,
										error.getMessage());
								progressDialog.dismiss();

							}
						});
	}

	private void UpDataFinanceData() {
		// Only this first value is null-checked before setText. The first four values come from
		// the financial section and the remaining twenty from the quarterly data, each passed
		// through Keep2DecimalFormat.
		String aa = CommonUtils.Keep2DecimalFormat(Finance_Datas
				.getFinancial().getNet_assets_per_share());
		if (aa != null) {
			m_net_assets_per_share.setText(aa);
		}
		m_cashflow_ps.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas
				.getFinancial().getCashflow_ps()));
		m_share_holder_equity_return.setText(CommonUtils
				.Keep2DecimalFormat(Finance_Datas.getFinancial()
						.getShare_holder_equity_return()));
		m_equity_return.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas
				.getFinancial().getEquity_return()));
		m_ttl_asset.setText(CommonUtils
				.Keep2DecimalFormat(Finance_Datas.getQuarterly_data()
						.getTtl_asset()));
		m_ttl_liquid_asset.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas
				.getQuarterly_data().getTtl_liquid_asset()));
		m_ttl_liabilities.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas
				.getQuarterly_data().getTtl_liabilities()));
		m_ttl_liquid_liabilities.setText(CommonUtils
				.Keep2DecimalFormat(Finance_Datas.getQuarterly_data()
						.getTtl_liquid_liabilities()));
		m_ttl_shareholder_equity.setText(CommonUtils
				.Keep2DecimalFormat(Finance_Datas.getQuarterly_data()
						.getTtl_shareholder_equity()));
		m_ord_shareholder_equity.setText(CommonUtils
				.Keep2DecimalFormat(Finance_Datas.getQuarterly_data()
						.getOrd_shareholder_equity()));
		m_cash_equivalent.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas
				.getQuarterly_data().getCash_equivalent()));
		m_acct_payable.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas
				.getQuarterly_data().getAcct_payable()));
		m_ttl_revenue.setText(CommonUtils
				.Keep2DecimalFormat(Finance_Datas.getQuarterly_data()
						.getTtl_revenue()));
		m_depreciation.setText(CommonUtils
				.Keep2DecimalFormat(Finance_Datas.getQuarterly_data()
						.getDepreciation()));
		m_cont_operate_net_earn.setText(CommonUtils
				.Keep2DecimalFormat(Finance_Datas.getQuarterly_data()
						.getCont_operate_net_earn()));
		m_pre_earning.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas
				.getQuarterly_data().getPre_earning()));
		m_gross_profit_activities.setText(CommonUtils
				.Keep2DecimalFormat(Finance_Datas.getQuarterly_data()
						.getGross_profit_activities()));
		m_income_tax.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas
				.getQuarterly_data().getIncome_tax()));
		m_net_gain.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas
				.getQuarterly_data().getNet_gain()));
		m_init_cash.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas
				.getQuarterly_data().getInit_cash()));
		m_operate_cashflow.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas
				.getQuarterly_data().getOperate_cashflow()));
		m_invest_cashflow_activities.setText(CommonUtils
				.Keep2DecimalFormat(Finance_Datas.getQuarterly_data()
						.getInvest_cashflow_activities()));
		m_finance_cashflow_activities.setText(CommonUtils
				.Keep2DecimalFormat(Finance_Datas.getQuarterly_data()
						.getFinance_cashflow_activities()));
		m_term_cash.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas
				.getQuarterly_data().getTerm_cash()));
	}

	/**
	 * Stores the code and returns it. It affects only a request not yet built, so it has no effect
	 * once onCreateView has run for the first time.
	 */
	public String setCode(String type) {
		StockCode = type;
		return StockCode;

	}
}
