/*
 * Shows the user's comment list in a pull-to-refresh XListView, fetched by a Volley request
 * carrying the saved token and parsed with fastjson into ReviewFragmentVo. Startup,
 * pull-to-refresh and load-more all end in getPrivate. Its response stores the rows, then
 * updateHotBlockStocks posts message 2 during a load-more or 3 during a refresh. mHandler then
 * stops the list indicators and hands the rows to the adapter on the main thread. The isRefreshing
 * and isOnLoading flags are shared by these paths and cleared together in onLoad, while a 500 ms
 * throttle on the last refresh time, also kept in SharedPreferences, gates refreshNews and
 * onRefresh.
 */
package com.talrilia.usstocks.Mine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.ReviewFragmentAdapter;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.Vo.PrivateLetterListVo;
import com.talrilia.usstocks.Vo.ReviewFragmentVo;
import com.talrilia.usstocks.Vo.ReviewFragmentVoList;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the XListView's pull listener and as the Runnable that setdata posts to mHandler to
 * attach the adapter again.
 */
public class ReviewFragment extends Fragment implements XListView.IXListViewListener, Runnable{
    /**
     * 常量
     */
    private USStocksBaseActivity m_UsStocksBaseActivity;
    /**
     * Also appended to the preference key, so the stored refresh time is kept under
     * "LEATEST_REDRESH_TIME" plus this value.
     */
    public static final String TAG = "USStocksETFss";

    /**
     * 控件
     */
    private XListView m_xListView;
    /**
     * Inflated once and reused, so the list and its adapter survive the fragment's view being
     * destroyed and recreated.
     */
    private View m_viewMystocks;
    private SFProgrssDialog m_customProgrssDialog;
    private ReviewFragmentAdapter adapter;
    
    /** 一页面显示数目 */
    private int PAGE_NUM = 20;

    /**
     * 当前页号
     */
    private int offset = 1;

    /**
     * Row offset for paging: reset to 0 by onRefresh and advanced by the current batch size in
     * onLoadMore.
     */
    private int m_nStart = 0;
    /** 数据总数目 */
    private int m_nTotal_Count;

    /** 刷新标志 */
	private Boolean isRefreshing = false;

    /** 读取新数据标志 */
    private boolean isOnLoading = false;

    /** 是否可读取更多的标志 */
    private boolean mCanLoadMore = true;

    /** 存储上次更新时间 */
    private long mUpdateDateTime;

    private SharedPreferences mPreferences;

    /**
     * 请求返回的数据
     */
    private List<ReviewFragmentVoList> list;
    /**
     * After a successful response this points to the same object as list, so both always report
     * the same size.
     */
    private List<ReviewFragmentVoList> etFdatesMore;
    /**
     * Last response body after charset conversion; it keeps its earlier value if conversion
     * throws.
     */
    private String requese;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cast without a check, so the host activity must be a USStocksBaseActivity.
        m_UsStocksBaseActivity = (USStocksBaseActivity) getActivity();
        mPreferences = getActivity().getSharedPreferences("LEATEST_REDRESH_TIME", Activity.MODE_PRIVATE);
        // Setup and the first request run only on the first call; later calls return the cached
        // view.
        if (m_viewMystocks == null) {
        	m_viewMystocks = inflater.inflate(R.layout.review_fragment, null);
            initView();
            getPrivate();
        }
        ViewGroup parent = (ViewGroup) m_viewMystocks.getParent();
        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned for reattachment.
        if (parent != null) {
            parent.removeView(m_viewMystocks);
        }

