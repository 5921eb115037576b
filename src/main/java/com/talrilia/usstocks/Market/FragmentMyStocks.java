/*
 * onResume and pull-to-refresh both run reflash, which takes one of three paths. A guest, or
 * anyone offline, reads the local database and then refreshes quotes. A signed-in user online with
 * locally saved stocks uploads them, and both outcomes of the upload go on to fetch the server
 * list. A signed-in user online with nothing saved locally fetches the server list directly. Every
 * path ends in setMyStocks, which refills the one list the adapter holds, and then
 * RefreshMyStocksData, which overwrites price and rate in place. The sort fields persist across
 * reloads, so a fresh list comes back in the order last chosen. Every answer passes through
 * decode, which leaves its result in m_strRespose for the callback to read straight after.
 */
package com.talrilia.usstocks.Market;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talrilia.usstocks.Adapter.USStocksDataAdapter;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ApiUrl;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.DbHelper;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.Vo.ETFdate;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * My stocks page of the market tab. A guest's stocks live in the local database; a signed-in
 * user's stocks live on the server, and stocks saved locally are uploaded there first. The quotes
 * of the listed stocks are then refreshed from the quote server. A stock opens USStocksDetails.
 */
public class FragmentMyStocks extends Fragment implements XListView.IXListViewListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "USStocksMyStocks";

	private Context m_Context;
	private View m_viewMyStocks;
	private XListView m_xListView;
	private TextView m_tvNoInform;
	private RelativeLayout m_rlNowPrice, m_rlUpDown;
	private ImageView m_ivNowPrice, m_ivUpDown;

	// One list object, shared with the adapter and refilled in place.
	private List<ETFdate> m_lMyStocks;
	private USStocksDataAdapter m_UsStocksDataAdapter;
	/**
	 * Read again on every reflash. Null or empty means a guest, which also decides whether
	 * refreshed quotes are written back to the database.
	 */
	private String m_StrToken;
	/**
	 * Set by decode and read by the callback that called it, immediately afterwards.
	 */
	private String m_strRespose;
	/**
	 * Prefix for a stock that has no secure code of its own.
	 */
	private String m_strStocksCode = "NYSE";

	/**
	 * -1 keeps the order of the source (database or server), because sortMyStocks then returns at
	 * once. The first tap on a column sets 0 or 1, and nothing sets -1 again.
	 */
	private int m_nFlagState = -1;// -1:按添加顺序，0:涨跌幅排序，1：现价排序
	private int m_nUpDownState = 0;// 0:涨跌幅降序，1：涨跌幅升序
	private int m_nNowPriceState = 0;// 0:现价降序，1：现价升序

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_Context = getActivity();
		// The view is built once and reused on later calls, so the list and sort state survive
		// leaving and returning to the tab.
		if (m_viewMyStocks == null) {
			// The market tab's first page is the first screen that uses the local database, so
			// it is opened here.
			DbHelper.getInstance(m_Context).open();
			m_viewMyStocks = inflater.inflate(R.layout.fragment_mystocks, null);
			findView(m_viewMyStocks);
			initListener();
		}
		// A view can have only one parent; adding it again while it is still attached to the old
		// one would throw IllegalStateException.
		ViewGroup p = (ViewGroup) m_viewMyStocks.getParent();
		if (p != null) {
			p.removeView(m_viewMyStocks);
		}
		return m_viewMyStocks;
	}

	/**
	 * Every return to the page (also from the editor, the search and a stock's details) reloads
	 * the list, so it shows the stocks as they are now.
	 */
	@Override
	public void onResume() {
		super.onResume();
		reflash();
	}

	private void findView(View view) {
		m_xListView = (XListView) view.findViewById(R.id.mystocks_xlistview);
		// Everything is loaded at once, so pull-to-load stays off and onLoadMore does nothing.
		m_xListView.setPullLoadEnable(false);
		// A transparent selector, so a tapped row shows no highlight.
		m_xListView.setSelector(new ColorDrawable(0));
		m_tvNoInform = (TextView) view.findViewById(R.id.mystocks_no_inform);
		m_rlNowPrice = (RelativeLayout) view.findViewById(R.id.mystocks_rl_nowprice);
		m_rlUpDown = (RelativeLayout) view.findViewById(R.id.mystocks_rl_updown);
		m_ivNowPrice = (ImageView) view.findViewById(R.id.mystocks_iv_nowprice);
		m_ivUpDown = (ImageView) view.findViewById(R.id.mystocks_iv_updown);
		m_ivNowPrice.setVisibility(View.GONE);
		m_ivUpDown.setVisibility(View.GONE);

		// The same list object the adapter holds; it is only ever cleared and refilled, never
		// replaced.
		m_lMyStocks = new ArrayList<ETFdate>();
		m_UsStocksDataAdapter = new USStocksDataAdapter(m_Context, m_lMyStocks);
		m_xListView.setAdapter(m_UsStocksDataAdapter);
		m_xListView.setRefreshTime(CommonUtils.getNowTime());
	}

	private void initListener() {
		m_rlNowPrice.setOnClickListener(this);
		m_rlUpDown.setOnClickListener(this);
		m_xListView.setXListViewListener(this);
		m_xListView.setOnItemClickListener(this);
	}

	/**
	 * Loads the list: a signed-in user's from the server (after uploading what is saved locally),
	 * a guest's, or anyone's while offline, from the local database.
	 */
	public void reflash() {
		m_StrToken = ConfigOptions.getInstance().getToken(m_Context);
		// Network is checked only for a signed-in user. A signed-in user who is offline falls to
		// the local database, like a guest.
		if (m_StrToken != null && !m_StrToken.equalsIgnoreCase("")
				&& CommonUtils.isNetworkAvailable(m_Context)) {
			ArrayList<ETFdate> local = DbHelper.getInstance().getMYSTOCKS("");
			// If there are local stocks, the upload goes first; both its success and its failure
			// continue to GetMyStocks, so the server list is fetched either way.
			if (local != null && local.size() > 0) {
				UploadMyStocks(local);
			} else {
				GetMyStocks();
			}
		} else {
			setMyStocks(DbHelper.getInstance().getMYSTOCKS(""));
			RefreshMyStocksData();
		}
	}

	@Override
	public void onRefresh() {
		reflash();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tap on a column sorts by it and flips the direction; only its arrow is shown.
		case R.id.mystocks_rl_nowprice:
			m_nFlagState = 1;
			// Starting from 0, the first tap gives 1 (ascending, up arrow) and the second gives 0
			// again (descending, down arrow).
			m_nNowPriceState = m_nNowPriceState == 0 ? 1 : 0;
			m_ivUpDown.setVisibility(View.GONE);
			m_ivNowPrice.setVisibility(View.VISIBLE);
			m_ivNowPrice.setImageResource(m_nNowPriceState == 1 ? R.drawable.up : R.drawable.down);
			// Sorted locally, since the whole list is already loaded.
			sortMyStocks();
			m_UsStocksDataAdapter.notifyDataSetChanged();
			break;
		case R.id.mystocks_rl_updown:
			m_nFlagState = 0;
			m_nUpDownState = m_nUpDownState == 0 ? 1 : 0;
			m_ivNowPrice.setVisibility(View.GONE);
			m_ivUpDown.setVisibility(View.VISIBLE);
			m_ivUpDown.setImageResource(m_nUpDownState == 1 ? R.drawable.up : R.drawable.down);
			sortMyStocks();
			m_UsStocksDataAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.mystocks_xlistview:
			// position - 1: the XListView header is row 0.
			ETFdate etFdate = m_lMyStocks.get(position - 1);
			Intent intent = new Intent(m_Context, USStocksDetails.class);
			intent.putExtra("code", etFdate.getCode());
			intent.putExtra("id", etFdate.getStock_id() + "");
			intent.putExtra("stockname", etFdate.getName());
			// A stock saved locally keeps its exchange-prefixed code; one from the server has
			// none and gets the default exchange.
			if (etFdate.getSecure_code() != null && !etFdate.getSecure_code().isEmpty()) {
				intent.putExtra("stockcode", etFdate.getSecure_code());
			} else {
				intent.putExtra("stockcode", m_strStocksCode + etFdate.getCode());
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the given stocks (null counts as none) in the current sort order.
	 */
	private void setMyStocks(List<ETFdate> stocks) {
		// Refilled in place so the adapter, which holds this same object, sees the new rows.
		m_lMyStocks.clear();
		if (stocks != null) {
			m_lMyStocks.addAll(stocks);
		}
		sortMyStocks();
		m_UsStocksDataAdapter.notifyDataSetChanged();
		m_tvNoInform.setVisibility(m_lMyStocks.size() == 0 ? View.VISIBLE : View.GONE);
		// Ends the pull-to-refresh indicator even before the quote request runs;
		// RefreshMyStocksData returns early on an empty list.
		onLoad();
	}

	private void sortMyStocks() {
		if (m_nFlagState == -1) {
			return;
		}
		// Collections.sort is stable, so stocks with equal values keep the order they had before.
		Collections.sort(m_lMyStocks, new Comparator<ETFdate>() {
			@Override
			public int compare(ETFdate a, ETFdate b) {
				int result;
				int direction;
				if (m_nFlagState == 1) {
					// Example: prices 1050 and 1200. With direction 1, compare gives -1, so 1050
					// comes first; with direction 0 the sign flips and 1200 comes first.
					result = Double.compare(a.getPrice(), b.getPrice());
					direction = m_nNowPriceState;
				} else {
					result = Double.compare(a.getUpdownrate(), b.getUpdownrate());
					direction = m_nUpDownState;
				}
				// Direction 1 is ascending, 0 descending.
				return direction == 1 ? result : -result;
			}
		});
	}

	private void onLoad() {
		// Both indicators are stopped, whichever gesture started the load.
		m_xListView.stopRefresh();
		m_xListView.stopLoadMore();
		m_xListView.setRefreshTime(CommonUtils.getNowTime());
	}

	/**
	 * Every Java platform must support both ISO-8859-1 and UTF-8, so the catch does not run in
	 * practice.
	 */
	private String decode(String res) {
		try {
			m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return m_strRespose;
	}

	/**
	 * Shared by the server-list and quote requests: it ends the refresh indicator and shows the
	 * message, leaving the list as it was.
	 */
	private Response.ErrorListener m_ErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			onLoad();
			ToastUtil.showLongToast(m_Context, error.getMessage());
		}
	};

	/**
	 * Uploads the locally saved stocks to the signed-in user's list. Once the server has them the
	 * local copies are dropped; the list is then fetched from the server either way.
	 */
	private void UploadMyStocks(List<ETFdate> local) {
		// Each upload gets its own progress dialog, which is handed to the request.
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_Context);
		Map<String, String> params = new HashMap<String, String>();
		Gson gson = new Gson();
		try {
			// Encoded here, since VolleyHttpClient puts values into the query as they are.
			params.put("data", URLEncoder.encode(gson.toJson(CommonUtils.SimplifyMyStocksData(local)), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			// Without the encoded data there is nothing to send, so neither the upload nor the
			// fetch happens.
			e.printStackTrace();
			return;
		}
		// state 1 adds the stocks to the user's list; the editor's state 2 replaces the list.
		params.put("state", "1");
		params.put("token", m_StrToken);
		VolleyHttpClient.getInstance(m_Context).getJS(ApiUrl.UPLOADMYSTOCKS, params, null, mDialog,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						decode(res);
						Log.i("本地自选批量同步到服务器=", m_strRespose + "");
						try {
							JSONObject obj = new JSONObject(m_strRespose);
							// Only errorCode "0" deletes the local copies. Otherwise they remain
							// and are uploaded again on the next reflash, since any local stock
							// triggers an upload.
							if (obj.getString("errorCode").equalsIgnoreCase("0")) {
								DbHelper.getInstance().DeleteMyStocks(m_StrToken);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs whether or not the answer parsed, so the server list is always
						// shown next.
						GetMyStocks();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(m_Context, error.getMessage());
						// A failed upload still shows the server list; the local copies stay for
						// the next attempt.
						GetMyStocks();
					}
				});
	}

	/**
	 * The signed-in user's stocks from the server, read as the editor reads them.
	 */
	private void GetMyStocks() {
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_Context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("plate_id", "");
		params.put("token", m_StrToken);
		params.put("status", "0");
		VolleyHttpClient.getInstance(m_Context).getJSParams(ApiUrl.BASE_URL_PlateId, params, null, mDialog,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						decode(res);
						Log.i("获取网络自选股=", m_strRespose + "");
						// A JSONException partway through keeps the rows read before it. A nonzero
						// errorCode gives an empty list, which shows the no-stocks text.
						List<ETFdate> stocks = new ArrayList<ETFdate>();
						try {
							JSONObject objs = new JSONObject(m_strRespose);
							if (objs.getInt("errorCode") == 0) {
								JSONArray jsonarray = objs.getJSONArray("rs");
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject aa = jsonarray.getJSONObject(i);
									if (aa != null && aa.length() != 0) {
										ETFdate item = new ETFdate();
										item.setCode(aa.getString("code"));
										item.setName(aa.getString("name"));
										item.setOrder_id(aa.getInt("order_id"));
										// The list holds price and rate in hundredths.
										item.setUpdownrate(aa.getDouble("upDownRate") * 100);
										item.setPrice(aa.getDouble("price") * 100);
										item.setStock_id(aa.getString("stock_id"));
										item.setPlate_id(aa.getString("plate_id"));
										stocks.add(item);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The server's rows go in first and are then updated with live quotes by
						// code.
						setMyStocks(stocks);
						RefreshMyStocksData();
					}
				}, m_ErrorListener);
	}

	/**
	 * Fetches the current quotes of the listed stocks by code and puts price and rate into the
	 * list; a guest's saved stocks are updated in the database too.
	 */
	private void RefreshMyStocksData() {
		// No request is made for an empty list; setMyStocks has already stopped the refresh
		// indicator.
		if (m_lMyStocks.size() == 0) {
			return;
		}
		// Stocks coded X, Y and Z give "X,Y,Z".
		StringBuilder codes = new StringBuilder();
		for (ETFdate item : m_lMyStocks) {
			if (codes.length() > 0) {
				codes.append(",");
			}
			codes.append(item.getCode());
		}
		// Worked out once when the request is sent. A signed-in user who is offline counts as not
		// a guest here, so quotes for that locally loaded list are not written back.
		final boolean isGuest = m_StrToken == null || m_StrToken.equalsIgnoreCase("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", codes.toString());
		VolleyHttpClient.getInstance(m_Context).getJson(ApiUrl.REFRESH_MYSTOCKSDATA, params, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						decode(res);
						Log.i("自选股行情=", m_strRespose + "");
						try {
							// Wrapped as callback(...), like the other quote server answers.
							String json = m_strRespose.substring(m_strRespose.indexOf("(") + 1,
									m_strRespose.lastIndexOf(")"));
							// Data's first element is the array of quote rows; each row is itself
							// an array read by column position.
							JSONArray arr = new JSONObject(json).getJSONArray("Data").getJSONArray(0);
							for (int i = 0; i < arr.length(); i++) {
								JSONArray a = arr.getJSONArray(i);
								if (a == null || a.length() == 0)
									continue;
								// Columns: code, name, price, UpDownRate, ..., in hundredths.
								for (ETFdate item : m_lMyStocks) {
									// Codes are matched without regard to case, and every list
									// entry with that code is updated.
									if (item.getCode() != null && item.getCode().equalsIgnoreCase(a.getString(0))) {
										// Stored without scaling, since these values are already
										// in the hundredths that GetMyStocks produces by
										// multiplying by 100.
										item.setPrice(a.getDouble(2));
										item.setUpdownrate(a.getDouble(3));
										if (isGuest) {
											// Keeps the guest's saved copy up to date, so the
											// offline path shows the latest quotes it received.
											DbHelper.getInstance().UpdateMyStocks(item, item.getStock_id());
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Prices and rates have changed, so the chosen order is applied again.
						sortMyStocks();
						m_UsStocksDataAdapter.notifyDataSetChanged();
						onLoad();
					}
				}, m_ErrorListener);
	}
}
