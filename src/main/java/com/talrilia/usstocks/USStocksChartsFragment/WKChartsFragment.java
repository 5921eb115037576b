/*
 * Builds a candlestick chart screen for one stock code and fills it from a remote k-line feed.
 * onCreateView reuses one inflated view, takes the code from the hosting activity's intent when
 * present, sends the request and sizes the chart for the current orientation. The network reply
 * arrives later on the listener, is unwrapped and parsed into OHLCEntity rows, and is handed to
 * KChartsView in one call. In portrait the chart is shrunk, and tapping it opens
 * USChartsFragmentActivity with the code, name and details held in the fields.
 */
package com.talrilia.usstocks.USStocksChartsFragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.USStocksChartsEntity.KLineEntityData;
import com.talrilia.usstocks.USStocksChartsEntity.KLine_FH_PXEntity;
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

public class WKChartsFragment extends Fragment {
	
	/**
	 * Inflated once and kept, so the same view tree is returned each time the fragment's view is
	 * recreated.
	 */
	private View m_vWKChartsFragmentView;
	private KChartsView m_WKChartsView;
	
	private String StockCode = "IXIC";
	/**
	 * Holds Configuration.orientation, where 1 is portrait.
	 */
	private int m_nNowOrientation;//当前是竖向还是横向 1 竖向 2 横向
	private Context mContext;
	private String m_strStockCode = "NASDAQ.IXIC";
	private String m_strStockName = "中国中车";
	private List< OHLCEntity > ohlc;
	private String m_strRespose;
	
	private KLineEntityData m_KLData;
	private KLine_FH_PXEntity fh_PXEntity;
	private MK_USStocks_DQSItem m_StocksDetails;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = this.getActivity();
		if (m_vWKChartsFragmentView == null) {
			m_vWKChartsFragmentView = inflater.inflate(R.layout.fragment_wkcharts,  null);
		}		
		
		// A view may have only one parent, so the reused view is detached from the previous
		// container before it is returned again.
		ViewGroup parent = (ViewGroup) m_vWKChartsFragmentView.getParent();
		if (parent != null)
			parent.removeView(m_vWKChartsFragmentView);
		m_WKChartsView = (KChartsView) m_vWKChartsFragmentView.findViewById(R.id.my_charts_view);
		m_WKChartsView.setKChartsViewType(2);
		ohlc = new ArrayList<OHLCEntity>();
		// Only the next assignment depends on this null check; the intent lookup and
		// setKChartsStockCode below always run.
		if (m_StocksDetails == null)
			m_StocksDetails = new MK_USStocks_DQSItem();
			//获取股票代码
			Intent geIntent = this.getActivity().getIntent();
			if(geIntent != null){
				Bundle bundle = geIntent.getExtras();
				// An intent extra overrides any code set earlier through setStockCode.
				if(bundle != null && bundle.getString("stockcode_code") != null){
					m_strStockCode = bundle.getString("stockcode_code");
				}
			}
			m_WKChartsView.setKChartsStockCode(m_strStockCode);
		
