/*
 * Shows the user's competitions in a pull-to-refresh list and opens a matching screen when one is
 * tapped. A refresh runs on a worker thread through refreshNews, which skips the network when the
 * refresh time stored in SharedPreferences is under 500 ms old, and otherwise requests the list
 * with the saved token and rebuilds GameDateItems from the JSON reply. Progress dialog, pull
 * animations and refresh time are driven by numbered messages to mHandler. isRefreshing stops
 * overlapping network refreshes and is cleared by onLoad when message 3 or another handled message
 * arrives.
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
 * @param mUpdateDateTime 上一次刷新数据的时间
 * @param PAGE_NUM        每次加载的条数
 * @param offset          每次加载界面的最小步进（默认为1）
 * @param isRefreshing    是否在刷新
 * @param isOnLoading     是否在加载更多
 * @param mCanLoadMore    是否允许加载更多
 * @param start           刷新从哪PAGE_NUM条数据开始刷出
 * @param m_nStart        加载更多时，加载从哪PAGE_NUM条数据开始刷出
 */
public class FragmentMyCompetition extends Fragment implements XListView.IXListViewListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener, AdapterView.OnItemClickListener, Runnable {
    public static final String TAG = "USStocksGame";
    private View m_viewGame;
    private Context m_Context;
    private XListView m_xListView;
    private MtitlePopupWindow mtitlePopupWindow;
    private SharedPreferences mPreferences;
    private long mUpdateDateTime;
    private int PAGE_NUM = 20;
    private int offset = 1;
    private Boolean isRefreshing = false;
    private boolean isOnLoading = false;
    private boolean mCanLoadMore = true;
    private TextView m_tvAll;
    private ImageView m_ivUpDown;
    private RelativeLayout m_rlAll;
    private RelativeLayout m_rlUpDown;
    private int start = 0;
    private int bock_ids = 801;
    private int m_nStart = 0;
    private String[] allitems;

    //选项
    private ImageView m_ivNowPrice;
    private RelativeLayout m_rlNowPrice;


    private GameDataAdapter m_UsStocksDataAdapter;
    private List<GameDateItem> GameDateItems;
    private List<GameDateItem> GameDateItemsMore;
    private String m_strRespose;
    private String m_Str_GameStatus;//比赛状态
    private String m_strType;//比赛类型
    private int m_nTotal_Count;

    //USStocksBaseActivity
    private USStocksBaseActivity m_UsStocksBaseActivity;
    private String m_strToken;

    /**
     * Handler bound to the looper of the thread that constructs the fragment. Cases 1 and 2 close
     * the progress dialog and stop both pull animations, case 3 also pushes the list and refresh
     * time, and case 5 only closes the dialog and updates the time. Every sender removes pending
     * messages of the same number first, so at most one of each is queued.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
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
                case 1:
                    m_UsStocksBaseActivity.dismissProgressDialog();
                    onLoad();
                    break;

            }
        }

        ;
    };

    /**
     * Started on new threads by initData and onRefresh; passing null makes refreshNews also post
     * the time-text message when it goes to the network.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            refreshNews(null);
        }
    };

    /**
     * Inflates and wires the layout only on the first call and reuses the cached view afterwards,
     * so the first load starts once per fragment instance. The token and host activity are read
     * again on every call, and the cast requires the host to be a USStocksBaseActivity.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_Context = getActivity();
        m_strToken = ConfigOptions.getInstance().getToken(m_Context);
        m_UsStocksBaseActivity = (USStocksBaseActivity) getActivity();
        mPreferences = m_Context.getSharedPreferences("LEATEST_REDRESH_TIME", Context.MODE_PRIVATE);
        if (m_viewGame == null) {
            m_viewGame = inflater.inflate(R.layout.find_official, null);
            findView(m_viewGame);
            initData();
            initListener();
        }
        // A reused view can still be attached to the container from an earlier call, and a view
        // that has a parent cannot be added again, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) m_viewGame.getParent();
        if (parent != null) {
            parent.removeView(m_viewGame);
        }
        return m_viewGame;
    }

    /**
     * Registers this fragment as the list's pull, long-click and item-click listener, hides the
     * footer, and uses a selector of color 0, which is fully transparent, so taps draw no
     * highlight.
     */
    private void findView(View frgment) {
        m_xListView = (XListView) frgment.findViewById(R.id.etf_xlistview);
        m_xListView.setXListViewListener(this);
        m_xListView.setOnItemLongClickListener(this);
        m_xListView.setOnItemClickListener(this);
        m_xListView.HideFooterView();
        m_xListView.setSelector(new ColorDrawable(0));
    }

    /**
     * The adapter is built over the same list instance that the network reply later clears and
     * refills. It then loads the stored refresh time, posts message 5, and starts the first
     * refresh on a worker thread.
     */
    private void initData() {
        isRefreshing = false;
        GameDateItems = new ArrayList<GameDateItem>();
        m_UsStocksDataAdapter = new GameDataAdapter(m_Context, GameDateItems);
        mUpdateDateTime = getUpdateDateTime();
        reflush2UpdateTextTime();
        new Thread(mRunnable).start();
    }

