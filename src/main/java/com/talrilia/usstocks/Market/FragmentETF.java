/*
 * Shows a paged, sortable list of ETF quotes for a chosen board in a pull-to-refresh list. Refresh
 * and load-more work runs on background threads that call GetDKLineDatas, which builds query
 * parameters from bock_ids, start and m_nStart and sends them through VolleyHttpClient. The
 * response parses rows into etFdatesMore, and updateHotBlockStocks then either replaces etFdates
 * or queues an append, signalling mHandler, which closes the progress dialog, stops the list
 * spinners and updates the adapter. A saved timestamp holds back refreshes until at least 500 ms
 * have passed since the last fetch. Tapping a row opens a details screen, with the exchange looked
 * up in a built-in code table.
 */
package com.talrilia.usstocks.Market;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.USStocksDataAdapter;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.View.MtitlePopupWindow;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.Vo.ETFdate;
import com.talrilia.usstocks.Vo.USStocksDataItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its run() is posted to mHandler by setdata so the list gets its adapter and load-more flag on
 * the handler's thread.
 */
public class FragmentETF extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemLongClickListener, View.OnClickListener,AdapterView.OnItemClickListener,Runnable{

	public static final String TAG = "USStocksETF";
	private static final int m_nNowPriceDown = 1;
	private static final int m_nNowPriceUP = 0;
	private static final int m_nUDDown = 4;
	private static final int m_nUDUp = 3;

	private View m_viewETF;
	private RelativeLayout m_rlAll,m_rlNowPrice,m_rlUpDown;
	private XListView m_xListView;
	private TextView m_tvAll;
	private ImageView m_ivNowPrice,m_ivUpDown;

	private List<USStocksDataItem> m_lUStocksData;
	private USStocksBaseActivity m_UsStocksBaseActivity;
	private USStocksDataAdapter m_UsStocksDataAdapter;

	/**
	 * etFdates backs the adapter and the click lookup; etFdatesMore holds the last page parsed
	 * from the server and stays null until the first response parses.
	 */
	private List<ETFdate> etFdates,etFdatesMore;
	private SharedPreferences mPreferences;
	/**
	 * Epoch millis of the last fetch, loaded from preferences; checkTimeIsOver compares against
	 * it.
	 */
	private long mUpdateDateTime;
	private Context m_Context;
	private String[] allitems;
	private int m_nNPState;
	private int m_nTotal_Count;
	private int m_nUDState;
	//每次请求的记录数
	private int PAGE_NUM = 20;
	//加载次数
	private int offset = 1;
	/**
	 * Guard checked and set in refreshNews so a second refresh returns early; onLoad, initData and
	 * reflash clear it.
	 */
	private Boolean isRefreshing = false;
	/**
	 * True from onLoadMore until onLoad; updateHotBlockStocks uses it to choose append (message 2)
	 * over replace (message 3).
	 */
	private boolean isOnLoading = false;
	// 是否还可以继续请求
	private boolean mCanLoadMore = true;
	//开始排序字段
	private int start=0;
	//板块id
	private int bock_ids=801;
	private MtitlePopupWindow mtitlePopupWindow;
	private String m_strRespose;
	/**
	 * Row offset sent as the "start" parameter: 0 on refresh, advanced by the last page size on
	 * load more (first page of 20, then 20, then 40 after a second full page).
	 */
	private int m_nStart=0;
	/**
	 * Array of {secuex, code} objects used by onItemClick; stays null if the literal fails to
	 * parse.
	 */
	private JSONArray Secuex_Code;
	private String m_strStocksCode="NYSE";

	//只选择展示方式
	private int m_nShowWhich=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		m_Context = getActivity();
		m_UsStocksBaseActivity = (USStocksBaseActivity) getActivity();
		mPreferences = m_Context.getSharedPreferences("LEATEST_REDRESH_TIME",0);

