/*
 * Shows a stock's key financial figures on one screen and opens a detail screen for any of four
 * sections. On first view creation it inflates the layout, binds every view, starts one HTTP
 * request for the current stock code, and makes this fragment the listener for the four "more"
 * icons; later creations reuse the cached view. The response handler re-decodes the body, parses
 * it into a Finance_Data, and UpDataFinanceData copies formatted numbers into the text views.
 * StockCode and StockName are shared by the request and the detail intents, so setCode and setName
 * must run before the first onCreateView for the request to use them.
 */
package com.talrilia.usstocks.Market;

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
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.Finance_Data;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFinance extends Fragment implements View.OnClickListener {

	public static final String TAG = "FragmentFinance";

	/**
	 * Inflated once and kept across view re-creations, so the text already filled from the
	 * response survives when the fragment's view is rebuilt.
	 */
	private View m_viewFinance;
	private Context m_context;
	private String m_strRespose;

	/**
	 * Defaults used until setCode and setName replace them; both go into the request and into
	 * every detail intent.
	 */
	private String StockCode = "NCTY";
	private String StockName = "第九城市";

	private RelativeLayout m_rlTitle;

	private ImageView m_ivFinanceRateMore, m_ivAsset_DebtMore, m_ivProfitMore,
			m_ivCashMore;

	private TextView m_net_assets_per_share, m_cashflow_ps,
			m_share_holder_equity_return,
			m_equity_return, m_ttl_asset, m_ttl_liquid_asset, m_ttl_liabilities,
			m_ttl_liquid_liabilities, m_ttl_shareholder_equity,
			m_ord_shareholder_equity, m_cash_equivalent, m_acct_payable;

	private TextView m_ttl_revenue, m_depreciation, m_cont_operate_net_earn,
			m_pre_earning, m_gross_profit_activities, m_income_tax,
			m_net_gain, m_init_cash;

	private TextView m_operate_cashflow, m_invest_cashflow_activities,
			m_finance_cashflow_activities, m_term_cash;

	/**
	 * Replaced by the parsed result on each successful response; the empty instance made in
	 * onCreateView only holds the place until then.
	 */
	private Finance_Data Finance_Datas;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_context = getActivity();

		// Only the first call inflates, binds and sends the request; later calls return the
		// existing view without loading again.
		if (m_viewFinance == null) {
			m_viewFinance = inflater
					.inflate(R.layout.fragment_finance, null);
			findView(m_viewFinance);

			Finance_Datas = new Finance_Data();

			StocksFinancesDetails();

			initData();
			initListener();
		}

		// A cached view may still be attached to the container from an earlier creation, and
		// Android allows a view only one parent, so it is detached first or adding it again would
		// throw.
		ViewGroup parent = (ViewGroup) m_viewFinance.getParent();

		if (parent != null) {
			parent.removeView(m_viewFinance);
		}

		return m_viewFinance;
	}

	/**
	 * Must run before initListener and before any response arrives, since both use these fields.
	 */
	private void findView(View frgment) {

		m_ivFinanceRateMore = (ImageView) frgment
				.findViewById(R.id.finance_rate_more);
		m_ivAsset_DebtMore = (ImageView) frgment
				.findViewById(R.id.asset_debt_more);
		m_ivProfitMore = (ImageView) frgment.findViewById(R.id.profit_more);
		m_ivCashMore = (ImageView) frgment.findViewById(R.id.cash_more);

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

	/**
	 * All four icons share this fragment as listener; onClick tells them apart by view id.
	 */
	protected void initListener() {
		m_ivFinanceRateMore.setOnClickListener(this);
		m_ivAsset_DebtMore.setOnClickListener(this);
		m_ivProfitMore.setOnClickListener(this);
		m_ivCashMore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every branch opens FinanceMore with the same code and name and differs only in
		// FINANCE_MORE_TYPE: finance rate 0, asset/debt 1, profit 2, cash 3. For example, tapping
		// the cash icon sends type 3.
		switch (v.getId()) {
		case R.id.finance_rate_more:
			Intent fIntent = new Intent(m_context, FinanceMore.class);
			fIntent.putExtra("stockcode", StockCode);
			fIntent.putExtra("stockname", StockName);
			fIntent.putExtra("FINANCE_MORE_TYPE", 0);
			startActivity(fIntent);
			break;
		case R.id.asset_debt_more:
			Intent aIntent = new Intent(m_context, FinanceMore.class);
			aIntent.putExtra("stockcode", StockCode);
			aIntent.putExtra("stockname", StockName);
			aIntent.putExtra("FINANCE_MORE_TYPE", 1);
			startActivity(aIntent);
			break;
		case R.id.profit_more:
			Intent pIntent = new Intent(m_context, FinanceMore.class);
			pIntent.putExtra("stockcode", StockCode);
			pIntent.putExtra("stockname", StockName);
			pIntent.putExtra("FINANCE_MORE_TYPE", 2);
			startActivity(pIntent);
			break;
		case R.id.cash_more:
			Intent cIntent = new Intent(m_context, FinanceMore.class);
			cIntent.putExtra("stockcode", StockCode);
			cIntent.putExtra("stockname", StockName);
			cIntent.putExtra("FINANCE_MORE_TYPE", 3);
			startActivity(cIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a single code parameter for StockCode; the progress dialog is handed to the client
	 * together with the two listeners that run when the request completes.
	 */
	private void StocksFinancesDetails() {
		SFProgrssDialog mDialog = null;

		mDialog = SFProgrssDialog.createProgrssDialog(m_context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", StockCode);
		VolleyHttpClient.getInstance(m_context).getJS(
				"http://www.stockapi.example/?_usstocks=ajax&action=details_subset&", params, null,
				mDialog, new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						try {
							// Treats each char of the response as an ISO-8859-1 byte and decodes
							// those bytes as UTF-8, which recovers UTF-8 text that was read as
							// Latin-1. Both charsets are always present in Java, so the catch is
							// not expected to run; if it did, the previous m_strRespose would be
							// parsed.
							m_strRespose = new String(res.getBytes("iso-8859-1"),
									"utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						Log.i("当前股票的财务数据=", m_strRespose + "");

						try {
							// Expects an object whose rs field holds the financial data as JSON
							// text and whose errorCode is an integer; a missing field throws
							// JSONException, which is only logged.
							JSONObject obj = new JSONObject(m_strRespose);
							String rs = obj.getString("rs");

							Finance_Datas = JSON.parseObject(rs,
									Finance_Data.class);

							// The views are filled before errorCode is checked, so data is shown
							// even when the code is non-zero.
							if (Finance_Datas != null) {
								UpDataFinanceData();
							}
							Log.i("当前股票的财务数据=", Finance_Datas + "");
							int status = obj.getInt("errorCode");

							// Any non-zero code shows a short toast; zero counts as success.
							if (status != 0) {
								Toast.makeText(m_context, "卖出失败,请重试!",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network or server failure only shows its message; the views keep their
						// previous text.
						ToastUtil.showLongToast(m_context, arg0.getMessage());
					}
				});
	}

	/**
	 * Fills the views from Finance_Datas. getFinancial() and quarterly data are null-checked;
	 * without them the matching views keep their layout text.
	 */
	private void UpDataFinanceData() {
		if (Finance_Datas.getFinancial() != null) {
		String aa = CommonUtils.Keep2DecimalFormat(Finance_Datas.getFinancial()
				.getNet_assets_per_share());

		// Only this value is checked for a null formatted result before it is written, so a null
		// leaves the layout text in place.
		if (aa != null)
			m_net_assets_per_share.setText(aa);

		m_cashflow_ps.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas
				.getFinancial().getCashflow_ps()));

		m_share_holder_equity_return
				.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas
						.getFinancial().getShare_holder_equity_return()));
		m_equity_return.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas
				.getFinancial().getEquity_return()));
		}

		if (Finance_Datas.getQuarterly_data() != null) {
			if (Finance_Datas.getQuarterly_data() != null) {
				Finance_Datas.getQuarterly_data();
				m_ttl_asset.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getTtl_asset()));
				m_ttl_liquid_asset.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getTtl_liquid_asset()));
				m_ttl_liabilities.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getTtl_liabilities()));
				m_ttl_liquid_liabilities.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getTtl_liquid_liabilities()));
				m_ttl_shareholder_equity.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getTtl_shareholder_equity()));
				m_ord_shareholder_equity.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getOrd_shareholder_equity()));
				m_cash_equivalent.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getCash_equivalent()));
				m_acct_payable.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getAcct_payable()));
			}

			// The income and cash-flow views are filled from the same quarterly item as the
			// balance-sheet views above.
			if (Finance_Datas.getQuarterly_data() != null) {
				m_ttl_revenue.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getTtl_revenue()));
				m_depreciation.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getDepreciation()));
				m_cont_operate_net_earn.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getCont_operate_net_earn()));
				m_pre_earning.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getPre_earning()));
				m_gross_profit_activities.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getGross_profit_activities()));
				m_income_tax.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getIncome_tax()));
				m_net_gain.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getNet_gain()));
				m_init_cash.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getInit_cash()));
				m_operate_cashflow.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getOperate_cashflow()));
				m_invest_cashflow_activities.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getInvest_cashflow_activities()));
				m_finance_cashflow_activities.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getFinance_cashflow_activities()));
				m_term_cash.setText(CommonUtils.Keep2DecimalFormat(Finance_Datas.getQuarterly_data().getTerm_cash()));
			}
		}
	}

	/**
	 * 
	 * 获取传递过来的股票代码
	 * */
	public String setCode(String type) {

		// The request reads StockCode only during the first onCreateView, so a code set later
		// changes the detail intents but not the loaded data.
		StockCode = type;

		return StockCode;
	}

	/**
	 * 
	 * 获取传递过来股票名字
	 * */
	public String setName(String name) {

		// The name is used only in the detail intents, so it can change at any time.
		StockName = name;

		return StockName;
	}
}
