/*
 * Lists hot market sectors, with each row showing the sector name and its change rate, red when
 * positive and green otherwise. Each row also shows the name and code of the sector's leading
 * stock, fetched in the background every time the row is bound. The backing list is the caller's
 * own object: setdata swaps it, while adddata and cutdata change it in place. Callers then call
 * notifyDataSetChanged(ListView, boolean) so the view re-reads it. After destory the list is null,
 * and getCount would fail if the adapter were drawn again.
 */
package com.talrilia.usstocks.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.usstocks.Market.AsyncTaskLeadingSharesLoad;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Vo.MK_USStocks_HotblockItem;

import java.util.List;

/**
 * 适配股票数据相关
 */
public class HotBlockAdapter extends BaseAdapter {
	/**
	 * Maximum number of rows kept when notifyDataSetChanged is called with isLimit true.
	 */
	public static final int LIMIT_SIZE = 20;
	private static int m_recordsType;
	private Context m_Context;
	private LayoutInflater m_inflater = null;
	private List<MK_USStocks_HotblockItem> m_lsACH;

	public HotBlockAdapter(Context con, List<MK_USStocks_HotblockItem> ls) {
		super();
		m_inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_lsACH = ls;
		setM_Context(con);
	}

	public HotBlockAdapter(Context con, List<MK_USStocks_HotblockItem> ls,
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
		if (ls == null || ls.size() == 0)
			return;
		m_lsACH = ls;
	}

	/**
	 * Appends to the list object already held, so the caller's list grows as well. Nothing is
	 * added when no list is held.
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
		// Removes items from the tail until LIMIT_SIZE remain. For example, 23 items lose indices
		// 22, 21 and 20, leaving 20. A null or short list is left as it is.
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
		// The list is trimmed before the base notifyDataSetChanged, so the ListView reads the
		// already shortened count.
		lv.smoothScrollBy(0, 0);
		if (isLimit)
			cutdata();
		notifyDataSetChanged();
	}

	/**
	 * Empties the list the caller passed in and drops the reference.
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
		return m_lsACH.size();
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
		// A view without a holder tag is treated like a missing one and inflated anew.
		if (convertView == null || convertView.getTag() == null) {
			convertView = m_inflater.inflate(
					R.layout.hotblock_more_listview_item, null);
			viewHolder = new ListUSStocksViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ListUSStocksViewHolder) convertView.getTag();
		}

		MK_USStocks_HotblockItem cm = m_lsACH.get(position);
		viewHolder.usstocks_blockname.setText(m_lsACH.get(position).getName());
		// Only a strictly positive rate is red; zero and negative rates are both green.
		if (m_lsACH.get(position).getUpDownRate() > 0) {
			viewHolder.usstocks_updownrate.setTextColor(m_Context
					.getResources().getColor(R.color.red));
		} else
			viewHolder.usstocks_updownrate.setTextColor(m_Context
					.getResources().getColor(R.color.gu_green));
		viewHolder.usstocks_updownrate.setText(CommonUtils
				.Keep2DecimalFormat(m_lsACH.get(position).getUpDownRate())
				+ "%");

		// The query asks for a single stock in this sector's block_id, returning its code and
		// name.
		String LeadingSharesUrl = "http://quotes.example/usa/sortlist?block=" + m_lsACH.get(position).getBlock_id() + "&number=1&start=0&title=15&direction=0&column=code,name";
		Log.i("url=", LeadingSharesUrl);
		LoadLeadingShares(viewHolder.usstocks_name, viewHolder.usstocks_code,LeadingSharesUrl);
		return convertView;
	}

	public Context getM_Context() {
		return m_Context;
	}

	public void setM_Context(Context m_Context) {
		this.m_Context = m_Context;
	}

	static class ListUSStocksViewHolder {
		TextView usstocks_name; //龙头 股票名称
		TextView usstocks_code;
		TextView usstocks_blockname;  //板块名称
		TextView usstocks_updownrate;   //板块涨跌幅度

		/**
		 * Looks up the four text views once per inflated row so that rebinding skips findViewById.
		 */
		public ListUSStocksViewHolder(View convertView) {
			usstocks_name = (TextView) convertView
					.findViewById(R.id.market_tv_stocks_name);
			usstocks_code = (TextView) convertView
					.findViewById(R.id.market_tv_stocks_code);
			usstocks_blockname = (TextView) convertView
					.findViewById(R.id.market_tv_stocks_blockname);
			usstocks_updownrate = (TextView) convertView
					.findViewById(R.id.market_tv_stocks_updownrate);

		}
	}
	/**
	 * 异步加载龙头股数据
	 */
	private void LoadLeadingShares(TextView tv1,TextView tv2,String path) {
   		  // A new task starts on every bind and writes into the given text views when it finishes,
   		  // so scrolling back to a row fetches the data again.
   		  AsyncTaskLeadingSharesLoad async = new AsyncTaskLeadingSharesLoad(tv1,tv2,m_Context);
   		    async.execute(new String[]{path});	    
	}
}
