/*
 * Shows short (margin) position rows with FramgmentAdapter's getView, replacing only the row
 * layout, the views hidden for flag 1 and the buttons bound otherwise. Every button here still
 * goes through startTrade, so the extras match those of the stock rows.
 */
package com.talrilia.usstocks.Adapter;

import android.content.Context;
import android.view.View;

import com.talrilia.usstocks.Mine.MarginLighten;
import com.talrilia.usstocks.Mine.MarginOpen;
import com.talrilia.usstocks.Mine.MineSecuitiesShortActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.ViewHolder.MineMyAccountsViewHolder;
import com.talrilia.usstocks.Vo.MyAccount;

import java.util.List;

/**
 * 持仓列表(融券): the rows of FramgmentAdapter with the short position's trade buttons.
 */
public class FramgmentAdapterTwo extends FramgmentAdapter {

	public FramgmentAdapterTwo(Context context,
			List<MyAccount.MyAccountPosition> lsacn, int flag) {
		// Passing the flag through keeps getView's flag-1 branch working for these rows.
		super(context, lsacn, flag);
	}

	@Override
	protected int layout() {
		return R.layout.mine_accounts_two;
	}

	@Override
	protected void hideTradeActions(MineMyAccountsViewHolder holder) {
		// Hides the three short-position buttons and the two dividers between them.
		holder.getOpening().setVisibility(View.GONE);
		holder.getOpenings().setVisibility(View.GONE);
		holder.getLighten_up().setVisibility(View.GONE);
		holder.getView5().setVisibility(View.GONE);
		holder.getView6().setVisibility(View.GONE);
	}

	/** The short position's buttons: short more, short-sell, and cover. */
	@Override
	protected void bindTradeActions(MineMyAccountsViewHolder holder, final MyAccount.MyAccountPosition cm) {
		// 融券加仓
		holder.getOpening().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each of these screens gets the same "id" and "stockcode" extras as the stock
				// trade screens.
				startTrade(MarginOpen.class, cm);
			}
		});
		// 融券卖出
		holder.getOpenings().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTrade(MineSecuitiesShortActivity.class, cm);
			}
		});
		// 融券减仓
		holder.getLighten_up().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTrade(MarginLighten.class, cm);
			}
		});
	}
}