    /**
     * Returning false reports the long click as not handled.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.etf_xlistview:
                break;
        }
        return false;
    }

    /**
     * When at least 500 ms have passed since the stored refresh time, a worker thread reloads from
     * the network; otherwise message 1 is posted after 500 ms only to close the dialog and stop
     * the pull animation. Example: last refresh at 10,000 ms and a pull at 10,300 ms gives 300 <
     * 500, so no request is made.
     */
    public void onRefresh() {
        m_UsStocksBaseActivity.showProgressDialog();
        m_nStart = 0;
        if (checkTimeIsOver()) {// 没更新过,开线程刷新数据
            mCanLoadMore = true;
            new Thread(mRunnable).start();
        } else {// 刚更新过,只需发个消息显示数据
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Forces a network reload: setting mUpdateDateTime to 0 makes checkTimeIsOver true for any
     * current clock, so onRefresh always takes its thread branch.
     */
    public void reflash() {
        m_UsStocksBaseActivity.showProgressDialog();
        // 刷新列表
        isRefreshing = false;
        isOnLoading = false;
        mCanLoadMore = true;
        mUpdateDateTime = 0;
        onRefresh();
    }

    public void onLoadMore() {

    }

    private void setdata(List<GameDateItem> record) {

    }

    /**
     * Ends both the refresh and load-more animations and stamps the current time; clearing
     * isRefreshing here is what lets refreshNews start the next network request.
     */
    private void onLoad() {
        m_xListView.stopRefresh();// fragmen 刷新获取数据
        m_xListView.stopLoadMore();// fragment 加载更多获取数据
        m_xListView.setRefreshTime(CommonUtils.getNowTime());
        isRefreshing = false;
        isOnLoading = false;
    }

    /**
     * Picks the toast from the two lists: both empty means nothing to show, a non-empty main list
     * with no new rows means everything is loaded, and any other case reports success. New rows
     * are appended only when the main list is empty. Message 2 follows a load-more and message 3 a
     * refresh; with neither flag set no message is sent.
     */
    private void updateHotBlockStocks() {
        if (GameDateItems != null && GameDateItems.size() == 0 && GameDateItemsMore != null
                && GameDateItemsMore.size() == 0) {
            Toast.makeText(m_Context, "暂无股票展示", Toast.LENGTH_SHORT).show();
        } else if (GameDateItems.size() != 0 && GameDateItemsMore.size() == 0) {
            Toast.makeText(m_Context, "已经加载全部了亲!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(m_Context, "加载更多股票数据成功", Toast.LENGTH_SHORT).show();
        }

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

    public void onClick(View v) {
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.etf_xlistview:
                // The position is reduced by one, so tapping list position 1 opens item 0.
                GameDateItem gameDateItem = GameDateItems.get(position - 1);
                Intent ToParticipate = new Intent();
                m_Str_GameStatus = gameDateItem.getGame_status();
                if (m_Str_GameStatus != null && !m_Str_GameStatus.isEmpty()) {
                    // Status "1" opens sign-up, and "2" or "3" open the in-game screen. Any other
                    // or empty status leaves the intent with no target class, and it is not
                    // started. A targeted intent is started only when a token exists, otherwise
                    // login is shown.
                    if (m_Str_GameStatus.equalsIgnoreCase("1")) {
                        ToParticipate.setClass(m_Context, EnterForGame.class);
                    } else if (m_Str_GameStatus.equalsIgnoreCase("2") || m_Str_GameStatus.equalsIgnoreCase("3")) {
                        ToParticipate.setClass(m_Context, ParticipatingInGaming.class);
                    }
                }
                // putExtra accepts the item only because GameDateItem is Serializable or
                // Parcelable; it is stored under the key GameItem.
                ToParticipate.putExtra("GameItem", gameDateItem);
                // The token checked here is the one read in onCreateView, not a fresh read.
                if (m_strToken == null || m_strToken.isEmpty()) {
                    Intent ToLogin = new Intent(m_Context, LoginActivity.class);
                    startActivity(ToLogin);
                } else if (ToParticipate.getComponent() != null) {
                    startActivity(ToParticipate);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检测是否已经超过刷新间隔
     */
    private boolean checkTimeIsOver() {
        // Refresh interval in milliseconds; with a stored time of 0, as on a first launch or after
        // reflash, the check is always true.
        final long diffUpdateTime = 500;
        return System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime;
    }


    private long getUpdateDateTime() {
        // The key is the preference file name joined with TAG, and 0 comes back when nothing is
        // stored, so the first refresh goes to the network.
        return mPreferences.getLong("LEATEST_REDRESH_TIME" + TAG, 0);
    }

    private void setUpdateDateTime(long nowTime) {
        // The field changes only if commit() succeeds, so memory and storage agree; commit writes
        // synchronously on the calling thread, here the worker thread.
        if (mPreferences.edit().putLong("LEATEST_REDRESH_TIME" + TAG, nowTime).commit()) {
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

    /**
     * Binds the adapter and the current load-more setting to the list; because it touches views it
     * has to run on the UI thread.
     */
    @Override
    public void run() {
        m_xListView.setPullLoadEnable(mCanLoadMore);
        m_xListView.setXListViewListener(this);
        m_xListView.setAdapter(m_UsStocksDataAdapter);
    }

    /**
     * Runs on the worker thread from mRunnable with items null. Inside the 500 ms window it makes
     * no request and only posts message 3 after 500 ms, unless an empty non-null list is given.
     * Outside the window it claims isRefreshing, sends the request, stores the current time and
     * posts message 3; a call made while isRefreshing is still true returns without a request.
     */
    public void refreshNews(List<GameDateItem> items) {
        boolean isTimeOver2Update = checkTimeIsOver();
        if (!isTimeOver2Update) {
            if (items == null || items.size() != 0) {
                mHandler.removeMessages(3);
                mHandler.sendEmptyMessageDelayed(3, 500);
            }
        } else {
            if (items == null) {
                reflush2UpdateTextTime();
                reflush2UpdateListView();
            }
            synchronized (isRefreshing) {
                if (isRefreshing) {
                    return;
                }
                isRefreshing = true;
            }
            GetDKLineDatas();
            // The time is stored when the request is sent, not when the reply arrives, so another
            // pull within 500 ms skips the network even if this request fails.
            setUpdateDateTime(System.currentTimeMillis());
            mHandler.removeMessages(3);
            // Message 3 runs onLoad 500 ms later and clears isRefreshing whether or not the reply
            // has arrived.
            mHandler.sendEmptyMessageDelayed(3, 500);
        }
    }

    /**
     * 获取我的比赛列表
     */
    private void GetDKLineDatas() {
        Map<String, String> params = new HashMap<String, String>();
        // The token is read again here rather than taken from m_strToken.
        params.put("token", ConfigOptions.getInstance().getToken(m_Context));
        VolleyHttpClient.getInstance(m_Context).getJS("https://www.stocks-api.example/?_usstocks=ajax&action=my_game&",
                params, null, null, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String res) {
                        try {
                            // Re-encodes the text as ISO-8859-1 and decodes those bytes as UTF-8,
                            // recovering UTF-8 content that had been decoded as Latin-1.
                            m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The list is emptied before parsing, so a malformed reply leaves it empty
                        // or holding only the rows parsed before the error.
                        GameDateItems.clear();
                        Log.i("我的比赛=", m_strRespose + "");
                        try {
                            JSONObject obj = new JSONObject(m_strRespose);
                            // errorCode 0 means success; a missing errorCode makes getInt throw
                            // into the catch below.
                            int status = obj.getInt("errorCode");
                            if (status == 0) {
                                JSONArray jsonArray = obj.getJSONArray("rs");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                                    GameDateItem item = new GameDateItem();
                                    // Fields from name to gold_number use getString and throw when
                                    // absent, ending the loop with the rows added so far; type,
                                    // game_status and invite_code_state use optString and become
                                    // empty strings when absent.
                                    item.setName(jsonItem.getString("name"));
                                    item.setDesignation(jsonItem.getString("designation"));
                                    item.setId(jsonItem.getString("id"));
                                    item.setNumber_people(jsonItem.getString("number_people"));
                                    item.setStart_time(jsonItem.getString("start_time"));
                                    item.setStop_time(jsonItem.getString("stop_time"));
                                    item.setInstructions(jsonItem.getString("instructions"));
                                    item.setGold_number(jsonItem.getString("gold_number"));
                                    item.setType(jsonItem.optString("type"));
                                    item.setGame_status(jsonItem.optString("game_status"));
                                    item.setInvite_code_state(jsonItem.optString("invite_code_state"));
                                    GameDateItems.add(item);
                                }
                                if (GameDateItems != null) {
                                    // The adapter receives the list, is set on the list view again
                                    // and is notified, so the rows show without waiting for
                                    // message 3.
                                    m_UsStocksDataAdapter.setdata(GameDateItems);
                                    m_xListView.setAdapter(m_UsStocksDataAdapter);
                                    m_UsStocksDataAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // On a failure code, an empty cached token opens login; otherwise
                                // the server's errorMsg is shown.
                                if (m_strToken.isEmpty()) {
                                    Intent ToLogin = new Intent(m_Context, LoginActivity.class);
                                    m_Context.startActivity(ToLogin);
                                } else {
                                    Toast.makeText(m_Context, obj.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures only show the error text; the list keeps its current
                        // rows.
                        ToastUtil.showLongToast(m_Context, error.getMessage());
                    }
                });
    }

}
