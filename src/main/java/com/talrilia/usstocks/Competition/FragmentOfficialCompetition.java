/*
 * Shows a list of official stock-game competitions, fetched from a web endpoint, and opens the
 * matching game screen when a row is tapped. The view is built once; its setup fills an empty
 * adapter and starts a background thread that runs refreshNews, which in turn calls GetDKLineDatas
 * and records the fetch time. GetDKLineDatas parses the JSON reply into GameDateItem rows and
 * rebinds the adapter. Handler messages, posted from either thread, close the progress dialog and
 * stop the list's refresh indicators. Refreshes are throttled to one per 500 ms by a time stored
 * in shared preferences.
 */
package com.talrilia.usstocks.Competition;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class FragmentOfficialCompetition extends Fragment implements
		XListView.IXListViewListener, AdapterView.OnItemLongClickListener,
		View.OnClickListener, AdapterView.OnItemClickListener, Runnable {
	public static final String TAG = "USStocksGame";
	private XListView m_xListView;
	private TextView m_tvAll;
	private RelativeLayout m_rlNowPrice;
	private ImageView m_ivNowPrice;
	private RelativeLayout m_rlUpDown;
	private ImageView m_ivUpDown;
	private RelativeLayout m_rlAll;
	private int PAGE_NUM = 20;
	private int offset = 1;
	private Boolean isRefreshing = false;
	private boolean isOnLoading = false;
	private boolean mCanLoadMore = true;
	private Context m_Context;
	private int start = 0;
	private int m_nStart = 0;
	private List<GameDateItem> GameDateItems;
	private List<GameDateItem> GameDateItemsMore;
	private String[] allitems;

	private GameDataAdapter m_UsStocksDataAdapter;
	private USStocksBaseActivity m_UsStocksBaseActivity;
	private MtitlePopupWindow mtitlePopupWindow;
	private View m_viewGame;
	private int m_nTotal_Count;
	private SharedPreferences mPreferences;
	/**
	 * Time in ms of the last recorded fetch, loaded from and written to preferences; 0 lets the
	 * next refresh through at once.
	 */
	private long mUpdateDateTime;
	private String m_strRespose;
	private SFProgrssDialog mDialog;
	private int bock_ids = 801;
	private String m_Str_GameStatus;
	private String m_strToken;
	private String m_strType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		m_Context = getActivity();
		m_strToken = ConfigOptions.getInstance().getToken(m_Context);
		m_UsStocksBaseActivity = (USStocksBaseActivity) getActivity();
		mPreferences = m_Context.getSharedPreferences("LEATEST_REDRESH_TIME",
				Context.MODE_PRIVATE);
		// The inflated view is kept across calls, so setup and the first fetch run only once;
		// later calls detach it from its old parent, because a view may have only one parent.
		if (null == m_viewGame) {
			m_viewGame = inflater.inflate(R.layout.find_official, null);
			findView(m_viewGame);// 加载空间布局
			initData();// 加载数据
			initListener();// 加载监听事件
		}
		ViewGroup parent = (ViewGroup) m_viewGame.getParent();
		if (null != parent) {
			parent.removeView(m_viewGame);
		}
		return m_viewGame;

	}

	private void findView(View frgment) {
		m_xListView = (XListView) frgment.findViewById(R.id.etf_xlistview);
		m_xListView.setXListViewListener(this);
		m_xListView.setOnItemLongClickListener(this);
		m_xListView.setOnItemClickListener(this);
		// 刚开始隐藏XListView的显示加载更多
		m_xListView.HideFooterView();
		m_xListView.setSelector(new ColorDrawable(0));// 去掉listview的背景色

	}

	/**
	 * The adapter is built on the same list that GetDKLineDatas later clears and fills; message 5
	 * sets the time text, and the thread runs refreshNews(null) off the UI thread.
	 */
	private void initData() {
		isRefreshing = false;
		GameDateItems = new ArrayList<GameDateItem>();
		m_UsStocksDataAdapter = new GameDataAdapter(m_Context, GameDateItems);
		mUpdateDateTime = getUpdateDateTime();
		reflush2UpdateTextTime();
		new Thread(mRunnable).start();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the list each time the fragment resumes, without the time check or the
		// refreshing flag.
		GetDKLineDatas();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		return false;
	}

	@Override
	public void onRefresh() {
		m_UsStocksBaseActivity.showProgressDialog();
		m_nStart = 0;
		// Example: last fetch at 1000 ms and now 1300 ms gives 300 < 500, so no fetch happens and
		// message 1 only closes the dialog and the pull-to-refresh state after 500 ms.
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
		// Zeroing the time makes checkTimeIsOver pass, since now minus 0 is at least 500, so the
		// refresh below always fetches.
		mUpdateDateTime = 0;
		onRefresh();
	}

	@Override
	public void onLoadMore() {

	}

	private void setdata(List<GameDateItem> record) {

	}

	/**
	 * 全部加载完毕已经刷新完毕后调用
	 */
	private void onLoad() {
		// Clearing both flags here lets the next refreshNews pass its refreshing guard.
		m_xListView.stopRefresh();
		m_xListView.stopLoadMore();
		m_xListView.setRefreshTime(CommonUtils.getNowTime());
		isRefreshing = false;
		isOnLoading = false;
	}

	private void updateHotBlockStocks() {

		// Both lists empty shows the no-stock message; a non-empty main list with no extra rows
		// shows the all-loaded message; any other case shows the success message.
		if ((GameDateItems != null && GameDateItems.size() == 0)
				&& (GameDateItemsMore != null && GameDateItemsMore.size() == 0)) {
			Toast.makeText(m_Context, "暂无股票展示", Toast.LENGTH_SHORT).show();
		} else if (GameDateItems.size() != 0 && GameDateItemsMore.size() == 0) {
			Toast.makeText(m_Context, "已经加载全部了亲!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(m_Context, "加载更多股票数据成功", Toast.LENGTH_SHORT)
					.show();
		}
		// Extra rows are copied only when the main list is empty, so a filled list is never
		// extended twice.
		if (GameDateItems.size() == 0 && GameDateItemsMore != null) {
			GameDateItems.addAll(GameDateItemsMore);
		}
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

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2,
			long arg3) {
		switch (adapterView.getId()) {
		case R.id.etf_xlistview:// 当点击LISTVIEW里面的行时（）
			// The tapped position is shifted by one, so position 1 opens GameDateItems index 0.
			GameDateItem selected = GameDateItems.get(arg2 - 1);
			Intent ToParticipate = new Intent();
			m_Str_GameStatus = selected.getGame_status();
			// Status "1" opens the sign-up screen with FromWhere 0; "2" or "3" opens the in-game
			// screen; any other or empty status leaves the intent without a component and nothing
			// opens.
			if (m_Str_GameStatus != null && !m_Str_GameStatus.isEmpty()) {
				if (m_Str_GameStatus.equalsIgnoreCase("1")) {
					ToParticipate.setClass(m_Context, EnterForGame.class);
					ToParticipate.putExtra("FromWhere", 0);
				} else if (m_Str_GameStatus.equalsIgnoreCase("2")
						|| m_Str_GameStatus.equalsIgnoreCase("3")) {
					ToParticipate.setClass(m_Context,
							ParticipatingInGaming.class);
				}

			}
			if (ToParticipate.getComponent() == null) {
				break;
			}
			ToParticipate.putExtra("GameItem", selected);
			// Without a stored token the login screen opens instead; the token is read again on
			// each tap, so a login made later is seen at once.
			m_strToken = ConfigOptions.getInstance().getToken(m_Context);
			if (m_strToken != null && !m_strToken.isEmpty()) {
				startActivity(ToParticipate);
			} else {
				Intent ToLogin = new Intent(m_Context, LoginActivity.class);
				startActivity(ToLogin);
			}
			break;

		default:

			break;
		}

	}

	private boolean checkTimeIsOver() {
		// Minimum gap in ms between two recorded fetches.
		long diffUpdateTime = 500;
		return (System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime);
	}

	private long getUpdateDateTime() {
		// The key joins a fixed prefix with TAG; a missing entry reads as 0, so the first run
		// always passes the time check.
		return mPreferences.getLong("LEATEST_REDRESH_TIME"
				+ FragmentOfficialCompetition.TAG, 0);
	}

	private void setUpdateDateTime(long nowTime) {
		// commit returns true only when the write succeeded; only then is the in-memory time
		// moved, so a failed write keeps the old time.
		if (mPreferences.edit()
				.putLong("LEATEST_REDRESH_TIME" + FragmentOfficialCompetition.TAG,
						nowTime).commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	// 更新Listview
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

	/**
	 * Declared as a field on the UI thread, so messages sent from the background refresh thread
	 * are handled there, where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 处理刷新数据
				m_UsStocksBaseActivity.dismissProgressDialog();
				onLoad();
				break;
			case 2:
				m_UsStocksBaseActivity.dismissProgressDialog();
				onLoad();
				break;
			// Message 3 also fills the time text after stopping the refresh state.
			case 3:// 刷新UI
				m_UsStocksBaseActivity.dismissProgressDialog();
				onLoad();
				setdata(GameDateItems);
				updateTextTime();
				break;
			case 5:
				m_UsStocksBaseActivity.dismissProgressDialog();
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

	@Override
	public void run() {
		// Binds the current pull-load setting, this listener and the adapter to the list.
		m_xListView.setPullLoadEnable(mCanLoadMore);
		m_xListView.setXListViewListener(this);
		m_xListView.setAdapter(m_UsStocksDataAdapter);
	}

	// 加载数据的方法
	public void refreshNews(List<GameDateItem> items) {
		boolean isTimeOver2Update = checkTimeIsOver();
		// Inside the 500 ms window nothing is fetched; a null or non-empty list still schedules
		// message 3 to close the refresh UI, while an empty list schedules nothing.
		if (!isTimeOver2Update) {
			if (items == null || items.size() != 0) {
				mHandler.removeMessages(3);
				mHandler.sendEmptyMessageDelayed(3, 500);
			}
			return;
		}
		// A null argument marks a full reload, which also posts the time-text and list-update
		// messages.
		if (items == null) {
			reflush2UpdateTextTime();
			reflush2UpdateListView();
		}
		// The flag lets only one caller proceed while a refresh is in progress; onLoad clears it.
		synchronized (isRefreshing) {
			if (isRefreshing) {
				return;
			}
			isRefreshing = true;
		}
		GetDKLineDatas();

		// The time is stored right after the request is issued, and message 3 closes the refresh
		// UI 500 ms later whether or not the reply has come.
		setUpdateDateTime(System.currentTimeMillis());
		mHandler.removeMessages(3);
		mHandler.sendEmptyMessageDelayed(3, 500);
	}

	private void GetDKLineDatas() {// 请求联网数据的方法
		Map<String, String> params = new HashMap<String, String>();
		// The token is read fresh for each request and sent with game_type "1".
		params.put("token",
				ConfigOptions.getInstance().getToken(FragmentOfficialCompetition.this.m_Context));
		params.put("game_type", "1");
		VolleyHttpClient.getInstance(m_Context).getJS(
				"https://www.usstocks.example/?_usstocks=ajax&action=game_list&",
				params, null, null, new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						try {
							// Turns each char of the reply back into a Latin-1 byte and decodes
							// the bytes as UTF-8; if that fails, m_strRespose keeps the previous
							// reply.
							m_strRespose = new String(s.getBytes("iso-8859-1"),
									"utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						// Clearing first makes each successful reply replace the rows rather than
						// append to them.
						GameDateItems.clear();
						Log.i("官方争霸赛=", "" + m_strRespose);
						try {
							JSONObject obj = new JSONObject(m_strRespose);
							// "rs" is read before errorCode, so a reply without an "rs" array
							// throws and goes to the catch without showing errorMsg.
							JSONArray rs = obj.getJSONArray("rs");
							int status = obj.getInt("errorCode");
							if (status == 0) {
								for (int i = 0; i < rs.length(); i++) {
									JSONObject game = rs.getJSONObject(i);
									GameDateItem item = new GameDateItem();
									// getString fields are required and throw on absence, ending
									// the loop with the rows added so far; the optString fields
									// below give an empty string when missing.
									item.setName(game.getString("name"));
									item.setDesignation(game
											.getString("designation"));
									item.setId(game.getString("id"));
									item.setNumber_people(game
											.getString("number_people"));
									item.setStart_time(game
											.getString("start_time"));
									item.setStop_time(game
											.getString("stop_time"));
									item.setInstructions(game
											.getString("instructions"));
									item.setGold_number(game
											.getString("gold_number"));
									item.setType(game.optString("type"));
									item.setGame_status(game .optString("game_status"));
									item.setInvite_code_state(game.optString("invite_code_state"));
									GameDateItems.add(item);
								}

								if (GameDateItems != null) {
									m_UsStocksDataAdapter
											.setdata(GameDateItems);
									m_xListView
											.setAdapter(m_UsStocksDataAdapter);
									m_UsStocksDataAdapter
											.notifyDataSetChanged();
								}

							} else {
								// A non-zero errorCode shows the server's errorMsg and leaves the
								// list empty after the earlier clear.
								Toast.makeText(m_Context,
										obj.getString("errorMsg"),
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network and HTTP failures show the error's message as a long toast.
						ToastUtil.showLongToast(
								FragmentOfficialCompetition.this.m_Context,
								arg0.getMessage());

					}
				});

	}

}
