/*
 * Shows a stock's cash-flow figures for either the latest quarter or the latest year. On first
 * view creation it inflates and binds the layout, shows a progress dialog, requests the details
 * endpoint for StockCode, and labels the header with name and code; later creations reuse the
 * cached view. The response handler re-decodes and parses the JSON into a Finance_Data, then
 * UpDataFinanceData picks the quarterly or annual item by m_nFinanceRateType. Code and name must
 * be set before the first onCreateView, while the type only needs to be set before the response
 * arrives.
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
import com.talrilia.usstocks.Vo.Quarterly_DataItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFinance_Cash extends Fragment implements View.OnClickListener {

	public static final String TAG = "FragmentFinance_Rate";

	private View m_viewFinance;
	private Context m_context;
	private String m_strRespose;

	private String StockCode = "NCTY";
	private String StockName = "第九城市";

	private RelativeLayout m_rlTitle;

	private TextView m_tvStockNCode, m_tvDataTime;


	private TextView m_net_gain, m_depreciation, m_amortization, m_init_cash;

	private TextView m_operate_cashflow, m_invest_cashflow_activities,
			m_finance_cashflow_activities, m_free_cashflow_ps, m_term_cash;

	private Finance_Data Finance_Datas;
	/**
	 * A value of 1 selects the quarterly item; the default 0, like any other value, selects the
	 * annual item.
	 */
	private int m_nFinanceRateType;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_context = getActivity();

		// Only the first call inflates, binds and loads; later calls reuse the cached view and its
		// filled text.
		if (m_viewFinance == null) {
			m_viewFinance = inflater.inflate(R.layout.fragment_finance_cash,
					null);
			findView(m_viewFinance);

			Finance_Datas = new Finance_Data();

			StocksFinancesDetails();

			initData();
			initListener();
		}

		// A cached view may still hang on an earlier container and a view may have only one
		// parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) m_viewFinance.getParent();

		if (parent != null) {
			parent.removeView(m_viewFinance);
		}

		return m_viewFinance;
	}

	private void findView(View frgment) {

		m_tvStockNCode = (TextView) frgment.findViewById(R.id.finance_stockcode);
		m_tvDataTime = (TextView) frgment.findViewById(R.id.finance_time);
		m_net_gain = (TextView) frgment.findViewById(R.id.net_gain);
		m_depreciation = (TextView) frgment.findViewById(R.id.depreciation);
		m_amortization = (TextView) frgment.findViewById(R.id.amortization);
		m_init_cash = (TextView) frgment.findViewById(R.id.init_cash);
		m_operate_cashflow = (TextView) frgment
				.findViewById(R.id.operate_cashflow);
		m_finance_cashflow_activities = (TextView) frgment
				.findViewById(R.id.finance_cashflow_activities);
		m_invest_cashflow_activities = (TextView) frgment
				.findViewById(R.id.invest_cashflow_activities);
		m_free_cashflow_ps = (TextView) frgment
				.findViewById(R.id.free_cashflow_ps);
		m_term_cash = (TextView) frgment.findViewById(R.id.term_cash);

	}

	private void initData() {
		// Runs right after the request starts, before its response; with the defaults it shows the
		// default name followed by (NCTY).
		m_tvStockNCode.setText(StockName + "(" + StockCode + ")");
	}

	protected void initListener() {
	}

	@Override
	public void onClick(View v) {
	}


	private void StocksFinancesDetails() {
		// Shown before the request and dismissed by whichever listener runs.
		final ProgressDialog progressDialog = ProgressDialog.show(m_context,
				"请稍后...", "正在加载...");

		Map<String, String> params = new HashMap<String, String>();
		params.put("code", StockCode);
		VolleyHttpClient.getInstance(m_context).getJS(
				"http://www.stockapi.example/?_usstocks=ajax&action=details_subset&", params, null,
				null,new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						// The response is handled only while the dialog is still showing; if it
						// was already closed, the response is dropped and the views stay
						// unchanged.
						if (progressDialog.isShowing() && progressDialog != null) {
							progressDialog.dismiss();
							try {
								// Reads each char as a Latin-1 byte and decodes the bytes as UTF-8
								// to recover text that was read with the wrong charset.
								m_strRespose = new String(res.getBytes("iso-8859-1"),
										"utf-8");
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							Log.i("当前股票的财务数据=", m_strRespose + "");

							try {
								JSONObject obj = new JSONObject(m_strRespose);
								String rs = obj.getString("rs");

								Finance_Datas = JSON.parseObject(rs,
										Finance_Data.class);

								// The views are filled before errorCode is read, and a missing rs
								// or errorCode ends in a logged JSONException.
								if (Finance_Datas != null) {
									UpDataFinanceData();
								}
								Log.i("当前股票的财务数据=", Finance_Datas + "");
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
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showLongToast(m_context, arg0.getMessage());
						// The dialog is closed on failure too, after the error message is shown.
						progressDialog.dismiss();
					}
				});
	}

	private void UpDataFinanceData() {

		// 是最新年度/季度
		Quarterly_DataItem cashdata = new Quarterly_DataItem();

		// For example, setFinanceRateType(1) before the response shows the quarterly item under
		// the quarter label; 0 or 2 shows the annual item under the year label.
		if (m_nFinanceRateType == 1) {
			cashdata = Finance_Datas.getQuarterly_data();
			m_tvDataTime.setText("最新季度");
		} else {
			cashdata = Finance_Datas.getAnnual_data();
			m_tvDataTime.setText("最新年度");
		}

		// The period label is set even when the chosen item is null; in that case the figures keep
		// their layout text.
		if (cashdata != null) {
			m_net_gain.setText(CommonUtils.Keep2DecimalFormat(cashdata
					.getNet_gain()));
			m_depreciation.setText(CommonUtils.Keep2DecimalFormat(cashdata
					.getDepreciation()));
			m_amortization.setText(CommonUtils.Keep2DecimalFormat(cashdata
					.getAmortization()));
			m_init_cash.setText(CommonUtils.Keep2DecimalFormat(cashdata
					.getInit_cash()));
			m_operate_cashflow.setText(CommonUtils.Keep2DecimalFormat(cashdata
					.getOperate_cashflow()));
			m_finance_cashflow_activities
					.setText(CommonUtils.Keep2DecimalFormat(cashdata
							.getFinance_cashflow_activities()));
			m_invest_cashflow_activities
					.setText(CommonUtils.Keep2DecimalFormat(cashdata
							.getInvest_cashflow_activities()));
			m_free_cashflow_ps.setText(CommonUtils.Keep2DecimalFormat(cashdata
					.getFree_cashflow()));
			m_term_cash.setText(CommonUtils.Keep2DecimalFormat(cashdata
					.getTerm_cash()));

		}
	}

	/**
	 * 
	 * 获取传递过来的股票代码
	 * */
	public String setCode(String type) {

		StockCode = type;

		return StockCode;
	}

	/**
	 * 
	 * 获取传递过来股票名字
	 * */
	public String setName(String name) {

		StockName = name;

		return StockName;
	}

	/**
	 * 
	 * 获取传递过来股财务更多分类类型
	 * */
	public int setFinanceRateType(int type) {

		// Read only when a response arrives, so a type set after that has no effect until the data
		// is loaded again.
		m_nFinanceRateType = type;

		return m_nFinanceRateType;
	}
}
