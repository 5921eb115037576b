/*
 * Shows one US stock's detail screen. It reads the stock's identity from the launching Intent,
 * builds two tabbed pagers (four chart pages and three info pages) with sliding cursors, and
 * fetches quote details on every resume and on refresh. The response is unwrapped into
 * MK_USStocks_DQSItem rows that fill the text views and are handed to the chart fragments. The
 * watchlist button goes to the server through ChooseMyStokcs when logged in with network, and
 * otherwise edits the local DbHelper tables directly. m_nMCState, m_listDNB and etFdate are shared
 * between the response handlers and the click handler.
 */
package com.talrilia.usstocks.Market;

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
import com.talrilia.usstocks.Mine.MarginOpen;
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
import com.talrilia.usstocks.View.MtitlePopupWindow;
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
 * Acts as its own click listener; onClick tells the registered views apart by id, and the three
 * inner listeners move cursors and tab highlights as pages change.
 */
public class USStocksDetails extends USStocksBaseActivity implements View.OnClickListener {

	private View m_vUStocksDetails;

	private DKChartsFragment DkChartsFragment;// 日K图

	private MKChartsFragment MkChartsFragment;// 月K图

	private WKChartsFragment WkChartsFragment;// 周K图

	private FragmentBrief fragmentBrief;// 简况

	private FragmentFinance fragmentFinance;// 财务

	private FragmentNews fragmentNews;// 新闻

	private FragmentNews fragmentNews1;// 新闻

	private FragmentNews fragmentNews2;// 新闻

	private FragmentUSStocks fragmentUSStocks;// 分类数据

	/**
	 * Rows parsed from the last details response; cleared before each parse, and its first element
	 * feeds the chart fragments, the amplitude and the watchlist record.
	 */
	private List<MK_USStocks_DQSItem> m_listDNB;

	/**
	 * Replaced on each response by the fastjson parse of the message field; each null getter falls
	 * back to a dash placeholder on screen.
	 */
	private USStocksDetailsB usStocksDetailsB;

	private ViewPager pagerF;

	private WrapContentHeightViewPager pagerK;

	private WrapContentHeightViewPager pagerN;

	private ImageView m_ivCursorF;

	private ImageView m_ivCursorK;

	private ImageView m_ivCursorN;

	private Matrix matrixF;

	private Matrix matrixK;

	private Matrix matrixN;

	/**
	 * Left margins that centre each cursor under its first tab, written by initImageDate; twice a
	 * margin plus the cursor width is one tab step.
	 */
	private int offsetF = 0;

	private int offsetK = 0;

	private int offsetN = 0; // 移动图片的偏移量

	private int bmpF;

	/**
	 * Cursor bitmap width; initImageDate writes only this field, on every call, and all three page
	 * listeners read it.
	 */
	private int bmpK;

	private int bmpN; // 游标的宽度

	/**
	 * Pages each cursor currently sits under, used as the start point of the next slide animation.
	 */
	private int currIndexK = 0;

	private int currIndexN = 0; // 当前页卡编号

	private int currIndexF = 0;

	private Context m_context;

	private TextView m_tvBuyHigh;// 买入控件

	private TextView m_tvBuyLow;// 卖出控件
	
	private TextView m_tvBuyPrice;// 买入价格
	
	private TextView m_tvSellPrice;// 卖出价格

	private TextView m_tvMystocksAP;// 自选控件

	private TextView m_tvComments;// 评论控件

	private ImageButton m_itnBack;// 返回控件

	private ImageView m_itnRefresh;// 刷新控件

	private ImageView m_itnShare;// 分享控件

	private TextView m_tvMore;// 更多

	private String[] m_strMore;

	private TextView m_tvEasy;

	private TextView m_tvFinance;

	private TextView m_tvGud;

	private TextView m_tvMinuteK;// K图顶部切换控件

	private TextView m_tvDayK;

	private TextView m_tvWeekK;

	private TextView m_tvMonthK;

	private TextView m_tvNews;// 简况切换控件

	private TextView m_tvBroad;

	private TextView m_tvYanB;

	private TextView details_tv_title;// 代码名称

	private TextView details_tv_ltitle;//实时时间

	private TextView details_tv_nowprice;// 现价

	private TextView details_tv_jk_price; // 今开

	private TextView details_tv_zs_price; // 昨收

	private TextView details_tv_jk_cjnums; // 成交量

	private TextView details_tv_zs_hsnums; // eps

	private TextView details_tv_highestv; // 最高

	private TextView details_tv_lowestv; // 最低

	private TextView details_tv_ampv; // 振幅

	private TextView details_tv_addprice; // 涨跌

	private TextView details_tv_addrange; // 涨跌幅

	private TextView details_tv_Bv;//贝塔值

	private TextView details_tv_sylv; // pe

	private TextView details_tv_hslv; // 总市值

	private MtitlePopupWindow mMorePopupWindow;

	/**
	 * Login token, read at creation and again on every resume; null or empty means not logged in,
	 * which sends watchlist edits to the local database and the trade buttons to login.
	 */
	private String m_StrToken;

