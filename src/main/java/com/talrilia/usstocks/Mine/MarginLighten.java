/*
 * Screen for cutting back a short-sold (borrowed-stock) position in one stock. SellStokcsInfo
 * loads the position and quote into dealDetailsItem, and UpdateStocksInfo shows them on screen.
 * GetTKLineDatas loads today's minute data, fills in missing minutes and hands the list to
 * TimesView. The sizing buttons and the quantity field feed CheckMyDealInfo. That check must pass
 * before SellStokcs sends the order, because it sets the price and quantity strings the order
 * sends. All three requests share the m_strRespose field and the extras bundle (keys "id" and
 * "stockcode").
 */
package com.talrilia.usstocks.Mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.UMeng.SharePopupWindow;
import com.talrilia.usstocks.USStocksChartsEntity.TimesEntity;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.USStocksCharts.TimesView;
import com.talrilia.usstocks.Vo.DealDetailsItem;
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

/********************
 * 融券卖空减仓
 *
 */
public class MarginLighten extends USStocksBaseActivity implements View.OnClickListener 
{
	private ImageView 							af_market_tv_bank, af_market_itn_refresh;

	private ImageView 							m_ivMinusPrice, m_ivAddPrice;
	
	/**
	 * m_ivOneFourth, m_ivHalf and m_ivAll are TextViews despite the prefix. onClick uses them as
	 * quick-size buttons that fill m_etDealNum from the held quantity.
	 */
	private TextView 							m_tvBuyOne,m_tvSellOne,m_tvNowPrice,m_tvStockName, m_tvStockCode, 
												m_tvUpDownRate, m_tvHoldNum, m_tvMarketVal,
												m_tvProfit, m_tvProfitRate, m_tvCostPrice, m_tvDealMax, m_ivOneFourth,
												m_ivHalf, m_ivAll;
	
	private EditText 							m_etDealNum, m_etDealPrice;
	
	
	private Button 								m_btnConfirmDeal;
	
	private List<TimesEntity>					m_TimesEntity;
	private Context 							m_context;
	
	private TimesView 							mTimesView;
	
	private int 								m_nDealNum = 0;
	/**
	 * m_strDealPrice and m_strDealNum are set only when CheckMyDealInfo succeeds, and SellStokcs
	 * sends whatever they hold. m_strRespose is overwritten by every response callback on this
	 * screen.
	 */
	private String 								m_strDealNum, m_strRespose, m_strDealPrice, m_strDealType;
	
	/**
	 * Starts as an empty DealDetailsItem in init, so the sizing buttons and the deal check read
	 * default values until the first successful info response replaces it.
	 */
	private DealDetailsItem						dealDetailsItem;
	
	private SFProgrssDialog						m_customProgrssDialog;
	
