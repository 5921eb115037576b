/*
 * Feeds a list of cash-flow entries into a ListView, one row per entry showing a type label, a
 * date part, the traded amount and the balance. The adapter holds the caller's list by reference.
 * setdata swaps it, adddata and cleanList change it in place, and destory clears it and drops it.
 * A refresh goes through notifyDataSetChanged(ListView, boolean), which can trim the list to
 * LIMIT_SIZE entries before telling the view to redraw.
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
import com.talrilia.usstocks.Vo.CashFlowData.CashFlowItem;

import java.util.List;

public class CashFlowAdapter extends BaseAdapter {
	private LayoutInflater m_inflater = null;
	private List<CashFlowItem> m_lsACH;
	/**
	 * Upper bound kept by cutdata; trimming happens only when a refresh asks for it.
	 */
	public static final int LIMIT_SIZE = 20;
	private Context m_Context;

	/** 初始化adapter
	 * @param context
	 * @param lsACH 数据
	 */
	public CashFlowAdapter(Context context, List<CashFlowItem> lsACH) {
		m_inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_lsACH = lsACH;
		setM_Context(context);
	}

	/**设置数据. 
	 * @param lsACH
	 */
	public void setdata(List<CashFlowItem> lsACH) {
		// A null or empty list is ignored and the current data stays, so emptying the view goes
		// through cleanList instead.
		if (lsACH == null || lsACH.size() == 0) {
			return;
		}
		this.m_lsACH = lsACH;
	}

	/**加数据
	 * @param lsACH
	 */
	public void adddata(List<CashFlowItem> lsACH) {
		// Appends into the list the adapter already holds, so the caller's list object grows too;
		// nothing is added once destory has nulled it.
		if (lsACH == null || m_lsACH == null) {
			return;
		}
		m_lsACH.addAll(lsACH);
	}

	/**截取
	 */
	private void cutdata() {
		int mylistsize = 0;
		if (m_lsACH == null) {
			mylistsize = 0;
		} else {
			mylistsize = m_lsACH.size();
		}
		// Drops entries from the tail until LIMIT_SIZE remain, keeping the head; with 23 entries
		// it removes indexes 22, 21 and 20.
		if (mylistsize > LIMIT_SIZE) {
			for (; mylistsize > LIMIT_SIZE;) {
				m_lsACH.remove(mylistsize - 1);
				mylistsize = mylistsize - 1;
			}
		}

	}

	/**
	 * 等同于父类的notifyDataSetChanged()方法,添加对list控件scrollby方法调用，
	 * 使其清除子view中的缓存
	 * 
	 *            是否对集合进行切割，需根据具体业务而定
	 */
	public void notifyDataSetChanged(ListView list, boolean isCut) {
		list.smoothScrollBy(0, 0);
		if (isCut) {
			// Trimming runs before the base notify so the view reads the reduced count.
			cutdata();
		}
		super.notifyDataSetChanged();
	}

	public void destory() {
		// Needs a non-null list, from construction or setdata; afterwards getCount reports 0 until
		// setdata supplies a new list.
		m_lsACH.clear();
		m_lsACH = null;
	}

	/**获得所有数据对象
	 * @return 数据对象
	 */
	public List<CashFlowItem> getData() {
		return m_lsACH;
	}
	/**
	 * 清空list的数据
	 */
	public void cleanList() {
		if(m_lsACH!=null&&m_lsACH.size()>0) {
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
		// Every row reports the same id, 0.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListUSStocksViewHolder holder = null;
		// A recycled row is reused only if it carries a holder tag; otherwise a fresh row is
		// inflated without a parent.
		if (convertView == null || convertView.getTag() == null) {
			convertView = m_inflater.inflate(R.layout.list_item_cashflow, null);
			holder = new ListUSStocksViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ListUSStocksViewHolder) convertView.getTag();
		}
		CashFlowItem cm = m_lsACH.get(position);
		String str_sub_status = null;
		// Sub-status codes 1 to 6 and 10 to 13 have labels; any other code leaves the label null.
		switch(cm.getSub_status())
		{
			case 1:
				str_sub_status = "买入";
				break;
			case 2:
				str_sub_status = "卖出";
				break;
			case 3:
				str_sub_status = "止损";
				break;
			case 4:
				str_sub_status = "跟踪止损";
				break;
			case 5:
				str_sub_status = "加仓";
				break;
			case 6:
				str_sub_status = "减仓";
				break;
			case 10:
				str_sub_status = "抽奖";
				break;
			case 11:
				str_sub_status = "商城兑换";
				break;
			case 12:
				str_sub_status = "平仓";
				break;
			case 13:
				str_sub_status = "初始资金 ";
				break;
			
		}
		holder.cashflow_categories.setText(str_sub_status);
		// Keeps the first 11 characters of the time text, so time strings must be at least that
		// long.
		holder.cashflow_time.setText(cm.getTime().subSequence(0, 11));
		holder.cashflow_trading_amount.setText(cm.getTrading_amount());
		holder.cashflow_balance.setText(cm.getBalance());
		return convertView;
	}
	/**
	 * 页面视图
	 *
	 */
	static class ListUSStocksViewHolder {
		TextView cashflow_time;
		TextView cashflow_categories;
		TextView cashflow_trading_amount;
		TextView cashflow_balance;

		public ListUSStocksViewHolder(View view) {
			cashflow_time = (TextView) view.findViewById(R.id.cash_flow_time);
			cashflow_categories = (TextView) view.findViewById(R.id.cash_flow_categories);
			cashflow_trading_amount = (TextView) view.findViewById(R.id.cash_flow_trading_amount);
			cashflow_balance = (TextView) view.findViewById(R.id.cash_flow_balance);
		}
	}
	public Context getM_Context() {
		return m_Context;
	}
	public void setM_Context(Context m_Context) {
		this.m_Context = m_Context;
	}


}
