/*
 * Shows a buy-order screen for one holding: it loads account and quote details for the trade id
 * passed in the intent extras, draws an intraday minute chart, and submits market-price or
 * limit-price buy orders. onCreate sets the deal type to "2" before the detail request is sent, so
 * when its response fills the price box, the price-box TextWatcher recomputes the maximum
 * affordable quantity m_nDealNum. The 1/4, 1/2 and all buttons split that quantity.
 * CheckMyDealInfo copies the validated inputs into m_strDealPrice and m_strDealNum, and BuyStokcs
 * sends them. All three requests share the progress dialog and the m_strRespose field, each
 * callback reading it right after writing it.
 */
package com.talrilia.usstocks.Mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

public class BuyIn extends Activity implements View.OnClickListener{
	private Context m_context;
	private SFProgrssDialog m_customProgrssDialog;
	/**
	 * Scratch buffer for the re-decoded body of whichever response arrived last; each callback
	 * overwrites it before parsing.
	 */
	private String m_strRespose;
	private TextView m_tvBuyOne,m_tvSellOne,m_tvNowPrice,m_tvStockName;
	private TextView m_tvStockCode,m_tvUpDownRate,m_tvHoldNum,m_tvMarketVal,m_tvDealMax;
	private TextView m_tvProfit,m_tvProfitRate,m_tvCostPrice;
	private ImageView m_ivAddPrice,m_ivMinusPrice;
	private TextView m_ivOneFourth,m_ivHalf,m_ivAll;
	private EditText m_etDealNum,m_etDealPrice;
	private Button m_btnMarketBuy,m_btnLimitPriceBuy;
	/**
	 * Replaced wholesale whenever a detail response carries a non-empty "rs" object; starts as an
	 * empty item so the price buttons and checks can read it before any response.
	 */
	private DealDetailsItem dealDetailsItem;
	/**传递的交易详情*/
	private Bundle bundle;
	/**股票代码*/
	private String m_strStocksCode = "NYSE.INX";
	/**
	 * Largest whole number of shares the balance buys at the entered price, set only by the
	 * price-box watcher; the position-fraction buttons divide it.
	 */
	private int m_nDealNum = 0;
	/**
	 * Quantity and price strings sent by BuyStokcs; only CheckMyDealInfo assigns the quantity, and
	 * it or the price watcher assigns the price.
	 */
	private String m_strDealNum;
	private String m_strDealPrice;
	/**1，市价交易，2，限价交易*/
	private String m_strDealType;
	private TimesView mTimesView;
	/**
	 * Minute points fed to the chart; refilled in place on every minute-data response, including
	 * the gap-filling placeholder minutes.
	 */
	private List<TimesEntity> m_TimesEntity;
	/**
	 * Raw previous close from Data[1]; it is divided by 100.00 only where it prices placeholder
	 * minutes.
	 */
	private Double LastClose;
	private String openTime;
	private String CloseTime;
	
