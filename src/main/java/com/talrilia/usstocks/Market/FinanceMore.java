/*
 * Shows one stock's financial data in a ViewPager of fragments chosen by the "FINANCE_MORE_TYPE"
 * extra. Type 0 shows a single ratio page. Types 1 to 3 show two pages each (debt, profit or cash
 * flow), and the two fragments of a pair differ only in setFinanceRateType 0 or 1. The stock code
 * and name from the intent are given to every fragment. Two image tabs in the header switch pages,
 * and the page listener keeps their selected state and currIndex in step with swipes, using the
 * bmpW and offset values computed in create.
 */
package com.talrilia.usstocks.Market;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.usstocks.Adapter.MyFragmentPagerAdapter;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;

import java.util.ArrayList;

public class FinanceMore extends USStocksBaseActivity implements View.OnClickListener {
	private Activity m_context;
	private ImageView m_tvUSstocks, m_tvMystocks, m_tvETF, m_ivRefresh,
			m_ivCursor;
	private TextView m_tvTitle;
	private ImageView m_ivBack;
	private View m_viewMarket;
	private ViewPager pager;
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Taken from the intent extras (default 0); a value outside 0 to 3 leaves the pager empty and
	 * the title unset.
	 */
	private int m_nFinanceType;
	private FragmentFinance_Cash fragmentFinance_Cash, fragmentFinance_Cash2;
	private FragmentFinance_Rate fragmentFinance_Rate;
	private FragmentFinance_Profit fragmentFinance_Profit,
			fragmentFinance_Profit2;
	private FragmentFinance_Debt fragmentFinance_Debt, fragmentFinance_Debt2;
	private Matrix matrix;
	private int bmpW;// 横线图片宽度
	private int offset = 0;// 动画图片偏移量
	private int width;
	private ArrayList<Fragment> mViews;
	private Bundle bundle;
	private String code, name;

	@Override
	protected void create(Bundle savedInstanceState) {
		m_context = this;
		matrix = initImageDate();
		LayoutInflater inflater = m_context.getLayoutInflater();
		// The view is inflated once. If it already has a parent it is detached first, because
		// Android will not add a view that already has a parent.
		if (m_viewMarket == null) {
			m_viewMarket = inflater.inflate(R.layout.finance_more, null);
		}
		ViewGroup parent = (ViewGroup) m_viewMarket.getParent();
		if (parent != null) {
			parent.removeView(m_viewMarket);
		}

		setContentView(m_viewMarket);
	}

	@Override
	protected void init() {
		bundle = getIntent().getExtras();
		if (bundle != null) {
			code = bundle.getString("stockcode");
			name = bundle.getString("stockname");
			m_nFinanceType = bundle.getInt("FINANCE_MORE_TYPE", 0);
		} else {
			// Without extras a fixed ticker is used, name stays null and the type stays 0, so only
			// the ratio page is shown.
			code = "NCTY";
		}
	}

	@Override
	protected void initView() {
		WindowManager wm = (WindowManager) m_context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		m_tvTitle = (TextView) m_viewMarket.findViewById(R.id.af_market_tv_title);
		m_ivBack = (ImageView) m_viewMarket.findViewById(R.id.details_itn_back);
		m_ivRefresh = (ImageView) m_viewMarket.findViewById(R.id.af_market_itn_refresh);
		m_ivRefresh.setOnClickListener(this);
		pager = (ViewPager) m_viewMarket.findViewById(R.id.contacts_viewpage);
		m_tvMystocks = (ImageView) m_viewMarket.findViewById(R.id.market_tv_mystocks);
		m_tvMystocks.setOnClickListener(this);
		m_tvUSstocks = (ImageView) m_viewMarket.findViewById(R.id.market_tv_usstocks);
		m_tvUSstocks.setOnClickListener(this);
		// The first tab starts out selected.
		setTextViewColors(0);

	}

