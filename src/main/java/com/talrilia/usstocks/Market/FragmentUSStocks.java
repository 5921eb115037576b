/*
 * On its first build the page calls reflash, which sends three independent requests: the index
 * quotes, the hot blocks and the first page of the ranked list, each refilling its own list when
 * it answers. Every quote server answer passes through unwrap, and its rows are read by column
 * position from the first element of "Data". The ranked list's state (block id, start index, sort
 * column and direction) lives in fields. Any change to it resets start to 0 and asks again, and
 * the m_nRequest counter drops answers to earlier requests. Pages of 20 are appended, and
 * pull-to-load is enabled only after a full page. A tapped stock is sent to its details with an
 * exchange prefix looked up in the Secuex_Code table, NYSE when the code is not there.
 */
package com.talrilia.usstocks.Market;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.FragmentUsstoAdapter;
import com.talrilia.usstocks.Adapter.HotBlockSixDataAdapter;
import com.talrilia.usstocks.CommonData.CommonData;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ApiUrl;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.MtitlePopupWindow;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.Vo.ETFdate;
import com.talrilia.usstocks.Vo.MK_USStocks_DQSItem;
import com.talrilia.usstocks.Vo.MK_USStocks_HotblockItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * US stocks page of the market tab: the quotes of the three US indices (each opens
 * USStocks_IndexDetails), the six leading hot blocks (a block opens HotBlock_Stocks, "more" opens
 * HotBlock_More) and the US stocks of the chosen block ranked by change or price (a stock opens
 * USStocksDetails), one page of 20 at a time.
 */
