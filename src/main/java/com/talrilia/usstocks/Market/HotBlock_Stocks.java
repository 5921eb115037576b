/*
 * Shows the stocks of one block in a pull-to-refresh list, sorted by price or by rise/fall and
 * fetched from a web service in pages of 20. GetHotBlockStocksData sends an asynchronous request
 * built from the block id, start offset and sort fields. Its listener parses the rows into
 * m_listHotBlockMore and calls updateHotBlockStocks, which posts message 3 (show refreshed list)
 * or message 2 (append page) to mHandler. Refreshes run refreshNews on worker threads and are
 * throttled by a 500 ms gap kept in mUpdateDateTime and in shared preferences. isRefreshing and
 * isOnLoading mark a request in flight until onLoad clears them.
 */
package com.talrilia.usstocks.Market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.HotBlockStocksAdapter;
import com.talrilia.usstocks.CommonData.CommonData;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.Vo.MK_USStocks_HotblockItem;
import com.talrilia.usstocks.Vo.USStocksDataItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, pull-to-refresh and item listener, and also the Runnable that
 * setdata posts to attach the adapter to the list.
 */
public class HotBlock_Stocks extends Activity implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener, Runnable {
	private Context mContext;
	private TextView m_tvTitle;
	private XListView m_xListView;
	private HotBlockStocksAdapter m_HotBlockAdapter;
	/**
	 * Backs the adapter from construction and holds the first page of rows; updateHotBlockStocks
	 * fills it only while it is empty, and onItemClick reads tapped rows from it.
	 */
	private List<MK_USStocks_HotblockItem> m_listHotBlock;
	/**
	 * Rows from the most recent response, replaced by a new list on every response; onLoadMore
	 * adds its size to m_nStart to get the next page's offset.
	 */
	private List<MK_USStocks_HotblockItem> m_listHotBlockMore;
	private int m_nTotal_Count;// 记录动态分组获取到的总个数

	private ImageView af_market_tv_bank;
	private ImageView af_market_itn_refresh;
	private ImageView m_ivNowPrice;
	private RelativeLayout m_rlNowPrice;
	private ImageView m_ivUpDown;
	private RelativeLayout m_rlUpDown;

	private ImageView image_search;

	private Intent m_getIntent;
	private int m_nFlagState = 0;// 0:涨跌幅排序，1：现价排序
	private int m_nUpDownState = 0;// 0:涨跌幅降序，1：涨跌幅升序
	private int m_nNowPriceState = 0;// 0:现价降序，1：现价升序
	/**
	 * Sent as the start parameter; set to 0 by a refresh or sort change and advanced by each page
	 * on load-more, e.g. 0, then 20, then 40 after two full pages.
	 */
	private int m_nStart = 0;
	private int m_nReQuestType = 0;// 0:加载更多，1：刷新
	/**
	 * Exchange prefix for the detail screen's stockcode extra; onItemClick resets it to this
	 * default before each lookup, so a code not found in the table keeps it.
	 */
	private String m_strStocksCode = "NYSE";
	/**
	 * Pairs of exchange and code parsed in onCreate; onItemClick searches it to find which
	 * exchange a tapped stock belongs to.
	 */
	private JSONArray Secuex_Code;

	private String m_strRespose;
	private String m_strBlockName;
	private String m_strBlockId;
	public static final String TAG = "USStocksMyStocks";
	private int offset = 1;

	/**
	 * True from the first request in onCreate until onLoad runs; refreshNews checks and sets it
	 * inside a synchronized block and returns without a request while it is true.
	 */
	private Boolean isRefreshing = false; // 是否正在刷新
	private boolean isOnLoading = false; // 是否正在加载更多
	/**
	 * Whether pull-up loading is offered: set true after a page of at least 20 rows and false
	 * after a shorter or empty one.
	 */
	private boolean mCanLoadMore = true;

	private SharedPreferences mPreferences;
	/**
	 * Milliseconds of the last refresh request, loaded from and saved to preferences; setting it
	 * to 0 makes checkTimeIsOver pass at once, which the sort buttons use to force a reload.
	 */
	private long mUpdateDateTime;