	/**
	 * Watchlist state: 0 until the first details response, then m_nMCOUT (not on the list) or
	 * m_nMCIN (on the list). While it is 0, a tap on the watchlist button matches no case and does
	 * nothing.
	 */
	private int m_nMCState = 0;

	private static final int m_nMCIN = 2;

	private static final int m_nMCOUT = 1;

	/**
	 * Scratch string shared by both response handlers, overwritten stage by stage while each
	 * response is unwrapped.
	 */
	private String m_strRespose;

	private String id;

	private String code;

	private String name;

	private String m_strTitle;

	/**
	 * Status from the details response; "1" and "2" choose which trade screens the buy and sell
	 * buttons open.
	 */
	private String m_strStatus;

	/**
	 * Overwritten in create by the stockcode extra, which is null when the Intent lacks it.
	 */
	private String m_strStocksCode = "NASDAQNCTY";

	/**
	 * Local-database answer for whether the stock is saved, consulted only when there is no token.
	 */
	private boolean IsInMyChooseList = false;

	/**
	 * Record for the local watchlist, refilled from the first parsed row on each details response;
	 * its secure code is set only when adding locally.
	 */
	private ETFdate etFdate;

	private ArrayList<Fragment> mViewF;// 分类数据Fragment

	private ArrayList<Fragment> mViewK;// K图Fragmnet

	private ArrayList<Fragment> mViewN;// 简况模块data

