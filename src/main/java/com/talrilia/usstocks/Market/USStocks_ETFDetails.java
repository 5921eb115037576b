/*
 * Shows the quote screen for one ETF. It has a header of price fields, a four-page chart pager, a
 * two-page news and brief pager, and buttons for refresh, share, comments, watchlist, buy and
 * sell. initViewData relies on the matrices built in init and the views bound in initView. Each
 * onResume and each refresh click calls GetETFinfo. Its nested JSON response fills the header and
 * sets the shared fields m_nMCState and m_strStatus, then the first parsed row goes to all four
 * chart fragments. Watchlist toggles go to the server through ChooseMyStokcs when a token exists,
 * and to the local DbHelper tables when it does not.
 */
package com.talrilia.usstocks.Market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.MyFragmentPagerAdapter;
import com.talrilia.usstocks.Login.LoginActivity;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.Mine.BuyIn;
import com.talrilia.usstocks.Mine.MarginLighten;
import com.talrilia.usstocks.Mine.SellOut;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.UMeng.SharePopupWindow;
import com.talrilia.usstocks.USStocksChartsFragment.DKChartsFragment;
import com.talrilia.usstocks.USStocksChartsFragment.MKChartsFragment;
import com.talrilia.usstocks.USStocksChartsFragment.StockCommentsActivity;
import com.talrilia.usstocks.USStocksChartsFragment.TimesFragment;
import com.talrilia.usstocks.USStocksChartsFragment.WKChartsFragment;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.DbHelper;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.WrapContentHeightViewPager;
import com.talrilia.usstocks.Vo.ETFdate;
import com.talrilia.usstocks.Vo.MK_USStocks_DQSItem;
import com.talrilia.usstocks.Vo.USStocksDetailsB;
import com.talrilia.usstocks.Volle.VolleyHttpClient;
import com.umeng.socialize.UMShareAPI;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ETF基金详情
 * @function ETF基金详情
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class USStocks_ETFDetails extends USStocksBaseActivity implements View.OnClickListener {
			private ImageButton 										m_itnBack;
			private ImageView 											m_itnRefresh;
			private ImageView 											m_itnShare;
			private TextView											m_tvComments;
			private TextView											m_tvMystocksAP;
			private TextView											m_tvBuyHigh;
			private TextView											m_tvBuyLow;
			private WrapContentHeightViewPager 							pagerK;
			private WrapContentHeightViewPager 							pagerN;
 			private ImageView 											m_ivCursorK;
 			private TextView 											m_tvMinuteK;
 			private TextView 											m_tvDayK;
 			private TextView 											m_tvWeekK;
 			private TextView 											m_tvMonthK;
 			private ImageView 											m_ivCursorN;
 			private TextView 											m_tvNews;
 			private TextView 											m_tvEasy;
	 
 			private TimesFragment 										timesFragment;
 			private DKChartsFragment 									DkChartsFragment;
 			private WKChartsFragment 									WkChartsFragment;
 			private MKChartsFragment 									MkChartsFragment;
 		
			private FragmentNews 										fragmentNews;
			private Fragment_ETFBrief 									fragmentBrief;

			private String 												code;
			private String 												newname;
			private Context 											m_context;
			private String 												m_strTitle;
	        private ArrayList<Fragment> 								mViewK;
	        private ArrayList<Fragment> 								mViewN;
	        
	       private String 												m_strNowPrice;
	        private String 												m_strUpDownRate;
	        private String 												m_strBuyPrice;
	    	private String 												m_strSellPrice;

	        private TextView 											m_tvNowState;
	        private TextView 											m_tvBuyPrice;
	        private TextView 											m_tvSellPrice;
	        
	        // Watchlist state: m_nMCOUT (1) means off the list and m_nMCIN (2) means on it. It
	        // stays 0 until a GetETFinfo response sets it, and onClick ignores watchlist clicks
	        // while it is 0.
	        private int 												m_nMCState;
	        // A null or empty token counts as logged out. Watchlist changes then go to the local
	        // database, and trade buttons open the login screen.
	        private String 												m_StrToken;
	        // Scratch text reused at each parsing stage, so it holds the last stage reached when
	        // parsing stops.
	        private String 												m_strRespose;
	        private static final int 									m_nMCOUT = 1;
	        private static final int 									m_nMCIN = 2;
	       
	        private boolean 											IsInMyChooseList = false;
	        private String[] 											m_strMore;		        
	      
	        private TextView 											etfdetails_tv_title;
	        private TextView 											etfdetails_tv_nowprice;
	        private TextView 											etfdetails_tv_jk_price;
	        private TextView 											etfdetails_tv_zs_price;
	        private TextView 											etfdetails_tv_jk_cjnums;
	        private TextView 											etfdetails_tv_zs_hsnums;
	        private TextView 											etfdetails_tv_highestv;
	        private TextView 											etfdetails_tv_lowestv;
	        private TextView 											etfdetails_tv_ampv;
	        private TextView 											etfdetails_tv_addprice;
	        private TextView 											etfdetails_tv_addrange;
	        private List<MK_USStocks_DQSItem> 							m_listDNB; 	// 大屏数据
	        // Holding status from the details response. "1" allows selling and buys through BuyIn,
	        // "2" buys through MarginLighten, and anything else buys through BuyIn with selling
	        // refused.
	        private String 												m_strStatus;
	        private ETFdate 											etFdate;
			// Left margin in pixels that centres the cursor image inside one tab, set by
			// initImageDate.
			private int 												offsetK;
			private int 												offsetN;
			// Width in pixels of the cursor drawable. initImageDate assigns bmpK on both of its
			// calls.
			private int 												bmpK;
			private int 												bmpN;
			// Page each cursor sits on now; it is the start point of the next slide animation.
			private int 												currIndexK = 0;
			private int 												currIndexN = 0;
			private Matrix 												matrixK;
			private Matrix 												matrixN;
			private String 												id;
			// create replaces this with the "stockcode" extra, which is null when the extra is
			// absent. It goes to the chart fragments, the trade screens and the local watchlist
			// row.
			private String												m_strStocksCode 		= "NYSE.INX";				// 股票大盘代码
			private USStocksDetailsB 									usStocksDetailsB;
			
				
			/**
			 * @function 回调方法
			 */
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				// Hands the result to the UMeng share SDK so a share started from the share popup
				// can complete its callback.
				UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
			}

			/**
			 * @function 初始化回调方法
			 */
			@Override
			protected void create(Bundle savedInstanceState) {
				setContentView(R.layout.usstocks_etfdetails);
				m_context = this;
				m_StrToken = ConfigOptions.getInstance().getToken(m_context);
				Intent intent = getIntent();
				// code goes to the chart and news fragments. id is sent as tid in the details
				// request and as stock_id in the watchlist request, and it keys the local
				// watchlist and search-history rows.
				code = intent.getStringExtra("code");
				id = intent.getStringExtra("id");
				Log.i("logins",code+"--------------"+id);
			    m_strStocksCode = intent.getStringExtra("stockcode");
				m_strTitle = intent.getStringExtra("stockname");
			}

			/**
			 *@function 初始化数据
			 */
			@Override
			protected void init() {
				offsetK = 0;
				offsetN = 0;
				// initImageDate calls dip2px with m_context, so this must run after create has set
				// m_context. offsetType 0 fills offsetK for four tabs and offsetType 1 fills
				// offsetN for two.
				matrixK = initImageDate(4,0);
				matrixN = initImageDate(2,1);
				m_listDNB = new ArrayList<MK_USStocks_DQSItem>();
				etFdate = new ETFdate();
				usStocksDetailsB = new USStocksDetailsB();
			}
			/**
			 * @function 初始化控件
			 */
			@Override
			protected void initView() {
				m_itnBack = (ImageButton)findViewById(R.id.etfdetails_itn_back);
				m_itnRefresh = (ImageView)findViewById(R.id.etfdetails_itn_refresh);
				m_itnShare = (ImageView)findViewById(R.id.etfdetails_itn_share);
				m_tvNowState = (TextView)findViewById(R.id.etfdetails_tv_ltitle);
				m_tvComments = (TextView)findViewById(R.id.etfdetails_tv_comments);
				m_tvMystocksAP = (TextView)findViewById(R.id.etfdetails_tv_mychoose);
				m_tvBuyHigh = (TextView)findViewById(R.id.etfdetails_tv_buyhigh);
				m_tvBuyLow = (TextView)findViewById(R.id.etfdetails_tv_buylow);
				m_tvBuyPrice = (TextView)findViewById(R.id.etfdetails_tv_buyprice);
				m_tvSellPrice = (TextView)findViewById(R.id.etfdetails_tv_sellprice);

				pagerK = (WrapContentHeightViewPager)findViewById(R.id.etfdetails_viewpageK);
				m_ivCursorK = (ImageView)findViewById(R.id.etfdetails_iv_cursorK);
				ViewGroup.LayoutParams parak = m_ivCursorK.getLayoutParams(); 
				// Each chart tab cursor is a quarter of the screen width after 24dp of side
				// padding. Example: a 1080px screen where 24dp is 72px gives (1080-72)/4 = 252px
				// wide, at a fixed height of 8px.
				parak.width = (getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dip2px(m_context, 24))/4;
				parak.height= 8;
				m_ivCursorK.setLayoutParams(parak);
				m_tvMinuteK = (TextView)findViewById(R.id.etfdetails_tv_minuteK);
				m_tvDayK = (TextView)findViewById(R.id.etfdetails_tv_dayK);
				m_tvWeekK = (TextView)findViewById(R.id.etfdetails_tv_weekK);
				m_tvMonthK = (TextView)findViewById(R.id.etfdetails_tv_monthK);

				pagerN = (WrapContentHeightViewPager)findViewById(R.id.etfdetails_viewpageN);
				m_ivCursorN = (ImageView)findViewById(R.id.etfdetails_iv_cursorN);
				ViewGroup.LayoutParams paran = m_ivCursorN.getLayoutParams();
				// Same rule split in two, so the news and brief cursor spans half the usable
				// width.
				paran.width = (getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dip2px(m_context, 24))/2;
				paran.height= 8;
				m_ivCursorN.setLayoutParams(paran);
				m_tvNews = (TextView)findViewById(R.id.etfdetails_tv_news);
				m_tvEasy = (TextView)findViewById(R.id.etfdetails_tv_easy);
				
				etfdetails_tv_title = (TextView)findViewById(R.id.etfdetails_tv_title);
				etfdetails_tv_nowprice = (TextView)findViewById(R.id.etfdetails_tv_nowprice);
				etfdetails_tv_jk_price = (TextView)findViewById(R.id.etfdetails_tv_jk_price);
				etfdetails_tv_zs_price = (TextView)findViewById(R.id.etfdetails_tv_zs_price);
				etfdetails_tv_jk_cjnums = (TextView)findViewById(R.id.etfdetails_tv_jk_cjnums);
				etfdetails_tv_zs_hsnums = (TextView)findViewById(R.id.etfdetails_tv_zs_hsnums);
				etfdetails_tv_highestv = (TextView)findViewById(R.id.etfdetails_tv_highestv);
				etfdetails_tv_lowestv = (TextView)findViewById(R.id.etfdetails_tv_lowestv);
				etfdetails_tv_ampv = (TextView)findViewById(R.id.etfdetails_tv_ampv);
				etfdetails_tv_addprice = (TextView)findViewById(R.id.etfdetails_tv_addprice);
				etfdetails_tv_addrange = (TextView)findViewById(R.id.etfdetails_tv_addrange);
			}

			/**
			 * @function 用数据初始化控件
			 */
			@Override
			protected void initViewData() {
				 // The matrix from init shifts the cursor image right by offsetK so it starts
				 // centred under the first tab.
				 m_ivCursorK.setImageMatrix(matrixK);
				 // All four chart fragments get the same code, name and stock code. Their page
				 // order (0 minute, 1 day, 2 week, 3 month) must match KsetTextViewColors cases 0
				 // to 3 and the indexes onClick passes to setCurrentItem.
				 timesFragment = new  TimesFragment();
				 timesFragment.setCode(code);
				 timesFragment.setStockName(m_strTitle);
				 timesFragment.setStockCode(m_strStocksCode);
				 DkChartsFragment = new  DKChartsFragment();
				 DkChartsFragment.setCode(code);
				 DkChartsFragment.setStockCode(m_strStocksCode);
				 DkChartsFragment.setStockName(m_strTitle);
				 WkChartsFragment = new  WKChartsFragment();
				 WkChartsFragment.setCode(code);
				 WkChartsFragment.setStockCode(m_strStocksCode);
				 WkChartsFragment.setStockName(m_strTitle);
				 MkChartsFragment = new  MKChartsFragment();
				 MkChartsFragment.setCode(code);
				 MkChartsFragment.setStockCode(m_strStocksCode);
				 MkChartsFragment.setStockName(m_strTitle);
				 mViewK = new ArrayList<Fragment>();
				 mViewK.add(timesFragment);
				 mViewK.add(DkChartsFragment);
				 mViewK.add(WkChartsFragment);
				 mViewK.add(MkChartsFragment);
				 pagerK.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mViewK));
				 pagerK.setCurrentItem(0);
				 // Keeps one page on each side of the current one alive, so neighbouring fragments
				 // are not rebuilt on every swipe.
				 pagerK.setOffscreenPageLimit(1);
				 pagerK.setOnPageChangeListener(new KPageChangeListener());
				 // The listener is attached after setCurrentItem(0), so the first tab is
				 // highlighted by hand here.
				 m_tvMinuteK.setBackgroundColor(getResources().getColor(R.color.white));
				 
				 m_ivCursorN.setImageMatrix(matrixN);
				 fragmentNews = new  FragmentNews();
				 fragmentNews.setCode(code);
	
				 // The brief fragment is page 1, matching case 5 of KsetTextViewColors and the
				 // etfdetails_tv_easy click.
				 fragmentBrief = new  Fragment_ETFBrief();
				 fragmentBrief.setCode(code);
				 mViewN = new ArrayList<Fragment>();
				 mViewN.add(fragmentNews);
				 mViewN.add(fragmentBrief);
				 pagerN.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mViewN));
				 pagerN.setCurrentItem(0);
				 pagerN.setOffscreenPageLimit(1);
				 pagerN.setOnPageChangeListener(new NPageChangeListener());
				 m_tvNews.setBackgroundColor(getResources().getColor(R.color.white));
			}
			
			/**
			 * @function   重新加载基金详情及刷新数据
			 */
			protected void onResume() {
				super.onResume();
				// Reading the token again makes a login done on another screen decide, on return,
				// whether GetETFinfo takes the watchlist state from the server or the local
				// database.
				m_StrToken = ConfigOptions.getInstance().getToken(m_context);
				GetETFinfo(); 			
			}
			
			/**
			 * @function 返回处理
			 */
			@Override
			protected boolean onBackKeyDown() {
				// Reports RESULT_OK with result 102 before finishing. The on-screen back button at
				// etfdetails_itn_back only calls finish and sets no result.
				Intent intent = new Intent();
				intent.putExtra("result", 102);
				setResult(RESULT_OK, intent);
				finish();
				return false;
			}

			/**
			 *  @function 加入listenner监听
			 */
			@Override
			protected void initListener() {
				m_itnBack.setOnClickListener(this);
				m_itnRefresh.setOnClickListener(this);
				m_itnShare.setOnClickListener(this);
				m_tvComments.setOnClickListener(this);
				m_tvMystocksAP.setOnClickListener(this);
				m_tvBuyHigh.setOnClickListener(this);
				m_tvBuyLow.setOnClickListener(this);
				m_tvMinuteK.setOnClickListener(this);
				m_tvDayK.setOnClickListener(this);
				m_tvWeekK.setOnClickListener(this);
				m_tvMonthK.setOnClickListener(this);
				m_tvNews.setOnClickListener(this);
				m_tvEasy.setOnClickListener(this);
			}
			
			
			/**
			 * @function pagerK切换监听
			 */
			public class KPageChangeListener implements ViewPager.OnPageChangeListener{
				
				@Override
				public void onPageScrollStateChanged(int arg0) {}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}
				
				@Override
				public void onPageSelected(int arg0) {
					// one is the width of one tab: the margin on both sides plus the cursor width.
					// Example: screenW 1000, four tabs and a 100px cursor give offsetK (250-100)/2
					// = 75 and one = 250, so going from page 0 to page 2 slides the cursor from x
					// 0 to x 500.
					int one = offsetK * 2 + bmpK;
					Animation animation = new TranslateAnimation(one*currIndexK, one*arg0, 0, 0);
					currIndexK = arg0;
					// Without fill-after the view animation would snap the cursor back to its
					// start once it ends.
					animation.setFillAfter(true);
					m_ivCursorK.startAnimation(animation);
					KsetTextViewColors(arg0);
				}
				
			}
			/**
			 * @function pagerN切换监听
			 */
			public class NPageChangeListener implements ViewPager.OnPageChangeListener{
				
				@Override
				public void onPageScrollStateChanged(int arg0) {}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}
				
				@Override
				public void onPageSelected(int arg0) {
					int one = offsetN * 2 + bmpK;
					Animation animation = new TranslateAnimation(one*currIndexN, one*arg0, 0, 0);
					currIndexN = arg0;
					animation.setFillAfter(true);
					m_ivCursorN.startAnimation(animation);
					// News pager pages 0 and 1 map to cases 4 and 5 so they do not touch the chart
					// tab colours.
					KsetTextViewColors(arg0+4);
				}
				
			}
			/**
			 * @function 设置K线 光标初始位置
			 */
			private Matrix initImageDate(int nums,int offsetType) {
				// The cursor drawable is decoded only to read its width. screenW subtracts the
				// same 24dp padding that initView uses for cursor widths.
				bmpK = BitmapFactory.decodeResource(getResources(), R.drawable.hangqing_tab_click).getWidth();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenW = dm.widthPixels - CommonUtils.dip2px(m_context, 24);
				Matrix matrix = new Matrix();
				switch (offsetType) {
				case 0:
					// Centres the cursor in one tab: with screenW 1000, nums 4 and bmpK 100, the
					// offset is (250-100)/2 = 75px.
					offsetK = (screenW/nums - bmpK)/2;
					matrix.postTranslate(offsetK, 0);
					break;
				case 1:
					offsetN = (screenW/nums - bmpK)/2;
					matrix.postTranslate(offsetN, 0);
					break;
				default:
					break;
				}
				return matrix;
			}
			
			/**
			 * @function 设置光标切换
			 */
			private void KsetTextViewColors(int flog) {
				// Values 0 to 3 turn one chart tab white and the other three to the module
				// background. Values 4 and 5 do the same for the news and brief tabs, and any
				// other value changes nothing.
				switch (flog) {
				case 0:
					m_tvMinuteK.setBackgroundColor(getResources().getColor(R.color.white));
					m_tvDayK.setBackgroundColor(getResources().getColor(R.color.market_module_background));
					m_tvWeekK.setBackgroundColor(getResources().getColor(R.color.market_module_background));
					m_tvMonthK.setBackgroundColor(getResources().getColor(R.color.market_module_background));
					break;
				case 1:
					m_tvMinuteK.setBackgroundColor(getResources().getColor(R.color.market_module_background));
					m_tvDayK.setBackgroundColor(getResources().getColor(R.color.white));
					m_tvWeekK.setBackgroundColor(getResources().getColor(R.color.market_module_background));
					m_tvMonthK.setBackgroundColor(getResources().getColor(R.color.market_module_background));
					break;
				case 2:
					m_tvMinuteK.setBackgroundColor(getResources().getColor(R.color.market_module_background));
					m_tvDayK.setBackgroundColor(getResources().getColor(R.color.market_module_background));
					m_tvWeekK.setBackgroundColor(getResources().getColor(R.color.white));
					m_tvMonthK.setBackgroundColor(getResources().getColor(R.color.market_module_background));
					break;
				case 3:
					m_tvMinuteK.setBackgroundColor(getResources().getColor(R.color.market_module_background));
					m_tvDayK.setBackgroundColor(getResources().getColor(R.color.market_module_background));
					m_tvWeekK.setBackgroundColor(getResources().getColor(R.color.market_module_background));
					m_tvMonthK.setBackgroundColor(getResources().getColor(R.color.white));
					break;
				case 4:
					m_tvNews.setBackgroundColor(getResources().getColor(R.color.white));
					m_tvEasy.setBackgroundColor(getResources().getColor(R.color.market_module_background));
					break;
				case 5:
					m_tvNews.setBackgroundColor(getResources().getColor(R.color.market_module_background));
					m_tvEasy.setBackgroundColor(getResources().getColor(R.color.white));
					break;
				default:
					break;
				}	
			}
			/**
			 * @function Listenner客户点击事件
			 */
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.etfdetails_itn_back:
					finish();
					break;
				case R.id.etfdetails_itn_share:
					SharePopupWindow share = new SharePopupWindow(m_context);
					share.showShareWindow();
					share.showAtLocation(m_itnShare, Gravity.CENTER, 0, 0);
					share.setPopWindowLocation(12);
					break;
				case R.id.etfdetails_itn_refresh:
					GetETFinfo();
					break;
				case R.id.etfdetails_tv_minuteK:
					// Tab clicks set the highlight and then switch the page. When the page really
					// changes, onPageSelected also slides the cursor and applies the highlight
					// again.
					KsetTextViewColors(0);
					pagerK.setCurrentItem(0);
					break;
				case R.id.etfdetails_tv_dayK:
					KsetTextViewColors(1);
					pagerK.setCurrentItem(1);
					break;
				case R.id.etfdetails_tv_weekK:
					KsetTextViewColors(2);
					pagerK.setCurrentItem(2);
					break;
				case R.id.etfdetails_tv_monthK:
					KsetTextViewColors(3);
					pagerK.setCurrentItem(3);
					break;
				case R.id.etfdetails_tv_news:
					KsetTextViewColors(4);
					pagerN.setCurrentItem(0);
					break;
				case R.id.etfdetails_tv_easy:
					KsetTextViewColors(5);
					pagerN.setCurrentItem(1);
					break;
				case R.id.etfdetails_tv_comments:
					// The comments screen gets the id and the header texts as shown now. The
					// "newname" extra carries the change-percent text, not the newname field.
					Intent intents = new Intent();
					intents.putExtra("sid", id);
					intents.putExtra("m_strTitle", m_strTitle);
					intents.putExtra("m_strNowPrice", etfdetails_tv_nowprice.getText().toString());
					intents.putExtra("m_strUpDownRate", etfdetails_tv_addprice.getText().toString());
					intents.putExtra("newname", etfdetails_tv_addrange.getText().toString());
					intents.setClass(m_context, StockCommentsActivity.class);
					startActivity(intents);
					break;
					/*视图底部点击事件*/
				case R.id.etfdetails_tv_mychoose:
					// Each branch checks the token. Logged in, the state flips only after the
					// server confirms in ChooseMyStokcs. Logged out, it flips at once and the
					// change is stored locally.
					switch (m_nMCState) {
					case m_nMCOUT:
						if (m_StrToken != null && !m_StrToken.equalsIgnoreCase("")) {
							ChooseMyStokcs();
						}else{
							m_nMCState = m_nMCIN;
							m_tvMystocksAP.setText("-自选");
							Toast.makeText(m_context, "已添加自选", Toast.LENGTH_SHORT).show();
							//添加数据库自选列表
							if(etFdate != null){
								// The local row needs the stock code, which GetETFinfo does not
								// put on etFdate.
								etFdate.setSecure_code(m_strStocksCode);
								DbHelper.getInstance().InsertMyStocks(etFdate);
								// A search-history entry with status "1" becomes "2" when the ETF
								// is added, and the removal branch turns "2" back into "1", so
								// history stays in step with the watchlist.
								if(DbHelper.getInstance().IsInSearchHistoryList(id)){
									String status = DbHelper.getInstance().GetSearchHistoryItem(id);
									if(status.equalsIgnoreCase("1")){
										DbHelper.getInstance().UpdateOneFieldValue(id,"2");
									}
								}
							}
						}
						break;
					case m_nMCIN:
						if (m_StrToken != null && !m_StrToken.equalsIgnoreCase("")) {
							ChooseMyStokcs();
						}else{
							m_nMCState = m_nMCOUT;
							m_tvMystocksAP.setText("+自选");
							Toast.makeText(m_context, "已删除自选", Toast.LENGTH_SHORT).show();
							//删除数据库自选列表
							DbHelper.getInstance().DeleteMyStocksItem(id);
							if(DbHelper.getInstance().IsInSearchHistoryList(id)){
								String status = DbHelper.getInstance().GetSearchHistoryItem(id);
								if(status.equalsIgnoreCase("2")){
									DbHelper.getInstance().UpdateOneFieldValue(id,"1");
								}
							}
						}
						break;
					default:
						break;
					}
					break;
				case R.id.etfdetails_tv_buyhigh:
					Intent buyIntent;
					// A null status falls through to the else branch, so BuyIn opens unless the
					// status is "2".
					if(m_strStatus != null && m_strStatus.equalsIgnoreCase("1")){
						buyIntent = new Intent(m_context,BuyIn.class);
					}else if(null != m_strStatus && m_strStatus.equalsIgnoreCase("2")){
						buyIntent = new Intent(m_context, MarginLighten.class);
					}else{
						buyIntent = new Intent(m_context,BuyIn.class);
					}
					Bundle mBundle = new Bundle();
					mBundle.putString("id", id);
					mBundle.putString("stockcode", m_strStocksCode);
					buyIntent.putExtras(mBundle);
					// Without a token the login screen opens instead of the trade screen; the
					// token is read again on every resume, so logging in elsewhere is seen on
					// return.
					if(m_StrToken != null && !m_StrToken.isEmpty()){
						startActivity(buyIntent);
					}else{
						Intent intent1 = new Intent(m_context,LoginActivity.class);
						startActivity(intent1);
					}
					break;
				case R.id.etfdetails_tv_buylow:
					// Only status "1" opens the sell screen; any other status, null included,
					// shows a toast and stops.
					if(m_strStatus != null && m_strStatus.equalsIgnoreCase("1")){
						Intent sellIntent = new Intent(m_context,SellOut.class);
						Bundle sBundle = new Bundle();
						sBundle.putString("id", id);
						sBundle.putString("stockcode", m_strStocksCode);
						sellIntent.putExtras(sBundle);
						if(m_StrToken != null && !m_StrToken.isEmpty()){
							startActivity(sellIntent);
						}else{
							Intent intent1 = new Intent(m_context,LoginActivity.class);
							startActivity(intent1);
						}
					}else{
						Toast.makeText(m_context, "持有才能卖出喔~", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		
			/**
			 * @function 加入或删除自选
			 */
			private void ChooseMyStokcs(){
				final SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_context);
				Map<String, String> params = new HashMap<String, String>();
				params.put("stock_id", id);
				params.put("type", "2");
				params.put("token", ConfigOptions.getInstance().getToken(m_context));
				// Derived from the current state: m_nMCOUT 1 - 1 sends "0" while the ETF is off
				// the list, and m_nMCIN 2 - 1 sends "1" while it is on it.
				params.put("status", Integer.toString(m_nMCState - 1));
				String url = "https://www.stockapi.example/?_usstocks=ajax&action=optional&";
				VolleyHttpClient.getInstance(this).getJS(url, params,null,mDialog,new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						try {
							// Turns the text back into its ISO-8859-1 bytes and decodes them as
							// UTF-8, which recovers UTF-8 text that was read as Latin-1. If this
							// fails, m_strRespose keeps its previous value.
							m_strRespose = new String(res.getBytes("iso-8859-1"),"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("myStocks=", m_strRespose+"");
						try {
							JSONObject obj = new JSONObject(m_strRespose);
							// The value is not used, but getString throws JSONException when "rs"
							// is absent, which skips all handling below.
							obj.getString("rs");
							int status = obj.getInt("errorCode");
							// errorCode 0 is the only success case. Only then do the label, toast
							// and m_nMCState flip; any other code leaves the state unchanged.
							if(status == 0){
								etFdate.setPlate_id("2");
								etFdate.setStock_id(id);
								// The list is empty until a details response has been parsed, so
								// the name, price and rate fields of etFdate are filled only once
								// a row exists.
								if(m_listDNB != null && !m_listDNB.isEmpty()){
										etFdate.setName(m_listDNB.get(0).getName());
										etFdate.setCode(code);
										etFdate.setPrice(m_listDNB.get(0).getPrice()*100);
										etFdate.setUpdownrate(m_listDNB.get(0).getUpDownRate()*100);
								}
								switch (m_nMCState) {
								case m_nMCOUT:
									m_nMCState = m_nMCIN;
									m_tvMystocksAP.setText("-自选");
									Toast.makeText(m_context, "已添加自选", Toast.LENGTH_SHORT).show();
									break;
								case m_nMCIN:
									m_nMCState = m_nMCOUT;
									m_tvMystocksAP.setText("+自选");
									Toast.makeText(m_context, "已删除自选", Toast.LENGTH_SHORT).show();
									break;
								default:
									break;
								}
							}else{
								Toast.makeText(m_context, "操作失败,请重试!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(USStocks_ETFDetails.this, error.getMessage());

					}
				});
			}
			/**
			 * @function 获取对应ETF数据
			 */
			private void GetETFinfo(){
				final SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_context);
				// Reads the token fresh for the request, while the logged-in check below uses the
				// m_StrToken field.
				String Token = ConfigOptions.getInstance().getToken(m_context);
				Map<String, String> params = new HashMap<String, String>();
				params.put("tid", id);
				params.put("token", Token);
				String url = "https://www.stockapi.example/?_usstocks=ajax&action=details&";
				VolleyHttpClient.getInstance(this).getJsons(url, params,mDialog, new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
					try {
						m_strRespose = new String(res.getBytes("iso-8859-1"),"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				Log.i("ETF详情数据=", m_strRespose+"");	
				try {
					// The response is nested: an outer object holds an "rs" string, that string
					// parses to an object with "information", "optional", "status" and "message",
					// and "information" holds the quote text.
					JSONObject objs = new JSONObject(m_strRespose);
					m_strRespose = objs.getString("rs");
					JSONObject obj = new JSONObject(m_strRespose);
					m_strRespose = obj.getString("information");
					// Logged in, the server's "optional" value sets the state directly. Logged
					// out, membership in the local watchlist decides between m_nMCIN and m_nMCOUT.
					if (m_StrToken != null && !m_StrToken.equalsIgnoreCase("")) {
						m_nMCState = obj.getInt("optional");
					}else{
						// With a null id, IsInMyChooseList keeps its last value, false on the
						// first load.
						if(id!= null){
							IsInMyChooseList = DbHelper.getInstance().IsInMyChooseList(id);
						}
						if(IsInMyChooseList){
							m_nMCState = m_nMCIN;
						}else{
							m_nMCState = m_nMCOUT;
						}
					}
					m_strStatus = obj.getString("status");
					String tempB = obj.getString("message");
					// fastjson maps the "message" string onto USStocksDetailsB, which supplies the
					// trading state and the Eps_12M text below.
					usStocksDetailsB = JSON.parseObject(tempB, USStocksDetailsB.class);
					 // The "information" string wraps its JSON in parentheses; only the text
					 // between the first "(" and the last ")" is parsed.
					 m_strRespose = m_strRespose.substring(m_strRespose.indexOf("(")+1, m_strRespose.lastIndexOf(")"));
					JSONObject objss = new JSONObject(m_strRespose);
					// Data[0] is an array of rows, and each row is an array read by fixed
					// positions below.
					JSONArray a = objss.getJSONArray("Data").getJSONArray(0);
					// 刷新时丢弃上次的数据
					m_listDNB.clear();
					// Empty or null rows are skipped. Every non-empty row overwrites the same
					// header views, so the last such row is what shows.
					for (int i = 0; i <= a.length()-1; i++) {
						JSONArray aa = a.getJSONArray(i);
						if(aa == null||aa.length() == 0)	
							continue;
						
						// Raw values are divided by 100 for display; for example, 12345 shows as
						// 123.45.
						m_strNowPrice = aa.getDouble(1)/100+"";
						m_strUpDownRate = aa.getDouble(12)/100+"";
						// Buy and sell prices are the first entries of the sub-arrays at positions
						// 17 and 18.
						m_strBuyPrice = aa.getJSONArray(17).getDouble(0)/100+"";
						m_strSellPrice =aa.getJSONArray(18).getDouble(0)/100+"";	
						m_listDNB.add(new MK_USStocks_DQSItem(aa.getString(0), aa.getDouble(1), aa
								.getDouble(11), aa.getDouble(12),
								aa.getDouble(2), aa.getDouble(3),
								aa.getDouble(7), aa.getDouble(6),
								aa.getDouble(8), aa.getDouble(4),
								aa.getDouble(1), aa.getJSONArray(17).getDouble(0), aa.getJSONArray(18).getDouble(0)));
						etFdate.setPlate_id("2");
						etFdate.setStock_id(id);
						// m_listDNB is created in init, so this check always passes. etFdate
						// always takes the first row, even while the loop is on a later one.
						if(m_listDNB != null){
								etFdate.setName(m_listDNB.get(0).getName());
								etFdate.setCode(code);
								etFdate.setPrice(m_listDNB.get(0).getPrice()*100);
								etFdate.setUpdownrate(m_listDNB.get(0).getUpDownRate()*100);
						}
						// Any state other than m_nMCOUT, including a server value outside 1 and 2,
						// shows the remove label.
						if(m_nMCState == m_nMCOUT){
							m_tvMystocksAP.setText("+自选");
						}else{
							m_tvMystocksAP.setText("-自选");
						}
						etfdetails_tv_title.setText(aa.getString(0));
						/*显示开盘或停盘*/
						if(usStocksDetailsB.getTrading_state() != null && usStocksDetailsB.getTrading_state().equals("2")){
							m_tvNowState.setText("开盘中  "+CommonUtils.getNowTimeHM("MM-dd HH:mm:ss")+"  EDT");
						}else{
							m_tvNowState.setText("未开盘  "+CommonUtils.getNowTimeHM("MM-dd HH:mm:ss")+"  EDT");
						}
						etfdetails_tv_nowprice.setText(CommonUtils.Keep2DecimalFormat(aa.getDouble(1)/100)+"");
						etfdetails_tv_jk_price.setText((aa.getDouble(2)/100)+"");
						etfdetails_tv_zs_price.setText((aa.getDouble(3)/100)+"");
						// Integer division by 10000 cuts the volume down to whole 万 units: 123456
						// shows as 12万股, and anything under 10000 shows 0.
						etfdetails_tv_jk_cjnums.setText((aa.getInt(4)/10000)+"万股");
						if(usStocksDetailsB.getEps_12M() != null){
							etfdetails_tv_zs_hsnums.setText(usStocksDetailsB.getEps_12M());	
						}else{
							etfdetails_tv_zs_hsnums.setText("- -  - -");
						}
						etfdetails_tv_highestv.setText((aa.getDouble(6)/100)+"");
						etfdetails_tv_lowestv.setText((aa.getDouble(7)/100)+"");
						//振幅长度
						double doubleH = m_listDNB.get(0).getHigh();
						double doubleL = m_listDNB.get(0).getLow();
						double doubleZ = m_listDNB.get(0).getLastClose();
						double ampv = (doubleH-doubleL)/doubleZ;
						etfdetails_tv_ampv.setText(CommonUtils.Keep2DecimalFormat(ampv));
						
						// A positive change gets a "+" prefix and red for both price views; zero
						// or negative gets no prefix and green.
						if(aa.getDouble(11)/100>0){
							newname = (aa.getDouble(11)/100)+"";
							etfdetails_tv_addprice.setText("+"+aa.getDouble(11)/100);
							etfdetails_tv_addprice.setTextColor(getResources().getColor(R.color.red));
							etfdetails_tv_nowprice.setTextColor(getResources().getColor(R.color.red));
						}else{
							newname = (aa.getDouble(11)/100)+"";		
							etfdetails_tv_addprice.setText(aa.getDouble(11)/100+"");
							etfdetails_tv_addprice.setTextColor(getResources().getColor(R.color.gu_green));
							etfdetails_tv_nowprice.setTextColor(getResources().getColor(R.color.gu_green));
						}
						if(aa.getDouble(12)/100 > 0){
							etfdetails_tv_addrange.setText("+"+aa.getDouble(12)/100+"%");
							etfdetails_tv_addrange.setTextColor(getResources().getColor(R.color.red));
						}else{
							etfdetails_tv_addrange.setText((aa.getDouble(12)/100)+"%");	
							etfdetails_tv_addrange.setTextColor(getResources().getColor(R.color.gu_green));
						}
						m_tvBuyPrice.setText(m_strBuyPrice);
						m_tvSellPrice.setText(m_strSellPrice);
					}
					// After the loop, all four chart fragments get the first row, never a later
					// one.
					if(m_listDNB != null && m_listDNB.size()>0){
						/*设置分钟图的大数据*/
						timesFragment.setDetailsData(m_listDNB.get(0));
						/*设置K线的大数据*/
						DkChartsFragment.setDetailsData(m_listDNB.get(0));
						WkChartsFragment.setDetailsData(m_listDNB.get(0));
						MkChartsFragment.setDetailsData(m_listDNB.get(0));
					}
				} catch (JSONException e) {
					// A parse failure stops part-way, so header views and fields set before the
					// throw keep their new values while the rest keep the old ones.
					e.printStackTrace();
				}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors show Volley's error message as a long toast; the header
						// and watchlist state stay unchanged.
						ToastUtil.showLongToast(USStocks_ETFDetails.this, error.getMessage());

					}
				});	
			}

}
