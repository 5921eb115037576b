/*
 * Shows a K-line chart for one stock in a fragment. onCreateView inflates the layout once and
 * caches it, then takes the stock code from the host activity's "stockcode_code" extra when that
 * extra is present. It then starts an asynchronous request whose callback turns the server's
 * wrapped JSON into OHLCEntity rows for the chart view. In portrait the chart becomes a 200 dp
 * preview without lower tabs, and touching it opens USChartsFragmentActivity with the code, name
 * and details held here. The public setters must run before onCreateView to affect the request.
 */
package com.talrilia.usstocks.USStocksChartsFragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.USStocksChartsEntity.KLineEntityData;
import com.talrilia.usstocks.USStocksChartsEntity.OHLCEntity;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.USStocksCharts.KChartsView;
import com.talrilia.usstocks.Vo.MK_USStocks_DQSItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MKChartsFragment extends Fragment {
	private KChartsView m_MKChartsView;
	private KLineEntityData m_KLData;
	
	/**
	 * Recreated on every onCreateView and filled only by the response callback, so a rebuilt view
	 * starts with no rows until its own request answers.
	 */
	private List<OHLCEntity> ohlc;
	
	private View m_vMKChartsFragmentView;
	
	//经过网络请求返回的K线数据
	private String m_strRespose;
	
	private MK_USStocks_DQSItem m_StocksDetails;
	
	private Context mContext;
	
	
	//屏幕当前的方向
	private int m_nNowOrientation;
	

	//当前股票代码
	private String StockCode ="IXIC";
	
	/**
	 * Used both as the request's "code" parameter and as the code given to the chart; the intent
	 * extra overrides it.
	 */
	private String m_strStockCode ="NASDAQ.IXIC";
	
	private String m_strStockName ="中国中车";
	
	
	/**
	 * 点击K线图全屏显示
	 */
    private final String KCHARTS_LINE_TYPE = "KCHARTS_LINE_TYPE";
    private final String KLINE_STOCK_CODE = "stock_code";
    private final String KLINE_STOCK_CODE_CODE = "stockcode_code";
    private final String KLINE_STOCK_CODE_NAME = "stockcode_name";
    private final String KLINE_STOCKDETAILS = "stockdetails";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// The view is inflated only for the first call on this fragment instance, and later calls
		// reuse it with its chart state.
		if (m_vMKChartsFragmentView == null) {
			m_vMKChartsFragmentView = inflater.inflate(
					R.layout.fragment_wkcharts, null);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) m_vMKChartsFragmentView.getParent();
        if (parent != null) {
            parent.removeView(m_vMKChartsFragmentView);
        }
        
        m_MKChartsView = (KChartsView) m_vMKChartsFragmentView.findViewById(R.id.my_charts_view);
        m_MKChartsView.setKChartsViewType(3);
        
        ohlc = new ArrayList<OHLCEntity>();
        
        if (m_StocksDetails == null)
            m_StocksDetails =new MK_USStocks_DQSItem();
        
        Intent geIntent = getActivity().getIntent();
		if (geIntent != null) {
			Bundle bundle = geIntent.getExtras();
			if (bundle != null) {
				// Only a non-null extra replaces the code, so a value from setStockCode survives
				// when the extra is absent but loses when it is present.
				if (bundle.getString("stockcode_code")!=null) {
					m_strStockCode = bundle.getString("stockcode_code");

				}
				
			}
		}
		m_MKChartsView.setKChartsStockCode(m_strStockCode);
		
		// The request is asynchronous, so the tab titles and layout below are applied before any
		// data arrives, and setOHLCData fills the chart later.
		GetDKLineDatas();
		
		
		m_MKChartsView.setTopChartTabTitles(new String[] {"不复权", "前复权"});
		m_MKChartsView.setLowerChartTabTitles(new String[] {"成交量", "MACD", "WR", "BOLL", "KDJ", "RSI"});
		m_MKChartsView.postInvalidate();
		// Tabs are switched on first so that PreviewLandescapeKcharts can switch them off in
		// portrait; in landscape they stay visible.
		m_MKChartsView.setShowLowerChartTabs(true);
		PreviewLandescapeKcharts();
        
		return m_vMKChartsFragmentView;
	}
	

	
	/***
	 * 获取K线数据
	 */
	private void GetDKLineDatas() {
		
		final SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(mContext);
		
		 String url = "http://quotes.example/usa/kline";
		
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("type", "9");
		params.put("number", "-1000");
		params.put("start", CommonUtils.getNowTimeF());
		params.put("code", m_strStockCode);
		
		
		//执行请求
		VolleyHttpClient.getInstance(mContext).getJson(url,params,mDialog, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				//设置请求的编码
				try {
					// Each char is taken back as its ISO-8859-1 byte and those bytes are decoded
					// as UTF-8, which repairs text that was decoded as Latin-1 byte for byte; both
					// charsets are always available in Java, so the catch is not reached in
					// practice.
					m_strRespose = new String(response.getBytes("iso-8859-1"),"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				//去掉返回结果的头尾，保证是一个json格式，便于解析
				m_strRespose = m_strRespose.substring(m_strRespose.indexOf("(")+1, m_strRespose.lastIndexOf(")"));
				
				 try {//解析获取到的json数据
                     JSONObject obj = new JSONObject(m_strRespose);

					// The result is discarded, but the call throws JSONException when "KLine" is
					// missing, which skips straight to the catch and leaves the chart unchanged.
					obj.getJSONArray("KLine");
					// Element 1 of "Data" is one string that every entity receives; element 0
					// holds the rows.
					String begintime =obj.getJSONArray("Data").getString(1);
					
					JSONArray ja = obj.getJSONArray("Data").getJSONArray(0);

					if (ja == null || ja.length() == 0) {
						return;
					} else {

						// Walks from the last row to the first, so ohlc holds the rows in the
						// reverse of the server's order.
						for (int i = ja.length() - 1; i >= 0; i--) {

							JSONArray jsonarry = ja.getJSONArray(i);

							if (jsonarry == null || jsonarry.length() == 0)

								continue;

							String time = "";

							// Columns 2, 4, 5, 3, 6 and 7 are each divided by 100 (12345 becomes
							// 123.45), and the first eight characters of column 0 are passed as
							// the date string.
							ohlc.add(new OHLCEntity(jsonarry.getDouble(2) / 100, jsonarry.getDouble(4) / 100,
									jsonarry.getDouble(5) / 100, jsonarry.getDouble(3) / 100, jsonarry.getString(0).substring(0, 8),
									jsonarry.getDouble(6) / 100,jsonarry.getDouble(7) / 100
									, begintime,time, 0));
						}
						
						// Set once, after the whole loop; an empty row array returns earlier and
						// never calls this.
						m_MKChartsView.setOHLCData(ohlc);
					}

                } catch (JSONException e) {
                     e.printStackTrace();
				}
				
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showLongToast(mContext,  error.getMessage());
			}
		});
	}
	
	
	
	
	
	
	/***屏幕为竖屏，K线图预览图横屏显示***/
	//屏幕为竖屏，K线图预览图横屏显示
	private void PreviewLandescapeKcharts() {
		Configuration configuration = getActivity().getResources().getConfiguration();
		m_nNowOrientation = configuration.orientation;
		// In landscape nothing here changes, so the chart keeps its layout size, its lower tabs
		// and its own touch handling.
		if(m_nNowOrientation == Configuration.ORIENTATION_PORTRAIT){
			ViewGroup.LayoutParams paras = m_MKChartsView.getLayoutParams();
			// 200 dp converted to pixels for the current screen by CommonUtils.dip2px.
			paras.height = CommonUtils.dip2px(mContext, 200);
			paras.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			//竖屏，View宽度－预览图界面
			m_MKChartsView.setLayoutParams(paras);
			//竖屏，底部tab不显示
			if (m_MKChartsView.isShowLowerChartTabs()) {
				m_MKChartsView.setShowLowerChartTabs(false);
			}
			// The full-screen listener is installed only in portrait.
			click();
		}
	}
	
	private void click() {
		m_MKChartsView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				 // Returning true consumes every event, so the chart's own touch handling never
				 // runs in portrait; only ACTION_UP opens the full-screen activity.
				 switch (event.getAction()) {
				 case MotionEvent.ACTION_UP:


			            Intent intent = new Intent(mContext, USChartsFragmentActivity.class);
			            intent.putExtra(KCHARTS_LINE_TYPE, 0x03);
			            // StockCode and m_strStockName are read only here, so setCode and
			            // setStockName matter only for the full-screen activity.
			            intent.putExtra(KLINE_STOCK_CODE, StockCode);
			            intent.putExtra(KLINE_STOCK_CODE_CODE, m_strStockCode);
			            intent.putExtra(KLINE_STOCK_CODE_NAME, m_strStockName);
			            intent.putExtra(KLINE_STOCKDETAILS, m_StocksDetails);
			            startActivity(intent);
				break;

			           default:
			            break;
				 }
				 
				return true;
			}
		});
		
	}

	
	
	
	
	/**
	 * Each setter stores the value and returns it unchanged.
	 */
	public String setCode(String type){
		StockCode = type;
		return StockCode;
	}
	
	public String setStockCode(String type){
		m_strStockCode = type;
		return m_strStockCode;
	}
	
	public String setStockName(String type){
		m_strStockName = type;
		return m_strStockName;
	}
	
	public MK_USStocks_DQSItem setDetailsData(MK_USStocks_DQSItem details){
		m_StocksDetails = details;
		return m_StocksDetails;
	}
	
}
