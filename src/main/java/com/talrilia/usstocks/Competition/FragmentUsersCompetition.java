/*
 * Shows a pull-to-refresh list of user competitions fetched over HTTP with game_type "2", and
 * sends a tapped competition to an enrollment screen, a participation screen or the login screen.
 * The view is inflated once and reused. initData builds the adapter over GameDateItems and starts
 * a thread that runs refreshNews, and onResume fetches again each time. GetDKLineDatas clears
 * GameDateItems, refills it from the "rs" array and resets the adapter. Refreshes are throttled to
 * one per 500 ms using a time kept in SharedPreferences, and mHandler messages dismiss the
 * progress dialog and stop the list's refresh indicators.
 */
package com.talrilia.usstocks.Competition;

import android.annotation.SuppressLint;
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
import com.talrilia.usstocks.Adapter.GameDataAdapter;
import com.talrilia.usstocks.Login.LoginActivity;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.MtitlePopupWindow;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.Vo.GameDateItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 用户擂台赛
 */
public class FragmentUsersCompetition extends Fragment implements
		XListView.IXListViewListener, View.OnClickListener,
		AdapterView.OnItemClickListener, Runnable {

	public static final String TAG = "USStocksGame";

	private int PAGE_NUM = 20;
	private int offset = 1;


	private String[] allitems;
	private View m_viewGame;
	/**
	 *是否正在刷新
	 */
	private Boolean isRefreshing = false;
	/**
	 * 区分是否在加载
	 */
	//是否加载更多
	private boolean isOnLoading = false;
	private boolean mCanLoadMore = true;

	private XListView m_xListView;
	private GameDataAdapter m_UsStocksDataAdapter;
	private List<GameDateItem> GameDateItems;
	private List<GameDateItem> GameDateItemsMore;
	private USStocksBaseActivity m_UsStocksBaseActivity;
	private int start = 0, bock_ids = 801;
	private String m_strRespose;
	private String m_strType;
	private String m_strToken;
	private MtitlePopupWindow mtitlePopupWindow;

	private RelativeLayout m_rlAll;
	private TextView m_tvAll;

	private RelativeLayout m_rlNowPrice;
	private ImageView m_ivNowPrice;
	private RelativeLayout m_rlUpDown;
	private ImageView m_ivUpDown;
	private int m_nStart = 0;
	private int m_nTotal_Count = 0;

	private String m_Str_GameStatus;
	
	private SFProgrssDialog mDialog;
	
	private Context m_Context;
	
	
    /**
     * Start time in milliseconds of the last fetch made by refreshNews, loaded from and saved to
     * SharedPreferences; zero lets checkTimeIsOver pass at once.
     */
    private long mUpdateDateTime;
    private SharedPreferences mPreferences;

	/**
	 * Messages 1 and 2 dismiss the dialog and end the list's refresh and load-more state. Message
	 * 3 also calls setdata and updates the refresh time. Message 5 dismisses the dialog and
	 * updates the time. Other codes fall through the switch untouched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				m_UsStocksBaseActivity.dismissProgressDialog();
				onLoad();
				break;
			case 2:
				m_UsStocksBaseActivity.dismissProgressDialog();
			    onLoad();
			    break;
			case 3:
				m_UsStocksBaseActivity.dismissProgressDialog();
			    onLoad();
			    setdata(GameDateItems);
			    updateTextTime();
				break;
			case 5:
				m_UsStocksBaseActivity.dismissProgressDialog();
				updateTextTime();
				break;
			}
		}
	};
	
	 /**
	  * Run on a new thread by initData and onRefresh; passing null makes refreshNews also post
	  * messages 5 and 4 once the throttle has passed.
	  */
	 private Runnable mRunnable = new Runnable() {
			public void run() {
				refreshNews(null);
			}
		};


	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_Context=getActivity();
		m_strToken = ConfigOptions.getInstance().getToken(m_Context);
		m_UsStocksBaseActivity = (USStocksBaseActivity) getActivity();
		mPreferences =m_Context.getSharedPreferences("LEATEST_REDRESH_TIME", Context.MODE_PRIVATE);
		// The inflated view is kept in m_viewGame, so lookup, setup and the first fetch thread
		// happen only on the first call.
		if (m_viewGame == null) {
			m_viewGame = inflater.inflate(R.layout.find_official,null);
			findView(m_viewGame);
			initData();
			initListener();
		}
		// A cached view may still be attached to the container of an earlier view, and Android
		// allows a view only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) m_viewGame.getParent();
		if (parent != null) {
			parent.removeView(m_viewGame);
		}
		return m_viewGame;
	}

	private void findView(View frgment) {
		m_xListView = (XListView) frgment.findViewById(R.id.etf_xlistview);
		m_xListView.setXListViewListener(this);
		m_xListView.setOnItemClickListener(this);
		// The load-more footer starts hidden, and the transparent selector removes the pressed
		// highlight on rows.
		m_xListView.HideFooterView();
		m_xListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}

	private void initData() {
		isRefreshing = false;
		GameDateItems = new ArrayList<GameDateItem>();
		m_UsStocksDataAdapter = new GameDataAdapter(m_Context, GameDateItems);
		// Reading the persisted time means a fetch within 500 ms of the last one is skipped, even
		// when a new fragment instance is created.
		mUpdateDateTime = getUpdateDateTime();
		reflush2UpdateTextTime();

	      // refreshNews runs on this background thread, so the request is issued and the
	      // preference written here, and UI work is passed to mHandler.
	      new Thread(mRunnable).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches on every resume without the 500 ms throttle, so the first display can trigger
		// both this call and the one from initData.
		GetDKLineDatas();
	}


	public void onRefresh() {
        m_UsStocksBaseActivity.showProgressDialog();
		m_nStart = 0;
		// Within 500 ms of the last fetch no request is made, and message 1 half a second later
		// only dismisses the dialog and stops the pull indicator. Example: a fetch 300 ms ago
		// gives false.
		if (checkTimeIsOver()) {
			mCanLoadMore = true;
			 new Thread(mRunnable).start();
		} else {
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessageDelayed(1, 500);
		}

	}
	
	public void reflash() {
		m_UsStocksBaseActivity.showProgressDialog();
		isRefreshing = false;
		isOnLoading = false;
		mCanLoadMore = true;
		// Zeroing the in-memory time makes checkTimeIsOver true, so the following onRefresh starts
		// a fetch thread; the stored value stays until that fetch saves a new one.
		mUpdateDateTime = 0;
		onRefresh();
	}

	@Override
	public void onLoadMore() {
	}

	private void setdata(List<GameDateItem> record) {
	}


	/**
	 * Clearing both flags here is what lets refreshNews start another fetch.
	 */
	private void onLoad() {
		m_xListView.stopRefresh();
		m_xListView.stopLoadMore();
		// 获取系统时间
		m_xListView.setRefreshTime(CommonUtils.getNowTime());
		isRefreshing = false;
		isOnLoading = false;
	}

	private void updateHotBlockStocks() {
		if ((GameDateItems != null && GameDateItems.size() == 0)&& (GameDateItemsMore != null && GameDateItemsMore.size() == 0)) {
			Toast.makeText(m_Context, "暂无股票展示", Toast.LENGTH_SHORT).show();
		} else if ((GameDateItems.size() != 0) && (GameDateItemsMore.size() == 0)) {
			Toast.makeText(m_Context, "已经加载全部了亲!", Toast.LENGTH_SHORT).show();

		} else {
			Toast.makeText(m_Context, "加载更多股票数据成功", Toast.LENGTH_SHORT).show();
		}
		// Extra items are copied into the main list only when it is empty; otherwise the main list
		// is left as it is.
		if (GameDateItems.size() == 0 && GameDateItemsMore != null) {
			GameDateItems.addAll(GameDateItemsMore);
		}

		// If both flags are set, only message 2 is posted, and that path skips setdata.
		if (isOnLoading) {
			mHandler.removeMessages(2);
			mHandler.sendEmptyMessage(2);
		} else if (isRefreshing) {
			mHandler.removeMessages(3);
			mHandler.sendEmptyMessage(3);
		}

	}


	private void initListener() {

	}


	public void onClick(View v) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.etf_xlistview:
			// The index is shifted down by one, so position 1 maps to the first item in
			// GameDateItems.
			GameDateItem gameDateItem = GameDateItems.get(position - 1);
			Intent ToParticipate = new Intent();
			m_Str_GameStatus = gameDateItem.getGame_status();
		// A status other than "1", "2" or "3", or an empty one, leaves the Intent with no target
		// class, so it is not started below.
		if (m_Str_GameStatus!=null&&!m_Str_GameStatus.isEmpty()) {
			if (m_Str_GameStatus.equalsIgnoreCase("1")) {
			 //报名中 未报名
				ToParticipate.setClass(m_Context,EnterForGame.class);
				ToParticipate.putExtra("FromWhere", 0);
			} else if(m_Str_GameStatus.equalsIgnoreCase("2")||m_Str_GameStatus.equalsIgnoreCase("3")){
				//交易中已经报名 停止交易
				ToParticipate.setClass(m_Context, ParticipatingInGaming.class);
			}
		}
			ToParticipate.putExtra("GameItem", gameDateItem);
			// The token is read again on each tap, so logging in later is seen here.
			m_strToken = ConfigOptions.getInstance().getToken(m_Context);
			if (m_strToken != null && !m_strToken.isEmpty()){
				// With a token but no target class nothing opens; without a token the login screen
				// opens whatever the status.
				if (ToParticipate.getComponent() != null) {
					startActivity(ToParticipate);
				}
			} else {
				Intent ToLogin = new Intent(m_Context, LoginActivity.class);
				startActivity(ToLogin);
			}
			break;
		}

	}
    
    private boolean checkTimeIsOver() {
        long currentTime = System.currentTimeMillis();
        boolean isTimeOver2Update = false;
        long diffUpdateTime = 500;
        // Example: a fetch recorded 300 ms ago gives 300 >= 500, which is false; one recorded 600
        // ms ago, or a stored time of 0, gives true.
        boolean isOverTime = (currentTime - mUpdateDateTime) >= diffUpdateTime;
        isTimeOver2Update = isOverTime;
        return isTimeOver2Update;
    }
    
    private long getUpdateDateTime() {
    	// The key is the literal prefix plus TAG; 0 is returned when nothing is stored, so the
    	// first refresh passes the throttle.
    	return mPreferences.getLong("LEATEST_REDRESH_TIME"+FragmentUsersCompetition.TAG, 0);
    }

    private void setUpdateDateTime(long nowTime){
    	// The in-memory time changes only if commit reports the value written; commit blocks until
    	// the write finishes.
    	if(mPreferences.edit().putLong("LEATEST_REDRESH_TIME"+FragmentUsersCompetition.TAG, nowTime).commit()){
    		mUpdateDateTime = nowTime;
    	};
    }

    private void reflush2UpdateListView() {
        // Removing pending copies first keeps at most one of each message queued.
        mHandler.removeMessages(4);
        mHandler.sendEmptyMessage(4);
    }

    private void reflush2UpdateTextTime() {
        mHandler.removeMessages(5);
        mHandler.sendEmptyMessage(5);
    }
	
    /**
     * 更新刷新时间显示
     */
	private void updateTextTime() {
		m_xListView.setRefreshTime(CommonUtils.getNowTime());
	}

	@Override
	public void run() {		
		
		// These calls touch views, so this method must run on the main thread.
		m_xListView.setPullLoadEnable(mCanLoadMore);
		m_xListView.setXListViewListener(this);
		m_xListView.setAdapter(m_UsStocksDataAdapter);
	}
	
	 public void refreshNews(List<GameDateItem> record) {

	        boolean isTimeOver2Update = checkTimeIsOver();

	        // Within the throttle window nothing is fetched, but a null or non-empty record still
	        // schedules message 3 after 500 ms to end the refresh state.
	        if(!isTimeOver2Update){
	            if (record == null || record.size() != 0) {
	                mHandler.removeMessages(3);
	                mHandler.sendEmptyMessageDelayed(3, 500);
	            }
	        } else {
	            if (record == null) {
	                // 只要刷新了数据，就要更新TextView
	                reflush2UpdateTextTime();
	                reflush2UpdateListView();
	            }

	            // A second caller returns here until onLoad clears the flag, which message 3 does
	            // 500 ms later, not when the response arrives.
	            synchronized (isRefreshing) {
					if(isRefreshing){
						return;
					}
					isRefreshing = true;
				}

	            GetDKLineDatas();
	            // The time is saved right after the request is issued and before any response, so
	            // the throttle counts from the request.
	            setUpdateDateTime(System.currentTimeMillis());
	            mHandler.removeMessages(3);
	            mHandler.sendEmptyMessageDelayed(3, 500);
	        }

	    }
	
	 private void GetDKLineDatas(){
	  		Map<String, String> params = new HashMap<String, String>();
	  			 // The token is read again for each request and is sent as it is, even when the
	  			 // user is logged out.
	  			 params.put("token", ConfigOptions.getInstance().getToken(m_Context));
	             params.put("game_type", "2");
	             VolleyHttpClient.getInstance(m_Context).getJS("https://games.example/?_usstocks=ajax&action=game_list&", params,
	                     null, null, new Response.Listener<String>() {
	                 @Override
	                 public void onResponse(String res) {
	                	 
	                     try {
	                    	 
	                         // Encoding as ISO-8859-1 maps each character back to one byte, so
	                         // text that was decoded as Latin-1 is decoded again as UTF-8; if this
	                         // throws, m_strRespose keeps its earlier value.
	                         m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
	                     } catch (UnsupportedEncodingException e) {
	                         e.printStackTrace();
	                     }
						// The list is emptied before parsing, so any parse failure below leaves it
						// empty or partly filled.
						GameDateItems.clear();
						Log.i("用户擂台赛=", m_strRespose+"");

						try {
							JSONObject obj = new JSONObject(m_strRespose);
							// "rs" is read before errorCode, so a response without an rs array
							// throws JSONException and no errorMsg toast is shown.
							JSONArray rsArray = obj.getJSONArray("rs");
							int status = obj.getInt("errorCode");
							if (status == 0) {
								for (int i = 0; i < rsArray.length(); i++) {
									JSONObject rsObj = rsArray.getJSONObject(i);
									GameDateItem item = new GameDateItem();
									// getString throws when a key is missing, which ends the loop
									// with earlier items kept; the last four fields use optString,
									// which gives an empty string instead.
									item.setName(rsObj.getString("name"));
									item.setDesignation(rsObj.getString("designation"));
									item.setId(rsObj.getString("id"));
									item.setNumber_people(rsObj.getString("number_people"));
									item.setStart_time(rsObj.getString("start_time"));
									item.setStop_time(rsObj.getString("stop_time"));
									item.setInstructions(rsObj.getString("instructions"));
									item.setGold_number(rsObj.getString("gold_number"));
									item.setType(rsObj.optString("type"));
									item.setGame_status(rsObj.optString("game_status"));
									item.setInvite_code_state(rsObj.optString("invite_code_state"));
									item.setInvite_code(rsObj.optString("invite_code"));
									GameDateItems.add(item);
								}
								
								if(GameDateItems!=null){
									//更新列表
									m_UsStocksDataAdapter.setdata(GameDateItems);
									m_xListView.setAdapter(m_UsStocksDataAdapter);
								    m_UsStocksDataAdapter.notifyDataSetChanged();
								}
							} else {

								// A missing errorMsg throws JSONException, which is only printed.
								Toast.makeText(m_Context, obj.getString("errorMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley failure only shows the error's message; the list and the
						// refresh flags are left as they were.
						ToastUtil.showLongToast(m_Context, error.getMessage());
					}
				});

	}
}
