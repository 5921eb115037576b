/*
 * Lists news items for the stock given by setCode. Each time the view is created, it posts the
 * code to the news endpoint, parses the reply into NewVo and binds the returned NewVos list to a
 * ListView through NewDataStockAdapter. The inflated view and its listeners are created once and
 * reused. Tapping an item opens FindHostEwsInfoActivity with that item's url. The "more" label
 * opens FindHotEwsActivity with the code and stops responding to taps when the server reports an
 * error.
 */
package com.talrilia.usstocks.Market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.NewDataStockAdapter;
import com.talrilia.usstocks.Find.FindHostEwsInfoActivity;
import com.talrilia.usstocks.Find.FindHotEwsActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.NewVo;
import com.talrilia.usstocks.Vo.NewVos;
import com.talrilia.usstocks.Vo.NewsDataItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentNews extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	public static final String TAG = "FragmentNews";
	private View m_viewNews;
	private ListView m_xlvNews;
	private Context m_context;
	private TextView m_tvNewsMore;
	private RelativeLayout m_rlTitle;

	private SFProgrssDialog m_customProgrssDialog;
	/** 新闻列表数据 **/
	private List<NewsDataItem> m_lNewsData;
	private List<NewVos> newVos;
	private String requese;
	/**
	 * Stock code sent as the request parameter and forwarded by the "more" link. setCode must run
	 * before onCreateView, since getnews reads the code there.
	 */
	private String code;
	private NewDataStockAdapter m_NewsAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_context = getActivity();
		// Inflation, view lookup and listener setup happen once per instance. The fetch below is
		// outside this block, so every recreation of the view requests the news again.
		if (m_viewNews == null) {
			m_viewNews = inflater.inflate(R.layout.news, null);
			findView(m_viewNews);
			initData();
			initListener();
		}
		// A View can have only one parent, so the cached view is detached from its previous
		// container before it is returned again.
		ViewGroup parent = (ViewGroup) m_viewNews.getParent();
		if (parent != null) {
			parent.removeView(m_viewNews);
		}
		getnews();
		return m_viewNews;
	}

	private void findView(View frgment) {
		// Lookups go through m_viewNews rather than the parameter, which is the same view here, so
		// m_viewNews must already be assigned.
		m_rlTitle = (RelativeLayout) m_viewNews.findViewById(R.id.af_news_rl_top);
		m_xlvNews = (ListView) m_viewNews.findViewById(R.id.news_xlistview);
		m_tvNewsMore = (TextView) m_viewNews.findViewById(R.id.news_tv_more);
	}

	private void initData() {
		m_rlTitle.setVisibility(View.GONE);
	}

	protected void initListener() {
		m_tvNewsMore.setOnClickListener(this);
		m_xlvNews.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes newVos, which is filled only by a successful response; the adapter is
		// built from that same list, so list rows and entries line up.
		NewVos vos = newVos.get(position);
		Intent intent = new Intent();
		intent.putExtra("url", vos.getUrl());
		intent.putExtra("flag", 1);
		intent.setClass(getActivity(), FindHostEwsInfoActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.news_tv_more:
				Intent morenewsIntent = new Intent(getActivity(), FindHotEwsActivity.class);
				morenewsIntent.putExtra("tit", 1);
				morenewsIntent.putExtra("code",code);
				startActivity(morenewsIntent);
				break;
			default:
				break;
		}

	}

	public void getnews() {
		// The dialog is passed to the HTTP client with the request instead of being shown or
		// dismissed in this class.
		SFProgrssDialog mDialog=SFProgrssDialog.createProgrssDialog(m_context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		VolleyHttpClient.getInstance(getActivity()).post("http://www.usstocks.example/?_usstocks=ajax&action=stock_news&", params, mDialog, new Response.Listener<String>() {

			@Override
			public void onResponse(String res) {
				try {
					// Re-encoding as ISO-8859-1 and decoding as UTF-8 recovers UTF-8 text that was
					// read as Latin-1.
					requese = new String(res.getBytes("iso-8859-1"), "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				Log.i("newssss=", requese);
				NewVo question = JSONObject.parseObject(requese, NewVo.class);
				int stats = question.getErrorCode();
				// errorCode 0 means success. getActivity() is null once the fragment is detached,
				// and the adapter is built with it, so a late reply is dropped.
				if (stats == 0) {
					if (getActivity() == null) {
						return;
					}
					newVos = question.getRs();
					m_NewsAdapter = new NewDataStockAdapter(getActivity(), newVos);
					m_xlvNews.setAdapter(m_NewsAdapter);
					// 计算listview高度
					CommonUtils.setListViewHeightBasedOnChildren(m_xlvNews);
				} else {
					// On any nonzero code, the "more" label becomes a no-news notice and no longer
					// responds to taps.
					m_tvNewsMore.setText("暂无新闻");
					m_tvNewsMore.setClickable(false);
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showLongToast(getActivity(), error.getMessage());
			}
		});
	}

	/**
	 * Returns the code just stored; it must be called before the view is created for the request
	 * to use it.
	 */
	public String setCode(String type) {
		code = type;
		return code;
	}
}
