/*
 * Lists articles of one category, chosen by the caid extra, in a pull-to-refresh XListView, and
 * opens FindBasicsInfoActivity for a tapped row. onCreate reads caid, builds views and preferences
 * in initView, starts a background refresh through mRunnable and also calls getnews directly. On
 * errorCode 0, getnews replaces newVos and sets a fresh adapter. Refresh and load-more gestures
 * are limited to one fetch per 500 ms, using a time stored in SharedPreferences. Dialog and
 * list-indicator cleanup is routed through numbered mHandler messages.
 */
package com.talrilia.usstocks.Find;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.FindBasicsAdapter;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.Vo.NewVo;
import com.talrilia.usstocks.Vo.NewVos;
import com.talrilia.usstocks.Vo.NewsDataItem;
import com.talrilia.usstocks.Vo.USStocksDataItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindBasicsActivity extends USStocksBaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private ImageView af_market_tv_bank;
	private TextView af_market_tv_title;

	private String requese;// 请求返回数据
	private int caid;// 新闻类型
	private SFProgrssDialog m_customProgrssDialog;// 加载状态

	// NEWS 下拉列表
	private XListView m_xlvNews;

	// 新闻数据
	private ArrayList<NewsDataItem> m_lNewsData;
	private FindBasicsAdapter m_NewsAdapter;
	private int PAGE_NUM = 20;
	/**
	 * Page counter: reset to 1 on refresh and incremented by onLoadMore before a fetch.
	 */
	private int offset = 1;
	private int m_nTotal_Count;
	private Boolean isRefreshing = false;
	private Context m_context;
	private boolean isOnLoading = false;// true表示正在加载中
	private SharedPreferences mPreferences;
	private boolean mCanLoadMore = true;
	private long mUpdateDateTime;

	private List<NewVos> newVos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_basics);
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		Intent intent = getIntent();
		// getExtras() must be non-null here. A missing caid reads as 0, which matches none of the
		// titles chosen in initView, so caid has to be set before initView runs.
		caid = intent.getExtras().getInt("caid");
		// initView must run before initViewData, because getUpdateDateTime reads mPreferences,
		// which initView assigns.
		initView();
		initViewData();
		getnews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.af_market_tv_bank:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViewData() {
		isRefreshing = true;
		mUpdateDateTime = getUpdateDateTime();
		reflush2UpdateTextTime();
		new Thread(mRunnable).start();
	}

	@Override
	protected boolean onBackKeyDown() {
		finish();
		return false;
	}

	@Override
	public void onRefresh() {
		showProgressDialog();
		offset = 1;
		isRefreshing = true;
		// Within 500 ms of the last stored fetch no request is made; message 1 only closes the
		// dialog and resets the list indicators half a second later.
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
		showProgressDialog();
		if (m_NewsAdapter != null && m_NewsAdapter.getCount() > 0) {
			// More rows are fetched only while the adapter holds fewer than m_nTotal_Count items;
			// otherwise load-more is turned off and a no-more-data toast is shown.
			if (m_NewsAdapter.getCount() < m_nTotal_Count) {
				offset++;
				isOnLoading = true;
				isRefreshing = false;
				new Thread(new Runnable() {

					@Override
					public void run() {
						GetNewsData();
					}
				}).start();
			} else {
				isRefreshing = false;
				mCanLoadMore = false;
				m_xlvNews.stopLoadMore();
				m_xlvNews.setPullLoadEnable(mCanLoadMore);
				dismissProgressDialog();
				Toast.makeText(
						m_context,
						getResources().getString(
								R.string.main_search_nomoreinform),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void onLoad() {
		m_xlvNews.stopRefresh();
		m_xlvNews.stopLoadMore();
		m_xlvNews.setRefreshTime(CommonUtils.getNowTime());
		isRefreshing = false;
		isOnLoading = false;
	}

	private boolean checkTimeIsOver() {
		final long diffUpdateTime = 500;
		// Example: a stored time of 10,000 ms and a current time of 10,400 ms give 400, below 500,
		// so the result is false. A stored 0, meaning nothing was saved yet, passes.
		if ((System.currentTimeMillis() - mUpdateDateTime) >= diffUpdateTime) {
			return true;
		}
		return false;
	}

	private long getUpdateDateTime() {
		// The key is suffixed with TAG, so times stored under a different TAG in the same
		// preference file do not collide.
		return mPreferences.getLong("LEATEST_REDRESH_TIME"
				+ TAG, 0);
	}

	private void setUpdateDateTime(long pLastTime) {
		boolean isFlag = mPreferences
				.edit()
				.putLong("LEATEST_REDRESH_TIME"
						+ TAG, pLastTime).commit();
		// The field changes only after commit succeeds, which keeps it equal to the stored value.
		if (isFlag) {
			mUpdateDateTime = pLastTime;
		}
	}

	private void reflush2UpdateListView() {
		// Removing before sending leaves at most one pending message of this kind.
		mHandler.removeMessages(4);
		mHandler.sendEmptyMessage(4);
	}

	private void reflush2UpdateTextTime() {
		mHandler.removeMessages(5);
		mHandler.sendEmptyMessage(5);
	}

	private void updateTextTime() {
		m_xlvNews.setRefreshTime(CommonUtils.getNowTime());
	}

	public void refreshNews(ArrayList<USStocksDataItem> pLsit) {
		boolean isTimeOver2Update = checkTimeIsOver();
		// When called within 500 ms, a null or non-empty list only schedules message 3 to close
		// the dialog; an empty list schedules nothing.
		if (!isTimeOver2Update) {
			if ((pLsit == null) || (pLsit.size() != 0)) {
				mHandler.removeMessages(3);
				mHandler.sendEmptyMessageDelayed(3, 500);
			}
		} else {
			// A null list, as mRunnable passes, also posts the refresh-time text and a list update
			// before fetching. The fetch time is then stored, so the next 500 ms is throttled.
			if (pLsit == null) {
				reflush2UpdateTextTime();
				reflush2UpdateListView();
			}
			GetNewsData();
			setUpdateDateTime(System.currentTimeMillis());
			mHandler.removeMessages(3);
			mHandler.sendEmptyMessageDelayed(3, 500);
		}
	}

	/**
	 * The handler is bound to the thread that constructs the activity, so these cases run there.
	 * Cases 1 and 2 close the dialog and reset the list indicators, 3 also stamps the refresh
	 * time, and 5 only dismisses the dialog and stamps the time.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message pMsg) {
			switch (pMsg.what) {
			case 1:
				dismissProgressDialog();
				onLoad();
				break;
			case 2:
				dismissProgressDialog();
				onLoad();
				break;
			case 3:
				dismissProgressDialog();
				onLoad();
				updateTextTime();
				break;
			case 5:
				dismissProgressDialog();
				updateTextTime();
				break;
			default:
				break;
			}
		};
	};

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// Passing null makes refreshNews treat this run as a full refresh.
			refreshNews(null);
		}
	};

	private void GetNewsData() {
		getnews();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		// Alternate setup hook from the base class. It does not read caid, so the title chain in
		// initView sets nothing while caid is still 0.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_basics);
		initView();
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initView() {
		m_context = this;
		mPreferences = m_context.getSharedPreferences(
				"LEATEST_REDRESH_TIME",
				Context.MODE_PRIVATE);
		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_tv_bank.setOnClickListener(this);
		m_xlvNews = (XListView) findViewById(R.id.news_xlistview);
		m_xlvNews.setPullLoadEnable(true);
		m_xlvNews.setXListViewListener(this);
		// A fully transparent drawable hides the row press highlight.
		m_xlvNews.setSelector(new ColorDrawable(0x00000000));
		m_xlvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions are shifted down by one before indexing newVos, so row position 1
				// opens the first item.
				NewVos item = newVos.get(arg2 - 1);
				Intent intent = new Intent();
				intent.setClass(FindBasicsActivity.this, FindBasicsInfoActivity.class);
				intent.putExtra("id", item.getId());
				startActivity(intent);
			}
		});
		af_market_tv_title = (TextView) findViewById(R.id.af_market_tv_title);
		// Each caid from 31 to 39 selects a fixed title; any other value keeps the layout's own
		// title.
		if (caid == 31) {
			af_market_tv_title.setText("基础知识");
		} else if (caid == 32) {
			af_market_tv_title.setText("交易指南");
		} else if (caid == 33) {
			af_market_tv_title.setText("证券词典");
		} else if (caid == 34) {
			af_market_tv_title.setText("宏观分析");
		} else if (caid == 35) {
			af_market_tv_title.setText("行业分析");
		} else if (caid == 36) {
			af_market_tv_title.setText("公司分析");
		} else if (caid == 37) {
			af_market_tv_title.setText("K线形态");
		} else if (caid == 38) {
			af_market_tv_title.setText("量价理论");
		} else if (caid == 39) {
			af_market_tv_title.setText("指标分析");
		}
	}

	@Override
	protected void initListener() {
	}

	/**
	 * 获取新闻数据
	 */
	public void getnews() {
		Map<String, String> map = new HashMap<String, String>();
		// The request body carries only the catid key, taken from caid.
		map.put("catid", String.valueOf(caid));
		VolleyHttpClient mHttpClient = VolleyHttpClient.getInstance(this);
		mHttpClient.post("http://www.stocks-server.example/?_usstocks=ajax&action=school_info_list&",
						map, m_customProgrssDialog,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									// The response characters are turned back into ISO-8859-1
									// bytes and decoded as UTF-8, which recovers UTF-8 text that
									// was read as Latin-1. If this throws, requese keeps its
									// previous value.
									requese = new String(response
											.getBytes("iso-8859-1"), "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								NewVo questions = JSONObject.parseObject(
										requese, NewVo.class);
								// On errorCode 0 the whole list and adapter are replaced, so each
								// successful response shows only the rows it returned. Other codes
								// leave the list unchanged.
								if (questions.getErrorCode() == 0) {
									newVos = questions.getRs();
									m_NewsAdapter = new FindBasicsAdapter(
											FindBasicsActivity.this,
											newVos);
									m_xlvNews.setAdapter(m_NewsAdapter);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Shows the Volley error message as a long toast, then calls
								// dlgs_dimss on the progress dialog.
								ToastUtil.showLongToast(
										FindBasicsActivity.this,
										error.getMessage());
								m_customProgrssDialog.dlgs_dimss();
							}
						});
	}
}
