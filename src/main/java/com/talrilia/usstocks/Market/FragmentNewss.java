/*
 * Shows the same news list as FragmentNews, but the stock code comes from the fragment's arguments
 * under "code", and the fragment manages its own SFProgrssDialog instead of passing one to the
 * HTTP client. Every view creation rereads the code and requests the news again. A successful
 * reply is bound to the ListView through NewDataStockAdapter, while a nonzero errorCode leaves the
 * list as it was. Item taps open FindHostEwsInfoActivity with the item's url, and the "more" label
 * opens FindHotEwsActivity without the code.
 */
package com.talrilia.usstocks.Market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class FragmentNewss extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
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
	 * Read from the arguments on every onCreateView call, so it follows the Bundle rather than any
	 * setter.
	 */
	private String code;
	private NewDataStockAdapter m_NewsAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_context = getActivity();
		// View inflation, lookup and listener setup run once per instance; the dialog, code and
		// fetch below run on every view creation.
		if (m_viewNews == null) {
			m_viewNews = inflater.inflate(R.layout.news, null);
			findView(m_viewNews);
			initData();
			initListener();
		}
		// The cached view is detached from its old container, because a View can have only one
		// parent.
		ViewGroup parent = (ViewGroup) m_viewNews.getParent();
		if (parent != null) {
			parent.removeView(m_viewNews);
		}
		// A new dialog replaces the previous one on every view creation, so getnews below always
		// finds it non-null.
		m_customProgrssDialog = new SFProgrssDialog(getActivity(), 0);

		// The fragment must be created with an arguments Bundle; getArguments() returns null
		// otherwise and the next line throws.
		Bundle bundle = getArguments();
		code = bundle.getString("code");
		getnews();

		return m_viewNews;
	}

	private void findView(View frgment) {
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
		// position indexes newVos, which is set only after a successful reply; the adapter is
		// built from the same list.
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
				startActivity(morenewsIntent);
				break;
			default:
				break;
		}

	}

	public void getnews() {

		Map<String, String> params = new HashMap<String, String>();

		params.put("code", code);
		// Called from onCreateView, the else branch runs and calls dlg. A null dialog is only
		// constructed here, with no dlg call.
		if (m_customProgrssDialog == null) {
			m_customProgrssDialog = new SFProgrssDialog(getActivity(), 0);
		} else
			m_customProgrssDialog.dlg("", getActivity());
		// null is passed where FragmentNews passes its dialog; this fragment dismisses
		// m_customProgrssDialog itself in both callbacks.
		VolleyHttpClient.getInstance(getActivity()).post("http://www.usstocks.example/?_usstocks=ajax&action=stock_news&", params, null, new Response.Listener<String>() {

			@Override
			public void onResponse(String res) {
				// The dialog is dismissed before parsing so it closes even when the reply carries
				// an error code.
				if (m_customProgrssDialog != null) {
					m_customProgrssDialog.dlgs_dimss();
				}
				try {
					// Re-encoding as ISO-8859-1 and decoding as UTF-8 recovers UTF-8 text that was
					// read as Latin-1.
					requese = new String(res.getBytes("iso-8859-1"), "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				NewVo question = JSONObject.parseObject(requese, NewVo.class);
				int stats = question.getErrorCode();
				// errorCode 0 means success. A null getActivity() means the fragment is detached,
				// so the reply is dropped instead of building an adapter without an Activity.
				if (stats == 0) {
					if (getActivity() == null) {
						return;
					}
					newVos = question.getRs();
					m_NewsAdapter = new NewDataStockAdapter(getActivity(), newVos);
					m_xlvNews.setAdapter(m_NewsAdapter);
					
					// 计算listview高度
					CommonUtils.setListViewHeightBasedOnChildren(m_xlvNews);
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showLongToast(getActivity(), error.getMessage());
				// The dialog is always assigned before the request is sent, either in onCreateView
				// or in getnews, so this dismiss has a dialog to act on.
				m_customProgrssDialog.dlgs_dimss();
			}
		});
	}
}