	/**
	 * Intent extras. "id" is sent as the position id tid, and "stockcode" selects the minute
	 * chart.
	 */
	private Bundle 								bundle;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands activity results to the UMeng share SDK, so the share window opened after a
		// successful order can finish its flow.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.mine_lghten);
		m_context = this;
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		bundle = getIntent().getExtras();
	}

	@Override
	protected void init() {
		m_TimesEntity = new ArrayList<TimesEntity>();
		dealDetailsItem = new DealDetailsItem();
		// The response writes into views, so the lookups in initView must have run before it
		// arrives.
		SellStokcsInfo();
	}

	@Override
	protected void initView() {
		af_market_tv_bank= (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_itn_refresh = (ImageView)findViewById(R.id.af_market_itn_refresh);
		
		mTimesView = (TimesView)findViewById(R.id.my_fenshi_view);
		
		m_tvBuyOne = (TextView)findViewById(R.id.buy_buyprice);
		
		m_tvSellOne = (TextView)findViewById(R.id.buy_sellprice);
		m_tvNowPrice = (TextView) findViewById(R.id.buy_nowprice);
		m_tvStockName = (TextView)findViewById(R.id.buy_name);
		m_tvStockCode = (TextView)findViewById(R.id.buy_code);
		m_tvUpDownRate = (TextView)findViewById(R.id.buy_updownrate);
		m_tvHoldNum = (TextView)findViewById(R.id.buy_holdnum);
		m_tvMarketVal = (TextView)findViewById(R.id.buy_marketvalue);
		m_tvProfit	= (TextView)findViewById(R.id.buy_profit);
		m_tvProfitRate = (TextView)findViewById(R.id.buy_profitrate);
		m_tvCostPrice = (TextView)findViewById(R.id.buy_costprice);
		m_tvDealMax = (TextView)findViewById(R.id.buy_sellmax);
		m_etDealNum = (EditText)findViewById(R.id.buy_dealnum);
		
		m_etDealPrice = (EditText)findViewById(R.id.buy_dealprice);
		m_ivOneFourth = (TextView)findViewById(R.id.buy_onefourth);
		m_ivHalf = (TextView)findViewById(R.id.buy_half);
		m_ivAll = (TextView)findViewById(R.id.buy_all);
		m_btnConfirmDeal = (Button)findViewById(R.id.buy_confirm);
	}

	@Override
	protected void initViewData() {
		GetTKLineDatas();
	}

	@Override
	protected boolean onBackKeyDown() {
		finish();
		return false;
	}

	@Override
	protected void initListener() {
		af_market_itn_refresh.setOnClickListener(this);
		af_market_tv_bank.setOnClickListener(this);
		m_ivOneFourth.setOnClickListener(this);
		m_ivHalf.setOnClickListener(this);
		m_ivAll.setOnClickListener(this);
		m_btnConfirmDeal.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) {
		case R.id.af_market_tv_bank:
			finish();
			break;
		case R.id.af_market_itn_refresh:
			
			// Refresh reloads both the position data and the minute chart. The two requests run
			// independently.
			SellStokcsInfo();
			GetTKLineDatas();
			break;
		case R.id.buy_onefourth:
			// The size is rounded down to a whole share. For example, holding 10 gives 2 here and
			// 5 with the half button.
			m_etDealNum.setText(String.valueOf((int)Math.floor(dealDetailsItem.getHold_number()/4)));
			break;
		case R.id.buy_half:
			m_etDealNum.setText(String.valueOf((int)Math.floor(dealDetailsItem.getHold_number()/2)));
			break;
		case R.id.buy_all:
			m_etDealNum.setText(String.valueOf((int)Math.floor(dealDetailsItem.getHold_number()/1)));
			break;
		case R.id.buy_confirm:
			// The order is sent only when validation passes. Validation also fills the price and
			// quantity strings the order reads.
			if (CheckMyDealInfo()) 
				SellStokcs();
			break;
		default:
			break;
		}
	}
	
	/*************
	 * 获取当前股票基本信息
	 * 
	 */
	private void SellStokcsInfo()
	{
		Map<String,String> params = new HashMap<String, String>();
		params.put("token", ConfigOptions.getInstance().getToken(m_context));
		// Without extras only the token is sent, so the server gets no position id or status.
		if (bundle!=null) {
			params.put("tid", bundle.getString("id"));
			params.put("status", "2");//卖空减仓状态为2
		}
		VolleyHttpClient.getInstance(m_context).getJS("https://www.stocks-backend.example/?_usstocks=ajax&action=buy_sell_information&",
				params, null, m_customProgrssDialog, new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						try {
							// Turns the string back into its raw bytes through ISO-8859-1 and
							// decodes them as UTF-8. This makes Chinese text readable when the
							// body was decoded as Latin-1, which is Volley's default when no
							// charset is given.
							m_strRespose = new String(res.getBytes("iso-8859-1"),"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("当前股票基本信息=", m_strRespose+"");
						try {
							JSONObject obj;
							obj = new JSONObject(m_strRespose);
							// errorCode 0 means success. In that case "rs" holds the position
							// object as JSON, which fastjson maps onto DealDetailsItem.
							int status = obj.getInt("errorCode");
							if (status == 0) {
								String rs = obj.getString("rs");
								dealDetailsItem = JSON.parseObject(rs, DealDetailsItem.class);
								UpdateStocksInfo();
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
						// Network or HTTP failures only show the Volley message. The current
						// dealDetailsItem is kept.
						ToastUtil.showLongToast(m_context, error.getMessage());
					}
			
				});
	}
	
	/*********
	 * 执行融券卖空减仓
	 * 
	 */
	private void SellStokcs()
	{
		Map<String,String> params = new HashMap<String, String>();
		params.put("token", ConfigOptions.getInstance().getToken(m_context));
		// The price and number come from the strings set by CheckMyDealInfo, not directly from the
		// input fields.
		if (bundle!=null) {
			params.put("tid", bundle.getString("id"));
			params.put("current_price", m_strDealPrice);
			params.put("number", m_strDealNum);
		}
		VolleyHttpClient.getInstance(m_context).getJS("https://www.stocks-backend.example/?_usstocks=ajax&action=melt_sell&",
				params, null, m_customProgrssDialog, new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						try {
							m_strRespose = new String(res.getBytes("iso-8859-1"),	"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("当前股票基本信息=", m_strRespose + "");
						
						try {
							JSONObject obj = new JSONObject(m_strRespose);
							String errMsg = obj.getString("errorMsg");
							int status = obj.getInt("errorCode");
							if (status == 0) 
							{
								Toast.makeText(m_context, "融券卖空减仓成功!", Toast.LENGTH_SHORT).show();
								//启动分享
						        SharePopupWindow share = new SharePopupWindow(m_context);
						        share.showShareWindow();
						        share.showAtLocation(af_market_itn_refresh,Gravity.CENTER, 0, 0);
						        share.setPopWindowLocation(13);
							} 
							else 
							{
								// On failure the server's errorMsg text is shown as is.
								Toast.makeText(m_context, errMsg, Toast.LENGTH_SHORT).show();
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
	
	private boolean CheckMyDealInfo()
	{
		boolean bCanDeal = false;
		
		// The order price is the first ask price (sellpx1) from the last info response. The price
		// field on screen only displays it, and its text is never parsed.
		if (dealDetailsItem.getSellpx1()>0)
		{
			m_strDealPrice = String.valueOf(dealDetailsItem.getSellpx1());
		}
		else
		{
			
			Toast.makeText(m_context, "减仓价格不能小于等于0", Toast.LENGTH_SHORT).show();
			return bCanDeal;
		}
		
		
		// An empty quantity stops the check with a prompt. This happens before parsing, so the
		// parse below never sees an empty string.
		if (m_etDealNum.getText().toString() == null || m_etDealNum.getText().toString().equalsIgnoreCase("")) 
		{
			Toast.makeText(m_context, "请输入减仓数量", Toast.LENGTH_SHORT).show();
			return bCanDeal;
		}
				
		double dealNum;
		try {
			// Parsed as a double, so fractional input such as "10.5" is accepted. Text that is not
			// a number, including the placeholder sentence set when nothing is held, lands in the
			// catch.
			dealNum = Double.parseDouble(m_etDealNum.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(m_context, "请输入减仓数量", Toast.LENGTH_SHORT).show();
			return bCanDeal;
		}
		// The quantity must be greater than zero and no more than the held amount. With 100 held,
		// 50 passes and 150 fails.
		if (dealNum>0 && dealNum<= dealDetailsItem.getHold_number()) 
		{
			bCanDeal = true;
		}
		else
		{
			// Only the exact text "0" gets the zero-quantity message. Every other rejected value
			// gets the not-enough-shares message.
			if (m_etDealNum.getText().toString().equalsIgnoreCase("0")) 
			{
				Toast.makeText(m_context, "减仓数量不可为0，请重新输入", Toast.LENGTH_SHORT).show();
			}
			else 
			{
				Toast.makeText(m_context, "您的可减仓股数不足，请减少减仓数量", Toast.LENGTH_SHORT).show();
			}
			
			return bCanDeal;
		}
		
		// The raw text is stored, not the parsed number, so the server receives exactly what the
		// user typed.
		m_strDealNum = m_etDealNum.getText().toString();
		
		
		return bCanDeal;
	}
	
	private void UpdateStocksInfo()
	{
		
		if (dealDetailsItem!=null) 
		{
			m_tvStockCode.setText(dealDetailsItem.getCode());
			m_tvStockName.setText(dealDetailsItem.getName());
			
			m_tvBuyOne.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getBuypx1()));
			m_tvSellOne.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getSellpx1()));
			m_tvNowPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getCurrent_price()));
			
			m_tvUpDownRate.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getUpdownrate()) + "%");
			m_tvHoldNum.setText(String.valueOf((int)dealDetailsItem.getHold_number()));
			m_tvMarketVal.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getMarket_value()));
			// When a position exists, the quantity field is pre-filled with the whole held amount,
			// rounded down. When none exists, a sentence is placed there instead, and
			// CheckMyDealInfo rejects it as not a number.
			if (dealDetailsItem.getHold_number()>0) 
			{
				m_tvDealMax.setText("可减仓"+(int)Math.floor(dealDetailsItem.getHold_number())+"股");
				m_etDealNum.setText(String.valueOf((int)Math.floor(dealDetailsItem.getHold_number())));
			}
			else
			{
				m_tvDealMax.setText("可减仓 0 股");
				m_etDealNum.setText("当前没有融券可减仓");
			}
			
			m_tvProfit.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getProfit()));
			m_tvProfitRate.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getRate_of_return()));
			m_tvCostPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getCost_price()));
			
			// The price field gets a label plus the ask price, so it is display text rather than a
			// parseable number.
			m_etDealPrice.setText("减仓价: "+CommonUtils.Keep2DecimalFormat(dealDetailsItem.getSellpx1()));
		}
		
	}
	
	private void GetTKLineDatas()
	{
		Map<String,String> params = new HashMap<String, String>();
		// Asks the quote server for minute data starting at the current time. The bundle must
		// contain "stockcode".
		params.put("number", "-1000");
		params.put("start", CommonUtils.getNowTimeF());
		params.put("code", bundle.getString("stockcode"));
		VolleyHttpClient.getInstance(m_context).getKLine("http://quotes.stocks-backend.example/usa/minute",
				params, null, m_customProgrssDialog, new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						try {
							m_strRespose = new String(res.getBytes("iso-8859-1"),	"utf-8");
							Log.i("m_strRespose", String.valueOf(m_strRespose));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						m_TimesEntity.clear();
						
						// The body is wrapped in a callback, so only the text between the first
						// "(" and the last ")" is parsed as JSON.
						m_strRespose = m_strRespose.substring(m_strRespose.indexOf("(")+1, m_strRespose.lastIndexOf(")"));
						
						
						try {
							JSONObject obj = new JSONObject(m_strRespose);
							TimesEntity itemp;
							// Data holds the minute rows at index 0, the previous close at 1, and
							// the session open and end times at 5 and 6. Prices in this payload
							// are in hundredths.
							Double LastClose = obj.getJSONArray("Data").getDouble(1);//昨收盘
							String openTime = obj.getJSONArray("Data").getString(5);
							mTimesView.setTimesOpenTime(openTime);
							String endTime = obj.getJSONArray("Data").getString(6);
							
							
							
							JSONArray a = obj.getJSONArray("Data").getJSONArray(0);// 分时数据
							if (a!=null && a.length()!=0)
							{
								for (int i = 0; i <= a.length()-1; i++) 
								{
									JSONArray aa = a.getJSONArray(i);
									TimesEntity item = new TimesEntity();
									if (aa!=null && aa.length()!=0) 
									{
										// Each row holds a yyyyMMddHHmmss timestamp, then price,
										// amount, volume, average price and the RG string at
										// indexes 0 to 5. The timestamp is turned into the time
										// text used for comparison and labels.
										String minutetime = CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(aa.getString(0), "yyyyMMddHHmmss"));
										Log.i("分时美国时间", minutetime);
										if (i==0)
										{
											// The first row needs no padding only if it sits
											// exactly at the session open: 09:30 when openTime is
											// "223000", or 08:30 when it is "213000".
											if ((minutetime.equalsIgnoreCase("09:30")&&openTime.equalsIgnoreCase("223000"))||(minutetime.equalsIgnoreCase("08:30")&&openTime.equalsIgnoreCase("213000"))) 
											{
												item.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(aa.getString(0), "yyyyMMddHHmmss")));
												// Prices and average price are divided by 100.
												// Volume uses integer division, so 250 becomes 2.
												item.setPrice(aa.getDouble(1)/100);
												item.setAmount(aa.getDouble(2));
												item.setVolume(aa.getInt(3)/100);
												item.setAvePrice(aa.getDouble(4)/100);
												item.setRG(aa.getString(5));
											}
											else
											{
												int ss=0;
												if (openTime.equalsIgnoreCase("223000"))
												{
													ss = CommonUtils.HowManyMinutes("09:30", minutetime, "HH:mm");
												}
												else
												{
													ss = CommonUtils.HowManyMinutes("08:30", minutetime, "HH:mm");
												}
												// Adds ss flat minutes before the first real row, at
												// the previous close. If HowManyMinutes returns 3
												// for a first row at 09:33, k runs 2,1,0 and
												// produces 09:30, 09:31 and 09:32.
												for (int k = ss-1; k>=0;k--) 
												{
													itemp = new TimesEntity();
													itemp.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(aa.getString(0), "yyyyMMddHHmmss")-(k+1)*60*1000));
													itemp.setPrice(LastClose/100);
													itemp.setAmount(0);
													itemp.setVolume(0);
													itemp.setAvePrice(0);
													itemp.setRG("0");
													m_TimesEntity.add(itemp);
												}
												
												item.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(aa.getString(0), "yyyyMMddHHmmss")));
												item.setPrice(aa.getDouble(1)/100);
												item.setAmount(aa.getDouble(2));
												item.setVolume(aa.getInt(3)/100);
												item.setAvePrice(aa.getDouble(4)/100);
												item.setRG(aa.getString(5));
											}
											
										}
										else if (i>=1 && i<=a.length()-1) 
										{
											// Fills gaps between consecutive rows. With the
											// previous row at 10:00 and this one at 10:03, m is 3:
											// placeholders 10:01 and 10:02 carry the previous
											// price, and the last pass (j == m-1) fills the real
											// 10:03 item.
											int m = CommonUtils.HowManyMinutes(a.getJSONArray(i-1).getString(0), aa.getString(0),"yyyyMMddHHmmss");
											for (int j = 0; j < m; j++) 
											{
												if (j==m-1) 
												{
													item.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(aa.getString(0), "yyyyMMddHHmmss")));
													item.setPrice(aa.getDouble(1)/100);
													item.setAmount(aa.getDouble(2));
													item.setVolume(aa.getInt(3)/100);
													item.setAvePrice(aa.getDouble(4)/100);
													item.setRG(aa.getString(5));
												}
												else 
												{
													itemp = new TimesEntity();
													itemp.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(a.getJSONArray(i-1).getString(0), "yyyyMMddHHmmss")+(j+1)*60*1000));
													itemp.setPrice(a.getJSONArray(i-1).getDouble(1)/100);
													itemp.setAmount(0);
													itemp.setVolume(0);
													itemp.setAvePrice(0);
													itemp.setRG("0");
													m_TimesEntity.add(itemp);
												}
												
											}
										}
									}
									
									// The real item is added after any placeholders, so the list
									// stays in time order.
									m_TimesEntity.add(item);
								}
								// The chart gets the complete, gap-free list only when the minute
								// array is not empty.
								mTimesView.setTimesList(m_TimesEntity);
							}
							
							
							Log.i("Data分时数据=", a+"");
							
							
							
							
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
