package com.talrilia.usstocks.Market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.SearchDataAdapter;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ApiUrl;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.DbHelper;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.TextWatcherAdapter;
import com.talrilia.usstocks.Vo.Stock_SearchItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stock search: typing a code or a name lists the matching stocks from the server; with nothing
 * typed the search history is listed. A row's add button puts the stock into my stocks
 * (SearchDataAdapter), a tap on the row stores it in the history and opens its details.
 */
public class SearchActivity extends USStocksBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Context m_context;
	private ImageView af_market_tv_edit_bank;
	private EditText m_etSearchKey;
	private ListView m_lvStocksSearch;
	private List<Stock_SearchItem> m_lsSearchData;
	private SearchDataAdapter searchDataAdapter;
	private String m_strSearchKey = "";
	private String m_strRespose;
	/**
	 * Exchange prefix for rows that carry none of their own; it is joined to the code in the
	 * "stockcode" extra.
	 */
	private String m_strStocksCode = "NYSE";

	@Override
	protected void create(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		m_context = this;
	}

	@Override
	protected void init() {
		m_lsSearchData = new ArrayList<Stock_SearchItem>();
		searchDataAdapter = new SearchDataAdapter(m_context, m_lsSearchData);
	}

	@Override
	protected void initView() {
		af_market_tv_edit_bank = (ImageView) findViewById(R.id.af_market_tv_edit_bank);
		m_etSearchKey = (EditText) findViewById(R.id.stock_search);
		m_lvStocksSearch = (ListView) findViewById(R.id.search_listview);
		m_lvStocksSearch.setAdapter(searchDataAdapter);
	}

	@Override
	protected void initViewData() {
	}

	/**
	 * The list is rebuilt on every return, so add buttons show stocks added meanwhile (e.g. on
	 * the details screen).
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showResults();
	}

	@Override
	protected boolean onBackKeyDown() {
		finish();
		return false;
	}

	@Override
	protected void initListener() {
		af_market_tv_edit_bank.setOnClickListener(this);
		m_lvStocksSearch.setOnItemClickListener(this);
		m_etSearchKey.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so a key of only spaces counts as empty and shows the history, and "
				// AAPL " asks for the same as "AAPL".
				m_strSearchKey = s.toString().trim();
				showResults();
			}
		});
	}

	/**
	 * The server's matches for the typed key, or the search history when nothing is typed.
	 */
	private void showResults() {
		if (m_strSearchKey.equalsIgnoreCase("")) {
			setSearchData(DbHelper.getInstance().GetSearchHistoryAll());
		} else {
			StocksSearch(m_strSearchKey);
		}
	}

	private void setSearchData(List<Stock_SearchItem> items) {
		// The adapter keeps this list object, so it is refilled in place.
		m_lsSearchData.clear();
		// A null history is shown as an empty list.
		if (items != null) {
			m_lsSearchData.addAll(items);
		}
		searchDataAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_market_tv_edit_bank:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.search_listview:
			Stock_SearchItem item = m_lsSearchData.get(position);
			// A stock is stored only once per id, so tapping it again adds no second history row.
			if (!DbHelper.getInstance().IsInSearchHistoryList(item.getId())) {
				DbHelper.getInstance().InsertSearchHistory(item);
			}
			Intent intent = new Intent(m_context, USStocksDetails.class);
			intent.putExtra("code", item.getCode());
			intent.putExtra("id", item.getId());
			intent.putExtra("stockname", item.getName());
			// The exchange name is joined directly to the code, e.g. "NASDAQ" + "AAPL". The history
			// does not keep the exchange, so its rows get the default one.
			String secuex = item.getSecuex() != null && !item.getSecuex().isEmpty() ? item.getSecuex()
					: m_strStocksCode;
			intent.putExtra("stockcode", secuex + item.getCode());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server for the stocks whose code or name matches the key.
	 */
	private void StocksSearch(final String key) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			// The key is sent URL-encoded as UTF-8. If encoding fails, no request is sent and the
			// list stays as it is.
			params.put("key", URLEncoder.encode(key, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		String token = ConfigOptions.getInstance().getToken(m_context);
		if (token != null && !token.isEmpty()) {
			// With a token the server also tells which stocks are already in the user's list.
			params.put("token", token);
		}
		VolleyHttpClient.getInstance(m_context).getJS(ApiUrl.STOCKS_SEARCH, params, null, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// An answer for a key that has since been changed is dropped.
						if (!key.equalsIgnoreCase(m_strSearchKey)) {
							return;
						}
						try {
							// The body's ISO-8859-1 characters map one to one back to the received
							// bytes, which are then read as UTF-8 so names outside ASCII come out
							// right.
							m_strRespose = new String(response.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("搜索股票=", m_strRespose + "");
						List<Stock_SearchItem> items = new ArrayList<Stock_SearchItem>();
						try {
							JSONObject jo = new JSONObject(m_strRespose);
							// A non-zero errorCode leaves the list empty, which shows the "no
							// more" toast.
							if (jo.getInt("errorCode") == 0) {
								JSONArray rs = jo.getJSONArray("rs");
								for (int i = 0; i < rs.length(); i++) {
									JSONObject job = rs.getJSONObject(i);
									Stock_SearchItem item = new Stock_SearchItem();
									// id, code and name are required. If one is missing the loop
									// ends, but the rows parsed before it are still shown.
									item.setId(job.getString("id"));
									item.setCode(job.getString("code"));
									item.setName(job.getString("name"));
									item.setType(job.optString("type"));
									item.setSecuex(job.optString("secuex"));
									// 1: not in my stocks, 2: in my stocks, as the details screen
									// and the search history store it.
									item.setIsAdd(job.optString("optional", "1"));
									items.add(item);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Called even with no rows, so results for an older key are cleared.
						setSearchData(items);
						if (items.size() == 0) {
							Toast.makeText(m_context, getResources().getString(R.string.main_search_nomoreinform),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request only shows a toast and leaves the current list as it
						// is.
						ToastUtil.showLongToast(m_context, error.getMessage());
					}
				});
	}
}
