/*
 * Shows the detail page for one of three market indexes, chosen by the intent extra "IndexType"
 * (0, 1 or 2). create maps that type to a title and two code strings and starts the news request.
 * initViewData builds four chart fragments into a pager with a sliding cursor under four tab
 * labels. Each onResume and refresh fetches quotes for all three indexes in one request and parses
 * them into m_listDNB. It then fills the header from the row at position m_nTitleType and hands
 * that row to three of the chart fragments. The code relies on create running before init and
 * initViewData, since they read m_context, code and m_strTitle set there.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.MyFragmentPagerAdapter;
import com.talrilia.usstocks.Adapter.NewDataStockAdapter;
import com.talrilia.usstocks.Find.FindHostEwsInfoActivity;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.UMeng.SharePopupWindow;
import com.talrilia.usstocks.USStocksChartsFragment.DKChartsFragment;
import com.talrilia.usstocks.USStocksChartsFragment.MKChartsFragment;
import com.talrilia.usstocks.USStocksChartsFragment.StockCommentsActivity;
import com.talrilia.usstocks.USStocksChartsFragment.TimesFragment;
import com.talrilia.usstocks.USStocksChartsFragment.WKChartsFragment;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.WrapContentHeightViewPager;
import com.talrilia.usstocks.Vo.MK_USStocks_DQSItem;
import com.talrilia.usstocks.Vo.NewVo;
import com.talrilia.usstocks.Vo.NewVos;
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

public class USStocks_IndexDetails extends USStocksBaseActivity implements View.OnClickListener {
	private ImageButton m_itnBack;
	private ImageView m_itnRefresh,m_itnShare;
	private TextView m_tvNowPrice, m_tvUpDown, m_tvUpDownRate, m_tvVibrationRatio, m_tvVolume,
			m_tvAmount, m_tvTitle, m_tvMore, m_tvOpen, m_tvLastClose, m_tvLow,
			m_tvHigh,m_tvComments,m_tvMystocksAP;

	
	private TextView m_tvMinuteK,m_tvDayK,m_tvWeekK,m_tvMonthK;
	private WrapContentHeightViewPager pagerK,pagerN;
	private TextView m_tvNews;
	/**
	 * One parsed quote row per index, rebuilt on every quote response and read by position
	 * m_nTitleType in updateDQSData and in the response handler.
	 */
	private List<MK_USStocks_DQSItem> m_listDNB;
	/**
	 * The two values of the watchlist toggle; switching between them only changes a label and
	 * shows a toast.
	 */
	private static final int m_nMCOUT = 0;
	private static final int m_nMCIN = 1;
	private int m_nMCState;// 自选添加状态

	private Context m_context;
	private String code;
	private String id;
	private String[] m_strMore;
	private Intent m_getIntent;
	private SFProgrssDialog m_customProgrssDialog;
	/**
	 * Selects the index: 0, 1 or 2; the intent default is 1. Any other value leaves m_strTitle and
	 * code null and m_strStocksCode at its initial value.
	 */
	private int m_nTitleType;
	private String m_strTitle;

	private Matrix matrixN,matrixK;
	private ImageView m_ivCursorK;
	/**
	 * The three fields below drive the tab cursor: offsetK and bmpK are set by initImageDate, and
	 * currIndexK is the last page seen by onPageSelected, used as the animation start.
	 */
	private int currIndexK = 0;// 当前页卡编号
	private int offsetK = 0;// 动画图片偏移量
	private int bmpK;// 动画图片宽度
	private ArrayList<Fragment> mViewK;
	private ArrayList<Fragment> mViewN;
	private String requese;
	private String m_strStocksCode="NYSE.INX";
	private NewDataStockAdapter m_NewsAdapter;
	private ListView news_xlistview;
	/**
	 * Assigned only when a news response has ErrorCode 0; the list's item click reads it by
	 * position.
	 */
	private List<NewVos> newVos;
	   private DKChartsFragment DkChartsFragment;
	   private WKChartsFragment WkChartsFragment;
	   private MKChartsFragment MkChartsFragment;
	   private TimesFragment timesFragment;
	   private FragmentNews fragmentNews;
	
	/**
	 * Also forwards every activity result to the share SDK, which needs it to finish share flows
	 * started from the share window.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.usstocks_index);
		m_context = this;
		m_getIntent = getIntent();
		if (m_getIntent != null) {
			m_nTitleType=m_getIntent.getIntExtra("IndexType", 1);
			
			id = m_getIntent.getStringExtra("sid");
			
			switch (m_nTitleType) {
			case 0:
				m_strTitle = "道琼斯";
				m_strStocksCode="NYSE.DJI";
				code="DJI";
				break;
			case 1:
				m_strTitle = "纳斯达克";
				m_strStocksCode="NASDAQ.IXIC";
				code="IXIC";
				break;
			case 2:
				m_strTitle = "标普500";
				m_strStocksCode="NYSE.INX";
				code="INX";
				break;

			default:
				break;
			}
			
		}
		// getnews is called before news_xlistview is assigned. This works because Volley delivers
		// responses on the main thread, so its callback cannot run until create has returned.
		getnews();
		news_xlistview = (ListView) findViewById(R.id.news_xlistview);
		 // Opens the tapped news row's url; the position indexes newVos directly, so it relies on
		 // the adapter showing newVos in the same order.
		 news_xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
	              NewVos vos = newVos.get(position);

				  Intent mInt = new Intent();
				  mInt.putExtra("url",vos.getUrl());
				  mInt.putExtra("flag",1);
				  mInt.setClass(USStocks_IndexDetails.this,FindHostEwsInfoActivity.class);
				  startActivity(mInt);
			 	
			 }
		 });
	}

	@Override
	protected void init() {
		offsetK = 0;
		matrixK = initImageDate(4,0);
		m_listDNB = new ArrayList<MK_USStocks_DQSItem>();

	}

	@Override
	protected void initView() {
		m_tvTitle = (TextView) findViewById(R.id.index_tv_title);
		m_itnBack = (ImageButton) findViewById(R.id.index_itn_back);
		m_itnRefresh = (ImageView) findViewById(R.id.index_itn_refresh);
		m_itnShare = (ImageView) findViewById(R.id.index_itn_share);
		m_tvNowPrice = (TextView) findViewById(R.id.index_tv_nowprice);
		m_tvUpDown = (TextView) findViewById(R.id.index_tv_addprice);
		m_tvUpDownRate = (TextView) findViewById(R.id.index_tv_addrange);
		m_tvOpen = (TextView) findViewById(R.id.index_tv_jk_price);
		m_tvLastClose = (TextView) findViewById(R.id.index_tv_zs_price);
		m_tvLow = (TextView) findViewById(R.id.index_tv_jk_cjnums);
		m_tvHigh = (TextView) findViewById(R.id.index_tv_zs_hsnums);
		m_tvVibrationRatio = (TextView) findViewById(R.id.index_tv_highestv);
		m_tvVolume = (TextView) findViewById(R.id.index_tv_lowestv);
		m_tvAmount = (TextView) findViewById(R.id.index_tv_ampv);
		m_tvComments = (TextView) findViewById(R.id.index_tv_comments);
		m_tvMystocksAP =(TextView)findViewById(R.id.index_tv_mychoose);
		pagerK = (WrapContentHeightViewPager) findViewById(R.id.index_viewpageK);
		m_ivCursorK = (ImageView) findViewById(R.id.index_iv_cursorK);
		ViewGroup.LayoutParams parak = m_ivCursorK.getLayoutParams(); 
		// The cursor is one quarter of the screen width minus a 24dp margin. For example, on a
		// 1080px screen where 24dp is 72px it is (1080 - 72) / 4 = 252px wide, with a fixed 8px
		// height.
		parak.width = (getWindowManager().getDefaultDisplay().getWidth()-CommonUtils.dip2px(m_context, 24.0f))/4; 
		parak.height =8; 
		m_ivCursorK.setLayoutParams(parak);
		m_tvMinuteK = (TextView) findViewById(R.id.index_tv_minuteK);
		m_tvDayK = (TextView) findViewById(R.id.index_tv_dayK);
		m_tvWeekK = (TextView) findViewById(R.id.index_tv_weekK);
		m_tvMonthK = (TextView) findViewById(R.id.index_tv_monthK);
		
		pagerN = (WrapContentHeightViewPager) findViewById(R.id.details_viewpageN);
		m_tvNews =(TextView)findViewById(R.id.details_tv_news);
		
	}

	@Override
	protected void initViewData() {
		if (m_strTitle != null && !m_strTitle.isEmpty()) {
			m_tvTitle.setText(m_strTitle);
		}
		//页卡初始化
	    m_ivCursorK.setImageMatrix(matrixK);
	    
	    timesFragment = new TimesFragment();
	    timesFragment.setCode(code);
	    timesFragment.setStockName(m_strTitle);
	    timesFragment.setStockCode(m_strStocksCode);
	    
	    DkChartsFragment  = new DKChartsFragment();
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
	    
	    mViewK = new ArrayList<Fragment>();
	    // The order of this list fixes pages 0 to 3, which must match the tab labels in onClick
	    // and the cases in KsetTextViewColors.
	    mViewK.add(timesFragment);
	    mViewK.add(DkChartsFragment);
	    mViewK.add(WkChartsFragment);
	    mViewK.add(MkChartsFragment);

	    pagerK.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),mViewK));
	    pagerK.setCurrentItem(0);	//设置当前显示标签页为第一页
	    // A limit of 1 keeps only the neighbouring pages alive, so fragments further away can be
	    // destroyed and recreated while swiping.
	    pagerK.setOffscreenPageLimit(1);
	    pagerK.setOnPageChangeListener(new KPageChangeListener());   
	    
	    m_tvMinuteK.setBackgroundColor(getResources().getColor(R.color.white));
		// The watchlist state is reset each time initViewData runs; it is not stored anywhere.
		m_nMCState = m_nMCOUT;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Quotes are refetched on every resume, not only on first display.
		GetDJSDatas();
	}

	@Override
	protected boolean onBackKeyDown() {
		Intent intent = new Intent();
		intent.putExtra("result", 101);
		setResult(RESULT_OK, intent);
		finish();
		return false;
	}
	
	@Override
	protected void initListener() {
		m_itnBack.setOnClickListener(this);
		m_itnRefresh.setOnClickListener(this);
		m_itnShare.setOnClickListener(this);
		m_tvComments.setOnClickListener(this);
		m_tvMystocksAP.setOnClickListener(this);
		m_tvMinuteK.setOnClickListener(this);
		m_tvDayK.setOnClickListener(this);
		m_tvWeekK.setOnClickListener(this);
		m_tvMonthK.setOnClickListener(this);

	}

	/**
	 * Only i == 0 computes a translation. It centres a bitmap of the tab drawable's width in one
	 * of nnums slots and stores the margin in offsetK. For example, with a screen width of 1008,
	 * nnums 4 and bmpK 200: offsetK = (252 - 200) / 2 = 26. Any other i returns an identity matrix
	 * and leaves offsetK unchanged.
	 */
	private Matrix initImageDate(int nnums,int i) {

		// 获取分辨率宽度
		bmpK = BitmapFactory.decodeResource(getResources(), R.drawable.hangqing_tab_click).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels-CommonUtils.dip2px(m_context, 24.0f);
		Matrix matrix = new Matrix();
		switch (i) {
		case 0:
			offsetK = ((screenW)/nnums - bmpK) / 2;
			matrix.postTranslate(offsetK, 0);
			break;

		default:
			break;
		}
		return matrix;
	}

	public class KPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// The distance between two tab positions is 2 * offsetK + bmpK. With the numbers above
			// that is 26 * 2 + 200 = 252, one slot width, though integer division can make it a
			// pixel or so short.
			int one = offsetK * 2 + bmpK;// 页卡1 => 页卡2 偏移量
			// Animates from the previous page's slot to the new one. For example, going from page
			// 0 to page 2 moves from 0 to 504px. currIndexK must be updated after building the
			// animation, so the start point is still the old page.
			Animation animation = new TranslateAnimation(currIndexK * one, one
					* position, 0, 0);
			currIndexK = position;
			animation.setFillAfter(true);
			// True:图片停在动画结束位置
			m_ivCursorK.startAnimation(animation);
			KsetTextViewColors(position);

		}

	}

	/**
	 * Exactly one of the four labels becomes white and the rest take the module background. Values
	 * outside 0 to 3 leave all colours unchanged.
	 */
	private void KsetTextViewColors(int flog) {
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
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.index_itn_back:
			finish();
			break;
		case R.id.index_itn_refresh:
			GetDJSDatas();
			break;
		case R.id.index_itn_share:
			 SharePopupWindow share = new SharePopupWindow(m_context);
		       // 显示窗口  
		      share.showShareWindow();
		       share.showAtLocation(m_itnShare, Gravity.CENTER, 0, 0);
		       share.setPopWindowLocation(12);
			break;
		case R.id.index_tv_minuteK:
			// Each tab sets colours first and then switches the page. When the page really
			// changes, onPageSelected repeats the colouring and moves the cursor. Tapping the
			// current tab fires no page change, so the cursor stays put.
			KsetTextViewColors(0);
			pagerK.setCurrentItem(0);
			break;
		case R.id.index_tv_dayK:
			KsetTextViewColors(1);
			pagerK.setCurrentItem(1);
			break;
		case R.id.index_tv_weekK:
			KsetTextViewColors(2);
			pagerK.setCurrentItem(2);
			break;
		case R.id.index_tv_monthK:
			KsetTextViewColors(3);
			pagerK.setCurrentItem(3);
			break;
		case R.id.index_tv_comments:
			// Passes the header texts as they are shown now, so they reflect the last successful
			// quote load, or the layout defaults if none has arrived yet.
			Intent intent = new Intent();
			intent.putExtra("sid", id);
			intent.putExtra("m_strTitle", m_strTitle);
			intent.putExtra("m_strNowPrice", m_tvNowPrice.getText().toString());
			intent.putExtra("m_strUpDownRate", m_tvUpDown.getText().toString());
			intent.putExtra("newname", m_tvUpDownRate.getText().toString());
			intent.setClass(m_context, StockCommentsActivity.class);
			startActivity(intent);
			break;
		case R.id.index_tv_mychoose:
			// The toggle changes only the label and shows a toast; no request is made and nothing
			// is saved.
			switch (m_nMCState) {
			case m_nMCOUT:
				m_nMCState = m_nMCIN;
				m_tvMystocksAP.setText("-自选");
				Toast.makeText(m_context, "已添加至自选", Toast.LENGTH_SHORT).show();
				break;

			case m_nMCIN:
				m_nMCState = m_nMCOUT;
				m_tvMystocksAP.setText("+自选");
				Toast.makeText(m_context, "已删除自选", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the latest quote response text, reused across callbacks. If re-decoding fails, it
	 * keeps the previous response, or null on the first call.
	 */
	private String m_strRespose;

	/**
	 * Always requests all three indexes together, whichever one the page shows; the selection
	 * happens later by list position.
	 */
	private void GetDJSDatas() {
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_context);
		String url = "http://quote-api.example/global_index/quotelist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", "NYSE.INX,NASDAQ.IXIC,NYSE.DJI");
		VolleyHttpClient.getInstance(m_context).getJson(url, params, mDialog,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						Log.i("res=", res+"");
						try {
							// Re-reads the response as ISO-8859-1 bytes and decodes them as UTF-8.
							// This recovers text that the HTTP layer had decoded as Latin-1.
							m_strRespose=new String(res.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("DQS=", m_strRespose+"");
						// Strips a callback wrapper by keeping only the text between the first "("
						// and the last ")".
						m_strRespose = m_strRespose.substring(m_strRespose.indexOf("(") + 1,
								m_strRespose.lastIndexOf(")"));
						Log.i("DQS=", m_strRespose+"");
						
						JSONObject obj;
						try {
							obj = new JSONObject(m_strRespose);
							// The payload's "Data" is an array whose first element is the list of
							// rows, and each row is itself an array read by fixed positions.
							JSONArray jsonArray = obj.getJSONArray("Data").getJSONArray(0);
							Log.i("Data=", jsonArray+"");
							// 刷新时替换旧数据，而不是追加
							m_listDNB.clear();
							if (jsonArray != null && jsonArray.length() != 0) {
								// 倒序读取，使列表顺序为 道琼斯、纳斯达克、标普500
								for (int i = jsonArray.length()-1; i >=0; i--) {
									JSONArray dataNArray = jsonArray.getJSONArray(i);
									// An empty row is skipped, which shifts every later row up by
									// one. m_nTitleType would then select a different index, or
									// none at all.
									if (dataNArray == null||dataNArray.length() == 0)
										continue;
									m_listDNB.add(new MK_USStocks_DQSItem(dataNArray.getString(1), 
											dataNArray.getDouble(2),
											dataNArray.getDouble(6), 
											dataNArray.getDouble(3),
											dataNArray.getDouble(8), 
											dataNArray.getDouble(9),
											dataNArray.getDouble(10),
											dataNArray.getDouble(11),
											dataNArray.getDouble(12),
											dataNArray.getDouble(13),
											dataNArray.getDouble(14),
											dataNArray.getDouble(2), dataNArray.getDouble(2)));
									
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					updateDQSData();
					MK_USStocks_DQSItem mdqst = new MK_USStocks_DQSItem();
					// When the list has no row for this index, the chart fragments receive a
					// default-constructed item instead of real quote data.
					if(m_nTitleType < m_listDNB.size()){
						// The switch picks the same position as m_nTitleType. A negative type
						// matches no case and keeps the default item.
						switch(m_nTitleType){
						case 0:
							mdqst = m_listDNB.get(0);
							break;
						case 1:
							mdqst = m_listDNB.get(1);
							break;
						case 2:
							mdqst = m_listDNB.get(2);
							break;
						}
					}
					// Only the day, week and month fragments get the selected row; the times
					// fragment is not given details here.
					DkChartsFragment.setDetailsData(mdqst);
					WkChartsFragment.setDetailsData(mdqst);
			        MkChartsFragment.setDetailsData(mdqst);

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.showLongToast(m_context, error.getMessage());
				}
			});
	}

	/**
	 * Both guards return early without touching the labels, so after a failed or short response
	 * the header keeps its previous values.
	 */
	private void updateDQSData() {

		if (m_listDNB.size() <= m_nTitleType)
			return;
		if (m_nTitleType < 0 || m_nTitleType > 2)
			return;
		m_tvOpen.setText(Double.toString(m_listDNB.get(m_nTitleType).getOpen()));
		m_tvLastClose.setText(Double.toString(m_listDNB.get(m_nTitleType).getLastClose()));
		m_tvLow.setText(Double.toString(m_listDNB.get(m_nTitleType).getLow()));
		m_tvHigh.setText(Double.toString(m_listDNB.get(m_nTitleType).getHigh()));
		m_tvVibrationRatio.setText(Double.toString(m_listDNB.get(m_nTitleType).getVibrationRatio()));
		m_tvVolume.setText(Double.toString(m_listDNB.get(m_nTitleType).getVolume()));
		m_tvAmount.setText(Double.toString(m_listDNB.get(m_nTitleType).getAmount()));
		
		String bpupdown;
		String bpupdownrate;
		// A positive change gets a "+" prefix and red text. Zero or negative gets no prefix and
		// green text, for example -12.5 shows "-12.5". The rate below follows the same rule and
		// appends "%".
		if (m_listDNB.get(m_nTitleType).getUpDown() > 0) {
			bpupdown = "+" + Double.toString(m_listDNB.get(m_nTitleType).getUpDown());
			m_tvUpDown.setTextColor(getResources().getColor(R.color.red));
			m_tvNowPrice.setTextColor(getResources().getColor(R.color.red));
		} else {
			bpupdown = Double.toString(m_listDNB.get(m_nTitleType).getUpDown());
			m_tvUpDown.setTextColor(getResources().getColor(R.color.gu_green));
			m_tvNowPrice.setTextColor(getResources().getColor(R.color.gu_green));
		}
		if (m_listDNB.get(m_nTitleType).getUpDownRate() > 0) {
			bpupdownrate = "+" + Double.toString(m_listDNB.get(m_nTitleType).getUpDownRate()) + "%";	
			m_tvUpDownRate.setTextColor(getResources().getColor(R.color.red));
		} else {
			bpupdownrate =Double.toString(m_listDNB.get(m_nTitleType).getUpDownRate()) + "%";
			m_tvUpDownRate.setTextColor(getResources().getColor(R.color.gu_green));
		}
		m_tvNowPrice.setText(CommonUtils.Keep2DecimalFormat(m_listDNB.get(m_nTitleType).getPrice()));
		m_tvUpDown.setText(bpupdown);
		m_tvUpDownRate.setText(bpupdownrate);
		// Overwrites the raw ratio set earlier with (high - low) / lastClose, with no scaling to
		// percent. For example, high 110, low 100 and last close 100 give 0.1 before
		// Keep2DecimalFormat. A last close of 0 yields Infinity, or NaN when high equals low.
		double ampv = (m_listDNB.get(m_nTitleType).getHigh()
				- m_listDNB.get(m_nTitleType).getLow()) / m_listDNB.get(m_nTitleType).getLastClose();
		m_tvVibrationRatio.setText(CommonUtils.Keep2DecimalFormat(ampv));


	}
	/**
	 * Posts the current code and parses the reply with fastjson into NewVo. Only when ErrorCode is
	 * 0 does it replace newVos and the adapter; otherwise the list keeps whatever it showed
	 * before.
	 */
	public  void getnews() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("code",code);
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_context);
		VolleyHttpClient.getInstance(this).post("http://news-api.example/?_usstocks=ajax&action=stock_news&",params,mDialog,new Response.Listener<String>() {
			@Override
			public void onResponse(String res) {

				try {
					requese = new String(res.getBytes("iso-8859-1"), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// If decoding failed, requese still holds the previous reply, or null on the first
				// call.
				NewVo question = com.alibaba.fastjson.JSONObject.parseObject(requese, NewVo.class);
				int ErrorCode = question.getErrorCode();
				if (ErrorCode == 0) {
					newVos = question.getRs();
					m_NewsAdapter = new NewDataStockAdapter(USStocks_IndexDetails.this, newVos);
					news_xlistview.setAdapter(m_NewsAdapter);
					// Called after the new adapter is set, so it works on the rows just loaded.
					CommonUtils.setListViewHeightBasedOnChildren(news_xlistview);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures only show a toast; newVos and the list stay unchanged.
				ToastUtil.showLongToast(USStocks_IndexDetails.this, error.getMessage()); // 网络连接错误

			}
		});
	}
}
