/*
 * Lists an account's stock positions, one row per MyAccount.MyAccountPosition. Each row is filled
 * through a MineMyAccountsViewHolder kept in the row's tag. getView writes the figures first.
 * Unless the flag is 1, it then wires the transaction-details button and calls bindTradeActions,
 * and every trade button goes through startTrade. FramgmentAdapterTwo overrides layout,
 * hideTradeActions and bindTradeActions, so the same getView serves both position lists.
 */
package com.talrilia.usstocks.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrilia.usstocks.Mine.BuyIn;
import com.talrilia.usstocks.Mine.SellOut;
import com.talrilia.usstocks.Mine.StopLoss;
import com.talrilia.usstocks.Mine.TrackingStop;
import com.talrilia.usstocks.Mine.TransactionDetails;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.ViewHolder.MineMyAccountsViewHolder;
import com.talrilia.usstocks.Vo.MyAccount;

import java.util.List;

/**
 * 持仓列表(股票)
 * A flag of 1 shows another user's positions, so the row's trade actions are hidden.
 */
public class FramgmentAdapter extends BaseAdapter {

	private LayoutInflater m_inflater = null;
	/**
	 * The caller's list object is kept as given, so changes the caller makes to it appear once the
	 * list view is refreshed.
	 */
	private List<MyAccount.MyAccountPosition> m_lsACH;
	private Context m_Context;
	private int m_nFlag;

	public FramgmentAdapter(Context context,
			List<MyAccount.MyAccountPosition> lsacn, int flag) {
		this.m_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.m_lsACH = lsacn;
		this.m_Context = context;
		this.m_nFlag = flag;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return null == m_lsACH ? 0 : m_lsACH.size();
	}

	@Override
	public Object getItem(int position) {
		return m_lsACH.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MineMyAccountsViewHolder holder = null;
		// A recycled row is reused only when it carries a holder in its tag; otherwise a fresh row
		// is inflated from layout() and tagged.
		if (convertView == null || (holder = (MineMyAccountsViewHolder) convertView.getTag()) == null) {
			convertView = m_inflater.inflate(layout(), null);
			holder = new MineMyAccountsViewHolder(convertView);
			convertView.setTag(holder);
		}
		// Final so that the click listeners below capture this row's position.
		final MyAccount.MyAccountPosition cm = m_lsACH.get(position);

		holder.getText_name().setText(cm.getName());
		holder.getText_number().setText(cm.getCode() + "");
		holder.getText_yili().setText(CommonUtils.Keep2DecimalFormat(cm.getRate_return()) + "%");
		// A negative rate is green, and zero or above is red; the profit colour below follows the
		// same rule.
		holder.getText_yili().setTextColor(m_Context.getResources().getColor(
				cm.getRate_return() < 0 ? R.color.gu_green : R.color.red));
		holder.getText_shizhi().setText(CommonUtils.Keep2DecimalFormat(cm.getCurrent_amount()) + "");
		holder.getChicang_number().setText(CommonUtils.Keep2DecimalFormat(cm.getHold_number()) + "");
		// The price is divided by 100 before formatting, so a price of 12345 becomes 123.45,
		// followed by "/" and the cost price.
		holder.getChengben().setText(CommonUtils.Keep2DecimalFormat(cm.getPrice() / 100.00) + "/"
				+ CommonUtils.Keep2DecimalFormat(cm.getCost_price()));
		holder.getYiling().setText(CommonUtils.Keep2DecimalFormat(cm.getProfit()) + "");
		holder.getYiling().setTextColor(m_Context.getResources().getColor(
				cm.getProfit() < 0 ? R.color.gu_green : R.color.red));
		holder.getCangwei().setText(CommonUtils.Keep2DecimalFormat(cm.getPositions()) + "");
		holder.getKmai_number().setText(CommonUtils.Keep2DecimalFormat(cm.getTo_sell_number()) + "");

		// With flag 1 the details button, the trade buttons and their dividers are hidden and no
		// listeners are set. The flag is fixed for the adapter's life, so recycled rows never need
		// them shown again.
		if (m_nFlag == 1) {
			holder.getTransaction_details().setVisibility(View.GONE);
			holder.getView1().setVisibility(View.GONE);
			hideTradeActions(holder);
			return convertView;
		}

		// 成交明细
		holder.getTransaction_details().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(m_Context, TransactionDetails.class);
				// The whole position goes along as the "dealinfo" extra.
				intent.putExtra("dealinfo", cm);
				m_Context.startActivity(intent);
			}
		});
		// Each trade button starts its screen for this row's position through startTrade.
		bindTradeActions(holder, cm);
		return convertView;
	}

	/** The row layout. */
	protected int layout() {
		// FramgmentAdapterTwo overrides this to inflate the short-position row instead.
		return R.layout.list_item_accounts;
	}

	/** Hides the row's trade buttons (another user's positions). */
	protected void hideTradeActions(MineMyAccountsViewHolder holder) {
		// Hides the four trade buttons and the three divider views between them.
		holder.getText_buy().setVisibility(View.GONE);
		holder.getSell().setVisibility(View.GONE);
		holder.getStop().setVisibility(View.GONE);
		holder.getTrailing_stop().setVisibility(View.GONE);
		holder.getView2().setVisibility(View.GONE);
		holder.getView3().setVisibility(View.GONE);
		holder.getView4().setVisibility(View.GONE);
	}

	/** The row's trade buttons: buy, sell, stop loss and tracking stop on the position. */
	protected void bindTradeActions(MineMyAccountsViewHolder holder, final MyAccount.MyAccountPosition cm) {
		// 买入
		holder.getText_buy().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All four buttons open their screens with the same extras, differing only in the
				// activity class.
				startTrade(BuyIn.class, cm);
			}
		});
		// 卖出
		holder.getSell().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTrade(SellOut.class, cm);
			}
		});
		// 止损
		holder.getStop().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTrade(StopLoss.class, cm);
			}
		});
		// 跟踪止损
		holder.getTrailing_stop().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTrade(TrackingStop.class, cm);
			}
		});
	}

	/**
	 * The trade screens read the position's "id" (its tid) and "stockcode" from the extras.
	 */
	protected void startTrade(Class<?> cls, MyAccount.MyAccountPosition cm) {
		// Each trade screen is started from the adapter's context, one activity per click.
		Intent intent = new Intent(m_Context, cls);
		Bundle bundle = new Bundle();
		bundle.putString("id", cm.getTid());
		bundle.putString("stockcode", cm.getCode());
		intent.putExtras(bundle);
		m_Context.startActivity(intent);
	}
}