		// The view is inflated once and kept, so data setup, the first fetch and the listeners
		// happen only on the first call; later calls reuse the same view and data.
		if (m_viewETF == null) {
			m_viewETF = inflater.inflate(R.layout.fragment_etf, null);
			findView(m_viewETF);
			try {
				// Built-in table pairing each ETF code with its exchange string, searched on item
				// click.
				Secuex_Code=new JSONObject("{\"secuex_code\":[{\"secuex\":\"NYSE\",\"code\":\"PWB\"},{\"secuex\":\"NYSE\",\"code\":\"TZA\"},{\"secuex\":\"NYSE\",\"code\":\"PEJ\"},{\"secuex\":\"NYSE\",\"code\":\"SCO\"},{\"secuex\":\"NYSE\",\"code\":\"PJP\"},{\"secuex\":\"NYSE\",\"code\":\"ZSL\"},{\"secuex\":\"NYSE\",\"code\":\"PMR\"},{\"secuex\":\"NYSE\",\"code\":\"SPXU\"},{\"secuex\":\"NYSE\",\"code\":\"FXE\"},{\"secuex\":\"NYSE\",\"code\":\"GASL\"},{\"secuex\":\"NYSE\",\"code\":\"PYZ\"},{\"secuex\":\"NYSE\",\"code\":\"PEZ\"},{\"secuex\":\"NYSE\",\"code\":\"SLV\"},{\"secuex\":\"NYSE\",\"code\":\"PTF\"},{\"secuex\":\"NASDAQ\",\"code\":\"SQQQ\"},{\"secuex\":\"NYSE\",\"code\":\"PXE\"},{\"secuex\":\"NYSE\",\"code\":\"IWM\"},{\"secuex\":\"NYSE\",\"code\":\"EEM\"},{\"secuex\":\"NYSE\",\"code\":\"UUP\"},{\"secuex\":\"NYSE\",\"code\":\"GLD\"},{\"secuex\":\"NYSE\",\"code\":\"UNG\"},{\"secuex\":\"NYSE\",\"code\":\"PBE\"},{\"secuex\":\"NYSE\",\"code\":\"TNA\"},{\"secuex\":\"NYSE\",\"code\":\"PBS\"},{\"secuex\":\"NYSE\",\"code\":\"EUO\"},{\"secuex\":\"NYSE\",\"code\":\"PSJ\"},{\"secuex\":\"NYSE\",\"code\":\"AGQ\"},{\"secuex\":\"NYSE\",\"code\":\"PKB\"},{\"secuex\":\"NYSE\",\"code\":\"UPRO\"},{\"secuex\":\"NYSE\",\"code\":\"DDM\"},{\"secuex\":\"NYSE\",\"code\":\"PXI\"},{\"secuex\":\"NYSE\",\"code\":\"RUSL\"},{\"secuex\":\"NYSE\",\"code\":\"PSL\"},{\"secuex\":\"NASDAQ\",\"code\":\"QQQ\"},{\"secuex\":\"NYSE\",\"code\":\"DIA\"},{\"secuex\":\"NYSE\",\"code\":\"PSI\"},{\"secuex\":\"NYSE\",\"code\":\"EZU\"},{\"secuex\":\"NYSE\",\"code\":\"PWC\"},{\"secuex\":\"NYSE\",\"code\":\"UDN\"},{\"secuex\":\"NYSE\",\"code\":\"PWV\"},{\"secuex\":\"NYSE\",\"code\":\"PBJ\"},{\"secuex\":\"NYSE\",\"code\":\"UCO\"},{\"secuex\":\"NYSE\",\"code\":\"PXQ\"},{\"secuex\":\"NYSE\",\"code\":\"YCS\"},{\"secuex\":\"NYSE\",\"code\":\"PXJ\"},{\"secuex\":\"NYSE\",\"code\":\"VXX\"},{\"secuex\":\"NYSE\",\"code\":\"PUI\"},{\"secuex\":\"NYSE\",\"code\":\"DXD\"},{\"secuex\":\"NYSE\",\"code\":\"PFI\"},{\"secuex\":\"NYSE\",\"code\":\"RUSS\"},{\"secuex\":\"NYSE\",\"code\":\"PTH\"},{\"secuex\":\"NASDAQ\",\"code\":\"TQQQ\"},{\"secuex\":\"NYSE\",\"code\":\"EWJ\"},{\"secuex\":\"NYSE\",\"code\":\"PRN\"},{\"secuex\":\"NYSE\",\"code\":\"SPY\"},{\"secuex\":\"NYSE\",\"code\":\"FXY\"},{\"secuex\":\"NYSE\",\"code\":\"USO\"},{\"secuex\":\"NYSE\",\"code\":\"XIV\"},{\"secuex\":\"NYSE\",\"code\":\"CYB\"},{\"secuex\":\"NYSE\",\"code\":\"NUGT\"},{\"secuex\":\"NYSE\",\"code\":\"DUST\"},{\"secuex\":\"NYSE\",\"code\":\"PIQ\"},{\"secuex\":\"NYSE\",\"code\":\"GASX\"},{\"secuex\":\"NYSE\",\"code\":\"PWO\"}]}").getJSONArray("secuex_code");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			initData();
			initListener();
		}

		// The cached view may still be attached to the previous container, and returning a view
		// that already has a parent would make the framework throw when adding it.
		ViewGroup p = (ViewGroup) m_viewETF.getParent();
		if (p != null) {
			p.removeView(m_viewETF);
		}

		return m_viewETF;
	}
	/**
	 * find view
	 */
	private void findView(View frgment) {
		m_xListView = (XListView) frgment.findViewById(R.id.etf_xlistview);
		m_xListView.setPullLoadEnable(true);
		m_xListView.setXListViewListener(this);
		m_xListView.setOnItemLongClickListener(this);
		m_xListView.setOnItemClickListener(this);
		m_xListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		m_rlAll = (RelativeLayout) frgment.findViewById(R.id.etf_rl_all);
		m_rlNowPrice=(RelativeLayout) frgment.findViewById(R.id.etf_rl_nowprice);
		m_rlUpDown=(RelativeLayout) frgment.findViewById(R.id.etf_rl_updown);
		m_tvAll=(TextView) frgment.findViewById(R.id.etf_tv_all);
		m_ivNowPrice=(ImageView) frgment.findViewById(R.id.etf_iv_nowprice);
		m_ivUpDown=(ImageView) frgment.findViewById(R.id.etf_iv_updown);
		// Default sort key 3, which GetDKLineDatas maps to title 15 with direction 0, matching the
		// down arrow set when a board is picked.
		start = 3;
	}

