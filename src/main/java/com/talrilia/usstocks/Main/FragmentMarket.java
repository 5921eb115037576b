/*
 * Hosts a three-tab market screen: a ViewPager holding my-stocks, US-stocks and ETF child
 * fragments, three tab labels, and a cursor image that slides under the selected label. Label taps
 * move the pager, and MyOnPageChangeListener then animates the cursor, recolours the labels, shows
 * or hides the edit button and reloads the selected child when the network is up. currIndex is
 * shared between the page listener and the refresh button, so a refresh targets the page last
 * selected. The cursor geometry is computed in onCreate, before the view exists. The root view is
 * inflated once and reused across view recreations, and the header also opens search and the
 * Editor screen.
 */
package com.talrilia.usstocks.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.talrilia.usstocks.Market.Editor;
import com.talrilia.usstocks.Market.FragmentETF;
import com.talrilia.usstocks.Market.FragmentMyStocks;
import com.talrilia.usstocks.Market.FragmentUSStocks;
import com.talrilia.usstocks.Market.SearchActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ToastUtil;

import java.util.ArrayList;

public class FragmentMarket extends Fragment implements View.OnClickListener{

	/**
	 * Kept as an Activity because initImageDate reads the window manager from it.
	 */
	private Activity m_context;
	private  View m_viewMarket;
	private TextView af_market_tv_edit;
	private TextView m_tvMystocks;
	private TextView m_tvUSstocks;
	private TextView m_tvETF;
	private ImageView af_market_itn_refresh;
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private ImageView m_ivCursor; // 动画图片
	private int bmpW;// 动画图片宽度

	private int width;// 屏幕的宽度（分辨率）
	private ViewPager pager;// 页卡内容view

