/*
 * Lists the stocks of one sector, with each row showing the name, code, latest price to two
 * decimals and the change rate coloured by its sign. Rows are inflated once, and their text views
 * are cached in a holder stored as the view's tag. The list is the caller's object, changed by
 * setdata, adddata and cutdata. After a change, notifyDataSetChanged(ListView, boolean) refreshes
 * the view and can trim the list to LIMIT_SIZE first.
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
import com.talrilia.usstocks.Vo.MK_USStocks_HotblockItem;

import java.util.List;

/**
 * 板块相关股票适配数据相关
 */
public class HotBlockStocksAdapter extends BaseAdapter {
	/**
	 * Upper bound applied by cutdata when a refresh is made with isLimit true.
	 */
	public static final int LIMIT_SIZE = 20;
	private static int m_recordsType;
	private Context m_Context;
	private LayoutInflater m_inflater = null;
	private List<MK_USStocks_HotblockItem> m_lsACH;

	public HotBlockStocksAdapter(Context con, List<MK_USStocks_HotblockItem> ls) {
		super();
		m_inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_lsACH = ls;
		setM_Context(con);
	}

	public HotBlockStocksAdapter(Context con, List<MK_USStocks_HotblockItem> ls,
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
		// Keeps the current data when the new list is null or empty.
		if (ls == null || ls.size() == 0)
			return;
		m_lsACH = ls;
	}

	/**
	 * Appends into the list already held, changing the caller's list too.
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
		// Trims from the end, so the first LIMIT_SIZE items survive; for example, 30 items become
		// 20.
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
		// cutdata runs before the base notify so the ListView sees the trimmed size.
		lv.smoothScrollBy(0, 0);
		if (isLimit)
			cutdata();
		notifyDataSetChanged();
	}

	/**
	 * Clears the caller's list and nulls the field; the adapter cannot be drawn after this.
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
		// Inflates when there is no recycled view or when the recycled view carries no holder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = m_inflater.inflate(
					R.layout.list_item_usstocksdata, null);
			viewHolder = new ListUSStocksViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ListUSStocksViewHolder) convertView.getTag();
		}

		MK_USStocks_HotblockItem cm = m_lsACH.get(position);
		viewHolder.usstocks_name.setText(cm.getName());
		viewHolder.usstocks_code.setText(cm.getCode());
		// Price is formatted by Keep2DecimalFormat and converted to text with an empty-string
		// suffix.
		viewHolder.usstocks_nowprice.setText(CommonUtils
				.Keep2DecimalFormat(cm.getPrice()) + "");

		// Zero is black and negative is green. Positive is red and gets a "+" prefix, so 2.3 shows
		// as "+" followed by Keep2DecimalFormat's output and "%".
		if (cm.getUpDownRate() == 0) {
			viewHolder.usstocks_updown.setText(CommonUtils.Keep2DecimalFormat(cm.getUpDownRate())+ "%");
			viewHolder.usstocks_updown.setTextColor(m_Context.getResources()
					.getColor(R.color.market_black));
		} else if (cm.getUpDownRate() < 0) {
			viewHolder.usstocks_updown.setText(CommonUtils.Keep2DecimalFormat(cm.getUpDownRate()) + "%");
			viewHolder.usstocks_updown.setTextColor(m_Context.getResources()
					.getColor(R.color.gu_green));
		} else if (cm.getUpDownRate() > 0) {
			viewHolder.usstocks_updown.setText("+" + CommonUtils.Keep2DecimalFormat(cm.getUpDownRate()) + "%");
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
		TextView usstocks_name; //股票名称
		TextView usstocks_code;    //股票代码
		TextView usstocks_nowprice;   //股票最新价格
		TextView usstocks_updown;     //股票涨跌幅

		/**
		 * Finds the four row views once so later binds reuse them through the tag.
		 */
		public ListUSStocksViewHolder(View convertView) {
			usstocks_name = (TextView) convertView
					.findViewById(R.id.market_tv_stocks_name);
			usstocks_code = (TextView) convertView
					.findViewById(R.id.market_tv_stocks_code);
			usstocks_nowprice = (TextView) convertView
					.findViewById(R.id.market_tv_stocks_nowprice);
			usstocks_updown = (TextView) convertView
					.findViewById(R.id.market_tv_stocks_updown);

		}
	}

}