	/**
	 * Built with the activity on the main thread, so messages sent from worker threads and the
	 * response listener do their list updates there. Message 1 only ends the spinners, 2 also
	 * appends the loaded page, 3 also shows m_listHotBlock and the time, and 5 only sets the time
	 * text.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 结束刷新
				onLoad();
				break;
			case 2:// 加载更多股票数据
				onLoad();
				loadMoreData();
				break;
			case 3:// 刷新股票数据
				onLoad();
				setdata(m_listHotBlock);
				updateTextTime();
				break;
			case 5:// 刷新时间
				updateTextTime();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Body of the worker threads started by onCreate and onRefresh; passing null makes refreshNews
	 * also queue the time-text update.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			refreshNews(null);
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hotblock_stocks);
		mContext = this;
		m_getIntent = getIntent();
		// The block name becomes the title and the block id becomes the block parameter of every
		// request; with no extras both stay null.
		if (m_getIntent != null) {
			m_strBlockName = m_getIntent
					.getStringExtra(CommonData.MK_HOTBLOCKNAME);
			m_strBlockId = m_getIntent
					.getStringExtra(CommonData.MK_HOTBLOCKID);
		}
		try {
			// Builds the lookup table of stock codes and their exchanges from a fixed JSON
			// literal; on a parse error only the stack trace is printed and Secuex_Code is not
			// set.
			JSONObject jsonObjectTemp = new JSONObject(
					"{\"secuex_code\":[{\"secuex\":\"NASDAQ\",\"code\":\"TSLA\"},"
							+ "{\"secuex\":\"NYSE\",\"code\":\"AIG\"},{\"secuex\":\"NASDAQ\",\"code\":\"NVDA\"},{\"secuex\":\"NYSE\",\"code\":\"MRK\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"NDAQ\"},{\"secuex\":\"NYSE\",\"code\":\"LVS\"},{\"secuex\":\"NASDAQ\",\"code\":\"PWRD\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"ARIA\"},{\"secuex\":\"NYSE\",\"code\":\"NOAH\"},{\"secuex\":\"NASDAQ\",\"code\":\"TKMR\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"BAC\"},{\"secuex\":\"NASDAQ\",\"code\":\"PCLN\"},{\"secuex\":\"NYSE\",\"code\":\"NTP\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"WB\"},{\"secuex\":\"NYSE\",\"code\":\"MON\"},{\"secuex\":\"NASDAQ\",\"code\":\"BIDU\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"UA\"},{\"secuex\":\"NASDAQ\",\"code\":\"CNET\"},{\"secuex\":\"NASDAQ\",\"code\":\"BLDP\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"XNY\"},{\"secuex\":\"NASDAQ\",\"code\":\"OSN\"},{\"secuex\":\"NYSE\",\"code\":\"BA\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"SINA\"},{\"secuex\":\"NASDAQ\",\"code\":\"JD\"},{\"secuex\":\"NYSE\",\"code\":\"NKE\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"SKBI\"},{\"secuex\":\"NYSE\",\"code\":\"MR\"},{\"secuex\":\"NASDAQ\",\"code\":\"AMCN\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"CSCO\"},{\"secuex\":\"NYSE\",\"code\":\"YOKU\"},{\"secuex\":\"NASDAQ\",\"code\":\"YNDX\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"CYD\"},{\"secuex\":\"NASDAQ\",\"code\":\"SSYS\"},{\"secuex\":\"NYSE\",\"code\":\"ORCL\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"NFEC\"},{\"secuex\":\"AMEX\",\"code\":\"ALN\"},{\"secuex\":\"NYSE\",\"code\":\"DAL\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"VISN\"},{\"secuex\":\"NASDAQ\",\"code\":\"EXPE\"},{\"secuex\":\"NYSE\",\"code\":\"QIHU\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"UBNT\"},{\"secuex\":\"NYSE\",\"code\":\"KO\"},{\"secuex\":\"NASDAQ\",\"code\":\"UTSI\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"ABAC\"},{\"secuex\":\"NASDAQ\",\"code\":\"CHLN\"},{\"secuex\":\"AMEX\",\"code\":\"TPI\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"BX\"},{\"secuex\":\"NASDAQ\",\"code\":\"CJJD\"},{\"secuex\":\"NASDAQ\",\"code\":\"GILD\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"ZX\"},{\"secuex\":\"NASDAQ\",\"code\":\"ZNGA\"},{\"secuex\":\"NYSE\",\"code\":\"GLW\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"CREG\"},{\"secuex\":\"NYSE\",\"code\":\"SLB\"},{\"secuex\":\"NASDAQ\",\"code\":\"VIMC\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"VMW\"},{\"secuex\":\"NASDAQ\",\"code\":\"HPJ\"},{\"secuex\":\"NYSE\",\"code\":\"TAOM\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"CMGE\"},{\"secuex\":\"NYSE\",\"code\":\"XOM\"},{\"secuex\":\"NASDAQ\",\"code\":\"CTRP\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"HGSH\"},{\"secuex\":\"NYSE\",\"code\":\"NPD\"},{\"secuex\":\"NASDAQ\",\"code\":\"CBPO\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"INTC\"},{\"secuex\":\"NASDAQ\",\"code\":\"SCTY\"},{\"secuex\":\"NYSE\",\"code\":\"GE\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"JRJC\"},{\"secuex\":\"NASDAQ\",\"code\":\"HMIN\"},{\"secuex\":\"NYSE\",\"code\":\"SOL\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"CYOU\"},{\"secuex\":\"NASDAQ\",\"code\":\"MDLZ\"},{\"secuex\":\"NYSE\",\"code\":\"PANW\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"QIWI\"},{\"secuex\":\"NYSE\",\"code\":\"HPQ\"},{\"secuex\":\"NASDAQ\",\"code\":\"JOBS\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"UTX\"},{\"secuex\":\"NASDAQ\",\"code\":\"FSLR\"},{\"secuex\":\"NYSE\",\"code\":\"SVM\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"GAME\"},{\"secuex\":\"NASDAQ\",\"code\":\"AMCF\"},{\"secuex\":\"NASDAQ\",\"code\":\"MAT\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"FEYE\"},{\"secuex\":\"NYSE\",\"code\":\"JCP\"},{\"secuex\":\"NASDAQ\",\"code\":\"SORL\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"DIS\"},{\"secuex\":\"NASDAQ\",\"code\":\"JASO\"},{\"secuex\":\"NASDAQ\",\"code\":\"ATVI\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"JKS\"},{\"secuex\":\"NASDAQ\",\"code\":\"DHRM\"},{\"secuex\":\"NYSE\",\"code\":\"AA\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"MSFT\"},{\"secuex\":\"NASDAQ\",\"code\":\"ZU\"},{\"secuex\":\"NYSE\",\"code\":\"LMT\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"DXCM\"},{\"secuex\":\"NYSE\",\"code\":\"DB\"},{\"secuex\":\"NASDAQ\",\"code\":\"IBKR\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"AMZN\"},{\"secuex\":\"NYSE\",\"code\":\"CCSC\"},{\"secuex\":\"NASDAQ\",\"code\":\"CCIH\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"TWX\"},{\"secuex\":\"NASDAQ\",\"code\":\"OIIM\"},{\"secuex\":\"NYSE\",\"code\":\"MET\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"MNKD\"},{\"secuex\":\"NYSE\",\"code\":\"HLF\"},{\"secuex\":\"NASDAQ\",\"code\":\"CXDC\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"ARMH\"},{\"secuex\":\"NYSE\",\"code\":\"BITA\"},{\"secuex\":\"NASDAQ\",\"code\":\"BONA\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"BBY\"},{\"secuex\":\"NASDAQ\",\"code\":\"QCOM\"},{\"secuex\":\"NYSE\",\"code\":\"LEJU\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"MS\"},{\"secuex\":\"NASDAQ\",\"code\":\"SYUT\"},{\"secuex\":\"NYSE\",\"code\":\"MA\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"CISG\"},{\"secuex\":\"NASDAQ\",\"code\":\"BRCM\"},{\"secuex\":\"NYSE\",\"code\":\"FXCM\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"VNET\"},{\"secuex\":\"NYSE\",\"code\":\"BP\"},{\"secuex\":\"NASDAQ\",\"code\":\"SOHU\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"KZ\"},{\"secuex\":\"NYSE\",\"code\":\"NOK\"},{\"secuex\":\"NASDAQ\",\"code\":\"CNYD\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"TSL\"},{\"secuex\":\"NASDAQ\",\"code\":\"KNDI\"},{\"secuex\":\"NASDAQ\",\"code\":\"HKTV\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"DQ\"},{\"secuex\":\"NYSE\",\"code\":\"C\"},{\"secuex\":\"NASDAQ\",\"code\":\"SYMC\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"XNET\"},{\"secuex\":\"NYSE\",\"code\":\"PEP\"},{\"secuex\":\"NASDAQ\",\"code\":\"SPU\"}"
							+ ",{\"secuex\":\"AMEX\",\"code\":\"MGH\"},{\"secuex\":\"NYSE\",\"code\":\"ATV\"},{\"secuex\":\"NASDAQ\",\"code\":\"CCCL\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"EBAY\"},{\"secuex\":\"NASDAQ\",\"code\":\"FCEL\"},{\"secuex\":\"NYSE\",\"code\":\"RENN\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"GRPN\"},{\"secuex\":\"NYSE\",\"code\":\"VALE\"},{\"secuex\":\"NASDAQ\",\"code\":\"WFM\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"PG\"},{\"secuex\":\"NASDAQ\",\"code\":\"HOLI\"},{\"secuex\":\"AMEX\",\"code\":\"ONP\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"EJ\"},{\"secuex\":\"NASDAQ\",\"code\":\"SGOC\"},{\"secuex\":\"NASDAQ\",\"code\":\"GSOL\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"FENG\"},{\"secuex\":\"NASDAQ\",\"code\":\"SPLK\"},{\"secuex\":\"NYSE\",\"code\":\"DD\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"CAAS\"},{\"secuex\":\"NASDAQ\",\"code\":\"CYTX\"},{\"secuex\":\"NYSE\",\"code\":\"STV\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"CALI\"},{\"secuex\":\"NASDAQ\",\"code\":\"ILMN\"},{\"secuex\":\"NYSE\",\"code\":\"INVN\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"AMBA\"},{\"secuex\":\"NYSE\",\"code\":\"FDX\"},{\"secuex\":\"NASDAQ\",\"code\":\"BIIB\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"TSM\"},{\"secuex\":\"NASDAQ\",\"code\":\"GURE\"},{\"secuex\":\"NYSE\",\"code\":\"GSI\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"DWA\"},{\"secuex\":\"NASDAQ\",\"code\":\"ISRG\"},{\"secuex\":\"NYSE\",\"code\":\"VIPS\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"XONE\"},{\"secuex\":\"NYSE\",\"code\":\"GSK\"},{\"secuex\":\"NASDAQ\",\"code\":\"LONG\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"YUM\"},{\"secuex\":\"NASDAQ\",\"code\":\"EFUT\"},{\"secuex\":\"NYSE\",\"code\":\"V\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"THTI\"},{\"secuex\":\"NASDAQ\",\"code\":\"CLNT\"},{\"secuex\":\"NYSE\",\"code\":\"DATA\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"NWSA\"},{\"secuex\":\"NYSE\",\"code\":\"IMAX\"},{\"secuex\":\"NASDAQ\",\"code\":\"CBAK\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"VZ\"},{\"secuex\":\"NASDAQ\",\"code\":\"FFHL\"},{\"secuex\":\"NASDAQ\",\"code\":\"SCOK\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"CGA\"},{\"secuex\":\"NASDAQ\",\"code\":\"HTHT\"},{\"secuex\":\"NYSE\",\"code\":\"DDD\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"MXWL\"},{\"secuex\":\"NYSE\",\"code\":\"JPM\"},{\"secuex\":\"NASDAQ\",\"code\":\"CHNR\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"WFC\"},{\"secuex\":\"NASDAQ\",\"code\":\"GLUU\"},{\"secuex\":\"NASDAQ\",\"code\":\"ADBE\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"BORN\"},{\"secuex\":\"NYSE\",\"code\":\"MY\"},{\"secuex\":\"NASDAQ\",\"code\":\"KONE\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"AXP\"},{\"secuex\":\"NASDAQ\",\"code\":\"NTES\"},{\"secuex\":\"NYSE\",\"code\":\"HLT\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"RGSE\"},{\"secuex\":\"NYSE\",\"code\":\"MCD\"},{\"secuex\":\"NASDAQ\",\"code\":\"CNTF\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"FVE\"},{\"secuex\":\"NASDAQ\",\"code\":\"CSUN\"},{\"secuex\":\"NASDAQ\",\"code\":\"AAPL\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"XUE\"},{\"secuex\":\"NASDAQ\",\"code\":\"MCOX\"},{\"secuex\":\"NYSE\",\"code\":\"T\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"PLUG\"},{\"secuex\":\"NYSE\",\"code\":\"KING\"},{\"secuex\":\"NASDAQ\",\"code\":\"KANG\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"MMM\"},{\"secuex\":\"NASDAQ\",\"code\":\"SIMO\"},{\"secuex\":\"NYSE\",\"code\":\"BRKB\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"MARK\"},{\"secuex\":\"NASDAQ\",\"code\":\"CLDX\"},{\"secuex\":\"NYSE\",\"code\":\"GM\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"MOBI\"},{\"secuex\":\"NYSE\",\"code\":\"BLK\"},{\"secuex\":\"NASDAQ\",\"code\":\"BBRY\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"TRUE\"},{\"secuex\":\"NASDAQ\",\"code\":\"IRBT\"},{\"secuex\":\"AMEX\",\"code\":\"CPHI\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"EDU\"},{\"secuex\":\"NASDAQ\",\"code\":\"SYMX\"},{\"secuex\":\"NASDAQ\",\"code\":\"CELG\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"DANG\"},{\"secuex\":\"NASDAQ\",\"code\":\"DATE\"},{\"secuex\":\"NYSE\",\"code\":\"CAT\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"SBUX\"},{\"secuex\":\"NYSE\",\"code\":\"MBLY\"},{\"secuex\":\"NASDAQ\",\"code\":\"KITE\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"NUS\"},{\"secuex\":\"NASDAQ\",\"code\":\"SEED\"},{\"secuex\":\"AMEX\",\"code\":\"AXN\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"CO\"},{\"secuex\":\"NASDAQ\",\"code\":\"ATAI\"},{\"secuex\":\"NASDAQ\",\"code\":\"COST\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"ZA\"},{\"secuex\":\"NYSE\",\"code\":\"COH\"},{\"secuex\":\"NASDAQ\",\"code\":\"TXN\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"LOCO\"},{\"secuex\":\"NYSE\",\"code\":\"PFE\"},{\"secuex\":\"AMEX\",\"code\":\"ZBB\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"YGE\"},{\"secuex\":\"NASDAQ\",\"code\":\"CADC\"},{\"secuex\":\"NASDAQ\",\"code\":\"GENE\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"NQ\"},{\"secuex\":\"NASDAQ\",\"code\":\"TRIP\"},{\"secuex\":\"NYSE\",\"code\":\"CRM\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"YHOO\"},{\"secuex\":\"NYSE\",\"code\":\"RTN\"},{\"secuex\":\"NASDAQ\",\"code\":\"ACTS\"}"
							+ ",{\"secuex\":\"AMEX\",\"code\":\"AMCO\"},{\"secuex\":\"NYSE\",\"code\":\"WX\"},{\"secuex\":\"NASDAQ\",\"code\":\"SINO\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"GMCR\"},{\"secuex\":\"NYSE\",\"code\":\"LNKD\"},{\"secuex\":\"NYSE\",\"code\":\"EMC\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"SVA\"},{\"secuex\":\"NYSE\",\"code\":\"TRV\"},{\"secuex\":\"NASDAQ\",\"code\":\"HIMX\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"GRO\"},{\"secuex\":\"NASDAQ\",\"code\":\"BSPM\"},{\"secuex\":\"NASDAQ\",\"code\":\"ISSI\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"KORS\"},{\"secuex\":\"NYSE\",\"code\":\"F\"},{\"secuex\":\"NASDAQ\",\"code\":\"NFLX\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"NYT\"},{\"secuex\":\"NASDAQ\",\"code\":\"CNIT\"},{\"secuex\":\"NYSE\",\"code\":\"XIN\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"SPWR\"},{\"secuex\":\"NASDAQ\",\"code\":\"JST\"},{\"secuex\":\"NYSE\",\"code\":\"P\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"GOGO\"},{\"secuex\":\"NYSE\",\"code\":\"GS\"},{\"secuex\":\"NASDAQ\",\"code\":\"NCTY\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"UPS\"},{\"secuex\":\"NASDAQ\",\"code\":\"CSIQ\"},{\"secuex\":\"NYSE\",\"code\":\"DL\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"RCON\"},{\"secuex\":\"NASDAQ\",\"code\":\"FTNT\"},{\"secuex\":\"NASDAQ\",\"code\":\"MRVL\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"LITB\"},{\"secuex\":\"NYSE\",\"code\":\"IBM\"},{\"secuex\":\"NASDAQ\",\"code\":\"KUTV\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"WMT\"},{\"secuex\":\"NASDAQ\",\"code\":\"KGJI\"},{\"secuex\":\"NYSE\",\"code\":\"CCM\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"CPGI\"},{\"secuex\":\"NYSE\",\"code\":\"AMD\"},{\"secuex\":\"NASDAQ\",\"code\":\"MU\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"TWTR\"},{\"secuex\":\"NYSE\",\"code\":\"JNJ\"},{\"secuex\":\"NASDAQ\",\"code\":\"BOFI\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"CVX\"},{\"secuex\":\"NASDAQ\",\"code\":\"CHOP\"},{\"secuex\":\"NASDAQ\",\"code\":\"AKAM\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"SFUN\"},{\"secuex\":\"NYSE\",\"code\":\"BABA\"},{\"secuex\":\"NASDAQ\",\"code\":\"TKAI\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"YDLE\"},{\"secuex\":\"NYSE\",\"code\":\"W\"},{\"secuex\":\"NASDAQ\",\"code\":\"FOMX\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"RWLK\"},{\"secuex\":\"NYSE\",\"code\":\"DPLO\"},{\"secuex\":\"NASDAQ\",\"code\":\"GPRO\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"YELP\"},{\"secuex\":\"NASDAQ\",\"code\":\"SKYS\"},{\"secuex\":\"NASDAQ\",\"code\":\"VA\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"EYES\"},{\"secuex\":\"NASDAQ\",\"code\":\"HABT\"},{\"secuex\":\"NYSE\",\"code\":\"EHIC\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"SIXD\"},{\"secuex\":\"NASDAQ\",\"code\":\"MOMO\"},{\"secuex\":\"NYSE\",\"code\":\"ONDK\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"JUNO\"},{\"secuex\":\"NYSE\",\"code\":\"WBAI\"},{\"secuex\":\"NYSE\",\"code\":\"JMEI\"}"
							+ ",{\"secuex\":\"AMEX\",\"code\":\"CNR\"},{\"secuex\":\"NASDAQ\",\"code\":\"DSWL\"},{\"secuex\":\"NYSE\",\"code\":\"SSW\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"ATHM\"},{\"secuex\":\"NASDAQ\",\"code\":\"TEDU\"},{\"secuex\":\"NASDAQ\",\"code\":\"TOUR\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"BLCM\"},{\"secuex\":\"NYSE\",\"code\":\"WUBA\"},{\"secuex\":\"NASDAQ\",\"code\":\"QUNR\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"CMCM\"},{\"secuex\":\"NASDAQ\",\"code\":\"QKLS\"},{\"secuex\":\"NASDAQ\",\"code\":\"CLWT\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"YY\"},{\"secuex\":\"NASDAQ\",\"code\":\"CCCR\"},{\"secuex\":\"NASDAQ\",\"code\":\"MPEL\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"GOMO\"},{\"secuex\":\"NYSE\",\"code\":\"XRS\"},{\"secuex\":\"NYSE\",\"code\":\"SHAK\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"FB\"},{\"secuex\":\"NASDAQ\",\"code\":\"Z\"},{\"secuex\":\"NYSE\",\"code\":\"CSLT\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"TANH\"},{\"secuex\":\"NASDAQ\",\"code\":\"GOOGL\"},{\"secuex\":\"NYSE\",\"code\":\"LC\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"ADRO\"},{\"secuex\":\"AMEX\",\"code\":\"EVK\"},{\"secuex\":\"NASDAQ\",\"code\":\"WOWO\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"BZUN\"},{\"secuex\":\"NASDAQ\",\"code\":\"YECO\"},{\"secuex\":\"NASDAQ\",\"code\":\"HLG\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"PBR\"},{\"secuex\":\"NASDAQ\",\"code\":\"MNST\"},{\"secuex\":\"NYSE\",\"code\":\"TM\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"JP\"},{\"secuex\":\"NYSE\",\"code\":\"ZPIN\"},{\"secuex\":\"NASDAQ\",\"code\":\"DSKY\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"SNE\"},{\"secuex\":\"NASDAQ\",\"code\":\"TOR\"},{\"secuex\":\"NYSE\",\"code\":\"NBG\"}"
							+ ",{\"secuex\":\"NASDAQ\",\"code\":\"PME\"},{\"secuex\":\"NASDAQ\",\"code\":\"CYBR\"},{\"secuex\":\"NASDAQ\",\"code\":\"FIT\"}"
							+ ",{\"secuex\":\"NYSE\",\"code\":\"S\"},{\"secuex\":\"NYSE\",\"code\":\"BOX\"},{\"secuex\":\"NASDAQ\",\"code\":\"HQCL\"}]}");
			Secuex_Code = jsonObjectTemp.getJSONArray("secuex_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// initView must come before the request, since the response path uses the list, the
		// adapter and mPreferences created there.
		initView();
		GetHotBlockStocksData();
		// Set after the first request is sent, so the worker thread started below finds a refresh
		// in progress and does not send a second request; onLoad clears it when message 3 or 1
		// arrives.
		isRefreshing = true;
		// A stored time under 500 ms old makes the worker thread below only schedule message 3
		// instead of checking the refresh flag.
		mUpdateDateTime = getUpdateDateTime();
		reflush2UpdateTextTime();
		new Thread(mRunnable).start();
	}

	private void initView() {
		m_tvTitle = (TextView) findViewById(R.id.af_market_tv_title);
		m_tvTitle.setText(m_strBlockName);

		mPreferences = getSharedPreferences("LEATEST_REDRESH_TIME",
				MODE_PRIVATE);
		image_search = (ImageView) findViewById(R.id.image_search);
		image_search.setOnClickListener(this);

		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_tv_bank.setOnClickListener(this);
		af_market_itn_refresh = (ImageView) findViewById(R.id.af_market_itn_refresh);
		af_market_itn_refresh.setOnClickListener(this);
		m_ivNowPrice = (ImageView) findViewById(R.id.etf_iv_nowprice);
		m_rlNowPrice = (RelativeLayout) findViewById(R.id.etf_rl_nowprice);
		m_rlNowPrice.setOnClickListener(this);
		m_ivUpDown = (ImageView) findViewById(R.id.etf_iv_updown);
		m_rlUpDown = (RelativeLayout) findViewById(R.id.etf_rl_updown);
		m_rlUpDown.setOnClickListener(this);
		m_xListView = (XListView) findViewById(R.id.mystocks_xlistview);
		m_xListView.setPullLoadEnable(true);// 上拉加载
		m_xListView.setXListViewListener(this);
		m_xListView.setOnItemClickListener(this);
		// A ColorDrawable of 0 is fully transparent, so tapped rows show no highlight.
		m_xListView.setSelector(new ColorDrawable(0));
		m_listHotBlock = new ArrayList<MK_USStocks_HotblockItem>();

		// The adapter is created here but attached to the list only when setdata posts run() after
		// the first non-empty result.
		m_HotBlockAdapter = new HotBlockStocksAdapter(this, m_listHotBlock);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.af_market_tv_bank:
			finish();
			break;
		case R.id.af_market_itn_refresh:
			onRefresh();
			break;
		// Sorting by price: the arrow moves to the price column, and the offset and
		// mUpdateDateTime are zeroed so onRefresh passes its time check and reloads from row 0.
		case R.id.etf_rl_nowprice:
			m_nReQuestType = 1; // 刷新
			m_nFlagState = 1;
			m_nStart = 0;
			mUpdateDateTime = 0;
			m_ivUpDown.setVisibility(View.GONE);
			m_ivNowPrice.setVisibility(View.VISIBLE);
			// Each tap flips the direction: state 0 becomes 1 with the up arrow (ascending), and 1
			// becomes 0 with the down arrow (descending). The new state is sent as direction.
			// Clearing the list first lets updateHotBlockStocks refill it from the response.
			switch (m_nNowPriceState) {
			case 0:
				m_ivNowPrice.setBackgroundResource(R.drawable.up);
				m_nNowPriceState = 1;
				m_listHotBlock.clear();
				m_HotBlockAdapter.notifyDataSetChanged();
				onRefresh();
				break;
			case 1:
				m_ivNowPrice.setBackgroundResource(R.drawable.down);
				m_nNowPriceState = 0;
				m_listHotBlock.clear();
				m_HotBlockAdapter.notifyDataSetChanged();
				onRefresh();
				break;
			default:
				break;
			}
			break;
		// Same flow for the rise/fall column; m_nFlagState 0 makes the request sort by column 15
		// using m_nUpDownState.
		case R.id.etf_rl_updown:
			m_nReQuestType = 1; // 刷新
			m_nFlagState = 0;
			m_nStart = 0;
			mUpdateDateTime = 0;
			m_ivNowPrice.setVisibility(View.GONE);
			m_ivUpDown.setVisibility(View.VISIBLE);
			switch (m_nUpDownState) {
			case 0:
				m_ivUpDown.setBackgroundResource(R.drawable.up);
				m_nUpDownState = 1;
				m_listHotBlock.clear();
				m_HotBlockAdapter.notifyDataSetChanged();
				onRefresh();
				break;
			case 1:
				m_ivUpDown.setBackgroundResource(R.drawable.down);
				m_nUpDownState = 0;
				m_listHotBlock.clear();
				m_HotBlockAdapter.notifyDataSetChanged();
				onRefresh();
				break;
			default:
				break;
			}
			break;
		case R.id.image_search:
			Intent intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.mystocks_xlistview:
			Intent intent = new Intent(mContext, USStocksDetails.class);
			m_strStocksCode = "NYSE";
			try {
				// Linear, case-insensitive search of Secuex_Code for the tapped row's code; the
				// first match supplies the exchange and ends the loop.
				for (int i = 0; i < Secuex_Code.length(); i++) {
					JSONObject jsonObject = Secuex_Code.getJSONObject(i);
					if (jsonObject != null
							&& jsonObject.getString("code")
									.equalsIgnoreCase(
											m_listHotBlock.get(position - 1)
													.getCode())) {
						// A code missing from Secuex_Code gets "NYSE".
						m_strStocksCode = jsonObject.getString("secuex");
						break;
					}
				}
			} catch (JSONException e) {
				// On a JSON error only a toast is shown, and the detail screen still opens with
				// the exchange found so far.
				Toast.makeText(mContext, "获取交易所和股票代码异常",
						Toast.LENGTH_SHORT).show();
			}

			// position - 1 maps list position 1 to the first row of m_listHotBlock. The stockcode
			// extra joins exchange and code with no separator, e.g. exchange X and code AB give
			// XAB.
			intent.putExtra("code", m_listHotBlock.get(position - 1).getCode());
			intent.putExtra("id", m_listHotBlock.get(position - 1).getId() + "");
			intent.putExtra("stockname", m_listHotBlock.get(position - 1)
					.getName());
			intent.putExtra("stockcode", m_strStocksCode
					+ m_listHotBlock.get(position - 1).getCode());

			startActivity(intent);
		default:
			break;
		}

	}

	// 刷新新数据
	public void onRefresh() {
		// Resetting the offset makes the next request start at row 0. If the last refresh was at
		// least 500 ms ago, a worker thread runs refreshNews. Otherwise only message 1 is queued
		// after 500 ms to stop the spinner, replacing any pending one.
		m_nStart = 0;
		boolean isTimeOver2Update = checkTimeIsOver();
		if (isTimeOver2Update) {
			mCanLoadMore = true;
			new Thread(mRunnable).start();
		} else {
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessageDelayed(1, 500);// 刷新间隔
		}
	}

	// 加载更多的数据
	public void onLoadMore() {
		// Next offset = current offset + size of the last page, e.g. 20 + 20 = 40. Setting
		// isOnLoading makes updateHotBlockStocks send the response to message 2, which appends
		// instead of replacing.
		m_nStart = m_nStart + m_listHotBlockMore.size();
		isOnLoading = true;
		new Thread(new Runnable() {
			public void run() {
				GetHotBlockStocksData();
			}
		}).start();
	}

	// 给ListView追加新加载的数据
	private void loadMoreData() {
		int nAddCount = 0;
		if (m_listHotBlockMore == null) {
			nAddCount = 0;
		} else {
			nAddCount = m_listHotBlockMore.size();
		}

		// 20 is the page size requested, so a full page means more may follow; e.g. a 13-row page
		// turns pull-up loading off.
		if (nAddCount >= 20) {
			mCanLoadMore = true;
		} else {
			mCanLoadMore = false;
		}
		// stopLoadMore runs in both branches so the footer spinner ends even when nothing came
		// back; setPullLoadEnable then applies the new flag.
		if (nAddCount != 0) {
			m_HotBlockAdapter.adddata(m_listHotBlockMore);
			m_xListView.stopLoadMore();
			m_HotBlockAdapter.notifyDataSetChanged();
		} else {
			m_xListView.stopLoadMore();
		}
		m_xListView.setPullLoadEnable(mCanLoadMore);
	}

	private void setdata(List<MK_USStocks_HotblockItem> record) {
		// An empty result turns load-more off and sends a message with what 0, which the handler's
		// default case ignores.
		if (record == null || record.size() == 0) {
			Message message = new Message();
			mCanLoadMore = false;
			mHandler.sendMessage(message);
		} else {
			m_HotBlockAdapter.setdata(record);
			m_HotBlockAdapter.notifyDataSetChanged();
			// setdata runs inside the handler, so the posted run() executes only after this method
			// returns and sees the mCanLoadMore value set below. A short page leaves the flag
			// unchanged.
			mHandler.post(this);
			if (record.size() >= 20) {
				mCanLoadMore = true;
			}
		}
	}

	/**
	 * True once at least 500 ms have passed since mUpdateDateTime; e.g. a last update at 10,000 ms
	 * and a current time of 10,300 ms give 300 < 500, so false.
	 */
	private boolean checkTimeIsOver() {
		long diffUpdateTime = 500;
		return System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime;
	}