	/**
	 * init data
	 */
	private void initData() {
		isRefreshing=false;
		etFdates= new ArrayList<ETFdate>();
		// The adapter is built over etFdates.
		m_UsStocksDataAdapter = new USStocksDataAdapter(m_Context, etFdates);
		mUpdateDateTime = getUpdateDateTime();

		reflush2UpdateTextTime();
		// Starts the first load on a worker thread through refreshNews(null).
		new Thread(mRunnable).start();
		allitems = getResources().getStringArray(R.array.etf);
		mtitlePopupWindow = new MtitlePopupWindow(m_Context);
		mtitlePopupWindow.changeData(Arrays.asList(allitems));
		mtitlePopupWindow.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
			@Override
			public void onPopupWindowItemClick(int position) {
				// Positions 0 to 5 map to board ids 801 to 806 (position 2 gives 803); any other
				// position keeps the current board.
				if (position==0){
					bock_ids=801;
				} else if (position==1){
					bock_ids=802;
				} else if (position==2){
					bock_ids=803;
				} else if (position==3){
					bock_ids=804;
				} else if (position==4){
					bock_ids=805;
				} else if (position==5){
					bock_ids=806;
				}
				m_ivNowPrice.setVisibility(View.GONE);
				m_ivUpDown.setImageResource(R.drawable.down);
				m_ivUpDown.setVisibility(View.VISIBLE);
				// Choosing a board resets sorting to key 3, drops the current rows and refreshes
				// before relabeling the header.
				start=3;
				etFdates.clear();
				onRefresh();
				m_tvAll.setText(allitems[position]);
			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves the long click unconsumed.
		return false;
	}

	@Override
	public void onRefresh() {
		//促使下拉转好了
		m_UsStocksBaseActivity.showProgressDialog();
		// A refresh always starts from offset 0; if less than 500 ms passed since the last fetch,
		// message 1 just closes the dialog and spinners after 500 ms without fetching.
		m_nStart=0;
		boolean isTimeOver2Update = checkTimeIsOver();
		if (isTimeOver2Update) {
			mCanLoadMore=true;
			new Thread(mRunnable).start();
		} else {
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessageDelayed(1, 500);
		}

	}
	public void reflash() {
		//促使下拉转好了
		m_UsStocksBaseActivity.showProgressDialog();
		isRefreshing=false;
		isOnLoading=false;
		mCanLoadMore=true;
		// Zeroing the timestamp makes checkTimeIsOver true, so the following onRefresh always
		// fetches.
		mUpdateDateTime = 0;
		this.onRefresh();

	}
	@Override
	public void onLoadMore() {
		//促使上拉转好了
		m_UsStocksBaseActivity.showProgressDialog();
		// The offset moves past the page already shown before the request; with no page yet it
		// stays where it is.
		if (etFdatesMore != null) {
			m_nStart += etFdatesMore.size();
		}
		isOnLoading = true;
		// Load-more calls GetDKLineDatas directly, without the time check or the isRefreshing
		// guard used by refreshNews.
		new Thread(new Runnable() {
			@Override
			public void run() {
				GetDKLineDatas();
			}
		}).start();
	}

	/**
	 * loadMoreData data from server
	 */
	private void loadMoreData() {
		// Runs from message 2: a full page (20 or more rows) keeps pull-to-load on, a shorter page
		// turns it off, e.g. 20 rows keep it, 7 rows end it.
		int size = 0;
		if (etFdatesMore == null) {
			size = 0;
		} else {
			size = etFdatesMore.size();
		}
		if (size >= PAGE_NUM) {
			mCanLoadMore = true;
		} else {
			mCanLoadMore = false;
		}
		if (size != 0) {
			// Appends the new page to the adapter's data instead of replacing it.
			m_UsStocksDataAdapter.adddata(etFdatesMore);
			m_xListView.stopLoadMore();
			m_UsStocksDataAdapter.notifyDataSetChanged();
		} else {
			//没更多数据咯
			m_xListView.stopLoadMore();
		}

		m_xListView.setPullLoadEnable(mCanLoadMore);
	}

	//一次性设置数据
	private void setdata(List<ETFdate> record) {
		// For a null or empty list, load-more is disabled and a message with what 0 is sent, which
		// mHandler has no case for.
		if (record == null || record.size() == 0) {
			Message message = new Message();
			mCanLoadMore = false;
			mHandler.sendMessage(message);
			return;
		}
		m_UsStocksDataAdapter.setdata(record);
		m_UsStocksDataAdapter.notifyDataSetChanged();
		// Posts run() so the list is (re)bound to the adapter with the current load-more flag.
		this.mHandler.post(this);
		// Only switches load-more on; a short page leaves the flag as it was.
		if (record.size() >= PAGE_NUM) {
			mCanLoadMore = true;
		}
	}

	/**
	 * stop to refresh ; update reflush_time
	 */
	private void onLoad() {
		// Common finish step: stops both spinners, stamps the refresh time and clears both busy
		// flags.
		m_xListView.stopRefresh();
		m_xListView.stopLoadMore();
		m_xListView.setRefreshTime(CommonUtils.getNowTime());
		isRefreshing = false;
		isOnLoading = false;
	}

	// refresh hot block stocks with values is not null
	private void updateHotBlockStocks() {
		// Both lists empty shows a "no stocks" toast; rows already shown but an empty new page
		// shows an "all loaded" toast.
		if ((etFdates != null && etFdates.size() == 0) && (etFdatesMore != null && etFdatesMore.size() == 0)) {
			Toast.makeText(m_Context, "暂无股票展示", Toast.LENGTH_SHORT).show();
		} else if (etFdates.size() != 0 && etFdatesMore.size() == 0) {
			Toast.makeText(m_Context, "已经加载全部了亲!", Toast.LENGTH_SHORT).show();
		}

		// 下拉刷新
		if ((etFdates.size() == 0 || !isOnLoading) && etFdatesMore != null) {
			etFdates.clear();
			etFdates.addAll(etFdatesMore);
		}
		// Messages are cleared before sending so at most one of each kind is queued.
		if (isOnLoading) {// 加载更多
			mHandler.removeMessages(2);
			mHandler.sendEmptyMessage(2);
		} else {// 下拉刷新
			mHandler.removeMessages(3);
			mHandler.sendEmptyMessage(3);
		}

	}
	private void initListener(){
		m_rlAll.setOnClickListener(this);
		m_rlNowPrice.setOnClickListener(this);
		m_rlUpDown.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.af_market_itn_refresh:
				// 刷新
				onRefresh();
				break;
			case R.id.etf_rl_all:
				mtitlePopupWindow.showAsDropDown(v, -20, -10);
				break;
			// The price header toggles sort key 1 (up arrow) and 2 (down arrow); the first tap
			// from any other sort gives 1, and each tap refetches from the top.
			case R.id.etf_rl_nowprice:
				m_ivUpDown.setVisibility(View.GONE);
				if (start!=1){
					m_ivNowPrice.setVisibility(View.VISIBLE);
					m_ivNowPrice.setImageResource(R.drawable.up);
					start=1;
					etFdates.clear();
					onRefresh();
				}else {
					m_ivNowPrice.setVisibility(View.VISIBLE);
					m_ivNowPrice.setImageResource(R.drawable.down);
					start = 2;
					etFdates.clear();
					onRefresh();
				}
				break;
			// The change header toggles sort key 3 (down arrow) and 4 (up arrow) the same way,
			// hiding the price arrow.
			case R.id.etf_rl_updown:
				m_ivNowPrice.setVisibility(View.GONE);
				if (start!=3){
					m_ivUpDown.setVisibility(View.VISIBLE);
					m_ivUpDown.setImageResource(R.drawable.down);
					start=3;
					etFdates.clear();
					onRefresh();
				}else{
					m_ivUpDown.setVisibility(View.VISIBLE);
					m_ivUpDown.setImageResource(R.drawable.up);
					start=4;
					etFdates.clear();
					onRefresh();
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()){
			case R.id.etf_xlistview:
				//why position-1: because of header view, it is not in
				ETFdate etFdate = etFdates.get(position-1);
				Intent ustocksDetails = new Intent(m_Context, USStocks_ETFDetails.class);
				// Reset before the search so an earlier tap's exchange does not carry over.
				m_strStocksCode="NYSE";
				try {
					for (int i=0;i<Secuex_Code.length();i++){
						JSONObject obj=Secuex_Code.getJSONObject(i);
						if (obj != null) {
							// Codes are compared without regard to case. If nothing matches,
							// m_strStocksCode stays "NYSE".
							if(obj.getString("code").equalsIgnoreCase(etFdate.getCode())){
								m_strStocksCode=obj.getString("secuex");
								break;
							}
						}
					}

				} catch (JSONException e) {
					Toast.makeText(m_Context,"获取交易所和股票代码异常",Toast.LENGTH_SHORT).show();
				}
				// stockcode is the exchange string followed directly by the code, e.g. secuex X
				// and code QQQ give "XQQQ".
				ustocksDetails.putExtra("code",etFdate.getCode());//发送参数
				ustocksDetails.putExtra("id",etFdate.getStock_id()+"");//发送参数
				ustocksDetails.putExtra("stockcode",m_strStocksCode+etFdate.getCode());//发送参数
				ustocksDetails.putExtra("stockname",etFdate.getName());//发送参数
				// Opens the details screen with request code 102.
				startActivityForResult(ustocksDetails, 102);
				break;
			}
		}

	/**
	 * True when at least 500 ms passed since mUpdateDateTime, e.g. last update at 1000 and now
	 * 1400 gives 400 and false, now 1600 gives true.
	 */
	private boolean checkTimeIsOver() {
		boolean isTimeOver2Update = false;

		long dataLength = 500;
		long currentTime = System.currentTimeMillis();
		if (currentTime - mUpdateDateTime >= dataLength) {
			isTimeOver2Update = true;
		} 
		return isTimeOver2Update;
	}

	private long getUpdateDateTime() {
		// Read with a default of 0, so a fresh install always counts as due for a fetch.
		return mPreferences.getLong("LEATEST_REDRESH_TIME" + TAG, 0);
	}

	private void setUpdateDateTime(long _NowTime) {
		// commit() writes synchronously; the field follows the stored value only when the write
		// succeeds.
		boolean isSuccess = mPreferences.edit()
				.putLong("LEATEST_REDRESH_TIME" + TAG, _NowTime).commit();
		if (isSuccess) {
			mUpdateDateTime = _NowTime;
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
		// Sets the adapter again on each call, so the list rebinds to the current data.
		m_xListView.setPullLoadEnable(mCanLoadMore);
		m_xListView.setXListViewListener(this);
		m_xListView.setAdapter(m_UsStocksDataAdapter);
	}

	// handler referesh msg
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: {
				//促使下拉转好了
				m_UsStocksBaseActivity.dismissProgressDialog();
				onLoad();
				break;
			}
			case 2: {
				//促使下拉转好了
				m_UsStocksBaseActivity.dismissProgressDialog();
				onLoad();
				loadMoreData();
				break;
			}

			case 3: {
				//促使下拉转好了
				m_UsStocksBaseActivity.dismissProgressDialog();
				onLoad();
				setdata(etFdates);
				updateTextTime();
				break;
			}

			case 5: {
				//促使下拉转好了
				m_UsStocksBaseActivity.dismissProgressDialog();
				updateTextTime();// 提示刷新
				break;
			}
			}
		}
	};
	// thread refresh 
		private Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				//更新数据
				refreshNews(null);
			}
	};
	
	// mainactivity refresh news request
		public void refreshNews(List<ETFdate> items) {
			// Runs on a worker thread. When throttled and items is null or non-empty, it only
			// re-applies etFdates via message 3 after 500 ms.
			boolean isTimeOver2Update = checkTimeIsOver();
			if (!isTimeOver2Update) {
				if (items == null || items.size() != 0) {// current is up to date
					mHandler.removeMessages(3);
					mHandler.sendEmptyMessageDelayed(3, 500);
				}
			} else {
				// On the initial call (items null) the refresh time and list load are queued
				// before fetching.
				if (items == null) {// 初始化数据时
					reflush2UpdateTextTime();// 更新refrush_time
					reflush2UpdateListView();// 加载列表
				}
				//刷新数据
				synchronized (isRefreshing) {
					if (isRefreshing) {
						return;
					}
					isRefreshing = true;
				}
				GetDKLineDatas();
				// The time is stored when the request is sent, not when the reply arrives, so
				// message 3 500 ms later can run before the response and show the rows held then.
				setUpdateDateTime(System.currentTimeMillis());
				mHandler.removeMessages(3);
				mHandler.sendEmptyMessageDelayed(3, 500);
			}
			
		}
		private void GetDKLineDatas(){

			Map<String, String> params = new HashMap<String, String>();
			// Query: board id, a page of 20 rows, and a sort chosen from start: 1 gives direction
			// 1 title 4, 2 gives direction 0 title 4, 0 and 3 give direction 0 title 15, 4 gives
			// direction 1 title 15.
			params.put("block", ""+bock_ids);
			params.put("number", "20");//每次加载20条
			if (start==0){
				//根据涨幅
				params.put("direction", "0");
				params.put("title","15");
			}else if (start==1){
				//根据价格
				params.put("direction", "1");
				params.put("title","4");
			}
			else if (start==2){
				//根据价格
				params.put("direction", "0");
				params.put("title", "4");
			}
			else if (start==3){
				//根据涨幅
				params.put("direction", "0");
				params.put("title", "15");
			}else if (start==4){
				//根据涨幅
				params.put("direction", "1");
				params.put("title", "15");
			}
			params.put("start", m_nStart+"");
			VolleyHttpClient.getInstance(getActivity()).getJson(
					"http://quotes.example/usa/sortlist",
					params, null
					, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
							try {
								// Re-reads the body by taking its ISO-8859-1 bytes and decoding
								// them as UTF-8; if that throws, m_strRespose keeps the previous
								// reply.
								m_strRespose = new String(response.getBytes("iso-8859-1"), "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// Keeps only the text between the first "(" and the last ")", so the
							// reply is expected to be a callback-wrapped JSON object.
							m_strRespose = m_strRespose.substring(m_strRespose.indexOf("(")+1, m_strRespose.lastIndexOf(")"));
							JSONObject obj = null;
							try {
									obj = new JSONObject(m_strRespose);
								Log.i("obj=",""+obj);
								Toast.makeText(m_Context, "更新数据成功！", Toast.LENGTH_SHORT).show();
								// Rows come from the first element of "Data"; each non-empty row
								// gives an ETFdate from its first six elements, read as two
								// strings, two doubles, an int and a string.
								JSONArray arr = obj.getJSONArray("Data").getJSONArray(0);
								// A new list each time, so a page handed to the adapter is never
								// changed later; a parse error midway leaves the rows read so far.
								etFdatesMore=new ArrayList<ETFdate>();
							for (int i =0;i<= arr.length()-1;i++){
									JSONArray a = arr.getJSONArray(i);
									if (a != null && a.length()!=0){
										ETFdate etFdate = new ETFdate(a.getString(0),a.getString(1),a.getDouble(2),a.getDouble(3),a.getInt(4),a.getString(5));
										etFdatesMore.add(etFdate);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
					// Called even after a parse error, with whatever etFdatesMore then holds.
					updateHotBlockStocks();
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// On failure the error text is shown and message 1 closes the
								// dialog and spinners without touching the data.
								Toast.makeText(m_Context,error.getMessage(),Toast.LENGTH_SHORT).show();
								mHandler.removeMessages(1);
								mHandler.sendEmptyMessage(1);
							}
						}
			);
		}
}
