/*
 * A menu screen with a back button and nine topic rows, all sharing this activity as their click
 * listener. onCreate inflates the layout and then wires the views in initView, and onClick routes
 * each tap by view id. The back button closes the screen. Each row opens FindBasicsActivity with
 * an integer "caid" extra from 31 to 39, so rows differ only in that number.
 */
package com.talrilia.usstocks.Find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrilia.usstocks.R;

public class FindStocksChoolActivity extends Activity implements OnClickListener {

	/**
	 * Back button image; tapping it finishes this activity.
	 */
	private ImageView af_market_tv_bank;
	private RelativeLayout basics;// 基础知识
	private RelativeLayout trading_guide;// 交易指南
	private RelativeLayout securities_dictionary;// 证券字典
	private RelativeLayout macro_nalysis;// 宏观分析
	private RelativeLayout industry_analysis;// 行业分析
	private RelativeLayout company_analysis;// 公司分析
	private RelativeLayout k_from;// k线图
	private RelativeLayout volume_and_price_theory;// 量价理论
	private RelativeLayout index_analysis;// 指数分析

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after the content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_stocks_school);
		// Has to follow setContentView, since findViewById only finds views in the inflated
		// layout; called earlier, it returns null and setOnClickListener would crash.
		initView();
	}

	/**
	 * Looks up the ten clickable views and registers this activity as the listener on each, so
	 * that all their taps arrive in onClick.
	 */
	private void initView() {
		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_tv_bank.setOnClickListener(this);
		basics = (RelativeLayout) findViewById(R.id.basics);// 基础知识
		basics.setOnClickListener(this);
		trading_guide = (RelativeLayout) findViewById(R.id.trading_guide);// 交易指南
		trading_guide.setOnClickListener(this);
		securities_dictionary = (RelativeLayout) findViewById(R.id.securities_dictionary);// 证券字典
		securities_dictionary.setOnClickListener(this);
		macro_nalysis = (RelativeLayout) findViewById(R.id.macro_nalysis);// 宏观分析
		macro_nalysis.setOnClickListener(this);
		industry_analysis = (RelativeLayout) findViewById(R.id.industry_analysis);// 行业分析
		industry_analysis.setOnClickListener(this);
		company_analysis = (RelativeLayout) findViewById(R.id.company_analysis);// 公司分析
		company_analysis.setOnClickListener(this);
		k_from = (RelativeLayout) findViewById(R.id.k_from);// k线图
		k_from.setOnClickListener(this);
		volume_and_price_theory = (RelativeLayout) findViewById(R.id.volume_and_price_theory);// 量价理论
		volume_and_price_theory.setOnClickListener(this);
		index_analysis = (RelativeLayout) findViewById(R.id.index_analysis);// 指数分析
		index_analysis.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids are compared against the R.id constants; a view added to the layout does nothing
		// here until it is registered in initView and given a case.
		switch (v.getId()) {
		case R.id.af_market_tv_bank:
			// Closes this screen and returns to whatever activity is below it in the back stack.
			finish();
			break;
		case R.id.basics:// 基础知识
			// Each row case builds a fresh explicit Intent; the target class is always
			// FindBasicsActivity, and only the caid value tells the rows apart.
			Intent intent_basics = new Intent();
			// Row values are consecutive in layout order: basics sends 31, then trading_guide 32,
			// and so on to index_analysis 39; for example, tapping the k-line row sends 37.
			intent_basics.putExtra("caid",
					31);
			intent_basics.setClass(FindStocksChoolActivity.this,
					FindBasicsActivity.class);
			startActivity(intent_basics);
			break;
		case R.id.trading_guide:// 交易指南
			Intent intent_trading_guide = new Intent();
			intent_trading_guide.putExtra("caid",
					32);
			intent_trading_guide.setClass(FindStocksChoolActivity.this,
					FindBasicsActivity.class);
			startActivity(intent_trading_guide);
			break;
		case R.id.securities_dictionary:// 证券字典
			Intent intent_securities_dictionary = new Intent();
			intent_securities_dictionary.putExtra("caid",
					33);
			intent_securities_dictionary.setClass(FindStocksChoolActivity.this,
					FindBasicsActivity.class);
			startActivity(intent_securities_dictionary);
			break;
		case R.id.macro_nalysis:// 宏观分析
			Intent intent_macro_nalysis = new Intent();
			intent_macro_nalysis.putExtra("caid",
					34);
			intent_macro_nalysis.setClass(FindStocksChoolActivity.this,
					FindBasicsActivity.class);
			startActivity(intent_macro_nalysis);
			break;
		case R.id.industry_analysis:// 行业分析
			Intent intent_industry_analysis = new Intent();
			intent_industry_analysis.putExtra("caid",
					35);
			intent_industry_analysis.setClass(FindStocksChoolActivity.this,
					FindBasicsActivity.class);
			startActivity(intent_industry_analysis);
			break;
		case R.id.company_analysis:// 公司分析
			Intent intent_company_analysis = new Intent();
			intent_company_analysis.putExtra("caid",
					36);
			intent_company_analysis.setClass(FindStocksChoolActivity.this,
					FindBasicsActivity.class);
			startActivity(intent_company_analysis);
			break;
		case R.id.k_from:// k线图
			Intent intent_k_from = new Intent();
			intent_k_from.putExtra("caid",
					37);
			intent_k_from.setClass(FindStocksChoolActivity.this,
					FindBasicsActivity.class);
			startActivity(intent_k_from);
			break;
		case R.id.volume_and_price_theory:// 量价理论
			Intent intent_volume_and_price_theory = new Intent();
			intent_volume_and_price_theory.putExtra("caid",
					38);
			intent_volume_and_price_theory.setClass(FindStocksChoolActivity.this,
					FindBasicsActivity.class);
			startActivity(intent_volume_and_price_theory);
			break;
		case R.id.index_analysis:// 指数分析
			Intent intent_index_analysis = new Intent();
			intent_index_analysis.putExtra("caid",
					39);
			intent_index_analysis.setClass(FindStocksChoolActivity.this,
					FindBasicsActivity.class);
			startActivity(intent_index_analysis);
			break;
		// Reached only by a view that has this listener but no case above; the tap is ignored.
		default:
			break;
		}
	}
	
}
