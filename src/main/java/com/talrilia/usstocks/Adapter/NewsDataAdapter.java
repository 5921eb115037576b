/*
 * Feeds a list of NewVos items to a ListView, one row per item from the news_listview_item layout,
 * showing the item's title and time. getView inflates a row only when the list offers no recycled
 * view, keeps the row's two TextViews in a holder stored as the view's tag, and refills them from
 * the item at that position on every call.
 */
package com.talrilia.usstocks.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Vo.NewVos;

import java.util.List;

public class NewsDataAdapter extends BaseAdapter {
	/**
	 * Held by reference, so later changes to the caller's list appear once the ListView is
	 * refreshed.
	 */
	private List<NewVos> m_alNewsData;
	private Context m_Context;
	private LayoutInflater mInflater; // 视图容器

	public NewsDataAdapter(Context context, List<NewVos> alNewsData) {
		m_alNewsData = alNewsData;
		m_Context = context;
	}

	@Override
	public int getCount() {
		return m_alNewsData.size();
	}

	@Override
	public Object getItem(int position) {
		return m_alNewsData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListUSStocksViewHolder listUSViewHolder;

		if (convertView == null) {
			convertView = View.inflate(m_Context,
					R.layout.news_listview_item, null);
			listUSViewHolder = new ListUSStocksViewHolder(convertView);
			convertView.setTag(listUSViewHolder);
		} else {
			// A recycled row already carries its holder, so findViewById runs only once per
			// inflated row.
			listUSViewHolder = (ListUSStocksViewHolder) convertView.getTag();
		}
		NewVos newsData = m_alNewsData.get(position);
		listUSViewHolder.m_tvNewsTitle.setText(newsData.getTitle());
		listUSViewHolder.m_tvNewsDate.setText(newsData.getTime());
		return convertView;
	}

	static class ListUSStocksViewHolder {
		TextView m_tvNewsTitle;
		TextView m_tvNewsDate;

		public ListUSStocksViewHolder(View view) {
			m_tvNewsTitle = (TextView) view.findViewById(R.id.news_title);
			m_tvNewsDate  = (TextView) view.findViewById(R.id.news_time);
		}

	}

}
