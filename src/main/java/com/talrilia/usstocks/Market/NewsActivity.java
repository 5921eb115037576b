/*
 * Shows a news list screen with pull-to-refresh and load-more driven by the list view callbacks.
 * Fetches run on background threads, and results come back to the main thread as numbered messages
 * on mHandler, which dismiss the progress dialog and clear the loading flags. Refreshes are
 * throttled: the last refresh time is kept in SharedPreferences, and a new fetch runs only once
 * 500 ms have passed since it. Load-more advances the page offset while the adapter holds fewer
 * items than the total count.
 */
package com.talrilia.usstocks.Market;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.talrilia.usstocks.Adapter.NewsDataAdapter;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.Vo.NewsDataItem;
import com.talrilia.usstocks.Vo.USStocksDataItem;

import java.util.ArrayList;

public class NewsActivity extends USStocksBaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private ImageView m_ivBack;
	private ListView m_xlvNews;
	private int PAGE_NUM = 20; // 请求数目
	/**
	 * One-based page number; onRefresh resets it to 1 and each accepted load-more adds one.
	 */
	private int offset = 1; // 请求页数
	private Context m_context;
	private ArrayList<NewsDataItem> m_lNewsData;
	private NewsDataAdapter m_NewsAdapter;
	/**
	 * Compared with the adapter's item count to decide whether another page exists.
	 */
	private int m_nTotal_Count;
	private Boolean isRefreshing = false;// 设置刷新flag
	private boolean isOnLoading = false;// 设置点击加载flag

	private SharedPreferences mPreferences;
	/**
	 * In-memory copy of the stored refresh time; it changes only after the preference write
	 * succeeds.
	 */
	private long mUpdateDateTime;
	private boolean mCanLoadMore = true; // 是否还能load数据
	/**
	 * The preferences must be opened here, before initViewData reads the stored time through
	 * getUpdateDateTime.
	 */
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.news);
		m_context = this;
		mPreferences = m_context.getSharedPreferences(
				"LEATEST_REDRESH_TIME", 0);
	}

	/**
	 * Message codes: 1 ends a throttled refresh, 2 ends load-more, 3 ends a real refresh and
	 * updates the time, 5 updates the time alone.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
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

	protected void init() {
	}

	protected void initView() {
		m_ivBack = (ImageView) findViewById(R.id.af_news_tv_back);
		m_xlvNews = (ListView) findViewById(R.id.news_xlistview);
	}

	/**
	 * Starts the first refresh in the background, then fills the list field with 20 sample items
	 * whose text ends in the loop index.
	 */
	protected void initViewData() {
		isRefreshing = true;
		mUpdateDateTime = getUpdateDateTime();
		reflush2UpdateTextTime();
		new Thread(mRunnable).start();

		m_lNewsData = new ArrayList<NewsDataItem>();
		for (int i = 0; i < 20; i++) {
			NewsDataItem Newsdata = new NewsDataItem();
			Newsdata.setNewsTitle("齐鲁晚报:天津滨海新区爆炸死伤200人" + i);
			Newsdata.setNewsDate("2015-08-1" + i);
			m_lNewsData.add(Newsdata);
		}

	}

	protected boolean onBackKeyDown() {
		finish();
		return false;
	}

	@Override
	protected void initListener() {
		m_ivBack.setOnClickListener(this);
		m_xlvNews.setOnItemClickListener(this);
		m_xlvNews.setSelector(new ColorDrawable(0));
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.af_news_tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		showProgressDialog();
		offset = 1;
		isRefreshing = true;
		// Inside the 500 ms window no fetch runs; message 1 only closes the dialog after 500 ms,
		// and removing any pending 1 keeps repeated pulls from stacking.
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
		// With no adapter or an empty one, the progress dialog shown above is dismissed at
		// once.
		if (m_NewsAdapter != null && m_NewsAdapter.getCount() > 0) {
			// For example, 20 items against a total of 45 fetches page 2; at 45 items it shows the
			// no-more toast and clears mCanLoadMore.
			if (m_NewsAdapter.getCount() < m_nTotal_Count) {
				offset++;
				isOnLoading = true;
				isRefreshing = false;
				new Thread(new Runnable() {
					public void run() {
						GetNewsData();
						mHandler.sendEmptyMessage(2);
					}
				}).start();
			} else {
				isRefreshing = false;
				mCanLoadMore = false;
				dismissProgressDialog();
				Toast.makeText(m_context,
						getResources()
								.getString(R.string.main_search_nomoreinform),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			dismissProgressDialog();
		}
	}

	/**
	 * Clears both in-progress flags so the next refresh or load can start cleanly.
	 */
	private void onLoad() {
		isRefreshing = false;
		isOnLoading = false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * 检查数据更新时间是否超过500毫秒
	 */
	private boolean checkTimeIsOver() {
		boolean diff = false;
		long diffUpdateTime = 500;
		// For example, a stored time of 10,000 gives false at 10,499 ms and true at 10,500 ms;
		// with nothing stored the default 0 makes the first check true.
		diff = (System.currentTimeMillis() - mUpdateDateTime) >= diffUpdateTime ? true
				: false;
		return diff;
	}

	/**
	 * 从Preferen获取 更新时间 读取更新数据时间
	 */
	private long getUpdateDateTime() {
		long dataTime = 0;
		// The key joins a fixed prefix with TAG, so each TAG gets its own stored time.
		dataTime = mPreferences.getLong("LEATEST_REDRESH_TIME" + TAG,
				dataTime);
		return dataTime;
	}

	/**
	 * 设置系统最后更新时间
	 */
	private void setUpdateDateTime(long nowTime) {
		// commit writes synchronously and returns whether the write succeeded.
		boolean success = mPreferences.edit()
				.putLong("LEATEST_REDRESH_TIME" + TAG, nowTime)
				.commit();
		if (success)
			mUpdateDateTime = nowTime;
	}

	private void reflush2UpdateListView() {
		// Removing first keeps at most one pending code-4 message.
		mHandler.removeMessages(4);
		mHandler.sendEmptyMessage(4);
	}

	/**
	 * 刷新数据时间 handler
	 */
	private void reflush2UpdateTextTime() {
		mHandler.removeMessages(5);
		mHandler.sendEmptyMessage(5);
	}

	/**
	 * 更新数据显示的时间
	 */
	private void updateTextTime() {
	}

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// A null list makes refreshNews treat the run as a full refresh.
			refreshNews(null);

		}
	};

	public void refreshNews(ArrayList<USStocksDataItem> list) {
		boolean isTimeOver2Update = checkTimeIsOver();

		// Inside the window, a non-null empty list posts nothing; any other list schedules message
		// 3.
		if (!isTimeOver2Update) {
			if (list != null && list.size() == 0) {

			} else
			{
				mHandler.removeMessages(3);
				mHandler.sendEmptyMessageDelayed(3, 500);
			}
		} else {
			// Only a null list also posts the time-label and list updates before fetching.
			if (list == null) {
				reflush2UpdateTextTime();
				reflush2UpdateListView();
			}

			GetNewsData();
			// The time is recorded after the fetch, so the 500 ms window counts from when it
			// finished.
			setUpdateDateTime(System.currentTimeMillis());

			mHandler.removeMessages(3);
			mHandler.sendEmptyMessageDelayed(3, 500);

		}
	}

	private void GetNewsData() {

	}

}
