/*
 * Presents a menu of account query rows and opens the matching screen when one is tapped. Entrust
 * and trade rows start MyEntrustHistory, and fund-flow rows start MyCashFlow, each with an int
 * "flag" extra that tells the rows apart. The back image closes the menu.
 */
package com.talrilia.usstocks.Mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrilia.usstocks.R;

public class MineInquireActivity extends Activity implements View.OnClickListener {
	/**
	 * Each row is registered with this activity as its click listener, so every tap is routed
	 * through onClick.
	 */
	private RelativeLayout delegate_the_day, on_turnover,
			historical_commission, transaction_history,funds_flow,history_of_funds_flow;
	private ImageView af_market_tv_bank;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, because requesting one after
		// content is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_inquire);
		// Runs after setContentView because findViewById can only find views once the layout is
		// inflated.
		initView();
	}

	private void initView() {
		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_tv_bank.setOnClickListener(this);
		delegate_the_day = (RelativeLayout) findViewById(R.id.delegate_the_day);
		delegate_the_day.setOnClickListener(this);
		on_turnover = (RelativeLayout) findViewById(R.id.on_turnover);
		on_turnover.setOnClickListener(this);
		historical_commission = (RelativeLayout) findViewById(R.id.historical_commission);
		historical_commission.setOnClickListener(this);
		transaction_history = (RelativeLayout) findViewById(R.id.transaction_history);
		transaction_history.setOnClickListener(this);
		funds_flow = (RelativeLayout) findViewById(R.id.funds_flow);
		funds_flow.setOnClickListener(this);
		history_of_funds_flow = (RelativeLayout) findViewById(R.id.history_of_funds_flow);
		history_of_funds_flow.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Dispatches on the tapped view's id. For example, tapping the historical commission row
		// starts MyEntrustHistory with flag 3.
		switch (v.getId()) {
		case R.id.af_market_tv_bank:
			// Closes this screen and returns to the previous activity in the task.
			finish();
			break;
		case R.id.delegate_the_day:
			Intent delegate_the_day = new Intent();
			delegate_the_day.setClass(this, MyEntrustHistory.class);
			// Four rows open the same activity and differ only in the "flag" value, from 1 to 4.
			delegate_the_day.putExtra("flag", 1);
			startActivity(delegate_the_day);
			break;
		case R.id.on_turnover:
			Intent on_turnover = new Intent();
			on_turnover.setClass(this, MyEntrustHistory.class);
			on_turnover.putExtra("flag", 2);
			startActivity(on_turnover);
			break;
		case R.id.historical_commission:
			Intent historical_commission = new Intent();
			historical_commission.setClass(this, MyEntrustHistory.class);
			historical_commission.putExtra("flag", 3);
			startActivity(historical_commission);
			break;
		case R.id.transaction_history:
			Intent transaction_history = new Intent();
			transaction_history.setClass(this, MyEntrustHistory.class);
			transaction_history.putExtra("flag", 4);
			startActivity(transaction_history);
			break;
		case R.id.funds_flow:
			Intent cashflowtoday = new Intent();
			cashflowtoday.setClass(this, MyCashFlow.class);
			// MyCashFlow gets flag 1 here and flag 2 from the history row below.
			cashflowtoday.putExtra("flag", 1);
			startActivity(cashflowtoday);
			break;
		case R.id.history_of_funds_flow:
			Intent cashflowhistory = new Intent();
			cashflowhistory.setClass(this, MyCashFlow.class);
			cashflowhistory.putExtra("flag", 2);
			startActivity(cashflowhistory);
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}
}
