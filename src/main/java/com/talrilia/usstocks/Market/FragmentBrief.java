/*
 * Shows a brief company profile for one stock code. On the first onCreateView it inflates the
 * layout, binds eight TextViews and sends one Volley request with the code. The response's "rs"
 * object is parsed into Brief_DataItem, which UpDataBriefData copies into the views. The built
 * view is cached in m_viewBrief, so the request runs only once per fragment instance; setCode
 * therefore affects the request only if it is called before that first onCreateView.
 */
package com.talrilia.usstocks.Market;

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
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.Brief_DataItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBrief extends Fragment implements View.OnClickListener {
	public static final String TAG = "FragmentFinance";
	private Context m_context;
	private View m_viewBrief;
	private Brief_DataItem brief_DataItem;
	private String m_strRespose;
	/**
	 * Code sent as the "code" parameter unless setCode replaces it first.
	 */
	private String StockCode = "IXIC";
	private TextView m_exch_id, m_despchi_desp, m_industry_id,m_activities, 
	m_city, m_country, m_staff_no, m_inet_addr;
	private RelativeLayout m_rlTitle;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_context = getActivity();
		// Later calls skip this block and reuse the cached view, so the data is not fetched again.
		if (m_viewBrief == null) {
			m_viewBrief = inflater.inflate(R.layout.fragment_brief, null);
			findView(m_viewBrief);
			brief_DataItem = new Brief_DataItem();
			StocksFinancesDetails();
			initData();
			initListener();
		}
		// A view can have only one parent, so the cached view is detached from its previous
		// container before being returned for reuse.
		ViewGroup parent = (ViewGroup) m_viewBrief.getParent();
		if (parent != null) {
			parent.removeView(m_viewBrief);
		}
		return m_viewBrief;
	}

	private void findView(View frgment) {
		m_exch_id = (TextView) frgment.findViewById(R.id.exch_id);
		m_despchi_desp = (TextView) frgment.findViewById(R.id.despchi_desp);
		m_industry_id = (TextView) frgment.findViewById(R.id.industry_id);
		m_activities = (TextView) frgment.findViewById(R.id.activities);
		m_city = (TextView) frgment.findViewById(R.id.city);
		m_country = (TextView) frgment.findViewById(R.id.country);
		m_staff_no = (TextView) frgment.findViewById(R.id.staff_no);
		m_inet_addr = (TextView) frgment.findViewById(R.id.inet_addr);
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

	/**
	 * 简况信息
	 */
	private void StocksFinancesDetails() {
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", StockCode);
		VolleyHttpClient.getInstance(m_context).getJS(
				"http://www.stocks-api.example/?_usstocks=ajax&action=brief&", params, null, mDialog,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						try {
							// Turns each char back into one ISO-8859-1 byte and decodes those
							// bytes as UTF-8. For example, a two-byte UTF-8 character read as two
							// Latin-1 chars becomes two bytes, then one character again.
							m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("当前股票的简况数据=", m_strRespose + "");
						try {
							JSONObject obj = new JSONObject(m_strRespose);
							// getString throws if "rs" is absent, which also skips the errorCode
							// check below.
							String rs = obj.getString("rs");
							brief_DataItem = JSON.parseObject(rs, Brief_DataItem.class);
							if (brief_DataItem != null) {
								UpDataBriefData();
							}
							// errorCode is read only after the data has been shown, so a nonzero
							// code gives a toast next to whatever was displayed.
							int status = obj.getInt("errorCode");
							if (status != 0) {
								Toast.makeText(m_context, "获取数据失败,请重试!",Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(m_context, error.getMessage());
					}
				});
	}

	
	/**
	 * 刷新简况数据
	 */
	private void UpDataBriefData() {
		m_exch_id.setText(brief_DataItem.getExch_id());
		// Both descriptions share one view, joined by a slash.
		m_despchi_desp.setText(brief_DataItem.getDesp() + "/" + brief_DataItem.getChi_desp());
		m_industry_id.setText(brief_DataItem.getIndustry_id());
		m_activities.setText(brief_DataItem.getActivities());
		m_city.setText(brief_DataItem.getCity());
		m_country.setText(brief_DataItem.getCountry());
		m_staff_no.setText(brief_DataItem.getStaff_no());
		m_inet_addr.setText(brief_DataItem.getInet_addr());

	}

	/**
	 * Returns the code just stored.
	 */
	public String setCode(String code) {
		StockCode = code;
		return StockCode;

	}

}