	private ImageView af_market_tv_bank;
	private ImageView af_market_itn_refresh;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Forwards the result to the share SDK so a share started from the post-purchase popup can
	    // complete its callback.
	    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无title栏
		setContentView(R.layout.mine_buy);
		this.m_context = this;
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		bundle = this.getIntent().getExtras();
		m_TimesEntity = new ArrayList<TimesEntity>();
		dealDetailsItem = new DealDetailsItem();
		initView();
		// initData must run before BuyStokcsInfo: it sets m_strDealType to "2", which lets the
		// price watcher react when the detail response writes the sell price into the box.
		initData();
		BuyStokcsInfo();
	}
	private void initView(){
		 af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		 af_market_tv_bank.setOnClickListener(this);
		 af_market_itn_refresh = (ImageView) findViewById(R.id.af_market_itn_refresh);
		 af_market_itn_refresh.setOnClickListener(this);
		 mTimesView =  (TimesView)findViewById(R.id.my_fenshi_view);
		 m_tvBuyOne = (TextView)findViewById(R.id.buy_buyprice);
		 m_tvSellOne = (TextView)findViewById(R.id.buy_sellprice);
		 m_tvNowPrice = (TextView)findViewById(R.id.buy_nowprice);
		 m_tvStockName = (TextView)findViewById(R.id.buy_name);
		 m_tvStockCode = (TextView)findViewById(R.id.buy_code);
		 m_tvUpDownRate = (TextView)findViewById(R.id.buy_updownrate);
		 m_tvHoldNum = (TextView)findViewById(R.id.buy_holdnum);
		 m_tvMarketVal = (TextView)findViewById(R.id.buy_marketvalue);
		 m_tvProfit = (TextView)findViewById(R.id.buy_profit);
		 m_tvProfitRate = (TextView)findViewById(R.id.buy_profitrate);
		 m_tvCostPrice = (TextView)findViewById(R.id.buy_costprice);
		 m_tvDealMax = (TextView)findViewById(R.id.buy_buymax);
		 m_etDealNum = (EditText)findViewById(R.id.buy_dealnum);
		 m_etDealPrice = (EditText)findViewById(R.id.buy_dealprice);
		 m_ivAddPrice = (ImageView)findViewById(R.id.buy_addprice);
		 m_ivAddPrice.setOnClickListener(this);
		 m_ivMinusPrice = (ImageView)findViewById(R.id.buy_minusprice);
		 m_ivMinusPrice.setOnClickListener(this);
		 m_ivOneFourth = (TextView)findViewById(R.id.buy_onefourth);
		 m_ivOneFourth.setOnClickListener(this);
		 m_ivHalf =(TextView) findViewById(R.id.buy_half);
		 m_ivHalf.setOnClickListener(this);
		 m_ivAll =(TextView) findViewById(R.id.buy_all);
		 m_ivAll.setOnClickListener(this);
		 m_btnMarketBuy = (Button)findViewById(R.id.buy_marketpricebuy);
		 m_btnMarketBuy.setOnClickListener(this);
		 m_btnLimitPriceBuy =(Button) findViewById(R.id.buy_limitpricebuy);
		 m_btnLimitPriceBuy.setOnClickListener(this);
		 
		 // Fires on every change to the price box, including programmatic setText calls from the
		 // +/- buttons, the market-buy check and UpdateStocksInfo. It is skipped while the deal
		 // type is "1", so a market order's auto-filled price does not reset the quantity.
		 m_etDealPrice.addTextChangedListener(new TextWatcher() {
			 double dealprice;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				//限价交易时根据输入价格重新计算可买数量
				if(m_strDealType!=null && !m_strDealType.equalsIgnoreCase("1")){
					// Empty text and a lone "." are skipped because Double.parseDouble would
					// reject them while the user is still typing.
					m_strDealPrice = m_etDealPrice.getText().toString();
					if(m_strDealPrice!=null && !m_strDealPrice.isEmpty() && !m_strDealPrice.equalsIgnoreCase(".")){
						dealprice = Double.parseDouble(m_strDealPrice);
						if(dealDetailsItem.getBalance()>0 && dealprice>0){
							// The 0.001 added to the price keeps the quantity strictly affordable:
							// balance 1000 at price 10 gives 1000/10.001 ≈ 99.99, floored to 99.
							m_nDealNum = (int) Math.floor(dealDetailsItem.getBalance()/(dealprice+0.001));
						}else{
							m_nDealNum = 0;
						}
						// Overwrites whatever quantity the user typed with the new maximum;
						// writing the quantity box does not re-enter this watcher, which only
						// watches the price box.
						m_etDealNum.setText(m_nDealNum+"");
						m_tvDealMax.setText("可买"+m_nDealNum+"股");
					}
				}
			}
		});
		
	}
	private void initData(){
		m_strDealType = "2";
		GetTKLineDatas();
	}
	@Override
	public void onClick(View v) {
		//判断按钮并处理对应事件
		switch (v.getId()) {
		case R.id.af_market_tv_bank:
			finish();
			break;
		case R.id.af_market_itn_refresh:
			// Resetting to "2" re-enables the price watcher before the fresh detail response
			// refills the price box; both requests are sent again.
			m_strDealType = "2";
			BuyStokcsInfo();
			GetTKLineDatas();
			break;
		case R.id.buy_minusprice://减号减少一分钱
			m_strDealPrice = m_etDealPrice.getText().toString();
			if(m_strDealPrice!=null && !m_strDealPrice.equalsIgnoreCase("")&&!m_strDealPrice.equalsIgnoreCase(".")){
				double minusprice = Double.parseDouble(m_strDealPrice);
				// The price drops by one cent only while positive, so 0 stays 0 and "10.00"
				// becomes "9.99". Empty or "." input is instead replaced by the sell-one price.
				if(minusprice>0){
					minusprice -= 0.01;
				}
				m_etDealPrice.setText(CommonUtils.Keep2DecimalFormat(minusprice));
			}else{
				m_etDealPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getSellpx1()));
			}
			break;
		case R.id.buy_addprice://加号增加一分钱
			m_strDealPrice = m_etDealPrice.getText().toString();
			if(m_strDealPrice!=null && !m_strDealPrice.equalsIgnoreCase("")&&!m_strDealPrice.equalsIgnoreCase(".")){
				double plusprice = Double.parseDouble(m_strDealPrice);
				plusprice += 0.01;
				m_etDealPrice.setText(CommonUtils.Keep2DecimalFormat(plusprice));
			}else{
				m_etDealPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getSellpx1()));
			}
			break;
		case R.id.buy_onefourth://仓位1/4
			// Integer division happens before Math.floor, so with m_nDealNum = 99 the box gets 24,
			// and 1 gives 0.
			m_etDealNum.setText((int)Math.floor(m_nDealNum/4)+"");
			break;
		case R.id.buy_half://仓位1/2
			m_etDealNum.setText((int)Math.floor(m_nDealNum/2)+"");
			break;
		case R.id.buy_all://仓位1/1
			m_etDealNum.setText((int)Math.floor(m_nDealNum/1)+"");
			break;
		case R.id.buy_limitpricebuy://限价买入
			// The type is set before validation so BuyStokcs and its success toast see the order
			// kind; CheckMyDealInfo is passed 1 for limit and 2 for market.
			m_strDealType = "2";
			if(CheckMyDealInfo(1)){
				BuyStokcs();
			}
			break;
		case R.id.buy_marketpricebuy://当前市价买入
			m_strDealType = "1";
			if(CheckMyDealInfo(2)){
				BuyStokcs();
			}
			break;
		default://默认什么效果都没有		
			break;			
		}
	}
	/**
	 * 获取购买股票当前信息
	 */
	private void BuyStokcsInfo(){
		// Requests the holding and quote details. The trade id and status are sent only when
		// extras exist; otherwise only the token goes out.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", ConfigOptions.getInstance().getToken(m_context));
		if(bundle != null){
		     params.put("tid", bundle.getString("id"));
		     params.put("status", "1");
		}
		VolleyHttpClient.getInstance(m_context).getJS("https://www.trade-api.example/?_usstocks=ajax&action=buy_sell_information&", params,
			null, m_customProgrssDialog,				
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					//转码
					try {
						// Takes the string's characters as ISO-8859-1 bytes and reads them again
						// as UTF-8, which restores UTF-8 text that had been decoded as Latin-1.
						// Both charsets exist on every Java platform, so the catch is not expected
						// to run.
						m_strRespose = new String(response.getBytes("iso-8859-1"), "utf-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					Log.i("股票基本信息=", m_strRespose+"");
					try {
						JSONObject jsb = new JSONObject(m_strRespose);
						String rs = jsb.getString("rs");
						if(rs!=null && !rs.isEmpty()){
							// The item is replaced before errorCode is checked, so a failing
							// response that still carries "rs" updates the model but not the
							// views.
							dealDetailsItem = JSON.parseObject(rs, DealDetailsItem.class);
						}
						
						// A missing "rs" or "errorCode" key throws JSONException, which is only
						// printed, so the user sees no toast.
						int status = jsb.getInt("errorCode");
						//返回0表示成功
						if(status == 0){
							UpdateStocksInfo();
						}else{
							Toast.makeText(m_context,  "操作失败,请重试!", Toast.LENGTH_SHORT).show();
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
	/**
	 * 购买股票
	 */
	private void BuyStokcs(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", ConfigOptions.getInstance().getToken(m_context));
		if(bundle != null){
		     params.put("tid", bundle.getString("id"));
		     // The order fields are added only when extras exist; the price and quantity strings
		     // come from the latest successful CheckMyDealInfo.
		     params.put("current_price", m_strDealPrice);
		     params.put("number", m_strDealNum);
		     params.put("limit_price_state", m_strDealType);
		     
		}
		VolleyHttpClient.getInstance(m_context).getJS("https://www.trade-api.example/?_usstocks=ajax&action=buy&", params,
			null, m_customProgrssDialog,				
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					//转码
					try {
						m_strRespose = new String(response.getBytes("iso-8859-1"), "utf-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					Log.i("当前股票基本信息=", m_strRespose+"");
					try {
						JSONObject jsb = new JSONObject(m_strRespose);
						// "errorMsg" is read before the status, so a response without it throws
						// and shows nothing even on success.
						String errMsg = jsb.getString("errorMsg");
						int status = jsb.getInt("errorCode");
						//返回0表示成功
						if(status == 0){
							if(m_strDealType.equalsIgnoreCase("2")){
								Toast.makeText(m_context,  "限价买入成功!", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(m_context,  "市价买入成功!", Toast.LENGTH_SHORT).show();
							}
							//买入成功弹出分享窗口
							SharePopupWindow share = new SharePopupWindow(m_context);
							share.showShareWindow();
							// The popup is centered on the window, using the refresh button only
							// to reach a window token.
							share.showAtLocation(af_market_itn_refresh, Gravity.CENTER, 0, 0);
							share.setPopWindowLocation(13);
						}else{
							Toast.makeText(m_context,  errMsg, Toast.LENGTH_SHORT).show();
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
	/**
	 * 校验购买信息
	 * @param dealtype 1，限价交易，2，市价交易
	 */
	private boolean CheckMyDealInfo(int dealtype){
		// Returns true only when both the price and the quantity pass; each failure shows one
		// toast and returns false.
		boolean canDeal=false;
		/**买入方类型*/
		switch (dealtype) {
		case 1://限价交易
			if(m_etDealPrice.getText().toString()!=null&&!m_etDealPrice.getText().toString().isEmpty()&&!m_etDealPrice.getText().toString().equalsIgnoreCase(".")
					&& Double.parseDouble(m_etDealPrice.getText().toString())>0){
				// For a limit order the typed price is sent as typed, not reformatted to two
				// decimals.
				m_strDealPrice = m_etDealPrice.getText().toString();
			}
			else{
				Toast.makeText(m_context,  "请输入买入价格", Toast.LENGTH_SHORT).show();
				return canDeal;
			}
			break;
		case 2://市价交易
			// For a market order the sell-one price is always used; it is written into the box,
			// but the watcher ignores it because the caller has already set the type to "1".
			m_strDealPrice = CommonUtils.Keep2DecimalFormat(dealDetailsItem.getSellpx1());
			m_etDealPrice.setText(m_strDealPrice);
			if(dealDetailsItem.getSellpx1()<=0){
				Toast.makeText(m_context,  "买入价格不能小于等于0", Toast.LENGTH_SHORT).show();
				return canDeal;
			}
			break;
		default:
			break;
		}
		if(m_etDealNum.getText().toString()!=null && !m_etDealNum.getText().toString().isEmpty()){
			if(Double.parseDouble(m_etDealNum.getText().toString())>0){
				m_strDealNum = m_etDealNum.getText().toString();
				// The cap is computed from the balance and the sell-one price with the same 0.001
				// margin, not from the entered price. The quantity string has already been saved
				// above even when funds are short.
				if(Double.parseDouble(m_etDealNum.getText().toString())>(int)Math.floor(dealDetailsItem.getBalance()/(dealDetailsItem.getSellpx1()+0.001))){
					Toast.makeText(m_context,  "您的资金不足，请购买资金卡或减少委托数量", Toast.LENGTH_SHORT).show();
				}else{
					canDeal = true;
				}
			}else{
				Toast.makeText(m_context,  "购买数量不能小于等于0", Toast.LENGTH_SHORT).show();
			}	
		}else{
			Toast.makeText(m_context,  "请输入购买数量", Toast.LENGTH_SHORT).show();
		}
		return canDeal;
	}
	/**
	 * 更新买入股票的数据信息
	 */
	private void UpdateStocksInfo(){
		// Formats every numeric field to two decimals, except the held count, which is cast to
		// int.
		if(dealDetailsItem!=null ){
			m_tvStockCode.setText(dealDetailsItem.getCode());
			m_tvStockName.setText(dealDetailsItem.getName());
			//市价展示2位小数
			m_tvBuyOne.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getBuypx1()));
			m_tvSellOne.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getSellpx1()));
			m_tvNowPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getCurrent_price()));
			//涨跌幅
			m_tvUpDownRate.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getUpdownrate())+"%");
			//持股数量
			m_tvHoldNum.setText((int)dealDetailsItem.getHold_number()+"");
			//市值
			m_tvMarketVal.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getMarket_value()));
			if(dealDetailsItem.getBalance()>=0 && dealDetailsItem.getSellpx1()>0){
				// Here the 0.001 is added after the division: balance 1000 at sell price 10 gives
				// floor(100.001) = 100. The price written at the end of this method triggers the
				// watcher, which replaces the label with 99 while the deal type is not "1".
				m_tvDealMax.setText("可买"+(int)Math.floor((dealDetailsItem.getBalance()/(dealDetailsItem.getSellpx1())+0.001))+"股");
			}else{
				m_tvDealMax.setText("可买 0 股");
			}
			//盈亏
			m_tvProfit.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getProfit()));
			//盈亏率
			m_tvProfitRate.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getRate_of_return()));
			//成本价
			m_tvCostPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getCost_price()));
			// The quantity is set before the price. Setting the price then runs the watcher, which
			// recomputes the same maximum from the formatted price and writes it into the quantity
			// box.
			m_etDealNum.setText((int)Math.floor(dealDetailsItem.getBalance()/(dealDetailsItem.getSellpx1()+0.001))+"");
			m_etDealPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getSellpx1()));
		}
	}
	/**
	  * @Description: 获取股票分时数据
	  */
	private void GetTKLineDatas(){
		Map<String, String> params = new HashMap<String, String>();
		// Asks the minute service for up to 1000 points starting at the current time, keyed by the
		// stock code from the extras.
		params.put("number", "-1000");
		params.put("start", CommonUtils.getNowTimeF());
		// Unlike the other requests, this reads the extras without a null check, so the activity
		// must be started with extras.
		params.put("code", bundle.getString("stockcode"));
		VolleyHttpClient.getInstance(m_context).getKLine("http://quotes-api.example/usa/minute", params,
				null, m_customProgrssDialog,				
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						//转码
						try {
							m_strRespose = new String(response.getBytes("iso-8859-1"), "utf-8");
							Log.i("m_strRespose",m_strRespose+"");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						//先清空列表
						m_TimesEntity.clear();
						//先去掉多余的(),只剩JSON数据
						int begin = m_strRespose.indexOf("(");
						// The body wraps the JSON in a callback call. The text between the first
						// "(" and the last ")" is kept, and the method returns with the list
						// already cleared if either is missing.
						int end = m_strRespose.lastIndexOf(")");
						if(begin < 0 || end <= begin){
							return;
						}
						String str = m_strRespose.substring(begin + 1, end);
						m_strRespose = str;
						try {
							JSONObject jsonentity = new JSONObject(m_strRespose);
							// Data holds the minute rows at index 0, the previous close at 1, and
							// the open and close time strings at 5 and 6.
							LastClose = jsonentity.getJSONArray("Data").getDouble(1);
							openTime = jsonentity.getJSONArray("Data").getString(5);
							mTimesView.setTimesOpenTime(openTime);
							CloseTime = jsonentity.getJSONArray("Data").getString(6);
							JSONArray Data = jsonentity.getJSONArray("Data").getJSONArray(0);
							if(Data!=null && Data.length()!=0){
								for(int i=0;i<=Data.length()-1;i++){
									JSONArray perminuteentity = Data.getJSONArray(i);
									TimesEntity entity = new TimesEntity();
									if(perminuteentity!=null && perminuteentity.length()!=0){
										// Each row is [timestamp as yyyyMMddHHmmss, price, amount,
										// volume, average price, RG]. Price and average are
										// divided by 100.00 and volume by integer 100.
										String minutetime = CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(perminuteentity.getString(0), "yyyyMMddHHmmss"));
										Log.i("分时美国时间",minutetime);
										// The first row needs the session start as its anchor:
										// 09:30 when openTime is "223000", otherwise 08:30. Rows
										// that start later are preceded by placeholder minutes.
										if(i==0){
												//第一条数据正好是开盘时间时直接设置，否则先补齐开盘到第一条数据之间的分钟
												if((minutetime.equalsIgnoreCase("09:30") && openTime.equalsIgnoreCase("223000"))
														||
														(minutetime.equalsIgnoreCase("08:30") && openTime.equalsIgnoreCase("213000"))){
													entity.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(perminuteentity.getString(0), "yyyyMMddHHmmss")));
													entity.setPrice(perminuteentity.getDouble(1)/100.00);
													entity.setAmount(perminuteentity.getDouble(2));
													entity.setVolume(perminuteentity.getInt(3)/100);
													entity.setAvePrice(perminuteentity.getDouble(4)/100.00);
													entity.setRG(perminuteentity.getString(5));
												}else{
													int MinuteTemp = 0;
													if(openTime.equalsIgnoreCase("223000")){
														MinuteTemp = CommonUtils.HowManyMinutes("09:30", minutetime, "HH:mm");
													}else{
														MinuteTemp = CommonUtils.HowManyMinutes("08:30", minutetime, "HH:mm");
													}
													// k counts down so placeholders are added in time
													// order. With MinuteTemp = 3 and a first row at
													// 09:33, k = 2, 1, 0 yields 09:30, 09:31 and 09:32
													// at the previous close with zero volume.
													for(int k=MinuteTemp-1;k>=0;k--){
														TimesEntity entitytemp = new TimesEntity();
														entitytemp.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(perminuteentity.getString(0), "yyyyMMddHHmmss")-(k+1)*60*1000));
														entitytemp.setPrice(LastClose/100.00);
														entitytemp.setAmount(0);
														entitytemp.setVolume(0);
														entitytemp.setAvePrice(0);
														entitytemp.setRG("0");
														m_TimesEntity.add(entitytemp);
													}
													//设置第一分钟的数据
													entity.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(perminuteentity.getString(0), "yyyyMMddHHmmss")));
													entity.setPrice(perminuteentity.getDouble(1)/100.00);
													entity.setAmount(perminuteentity.getDouble(2));
													entity.setVolume(perminuteentity.getInt(3)/100);
													entity.setAvePrice(perminuteentity.getDouble(4)/100.00);
													entity.setRG(perminuteentity.getString(5));
												}
										}else if(i>=1 && i<=Data.length()-1){
											int MinuteTemp = 0;
											//与前一条数据相差的分钟数，中间缺失的分钟用前一条的价格补齐
											MinuteTemp = CommonUtils.HowManyMinutes(Data.getJSONArray(i-1).getString(0), perminuteentity.getString(0), "yyyyMMddHHmmss");
											// MinuteTemp is the gap to the previous row. With a
											// previous row at 10:00 and a current one at 10:03,
											// MinuteTemp = 3 adds 10:01 and 10:02 at the previous
											// row's price, and the last pass fills the real 10:03
											// point. A gap of 0 or less skips the loop, so the
											// entity is added with no fields set.
											for(int j=0;j<MinuteTemp;j++){
												if(j==MinuteTemp-1){
													entity.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(perminuteentity.getString(0), "yyyyMMddHHmmss")));
													entity.setPrice(perminuteentity.getDouble(1)/100.00);
													entity.setAmount(perminuteentity.getDouble(2));
													entity.setVolume(perminuteentity.getInt(3)/100);
													entity.setAvePrice(perminuteentity.getDouble(4)/100.00);
													entity.setRG(perminuteentity.getString(5));
												}else{
													TimesEntity entitytemp = new TimesEntity();
													entitytemp.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(Data.getJSONArray(i-1).getString(0), "yyyyMMddHHmmss")+(j+1)*60*1000));
													entitytemp.setPrice(Data.getJSONArray(i-1).getDouble(1)/100.00);
													entitytemp.setAmount(0);
													entitytemp.setVolume(0);
													entitytemp.setAvePrice(0);
													entitytemp.setRG("0");
													m_TimesEntity.add(entitytemp);
												}
											}
										}
									}
									// Every row adds exactly one entity after its placeholders,
									// even when the row array is empty and nothing was set on it.
									m_TimesEntity.add(entity);
								}
								// The chart gets the list only when there is at least one row; an
								// empty Data array leaves the cleared list unsent.
								mTimesView.setTimesList(m_TimesEntity);
							}
							Log.i("Data分时数据=",Data+"");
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
