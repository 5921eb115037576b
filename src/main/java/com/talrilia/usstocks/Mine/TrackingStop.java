/*
 * Screen for placing a trailing stop-loss order on a held stock. It loads the position's details
 * and an intraday minute chart from two HTTP endpoints, lets the user adjust a price spread and a
 * quantity, checks them, and submits the order. The intent extras supply the trade id ("id") and
 * the ticker ("stockcode") that the requests use. SellStokcsInfo fills dealDetailsItem, which
 * UpdateStocksInfo shows and which the quantity shortcuts and CheckMyDealInfo read as the holding
 * limit. CheckMyDealInfo must run before SellStokcs, because it stores the price and quantity
 * strings that the submit request sends.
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

/**
 * 跟踪止损
 */
public class TrackingStop extends USStocksBaseActivity implements View.OnClickListener {
	/**
	 * Replaced whole by each info response. It starts as an empty item, so the quantity buttons
	 * and the check have an object before the first response arrives.
	 */
	private DealDetailsItem dealDetailsItem;
	private ImageView af_market_tv_bank;
	private ImageView af_market_itn_refresh;
	private Context m_context;
	/**
	 * Intent extras: "id" is sent as tid, and "stockcode" selects the chart.
	 */
	private Bundle bundle;
	/**
	 * Scratch buffer shared by all three response handlers, so its value belongs to whichever
	 * response arrived last.
	 */
	private String m_strRespose;
	private String m_strDealType;//委托类型
	/**
	 * Set by the price buttons and by a passing price check in CheckMyDealInfo. SellStokcs sends
	 * it as current_price.
	 */
	private String m_strDealPrice;//委托价格
	/**
	 * Set only when CheckMyDealInfo accepts the quantity, then sent as number.
	 */
	private String m_strDealNum;//委托数量
	private int m_nDealNum = 0;//委托数量
	private SFProgrssDialog m_customProgrssDialog;

	private TimesView mTimesView;
	/**
	 * Cleared and rebuilt on every chart response, then handed to mTimesView whole.
	 */
	private List<TimesEntity> m_TimesEntity;