        return m_viewMystocks;
    }

    private void initView() {
        m_customProgrssDialog = new SFProgrssDialog(getActivity(), 0);
        m_xListView = (XListView) m_viewMystocks.findViewById(R.id.m_xListView);
        m_xListView.setPullLoadEnable(false);
        m_xListView.setXListViewListener(this);
        m_xListView.HideFooterView();
        m_xListView.setSelector(new ColorDrawable(0));
        // Because the flag is set before mRunnable starts, refreshNews(null) returns at its guard
        // when the throttle has passed. The first rows therefore come from the getPrivate call in
        // onCreateView, whose response then posts message 3.
        isRefreshing = true;
        mUpdateDateTime = getUpdateDateTime();
        // Posts message 5, which dismisses the progress dialog and stamps the list's refresh time.
        reflush2UpdateTextTime();
        new Thread(mRunnable).start();
    }

    /**
     * 请求我的评论列表
     */
    public void getPrivate(){
        Map<String,String> params = new HashMap<String,String>();
        String token = ConfigOptions.getInstance().getToken(getActivity());
        params.put("token",token);
        VolleyHttpClient.getInstance( getActivity()).getJsonson( "https://www.review-api.example/?_usstocks=ajax&action=getmycommentlist&",params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // The callback can arrive after the fragment is detached, and getActivity() is
                // null then; returning early avoids touching views.
                if (getActivity() == null) {
                    return;
                }
                if(m_customProgrssDialog!=null){
                    m_customProgrssDialog.dlgs_dimss();
                }
                try {
                    // Takes the body's characters back to raw bytes as ISO-8859-1 and decodes them
                    // as UTF-8, so UTF-8 text that was read as Latin-1 is restored; both charsets
                    // are standard on every Java platform.
                    requese = new String(res.getBytes("iso-8859-1"),"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A null or unparseable body leaves question null and is treated like an error code.
                ReviewFragmentVo question = null;
                try {
                    question = JSONObject.parseObject(requese, ReviewFragmentVo.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(question != null && question.getErrorCode() == 0){
                	list = question.getRs();
                    etFdatesMore = new ArrayList<ReviewFragmentVoList>();
                    etFdatesMore = list;
                    adapter = new ReviewFragmentAdapter(getActivity(), list);
                    m_xListView.setAdapter(adapter);
                }else {
                    ToastUtil.showSortToast(getActivity(), "请重新登录");
                }

                // Runs after both success and failure, so the pending refresh or load-more is
                // always closed out through mHandler.
                updateHotBlockStocks();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showLongToast(getActivity(), error.getMessage());
                // Drops any queued stop message so only one onLoad runs for this failure.
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * 加载完成调用
     */
    private void onLoad() {
        m_xListView.stopRefresh();
        m_xListView.stopLoadMore();
        m_xListView.setRefreshTime(CommonUtils.getNowTime());
        // Clearing both flags lets refreshNews' guard and the next load-more proceed.
        isRefreshing = false;
        isOnLoading = false;
    }

    /*
     * 增加额外的数据
     */
    private void loadMoreData() {
        int newInt = 0;
        if(etFdatesMore == null)
            newInt = 0;
        else
            newInt = etFdatesMore.size();

        // With PAGE_NUM 20, a batch of 20 rows keeps load-more enabled and a batch of 7 disables
        // it.
        if (newInt >= PAGE_NUM) {
            mCanLoadMore = true;
        } else {

            mCanLoadMore = false;

        }
        if (newInt != 0) {
            adapter.adddata(etFdatesMore);
            m_xListView.stopLoadMore();
            adapter.notifyDataSetChanged();
        } else {

            m_xListView.stopLoadMore();
        }
        m_xListView.setPullLoadEnable(mCanLoadMore);
    }

    /**
     * 第一次设置数据
     *
     * @param record
     */
    private void setdata(List<ReviewFragmentVoList> record) {
        // An empty Message has what 0, which mHandler's switch sends to its default branch.
        if (record == null || record.size() == 0) {
            Message message = new Message();
            mCanLoadMore = false;
            mHandler.sendMessage(message);
        } else {

            adapter.setdata(record);
            adapter.notifyDataSetChanged();
            // Posted rather than called, so run() attaches the adapter on mHandler's thread after
            // the data change.
            mHandler.post(this);
            if (record.size() >= PAGE_NUM) {
                mCanLoadMore = true;

            }

        }

    }

    private void updateTextTime() {
        m_xListView.setRefreshTime(CommonUtils.getNowTime());
    }

    @Override
    public void run() {
        m_xListView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        m_UsStocksBaseActivity.showProgressDialog();
        m_nStart = 0;
        // Example: last update at 1000 ms and now 1400 ms gives 400, below 500, so only message 1
        // is queued after 500 ms to stop the indicator.
        boolean isTimeOver2Update = checkTimeIsOver();
        if (isTimeOver2Update) {
            mCanLoadMore = true;
            new Thread(mRunnable).start();

        } else {
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 500);
        }

    }

    @Override
    public void onLoadMore() {
        m_UsStocksBaseActivity.showProgressDialog();
        // Assumes a batch has already arrived; the offset grows by that batch's size.
        m_nStart = m_nStart + etFdatesMore.size();
        isOnLoading = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The request is started from a worker thread; its callback still finishes through
                // mHandler.
                getPrivate();

            }
        }).start();
    }

    /**
     * @return 距离上次更新是否已超过500毫秒
     */
    private boolean checkTimeIsOver() {
        long diffUpdateTime = 500;
        // Example: a stored time of 1000 passes at 1500 (difference 500) but not at 1499.
        return System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime ? true : false;
    }

    private void reflush2UpdateListView() {
        mHandler.removeMessages(4);
        mHandler.sendEmptyMessage(4);
    }
    
    /**
     * Message codes: 1 stops the indicators, 2 also appends a load-more batch, 3 also replaces the
     * rows from list, and 5 only dismisses the dialog and stamps the time. Case 5 falls through to
     * default, which only breaks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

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
                    onLoad();
                    setdata(list);
                    updateTextTime();
                    break;
                case 5:
                	m_UsStocksBaseActivity.dismissProgressDialog();
                    updateTextTime();
                default:
                    break;
            }
        }
    };

    /**
     * 如果距离上次刷新时间超过500毫秒，则刷新
     */
    public void refreshNews(List<PrivateLetterListVo> items) {
        boolean isTimeOver2Update = checkTimeIsOver();
        if (!isTimeOver2Update) {
            // A null argument also counts as a request to refresh, so even inside the throttle
            // window it schedules the message-3 redraw.
            if (items == null || items.size() != 0) {
                mHandler.removeMessages(3);
                mHandler.sendEmptyMessageDelayed(3, 500);

            }

        } else {
            if (items == null) {
                // 更新时间
                reflush2UpdateTextTime();
                reflush2UpdateListView();
            }

            // The check and the set are made together under one lock, so two callers cannot both
            // start a request.
            synchronized (isRefreshing) {
                if (isRefreshing) {
                    return;
                } else {
                    isRefreshing = true;
                }
            }
            getPrivate();
            // Stamped before the response arrives, so a second call within 500 ms takes the
            // throttled branch.
            setUpdateDateTime(System.currentTimeMillis());
            mHandler.removeMessages(3);
            mHandler.sendEmptyMessageDelayed(3, 500);
        }

    }

    /**
     * 更新最后更新时间view
     */
    private void reflush2UpdateTextTime() {
        mHandler.removeMessages(5);
        mHandler.sendEmptyMessage(5);
    }

    private void setUpdateDateTime(long nowTime) {
        // The in-memory time changes only if commit reports that the write succeeded, keeping it
        // in step with the stored value.
        if (mPreferences.edit().putLong("LEATEST_REDRESH_TIME" + TAG, nowTime)
                .commit()) {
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
	 * 刷新
	 */
	public void reflash() {
		m_UsStocksBaseActivity.showProgressDialog();
        isRefreshing = false;

        isOnLoading = false;

        mCanLoadMore = true;

        // Zero makes checkTimeIsOver pass, so onRefresh always starts mRunnable here.
        mUpdateDateTime = 0;

        onRefresh();
    }
    
    /**
     * 更新数据
     */
    private void updateHotBlockStocks() {
        if(list == null || list.size() !=0 || etFdatesMore == null || etFdatesMore.size()!=0){
        	if(list != null && etFdatesMore != null && list.size()!=0&&etFdatesMore.size()==0){
            	Toast.makeText(getActivity(), "已经加载全部了亲!", Toast.LENGTH_SHORT).show();
            }
        }
            
        if(list != null && list.size()==0){
            if(etFdatesMore!=null)
            list.addAll(etFdatesMore);

        }
        // isOnLoading is checked first; if neither flag is set, nothing is posted and the
        // indicators stay as they are.
        if (isOnLoading) {
            mHandler.removeMessages(2);
            mHandler.sendEmptyMessage(2);

        } else if (isRefreshing) {
            mHandler.removeMessages(3);
            mHandler.sendEmptyMessage(3);

        }

    }

    private long getUpdateDateTime() {
        // Returns 0 when no time has been stored yet, which makes the first throttle check pass.
        return mPreferences.getLong("LEATEST_REDRESH_TIME" + TAG, 0);
    }
}