	/**
	 * Kept in the LEATEST_REDRESH_TIME preference file, so the 500 ms gap also holds right after
	 * the activity is reopened; the default of 0 lets the first check pass.
	 */
	private long getUpdateDateTime() {
		return mPreferences.getLong("LEATEST_REDRESH_TIMEUSStocksMyStocks", 0);
	}

	private void setUpdateDateTime(long nowTime) {
		// commit writes synchronously and returns whether it succeeded; mUpdateDateTime changes
		// only on success, so a failed write leaves the throttle at the old time.
		if (mPreferences
				.edit()
				.putLong("LEATEST_REDRESH_TIMEUSStocksMyStocks", nowTime)
				.commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	private void reflush2UpdateListView() {
		mHandler.removeMessages(4);
		mHandler.sendEmptyMessage(4);
	}

	/**
	 * Removes any pending message 5 first, so at most one time-text update is queued.
	 */
	private void reflush2UpdateTextTime() {
		mHandler.removeMessages(5);
		mHandler.sendEmptyMessage(5);
	}

	private void updateTextTime() {
		m_xListView.setRefreshTime(CommonUtils.getNowTime());
	}

	/**
	 * Runs on the main thread through mHandler.post(this) in setdata; the list shows nothing until
	 * this sets its adapter.
	 */
	public void run() {
		m_xListView.setPullLoadEnable(mCanLoadMore);
		m_xListView.setXListViewListener(this);
		m_xListView.setAdapter(m_HotBlockAdapter);
	}

	public void refreshNews(ArrayList<USStocksDataItem> items) {
		boolean isTimeOver2Update = checkTimeIsOver();
		// Within 500 ms of the last refresh no request is sent. A null or non-empty items argument
		// only schedules message 3, which redisplays the current list after 500 ms.
		if (!isTimeOver2Update) {
			if (items == null || items.size() != 0) {
				mHandler.removeMessages(3);
				mHandler.sendEmptyMessageDelayed(3, 500);
			}
			return;
		}
		if (items == null) {
			reflush2UpdateTextTime();
			reflush2UpdateListView();
		}
		// Only one refresh may be in flight: if one is, this returns; otherwise it claims the flag
		// before sending the request.
		synchronized (isRefreshing) {
			if (isRefreshing == true) {
				return;
			} else {
				isRefreshing = true;
			}
		}
		// The clear is posted to the main thread, where adapter data is changed, and it is queued
		// before the request is sent, so updateHotBlockStocks normally finds the list empty and
		// refills it.
		mHandler.post(new Runnable() {
			public void run() {
				m_listHotBlock.clear();
				m_HotBlockAdapter.notifyDataSetChanged();
			}
		});
		GetHotBlockStocksData();
		// The time is saved when the request is sent, not when it returns, so pulls within the
		// next 500 ms are throttled even while the request is pending.
		setUpdateDateTime(System.currentTimeMillis());
		// Message 3 after 500 ms ends the spinner; the response later sends message 3 again with
		// the loaded rows.
		mHandler.removeMessages(3);
		mHandler.sendEmptyMessageDelayed(3, 500);
	}

	// 当上拉、下拉事件完成时候调用
	private void onLoad() {
		// Clearing both flags is what lets the next refreshNews or onLoadMore send a request.
		m_xListView.stopRefresh();
		m_xListView.stopLoadMore();
		m_xListView.setRefreshTime(CommonUtils.getNowTime());
		isRefreshing = false;
		isOnLoading = false;
	}

	// 更新股票数据
	private void updateHotBlockStocks() {
		// The toast depends on the two sizes: nothing shown and nothing received, rows shown but
		// no new page, or new rows received.
		if (m_listHotBlock.size() == 0 && m_listHotBlockMore.size() == 0) {
			Toast.makeText(mContext, "暂无股票展示", Toast.LENGTH_SHORT).show();
		} else if (m_listHotBlock.size() != 0 && m_listHotBlockMore.size() == 0) {
			Toast.makeText(mContext, "已经加载全部了亲!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "加载更多股票数据成功", Toast.LENGTH_SHORT).show();
		}
		// The page is copied into m_listHotBlock only when it is empty, that is after a refresh or
		// sort change cleared it; on a load-more the page reaches the adapter through loadMoreData
		// instead.
		if (m_listHotBlock.size() == 0) {
			m_listHotBlock.addAll(m_listHotBlockMore);
		}
		// A load-more takes priority over a refresh when both flags are set. Otherwise the
		// refreshed list is shown.
		if (isOnLoading) {
			mHandler.removeMessages(2);
			mHandler.sendEmptyMessage(2);
		} else {
			mHandler.removeMessages(3);
			mHandler.sendEmptyMessage(3);
		}
	}

	private void GetHotBlockStocksData() {
		/**
		 * block：板块id；start：查询起始下标；number：查询个数；
		 * title：排序列（4代表现价，15代表涨跌幅）；direction：排序方向（0：降序，1：升序）
		 */
		Map<String, String> params = new HashMap<String, String>();
		params.put("block", m_strBlockId);
		params.put("start", m_nStart + "");
		params.put("number", "20");
		// m_nFlagState picks the sort column, and the state field of that column supplies the
		// direction; each request asks for 20 rows from m_nStart.
		if (m_nFlagState == 1) {
			params.put("title", "4");
			params.put("direction", m_nNowPriceState + "");
		} else {
			params.put("title", "15");
			params.put("direction", m_nUpDownState + "");
		}

		// The listener runs after the response arrives, so this method returns before any data is
		// loaded. On error, a toast is shown and message 1 clears the refresh and load flags.
		VolleyHttpClient.getInstance(mContext).getJson(
				"http://api.stocks.example/usa/sortlist", params, null,
				new Response.Listener<String>() {

					public void onResponse(String res) {
						Log.i("res=", res + "");
						try {
							// Turns each character back into one byte with ISO-8859-1 and decodes
							// those bytes as UTF-8, so a body read as Latin-1 text becomes correct
							// UTF-8 text. Both charsets are standard in Java.
							m_strRespose = new String(res.getBytes("iso-8859-1"),
									"utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						// e.g. "cb({...})" becomes "{...}"; with no "(" in the body, indexOf gives
						// -1 and the slice starts at the first character.
						Log.i("DQS=", m_strRespose + "");
						// The response body is wrapped in parentheses, so only the text between
						// the first "(" and the last ")" is kept and parsed as JSON.
						m_strRespose = m_strRespose.substring(
								m_strRespose.indexOf("(") + 1,
								m_strRespose.lastIndexOf(")"));
						Log.i("DQS=", m_strRespose + "");

						try {
							// The rows are the first element of the Data array, and each row is
							// itself an array.
							JSONArray jsonArray1 = new JSONObject(m_strRespose)
									.getJSONArray("Data");
							JSONArray jsonArray = jsonArray1.getJSONArray(0);
							Log.i("Data=", jsonArray + "");
							// A new list is created for every response. If parsing fails, it is
							// replaced by an empty list.
							m_listHotBlockMore = new ArrayList<MK_USStocks_HotblockItem>();

							if (jsonArray != null && jsonArray.length() != 0) {
								// Empty rows are skipped. Fields 0 and 1 are read as strings, 2
								// and 3 as doubles and 5 as an int, and field 4 is never read. A
								// row with too few fields throws, which sends the whole page to
								// the catch.
								for (int i = 0; i <= jsonArray.length() - 1; i++) {
									JSONArray jsonArray2 = jsonArray
											.getJSONArray(i);
									if (jsonArray2 != null
											&& jsonArray2.length() != 0) {

										m_listHotBlockMore
												.add(new MK_USStocks_HotblockItem(
														jsonArray2.getString(0),
														jsonArray2.getString(1),
														jsonArray2
																.getDouble(2),
														jsonArray2
																.getDouble(3),
														jsonArray2.getInt(5)));
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							m_listHotBlockMore = new ArrayList<MK_USStocks_HotblockItem>();
						}
						// Runs after a parsed page and after a parse failure, so even a malformed
						// page ends the spinner through message 2 or 3.
						updateHotBlockStocks();
					}
				}, new Response.ErrorListener() {
					// The lists are left unchanged, and m_nStart keeps any amount onLoadMore
					// already added.
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(mContext, error.getMessage());
						mHandler.sendEmptyMessage(1);
					}
				});
	}
}