	private TextView m_tvStockName;
	private ImageView m_ivAddPrice;
	private ImageView m_ivMinusPrice;
	private EditText m_etDealNum;
	private EditText m_etDealPrice;
	private TextView m_tvBuyOne;
	private TextView m_tvSellOne;
	private TextView m_tvNowPrice;
	private TextView m_tvStockCode;
	private TextView m_tvUpDownRate;
	private TextView m_tvHoldNum;
	private TextView m_tvMarketVal;
	private TextView m_tvProfit;
	private TextView m_tvProfitRate;
	private TextView m_tvCostPrice;
	private TextView m_tvDealMax;
	private TextView m_ivOneFourth;
	private TextView m_ivHalf;
	private TextView m_ivAll;
	private Button m_btnConfirmDeal;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the share SDK, so a share started from the success popup can
		// complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.tracking_stop);
		m_context = this;
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		// May be null. In that case the info and submit requests send only the token.
		bundle = getIntent().getExtras();
	}

	@Override
	protected void init() {
		m_TimesEntity = new ArrayList<TimesEntity>();
		dealDetailsItem = new DealDetailsItem();
		// Starts the position request here. Its response fills the labels through
		// UpdateStocksInfo.
		SellStokcsInfo();
	}

	@Override
	protected void initView() {
		/*--------------返回,刷新--------------*/
		af_market_tv_bank = (ImageView)findViewById(R.id.af_market_tv_bank);
		af_market_itn_refresh = (ImageView)findViewById(R.id.af_market_itn_refresh);

		/*--------------分时折线图--------------*/
		mTimesView = (TimesView)findViewById(R.id.my_fenshi_view);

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

		m_tvDealMax = (TextView)findViewById(R.id.buy_sellmax);
		m_etDealNum = (EditText) findViewById(R.id.buy_dealnum);
		m_etDealPrice = (EditText) findViewById(R.id.buy_dealprice);

		m_ivAddPrice  = (ImageView) findViewById(R.id.buy_addprice);
		// The price steppers get their listener here, while the other clickable views are wired in
		// initListener. All of them share onClick.
		m_ivAddPrice.setOnClickListener(this);
		m_ivMinusPrice = (ImageView) findViewById(R.id.buy_minusprice);
		m_ivMinusPrice.setOnClickListener(this);

		m_ivOneFourth = (TextView) findViewById(R.id.buy_onefourth);
		m_ivHalf = (TextView) findViewById(R.id.buy_half);
		m_ivAll = (TextView) findViewById(R.id.buy_all);

		m_btnConfirmDeal = (Button) findViewById(R.id.buy_confirm);
	}

	@Override
	protected void initViewData() {
		/*--------------分时数据--------------*/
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
	public void onClick(View arg0) {
		// Dispatches on the view id. Refresh reloads both the position and the chart.
		switch (arg0.getId()) {
			case R.id.af_market_tv_bank:
				finish();
				break;
			case R.id.af_market_itn_refresh:
				SellStokcsInfo();
				GetTKLineDatas();
				break;
			case R.id.buy_minusprice:
				m_strDealPrice= m_etDealPrice.getText().toString();
				// Only empty text and a lone "." are screened before Double.parseDouble.
				if (m_strDealPrice == null || m_strDealPrice.equalsIgnoreCase("") || m_strDealPrice.equalsIgnoreCase(".")) {
					Toast.makeText(m_context, "请输入跟踪止损价差", Toast.LENGTH_SHORT).show();
				} else {
					double minusprice = Double.parseDouble(m_strDealPrice);
					// Stepping down stops at zero: 0.01 is subtracted only while the value is
					// positive. For example, "1.25" becomes 1.24 and "0" stays 0. The result goes
					// back through Keep2DecimalFormat.
					if(minusprice > 0) minusprice -= 0.01;
					m_etDealPrice.setText(CommonUtils.Keep2DecimalFormat(minusprice));
				}
				break;
			case R.id.buy_addprice:
				m_strDealPrice= m_etDealPrice.getText().toString();
				if (m_strDealPrice == null || m_strDealPrice.equalsIgnoreCase("") || m_strDealPrice.equalsIgnoreCase(".")) {
					Toast.makeText(m_context, "请输入跟踪止损价差", Toast.LENGTH_SHORT).show();
				} else {
					double plusprice = Double.parseDouble(m_strDealPrice);
					// No upper bound is applied; for example, "1.25" becomes 1.26.
					plusprice += 0.01;
					m_etDealPrice.setText(CommonUtils.Keep2DecimalFormat(plusprice));
				}
				break;

			case R.id.buy_onefourth://可卖
				// A quarter of the holding, rounded down: 10 shares gives floor(2.5) = 2.
				m_etDealNum.setText((int)Math.floor(dealDetailsItem.getHold_number()/4.0) + "");
				break;
			case R.id.buy_half://可卖
				// Half of the holding, rounded down: 7 shares gives 3.
				m_etDealNum.setText((int)Math.floor(dealDetailsItem.getHold_number()/2.0) + "");
				break;
			case R.id.buy_all://可卖
				// Dividing by 1.0 and flooring drops any fractional share; for example, 12.6 gives
				// 12.
				m_etDealNum.setText((int)Math.floor(dealDetailsItem.getHold_number()/1.0) + "");
				break;
			case R.id.buy_confirm:
				// The check stores the price and quantity strings that SellStokcs then sends, so
				// it has to come first.
				if (CheckMyDealInfo()) {//参数检查
					SellStokcs();//具体交易
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 跟踪止损基本信息
	 */
	private void SellStokcsInfo(){
		Map<String, String> params;
		params = new HashMap<String, String>();
		// The token is always sent. tid and status "2" are added only when extras exist.
		params.put("token", ConfigOptions.getInstance().getToken(m_context));
		if (bundle != null) {
			params.put("tid", bundle.getString("id"));
			params.put("status", "2");
		}
		VolleyHttpClient.getInstance(m_context).getJS(
			"https://www.usstocks-api.example/?_usstocks=ajax&action=buy_sell_information&",
			params, null, m_customProgrssDialog,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String res) {
					try {
						// Takes the text's ISO-8859-1 bytes and decodes them as UTF-8, which
						// restores multi-byte UTF-8 text that had been read as Latin-1. Both
						// charsets are required on every Java platform, so the catch is not
						// expected to run.
						m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Log.i("当前股票基本信息=",m_strRespose + "");
					try {
						JSONObject obj = new JSONObject(m_strRespose);
						String rs= obj.getString("rs");
						// The item is parsed from "rs" before errorCode is checked, so it is
						// replaced even when the call fails. Only errorCode 0 refreshes the
						// labels. A missing "rs" or "errorCode" throws JSONException, which is
						// only logged.
						dealDetailsItem = JSON.parseObject(rs,DealDetailsItem.class);
						int status = obj.getInt("errorCode");
						if (status == 0) {
							UpdateStocksInfo();
						} else {
							Toast.makeText(m_context, "操作失败,请重试!", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					// Any transport error appears as a long toast with Volley's message.
					ToastUtil.showLongToast(m_context, arg0.getMessage());
				}
			});
	}

	/**
	 * 提交跟踪止损委托
	 */
	private void SellStokcs(){
		Map<String, String> params;
		params = new HashMap<String, String>();
		params.put("token", ConfigOptions.getInstance().getToken(m_context));
		if (bundle != null) {
			params.put("tid", bundle.getString("id"));
			// Price and quantity are the strings last accepted by CheckMyDealInfo.
			params.put("current_price", m_strDealPrice);
			params.put("number", m_strDealNum);
			params.put("sub_status", "4");
		}
		VolleyHttpClient.getInstance(m_context).getJS(
				"https://www.usstocks-api.example/?_usstocks=ajax&action=stop_loss&",
				params, null, m_customProgrssDialog,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						try {
							m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("当前股票基本信息=",m_strRespose + "");
						try {
							JSONObject obj = new JSONObject(m_strRespose);
							// getString throws when errorMsg is absent. The exception is only
							// logged, so no toast appears in that case, whatever the errorCode.
							String errorMsg = obj.getString("errorMsg");
							int status = obj.getInt("errorCode");
							// Success shows a toast and then a share popup centred on the refresh
							// button's window. On failure, the server's message is preferred over
							// the generic one.
							if (status == 0) {
								Toast.makeText(m_context, "跟踪止损委托成功!", Toast.LENGTH_SHORT).show();
								SharePopupWindow share = new SharePopupWindow(m_context);
								share.showShareWindow();
								share.showAtLocation(af_market_itn_refresh, Gravity.CENTER, 0, 0);
								share.setPopWindowLocation(13);
							} else if (errorMsg != null && !errorMsg.isEmpty()) {
								Toast.makeText(m_context, errorMsg, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(m_context, "跟踪止损委托失败,请重试!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showLongToast(m_context, arg0.getMessage());
					}
				});
	}

	/**
	 * 交易信息校验
	 */
	private boolean CheckMyDealInfo() {
		boolean bChkRes = false;

		// The price must be non-empty, not a lone ".", and strictly positive. The field text is
		// read again for each test.
		if (m_etDealPrice.getText().toString() == null || m_etDealPrice.getText().toString().isEmpty() || m_etDealPrice.getText().toString().equalsIgnoreCase(".") || Double.parseDouble(m_etDealPrice.getText().toString()) <= 0) {
			Toast.makeText(m_context, "请输入跟踪止损价格", Toast.LENGTH_SHORT).show();
		} else {
			m_strDealPrice = m_etDealPrice.getText().toString();
			if (m_etDealNum.getText().toString() == null || m_etDealNum.getText().toString().equalsIgnoreCase("")) {
				Toast.makeText(m_context, "请输入跟踪止损数量", Toast.LENGTH_SHORT).show();
			} else {
				// A quantity passes only when 0 < quantity ≤ hold_number. For example, with 100
				// held, "100" passes and "150" fails with the holding message.
				if(Double.parseDouble(m_etDealNum.getText().toString()) > 0 && Double.parseDouble(m_etDealNum.getText().toString()) <= dealDetailsItem.getHold_number()){
					bChkRes = true;
					m_strDealNum = m_etDealNum.getText().toString();
				}
				else{
					// Only the literal text "0" gets the zero message. "0.0" or any other rejected
					// value falls through to the holding message.
					if(m_etDealNum.getText().toString().equalsIgnoreCase("0")) Toast.makeText(m_context, "跟踪止损数量不可为0，请重新输入", Toast.LENGTH_SHORT).show();
					else Toast.makeText(m_context, "您的持仓数量不足，请减少委托数量", Toast.LENGTH_SHORT).show();
				}
			}
		}
		return bChkRes;
	}

	/**
	 * 刷新股票基本信息
	 */
	private void UpdateStocksInfo() {
		// Fills the quote and position labels. Prices go through Keep2DecimalFormat, and the
		// change rate gets a "%" suffix.
		if (dealDetailsItem != null) {
			m_tvStockCode.setText(dealDetailsItem.getCode());
			m_tvStockName.setText(dealDetailsItem.getName());
			m_tvBuyOne.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getBuypx1()));
			m_tvSellOne.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getSellpx1()));
			m_tvNowPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getCurrent_price()));
			m_tvUpDownRate.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getUpdownrate()) + "%");
			m_tvHoldNum.setText((int) dealDetailsItem.getHold_number() + "");
			m_tvMarketVal.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getMarket_value()));

			// The branch tests balance, not hold_number. When balance is non-negative, the
			// sellable count and the quantity field are prefilled with the holding rounded down;
			// for example, 35.0 gives 35.
			if(dealDetailsItem.getBalance() >= 0) {
				m_tvDealMax.setText("可卖" + (int) Math.floor(dealDetailsItem.getHold_number()) + "股");
				m_etDealNum.setText((int) Math.floor(dealDetailsItem.getHold_number()) + "");
			}
			else {
				m_tvDealMax.setText("可卖 0 股");
				m_etDealNum.setText("");
				m_etDealNum.setHint("当前没有股票可跟踪止损");
			}
			m_tvProfit.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getProfit()));
			m_tvProfitRate.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getRate_of_return()));
			m_tvCostPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getCost_price()));
		}
	}

	/**
	 * 获取分时信息
	 */
	private void GetTKLineDatas(){
		Map<String, String> params;
		params = new HashMap<String, String>();
		// Minute-endpoint parameters: number "-1000", start at the current time from getNowTimeF,
		// and the ticker from the extras.
		params.put("number", "-1000");
		params.put("start", CommonUtils.getNowTimeF());
		params.put("code", bundle.getString("stockcode"));
		VolleyHttpClient.getInstance(m_context).getKLine(
				"http://quotes.usstocks.example/usa/minute",
				params, null, m_customProgrssDialog,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						try {
							m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
							Log.i("m_strRespose",m_strRespose + "");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Clearing first makes a refresh replace the chart data instead of adding
						// to it.
						m_TimesEntity.clear();
						// Keeps only the text between the first "(" and the last ")", which
						// removes a callback wrapper around the JSON; for example, cb({...})
						// becomes {...}.
						m_strRespose = m_strRespose.substring(m_strRespose.indexOf("(") + 1, m_strRespose.lastIndexOf(")"));
						JSONObject obj;
						try {
							obj = new JSONObject(m_strRespose);
							// Data layout used here: index 0 holds the minute points, 1 the
							// previous close, and 5 the open-time code passed to the chart. Index
							// 6 is read and discarded. Prices arrive multiplied by 100.
							Double LastClose = obj.getJSONArray("Data").getDouble(1);
							String openTime = obj.getJSONArray("Data").getString(5);
							mTimesView.setTimesOpenTime(openTime);
							obj.getJSONArray("Data").getString(6);
							JSONArray a = obj.getJSONArray("Data").getJSONArray(0);
							if (a != null && a.length() != 0) {
								for (int i = 0; i <= a.length()-1; i++) {
									JSONArray aa = a.getJSONArray(i);
									TimesEntity item = new TimesEntity();
									if (aa != null && aa.length() != 0) {
										// Each point is [time yyyyMMddHHmmss, price×100, amount,
										// volume, average×100, RG]. Volume uses integer division
										// by 100, so 250 becomes 2.
										String minutetime = CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(aa.getString(0), "yyyyMMddHHmmss"));
										Log.i("分时美国时间",minutetime);

										if(i == 0) {
											// The first point is taken as it is only when it falls
											// on the open that matches the open-time code.
											// Otherwise the gap from the open is filled first.
											if((minutetime.equalsIgnoreCase("09:30") && openTime.equalsIgnoreCase("223000")) || (minutetime.equalsIgnoreCase("08:30") && openTime.equalsIgnoreCase("213000"))) { //首个点即为开盘时间
												item.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(aa.getString(0), "yyyyMMddHHmmss")));
												item.setPrice(aa.getDouble(1)/100);
												item.setAmount(aa.getDouble(2));
												item.setVolume(aa.getInt(3)/100);
												item.setAvePrice(aa.getDouble(4)/100);
												item.setRG(aa.getString(5));
											}
											else {//首个点晚于开盘，用昨收价补齐之前缺失的分钟
												int start;
												if(openTime.equalsIgnoreCase("223000")) start =  CommonUtils.HowManyMinutes("09:30", minutetime, "HH:mm");//冬令时开盘09:30
												else start = CommonUtils.HowManyMinutes("08:30", minutetime, "HH:mm");//夏令时开盘08:30
												// Fillers are added oldest first, at the previous
												// close. If HowManyMinutes gives 3 for 09:30 to
												// 09:33, k runs 2, 1, 0 and adds 09:30, 09:31 and
												// 09:32 before the real 09:33 point.
												for(int k = start - 1; k >= 0 ; k--) {
													TimesEntity itemp = new TimesEntity();
													itemp.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(aa.getString(0), "yyyyMMddHHmmss") - ((k + 1) * 60 * 1000)));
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
										else if(i >= 1 && i <= a.length()-1) {
											// 与上一个点之间缺失的分钟用上一个点的价格补齐
											int m = CommonUtils.HowManyMinutes(a.getJSONArray(i-1).getString(0), aa.getString(0), "yyyyMMddHHmmss");
											// For a gap of m minutes, m-1 fillers carry the
											// previous point's price at one-minute steps, and the
											// last pass fills item. For example, 10:00 then 10:03
											// gives m = 3, fillers at 10:01 and 10:02, then the
											// 10:03 point. If m is 0 the loop never runs and item
											// stays unset.
											for(int j = 0; j < m; j++) {
												if(j == m - 1) {
													item.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(aa.getString(0), "yyyyMMddHHmmss")));
													item.setPrice(aa.getDouble(1)/100);
													item.setAmount(aa.getDouble(2));
													item.setVolume(aa.getInt(3)/100);
													item.setAvePrice(aa.getDouble(4)/100);
													item.setRG(aa.getString(5));
												}
												else {
													TimesEntity itemp = new TimesEntity();
													itemp.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(a.getJSONArray(i-1).getString(0), "yyyyMMddHHmmss") + ((j + 1) * 60 * 1000)));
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
									// Every index adds item, even when the point is empty or the
									// gap loop left it unfilled, so each raw point yields at least
									// one entry.
									m_TimesEntity.add(item);
								}
								// setTimesList is called only when at least one point arrived.
								mTimesView.setTimesList(m_TimesEntity);
							}
							Log.i("Data分时数据=",a + "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showLongToast(m_context, arg0.getMessage());
					}
				});
	}
}
