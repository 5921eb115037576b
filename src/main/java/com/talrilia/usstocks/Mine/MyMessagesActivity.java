/*
 * Shows two pages, private letters and reviews, in a swipeable pager under two tab titles with a
 * sliding underline cursor. onCreate runs a fixed sequence. First it finds the views and sizes the
 * cursor to half the screen. Then it fills the pager with both fragments. Last, it measures the
 * cursor image and applies its start offset. A tap on a title or a swipe both change the page, and
 * MyOnPageChangeListener then turns the chosen title red and slides the cursor, using offset, bmpW
 * and currIndex filled in during setup.
 */
package com.talrilia.usstocks.Mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.usstocks.Adapter.MyFragmentPagerAdapter;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MyMessagesActivity extends USStocksBaseActivity implements
		View.OnClickListener {

	private PrivateLetter privateLetter;// 私信
	private ReviewFragment reviewFragment;// 点评
	private TextView m_tvMystocks, m_tvUSstocks;
	private ArrayList<Fragment> mViews;
	private ViewPager pager;// 界面容器
	private int currIndex = 0;// 当前页卡索引

	private ImageView m_ivCursor;// 动画图片
	private ImageView af_market_tv_bank;

	private int offset = 0;// 动画图片偏移量
	private int width;
	private Matrix matrix;
	private int bmpW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.message);
		initView1();
		initFragment();
		// initImageDate has to run before InitImageView, which applies this matrix. It also fills
		// offset and bmpW, which the page listener reads later.
		matrix = initImageDate();// 初始化光标
		InitImageView();
	}

	private void initView1() {
		// 屏幕宽度
		WindowManager mwm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The raw display width in pixels; it sizes the cursor below.
		width = mwm.getDefaultDisplay().getWidth();
		// 实例化控件
		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_tv_bank.setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.contacts_viewpage);
		m_ivCursor = (ImageView) findViewById(R.id.contacts_iv_cursor);
		ViewGroup.LayoutParams para;// 设置底部动画图片的宽高
		para = m_ivCursor.getLayoutParams();
		// The cursor spans half the screen, one tab wide, and is a 4 px strip.
		para.width = width / 2;
		para.height = 4;
		m_ivCursor.setLayoutParams(para);
		m_tvMystocks = (TextView) findViewById(R.id.market_tv_mystocks);
		m_tvMystocks.setOnClickListener(this);
		m_tvUSstocks = (TextView) findViewById(R.id.market_tv_usstocks);
		m_tvUSstocks.setOnClickListener(this);
		// 初始化标题文字颜色
		setTextViewColors(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_market_tv_bank:
			finish();
			break;
		case R.id.market_tv_mystocks:
			setTextViewColors(0);
			// Selecting page 0 while already on page 0 fires no page change, so the title colours
			// are also set directly here.
			pager.setCurrentItem(0);
			break;
		case R.id.market_tv_usstocks:
			setTextViewColors(1);
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * These base-class hooks are empty because this activity does all its setup in its own
	 * onCreate.
	 */
	@Override
	protected void create(Bundle savedInstanceState) {

	}

	@Override
	protected void init() {

	}

	@Override
	protected void initView() {

	}

	

	@Override
	protected void initViewData() {

	}

	@Override
	protected void initListener() {

	}

	private void initFragment() {
		privateLetter = new PrivateLetter();// 私信
		reviewFragment = new ReviewFragment();// 点评
		mViews = new ArrayList<Fragment>();
		mViews.add(privateLetter);
		mViews.add(reviewFragment);
		// The list order fixes the page indexes: 0 is private letters and 1 is reviews, matching
		// the title indexes used by onClick and setTextViewColors.
		pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
				mViews));
		pager.setCurrentItem(0);// 初始化显示第一个页卡
		// With only two pages, a limit of 1 keeps the other fragment alive whichever page is
		// shown.
		pager.setOffscreenPageLimit(1);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	// 设置列表标题文字颜色
	private void setTextViewColors(int id) {
		// Only 0 and 1 are passed here. Case 2 turns both titles black, and any other value leaves
		// the colours as they are.
		switch (id) {
		case 0:
			m_tvMystocks.setTextColor(getResources().getColor(R.color.red));
			m_tvUSstocks.setTextColor(getResources().getColor(
					R.color.market_black));
			break;
		case 1:
			m_tvMystocks.setTextColor(getResources().getColor(
					R.color.market_black));
			m_tvUSstocks.setTextColor(getResources().getColor(R.color.red));
			break;
		case 2:
			m_tvMystocks.setTextColor(getResources().getColor(
					R.color.market_black));
	
			m_tvUSstocks.setTextColor(getResources().getColor(
					R.color.market_black));
			break;

		default:
			break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			// One tab step in pixels. On a 1080 px screen with a 300 px image, offset is 120, so
			// one = 120*2+300 = 540, half the screen.
			int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
			Animation animation;
			// Moves from the old tab's position to the new one. currIndex is updated only
			// afterwards, so the start point is the previous page; going from 0 to 1 animates from
			// 0 to 540.
			animation = new TranslateAnimation(one * currIndex, one * arg0, 0,
					0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			m_ivCursor.startAnimation(animation);
			setTextViewColors(arg0);
		}
	}

	// 初始化光标
	private void InitImageView() {
		m_ivCursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * The tab image is decoded only to read its width.
	 */
	private Matrix initImageDate() {
		Matrix matrix = new Matrix();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.hangqing_tab_click);
		bmpW = bmp.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the image inside the left half: (1080/2 − 300)/2 = 120.
		offset = (screenW / 2 - bmpW) / 2;
		matrix.postTranslate(offset, 0);
		return matrix;
	}

	@Override
	protected boolean onBackKeyDown() {
		finish();
		return true;
	}

}
