/*
 * Lists hot market blocks in a pull-to-refresh list and opens the stocks of a tapped block.
 * GetHotBlockDatas requests a sorted list and strips the callback wrapper from the response. It
 * turns each row into a MK_USStocks_HotblockItem, whose block id is looked up by name in
 * CommonData.MK_HOTBLOCKSMAP, and then rebinds the adapter. It runs from create, from the refresh
 * button, from the sort toggle and from handler message 4. Refreshes run refreshNews on a worker
 * thread, and refreshNews only posts messages to mHandler, so list and time updates happen on the
 * handler's thread. A timestamp saved in SharedPreferences limits full reloads to one per 500 ms.
 */
package com.talrilia.usstocks.Market;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.HotBlockAdapter;
import com.talrilia.usstocks.CommonData.CommonData;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.Vo.MK_USStocks_HotblockItem;
import com.talrilia.usstocks.Vo.USStocksDataItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotBlock_More extends USStocksBaseActivity implements
		View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener, Runnable {

	public static final String TAG = "USStocksMyStocks";
	// Data
	private List<MK_USStocks_HotblockItem> m_listHotBlock;
	private List<USStocksDataItem> m_lUStocksData;
	private MK_USStocks_HotblockItem item;
	private int m_nTotal_Count;
	// Reflash the data
	private long mUpdateDateTime;
	/**
	 * Stores the last refresh time under "LEATEST_REDRESH_TIME" plus TAG, so the 500 ms window
	 * carries over when the activity is created again.
	 */
	private SharedPreferences mPreferences;
	private String m_strBlockId;

	// View
	private ImageView image_search;
	private ImageView af_market_tv_bank;
	private ImageView af_market_itn_refresh;
	private RelativeLayout m_rlUpDown;
	private ImageView m_ivUpDown;

	private String m_strRespose;
	// The value of the current up&down icon: 0 down, 1 up
	private int m_nUpDownState = 0;

	private Context mContext;
	// Listview
	private XListView m_xListView;
	private HotBlockAdapter m_HotBlockAdapter;

	/**
	 * Maps block names to block ids; lookups compare names ignoring case, so they walk the key set
	 * instead of calling get.
	 */
	private Map<String, String> m_MapHotBlock = CommonData.MK_HOTBLOCKSMAP;
	private int offset = 1;
	private Boolean isRefreshing = false;
	private boolean isOnLoading = false;
	private boolean mCanLoadMore = true;

	/** 初始化Handler */
	private Handler mHandler = new Handler() {
		// Message codes: 1 and 2 end the refresh animation, 3 also sets the refresh time, 4
		// reloads the data and 5 only sets the time. Each sender removes pending messages with the
		// same code first, so repeated requests collapse into one.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				onLoad();
				break;
			case 2:
				onLoad();
				break;
			case 3:
				onLoad();
				updateTextTime();
				break;
			case 4:
				GetHotBlockDatas();
				break;
			case 5:
				updateTextTime();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Started on a new thread by init and onRefresh; passing null to refreshNews selects its
	 * full-reload path.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			refreshNews(null);
		}
	};

	@Override
	protected void create(Bundle savedInstanceState) {
		// 去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hotblock_more);

		mContext = this;
		mPreferences = getSharedPreferences("LEATEST_REDRESH_TIME", 0);
		// Get the data
		GetHotBlockDatas();
	}

	@Override
	protected void initView() {
		// Top view
		image_search = (ImageView) findViewById(R.id.image_search);
		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_itn_refresh = (ImageView) findViewById(R.id.af_market_itn_refresh);

		// The down title view

		m_ivUpDown = (ImageView) findViewById(R.id.etf_iv_nowprice);
		m_rlUpDown = (RelativeLayout) findViewById(R.id.etf_rl_nowprice);
		m_xListView = (XListView) findViewById(R.id.mystocks_xlistview);
		// Footer paging is turned off and onLoadMore is empty, so only pull-to-refresh and the
		// buttons reload the list.
		m_xListView.HideFooterView();
		m_xListView.setPullLoadEnable(false);
		m_xListView.setSelector(new ColorDrawable(0));
		m_listHotBlock = new ArrayList<MK_USStocks_HotblockItem>();
		// The adapter holds the same list instance that GetHotBlockDatas clears and refills.
		m_HotBlockAdapter = new HotBlockAdapter(this, m_listHotBlock);
	}

	@Override
	protected void initViewData() {

	}

	@Override
	protected boolean onBackKeyDown() {
		finish();
		return false;
	}

	@Override
	protected void initListener() {
		m_rlUpDown.setOnClickListener(this);
		af_market_tv_bank.setOnClickListener(this);
		image_search.setOnClickListener(this);
		af_market_itn_refresh.setOnClickListener(this);
		m_xListView.setXListViewListener(this);
		m_xListView.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
		// The stored time is read before the worker starts, so checkTimeIsOver in refreshNews
		// compares against the last saved run.
		isRefreshing = true;
		mUpdateDateTime = getUpdateDateTime();
		reflush2UpdateTextTime();
		new Thread(mRunnable).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_market_tv_bank:
			finish();
			break;
		case R.id.image_search:
			Intent intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.af_market_itn_refresh:
			GetHotBlockDatas();
			break;
		case R.id.etf_rl_nowprice:
			// Each tap flips the state between 0 and 1, swaps the arrow and fetches again; the new
			// state is sent as the "direction" parameter.
			switch (m_nUpDownState) {
			case 0:
				m_ivUpDown.setBackgroundResource(R.drawable.up);
				m_nUpDownState = 1;
				GetHotBlockDatas();
				break;
			case 1:
				m_ivUpDown.setBackgroundResource(R.drawable.down);
				m_nUpDownState = 0;
				GetHotBlockDatas();
				break;
			default:
				break;
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Both the name test and the intent use position - 1, so position 1 reads the first item
		// of m_listHotBlock. Only the first key equal to the name, ignoring case, opens
		// HotBlock_Stocks; if no key matches, nothing starts.
		if (parent == m_xListView) {
			// 遍历MAP
			Set<String> set = m_MapHotBlock.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				if (m_listHotBlock.get(position - 1).getName()
						.equalsIgnoreCase(key)) {
					m_strBlockId = m_MapHotBlock.get(key);
					Intent hbstocks = new Intent(mContext, HotBlock_Stocks.class);
					hbstocks.putExtra(CommonData.MK_HOTBLOCKNAME, m_listHotBlock
							.get(position - 1).getName());
					hbstocks.putExtra(CommonData.MK_HOTBLOCKID, m_strBlockId);
					startActivity(hbstocks);
					break;
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Within 500 ms of the last saved refresh no request is made, and message 1 just ends the
		// pull animation after 500 ms.
		offset = 1;
		isRefreshing = true;
		if (checkTimeIsOver()) {
			mCanLoadMore = true;
			new Thread(mRunnable).start();
		} else {
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessageDelayed(1, 500);
		}
	}

	@Override
	public void onLoadMore() {

	}

	private boolean checkTimeIsOver() {
		// Example: a saved time of 10,000 and a current time of 10,400 give 400, which is under
		// 500, so the result is false; with no saved time the default 0 makes it true.
		long diffUpdateTime = 500;
		return System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime;
	}

	private long getUpdateDateTime() {
		return mPreferences.getLong("LEATEST_REDRESH_TIME" + TAG, 0);
	}

	private void setUpdateDateTime(long nowTime) {
		// The in-memory time changes only if the commit succeeds, so a failed write leaves the
		// window based on the old value.
		if (mPreferences.edit().putLong("LEATEST_REDRESH_TIME" + TAG,
				nowTime).commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	private void reflush2UpdateListView() {
		mHandler.removeMessages(4);
		mHandler.sendEmptyMessage(4);
	}

	private void reflush2UpdateTextTime() {
		mHandler.removeMessages(5);
		mHandler.sendEmptyMessage(5);
	}

	private void updateTextTime() {
		m_xListView.setRefreshTime(CommonUtils.getNowTime());
	}

	@Override
	public void run() {

	}

	public void refreshNews(ArrayList<USStocksDataItem> items) {
		// With null items and the window passed, messages 5 and 4 update the time and reload, then
		// the time is saved and message 3 ends the refresh after 500 ms. Inside the window, a
		// non-null empty list returns with nothing posted, and any other input only schedules
		// message 3.
		boolean isTimeOver2Update = checkTimeIsOver();

		if (!isTimeOver2Update) {
			if (items != null && items.size() == 0) {
				return;
			} else {
				mHandler.removeMessages(3);
				mHandler.sendEmptyMessageDelayed(3, 500);
			}

		} else {
			if (items == null) {
				reflush2UpdateTextTime();
				reflush2UpdateListView();
			}
			setUpdateDateTime(System.currentTimeMillis());
			mHandler.removeMessages(3);
			mHandler.sendEmptyMessageDelayed(3, 500);
		}
	}

	/**
	 * Clears both busy flags and calls both stopRefresh and stopLoadMore, whichever gesture
	 * started the load.
	 */
	private void onLoad() {
		m_xListView.stopRefresh();
		m_xListView.stopLoadMore();
		m_xListView.setRefreshTime(CommonUtils.getNowTime());
		isRefreshing = false;
		isOnLoading = false;
	}

	/**
	 * The datas of block hot
	 */
	private void GetHotBlockDatas() {
		final ProgressDialog progressDialog = ProgressDialog.show(mContext,
				"请稍后...", "正在加载...");
		Map<String, String> params = new HashMap<String, String>();
		// All parameters are fixed except "direction", which follows m_nUpDownState.
		params.put("number", "12");
		params.put("start", "0");
		params.put("commodityid", "0");
		params.put("title", "15");
		params.put("block", "807");
		if (m_nUpDownState == 1) {
			params.put("direction", "1");
		} else {
			params.put("direction", "0");
		}

		VolleyHttpClient
				.getInstance(mContext)
				.getJson("http://quotes.example/usa/sortlist",
						params, null, new Response.Listener<String>() {
							@Override
							public void onResponse(String res) {
								if (progressDialog.isShowing()
										&& progressDialog != null) {
									progressDialog.dismiss();
									Log.i("res=",
											res + "");
									try {
										// Re-reads the body's ISO-8859-1 bytes as UTF-8; if that
										// throws, m_strRespose keeps its previous value.
										m_strRespose = new String(res
												.getBytes("iso-8859-1"), "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									Log.i("DQS=",
											m_strRespose + "");
									// The body is wrapped as callback(...). The JSON is taken from
									// after the first "(" up to the last ")".
									m_strRespose = m_strRespose.substring(
											m_strRespose.indexOf("(") + 1,
											m_strRespose.lastIndexOf(")"));
									Log.i("DQS=",
											m_strRespose + "");
									try {
										JSONObject obj = new JSONObject(
												m_strRespose);
										// The list is cleared before parsing, so if a
										// JSONException stops the loop it holds only the rows read
										// so far, and the adapter is still rebound below.
										m_listHotBlock.clear();
										// Rows are the elements of the first array inside "Data";
										// each row is an array of code, name, price and change
										// rate, and empty rows are skipped.
										JSONArray dataArray = obj
												.getJSONArray("Data")
												.getJSONArray(0);
										Log.i("Data=",
												"" + dataArray);
										if (dataArray != null && dataArray.length() != 0) {
										for (int i = 0; i < dataArray.length(); i++) {
											JSONArray row = dataArray
													.getJSONArray(i);
											if (row == null)
												continue;
											if (row.length() == 0)
												continue;
												item = new MK_USStocks_HotblockItem();
												item.setCode(row
														.getString(0));
												item.setName(row
														.getString(1));
												// Price and rate arrive multiplied by 100: 12345
												// becomes 123.45 and -250 becomes -2.5.
												item.setPrice(row
														.getDouble(2) / 100);
												item.setUpDownRate(row
														.getDouble(3) / 100);
												// 遍历MAP
												Set<String> set = m_MapHotBlock
														.keySet();
												Iterator<String> iter = set
														.iterator();
												// m_strBlockId takes the id of a key that equals the
												// name, ignoring case. The item's block id is set
												// from m_strBlockId on every pass, so it keeps the
												// value from earlier rows until a key matches.
												while (iter.hasNext()) {
													String key = iter.next();
													if (item.getName()
															.equalsIgnoreCase(
																	key)) {
														m_strBlockId = m_MapHotBlock
																.get(key);
													}
													item.setBlock_id(m_strBlockId);
												}

												m_listHotBlock.add(item);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// The adapter is set again after every response, though it
									// already shares m_listHotBlock.
									m_xListView
											.setAdapter(m_HotBlockAdapter);
									m_HotBlockAdapter
											.notifyDataSetChanged();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Shows the Volley error message in a long toast and closes the
								// dialog; the list keeps its earlier rows.
								ToastUtil.showLongToast(mContext,
										error.getMessage());
								progressDialog.dismiss();
							}
						});

	}

}