	@Override
	protected void initViewData() {
		InitImageView();
		// Every fragment gets the same code and name; the rate type 0 or 1 tells the two pages of
		// a pair apart.
		fragmentFinance_Cash = new FragmentFinance_Cash();
		fragmentFinance_Cash.setFinanceRateType(0);
		fragmentFinance_Cash.setCode(code);
		fragmentFinance_Cash.setName(name);
		fragmentFinance_Cash2 = new FragmentFinance_Cash();
		fragmentFinance_Cash2.setFinanceRateType(1);
		fragmentFinance_Cash2.setCode(code);
		fragmentFinance_Cash2.setName(name);
		fragmentFinance_Rate = new FragmentFinance_Rate();
		fragmentFinance_Rate.setCode(code);
		fragmentFinance_Rate.setName(name);
		fragmentFinance_Profit = new FragmentFinance_Profit();
		fragmentFinance_Profit.setFinanceRateType(0);
		fragmentFinance_Profit.setCode(code);
		fragmentFinance_Profit.setName(name);
		fragmentFinance_Profit2 = new FragmentFinance_Profit();
		fragmentFinance_Profit2.setFinanceRateType(1);
		fragmentFinance_Profit2.setCode(code);
		fragmentFinance_Profit2.setName(name);
		fragmentFinance_Debt = new FragmentFinance_Debt();
		fragmentFinance_Debt.setFinanceRateType(0);
		fragmentFinance_Debt.setCode(code);
		fragmentFinance_Debt.setName(name);
		fragmentFinance_Debt2 = new FragmentFinance_Debt();
		fragmentFinance_Debt2.setFinanceRateType(1);
		fragmentFinance_Debt2.setCode(code);
		fragmentFinance_Debt2.setName(name);
		mViews = new ArrayList<Fragment>();
		// Example: type 2 adds the profit fragments with rate types 0 and 1 and sets the title to
		// 公司利润.
		switch (m_nFinanceType) {
		case 0:
			m_tvTitle.setText("财务比率");
			mViews.add(fragmentFinance_Rate);
			break;
		case 1:
			m_tvTitle.setText("资产负债");
			mViews.add(fragmentFinance_Debt);
			mViews.add(fragmentFinance_Debt2);
			break;
		case 2:
			mViews.add(fragmentFinance_Profit);
			mViews.add(fragmentFinance_Profit2);
			m_tvTitle.setText("公司利润");
			break;
		case 3:
			mViews.add(fragmentFinance_Cash);
			mViews.add(fragmentFinance_Cash2);
			m_tvTitle.setText("现金流量");
			break;
		default:
			break;

		}
		pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mViews));
		pager.setCurrentItem(0);
		// A limit of 1 keeps one neighbouring page alive on each side, so both pages of a two-page
		// set stay created.
		pager.setOffscreenPageLimit(1);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	protected boolean onBackKeyDown() {
		finish();
		return false;
	}

	@Override
	protected void initListener() {
		m_ivBack.setOnClickListener(this);
		m_tvMystocks.setOnClickListener(this);
		m_tvUSstocks.setOnClickListener(this);

	}

	private void InitImageView() {

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// one is the width of a tab slot: the bar width plus an offset on each side. With a
			// 1080 px screen and a 200 px bar, offset is 170 and one is 540, so moving from page 0
			// to page 1 spans x from 0 to 540.
			int one = offset * 2 + bmpW;
			Animation animation = new TranslateAnimation(currIndex * one, one
					* position, 0, 0);
			// currIndex is updated only after the animation is built, because the start x needs
			// the previous index.
			currIndex = position;
			animation.setFillAfter(true);
			setTextViewColors(position);

		}
	}

	private Matrix initImageDate() {

		// bmpW is the pixel width of the decoded tab-bar drawable.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.hangqing_tab_click).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		m_context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the bar inside half the screen width, one half per tab: (1080 / 2 - 200) / 2 =
		// 170.
		offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		return matrix;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_itn_back:
			finish();
			break;
		case R.id.market_tv_mystocks:
			setTextViewColors(0);
			pager.setCurrentItem(0);
			break;
		// When only the ratio page exists, ViewPager clamps item 1 to the last page, which is 0.
		case R.id.market_tv_usstocks:
			setTextViewColors(1);
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 0 selects the first tab and 1 the second; any other value leaves both tabs unchanged.
	 */
	private void setTextViewColors(int flog) {
		switch (flog) {
		case 0:
			m_tvMystocks.setSelected(true);
			m_tvUSstocks.setSelected(false);
			break;
		case 1:
			m_tvMystocks.setSelected(false);
			m_tvUSstocks.setSelected(true);
			break;
		default:
			break;
		}
	}

}
