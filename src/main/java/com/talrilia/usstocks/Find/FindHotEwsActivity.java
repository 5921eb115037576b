/*
 * Shows a list of news items fetched from the server and opens one in FindHostEwsInfoActivity when
 * it is tapped. The caller passes "tit", which picks both the title and the endpoint: 1 asks for
 * stock news for the passed "code", and any other value asks for the general feed. Fetches start
 * in create and again from initViewData, onRefresh and onLoadMore, through mRunnable or
 * GetNewsData on new threads. All of them end in getnews, whose success callback replaces the
 * whole list and its adapter. A last-fetch time kept in SharedPreferences limits fetches to one
 * per 500 ms, and mHandler messages close the progress dialog and reset the list's pull states.
 */
package com.talrilia.usstocks.Find;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.NewsDataAdapter;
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

/**
 * 热点资讯
 */
public class FindHotEwsActivity extends USStocksBaseActivity implements  View.OnClickListener,XListView.IXListViewListener {
	private SharedPreferences mPreferences;
	private Context m_context;
	private NewsDataAdapter m_NewsAdapter;
	private XListView m_xlvNews;// 新闻列表
	private ArrayList<NewsDataItem> m_lNewsData;// 新闻数据
	private ImageView m_ivBack;
	private SFProgrssDialog m_customProgrssDialog;
	/**
	 * onLoadMore compares the adapter's row count against this to decide whether another page
	 * exists.
	 */
	private int m_nTotal_Count;
	private int PAGE_NUM = 20;
	private int offset = 1;// 取第几页
	private Boolean isRefreshing = false;
	private TextView af_market_tv_title;
	private boolean isOnLoading = false;
	private boolean mCanLoadMore = true;
	/**
	 * Milliseconds of the last fetch, loaded from SharedPreferences; it is 0 when nothing is
	 * stored, so the first throttle check passes.
	 */
	private long mUpdateDateTime;
	/**
	 * Rows behind the current adapter; item clicks index into this list.
	 */
	private List<NewVos> newVos;
	private String url,requese ;
	/**
	 * Set by the caller: 1 gives the 新闻 title and stock news, 2 gives the 资讯 title, and any value
	 * other than 1 uses the general feed.
	 */
	private int tit;
	private String code;
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.find_hot_ews);
		m_context = this;
		mPreferences = m_context.getSharedPreferences("LEATEST_REDRESH_TIME", Context.MODE_PRIVATE);
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		Intent in = getIntent();
		// getExtras() must be non-null, so the caller has to pass "tit"; "code" is only used when
		// tit is 1.
		tit=in.getExtras().getInt("tit");
		code=in.getStringExtra("code");
		// Fetches right away, outside the 500 ms throttle used by the other paths.
		getnews();
		
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initView() {
		m_ivBack = (ImageView) findViewById(R.id.af_market_tv_bank);
		m_xlvNews = (XListView) findViewById(R.id.news_xlistview);
		af_market_tv_title = (TextView) findViewById(R.id.af_market_tv_title);
		// Any tit other than 1 or 2 leaves the layout's own title text.
		if (tit==2) {
			af_market_tv_title.setText("资讯");
		}else if (tit==1) {
			af_market_tv_title.setText("新闻");
		}
		
	}

	@Override
	protected void initViewData() {
		isRefreshing = true;
		mUpdateDateTime = getUpdateDateTime();
		reflush2UpdateTextTime();
		// refreshNews runs on this new thread; with no stored time, or one more than 500 ms old,
		// it fetches, otherwise it only schedules message 3.
		new Thread(mRunnable).start();
	}

	@Override
	protected boolean onBackKeyDown() {
		finish();
		return false;
	}

	@Override
	protected void initListener() {
		m_ivBack.setOnClickListener(this);
		m_xlvNews.setPullLoadEnable(true);// 这里传递的是可以加载更多
		m_xlvNews.setXListViewListener(this);
		m_xlvNews.setSelector(new ColorDrawable(Color.TRANSPARENT));
		m_xlvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// List positions are one ahead of newVos indexes, so position 1 maps to newVos[0].
				NewVos item = newVos.get(position-1);
				Intent xq = new Intent();
				xq.setClass(FindHotEwsActivity.this, FindHostEwsInfoActivity.class);
				xq.putExtra("url", item.getUrl());
				xq.putExtra("flag", 2);
				startActivity(xq);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_market_tv_bank:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {

		showProgressDialog();
		// A refresh restarts from the first page and re-enables load more when a fetch follows.
		offset = 1;
		isRefreshing = true;
		if (checkTimeIsOver()) {
			mCanLoadMore = true;
			new Thread(mRunnable).start();
		} else {
			// Within 500 ms of the last fetch no request is made; message 1 only closes the dialog
			// and resets the list half a second later.
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessageDelayed(1, 500);
		}

	}

	@Override
	public void onLoadMore() {
		showProgressDialog();
		// Load more is ignored until at least one row is shown.
		if (m_NewsAdapter != null && m_NewsAdapter.getCount() > 0) {
			// For example, with 20 rows and a total of 40, offset goes to 2 and another fetch
			// runs; with 40 of 40, load more is switched off and a no-more toast appears.
			if (m_NewsAdapter.getCount()<m_nTotal_Count) {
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

	/**
	 * Called from mHandler on the main thread; it stops both pull animations and stamps the
	 * current time on the list.
	 */
	private void onLoad() {
		this.m_xlvNews.stopRefresh();
		this.m_xlvNews.stopLoadMore();
		m_xlvNews.setRefreshTime(CommonUtils.getNowTime());
		isRefreshing = false;
		isOnLoading = false;
	}

	private boolean checkTimeIsOver() {
		// For example, a stored time of 1000 and a clock of 1400 give 400, which is below 500, so
		// no fetch happens.
		long diffUpdateTime = 500 * 1l;
		return (System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime);
	}

	private long getUpdateDateTime() {
		return mPreferences.getLong("LEATEST_REDRESH_TIME" + TAG, 0);
	}

	private void setUpdateDateTime(long nowTime) {
		SharedPreferences.Editor editor = mPreferences.edit();
		// The field changes only when commit reports success, so a failed write keeps the older
		// time.
		if (editor.putLong("LEATEST_REDRESH_TIME" + TAG, nowTime)
				.commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	private void reflush2UpdateListView() {
		// Removing before sending keeps at most one pending message of each kind.
		mHandler.removeMessages(4);
		mHandler.sendEmptyMessage(4);
	}

	private void reflush2UpdateTextTime() {
		mHandler.removeMessages(5);
		mHandler.sendEmptyMessage(5);
	}

	/**
	 * Created during activity construction on the main thread, so background threads post here to
	 * touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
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
			// Message 3, sent 500 ms after each refreshNews pass, also refreshes the shown time.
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
		}
	};

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			refreshNews(null);

		}
	};

	private void updateTextTime() {
		m_xlvNews.setRefreshTime(CommonUtils.getNowTime());
	}

	public void refreshNews(
			final ArrayList<USStocksDataItem> aliNewsDataItems) {
		boolean isTimeOver2Update = checkTimeIsOver();
		if (!isTimeOver2Update) {
			// A null list, as mRunnable passes, or a non-empty one schedules the delayed close; an
			// empty list schedules nothing.
			if (aliNewsDataItems == null || aliNewsDataItems.size() != 0) {
				mHandler.removeMessages(3);
				mHandler.sendEmptyMessageDelayed(3, 500);
			}

		} else {
			if (aliNewsDataItems == null) {
				reflush2UpdateTextTime();
				reflush2UpdateListView();
			}
			GetNewsData();
			// The time is stamped once the request is issued, not when its response arrives.
			setUpdateDateTime(System.currentTimeMillis());
			mHandler.removeMessages(3);
			mHandler.sendEmptyMessageDelayed(3, 500);
		}
	}

	private void GetNewsData() {
		getnews();
	}
	
	public void getnews(){
		Map<String, String> params = new HashMap<String, String>();
		// Only tit 1 sends the stock code; the general feed posts an empty parameter map.
		if (tit==1) {
			params.put("code", code);
			url = "http://www.stockapp.example/?_usstocks=ajax&action=stock_news&";
		}else {
			url = "http://www.stockapp.example/?_usstocks=ajax&action=get_news&";
		}
		 VolleyHttpClient.getInstance(this).post(url, params,
     			 m_customProgrssDialog,
     			new Response.Listener<String>() {
     				@Override
     				public void onResponse(String res) {
     					try {
     						 // Turns the response characters back into ISO-8859-1 bytes and
     						 // decodes them as UTF-8; if that throws, requese keeps its previous
     						 // value.
     						 requese=new String(res.getBytes("iso-8859-1"), "utf-8");
     					} catch (UnsupportedEncodingException e) {
     						e.printStackTrace();
     					}
     					NewVo question=JSONObject.parseObject(requese,NewVo.class);
     					  	// A zero error code replaces newVos and builds a new adapter, so each
     					  	// response replaces the list instead of appending a page; other codes
     					  	// leave the list as it was.
     					  	if (question.getErrorCode()==0) {
     					  		newVos = question.getRs();
     					  		m_NewsAdapter = new NewsDataAdapter(FindHotEwsActivity.this, newVos);
 	    						m_xlvNews.setAdapter(m_NewsAdapter);
     					  		
     						}
     				}
     			}, new Response.ErrorListener() {
     				@Override
     				public void onErrorResponse(VolleyError error) {
     					// Shows Volley's error message as a long toast and leaves the current list
     					// in place.
     					ToastUtil.showLongToast(FindHotEwsActivity.this, error.getMessage());
     				}
     			});
	}
}
