/*
 * Hosts a three-tab competition screen: a ViewPager holding official, user and own-competition
 * child fragments, a row of three tab labels, and a cursor image that slides under the selected
 * label. Label taps move the pager, and MyOnPageChangeListener then animates the cursor, recolours
 * the labels and asks the newly selected child to reload when the network is up. The cursor
 * geometry (offset, bmpW) is computed in onCreate and must exist before the first page change. The
 * root view is inflated once and reused when the view is recreated. The header also opens
 * competition search, and it opens either game creation or login depending on the stored token.
 */
package com.talrilia.usstocks.Main;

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
import com.talrilia.usstocks.Competition.CreateGame;
import com.talrilia.usstocks.Competition.FragmentMyCompetition;
import com.talrilia.usstocks.Competition.FragmentOfficialCompetition;
import com.talrilia.usstocks.Competition.FragmentUsersCompetition;
import com.talrilia.usstocks.Competition.SearchGame;
import com.talrilia.usstocks.Login.LoginActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;

import java.util.ArrayList;

public class FragmentGame extends Fragment implements View.OnClickListener{

	private  Context m_context;
	private  View m_viewGame;
	private TextView af_market_tv_edit;
	private TextView m_tvMystocks;
	private TextView m_tvUSstocks;
	private TextView m_tvETF;
	private int offset = 0;// 动画图片偏移量
	/**
	 * Updated only in onPageSelected; it is the start position of the next cursor animation.
	 */
	private int currIndex = 0;// 当前页卡编号
	private ImageView m_ivCursor; // 动画图片
	private int bmpW;// 动画图片宽度

	private int width;// 屏幕的宽度（分辨率）
	private ViewPager pager;// 页卡内容view

