/*
 * Loads the signed-in user's holdings from the account endpoint and shows the latest market value
 * above two lists, one built from the stocks and one from the funds. onCreateView reuses one
 * inflated view across recreations, resets state in initView, then starts the request. The Volley
 * listener re-decodes the body and parses it, and on errorCode 0 it replaces m_MyAccount and calls
 * UpdateMyAccount. UpdateMyAccount binds a fresh adapter to each list and then sets each list's
 * height to the summed height of its rows, so heights are recomputed after every load.
 */
package com.talrilia.usstocks.Mine;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.FramgmentAdapter;
import com.talrilia.usstocks.Adapter.FramgmentAdapterTwo;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.Vo.MyAccount;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PositionsDetailsFragment extends Fragment {
	
	private View m_viewMystocks;
	/** 持仓明细 */
	private MyAccount m_MyAccount;
	private XListView m_xListView;
	private TextView m_tvNow_marketvalue;
	
	private XListView m_xListView_two;
	
	private String m_strRespose;
	private SFProgrssDialog m_customProgrssDialog;
	/**
	 * Read from the hosting activity's intent extras under "uid"; left null when there are none,
	 * and sent as the uid request parameter either way.
	 */
	private String m_struid;
	/**
	 * Fixed at 1 and passed unchanged to both adapters.
	 */
	private int flag=1;
	
	private SharedPreferences mPreferences;
	private String requese;
	
	//股票
	private List<MyAccount.MyAccountPosition> m_lsMyAccountPositionsOne;
	//基金
	private List<MyAccount.MyAccountPosition> m_lsMyAccountPositionsTwo;
	
	private FramgmentAdapter m_UsStocksDataAdapter;
	
	private FramgmentAdapterTwo m_UsStocksDataAdapterTwo;
	private USStocksBaseActivity m_UsStocksBaseActivity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_UsStocksBaseActivity = (USStocksBaseActivity) getActivity();
		m_customProgrssDialog = SFProgrssDialog
				.createProgrssDialog(getActivity());
		mPreferences = getActivity().getSharedPreferences(
				"LEATEST_REDRESH_TIME", 0);
		if (this.getActivity().getIntent() != null
				&& this.getActivity().getIntent().getExtras() != null) {
			m_struid = this.getActivity().getIntent().getExtras()
					.getString("uid");
		}
		// The inflated view is kept in a field, so a later onCreateView reuses it instead of
		// inflating again.
		if (null == m_viewMystocks) {
			m_viewMystocks = inflater.inflate(R.layout.postionsdetail, null);
		}
		// A reused view may still be attached to the previous container, and Android throws
		// IllegalStateException when a child that already has a parent is added again, so it is
		// detached first.
		ViewGroup parent = (ViewGroup) m_viewMystocks.getParent();
		if (null != parent) {
			parent.removeView(m_viewMystocks);
		}	
	    // initView must run before the request, because the response handler writes into the views
	    // it looks up.
	    initView();
		GetMyAccountData();
		return m_viewMystocks;
	}
	
	private void initView() {
		m_MyAccount = new MyAccount();
		m_lsMyAccountPositionsOne=new ArrayList<MyAccount.MyAccountPosition>();
		m_lsMyAccountPositionsTwo=new ArrayList<MyAccount.MyAccountPosition>();
		m_xListView = (XListView) m_viewMystocks.findViewById(R.id.etf_xlistview);
		m_xListView.HideFooterView();
		m_xListView.setSelector((new ColorDrawable(Color.TRANSPARENT)));
		m_xListView_two = (XListView) m_viewMystocks.findViewById(R.id.mystocks_xlistview_two);
		
		m_tvNow_marketvalue = (TextView) m_viewMystocks
				.findViewById(R.id.my_now_marketvalue);

	}

	/**
	 * 获取数据
	 */
	private void GetMyAccountData() {

		Map<String, String> params = new HashMap<String, String>();
		
		String m_strToken = ConfigOptions.getInstance().getToken(
				getActivity());
		params.put("token", m_strToken);
		params.put("uid", m_struid);
		
		VolleyHttpClient.getInstance(getActivity()).getJS(
						"https://www.stocks.example/?_usstocks=ajax&action=account&", params,null,
						m_customProgrssDialog, new Response.Listener<String>() {
							@Override
							public void onResponse(String s) {
							    // The response can arrive after the fragment has left its
							    // activity; getActivity() is then null, and the toast and adapters
							    // below need a context, so the result is dropped.
							    if (getActivity() == null) {
							        return;
							    }
							    try {
								// Turns the string back into its ISO-8859-1 bytes and decodes them
								// as UTF-8, recovering multi-byte text that had been read as
								// Latin-1.
								m_strRespose=	new String(s.getBytes("iso-8859-1"),"utf-8");
									
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								
								Log.i("我的账户返回数据=", "" + m_strRespose);
								try {
									
									// The body must carry a string "rs" and an int "errorCode"; a
									// missing key throws JSONException, which is only printed,
									// leaving the screen as it was.
									JSONObject mjsonObject = new JSONObject(m_strRespose);
									String rs=mjsonObject.getString("rs");
									int erroCode= mjsonObject.getInt("errorCode");
									if (erroCode==0) {
										// rs is itself JSON text, which fastjson maps onto
										// MyAccount.
										m_MyAccount= JSON.parseObject(rs, MyAccount.class);
										UpdateMyAccount();
									}else {
										Toast.makeText(getActivity(), mjsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								
							}

						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtil.showLongToast(getActivity(), error.getMessage());
							}
						});
	}

	/**
	 * 更新数据
	 */
	private void UpdateMyAccount() {
		
		if (m_MyAccount != null) {
			m_tvNow_marketvalue.setText("最新市值:  "
					+ CommonUtils.Keep2DecimalFormat(m_MyAccount.getData()
							.getPosition_marketvalue()));

		} else {
			return;
		}
		// The lists become the account's own lists, not copies.
		m_lsMyAccountPositionsOne=m_MyAccount.getStocks();
		m_lsMyAccountPositionsTwo=m_MyAccount.getFund();
		m_UsStocksDataAdapter = new FramgmentAdapter(getActivity(), m_lsMyAccountPositionsOne,flag);
		m_UsStocksDataAdapterTwo=new FramgmentAdapterTwo(getActivity(), m_lsMyAccountPositionsTwo,flag);
		m_xListView_two.setAdapter(m_UsStocksDataAdapterTwo);
		m_xListView.setAdapter(m_UsStocksDataAdapter);
		// Heights are set after setAdapter so the helpers measure rows built from the new data.
		setListViewHeight(m_xListView, m_UsStocksDataAdapter);
		setListViewHeightTwo(m_xListView_two, m_UsStocksDataAdapterTwo);
	}
	
	/**
	 * 计算下拉刷新组件总高度
	 * 
	 * @param listview
	 * @param usStocksDataAdapter
	 */
	public static void setListViewHeight(ListView listview,
			FramgmentAdapter usStocksDataAdapter) {
		// Builds every row with a null convertView and measures it with measure(0, 0), which is
		// UNSPECIFIED in both directions. It sums those heights, then adds the divider height
		// times one less than the list view's item count. For example, 3 rows of 60 px with 2 px
		// dividers give 180 + 2 × 2 = 184 px. A null adapter leaves the height untouched.
		int totalHeight = 0;
		if (usStocksDataAdapter != null) {
			for (int i = 0; i < usStocksDataAdapter.getCount(); i++) {
				// 得到listview中的item项的view
				View v = usStocksDataAdapter.getView(i, null, listview);
				if (v == null)
					continue;
				// 计算子项view 的宽高
				v.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += v.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listview.getLayoutParams();

			params.height = totalHeight
					+ (listview.getDividerHeight() * (listview.getCount() - 1));

			listview.setLayoutParams(params);
		}
	}
	/**
	 * 计算下拉刷新组件总高度
	 * 
	 * @param listview
	 * @param stockRankingAdapter
	 */
	
	public static void setListViewHeightTwo(ListView listview,
			FramgmentAdapterTwo stockRankingAdapter) {
		// Same measurement as setListViewHeight, for the fund list's adapter type.
		int totalHeight = 0;
		if (stockRankingAdapter != null) {
			for (int i = 0; i < stockRankingAdapter.getCount(); i++) {
				// 得到listview中的item项的view
				View v = stockRankingAdapter.getView(i, null, listview);
				if (v == null)
					continue;
				// 计算子项view 的宽高
				v.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += v.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listview.getLayoutParams();

			params.height = totalHeight
					+ (listview.getDividerHeight() * (listview.getCount() - 1));

			listview.setLayoutParams(params);
		}
	}	

}
