/*
 * Shows the first six hot sectors, each with its name and change rate, using the same list
 * handling as the full sector adapter. getCount caps the rows at six, so the list may hold more
 * entries than the view displays. setdata, adddata, cutdata and cleanList all act on the caller's
 * list object, and notifyDataSetChanged(ListView, boolean) trims it to LIMIT_SIZE before
 * refreshing.
 */
package com.talrilia.usstocks.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Vo.MK_USStocks_HotblockItem;

import java.util.List;

/**
 * 板块TOP6 适配数据相关
 */
public class HotBlockSixDataAdapter extends BaseAdapter {
	/**
	 * Trim bound used by cutdata; it is larger than the six rows shown.
	 */
	public static final int LIMIT_SIZE = 20;
	private static int m_recordsType;
	private Context m_Context;
	private LayoutInflater m_inflater = null;
	private List<MK_USStocks_HotblockItem> m_lsACH;

	public HotBlockSixDataAdapter(Context con, List<MK_USStocks_HotblockItem> ls) {
		super();
		m_inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_lsACH = ls;
		setM_Context(con);
	}

	public HotBlockSixDataAdapter(Context con, List<MK_USStocks_HotblockItem> ls,
			int recordstype) {
		super();
		m_inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_lsACH = ls;
		m_recordsType = recordstype;
		setM_Context(con);
	}

	/**
	 * 替换数据源，传入空列表时保持原数据
	 */
	public void setdata(List<MK_USStocks_HotblockItem> ls) {
		// A null or empty list is ignored, so the previous rows stay on screen.
		if (ls == null || ls.size() == 0)
			return;
		m_lsACH = ls;
	}

	/**
	 * Adds to the held list in place, which the caller also sees. It does nothing after destory or
	 * when no list is held.
	 */
	public void adddata(List<MK_USStocks_HotblockItem> ls) {
		if (ls == null || m_lsACH == null)
			return;
		m_lsACH.addAll(ls);
	}

	/**
	 * 数据相关数据裁减优化
	 */
	private void cutdata() {
		// With 25 items, the loop removes the last five, leaving 20.
		int i = m_lsACH == null ? 0 : m_lsACH.size();
		if (i > LIMIT_SIZE) {
			while (i > LIMIT_SIZE) {
				m_lsACH.remove(i - 1);
				i--;
			}
		}
	}

	/**
	 * 数据刷新更新
	 */
	public void notifyDataSetChanged(ListView lv, boolean isLimit) {
		// Optional trimming happens before the base refresh, so the new count is read.
		lv.smoothScrollBy(0, 0);
		if (isLimit)
			cutdata();
		notifyDataSetChanged();
	}

	/**
	 * Clears and drops the list; getCount must not be called afterwards.
	 */
	public void destory() {
		m_lsACH.clear();
		m_lsACH = null;
	}

	public List<MK_USStocks_HotblockItem> getData() {
		return m_lsACH;
	}

	public void cleanList() {
		if (m_lsACH != null && m_lsACH.size() > 0) {
			m_lsACH.clear();
		}
	}

	@Override
	public int getCount() {
		// Shows min(size, 6) rows: 9 items show 6 and 4 items show 4.
		return m_lsACH.size()<6?m_lsACH.size():6;
	}

	@Override
	public Object getItem(int position) {
		return m_lsACH.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListUSStocksViewHolder viewHolder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = m_inflater.inflate(
					R.layout.list_item_hotblockdata, null);
			viewHolder = new ListUSStocksViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ListUSStocksViewHolder) convertView.getTag();
		}

		MK_USStocks_HotblockItem cm = m_lsACH.get(position);
		viewHolder.usstocks_name.setText(cm.getName());

		// The rate is concatenated as a raw double, so 1.5 shows as "+1.5%". Zero is black, and a
		// negative rate is green with its own minus sign. A positive rate is red with an explicit
		// plus sign.
		if (cm.getUpDownRate() == 0) {
			viewHolder.usstocks_updown.setText(cm.getUpDownRate() + "%");
			viewHolder.usstocks_updown.setTextColor(m_Context.getResources()
					.getColor(R.color.market_black));
		} else if (cm.getUpDownRate()< 0) {
			viewHolder.usstocks_updown.setText(cm.getUpDownRate() + "%");
			viewHolder.usstocks_updown.setTextColor(m_Context.getResources()
					.getColor(R.color.gu_green));
		} else if (cm.getUpDownRate() > 0) {
			viewHolder.usstocks_updown.setText("+" + cm.getUpDownRate() + "%");
			viewHolder.usstocks_updown.setTextColor(m_Context.getResources()
					.getColor(R.color.red));
		}
		return convertView;
	}


	public Context getM_Context() {
		return m_Context;
	}

	public void setM_Context(Context m_Context) {
		this.m_Context = m_Context;
	}

	static class ListUSStocksViewHolder {
		TextView usstocks_name; //板块名称
		TextView usstocks_updown;    //涨跌幅

		public ListUSStocksViewHolder(View convertView) {
			usstocks_name = (TextView) convertView
					.findViewById(R.id.textView_top_name);
			usstocks_updown = (TextView) convertView
					.findViewById(R.id.textView_top_number);
		}
	}

}
