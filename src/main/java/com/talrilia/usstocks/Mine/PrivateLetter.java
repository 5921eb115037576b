/*
 * Lists the user's private-message conversations and opens a conversation screen when a row is
 * tapped. getPrivate fetches the list with the stored token, binds it to PrivateLetterAdapter and
 * then calls updateHotBlockStocks, which picks a Handler message from the isOnLoading and
 * isRefreshing flags. Pull-to-refresh goes through onRefresh and a background thread running
 * refreshNews, which requests again only when at least 500 ms have passed since the refresh time
 * kept in SharedPreferences. The Handler does the view work: message 1 ends the loading
 * animations, 2 also appends a page, 3 also rebinds the whole list, and 5 updates the refresh time
 * text.
 */
package com.talrilia.usstocks.Mine;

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
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.PrivateLetterAdapter;
import com.talrilia.usstocks.Find.FindPrivateActivity;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.Vo.PrivateLetterListVo;
import com.talrilia.usstocks.Vo.PrivateLetterVo;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateLetter extends Fragment implements XListView.IXListViewListener,Runnable {
	private SFProgrssDialog m_customProgrssDialog;
	private SharedPreferences mPreferences;
	private PrivateLetterAdapter privateLetterAdapter;

	private List<PrivateLetterListVo> list,etFdatesMore;
	private View m_viewMystocks;
	private String requese;
	private PrivateLetterListVo letterListVo;
	
	
	private XListView m_xListView;
	private USStocksBaseActivity m_UsStocksBaseActivity;

	/**
	 * Reset to 0 by onRefresh and advanced by the last batch size in onLoadMore.
	 */
	private int m_nStart = 0;
	private int m_nTotal_Count;
	private long mUpdateDateTime;
	public static final String TAG = "USStocksETFs";
	
	/**
	 * A batch of at least this many rows turns load-more on; smaller batches turn it off.
	 */
	private int PAGE_NUM = 20;
	private int offset = m_nStart+1;
	/**
	 * Boxed so refreshNews can use it as the monitor of a synchronized block.
	 */
	private Boolean isRefreshing = false;
	private boolean isOnLoading = false;
	private boolean mCanLoadMore = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_UsStocksBaseActivity = (USStocksBaseActivity) getActivity();
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(getActivity());
		mPreferences = getActivity().getSharedPreferences("LEATEST_REDRESH_TIME", 0);

		if(null == m_viewMystocks){
			m_viewMystocks = inflater.inflate(R.layout.private_letter, null);
		}
		ViewGroup parent = (ViewGroup)m_viewMystocks.getParent();
		if(null != parent){
			parent.removeView(m_viewMystocks);
		}
		initView();
		getPrivate();
		return m_viewMystocks;
	}


	private void initView() {
		m_customProgrssDialog = new SFProgrssDialog(getActivity(), 0);	
         
		m_xListView = (XListView) m_viewMystocks.findViewById(R.id.etf_xlistview);
		m_xListView.setXListViewListener(this);
		// 隐藏XlistView的FooterView
		m_xListView.HideFooterView();
		// 背景没有背景颜色
		m_xListView.setSelector((new ColorDrawable(Color.TRANSPARENT)));
		m_xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows sit one position above their data index, so position 1 maps to index 0 of
				// list, the same list the adapter was built with.
				PrivateLetterListVo listVo=list.get(position-1);
				Intent intent=new Intent();
				intent.putExtra("parent", listVo.getId());
				intent.putExtra("uid", listVo.getUid());
				intent.putExtra("Tonickname", listVo.getNickname());
				intent.setClass(getActivity(), FindPrivateActivity.class);
				startActivity(intent);
			}
		});
			// Because a refresh is marked in progress before the thread starts, refreshNews issues
			// no request of its own on this pass; the first load comes from the getPrivate call in
			// onCreateView.
			isRefreshing = true;
		mUpdateDateTime = getUpdateDateTime();
		reflush2UpdateTextTime();
		new Thread(mRunnable).start();

}
	
	/**
	 * Removing any queued message 5 first keeps at most one pending.
	 */
	private void reflush2UpdateTextTime() {
		mHandler.removeMessages(5);
		mHandler.sendEmptyMessage(5);
	}
	/**
	 *获取私信数据
	 */
	public void getPrivate(){
		Map<String, String> params = new HashMap<String, String>();
		String token = ConfigOptions.getInstance().getToken(
				getActivity());
		params.put("token", token);
		VolleyHttpClient.getInstance(getActivity()).getJsonson("https://www.stocks.example/?_usstocks=ajax&action=getmessagelist&", params,null, new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						if (getActivity() == null) {
							return;
						}
						try {
							requese=	new String(res.getBytes("iso-8859-1"),"utf-8");
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
						// fastjson maps the body onto PrivateLetterVo. A non-zero errorCode shows
						// a prompt to log in again and leaves list unchanged, and
						// updateHotBlockStocks runs in both cases.
						PrivateLetterVo questionIndexList = JSONObject.parseObject(requese, PrivateLetterVo.class);
						if (questionIndexList.getErrorCode()==0) {
							list=questionIndexList.getRs();
							etFdatesMore=new ArrayList<PrivateLetterListVo>();
							// etFdatesMore ends up referring to the same list object as list, so
							// the batch size seen by loadMoreData and onLoadMore is this
							// response's size.
							etFdatesMore=list;
							privateLetterAdapter=new PrivateLetterAdapter(getActivity(), list);
							m_xListView.setAdapter(privateLetterAdapter);
						}else {
							ToastUtil.showSortToast(getActivity(), "请重新登录");
						}
						updateHotBlockStocks();
						
					}

				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(getActivity(), error.getMessage());
					}
				});
	}
	
	/**
	 * Stops both the pull-down and footer animations, stamps the current time and clears both
	 * flags. A response that arrives afterwards then posts no Handler message unless a flag is set
	 * again.
	 */
	private void onLoad() {
		m_xListView.stopRefresh();
		m_xListView.stopLoadMore();
		m_xListView.setRefreshTime(CommonUtils.getNowTime());
		isRefreshing = false;
		isOnLoading = false;
	}

	/**
	 * 处理加载更多
	 */
	private void loadMoreData() {
		// Decides load-more from the last batch size: with PAGE_NUM at 20, a batch of 20 enables
		// the footer and a batch of 7 disables it. A non-empty batch is appended to the adapter.
		int size = etFdatesMore == null?0:etFdatesMore.size();
		if(size >= PAGE_NUM)
			mCanLoadMore = true;
		else 
			mCanLoadMore = false;
		if (size != 0) {
			privateLetterAdapter.adddata(etFdatesMore);
			m_xListView.stopLoadMore();
			privateLetterAdapter.notifyDataSetChanged();
		} else {
			m_xListView.stopLoadMore();
		}
		m_xListView.setPullLoadEnable(mCanLoadMore);
	}
	
	/**
	 * Background threads and Volley callbacks route view updates through these message codes, so
	 * the views are changed on the Handler's thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message paramAnonymousMessage) {
			switch (paramAnonymousMessage.what) {
			case 1:			
				m_UsStocksBaseActivity.dismissProgressDialog();
				onLoad();
				break;
				
			case 2:
				m_UsStocksBaseActivity.dismissProgressDialog();
				onLoad();
				loadMoreData();
				break;
				
			case 3:
				m_UsStocksBaseActivity.dismissProgressDialog();
				onLoad();//防止未关闭Load			
				setdata(list);
				updateTextTime();

				break;
			
			case 5:
				m_UsStocksBaseActivity.dismissProgressDialog();
				updateTextTime();
				break;
				
			}
		};
	};
	
	/**
	 * 下拉刷新加载数据
	 * 
	 * @param record
	 */
	private void setdata(List<PrivateLetterListVo> record) {
		// An empty or null batch turns load-more off. Otherwise the adapter's rows are replaced,
		// run() is posted to reattach the adapter, and a full page turns load-more on.
		if(record==null||record.size()==0){
			Message message = new Message();
			mCanLoadMore=false;
			mHandler.sendMessage(message);
		}else{
			privateLetterAdapter.setdata(record);
			privateLetterAdapter.notifyDataSetChanged();
			mHandler.post(this);
			if(record.size() >= PAGE_NUM)
				mCanLoadMore = true;
		}
	}
	
	private void updateTextTime() {
		String strTime=CommonUtils.getNowTime();
		m_xListView.setRefreshTime(strTime);
	}

	@Override
	public void run() {
		m_xListView.setAdapter(privateLetterAdapter);
	}
	
	@Override
	public void onRefresh() {
		m_UsStocksBaseActivity.showProgressDialog();
		m_nStart = 0;
		if (checkTimeIsOver()) {
			mCanLoadMore = true;
			new Thread(mRunnable).start();
		} else {
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessageDelayed(
					1, 500);
		}
	}
	
	/**
	 * Clears both flags and zeroes the in-memory refresh time, so checkTimeIsOver is true and
	 * onRefresh starts the thread, which then claims the refresh flag and requests.
	 */
	public void reflash() {
		m_UsStocksBaseActivity.showProgressDialog();
		isRefreshing = false;
		isOnLoading = false;
		mCanLoadMore = true;
		mUpdateDateTime = 0;
		onRefresh();
	}
	
	@Override
	public void onLoadMore() {
		m_UsStocksBaseActivity.showProgressDialog();
		m_nStart += etFdatesMore.size();
		isOnLoading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();

	}
	
	
	private void updateHotBlockStocks() {
		Log.i("logins",""+(list == null ? 0 : list.size())+"-------222222222----------"+(etFdatesMore == null ? 0 : etFdatesMore.size()));
		// The condition reduces to this: list has rows, and etFdatesMore is non-null and empty.
		// Only then is the all-loaded toast shown.
		if ((list == null || list.size() != 0 || etFdatesMore == null
				|| etFdatesMore.size() != 0) && list != null && list.size() != 0
				&& etFdatesMore != null && etFdatesMore.size() == 0) {
			Toast.makeText(getActivity(), "已经加载全部了亲!", Toast.LENGTH_SHORT)
			.show();
		}
		// When list is empty, the rows from etFdatesMore are copied into it.
		if (list != null && list.size() == 0 && etFdatesMore != null) {
			list.addAll(etFdatesMore);
		}

		// isOnLoading is checked first, so an append wins over a refresh when both are set; with
		// neither set, no message is sent.
		if (isOnLoading) {
			mHandler.removeMessages(2);
			mHandler.sendEmptyMessage(2);
		} else if (isRefreshing) {
			mHandler.removeMessages(3);
			mHandler.sendEmptyMessage(3);
		}
	}

	
	/**
	 * Stored under "LEATEST_REDRESH_TIME" + TAG; the default of 0 makes the first check count as
	 * expired.
	 */
	private long getUpdateDateTime() {
		return mPreferences.getLong("LEATEST_REDRESH_TIME" + TAG, 0);
	}

	/**
	 * commit() writes synchronously and returns false on failure, in which case the in-memory time
	 * is not advanced.
	 */
	private void setUpdateDateTime(long nowTime) {
		if (mPreferences.edit().putLong(
				"LEATEST_REDRESH_TIME" + TAG, nowTime).commit()) {
			mUpdateDateTime = nowTime;
		}
	}
	
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			refreshNews(null);
		}
	};
	/**
	 * 判断更新上次刷新的时间，并刷新Adapter
	 * @param records
	 */
	public void refreshNews(List<PrivateLetterListVo> records) {
		// Runs off the main thread from mRunnable, always with null. Within 500 ms of the last
		// refresh it only schedules message 3. Otherwise it updates the time text and claims
		// isRefreshing, returning if another refresh holds it. It then requests, saves the current
		// time and schedules message 3 after 500 ms.
		boolean isTimeOver2Update = checkTimeIsOver();
		if (!isTimeOver2Update) {
			if (records == null || records.size() != 0) {
				mHandler.removeMessages(3);
				mHandler.sendEmptyMessageDelayed(
						3, 500);
			}
		} else {
			if (records == null) {
				reflush2UpdateTextTime();
				reflush2UpdateListView();
			}
			synchronized (isRefreshing) {
				if (isRefreshing)
					return;
				isRefreshing = true;
			}
			getPrivate();
			setUpdateDateTime(System
					.currentTimeMillis());
			
			mHandler.removeMessages(3);
			mHandler.sendEmptyMessageDelayed(
					3, 500);
		}
	}
	/**
	 * Example: with a refresh stored at time T, this gives false at T + 300 ms and true at T + 600
	 * ms.
	 */
	private boolean checkTimeIsOver() {
		long diffUpdateTime = 500;
		return System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime;
	}
	
	private void reflush2UpdateListView() {
		mHandler.removeMessages(4);
		mHandler.sendEmptyMessage(4);
	}
	
}