	private TimesFragment timesFragment;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the share SDK so share flows started from the popup
		// get their callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.usstocks_details);
		m_context = this;
		m_StrToken = ConfigOptions.getInstance().getToken(m_context);
		Intent intent = getIntent();
		// id keys the details, watchlist and trade requests; code goes to the fragments; stockcode
		// goes to the fragments and the trade screens.
		id = intent.getStringExtra("id");
		code = intent.getStringExtra("code");
		Log.i("logins", code + "--------------" + id);
		name = intent.getStringExtra("stockname");
		m_strTitle = intent.getStringExtra("stockname");
		m_strStocksCode = intent.getStringExtra("stockcode");
	}// create

	@Override
	protected void init() {
		offsetK = 0;
		offsetN = 0;
		offsetF = 0;
		// Must run before initViewData reads these matrices; the tab counts 4 and 3 match the
		// number of pages added there.
		matrixK = initImageDate(4, 0);
		matrixN = initImageDate(3, 1);
		matrixF = initImageDate(3, 2);
		m_listDNB = new ArrayList<MK_USStocks_DQSItem>();
		etFdate = new ETFdate();
		usStocksDetailsB = new USStocksDetailsB();
	}

	@Override
	protected void initView() {
		// 标题
		m_itnBack = (ImageButton) findViewById(R.id.details_itn_back);
		m_itnRefresh = (ImageView) findViewById(R.id.details_itn_refresh);
		m_itnShare = (ImageView) findViewById(R.id.details_itn_share);
		details_tv_ltitle = (TextView) findViewById(R.id.details_tv_ltitle);//实时时间
		m_tvComments = (TextView) findViewById(R.id.details_tv_comments);
		m_tvMystocksAP = (TextView) findViewById(R.id.details_tv_mychoose);
		m_tvBuyHigh = (TextView) findViewById(R.id.details_tv_buyhigh);
		m_tvBuyLow = (TextView) findViewById(R.id.details_tv_buylow);
		m_tvBuyPrice = (TextView) findViewById(R.id.etfdetails_tv_buyprice);
		m_tvSellPrice = (TextView) findViewById(R.id.etfdetails_tv_sellprice);
		// K图
		pagerK = (WrapContentHeightViewPager) findViewById(R.id.details_viewpageK);
		m_ivCursorK = (ImageView) findViewById(R.id.details_iv_cursorK);
		ViewGroup.LayoutParams parak = m_ivCursorK.getLayoutParams();
		// Cursor spans one tab: usable width (screen minus 24 dp) split in four. For example, 1080
		// px minus 72 px at density 3 gives 1008 / 4 = 252 px. The height is a fixed 8 px.
		parak.width = (getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dip2px(m_context, 24)) / 4;
		parak.height = 8;
		m_ivCursorK.setLayoutParams(parak);
		m_tvMinuteK = (TextView) findViewById(R.id.details_tv_minuteK);
		m_tvDayK = (TextView) findViewById(R.id.details_tv_dayK);
		m_tvWeekK = (TextView) findViewById(R.id.details_tv_weekK);
		m_tvMonthK = (TextView) findViewById(R.id.details_tv_monthK);
		// 新闻
		pagerN = (WrapContentHeightViewPager) findViewById(R.id.details_viewpageN);
		m_ivCursorN = (ImageView) findViewById(R.id.details_iv_cursorN);
		ViewGroup.LayoutParams paran = m_ivCursorN.getLayoutParams();
		// Same sizing split in three for the info tabs, e.g. 1008 / 3 = 336 px.
		paran.width = (getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dip2px(m_context, 24)) / 3;
		paran.height = 8;
		m_ivCursorN.setLayoutParams(paran);
		m_tvNews = (TextView) findViewById(R.id.details_tv_news);
		m_tvBroad = (TextView) findViewById(R.id.details_tv_broad);
		m_tvYanB = (TextView) findViewById(R.id.details_tv_yanbao);
		// 分类数据
		details_tv_title = (TextView) findViewById(R.id.details_tv_title);// 标题
		details_tv_nowprice = (TextView) findViewById(R.id.details_tv_nowprice);// 现价
		details_tv_jk_price = (TextView) findViewById(R.id.details_tv_jk_price); // 今开
		details_tv_zs_price = (TextView) findViewById(R.id.details_tv_zs_price); // 昨收
		details_tv_jk_cjnums = (TextView) findViewById(R.id.details_tv_jk_cjnums); // 成交量
		details_tv_zs_hsnums = (TextView) findViewById(R.id.details_tv_zs_hsnums); // eps
		details_tv_highestv = (TextView) findViewById(R.id.details_tv_highestv); // 最高
		details_tv_lowestv = (TextView) findViewById(R.id.details_tv_lowestv); // 最低
		details_tv_ampv = (TextView) findViewById(R.id.details_tv_ampv); // 振幅
		details_tv_addprice = (TextView) findViewById(R.id.details_tv_addprice); // 涨跌
		details_tv_addrange = (TextView) findViewById(R.id.details_tv_addrange); // 涨跌幅
		details_tv_Bv = (TextView)findViewById(R.id.details_tv_Bv);//贝塔值
		details_tv_sylv = (TextView) findViewById(R.id.details_tv_sylv); // pe
		details_tv_hslv = (TextView) findViewById(R.id.details_tv_hslv); // 总市值
	}// 控件实例化

	@Override
	protected void initViewData() {
		// K图
		m_ivCursorK.setImageMatrix(matrixK);
		timesFragment = new TimesFragment();
		timesFragment.setCode(code);
		timesFragment.setStockName(m_strTitle);
		timesFragment.setStockCode(m_strStocksCode);
		DkChartsFragment = new DKChartsFragment();
		DkChartsFragment.setCode(code);
		DkChartsFragment.setStockCode(m_strStocksCode);
		DkChartsFragment.setStockName(m_strTitle);
		WkChartsFragment = new WKChartsFragment();
		WkChartsFragment.setCode(code);
		WkChartsFragment.setStockCode(m_strStocksCode);
		WkChartsFragment.setStockName(m_strTitle);
		MkChartsFragment = new MKChartsFragment();
		MkChartsFragment.setCode(code);
		MkChartsFragment.setStockCode(m_strStocksCode);
		MkChartsFragment.setStockName(m_strTitle);

		// List order fixes the page index: 0 TimesFragment, 1 DKChartsFragment, 2
		// WKChartsFragment, 3 MKChartsFragment. This matches flags 0 to 3 in KsetTextViewColors
		// and the four tab clicks.
		mViewK = new ArrayList<Fragment>();
		mViewK.add(timesFragment);
		mViewK.add(DkChartsFragment);
		mViewK.add(WkChartsFragment);
		mViewK.add(MkChartsFragment);
		pagerK.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mViewK));
		pagerK.setCurrentItem(0);
		// Keeps one page on each side of the current one alive, so neighbouring fragments keep
		// their views.
		pagerK.setOffscreenPageLimit(1);
		pagerK.setOnPageChangeListener(new KPageChangeListener());
		// The listener is attached after setCurrentItem, so the starting tab is highlighted here
		// by hand.
		m_tvMinuteK.setBackgroundColor(getResources().getColor(R.color.white));
		// 新闻模块
		m_ivCursorN.setImageMatrix(matrixN);
		fragmentNews = new FragmentNews();
        fragmentNews.setCode(code);
		fragmentFinance = new FragmentFinance();
		fragmentBrief = new FragmentBrief();
		fragmentFinance.setCode(code);
		fragmentFinance.setName(name);
		fragmentBrief.setCode(code);
		fragmentNews1 = new FragmentNews();
		fragmentNews2 = new FragmentNews();

		// Page 0 FragmentNews, 1 FragmentFinance, 2 FragmentBrief; NPageChangeListener adds 4 to
		// the index to reach flags 4 to 6.
		mViewN = new ArrayList<Fragment>();
		mViewN.add(fragmentNews);
		mViewN.add(fragmentFinance);
		mViewN.add(fragmentBrief);
		pagerN.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mViewN));
		pagerN.setCurrentItem(0);
		pagerN.setOffscreenPageLimit(1);
		pagerN.setOnPageChangeListener(new NPageChangeListener());
		m_tvNews.setBackgroundColor(getResources().getColor(R.color.white));
	}// 数据初始化

	@Override
	protected void onResume() {
		super.onResume();
		// Rereads the token, since a login started from this screen returns through here, then
		// refetches details so the quote and watchlist state are current whenever the screen comes
		// back.
		m_StrToken = ConfigOptions.getInstance().getToken(m_context);
		GetStcok();
	}

	@Override
	protected boolean onBackKeyDown() {
		// System back returns RESULT_OK with result 101 to the caller, whereas the on-screen back
		// button only finishes without setting a result.
		Intent intent = new Intent();
		intent.putExtra("result", 101);
		setResult(RESULT_OK, intent);
		finish();
		return false;
	}

	@Override
	protected void initListener() {
		// 添加监听事件

		m_itnBack.setOnClickListener(this);

		// Fourteen views share this activity as listener; onClick dispatches on their ids.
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

		m_tvBroad.setOnClickListener(this);

		m_tvYanB.setOnClickListener(this);

	}// 添加监听

	/**
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果
	 **/
	private Matrix initImageDate(int nums, int offsetType) {
		// Computes the margin that centres the cursor bitmap in one of nums equal tabs, storing it
		// in the offset field chosen by offsetType (0 K, 1 N, 2 F). Example: usable width 1008 px,
		// nums 4, bitmap 100 px gives (252 - 100) / 2 = 76 px. The bitmap is decoded on each call
		// only to read its width.
		bmpK = BitmapFactory.decodeResource(getResources(), R.drawable.hangqing_tab_click).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels - CommonUtils.dip2px(m_context, 24);// 获取分辨率宽度
		Matrix matrix = new Matrix();
		// Any other offsetType changes no offset field and returns an identity matrix.
		switch (offsetType) {
		case 0:
			offsetK = (screenW / nums - bmpK) / 2;
			matrix.postTranslate(offsetK, 0);
			break;
		case 1:
			offsetN = (screenW / nums - bmpK) / 2;
			matrix.postTranslate(offsetN, 0);
			break;
		case 2:
			offsetF = (screenW / nums - bmpK) / 2;
			matrix.postTranslate(offsetF, 0);
			break;
		}
		return matrix;
	}

	// 页卡切换监听
	public class KPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// One tab step is margin + cursor + margin, i.e. the tab width. With a 76 px margin
			// and a 100 px cursor it is 252 px, so going from page 0 to page 2 animates x from 0
			// to 504.
			int one = offsetK * 2 + bmpK;// 页单位宽度
			animation = new TranslateAnimation(one * currIndexK, one * position, 0, 0);
			// Updated only after the animation is built, because the old value is its start point.
			currIndexK = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			m_ivCursorK.startAnimation(animation);
			// K pages map straight to flags 0 to 3.
			KsetTextViewColors(position);
		}
	}

	public class NPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			int one = offsetN * 2 + bmpK;// 页单位宽度
			animation = new TranslateAnimation(one * currIndexN, one * position, 0, 0);
			currIndexN = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			m_ivCursorN.startAnimation(animation);
			// Offset by 4 so info pages 0 to 2 map to flags 4 to 6.
			KsetTextViewColors(position + 4);

		}
	}

	/**
	 * Same slide logic for a third pager, using offsetF, m_ivCursorF and flags 7 to 9.
	 */
	public class FPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			int one = offsetF * 2 + bmpK;// 页单位宽度
			animation = new TranslateAnimation(one * currIndexF, one * position, 0, 0);
			currIndexF = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			m_ivCursorF.startAnimation(animation);
			KsetTextViewColors(position + 7);

		}
	}

	/**
	 * 切换标签背景颜色
	 * 
	 * @param flag
	 */
	private void KsetTextViewColors(int flag) {
		// Each flag whites one tab and resets its siblings in the same row to the module
		// background: flags 0–3 address the K row, 4–6 the info row and 7–9 the third row. Other
		// values change nothing.
		switch (flag) {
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
			m_tvBroad.setBackgroundColor(getResources().getColor(R.color.market_module_background));
			m_tvYanB.setBackgroundColor(getResources().getColor(R.color.market_module_background));
			break;
		case 5:
			m_tvNews.setBackgroundColor(getResources().getColor(R.color.market_module_background));
			m_tvBroad.setBackgroundColor(getResources().getColor(R.color.white));
			m_tvYanB.setBackgroundColor(getResources().getColor(R.color.market_module_background));
			break;
		case 6:
			m_tvNews.setBackgroundColor(getResources().getColor(R.color.market_module_background));
			m_tvBroad.setBackgroundColor(getResources().getColor(R.color.market_module_background));
			m_tvYanB.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case 7:
			m_tvEasy.setBackgroundColor(getResources().getColor(R.color.white));
			m_tvFinance.setBackgroundColor(getResources().getColor(R.color.market_module_background));
			m_tvGud.setBackgroundColor(getResources().getColor(R.color.market_module_background));
			break;
		case 8:
			m_tvEasy.setBackgroundColor(getResources().getColor(R.color.market_module_background));
			m_tvFinance.setBackgroundColor(getResources().getColor(R.color.white));
			m_tvGud.setBackgroundColor(getResources().getColor(R.color.market_module_background));
			break;
		case 9:
			m_tvEasy.setBackgroundColor(getResources().getColor(R.color.market_module_background));
			m_tvFinance.setBackgroundColor(getResources().getColor(R.color.market_module_background));
			m_tvGud.setBackgroundColor(getResources().getColor(R.color.white));
			break;

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.details_itn_back:
			finish();
			break;

		case R.id.details_itn_refresh:
			// Refetches details exactly as onResume does.
			GetStcok();
			break;

		case R.id.details_itn_share:
			SharePopupWindow share = new SharePopupWindow(m_context);
			share.showShareWindow();
			// Shows the share popup centred, anchored to the share button's window.
			share.showAtLocation(m_itnShare, Gravity.CENTER, 0, 0);
			share.setPopWindowLocation(12);
			break;

		case R.id.details_tv_minuteK:
			// Tab clicks set the highlight directly, then move the pager; if the page actually
			// changes, the page listener slides the cursor and sets the same highlight again.
			KsetTextViewColors(0);
			pagerK.setCurrentItem(0);
			break;

		case R.id.details_tv_dayK:
			KsetTextViewColors(1);
			pagerK.setCurrentItem(1);
			break;

		case R.id.details_tv_weekK:
			KsetTextViewColors(2);
			pagerK.setCurrentItem(2);
			break;

		case R.id.details_tv_monthK:
			KsetTextViewColors(3);
			pagerK.setCurrentItem(3);
			break;

		case R.id.details_tv_news:
			KsetTextViewColors(4);
			pagerN.setCurrentItem(0);
			break;

		case R.id.details_tv_broad:
			KsetTextViewColors(5);
			pagerN.setCurrentItem(1);
			break;

		case R.id.details_tv_yanbao:
			KsetTextViewColors(6);
			pagerN.setCurrentItem(2);
			break;

		case R.id.details_tv_comments:
			Intent intents = new Intent();
			// Passes the texts currently on screen, so before the first response arrives they hold
			// whatever the layout shows.
			intents.putExtra("sid", id);
			intents.putExtra("m_strTitle", m_strTitle);
			intents.putExtra("m_strNowPrice", details_tv_nowprice.getText().toString());
			intents.putExtra("m_strUpDownRate", details_tv_addprice.getText().toString());
			intents.putExtra("newname", details_tv_addrange.getText().toString());
			intents.setClass(m_context, StockCommentsActivity.class);
			startActivity(intents);
			break;

		case R.id.details_tv_mychoose:
			// Logged in with network, the server request decides and the state flips only when it
			// succeeds. Otherwise the toggle is local and immediate.
			switch (m_nMCState) {
			case m_nMCOUT:
				// 判断是否登陆
				if (m_StrToken != null && !m_StrToken.equalsIgnoreCase("")
						&& CommonUtils.isNetworkAvailable(m_context)) {
					ChooseMyStokcs();
				} else {
					// State flips first, then the record is stored. The search-history entry moves
					// from "1" to "2" only if it exists and still reads "1".
					m_nMCState = m_nMCIN;
					m_tvMystocksAP.setText("-自选");
					Toast.makeText(m_context, "已添加自选", Toast.LENGTH_SHORT).show();
					if (etFdate != null) {
						etFdate.setSecure_code(m_strStocksCode);
						DbHelper.getInstance().InsertMyStocks(etFdate);
						if (DbHelper.getInstance().IsInSearchHistoryList(id) && DbHelper.getInstance()
								.GetSearchHistoryItem(id).equalsIgnoreCase(Integer.toString(m_nMCOUT))) {
							DbHelper.getInstance().UpdateOneFieldValue(id, Integer.toString(m_nMCIN));
						}
					}
				}
				break;
			case m_nMCIN:
				// 判断是否登陆
				if (m_StrToken != null && !m_StrToken.equalsIgnoreCase("")
						&& CommonUtils.isNetworkAvailable(m_context)) {
					ChooseMyStokcs();
				} else {
					// Local removal mirrors the add: the state flips, the row is deleted, and a
					// history entry reading "2" is set back to "1".
					m_nMCState = m_nMCOUT;
					m_tvMystocksAP.setText("+自选");
					Toast.makeText(m_context, "已删除自选", Toast.LENGTH_SHORT).show();
					DbHelper.getInstance().DeleteMyStocksItem(id);
					if (DbHelper.getInstance().IsInSearchHistoryList(id) && DbHelper.getInstance()
							.GetSearchHistoryItem(id).equalsIgnoreCase(Integer.toString(m_nMCIN))) {
						DbHelper.getInstance().UpdateOneFieldValue(id, Integer.toString(m_nMCOUT));
					}
				}
				break;
			}
			break;

		case R.id.details_tv_buyhigh:
			Intent buyIntent;
			// Status "2" opens MarginLighten; "1", null and every other value open BuyIn.
			if(m_strStatus != null && m_strStatus.equalsIgnoreCase("1")){
				buyIntent  = new Intent(m_context,BuyIn.class);
		    }else if(m_strStatus != null && m_strStatus.equalsIgnoreCase("2")){
		    	buyIntent  = new Intent(m_context,MarginLighten.class);
		    }else{
		    	buyIntent  = new Intent(m_context,BuyIn.class);
		    }
			Bundle mBundle = new Bundle();
			// A null or empty id is replaced with a fixed fallback and kept in the field, so later
			// requests send it too.
			if(id == null ||id.isEmpty()){
				id = "12300";
			}
			mBundle.putString("id", id);
			mBundle.putString("stockcode", m_strStocksCode);
			buyIntent.putExtras(mBundle);
			// Without a token the prepared intent is dropped and the login screen opens instead.
			if (m_StrToken != null && !m_StrToken.isEmpty()) {
				startActivity(buyIntent);
			}else{
				Intent intent = new Intent(m_context, LoginActivity.class);
			    startActivity(intent);
			}
			break;

		case R.id.details_tv_buylow:
			Intent sellIntent;
			// Status "1" opens SellOut; "2", null and every other value open MarginOpen.
			if(m_strStatus != null && m_strStatus.equalsIgnoreCase("1")){
				sellIntent  = new Intent(m_context,SellOut.class);
		    }else if(m_strStatus != null && m_strStatus.equalsIgnoreCase("2")){
		    	sellIntent  = new Intent(m_context,MarginOpen.class);
		    }else{
		    	sellIntent  = new Intent(m_context,MarginOpen.class);
		    }
			Bundle sBundle = new Bundle();
			if(id == null ||id.isEmpty()){
				id = "12300";
			}
			sBundle.putString("id", id);
			sBundle.putString("stockcode", m_strStocksCode);
			sellIntent.putExtras(sBundle);
			if (m_StrToken != null && !m_StrToken.isEmpty()) {
				startActivity(sellIntent);
			}else{
				Intent intent = new Intent(m_context, LoginActivity.class);
			    startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 网络请求 获取股票实时数据
	 */
	private void GetStcok() {
		// 网络请求
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_context);
		// Sends id and a freshly read token through VolleyHttpClient with a progress dialog, but
		// the optional-versus-local branch below tests m_StrToken. The listener unwraps the
		// response and fills the screen.
		String Token = ConfigOptions.getInstance().getToken(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", id);
		params.put("token", Token);
		VolleyHttpClient.getInstance(this).getJsons("https://www.usstocks.example/?_usstocks=ajax&action=details&", params,mDialog, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Turns each char back into one ISO-8859-1 byte and decodes the bytes
							// as UTF-8, which recovers UTF-8 text that was decoded one byte per
							// char. Java always supports both charsets, so the catch is not
							// reached in practice.
							m_strRespose = new String(response.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						Log.i("股票详情数据=", m_strRespose + "");
						try {
							// The response is nested. The outer rs string is itself JSON, whose
							// information string carries the quote and whose optional, status and
							// message fields carry watchlist state, trade status and extra
							// figures. A missing key throws JSONException and stops parsing at
							// that point.
							JSONObject objs = new JSONObject(m_strRespose);
							Log.i("login=", objs + "--------------11");
							m_strRespose = objs.getString("rs");
							JSONObject obj = new JSONObject(m_strRespose);
							m_strRespose = obj.getString("information");
							// 是否是我的自选
							if (m_StrToken != null && !m_StrToken.equalsIgnoreCase("")) {
								// With a token, the server's optional value is taken as the state
								// unchanged; without one, the local database decides.
								m_nMCState = obj.getInt("optional");
							} else {
								if (id != null) {
									IsInMyChooseList = DbHelper.getInstance().IsInMyChooseList(id);
								}
								if (IsInMyChooseList) {
									m_nMCState = m_nMCIN;
								} else {
									m_nMCState = m_nMCOUT;
								}
							}
							m_strStatus = obj.getString("status");
							String tempB = obj.getString("message");
							// 获取B值
							usStocksDetailsB = JSON.parseObject(tempB, USStocksDetailsB.class);
							// Keeps only the text between the first "(" and the last ")", e.g.
							// cb({"Data":[...]}) becomes {"Data":[...]}; both parentheses must be
							// present.
							m_strRespose = m_strRespose.substring(m_strRespose.indexOf("(") + 1,
									m_strRespose.lastIndexOf(")"));
							JSONObject objss = new JSONObject(m_strRespose);
							// Only the first element of Data is read; it is an array of row
							// arrays.
							JSONArray dataArray = objss.getJSONArray("Data").getJSONArray(0);
							// Cleared so a refresh replaces rows instead of appending to them.
							m_listDNB.clear();
							for (int i = 0; i <= dataArray.length() - 1; i++) {
								JSONArray rowArray = dataArray.getJSONArray(i);
								// Empty rows are skipped. Each non-empty row rewrites all the
								// views below, so with several rows the last row's columns stay on
								// screen, while etFdate and the amplitude use the first parsed
								// item.
								if (rowArray != null && rowArray.length() != 0) {
									m_listDNB.add(new MK_USStocks_DQSItem(rowArray.getString(0), rowArray.getDouble(1),
											rowArray.getDouble(11), rowArray.getDouble(12), rowArray.getDouble(2),
											rowArray.getDouble(3), rowArray.getDouble(7), rowArray.getDouble(6),
											rowArray.getDouble(8), rowArray.getDouble(4), rowArray.getDouble(1),
											rowArray.getJSONArray(17).getDouble(0),rowArray.getJSONArray(18).getDouble(0)));
									etFdate.setPlate_id("1");
									etFdate.setStock_id(id);
									// An item was just added, so the list is non-null and get(0)
									// exists.
									if (m_listDNB != null) {
										etFdate.setName(m_listDNB.get(0).getName());
										etFdate.setCode(code);
										etFdate.setPrice(m_listDNB.get(0).getPrice() * 100);
										etFdate.setUpdownrate(m_listDNB.get(0).getUpDownRate() * 100);
									}
									// m_nMCOUT shows the add label; every other state, including a
									// raw server value, shows the remove label.
									if (m_nMCState == m_nMCOUT) {
										m_tvMystocksAP.setText("+自选");
									} else {
										m_tvMystocksAP.setText("-自选");
									}
									details_tv_title.setText(rowArray.getString(0));
									// Trading state "2" shows the open label; null or any other
									// value shows the closed label. Both append the device's
									// current time.
									if (usStocksDetailsB.getTrading_state() != null && usStocksDetailsB.getTrading_state().equals("2")) {
										details_tv_ltitle.setText("开盘中  " + CommonUtils.getNowTimeHM("MM-dd HH:mm:ss") + "  EDT");
									} else {
										details_tv_ltitle.setText("未开盘  " + CommonUtils.getNowTimeHM("MM-dd HH:mm:ss") + "  EDT");
									}
									// Raw price columns are in hundredths: 12345 is shown as
									// 123.45.
									details_tv_nowprice.setText(
											CommonUtils.Keep2DecimalFormat(rowArray.getDouble(1) / 100)); // 现价
									details_tv_jk_price.setText(
											CommonUtils.Keep2DecimalFormat(rowArray.getDouble(2) / 100) + ""); // 今开
									details_tv_zs_price.setText(
											CommonUtils.Keep2DecimalFormat(rowArray.getDouble(3) / 100) + ""); // 昨收
									// Volume is read as an int, so a fractional column value is
									// truncated.
									details_tv_jk_cjnums.setText(rowArray.getInt(4) + "股"); // 成交量
									if(usStocksDetailsB.getEps_12M() != null){
										details_tv_zs_hsnums.setText(usStocksDetailsB.getEps_12M()); // eps
									}else{
										details_tv_zs_hsnums.setText("- -  - -");
									}
									details_tv_highestv.setText(rowArray.getDouble(6) / 100 + ""); // 最高
									details_tv_lowestv.setText(rowArray.getDouble(7) / 100 + ""); // 最低

									// Units cancel in this ratio, so no division by 100 is needed.
									// For example, high 10500, low 9500 and last close 10000 give
									// 0.1, shown as 10 with a percent sign. A last close of 0
									// gives Infinity or NaN by double arithmetic.
									double ampv = (m_listDNB.get(0).getHigh() - m_listDNB.get(0).getLow())
											/ m_listDNB.get(0).getLastClose();

									details_tv_ampv.setText(CommonUtils.Keep2DecimalFormat(ampv * 100) + "%"); // 振幅

									// Positive change gets a "+" and red for both change and
									// price. Zero and negative values get green and no sign, e.g.
									// raw 150 shows "+1.50" and raw -150 shows "-1.50".
									if (rowArray.getDouble(11) / 100 > 0) {
										details_tv_addprice.setText("+"
												+ CommonUtils.Keep2DecimalFormat(rowArray.getDouble(11) / 100)); // 涨跌
										details_tv_addprice.setTextColor(getResources().getColor(R.color.red));
										details_tv_nowprice.setTextColor(getResources().getColor(R.color.red));
									} else {
										details_tv_addprice.setText(
												CommonUtils.Keep2DecimalFormat(rowArray.getDouble(11) / 100) + ""); // 涨跌
										details_tv_addprice.setTextColor(getResources().getColor(R.color.gu_green));
										details_tv_nowprice.setTextColor(getResources().getColor(R.color.gu_green));
									}

									// Same sign rule for the change rate, with a percent sign
									// appended and only this view recoloured.
									if (rowArray.getDouble(12) / 100 > 0) {
										details_tv_addrange.setText("+"
												+ CommonUtils.Keep2DecimalFormat(rowArray.getDouble(12) / 100) + "%"); // 涨跌幅
										details_tv_addrange.setTextColor(getResources().getColor(R.color.red));
									} else {
										details_tv_addrange.setText(
												CommonUtils.Keep2DecimalFormat(rowArray.getDouble(12) / 100) + "%"); // 涨跌幅
										details_tv_addrange.setTextColor(getResources().getColor(R.color.gu_green));
									}
									// Each extra figure falls back to a dash placeholder when its
									// field is null.
									if(usStocksDetailsB.getBeta_coefficient() != null){
										details_tv_Bv.setText(usStocksDetailsB.getBeta_coefficient()); // B值
									}else{
										details_tv_Bv.setText("--  --");
									}
									if(usStocksDetailsB.getPe() != null){
										details_tv_sylv.setText(usStocksDetailsB.getPe()); // pe
									}else{
										details_tv_sylv.setText("--  --");
									}
									
									if(usStocksDetailsB.getMkt_cap() != null){
									    details_tv_hslv.setText(usStocksDetailsB.getMkt_cap()); // 总市值
									}else{
										details_tv_hslv.setText("--  --");
									}
									
									// Columns 17 and 18 are arrays; only their first element is
									// shown, scaled from hundredths.
									m_tvBuyPrice.setText(CommonUtils.Keep2DecimalFormat(rowArray.getJSONArray(17).getDouble(0)/100)+""); //买入价格
									m_tvSellPrice.setText(CommonUtils.Keep2DecimalFormat(rowArray.getJSONArray(18).getDouble(0)/100)+""); //卖出价格
								}
							}
							// 将详情数据传给各K图
							if (m_listDNB != null && m_listDNB.size() > 0) {
								// Charts get the first parsed item. If no row was parsed, they
								// keep the data from the previous call.
								timesFragment.setDetailsData(m_listDNB.get(0));
								DkChartsFragment.setDetailsData(m_listDNB.get(0));
								WkChartsFragment.setDetailsData(m_listDNB.get(0));
								MkChartsFragment.setDetailsData(m_listDNB.get(0));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP failure only shows Volley's message; views and state
						// stay as they were.
						ToastUtil.showLongToast(USStocksDetails.this, error.getMessage());
					}
				});
	}

	/**
	 * 网络请求 添加或删除自选请求
	 */
	private void ChooseMyStokcs() {
		// 网络请求
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_context);
		// Asks the server to change the watchlist entry for id. status sends m_nMCState minus 1,
		// so the on-list state (2) sends "1" and the off-list state (1) sends "0". The state is
		// read when the request is built and again when the response arrives.
		Map<String, String> params = new HashMap<String, String>();
		params.put("stock_id", id);
		params.put("type", "1");
		params.put("token", ConfigOptions.getInstance().getToken(m_context));
		params.put("status", Integer.toString(m_nMCState - 1));
		VolleyHttpClient.getInstance(m_context).getJS("https://www.usstocks.example/?_usstocks=ajax&action=optional&", params, null,mDialog, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Same charset round trip as in GetStcok.
							m_strRespose = new String(response.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						Log.i("myStocks添加自选股网络请求返回=", m_strRespose + "");
						try {
							JSONObject obj = new JSONObject(m_strRespose);
							// The value is unused, but a missing rs key throws here and skips all
							// success handling.
							obj.getString("rs");
							int status = obj.getInt("errorCode");
							// errorCode 0 means success; any other value shows a retry toast and
							// leaves the state unchanged.
							if (status == 0) {
								// Built from the first parsed row when one exists; otherwise it
								// carries only plate and stock id.
								ETFdate item = new ETFdate();
								item.setPlate_id("1");
								item.setStock_id(id);
								if (m_listDNB != null && m_listDNB.size() > 0) {
									item.setName(m_listDNB.get(0).getName());
									item.setCode(code);
									item.setPrice(m_listDNB.get(0).getPrice() * 100);
									item.setUpdownrate(m_listDNB.get(0).getUpDownRate() * 100);
								}
								switch (m_nMCState) {
								// The server change succeeded, so the state flips to off-list and
								// the local copy and history entry follow.
								case m_nMCIN:
									m_nMCState = m_nMCOUT;
									m_tvMystocksAP.setText("+自选");
									Toast.makeText(m_context, "已删除自选", Toast.LENGTH_SHORT).show();
									DbHelper.getInstance().DeleteMyStocksItem(id);
									if (DbHelper.getInstance().IsInSearchHistoryList(id) && DbHelper.getInstance()
											.GetSearchHistoryItem(id).equalsIgnoreCase(Integer.toString(m_nMCIN))) {
										DbHelper.getInstance().UpdateOneFieldValue(id, Integer.toString(m_nMCOUT));
									}
									break;
								case m_nMCOUT:
									m_nMCState = m_nMCIN;
									m_tvMystocksAP.setText("-自选");
									Toast.makeText(m_context, "已添加自选", Toast.LENGTH_SHORT).show();
									// This branch runs only when the stored token reads null at
									// response time; the insert after it runs on every successful
									// add.
									if (ConfigOptions.getInstance().getToken(m_context) == null) {
										DbHelper.getInstance().InsertMyStocks(item);
										if (DbHelper.getInstance().IsInSearchHistoryList(id)
												&& DbHelper.getInstance().GetSearchHistoryItem(id)
														.equalsIgnoreCase(Integer.toString(m_nMCOUT))) {
											DbHelper.getInstance().UpdateOneFieldValue(id, Integer.toString(m_nMCIN));
										}
									}
									DbHelper.getInstance().InsertMyStocks(item);
									break;
								}

							} else {
								Toast.makeText(m_context, "操作失败,请重试!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(m_context, error.getMessage());
					}
				});
	}
}