		// The request is asynchronous, so the chart has no data until onResponse calls
		// setOHLCData.
		GetDKLineDatas();
		m_WKChartsView.setTopChartTabTitles(new String[]{"不复权", "前复权"});
		m_WKChartsView.setLowerChartTabTitles(new String[]{"成交量", "MACD", "WR", "BOLL", "KDJ", "RSI"});
		m_WKChartsView.postInvalidate();	
		m_WKChartsView.setShowLowerChartTabs(true);
		PreviewLandescapeKcharts();
		return m_vWKChartsFragmentView;
	}

	/**
	 * 获取日K线的数据
	 * */
	private void GetDKLineDatas(){
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "6");
		params.put("number", "-200");
		params.put("start", CommonUtils.getNowTimeF());
		params.put("code", m_strStockCode);
		VolleyHttpClient.getInstance(mContext).getJson("http://quotes.stockapi.example/usa/kline", params, 
				mDialog, new Response.Listener<String>() {  
					@Override
					public void onResponse(String s) {  	
						try {
							// Re-reads the body's characters as ISO-8859-1 bytes and decodes them
							// as UTF-8.
							m_strRespose = new String(s.getBytes("iso-8859-1"),"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Strips a callback wrapper: "cb({...})" becomes "{...}". With no
						// parentheses both indexes are -1, so the string is left unchanged.
						int nStart = m_strRespose.indexOf("("), nEnd = m_strRespose.lastIndexOf(")");
						if (nEnd > nStart)
							m_strRespose = m_strRespose.substring(nStart+1,nEnd);
						try {
							JSONObject obj = new JSONObject(m_strRespose);
							// The result is unused, but a reply without a "KLine" array throws
							// here and no rows are added.
							obj.getJSONArray("KLine");
							String begintime = obj.getJSONArray("Data").getString(1);
							JSONArray dataArray = obj.getJSONArray("Data").getJSONArray(0);
							if(dataArray != null && dataArray.length() != 0){
								// Walks the rows from last to first, so ohlc holds them in reverse
								// of the server's order.
								for(int i = dataArray.length() - 1;i >= 0;i--){
									JSONArray ss = dataArray.getJSONArray(i);
									if(ss != null && ss.length() != 0){
										// Prices and the values at indexes 6 and 7 are divided by
										// 100, so a raw 1234 becomes 12.34. The first field must
										// have at least eight characters for substring(0, 8).
										ohlc.add(new OHLCEntity(ss.getDouble(2) / 100,ss.getDouble(4) / 100,ss.getDouble(5) / 100,
												ss.getDouble(3) / 100,ss.getString(0).substring(0, 8), ss.getDouble(6) / 100,
												ss.getDouble(7) / 100,begintime, "", 0));
									}
								}	
								// ohlc was created empty in onCreateView, so this list holds only
								// the rows from this reply.
								m_WKChartsView.setOHLCData(ohlc);
							}							
						} catch (JSONException e) {								
							e.printStackTrace();
						}
						
					}  
            	}, new Response.ErrorListener() {
            				@Override
            				public void onErrorResponse(VolleyError error) {
            					ToastUtil.showLongToast(mContext, error.getMessage());
            				}
            			}); 
	}
		/**
		 * 竖屏时k线图适配
		 * */
		private void PreviewLandescapeKcharts(){
			Configuration configuration = this.getActivity().getResources().getConfiguration();
			m_nNowOrientation = configuration.orientation;						
			// Landscape falls through to default and keeps the layout's own size and the lower
			// chart tabs.
			switch (m_nNowOrientation) {
			case 1:
				ViewGroup.LayoutParams paras = m_WKChartsView.getLayoutParams();// 获取当前的布局参数

		        paras.height = CommonUtils.dip2px(mContext, 200); // 将dp转为px

		        paras.width = ViewGroup.LayoutParams.WRAP_CONTENT;

		        m_WKChartsView.setLayoutParams(paras);
		        if(m_WKChartsView.isShowLowerChartTabs())
					m_WKChartsView.setShowLowerChartTabs(false);
				// The tap-to-open listener is attached only in portrait.
				click();
					
				break;
			default:
				break;
			}
				
			}
		
		/**
		 * 点击全屏看kline
		 * */
		private void click(){
			m_WKChartsView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) { 
	            case MotionEvent.ACTION_DOWN: 
	                break; 
	            case MotionEvent.ACTION_UP:
	            	// Fires on finger release, so a press followed by a release anywhere on the
	            	// chart opens the full view.
	            	Intent intent = new Intent(mContext,USChartsFragmentActivity.class);
					intent.putExtra("KCHARTS_LINE_TYPE", 2);
					intent.putExtra("stock_code", StockCode);
					intent.putExtra("stockcode_code", m_strStockCode);
					intent.putExtra("stockcode_name", m_strStockName);
					intent.putExtra("stockdetails", m_StocksDetails);
					Log.i("detailsWWWWWWWWWWWWW ================", "" + String.valueOf(m_StocksDetails));
					startActivity(intent);
	                break; 
	            }
				// Returning true consumes every event, so the chart's own onTouchEvent is not
				// called.
				return true;
			}
			});
		}
		
		/*设置code码*/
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
		
		public MK_USStocks_DQSItem setDetailsData(MK_USStocks_DQSItem type){
			m_StocksDetails = type;
			return m_StocksDetails;			
		}

}
