/*
 * Feeds a ListView with order-history rows built from EntrustData.EntrustDataItem objects,
 * inflating list_item_entrust and caching each row's TextViews in a holder kept on the row's tag.
 * The list passed to a constructor is stored by reference, then changed in place by adddata,
 * cutdata, cleanList and destory, so the caller's list changes with it. m_recordsType, fixed at
 * construction, picks which column set getView fills: 1 shows trading number and a state label,
 * and any other value relabels those columns to show buy money and rate. Callers refresh through
 * notifyDataSetChanged(ListView, boolean), which can first trim the list to LIMIT_SIZE rows.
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
import com.talrilia.usstocks.Vo.EntrustData;

import java.util.List;

public class TrustHistoryAdapter extends BaseAdapter {

	/**
	 * Fetched once from the context's system service; getView uses it for every row that cannot be
	 * recycled.
	 */
	private LayoutInflater m_inflater = null;

	/**
	 * Backing rows, held by reference; null after destory, and getCount then reports 0.
	 */
	private List<EntrustData.EntrustDataItem> m_lsACH;

	private Context m_Context;

	/**
	 * Cap applied by cutdata: with 25 rows, trimming keeps the first 20.
	 */
	public static final int LIMIT_SIZE = 20;
	/** The type given to the three-argument constructor; 0 with the two-argument one. */
	private int m_recordsType = 0;

	public TrustHistoryAdapter(Context context,
			List<EntrustData.EntrustDataItem> lsacn, int recordstype) {
		this.m_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.m_lsACH = lsacn;
		m_recordsType = recordstype;
		setM_Context(context);
	}

	/**
	 * Leaves m_recordsType at 0, so getView takes the buy-money and rate branch.
	 */
	public TrustHistoryAdapter(Context context,
			List<EntrustData.EntrustDataItem> lsacn) {
		this.m_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.m_lsACH = lsacn;
		setM_Context(context);
	}

	/**
	 * Replaces the list only when the new one is non-null and non-empty; an empty list is ignored,
	 * so use cleanList to empty the view.
	 */
	public void setdata(List<EntrustData.EntrustDataItem> lsACH) {
		if(null!=lsACH && lsACH.size()!=0){
			this.m_lsACH = lsACH;
		}
	}

	/**
	 * Appends in place to the current list object; does nothing once destory has nulled it.
	 */
	public void adddata(List<EntrustData.EntrustDataItem> lsACH) {
		if (null != lsACH && null != m_lsACH) {
			this.m_lsACH.addAll(lsACH);
		}
	}

	/**
	 * Removes rows from the end until at most LIMIT_SIZE remain: size 23 removes indexes 22, 21
	 * and 20 and stops at 20. A list at or under the cap, or a null list, is left alone.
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
	 * The zero-distance smooth scroll ends any running fling of lvBBS before rows may be trimmed;
	 * the base notifyDataSetChanged then makes the list re-read the data.
	 */
	public void notifyDataSetChanged(ListView lvBBS, boolean isCutScroll) {
		lvBBS.smoothScrollBy(0, 0);
		if (isCutScroll) {
			cutdata();
		}
		notifyDataSetChanged();
	}

	/**
	 * Needs a non-null list, so a second call throws NullPointerException. Afterwards only setdata
	 * with a non-empty list brings rows back.
	 */
	public void destory() {
		m_lsACH.clear();
		m_lsACH = null;
	}

	public List<EntrustData.EntrustDataItem> getData() {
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

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListUSStocksViewHolder holder;
		// A recycled row is reused only if it carries the holder tag set below; otherwise a new
		// row is inflated without a parent and tagged.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ListUSStocksViewHolder) convertView.getTag();
		} else {
				convertView = m_inflater.inflate(
						R.layout.list_item_entrust, null);
				holder = new ListUSStocksViewHolder(convertView);
				convertView.setTag(holder);
		}
		EntrustData.EntrustDataItem cm = m_lsACH.get(position);
		// State text is set only for a non-empty state: codes 2 and 3 each have their own label
		// and any other code gets the third. A null or empty state leaves the recycled row's
		// previous text.
		if(m_recordsType == 1){
			holder.trading_number.setText(cm.getTrading_number());
			String state = cm.getState();
			if (state != null && !state.equalsIgnoreCase("")) {
				if (state.equalsIgnoreCase("2")) {
					holder.state.setText("已成");
				}  else if (state.equalsIgnoreCase("3")) {
					holder.state.setText("已撤");
				}else {
					holder.state.setText("已报");
				} 
			}
		}else{
			// Other record types reuse the same two columns: their header labels are replaced, and
			// buy money and rate go where trading number and state would be.
			holder.tradingnum_dealmoney.setText("成交金额");
			holder.state_rate.setText("交易费用");
			holder.trading_number.setText(cm.getBuy_money());
			holder.state.setText(cm.getRate());
		}

		holder.name.setText(cm.getName());
		holder.code.setText(cm.getCode());
		holder.time.setText(cm.getTime());
		holder.current_price.setText(cm.getCurrent_price());
		holder.entrust_number.setText(cm.getTrading_number());
		// sub_status must be numeric, because Integer.parseInt throws NumberFormatException
		// otherwise; a code outside 1 to 6 leaves the view's existing text unchanged.
		String sub_status = cm.getSub_status();
		if (sub_status != null && !sub_status.isEmpty()) {
			int status = Integer.parseInt(sub_status);
			switch (status) {
			case 1:
				holder.sub_status.setText("买入");
				break;
			case 2:
				holder.sub_status.setText("卖出");
				break;
			case 3:
				holder.sub_status.setText("止损");
				break;
			case 4:
				holder.sub_status.setText("跟踪止损");
				break;
			case 5:
				holder.sub_status.setText("融券卖空加仓");
				break;
			case 6:
				holder.sub_status.setText("融券卖空减仓");
				break;
			}
		}
		 
		holder.current_price.setText(cm.getCurrent_price());
		return convertView;
	}
	
	

	public Context getM_Context() {
		return m_Context;
	}

	public void setM_Context(Context m_Context) {
		this.m_Context = m_Context;
	}

	/**
	 * Caches the row's views so findViewById runs once per inflated row, not on every bind.
	 */
	static class ListUSStocksViewHolder {
		TextView name;
		TextView code;
		TextView current_price;
		TextView trading_number;
		TextView entrust_number;
		TextView time;
		TextView state;
		TextView sub_status;
		TextView tradingnum_dealmoney;
		TextView state_rate;

		public ListUSStocksViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.name);
			code = (TextView) view.findViewById(R.id.code);
			current_price = (TextView) view.findViewById(R.id.current_price);
			trading_number =  (TextView) view.findViewById(R.id.trading_number);
			entrust_number = (TextView) view.findViewById(R.id.entrust_number);		
			time = (TextView) view.findViewById(R.id.time);
			state = (TextView) view.findViewById(R.id.state);
			sub_status = (TextView) view.findViewById(R.id.sub_status);
			tradingnum_dealmoney = (TextView) view.findViewById(R.id.tradingnumber_dealmoney);
			state_rate = (TextView) view.findViewById(R.id.state_rate);
		}
	}
}
