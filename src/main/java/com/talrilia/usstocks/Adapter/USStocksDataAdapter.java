/*
 * Feeds a ListView with quote rows built from ETFdate items, inflating list_item_usstocksdata and
 * caching its four TextViews in a holder kept on the row's tag. Prices and change rates arrive as
 * integers in hundredths. getView divides each by 100 before formatting and colours the change by
 * its sign, using colour resources from m_Context. The caller's list is stored by reference and
 * changed in place, and notifyDataSetChanged(ListView, boolean) can trim it to LIMIT_SIZE before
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
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Vo.ETFdate;

import java.util.List;

public class USStocksDataAdapter extends BaseAdapter {

	private LayoutInflater m_inflater = null;

	/**
	 * Caller's list, held by reference; null after destory, and getCount then reports 0.
	 */
	private List<ETFdate> m_lsACH;

	private Context m_Context;

	public static final int LIMIT_SIZE = 20;
	private static int m_recordsType = 0;

	public USStocksDataAdapter(Context context,
			List<ETFdate> lsacn, int recordstype) {
		this.m_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.m_lsACH = lsacn;
		m_recordsType = recordstype;
		setM_Context(context);
	}

	public USStocksDataAdapter(Context context,
			List<ETFdate> lsacn) {
		this.m_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.m_lsACH = lsacn;
		setM_Context(context);
	}

	/**
	 * Ignores null and empty lists, so it cannot clear the view; cleanList does that.
	 */
	public void setdata(List<ETFdate> lsACH) {
		if(null!=lsACH && lsACH.size()!=0){
			this.m_lsACH = lsACH;
		}
	}

	/**
	 * Appends into the current list object in place; does nothing after destory.
	 */
	public void adddata(List<ETFdate> lsACH) {
		if (null != lsACH && null != m_lsACH) {
			this.m_lsACH.addAll(lsACH);
		}
	}

	/**
	 * Drops rows from the end down to LIMIT_SIZE: 21 rows lose index 20 and keep 20.
	 */
	private void cutdata() {
		int size = 0;
		if (null == m_lsACH) {
			size = 0;
		} else {
			size = m_lsACH.size();
		}
		if (size > LIMIT_SIZE) {
			while (size > LIMIT_SIZE) {
				m_lsACH.remove(size - 1);
				size--;
			}
		} else {
			return;
		}
	}

	/**
	 * Ends any fling with a zero-distance scroll, optionally trims, then refreshes the list view.
	 */
	public void notifyDataSetChanged(ListView lvBBS, boolean isCutScroll) {
		lvBBS.smoothScrollBy(0, 0);
		if (isCutScroll) {
			cutdata();
		}
		notifyDataSetChanged();
	}

	/**
	 * Requires a non-null list, so a second call throws NullPointerException.
	 */
	public void destory() {
		m_lsACH.clear();
		m_lsACH = null;
	}

	public List<ETFdate> getData() {
		return m_lsACH;
	}
	
	public void cleanList() {
		if (m_lsACH != null && m_lsACH.size() > 0) {
			m_lsACH.clear();
		}
	}

	@Override
	public int getCount() {
		return null == m_lsACH ? 0 : m_lsACH.size();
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

		ListUSStocksViewHolder holder;
		// Reuses a recycled row only when it carries a holder tag; otherwise inflates a new one
		// with no parent and tags it.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ListUSStocksViewHolder) convertView.getTag();
		} else {
				convertView = m_inflater.inflate(
						R.layout.list_item_usstocksdata, null);
				holder = new ListUSStocksViewHolder(convertView);
				convertView.setTag(holder);
		}
		ETFdate cm = m_lsACH.get(position);
		holder.usstocks_name.setText(cm.getName());
		holder.usstocks_code.setText(cm.getCode());
		// The price is stored in hundredths: 12345 becomes 123.45 before Keep2DecimalFormat, and
		// appending an empty string turns the result into a String.
		holder.usstocks_nowprice.setText(CommonUtils
				.Keep2DecimalFormat((double) cm.getPrice() / 100)
				+ "");
		
		// The sign of the change picks the text and colour. -150 becomes -1.5 with a % suffix in
		// gu_green, 0 shows in market_black, and 275 becomes 2.75 with a leading + in red.
		// m_Context must be set for the colour lookup.
		if ((double) cm.getUpdownrate() / 100 == 0) {
			holder.usstocks_updown.setText(CommonUtils
					.Keep2DecimalFormat((double) cm.getUpdownrate() / 100)
					+ "%");
			holder.usstocks_updown.setTextColor(m_Context.getResources()
					.getColor(R.color.market_black));
		} else if ((double) cm.getUpdownrate() / 100 < 0) {
			holder.usstocks_updown.setText(CommonUtils
					.Keep2DecimalFormat((double) cm.getUpdownrate() / 100)
					+ "%");
			holder.usstocks_updown.setTextColor(m_Context.getResources()
					.getColor(R.color.gu_green));
		} else if ((double) cm.getUpdownrate() / 100 > 0) {
			holder.usstocks_updown.setText("+"
					+ CommonUtils
							.Keep2DecimalFormat((double) cm.getUpdownrate() / 100)
					+ "%");
			holder.usstocks_updown.setTextColor(m_Context.getResources()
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

	/**
	 * Holds the four views found once when the row is inflated.
	 */
	static class ListUSStocksViewHolder {
		TextView usstocks_name;
		TextView usstocks_code;
		TextView usstocks_nowprice;
		TextView usstocks_updown;

		public ListUSStocksViewHolder(View view) {
			usstocks_name = (TextView) view.findViewById(R.id.market_tv_stocks_name);
			usstocks_code = (TextView) view.findViewById(R.id.market_tv_stocks_code);
			usstocks_nowprice = (TextView) view.findViewById(R.id.market_tv_stocks_nowprice);
			usstocks_updown =  (TextView) view.findViewById(R.id.market_tv_stocks_updown);
		}
	}
}