public class FragmentUSStocks extends Fragment implements XListView.IXListViewListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "USStocksUSStocks";
	// The block that lists all US stocks; it is ranked when no category is chosen.
	private static final String m_strAllBlockId = "788";
	// The block whose rows are the hot blocks themselves, as HotBlock_More requests it.
	private static final String m_strHotBlocksId = "807";
	//每次请求的记录数
	private static final int PAGE_NUM = 20;

	private Context m_Context;
	/**
	 * Null until the first onCreateView. It then keeps the built view, with its loaded lists,
	 * across later calls.
	 */
	private View m_viewStocks;

	// Index quotes, in the order 道琼斯, 纳斯达克, 标普500, which is also USStocks_IndexDetails'
	// IndexType 0, 1 and 2.
	private TextView[] m_tvIndexName = new TextView[3];
	private TextView[] m_tvIndexPrice = new TextView[3];
	private TextView[] m_tvIndexUpDown = new TextView[3];
	/**
	 * Filled in display order by GetDJSDatas; updateDQSData shows at most the first three.
	 */
	private List<MK_USStocks_DQSItem> m_listDNB;
	/**
	 * Each index's column 5, kept in the same order as m_listDNB and passed on as "sid". It stays
	 * empty until the first answer arrives, so a tap before then opens the details without a sid.
	 */
	private List<String> m_listIndexId;

	// Hot blocks
	private ImageView m_ivMore;
	private GridView m_gvHotBlock;
	/**
	 * Shared with the grid's adapter and refilled in place.
	 */
	private List<MK_USStocks_HotblockItem> m_listHotBlock;
	private HotBlockSixDataAdapter m_HotBlockSixDataAdapter;

	// Ranked US stocks
	private TextView m_tvAll, m_tvIndustry;
	private RelativeLayout m_rlNowPrice, m_rlUpDown;
	private ImageView m_ivNowPrice, m_ivUpDown;
	private XListView m_xListView;
	/**
	 * Shared with FragmentUsstoAdapter. Its size is the start index of the next page.
	 */
	private List<ETFdate> m_lUSStocks;
	private FragmentUsstoAdapter m_UsStocksAdapter;
	private MtitlePopupWindow m_popupAll, m_popupIndustry;
	/**
	 * The entries of the two menus; a tapped position indexes straight into these arrays.
	 */
	private String[] m_strAllItems, m_strIndustryItems;
	/**
	 * Changed only by chooseBlock. It starts as the all-stocks block.
	 */
	private String m_strBlockId = m_strAllBlockId;
	/**
	 * Start index for the next request. GetUSStocksDatas copies it when sending, so the answer
	 * knows whether it is a first page.
	 */
	private int m_nStart = 0;
	// Counts the ranked-list requests; only the answer to the latest one is shown.
	private int m_nRequest = 0;
	/**
	 * Starts at 0, so the first page is ranked by change, highest first, which matches the arrow
	 * set in findView.
	 */
	private int m_nFlagState = 0;// 0:涨跌幅排序，1：现价排序
	private int m_nUpDownState = 0;// 0:涨跌幅降序，1：涨跌幅升序
	private int m_nNowPriceState = 0;// 0:现价降序，1：现价升序
	/**
	 * Reset to NYSE before each lookup, so one stock's exchange never carries over to the next.
	 */
	private String m_strStocksCode = "NYSE";
	/**
	 * Array of {secuex, code} objects, searched in order on each stock tap.
	 */
	private JSONArray Secuex_Code;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_Context = getActivity();
		// The view is built and loaded once; later calls only detach it from its old parent.
		if (m_viewStocks == null) {
			m_viewStocks = inflater.inflate(R.layout.fragment_stocks, null);
			try {
				// Maps a ticker code to the exchange name that the detail screen needs before the
				// code, as the hot block stocks page does.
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
				// Only the array is kept; the wrapping object is not needed after this.
				Secuex_Code = jsonObjectTemp.getJSONArray("secuex_code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The order matters: initData needs the views to attach adapters, and reflash comes
			// last because its callbacks fill lists that initData creates.
			findView(m_viewStocks);
			initData();
			initListener();
			reflash();
		}
		// A view can have only one parent; the cached view must be detached before it is returned
		// again.
		ViewGroup p = (ViewGroup) m_viewStocks.getParent();
		if (p != null) {
			p.removeView(m_viewStocks);
		}
		return m_viewStocks;
	}

	private void findView(View view) {
		// Slot 0 is the left column, 1 the centre and 2 the right; the same indices are used by
		// the other two arrays and by openIndexDetails.
		m_tvIndexName[0] = (TextView) view.findViewById(R.id.textView_name);
		m_tvIndexPrice[0] = (TextView) view.findViewById(R.id.textView_center_number);
		m_tvIndexUpDown[0] = (TextView) view.findViewById(R.id.textView_left);
		m_tvIndexName[1] = (TextView) view.findViewById(R.id.textView_name_center);
		m_tvIndexPrice[1] = (TextView) view.findViewById(R.id.textView_center_number_center);
		m_tvIndexUpDown[1] = (TextView) view.findViewById(R.id.textView_left_center);
		m_tvIndexName[2] = (TextView) view.findViewById(R.id.textView_name_right);
		m_tvIndexPrice[2] = (TextView) view.findViewById(R.id.textView_center_number_right);
		m_tvIndexUpDown[2] = (TextView) view.findViewById(R.id.textView_left_right);

		m_ivMore = (ImageView) view.findViewById(R.id.imageView_more);
		m_gvHotBlock = (GridView) view.findViewById(R.id.gv_mygridview);

		m_tvAll = (TextView) view.findViewById(R.id.price_editor_quangbu);
		m_tvIndustry = (TextView) view.findViewById(R.id.price_editor_industrys);
		m_rlNowPrice = (RelativeLayout) view.findViewById(R.id.etf_rl_nowprice);
		m_rlUpDown = (RelativeLayout) view.findViewById(R.id.etf_rl_updown);
		m_ivNowPrice = (ImageView) view.findViewById(R.id.etf_iv_nowprice);
		m_ivUpDown = (ImageView) view.findViewById(R.id.etf_iv_updown);
		m_xListView = (XListView) view.findViewById(R.id.mystocks_xlistview);
		// Stays off until a full page has arrived.
		m_xListView.setPullLoadEnable(false);
		m_xListView.setSelector(new ColorDrawable(0));
		// The list starts ranked by change, highest first.
		m_ivNowPrice.setVisibility(View.GONE);
		// The down arrow matches the starting state, change descending (m_nUpDownState 0).
		m_ivUpDown.setImageResource(R.drawable.down);
	}

	private void initData() {
		m_listDNB = new ArrayList<MK_USStocks_DQSItem>();
		m_listIndexId = new ArrayList<String>();

		m_listHotBlock = new ArrayList<MK_USStocks_HotblockItem>();
		m_HotBlockSixDataAdapter = new HotBlockSixDataAdapter(m_Context, m_listHotBlock);
		m_gvHotBlock.setAdapter(m_HotBlockSixDataAdapter);

		m_lUSStocks = new ArrayList<ETFdate>();
		m_UsStocksAdapter = new FragmentUsstoAdapter(m_Context, m_lUSStocks);
		m_xListView.setAdapter(m_UsStocksAdapter);
		m_xListView.setRefreshTime(CommonUtils.getNowTime());

		// Both menus lead to chooseBlock. Picking from one leaves the other's label unchanged,
		// although only the latest pick decides the block.
		m_strAllItems = getResources().getStringArray(R.array.market_all_quangbu);
		m_popupAll = new MtitlePopupWindow(m_Context);
		m_popupAll.changeData(Arrays.asList(m_strAllItems));
		m_popupAll.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
			@Override
			public void onPopupWindowItemClick(int position) {
				m_tvAll.setText(m_strAllItems[position]);
				chooseBlock(m_strAllItems[position]);
			}
		});
		m_strIndustryItems = getResources().getStringArray(R.array.market_all_industry);
		m_popupIndustry = new MtitlePopupWindow(m_Context);
		m_popupIndustry.changeData(Arrays.asList(m_strIndustryItems));
		m_popupIndustry.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
			@Override
			public void onPopupWindowItemClick(int position) {
				m_tvIndustry.setText(m_strIndustryItems[position]);
				chooseBlock(m_strIndustryItems[position]);
			}
		});
	}

	private void initListener() {
		// The name, price and change of each index all open that index's details.
		for (int i = 0; i < 3; i++) {
			m_tvIndexName[i].setOnClickListener(this);
			m_tvIndexPrice[i].setOnClickListener(this);
			m_tvIndexUpDown[i].setOnClickListener(this);
		}
		m_ivMore.setOnClickListener(this);
		m_gvHotBlock.setOnItemClickListener(this);
		m_tvAll.setOnClickListener(this);
		m_tvIndustry.setOnClickListener(this);
		m_rlNowPrice.setOnClickListener(this);
		m_rlUpDown.setOnClickListener(this);
		m_xListView.setXListViewListener(this);
		m_xListView.setOnItemClickListener(this);
	}

	/**
	 * Reloads the index quotes, the hot blocks and the first page of the ranked list.
	 */
	public void reflash() {
		// The three requests are independent, so they can answer in any order. Start is reset so
		// that a refresh shows the first page again.
		GetDJSDatas();
		GetHotBlockDatas();
		m_nStart = 0;
		GetUSStocksDatas();
	}

	@Override
	public void onRefresh() {
		reflash();
	}

	@Override
	public void onLoadMore() {
		// The next page starts after the rows already shown, e.g. start=40 after two pages of 20.
		m_nStart = m_lUSStocks.size();
		// Sort and block stay as they are; the server continues the same ranking from the new
		// start.
		GetUSStocksDatas();
	}

	/**
	 * A chosen category is ranked by the block that CommonData.MK_HOTBLOCKSMAP names for it
	 * (matched without regard to case); a name it does not hold, such as 全部, ranks all US stocks.
	 */
	private void chooseBlock(String name) {
		// Example: a name the map holds gives its block id; 全部, which it does not hold, gives null
		// and falls back to all stocks.
		String blockId = findBlockId(name);
		m_strBlockId = blockId != null ? blockId : m_strAllBlockId;
		// A new block starts from its first page; the sort column and direction are kept.
		m_nStart = 0;
		GetUSStocksDatas();
	}

	private String findBlockId(String name) {
		// A linear scan that ignores case. It returns the first match in the map's iteration
		// order, or null when the name is not there.
		for (Map.Entry<String, String> entry : CommonData.MK_HOTBLOCKSMAP.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(name)) {
				return entry.getValue();
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_name:
		case R.id.textView_center_number:
		case R.id.textView_left:
			openIndexDetails(0);
			break;
		case R.id.textView_name_center:
		case R.id.textView_center_number_center:
		case R.id.textView_left_center:
			openIndexDetails(1);
			break;
		case R.id.textView_name_right:
		case R.id.textView_center_number_right:
		case R.id.textView_left_right:
			openIndexDetails(2);
			break;
		case R.id.imageView_more:
			startActivity(new Intent(m_Context, HotBlock_More.class));
			break;
		case R.id.price_editor_quangbu:
			// Both menus drop down 20 pixels left of and 10 pixels above the tapped label.
			m_popupAll.showAsDropDown(v, -20, -10);
			break;
		case R.id.price_editor_industrys:
			m_popupIndustry.showAsDropDown(v, -20, -10);
			break;
		// Each tap on a column flips its direction; only the active column's arrow is shown.
		case R.id.etf_rl_nowprice:
			m_nFlagState = 1;
			// Example: the first tap gives 1, so GetUSStocksDatas sends title 4 and direction 1
			// (price ascending) with an up arrow. Sorting is done by the server, since only one
			// page is held here.
			m_nNowPriceState = m_nNowPriceState == 0 ? 1 : 0;
			m_ivUpDown.setVisibility(View.GONE);
			m_ivNowPrice.setVisibility(View.VISIBLE);
			m_ivNowPrice.setImageResource(m_nNowPriceState == 1 ? R.drawable.up : R.drawable.down);
			// Rows already loaded were ranked in the old order, so the list starts again from the
			// first page.
			m_nStart = 0;
			GetUSStocksDatas();
			break;
		case R.id.etf_rl_updown:
			m_nFlagState = 0;
			m_nUpDownState = m_nUpDownState == 0 ? 1 : 0;
			m_ivNowPrice.setVisibility(View.GONE);
			m_ivUpDown.setVisibility(View.VISIBLE);
			m_ivUpDown.setImageResource(m_nUpDownState == 1 ? R.drawable.up : R.drawable.down);
			m_nStart = 0;
			GetUSStocksDatas();
			break;
		default:
			break;
		}
	}

	/**
	 * nIndexType is the slot index 0 to 2, also the detail screen's IndexType.
	 */
	private void openIndexDetails(int nIndexType) {
		Intent intent = new Intent(m_Context, USStocks_IndexDetails.class);
		intent.putExtra("IndexType", nIndexType);
		// Example: with only two ids received, index 2 opens without a "sid" extra.
		if (m_listIndexId.size() > nIndexType) {
			intent.putExtra("sid", m_listIndexId.get(nIndexType));
		}
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.gv_mygridview:
			// No header row in the grid, so the position indexes the list directly.
			MK_USStocks_HotblockItem block = m_listHotBlock.get(position);
			// A block whose name has no id in CommonData.MK_HOTBLOCKSMAP has no stock list to show.
			if (block.getBlock_id() != null) {
				Intent hbstocks = new Intent(m_Context, HotBlock_Stocks.class);
				hbstocks.putExtra(CommonData.MK_HOTBLOCKNAME, block.getName());
				hbstocks.putExtra(CommonData.MK_HOTBLOCKID, block.getBlock_id());
				startActivity(hbstocks);
			}
			break;
		case R.id.mystocks_xlistview:
			// position - 1: the XListView header is row 0.
			ETFdate etFdate = m_lUSStocks.get(position - 1);
			// Default for a code not found in the table.
			m_strStocksCode = "NYSE";
			try {
				for (int i = 0; i < Secuex_Code.length(); i++) {
					JSONObject obj = Secuex_Code.getJSONObject(i);
					// The first entry whose code matches, ignoring case, sets the exchange.
					if (obj != null && obj.getString("code").equalsIgnoreCase(etFdate.getCode())) {
						m_strStocksCode = obj.getString("secuex");
						break;
					}
				}
			} catch (JSONException e) {
				// On a parse error the stock still opens, with whatever prefix was found before
				// it, NYSE by default.
				Toast.makeText(m_Context, "获取交易所和股票代码异常", Toast.LENGTH_SHORT).show();
			}
			Intent ustocksDetails = new Intent(m_Context, USStocksDetails.class);
			ustocksDetails.putExtra("code", etFdate.getCode());
			ustocksDetails.putExtra("id", etFdate.getStock_id() + "");
			// Exchange and code are joined with no separator: NASDAQ and a code ABC give
			// "NASDAQABC".
			ustocksDetails.putExtra("stockcode", m_strStocksCode + etFdate.getCode());
			ustocksDetails.putExtra("stockname", etFdate.getName());
			startActivity(ustocksDetails);
			break;
		default:
			break;
		}
	}

	private void onLoad() {
		// Both indicators are stopped, whichever gesture started the load.
		m_xListView.stopRefresh();
		m_xListView.stopLoadMore();
		m_xListView.setRefreshTime(CommonUtils.getNowTime());
	}

	/**
	 * The quote server answers UTF-8 text wrapped as callback(...), which Volley hands over decoded
	 * as ISO-8859-1: the text is re-decoded and the JSON between the first "(" and the last ")"
	 * is returned, or the whole text when it is not wrapped.
	 */
	private String unwrap(String res) {
		// Starts as the raw text, so the rest still runs if re-decoding fails.
		String strRespose = res;
		try {
			strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int nOpen = strRespose.indexOf("(");
		int nClose = strRespose.lastIndexOf(")");
		// Example: cb({"Data":[]}) gives {"Data":[]}. Text with no "(", or whose last ")" comes
		// before its first "(", is returned whole.
		if (nOpen < 0 || nClose <= nOpen) {
			return strRespose;
		}
		return strRespose.substring(nOpen + 1, nClose);
	}

	/**
	 * Shared by all three requests. Any failure ends the pull-to-refresh indicator, even while the
	 * others are still pending, and the lists keep what they had.
	 */
	private Response.ErrorListener m_ErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			onLoad();
			ToastUtil.showLongToast(m_Context, error.getMessage());
		}
	};

	/**
	 * The three US indices in one request.
	 */
	private void GetDJSDatas() {
		Map<String, String> params = new HashMap<String, String>();
		// The rows come back in this order and are read backwards: 道琼斯, 纳斯达克, 标普500.
		params.put("code", "NYSE.INX,NASDAQ.IXIC,NYSE.DJI");
		VolleyHttpClient.getInstance(m_Context).getJson(ApiUrl.GetDJSDATAS, params, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						String strRespose = unwrap(res);
						Log.i("DJS=", strRespose + "");
						// Both lists are cleared together before parsing. A failed parse leaves
						// fewer entries, and updateDQSData then updates only that many slots while
						// the rest keep their old text.
						m_listDNB.clear();
						m_listIndexId.clear();
						try {
							JSONArray jsonArray = new JSONObject(strRespose).getJSONArray("Data").getJSONArray(0);
							for (int i = jsonArray.length() - 1; i >= 0; i--) {
								JSONArray row = jsonArray.getJSONArray(i);
								// Empty rows are skipped in both lists alike, so the lists stay
								// aligned.
								if (row == null || row.length() == 0)
									continue;
								// Same columns as USStocks_IndexDetails reads them.
								m_listDNB.add(new MK_USStocks_DQSItem(row.getString(1),
										row.getDouble(2),
										row.getDouble(6),
										row.getDouble(3),
										row.getDouble(8),
										row.getDouble(9),
										row.getDouble(10),
										row.getDouble(11),
										row.getDouble(12),
										row.getDouble(13),
										row.getDouble(14),
										row.getDouble(2), row.getDouble(2)));
								// optString gives "" for a missing column instead of throwing, so
								// every added quote also gets an id entry.
								m_listIndexId.add(row.optString(5));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Called after a parse error as well, to show whatever was read.
						updateDQSData();
					}
				}, m_ErrorListener);
	}

	private void updateDQSData() {
		// Bounded by both the three slots and the number of parsed indices.
		for (int i = 0; i < 3 && i < m_listDNB.size(); i++) {
			MK_USStocks_DQSItem item = m_listDNB.get(i);
			m_tvIndexName[i].setText(item.getName());
			m_tvIndexPrice[i].setText(CommonUtils.Keep2DecimalFormat(item.getPrice()));
			// Only a rise is red with a "+"; a fall already carries its minus sign.
			int color;
			String sign;
			// An unchanged index (0) counts with the falls: green and with no sign.
			if (item.getUpDown() > 0) {
				color = m_Context.getResources().getColor(R.color.red);
				sign = "+";
			} else {
				color = m_Context.getResources().getColor(R.color.gu_green);
				sign = "";
			}
			// Sign, change, two spaces, sign, rate and a percent sign; the same sign is used for
			// both numbers.
			m_tvIndexUpDown[i].setText(sign + CommonUtils.Keep2DecimalFormat(item.getUpDown()) + "  "
					+ sign + CommonUtils.Keep2DecimalFormat(item.getUpDownRate()) + "%");
			m_tvIndexPrice[i].setTextColor(color);
			m_tvIndexUpDown[i].setTextColor(color);
		}
	}

	/**
	 * The hot blocks ranked by change; the grid shows the first six.
	 */
	private void GetHotBlockDatas() {
		Map<String, String> params = new HashMap<String, String>();
		// Six rows from the first, ranked by title 15 (change) in direction 0 (descending), the
		// same codes GetUSStocksDatas uses.
		params.put("number", "6");
		params.put("start", "0");
		params.put("commodityid", "0");
		params.put("title", "15");
		params.put("direction", "0");
		params.put("block", m_strHotBlocksId);
		VolleyHttpClient.getInstance(m_Context).getJson(ApiUrl.BASE_URL, params, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						String strRespose = unwrap(res);
						Log.i("HotBlock=", strRespose + "");
						// Cleared before parsing, so a failed answer leaves the grid with only the
						// rows read before the failure.
						m_listHotBlock.clear();
						try {
							JSONArray dataArray = new JSONObject(strRespose).getJSONArray("Data").getJSONArray(0);
							for (int i = 0; i < dataArray.length(); i++) {
								JSONArray row = dataArray.getJSONArray(i);
								if (row == null || row.length() == 0)
									continue;
								MK_USStocks_HotblockItem item = new MK_USStocks_HotblockItem();
								item.setCode(row.getString(0));
								item.setName(row.getString(1));
								// Price and rate are sent in hundredths: 12345 is 123.45.
								item.setPrice(row.getDouble(2) / 100);
								item.setUpDownRate(row.getDouble(3) / 100);
								// Null when the block's name is not in CommonData.MK_HOTBLOCKSMAP;
								// a tap on that block then does nothing.
								item.setBlock_id(findBlockId(item.getName()));
								m_listHotBlock.add(item);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Notified even after a parse error, so the grid matches the list as it
						// now is.
						m_HotBlockSixDataAdapter.notifyDataSetChanged();
					}
				}, m_ErrorListener);
	}

	/**
	 * One page of the chosen block's stocks. block: 板块id; start: 查询起始下标; number: 查询个数;
	 * title: 排序列（4代表现价，15代表涨跌幅）; direction: 排序方向（0：降序，1：升序）.
	 */
	private void GetUSStocksDatas() {
		// Both values are captured for the callback. Example: a price tap sends request 5, and a
		// change tap sends 6 before 5 answers. Answer 5 then finds m_nRequest at 6 and is dropped.
		final int nStart = m_nStart;
		final int nRequest = ++m_nRequest;
		Map<String, String> params = new HashMap<String, String>();
		params.put("block", m_strBlockId);
		params.put("start", nStart + "");
		params.put("number", PAGE_NUM + "");
		// Example: price ascending sends title 4 and direction 1; change descending sends title 15
		// and direction 0.
		if (m_nFlagState == 1) {
			params.put("title", "4");
			params.put("direction", m_nNowPriceState + "");
		} else {
			params.put("title", "15");
			params.put("direction", m_nUpDownState + "");
		}
		VolleyHttpClient.getInstance(m_Context).getJson(ApiUrl.BASE_URL, params, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						// An answer to a list that has since been asked for again (another order or
						// block, or a refresh) is dropped.
						if (nRequest != m_nRequest) {
							// Dropped without onLoad; the newer request's answer or error stops
							// the indicators.
							return;
						}
						String strRespose = unwrap(res);
						Log.i("USStocks=", strRespose + "");
						// Rows are collected apart from the shown list, so a parse failure partway
						// still shows the rows read before it.
						List<ETFdate> page = new ArrayList<ETFdate>();
						try {
							JSONArray arr = new JSONObject(strRespose).getJSONArray("Data").getJSONArray(0);
							for (int i = 0; i < arr.length(); i++) {
								JSONArray a = arr.getJSONArray(i);
								// Read by position in the order of ETFdate's constructor, as the
								// ETF page does.
								if (a != null && a.length() != 0) {
									page.add(new ETFdate(a.getString(0), a.getString(1), a.getDouble(2),
											a.getDouble(3), a.getInt(4), a.getString(5)));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A first page replaces the list, a later page is appended to it.
						if (nStart == 0) {
							// Only a first page clears; the start captured when sending decides
							// this, not the current field.
							m_lUSStocks.clear();
						}
						m_lUSStocks.addAll(page);
						// Example: a block of 40 stocks. Pages of 20 and 20 keep pull-to-load on;
						// the third request returns 0 rows, which shows the all-loaded message.
						// With 45 stocks, the 5-row third page turns pull-to-load off and shows no
						// message.
						if (m_lUSStocks.size() == 0) {
							Toast.makeText(m_Context, "暂无股票展示", Toast.LENGTH_SHORT).show();
						} else if (nStart != 0 && page.size() == 0) {
							Toast.makeText(m_Context, "已经加载全部了亲!", Toast.LENGTH_SHORT).show();
						}
						// The list is refreshed before it is measured, so the height taken next
						// counts the new rows.
						m_UsStocksAdapter.notifyDataSetChanged();
						// A full page means more rows may follow.
						m_xListView.setPullLoadEnable(page.size() >= PAGE_NUM);
						// The list sits in the page's scroll view below the indices and the hot
						// blocks, so it is as tall as all its rows.
						CommonUtils.setListViewHeightBasedOnChildren(m_xListView);
						// Ends whichever indicator is running and stamps the refresh time.
						onLoad();
					}
				}, m_ErrorListener);
	}
}