	private FragmentMyStocks fragmentMyStocks;
	private FragmentUSStocks fragmentUSStocks;
	private FragmentETF fragmentETF;
	private Matrix matrix;
	private ImageView image_search;
	private ArrayList<Fragment> mViews;
    private int m_nShowWhich = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_context = getActivity();
		// Must run after m_context is set on the line above, since initImageDate reads the display
		// through it.
		matrix = initImageDate();
	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// All setup runs only on the first inflate; later calls return the same view with its
		// pager and child fragments.
		if(m_viewMarket==null){
	   m_viewMarket = inflater.inflate(R.layout.fragment_market, null);
	   initView();
	   InitImageView();
	   initlistener();
	   initFragment();
		}
		ViewGroup parent = (ViewGroup) m_viewMarket.getParent();
		// A View can have only one parent, so the cached view is detached before the new container
		// adds it.
		if(parent!=null){
			parent.removeView(m_viewMarket);
		}
		return m_viewMarket;
	}
	
	private void initView() {
		
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();		
		af_market_tv_edit = (TextView)m_viewMarket.findViewById(R.id.af_market_tv_edit);
		af_market_tv_edit.setOnClickListener(this);
		image_search = (ImageView)m_viewMarket.findViewById(R.id.image_search);
		image_search.setOnClickListener(this);
		// Refresh button; it reloads the page given by currIndex.
		af_market_itn_refresh = (ImageView)m_viewMarket.findViewById(R.id.af_market_itn_refresh);
		af_market_itn_refresh.setOnClickListener(this);
		pager = (ViewPager) m_viewMarket.findViewById(R.id.contacts_viewpage);
		m_ivCursor = (ImageView) m_viewMarket.findViewById(R.id.contacts_iv_cursor);
		ViewGroup.LayoutParams para;
		para = m_ivCursor.getLayoutParams();
		// Cursor width is one third of the screen, matching one tab, and its height is 8 px.
		para.width = width / 3;
		para.height = 8;
		m_ivCursor.setLayoutParams(para);
		m_tvMystocks = (TextView) m_viewMarket.findViewById(R.id.market_tv_mystocks);
		m_tvMystocks.setOnClickListener(this);
		m_tvUSstocks = (TextView) m_viewMarket.findViewById(R.id.market_tv_usstocks);
		m_tvUSstocks.setOnClickListener(this);
		m_tvETF = (TextView) m_viewMarket.findViewById(R.id.market_tv_ETF);
		m_tvETF.setOnClickListener(this);
		setTextViewColors(0);
		}
     
	private void initFragment() {
		
		fragmentMyStocks = new FragmentMyStocks();
		fragmentUSStocks = new FragmentUSStocks();
		fragmentETF = new FragmentETF();
		
		mViews = new ArrayList<Fragment>();

		mViews.add(fragmentMyStocks);
		mViews.add(fragmentUSStocks);
		mViews.add(fragmentETF);

		
		// Page order 0, 1, 2 must match the label indexes used in onClick, setTextViewColors,
		// refreshUI and the refresh switch.
		pager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),mViews));
	
		pager.setCurrentItem(0);
		// Keeps one page on each side alive, so from the middle tab all three pages stay created.
		pager.setOffscreenPageLimit(1);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	private void InitImageView() {
		m_ivCursor.setImageMatrix(matrix);	
	}
	private Matrix initImageDate(){
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.hangqing_tab_click).getWidth();
		// 取得屏幕的分辨率
		DisplayMetrics dm = new DisplayMetrics();
		m_context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the image within one tab, e.g. screenW 720 and bmpW 160 give (240 - 160) / 2 =
		// 40.
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset , 0);
		return matrix;
	}
	private void initlistener() {
		m_tvMystocks.setOnClickListener(this);
		m_tvUSstocks.setOnClickListener(this);
		m_tvETF.setOnClickListener(this);
	}
	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int index) {  //左值、右值、上平移值、下左移值
			
				// one equals one tab width: with offset 40 and bmpW 160 it is 240, so going from
				// page 1 to page 2 animates from 240 to 480.
				int one = offset * 2 + bmpW;
				Animation animation = new TranslateAnimation(currIndex * one, one
						* index, 0, 0);
				// The cursor view stays put and setFillAfter only holds the drawn end position, so
				// the next animation starts from this stored index.
				currIndex = index;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				m_ivCursor.startAnimation(animation);
				setTextViewColors(index);
				refreshUI(index);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_market_tv_edit: 
			Intent intent = new Intent();
			intent.setClass(getActivity(), Editor.class);
			// Opens the editor with request code 100 so a result can come back to this fragment.
			startActivityForResult(intent, 100);
			break;
		case R.id.af_market_itn_refresh:
			
			// currIndex changes only in onPageSelected, so this always refreshes the page last
			// selected.
			switch (currIndex) {
			case 0:
				if(CommonUtils.isNetworkAvailable(m_context)){
					// Only the first tab shows this toast, and it appears before the reload starts
					// and only when the network is available.
					ToastUtil.showSortToast(m_context, "更新数据成功!");
				fragmentMyStocks.reflash();
				}
				break;
			case 1:
				if(CommonUtils.isNetworkAvailable(m_context)){
				fragmentUSStocks.reflash();
				}
				break;
			case 2:
				if(CommonUtils.isNetworkAvailable(m_context)){
				fragmentETF.reflash();
				}
				break;

			default:
				break;
			}
			break;
		case R.id.market_tv_mystocks:
			// Recolouring here also covers a tap on the tab already shown, since setCurrentItem on
			// the current page does not fire onPageSelected.
			setTextViewColors(0);
			 pager.setCurrentItem(0);
			break;
		case R.id.market_tv_usstocks:
			setTextViewColors(1);
			 pager.setCurrentItem(1);
			break;
		case R.id.image_search:
			Intent intentSoso = new Intent();
			intentSoso.setClass(getActivity(), SearchActivity.class);
			startActivity(intentSoso);
			break;
		case R.id.market_tv_ETF:
			 setTextViewColors(2);
			 pager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
	/**
	 * Besides turning one label red, this keeps the edit button visible only on tab 0 and hidden
	 * on tabs 1 and 2; other values change nothing.
	 */
	private void setTextViewColors(int flog){
		switch (flog) {
		case 0:
			m_tvMystocks.setTextColor(getResources().getColor(R.color.red));
			m_tvUSstocks.setTextColor(getResources().getColor(R.color.market_black));
			m_tvETF.setTextColor(getResources().getColor(R.color.market_black));
			if(af_market_tv_edit.getVisibility()!=View.VISIBLE)
				af_market_tv_edit.setVisibility(View.VISIBLE);
			break;
		case 1:
			m_tvMystocks.setTextColor(getResources().getColor(R.color.market_black));
			m_tvUSstocks.setTextColor(getResources().getColor(R.color.red));
			m_tvETF.setTextColor(getResources().getColor(R.color.market_black));
			af_market_tv_edit.setVisibility(View.GONE);
			break;
		case 2:
			m_tvMystocks.setTextColor(getResources().getColor(R.color.market_black));
			m_tvUSstocks.setTextColor(getResources().getColor(R.color.market_black));
			m_tvETF.setTextColor(getResources().getColor(R.color.red));
			af_market_tv_edit.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
 @Override
	public void onSaveInstanceState(Bundle outState) {
		// Marks this fragment as visible to the user before its state is saved.
		setUserVisibleHint(true);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Reloads the selected page only when the network is available; otherwise nothing happens and
	 * no message is shown.
	 */
	private void refreshUI(int code) {
			switch (code) {
		case 0:
			if(CommonUtils.isNetworkAvailable(m_context)){
			fragmentMyStocks.reflash();
			}
			break;
		case 1:
			if(CommonUtils.isNetworkAvailable(m_context)){
			fragmentUSStocks.reflash();
			}
			break;
		case 2:
			if(CommonUtils.isNetworkAvailable(m_context)){
			fragmentETF.reflash();
			}
			break;
		default:
			break;
		}
	}
}
