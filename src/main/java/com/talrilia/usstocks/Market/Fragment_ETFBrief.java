/*
 * Shows a short profile of one ETF in a fragment. The first onCreateView inflates the layout,
 * binds its seven text views and sends one request with the current code. The success listener
 * converts the body, parses its "rs" field into a Brief_ETF_DataItem and copies the fields into
 * the views. Later onCreateView calls reuse the cached view, so no second request is made. setCode
 * changes only the code used by that first request, so it has to be called before the view is
 * first created.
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
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.Vo.Brief_ETF_DataItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_ETFBrief extends Fragment implements View.OnClickListener {
	public static final String TAG = "FragmentFinance";

	/**
	 * Query code sent as the "code" parameter; setCode overwrites it.
	 */
	private String StockCode = "IXIC";
	private String m_strRespose;
	private Context m_context;

	/**
	 * Cached root view; once non-null, the views are bound and the request has already been sent.
	 */
	private View m_viewBrief;
	private RelativeLayout m_rlTitle;
	private TextView category, fund_company, net_worth, yield, funds_setup_time,target,introduction;

	private Brief_ETF_DataItem brief_DataItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_context = getActivity();
		if (m_viewBrief == null) {
			m_viewBrief = inflater.inflate(R.layout.fragment_etfbrief, null);
			findView(m_viewBrief);
			brief_DataItem = new Brief_ETF_DataItem();
			StocksFinancesDetails();
			initData();
			initListener();
		}
		// The cached view may still be attached to the container from an earlier creation, and a
		// view can have only one parent, so it is detached before being returned again.
		ViewGroup parent = (ViewGroup) m_viewBrief.getParent();
		if (parent != null) {
			parent.removeView(m_viewBrief);
		}
		return m_viewBrief;
	}

	private void findView(View frgment) {
		category = (TextView) frgment.findViewById(R.id.category);
		fund_company = (TextView) frgment.findViewById(R.id.fund_company);
		net_worth = (TextView) frgment.findViewById(R.id.net_worth);
		yield = (TextView) frgment.findViewById(R.id.yield);
		funds_setup_time = (TextView) frgment.findViewById(R.id.funds_setup_time);
		target = (TextView) frgment.findViewById(R.id.target);
		introduction = (TextView) frgment.findViewById(R.id.introduction);
	}

	private void initData() {

	}

	protected void initListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void StocksFinancesDetails() {
		// The dialog is dismissed in both the success and the error listener.
		final ProgressDialog progressDialog = ProgressDialog.show(m_context,
				"请稍后...", "正在加载...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", StockCode);
		VolleyHttpClient
				.getInstance(m_context)
				.getJS("http://brief.example/?_usstocks=ajax&action=etf_brief&",
						params, null, null, new Response.Listener<String>() {
							@Override
							public void onResponse(String res) {
								if (progressDialog.isShowing()
										&& progressDialog != null) {
									progressDialog.dismiss();
									try {
										// Re-reads the body's ISO-8859-1 bytes as UTF-8; if that
										// throws, m_strRespose keeps its previous value.
										m_strRespose = new String(res
												.getBytes("iso-8859-1"), "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									Log.i("当前股票的简况数据=",
											m_strRespose + "");
									try {
										JSONObject obj = new JSONObject(
												m_strRespose);
										String rs = obj.getString("rs");
										// A missing "rs" key throws JSONException, which skips
										// both the view update and the errorCode check.
										brief_DataItem = JSON.parseObject(rs,
												Brief_ETF_DataItem.class);
										// The views are filled before errorCode is read, so a
										// nonzero code still shows whatever "rs" held and then the
										// toast.
										if(brief_DataItem!=null){
											UpDataBriefData();
										}
										int status = obj.getInt("errorCode");
										if (status == 0) {
	
										} else {
											Toast.makeText(m_context,
													"获取数据失败,请重试!",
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
								ToastUtil.showLongToast(m_context,
										error.getMessage());
								progressDialog.dismiss();
							}
						});
	}
	
	private void UpDataBriefData(){
		// Runs inside the response listener, after findView has bound every text view.
		category.setText(brief_DataItem.getCategory());
		fund_company.setText(brief_DataItem.getFund_company());
		net_worth.setText(brief_DataItem.getNet_worth());
		yield.setText(brief_DataItem.getYield());
		funds_setup_time.setText(brief_DataItem.getFunds_setup_time());
		target.setText(brief_DataItem.getTarget());
		introduction.setText(brief_DataItem.getIntroduction());		
	}
	
	/**
	 * Returns the code it just stored.
	 */
	public String setCode(String type){
		StockCode=type;
		return StockCode;
		
	}
	

}