	private FragmentOfficialCompetition fragmentOfficialCompetition;
	private FragmentUsersCompetition fragmentUsersCompetition;
	private FragmentMyCompetition fragmentMyCompetition;
	private Matrix matrix;
	private ImageView image_search;
	private ArrayList<Fragment> mViews;
    private String m_StrToken;
	/**
	 * 第一次进场开始加载	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_context = getActivity();
		// Computed in onCreate so that InitImageView can apply it during the first onCreateView
		// and onPageSelected has offset and bmpW ready.
		matrix = initImageDate();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Views, pager and child fragments are set up only on the first inflate; later calls
		// return the same view with everything already wired.
		if(m_viewGame==null){
	   m_viewGame = inflater.inflate(R.layout.fragment_game, null);
	   initView();
	   InitImageView();
	   initFragment();
		}
		ViewGroup parent = (ViewGroup) m_viewGame.getParent();
		// A View can have only one parent, so the cached view is detached from its old container
		// before the new container adds it.
		if(parent!=null){
			parent.removeView(m_viewGame);
		}
		return m_viewGame;
	}
	@SuppressWarnings("deprecation")
	private void initView() {
	   // The token is read on the first inflate and read again each time the create button is
	   // tapped, so logging in later changes where it leads.
	   m_StrToken = ConfigOptions.getInstance().getToken(m_context);

		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();	
		af_market_tv_edit = (TextView)m_viewGame.findViewById(R.id.af_market_tv_edit);
		af_market_tv_edit.setOnClickListener(this);
		image_search = (ImageView)m_viewGame.findViewById(R.id.image_search);
		image_search.setOnClickListener(this);
		pager = (ViewPager) m_viewGame.findViewById(R.id.contacts_viewpage);
		m_ivCursor = (ImageView) m_viewGame.findViewById(R.id.contacts_iv_cursor);
		ViewGroup.LayoutParams para;
		para = m_ivCursor.getLayoutParams();
		// The cursor spans one third of the screen width, matching one tab, and is 8 px high.
		para.width = width / 3;
		para.height = 8;
		m_ivCursor.setLayoutParams(para);
		m_tvMystocks = (TextView) m_viewGame.findViewById(R.id.market_tv_mystocks);
		m_tvMystocks.setOnClickListener(this);
		m_tvUSstocks = (TextView) m_viewGame.findViewById(R.id.market_tv_usstocks);
		m_tvUSstocks.setOnClickListener(this);
		m_tvETF = (TextView) m_viewGame.findViewById(R.id.market_tv_ETF);
		m_tvETF.setOnClickListener(this);
		// Highlights the first label to match setCurrentItem(0) in initFragment.
		setTextViewColors(0);
	}
     
	private void initFragment() {
		fragmentOfficialCompetition = new FragmentOfficialCompetition();
		fragmentUsersCompetition = new FragmentUsersCompetition();
		fragmentMyCompetition = new FragmentMyCompetition();
		mViews = new ArrayList<Fragment>();
		mViews.add(fragmentOfficialCompetition);
		mViews.add(fragmentUsersCompetition);
		mViews.add(fragmentMyCompetition);		
		// Page order 0, 1, 2 must match the label indexes used in onClick, setTextViewColors and
		// refreshUI.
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
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the image inside one third of the screen, e.g. screenW 1080 and bmpW 200 give
		// (360 - 200) / 2 = 80.
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		// Shifts the image right by offset so it sits centred under the first label.
		matrix.postTranslate(offset , 0);
		return matrix;
	}
	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int index) {  //左值、右值、上平移值、下左移值
			
				// one is the width of one tab: with offset 80 and bmpW 200 it is 360, so moving
				// from page 0 to page 2 animates from 0 to 720.
				int one = offset * 2 + bmpW;
				Animation animation = new TranslateAnimation(currIndex * one, one
						* index, 0, 0);
				currIndex = index;
				// The view itself never moves, so the next animation must start from currIndex *
				// one, which is why currIndex is updated right after building this one.
				animation.setFillAfter(true);// True:图片停在动画结束位置
				m_ivCursor.startAnimation(animation);
				setTextViewColors(index);
				// Each page change reloads the page just selected.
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
			m_StrToken = ConfigOptions.getInstance().getToken(m_context);
			// A non-null, non-empty token opens CreateGame; otherwise the tap goes to login.
			if(m_StrToken!=null && !m_StrToken.isEmpty()){
			intent.setClass(m_context, CreateGame.class);
			}else{
				intent.setClass(m_context, LoginActivity.class);
			}
			startActivity(intent);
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
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), SearchGame.class);
			startActivity(intent2);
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
	 * Values 0 to 2 turn one label red and the other two market_black; any other value leaves the
	 * colours as they are.
	 */
	private void setTextViewColors(int flog){
		switch (flog) {
		case 0:
			m_tvMystocks.setTextColor(getResources().getColor(R.color.red));
			m_tvUSstocks.setTextColor(getResources().getColor(R.color.market_black));
			m_tvETF.setTextColor(getResources().getColor(R.color.market_black));
			break;
		case 1:
			m_tvMystocks.setTextColor(getResources().getColor(R.color.market_black));
			m_tvUSstocks.setTextColor(getResources().getColor(R.color.red));
			m_tvETF.setTextColor(getResources().getColor(R.color.market_black));
			break;
		case 2:
			m_tvMystocks.setTextColor(getResources().getColor(R.color.market_black));
			m_tvUSstocks.setTextColor(getResources().getColor(R.color.market_black));
			m_tvETF.setTextColor(getResources().getColor(R.color.red));
			break;
		default:
			break;
		}
	}
	/**
	 * The selected page is reloaded only when the network is available; otherwise nothing happens
	 * and no message is shown.
	 */
	private void refreshUI(int code) {
		switch (code) {
		case 0:
			if(CommonUtils.isNetworkAvailable(m_context)){
			fragmentOfficialCompetition.reflash();
			}
			break;
		case 1:
			if(CommonUtils.isNetworkAvailable(m_context)){
			fragmentUsersCompetition.reflash();
			}
			break;
		case 2:
			if(CommonUtils.isNetworkAvailable(m_context)){
			fragmentMyCompetition.reflash();
			}
			break;
		default:
			break;
		}
	}
}
