/*
 * Shows the signed-in user's account summary and holdings on one screen. On creation, on every
 * resume, on a refresh tap and on a list pull, it sends the saved token to the account endpoint. A
 * response with errorCode 0 is parsed into a MyAccount. Its figures fill the text views, and its
 * stock and fund position lists feed two XListViews, each then resized to the summed height of its
 * rows. The header buttons close the screen or open the search, buy, withdrawal and inquiry
 * screens.
 */
package com.talrilia.usstocks.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.FramgmentAdapter;
import com.talrilia.usstocks.Adapter.FramgmentAdapterTwo;
import com.talrilia.usstocks.Market.SearchActivity;
import com.talrilia.usstocks.Mine.MineInquireActivity;
import com.talrilia.usstocks.Mine.MineWithdrawalsActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.Vo.MineDate;
import com.talrilia.usstocks.Vo.MyAccount;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMy extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {
	private Context m_context;
	private ImageView af_market_tv_bank;
	private ImageView image_search;
	private ImageView af_market_itn_refresh;
	private TextView textView_buy;
	private TextView textView_withdrawals;
	private TextView textView_Inquire;
	private TextView m_tvBalance;
	private TextView m_tvCurrent_freeze;
	private TextView m_tvCurrent_margin_ratio;
	private TextView m_tvFund_marketvalue;
	private TextView m_tvPosition_marketvalue;
	private TextView m_tvTotal_assets;
	private TextView m_tvTotal_rate_return;
	private TextView m_tvNow_marketvalue;
	private TextView m_tvTotal_profit;
	private XListView m_xListView;
	private XListView m_xListView_two;
	private List<MineDate> m_lUStocksData;
	private List<MyAccount.MyAccountPosition> m_lsMyAccountPositionsOne;
	private List<MyAccount.MyAccountPosition> m_lsMyAccountPositionsTwo;
	private FramgmentAdapter m_UsStocksDataAdapter;
	private FramgmentAdapterTwo m_UsStocksDataAdapterTwo;
	private MyAccount m_MyAccount;
	/**
	 * Token is read once in onCreate, and every later request from this screen sends this same
	 * value, so a token changed elsewhere is only picked up when the activity is created again.
	 */
	private String m_strToken;
	/**
	 * Holds the last decoded response body; if re-decoding fails it keeps the previous body, or
	 * null before the first one.
	 */
	private String m_strRespose;
	private ScrollView scrollView;
	private int flag;
	private String rate_return;

	@Override
	protected void onCreate(Bundle save) {
		super.onCreate(save);
		m_context = this;
		// Must run before setContentView, because window features can only be requested before the
		// content is installed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_my);
		m_strToken = ConfigOptions.getInstance().getToken(m_context);
		// Starts with an empty account and empty position lists, so these fields are non-null
		// before the first response arrives.
		m_MyAccount = new MyAccount();
		m_lsMyAccountPositionsOne = new ArrayList<MyAccount.MyAccountPosition>();
		m_lsMyAccountPositionsTwo = new ArrayList<MyAccount.MyAccountPosition>();
		rate_return = getIntent().getStringExtra("rate_return");
		initView();
	}

	private void initView() {
		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_tv_bank.setOnClickListener(this);
		image_search = (ImageView) findViewById(R.id.image_search);
		image_search.setOnClickListener(this);
		af_market_itn_refresh = (ImageView) findViewById(R.id.af_market_itn_refresh);
		af_market_itn_refresh.setOnClickListener(this);
		textView_buy = (TextView) findViewById(R.id.textView_buy);
		textView_buy.setOnClickListener(this);
		textView_withdrawals = (TextView) findViewById(R.id.textView_withdrawals);
		textView_withdrawals.setOnClickListener(this);
		textView_Inquire = (TextView) findViewById(R.id.textView_Inquire);
		textView_Inquire.setOnClickListener(this);
		m_tvBalance = (TextView) findViewById(R.id.my_balance);
		m_tvCurrent_freeze = (TextView) findViewById(R.id.my_current_freeze);
		m_tvCurrent_margin_ratio = (TextView) findViewById(R.id.my_current_margin_ratio);
		m_tvFund_marketvalue = (TextView) findViewById(R.id.my_fund_marketvalue);
		m_tvPosition_marketvalue = (TextView) findViewById(R.id.my_position_marketvalue);
		m_tvTotal_assets = (TextView) findViewById(R.id.my_total_assets);
		m_tvTotal_rate_return = (TextView) findViewById(R.id.my_total_rate_return);
		m_tvNow_marketvalue = (TextView) findViewById(R.id.my_now_marketvalue);
		m_tvTotal_profit = (TextView) findViewById(R.id.my_total_profit);
		m_xListView = (XListView) findViewById(R.id.mystocks_xlistview);
		// Both lists report pulls to this activity, and its onRefresh reloads the whole account
		// rather than one list.
		m_xListView.setPullLoadEnable(true);
		m_xListView.setXListViewListener(this);
		// Colour 0 is fully transparent, so pressed rows show no highlight.
		m_xListView.setSelector(new ColorDrawable(0));
		m_xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		m_xListView_two = (XListView) findViewById(R.id.mystocks_xlistview_two);
		m_xListView_two.setPullLoadEnable(true);
		m_xListView_two.setXListViewListener(this);
		m_xListView_two.setSelector(new ColorDrawable(0));
		m_xListView_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// This is the first request; onResume runs right after onCreate and sends another, so a
		// fresh start issues two.
		GetMyAccountData();
		m_lUStocksData = new ArrayList<MineDate>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_market_tv_bank:
			finish();
			break;
		// A manual reload; the old figures stay on screen until the new response replaces them.
		case R.id.af_market_itn_refresh:
			GetMyAccountData();
			break;
		case R.id.image_search:
			Intent intentSoso = new Intent();
			intentSoso.setClass(this, SearchActivity.class);
			startActivity(intentSoso);
			break;
		case R.id.textView_buy:
			Intent buy = new Intent();
			buy.setClass(this, USStocksPageMain.class);
			startActivity(buy);
			break;
		case R.id.textView_withdrawals:
			Intent withdrawals = new Intent();
			withdrawals.setClass(this, MineWithdrawalsActivity.class);
			startActivity(withdrawals);
			break;
		case R.id.textView_Inquire:
			Intent inquire = new Intent();
			inquire.setClass(this, MineInquireActivity.class);
			startActivity(inquire);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches the account again each time the user returns from a screen opened here.
		GetMyAccountData();
	}

	@Override
	public void onRefresh() {
		GetMyAccountData();
	}

	@Override
	public void onLoadMore() {
	}

	private void GetMyAccountData() {
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", m_strToken);
		VolleyHttpClient.getInstance(m_context).getJS(
				"https://www.stocks-api.example/?_usstocks=ajax&action=account&", params, null, mDialog,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						try {
							// Re-reads the body's characters as ISO-8859-1 bytes and decodes those
							// bytes as UTF-8, turning text that was decoded as Latin-1 back into
							// the intended UTF-8 characters, such as the Chinese messages.
							m_strRespose = new String(res.getBytes("iso-8859-1"),
									"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("我的账户返回数据=", m_strRespose + "");
						// Both lists end their refresh animation on success here and on failure in
						// the error listener.
						m_xListView.stopRefresh();
						m_xListView_two.stopRefresh();
						try {
							// Expects an object with a string rs, an int errorCode and, on
							// failure, an errorMsg; a missing key throws JSONException, which is
							// only logged, so the screen keeps its previous figures.
							JSONObject obj = new JSONObject(m_strRespose);
							String rs = obj.getString("rs");
							int errorCode = obj.getInt("errorCode");
							if (errorCode == 0) {
								// rs carries the account as a JSON string, which fastjson maps
								// onto MyAccount before the views are updated.
								m_MyAccount = JSON.parseObject(rs,
										MyAccount.class);
								UpdateMyAccount();
							} else {
								// Duration 0 is Toast.LENGTH_SHORT; the server's errorMsg is shown
								// as is.
								Toast.makeText(m_context,
										obj.getString("errorMsg"), 0).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						m_xListView.stopRefresh();
						m_xListView_two.stopRefresh();
						// Volley failures show the error's message as a long toast and leave the
						// displayed figures unchanged.
						ToastUtil.showLongToast(m_context, error.getMessage());
					}
				});
	}

	private void UpdateMyAccount() {
		if (m_MyAccount != null) {
			// Each amount passes through CommonUtils.Keep2DecimalFormat before display.
			m_tvBalance.setText(CommonUtils.Keep2DecimalFormat(m_MyAccount
					.getData().getBalance()));
			m_tvCurrent_freeze.setText(CommonUtils
					.Keep2DecimalFormat(m_MyAccount.getData()
							.getCurrent_freeze()));
			m_tvCurrent_margin_ratio.setText("当前现金比率:  "
					+ CommonUtils.Keep2DecimalFormat(m_MyAccount.getData()
							.getCurrent_margin_ratio()));
			m_tvFund_marketvalue.setText(CommonUtils
					.Keep2DecimalFormat(m_MyAccount.getData()
							.getFund_marketvalue()));
			m_tvPosition_marketvalue.setText(CommonUtils
					.Keep2DecimalFormat(m_MyAccount.getData()
							.getPosition_marketvalue()));
			m_tvTotal_assets.setText(CommonUtils.Keep2DecimalFormat(m_MyAccount
					.getData().getTotal_assets()));
			// A negative rate colours the text gu_green, and the formatted value gets a percent
			// sign appended; for example, a rate of -3.5 shows green as the formatted number
			// followed by %.
			if (m_MyAccount.getData().getTotal_rate_return() < 0) {
				m_tvTotal_rate_return.setTextColor(getResources().getColor(
						R.color.gu_green));
			}
			m_tvTotal_rate_return.setText(CommonUtils
					.Keep2DecimalFormat(m_MyAccount.getData()
							.getTotal_rate_return()) + "%");
			// The latest-market-value label shows the same position market value as the field
			// above.
			m_tvNow_marketvalue.setText("最新市值:  "
					+ CommonUtils.Keep2DecimalFormat(m_MyAccount.getData()
							.getPosition_marketvalue()));
			m_tvTotal_profit.setText(CommonUtils.Keep2DecimalFormat(m_MyAccount
					.getData().getTotal_profit()));
		}
		if (m_MyAccount == null) return;
		// Stocks feed the first list and funds the second; new adapters replace the old ones on
		// every update instead of refreshing them.
		m_lsMyAccountPositionsOne = m_MyAccount.getStocks();
		m_lsMyAccountPositionsTwo = m_MyAccount.getFund();
		m_UsStocksDataAdapter = new FramgmentAdapter(this,
				m_lsMyAccountPositionsOne, flag);
		 m_UsStocksDataAdapterTwo = new FramgmentAdapterTwo(this,
				m_lsMyAccountPositionsTwo, flag);
		 m_xListView_two.setAdapter(m_UsStocksDataAdapterTwo);
		m_xListView.setAdapter(m_UsStocksDataAdapter);
		 // Runs after setAdapter, because the divider term in each helper uses the list view's own
		 // getCount().
		 setListViewHeight(m_xListView, m_UsStocksDataAdapter);
		 setListViewHeightTwo(m_xListView_two, m_UsStocksDataAdapterTwo);
	}
	 //动态计算listview的高度
	public static void setListViewHeight(ListView listview,
			FramgmentAdapter UsStocksDataAdapterOne) {
		// Gives the list a fixed height covering all its rows, so every row shows at once instead
		// of scrolling inside the list. Each row is built fresh through the adapter, measured with
		// measure(0, 0) (unspecified width and height) and summed, and one divider is added
		// between each pair of rows. For example, 3 rows of 120 px with 2 px dividers give 360 + 2
		// × 2 = 364 px.
		FramgmentAdapter listAdapter = UsStocksDataAdapterOne;
		// With no adapter there is nothing to measure, so the list keeps its current height.
		if (listAdapter == null) {
			return; 
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listview);
			if (listItem != null) {
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		params.height = totalHeight
				+ listview.getDividerHeight() * (listview.getCount() - 1);
		listview.setLayoutParams(params);
	}

	// 动态计算listview2的高度
	public static void setListViewHeightTwo(ListView listview,
			FramgmentAdapterTwo UsStocksDataAdapterTwo) {
		// Uses the same calculation as setListViewHeight, typed for the fund adapter.
		FramgmentAdapterTwo listAdapter = UsStocksDataAdapterTwo;
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listview);
			if (listItem != null) {
				listItem.measure(0, 0); 
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		params.height = totalHeight
				+ listview.getDividerHeight() * (listview.getCount() - 1);
		listview.setLayoutParams(params);
	}
}
