/*
 * Lists competitions and opens a competition's entry or trading screen on tap. When a "uid" extra
 * is passed, the list is that user's competitions; otherwise it is the signed-in user's. Fetches
 * run on a short-lived thread through refreshNews, which allows at most one per 500 ms using a
 * last-fetch time kept in SharedPreferences. refreshNews then calls GetDKLineDatas to request and
 * parse the list. The Handler is created with the activity on the main thread. It carries the
 * delayed messages that close the progress dialog, stop the pull spinners and stamp the refresh
 * time. Pull to refresh goes through the same time check, while load more calls GetDKLineDatas
 * directly.
 */
package com.talrilia.usstocks.Mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.GameDataAdapter;
import com.talrilia.usstocks.Competition.EnterForGame;
import com.talrilia.usstocks.Competition.ParticipatingInGaming;
import com.talrilia.usstocks.Login.LoginActivity;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.Vo.GameDateItem;
import com.talrilia.usstocks.Vo.USStocksDataItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的比赛
public class MyGame extends USStocksBaseActivity implements
		View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener{
	
	/**
	 * The last fetch time is stored in milliseconds under the key built in getUpdateDateTime.
	 */
	private SharedPreferences mPreferences;//存储上一次获取数据的时间
	private String m_strToken;
	/**
	 * When non-empty it is sent as the uid parameter; a whosegame of "OTHERS_GAME" also changes
	 * the title and is passed on to the screens opened from the list.
	 */
	private String m_struid;//传过来的个人uid
	/**
	 * Epoch milliseconds of the last fetch; 0 when none was saved, so the first time check passes.
	 */
	private long mUpdateDateTime;// 记录上一次获取数据的时间
	
	private int PAGE_NUM = 20;
	/**
	 * onLoadMore compares this with the adapter's row count and keeps loading only while the count
	 * is below it.
	 */
	private int m_nTotal_Count;//总的分页数 
	/**
	 * Reset to 1 on refresh and raised by one for each load more.
	 */
	private int offset = 1;     //当前第几页
	private Boolean isRefreshing = false;
	private boolean isOnLoading = false;
	private boolean mCanLoadMore = true;
	
	private String m_strRespose;    //返回的json字符串
	private Context m_context;
	private ImageView m_ivBack;
	private XListView m_xlvNews;
	private TextView m_tvTitle;//标题
	private String m_strWhoseGame;//我的比赛还是他的比赛
	private String m_Str_GameStatus; //进入比赛的状态标示
	
	private List<GameDateItem> GameDateItems;
	private GameDataAdapter m_UsStocksDataAdapter;
	
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.mygame);
		m_context = this;
		m_strToken = ConfigOptions.getInstance().getToken(m_context);
		
		mPreferences = m_context.getSharedPreferences("LEATEST_REDRESH_TIME",Context.MODE_PRIVATE);
		if(getIntent() != null &&  getIntent().getExtras()!=null)
		{
			   m_struid = getIntent().getExtras().getString("uid");//传过来的个人uid
			   m_strWhoseGame = getIntent().getExtras().getString("whosegame");
		}
	}
	

	@Override
	protected void init() {
		
	}

	@Override
	protected void initView() {
		m_ivBack = (ImageView)this.findViewById(R.id.af_news_tv_back);
		m_xlvNews = (XListView)this.findViewById(R.id.mygame_xlistview);
		m_tvTitle = (TextView)this.findViewById(R.id.af_news_tv_title);
	}

	@Override
	protected void initViewData() {
		// 增加一次手工刷新
		isRefreshing = true;
		// The stored time is loaded before the thread starts, so refreshNews compares against the
		// last saved fetch, possibly from an earlier visit.
		mUpdateDateTime = getUpdateDateTime();
		reflush2UpdateTextTime();
		// refreshNews runs off the main thread; its view updates are posted through mHandler.
		new Thread(mRunnable).start();
		if(m_strWhoseGame != null && m_strWhoseGame.equalsIgnoreCase("OTHERS_GAME"))
		{
			m_tvTitle.setText("他的比赛");
		}
		GameDateItems = new ArrayList<GameDateItem>();
		m_UsStocksDataAdapter = new GameDataAdapter(m_context,GameDateItems);
		m_xlvNews.setAdapter(m_UsStocksDataAdapter);
	}
	@Override
	protected boolean onBackKeyDown() {
		finish();
		return false;
	}

	@Override
	protected void initListener() {
        m_ivBack.setOnClickListener(this);
        m_xlvNews.setPullLoadEnable(false);
        m_xlvNews.setXListViewListener(this);
        m_xlvNews.setOnItemClickListener(this);
        m_xlvNews.setSelector(new ColorDrawable(0));
        m_xlvNews.HideFooterView();//隐藏上拉看更多
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_news_tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	 /**
     * XlistView下拉刷新 接口实现
     */
	@Override
	public void onRefresh() {
		showProgressDialog();
		offset = 1;
		isRefreshing = true;
		// A pull within 500 ms of the last fetch does not fetch: last fetch at 10,000 ms and pull
		// at 10,300 ms gives 300 < 500, so the delayed message only closes the dialog and stops
		// the spinner.
		if (checkTimeIsOver()) {
            mCanLoadMore = true;
            new Thread(mRunnable).start();
        } else {
            mHandler.removeMessages(MSG_CHECK_RELOAD_NEW_DATA);
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_RELOAD_NEW_DATA, 500);
        }
	}

	 /**
     * XlistView加载更多监听
     * 
     */
	@Override
	public void onLoadMore() {
		showProgressDialog();
		// With no rows there is nothing to page from, so it returns at once.
		if(m_UsStocksDataAdapter == null || m_UsStocksDataAdapter.getCount()<=0)
		{
			return;
		}
		if(	m_UsStocksDataAdapter.getCount()<m_nTotal_Count)
		{
			offset++;
			isOnLoading = true;
			isRefreshing = false;
			// This path skips refreshNews and its time check and requests straight away on a new
			// thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					GetDKLineDatas();
				}
			}).start();
		}
		else
		{
			isRefreshing = false;
			mCanLoadMore = false;
			m_xlvNews.stopLoadMore();
			// Pull-load is switched off once every row is loaded; the toast's duration 0 is
			// Toast.LENGTH_SHORT.
			m_xlvNews.setPullLoadEnable(mCanLoadMore);
			dismissProgressDialog();
			Toast.makeText(m_context, getResources().getString(R.string.main_search_nomoreinform), 0).show();
		}
	}
	
	/**
	 * Ends both pull animations, stamps the current time and clears both busy flags; it is reached
	 * through mHandler on the main thread.
	 */
	private void onLoad() {
        m_xlvNews.stopRefresh();
        m_xlvNews.stopLoadMore();
        m_xlvNews.setRefreshTime(CommonUtils.getNowTime());
        isRefreshing = false;
        isOnLoading = false;
    }

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		  switch (arg0.getId()) { 
	        case R.id.mygame_xlistview:
	        	GameDateItem GameDateItem = GameDateItems.get(position-1);
	        	Intent ToParticipate = new Intent();
	            
	            // Status "1" opens EnterForGame with FromWhere 0, and "2" or "3" opens
	            // ParticipatingInGaming; both pass whosegame on for another user's games, and any
	            // other or empty status sets no target class.
	            m_Str_GameStatus =GameDateItem.getGame_status(); 
	            if(!(m_Str_GameStatus == null || m_Str_GameStatus.isEmpty()))
	            {
			         if(m_Str_GameStatus.equalsIgnoreCase("1"))
			         {//进入正式的报名比赛界面
			        	 ToParticipate.setClass(m_context, EnterForGame.class);
			        	 ToParticipate.putExtra("FromWhere", 0);
			        	 if(m_strWhoseGame != null && m_strWhoseGame.equalsIgnoreCase("OTHERS_GAME"))
			     		{//他的比赛
			     			ToParticipate.putExtra("whosegame", "OTHERS_GAME");
			     		}
			         }
			         else if(m_Str_GameStatus.equalsIgnoreCase("2") || m_Str_GameStatus.equalsIgnoreCase("3"))
			         {//进入交易中的界面
			        	 if(m_strWhoseGame != null && m_strWhoseGame.equalsIgnoreCase("OTHERS_GAME"))
			     		{//他的比赛
			     			ToParticipate.putExtra("whosegame", "OTHERS_GAME");
			     		}
			        	 ToParticipate.setClass(m_context, ParticipatingInGaming.class);	
			         }
	            }
	            ToParticipate.putExtra("GameItem", GameDateItem);
	            // The token is read again here, so signing in after this screen opened is seen.
	            m_strToken = ConfigOptions.getInstance().getToken(m_context);
	            if(m_strToken != null && !m_strToken.isEmpty())
	            {
	            	// With no class set the intent has no component, so tapping a game of another
	            	// status does nothing.
	            	if(ToParticipate.getComponent() != null)
	            	{
	            		startActivity(ToParticipate);
	            	}
	            }
	            else
	            {//去登录界面
	            	// Without a token the tap opens the login screen, whatever the game's status.
	            	Intent ToLogin = new Intent(m_context,LoginActivity.class);
		        	startActivity(ToLogin);
	            }
	        	break;
	        default:
	            break;
	        }
	}
	
	// 获得上一次获取数据的时间
    private long getUpdateDateTime() {
        // The key is the fixed prefix joined with TAG; 0 comes back when nothing is stored.
        return mPreferences.getLong("LEATEST_REDRESH_TIME" + TAG, 0);
    }

    // 设置上一次获取数据的时间
    private void setUpdateDateTime(long nowTime) {
        // commit writes synchronously and returns whether it succeeded; the in-memory time moves
        // only then.
        if (mPreferences.edit().putLong("LEATEST_REDRESH_TIME" + TAG, nowTime)
                .commit()) {
            mUpdateDateTime = nowTime;
        }
    }
    
    private boolean checkTimeIsOver() {
    	long diffUpdateTime = 500;
        // True once at least 500 ms have passed, e.g. last fetch at 10,000 and now 10,600 gives
        // 600 >= 500.
        return (System.currentTimeMillis() - mUpdateDateTime) >= diffUpdateTime;
    }
    
    private Runnable mRunnable = new Runnable() {
        public void run() {
            refreshNews(null);
        }
    };
    
    private static final int MSG_UPDATE_NEWS_TIME = 3;
    private static final int MSG_REFLUSH_UPDATE_NEWS = 4;
    private static final int MSG_REFLUSH_UPDATE_TEXT_NEWS = 5;
    private static final int MSG_CHECK_RELOAD_NEW_DATA = 1;
    private static final int MSG_HANDLER_STOP_REFRESH = 2;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views; every message kind except MSG_REFLUSH_UPDATE_NEWS closes the progress
     * dialog.
     */
    private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case MSG_REFLUSH_UPDATE_NEWS:
                break;
            case MSG_UPDATE_NEWS_TIME:
                dismissProgressDialog();
                onLoad();
                updateTextTime();
                break;
            case MSG_REFLUSH_UPDATE_TEXT_NEWS:
                dismissProgressDialog();
                updateTextTime();
                break;
            case MSG_CHECK_RELOAD_NEW_DATA:
                dismissProgressDialog();
                onLoad();
                break;
            case MSG_HANDLER_STOP_REFRESH:
                dismissProgressDialog();
                onLoad();
                break;
            }
		}
    	
    };
    private void reflush2UpdateListView() {
        // Removing first keeps at most one pending message of this kind, so repeated calls
        // collapse into one.
        mHandler.removeMessages(MSG_REFLUSH_UPDATE_NEWS);
        mHandler.sendEmptyMessage(MSG_REFLUSH_UPDATE_NEWS);
    }
    private void reflush2UpdateTextTime() {
        mHandler.removeMessages(MSG_REFLUSH_UPDATE_TEXT_NEWS);
        mHandler.sendEmptyMessage(MSG_REFLUSH_UPDATE_TEXT_NEWS);
    }
    private void updateTextTime() {
    	m_xlvNews.setRefreshTime(CommonUtils.getNowTime());
    }
    
    public void refreshNews(final ArrayList<USStocksDataItem> items) {
    	// items is null when called from mRunnable. Inside the 500 ms window it only schedules
    	// MSG_UPDATE_NEWS_TIME to close the dialog and spinners, and a non-null empty items
    	// returns without even that. Otherwise it requests the list, saves the time and schedules
    	// the same message, which fires after 500 ms whether or not the reply has come.
    	boolean isTimeOver2Update = checkTimeIsOver();
        
        if (!isTimeOver2Update) {
    		if(items != null && items.size() == 0)
    		{
    			return;
    		}
    		else
    		{
	            mHandler.removeMessages(MSG_UPDATE_NEWS_TIME);
	            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NEWS_TIME, 500);
	            return;
    		}
        } else if (items == null) {
            reflush2UpdateTextTime();
            reflush2UpdateListView();
        }
        GetDKLineDatas();
        // The time is saved when the request is sent, not when a reply arrives, so a failed
        // request still counts toward the 500 ms window.
        setUpdateDateTime(System.currentTimeMillis());
        mHandler.removeMessages(MSG_UPDATE_NEWS_TIME);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NEWS_TIME, 500);
    }
    
	private void GetDKLineDatas()
	{
		//获取token
		String strToken = ConfigOptions.getInstance().getToken(m_context);
		
		Map<String, String> params = new HashMap<String, String>(); 
        params.put("token", strToken);
        if(m_struid != null && !m_struid.equalsIgnoreCase(""))
        {
        	params.put("uid", m_struid);
        }
        String url = "https://www.appserver.example/?_usstocks=ajax&action=my_game&";
        VolleyHttpClient.getInstance(m_context).getJS(url, params, null, null, new Response.Listener<String>(){
			@Override
			public void onResponse(String res) {
				//按utf-8重新解码返回内容
				try {
					m_strRespose = new String(res.getBytes("iso-8859-1"),"utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// The shared list is emptied before parsing, so a nonzero errorCode or a parse
				// failure leaves it empty.
				GameDateItems.clear();
				Log.i("搜索股票返回数据=",m_strRespose+"");
				try {
					JSONObject obj = new JSONObject(m_strRespose);
					// rs is read before errorCode, so a reply without an rs array goes to the
					// catch even when it reports an error.
					JSONArray GameDateitem = obj.getJSONArray("rs");
					int flag = obj.getInt("errorCode");
					if(flag == 0)
					{
						for (int i = 0; i < GameDateitem.length(); i++) {
							JSONObject itemJson = GameDateitem.getJSONObject(i);
							GameDateItem itemdata = new GameDateItem();
							// getString throws on a missing key, which ends the loop with only the
							// earlier items kept; the last three fields use optString, which gives
							// an empty string instead.
							itemdata.setName(itemJson.getString("name"));
							itemdata.setDesignation(itemJson.getString("designation"));
							itemdata.setId(itemJson.getString("id"));
							itemdata.setNumber_people(itemJson.getString("number_people"));
							itemdata.setStart_time(itemJson.getString("start_time"));
							itemdata.setStop_time(itemJson.getString("stop_time"));
							itemdata.setInstructions(itemJson.getString("instructions"));
							itemdata.setGold_number(itemJson.getString("gold_number"));
							itemdata.setType(itemJson.optString("type"));
							itemdata.setGame_status(itemJson.optString("game_status"));
							itemdata.setInvite_code_state(itemJson.optString("invite_code_state"));
							GameDateItems.add(itemdata);
						}
						
						if(GameDateItems != null)
							{
							m_UsStocksDataAdapter.setdata(GameDateItems);
							m_xlvNews.setAdapter(m_UsStocksDataAdapter);
							m_UsStocksDataAdapter.notifyDataSetChanged();
							}
					}
					else
					{
						// The server's errorMsg is shown; getString throws if it is absent.
						Toast.makeText(m_context, obj.getString("errorMsg"), 0).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
        	
        }, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showLongToast(m_context, error.getMessage());
			}
        });
	}
	
}
