/*
 * Lets the user place a stop-loss order on a stock they hold, showing the position and an intraday
 * minute chart next to the order form. SellStokcsInfo fetches the position into dealDetailsItem,
 * and UpdateStocksInfo copies it into the views and prefills the form. GetTKLineDatas fetches
 * minute quotes, pads the gaps between them and hands the list to mTimesView. The price and
 * quantity buttons edit the form using dealDetailsItem. Confirm runs CheckMyDealInfo, which stores
 * the checked price and quantity in m_strDealPrice and m_strDealNum before SellStokcs sends them.
 * All three request callbacks write the shared m_strRespose field.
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

public class StopLoss extends USStocksBaseActivity implements View.OnClickListener {

	private ImageView af_market_tv_bank, af_market_itn_refresh, m_ivAddPrice,
			m_ivMinusPrice;
	private TextView m_tvBuyOne, m_tvSellOne, m_tvNowPrice, m_tvStockName,
			m_tvStockCode, m_tvUpDownRate, m_tvHoldNum, m_tvMarketVal,
			m_tvProfit, m_tvProfitRate, m_tvCostPrice, m_tvDealMax,
			m_ivOneFourth, m_ivHalf, m_ivAll;
	private EditText m_etDealNum, m_etDealPrice;
	private Button m_btnConfirmDeal;
	private DealDetailsItem dealDetailsItem;
	/**
	 * m_strRespose holds the decoded body of whichever response arrived last. m_strDealPrice and
	 * m_strDealNum hold the values SellStokcs sends; CheckMyDealInfo sets both, and the price
	 * buttons also write m_strDealPrice.
	 */
	private String m_strRespose, m_strDealNum, m_strDealType, m_strDealPrice;
	private Context m_context;
	private Bundle bundle;
	private SFProgrssDialog m_customProgrssDialog;
	private TimesView mTimesView;
	/**
	 * Minute points for mTimesView, cleared and rebuilt on every chart response.
	 */
	private List<TimesEntity> m_TimesEntity;
	private int m_nDealNum = 0;

	/**
	 * Passes every activity result to UMShareAPI as well as to the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets m_context, the progress dialog and bundle, which every request method below reads.
	 * bundle is null when the launching Intent carries no extras.
	 */
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.stop_loss);
		m_context = this;
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		bundle = getIntent().getExtras();
	}

	/**
	 * Starts loading the position. dealDetailsItem begins as an empty DealDetailsItem so the
	 * buttons have an object to read until the response replaces it.
	 */
	@Override
	protected void init() {
		m_TimesEntity = new ArrayList<>();
		dealDetailsItem = new DealDetailsItem();
		SellStokcsInfo();

	}

	@Override
	protected void initView() {
		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_itn_refresh = (ImageView) findViewById(R.id.af_market_itn_refresh);
		mTimesView = (TimesView) findViewById(R.id.my_fenshi_view);
		m_tvBuyOne = (TextView) findViewById(R.id.buy_buyprice);
		m_tvSellOne = (TextView) findViewById(R.id.buy_sellprice);
		m_tvNowPrice = (TextView) findViewById(R.id.buy_nowprice);
		m_tvStockName = (TextView) findViewById(R.id.buy_name);
		m_tvStockCode = (TextView) findViewById(R.id.buy_code);
		m_tvUpDownRate = (TextView) findViewById(R.id.buy_updownrate);
		m_tvHoldNum = (TextView) findViewById(R.id.buy_holdnum);
		m_tvMarketVal = (TextView) findViewById(R.id.buy_marketvalue);
		m_tvProfit = (TextView) findViewById(R.id.buy_profit);
		m_tvProfitRate = (TextView) findViewById(R.id.buy_profitrate);
		m_tvCostPrice = (TextView) findViewById(R.id.buy_costprice);
		m_tvDealMax = (TextView) findViewById(R.id.buy_sellmax);
		m_etDealNum = (EditText) findViewById(R.id.buy_dealnum);
		m_etDealPrice = (EditText) findViewById(R.id.buy_dealprice);
		m_ivAddPrice = (ImageView) findViewById(R.id.buy_addprice);
		m_ivAddPrice.setOnClickListener(this);
		m_ivMinusPrice = (ImageView) findViewById(R.id.buy_minusprice);
		m_ivMinusPrice.setOnClickListener(this);
		m_ivOneFourth = (TextView) findViewById(R.id.buy_onefourth);
		m_ivHalf = (TextView) findViewById(R.id.buy_half);
		m_ivAll = (TextView) findViewById(R.id.buy_all);
		m_btnConfirmDeal = (Button) findViewById(R.id.buy_confirm);
	}

	/**
	 * Requests the minute chart here because its callback draws into mTimesView, which initView
	 * looks up.
	 */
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

	/**
	 * Handles the clicks registered in initView and initListener.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.af_market_tv_bank:
			finish();
			break;
		// Reloads both the position and the chart. The chart callback clears m_TimesEntity first,
		// so repeated refreshes do not append duplicate points.
		case R.id.af_market_itn_refresh:
			SellStokcsInfo();
			GetTKLineDatas();
			
			break;
		// Steps the typed price down by one cent, so 12.50 becomes 12.49. An empty field or a lone
		// "." is not parsed; it is replaced with the getBuypx1 value.
		case R.id.buy_minusprice:
			m_strDealPrice = m_etDealPrice.getText().toString();
			if (m_strDealPrice != null
					&& !(m_strDealPrice.equalsIgnoreCase(""))
					&& !(m_strDealPrice.equalsIgnoreCase("."))) {
				double minusprice = 0;
				minusprice = Double.parseDouble(m_strDealPrice);
				// Only a positive price is lowered, so a typed 0 stays at 0.
				if (minusprice > 0) {
					minusprice = minusprice - 0.01;
				}
				m_etDealPrice.setText(CommonUtils
						.Keep2DecimalFormat(minusprice));
			} else {
				m_etDealPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem
						.getBuypx1()));
			}
			break;
		// Works like the minus button but with no bound: 12.50 becomes 12.51. An empty or "."
		// field takes the getBuypx1 value.
		case R.id.buy_addprice:
			m_strDealPrice = m_etDealPrice.getText().toString();
			if (m_strDealPrice != null
					&& !(m_strDealPrice.equalsIgnoreCase(""))
					&& !(m_strDealPrice.equalsIgnoreCase("."))) {
				double plusprice = 0;
				plusprice = Double.parseDouble(m_strDealPrice);
				plusprice = plusprice + 0.01;
				m_etDealPrice.setText(CommonUtils
						.Keep2DecimalFormat(plusprice));
			} else {
				m_etDealPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem
						.getBuypx1()));
			}
			break;
		// The quick quantity buttons fill in a fraction of the held shares, rounded down. Holding
		// 10 gives 2 for a quarter, 5 for half and 10 for all.
		case R.id.buy_onefourth:
			m_etDealNum.setText(""
					+ ((int) Math.floor(dealDetailsItem.getHold_number() / 4.0)));
			break;
		case R.id.buy_half:
			m_etDealNum.setText(""
					+ ((int) Math.floor(dealDetailsItem.getHold_number() / 2.0)));
			break;
		case R.id.buy_all:
			m_etDealNum.setText(""
					+ ((int) Math.floor(dealDetailsItem.getHold_number() / 1.0)));
			break;
		// The order is sent only if CheckMyDealInfo passes, because that call also stores the
		// price and quantity strings SellStokcs reads.
		case R.id.buy_confirm:
			if (CheckMyDealInfo()) {
				SellStokcs();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Requests the current position for the trade id in the extras, with status "2"; without
	 * extras only the token is sent. The reply's "rs" object becomes dealDetailsItem. The views
	 * are refreshed only when errorCode is 0; otherwise a failure toast is shown.
	 */
	private void SellStokcsInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", ConfigOptions.getInstance().getToken(m_context));

		if (bundle != null) {
			params.put("tid", bundle.getString("id"));
			params.put("status", "2");

		}

		VolleyHttpClient.getInstance(m_context).getJS(
				"https://www.trade-api.example/?_usstocks=ajax&action=buy_sell_information&", params,
				null, m_customProgrssDialog, new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						try {
							// Re-encodes the body as ISO-8859-1 bytes and decodes them as UTF-8,
							// which recovers text that was read with the wrong charset. Both
							// charsets are required on every Java platform, so the catch is not
							// expected to run.
							m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("当前股票基本信息=", m_strRespose + "");
						JSONObject obj;
						try {
							obj = new JSONObject(m_strRespose);
							String rs = obj.getString("rs");
							// dealDetailsItem is replaced before errorCode is checked, so even a
							// failed reply changes what the price and quantity buttons read.
							dealDetailsItem = JSON.parseObject(rs,
									DealDetailsItem.class);
							int status = obj.getInt("errorCode");
							if (status == 0) {
								UpdateStocksInfo();
							} else {
								Toast.makeText(m_context, "操作失败,请重试!",
										Toast.LENGTH_SHORT).show();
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
	 * Sends the stop-loss order for the trade id, with the stored price, the quantity and
	 * sub_status "3". These fields are sent only when extras exist. It must run after
	 * CheckMyDealInfo returns true, because that call sets m_strDealPrice and m_strDealNum.
	 */
	private void SellStokcs() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", ConfigOptions.getInstance().getToken(m_context));

		if (bundle != null) {
			params.put("tid", bundle.getString("id"));
			params.put("current_price", m_strDealPrice);
			params.put("number", m_strDealNum);
			params.put("sub_status", "3");

		}
		VolleyHttpClient.getInstance(m_context).getJS(
				"https://www.trade-api.example/?_usstocks=ajax&action=stop_loss&", params, null,
				m_customProgrssDialog, new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						try {
							m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("当前股票基本信息=", m_strRespose + "");
						JSONObject obj;
						try {
							obj = new JSONObject(m_strRespose);
							Log.i("errorMsg", obj.getString("errorMsg"));
							String errorMsg = obj.getString("errorMsg");
							int status = obj.getInt("errorCode");
							// errorCode 0 means the order was accepted. A success toast is shown
							// and the share popup opens centred, anchored on the refresh icon.
							if (status == 0) {
								Toast.makeText(m_context, "止损委托成功!",
										Toast.LENGTH_SHORT).show();
								SharePopupWindow share = new SharePopupWindow(
										m_context);
								share.showShareWindow();
								share.showAtLocation(af_market_itn_refresh,
										Gravity.CENTER, 0, 0);
								share.setPopWindowLocation(13);
							} else {
								// Shows the server's errorMsg when it has text, and a generic
								// failure message otherwise. If errorMsg is missing from the
								// reply, getString throws, the catch below takes over and no toast
								// appears.
								if (errorMsg != null && !errorMsg.isEmpty()) {
									Toast.makeText(m_context, errorMsg,
											Toast.LENGTH_SHORT).show();
								} else
									Toast.makeText(m_context, "止损委托失败,请重试!",
											Toast.LENGTH_SHORT).show();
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
	 * Checks the price first and then the quantity, showing a toast and returning false at the
	 * first problem. When both pass, it copies both field texts into the fields SellStokcs sends.
	 */
	private boolean CheckMyDealInfo() {
		boolean z = false;
		// The price must be non-empty, must not be a lone ".", and must parse to a value above
		// zero.
		if (!(m_etDealPrice.getText().toString() != null && !m_etDealPrice
				.getText().toString().isEmpty())
				|| m_etDealPrice.getText().toString().equalsIgnoreCase(".")
				|| !(Double.parseDouble(m_etDealPrice.getText().toString()) > 0)) {

			Toast.makeText(m_context, "请输入止损价格", Toast.LENGTH_SHORT).show();
			return false;
		}
		m_strDealPrice = m_etDealPrice.getText().toString();
		if (!(m_etDealNum.getText().toString() != null && !("").equalsIgnoreCase(m_etDealNum
				.getText().toString()))) {
			Toast.makeText(m_context, "请输入减仓数量", Toast.LENGTH_SHORT).show();
			return false;
		}

		double dealNum;
		try {
			// Text that is not a number gets the insufficient-holdings message. This includes the
			// prompt UpdateStocksInfo writes when nothing is held.
			dealNum = Double.parseDouble(m_etDealNum.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(m_context, "您的持仓数量不足，请减少委托数量",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		// The quantity must lie in (0, hold number]. Holding 100, a quantity of 100 passes, while
		// 0 and 101 fail. Exactly "0" gets its own message; any other out-of-range value, such as
		// "0.0" or a negative number, gets the insufficient-holdings message.
		if (!(dealNum > 0
				&& dealNum <= dealDetailsItem
						.getHold_number())) {
			if (m_etDealNum.getText().toString().equalsIgnoreCase("0")) {
				Toast.makeText(m_context, "止损数量不可为0，请重新输入",
						Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(m_context, "您的持仓数量不足，请减少委托数量",
						Toast.LENGTH_SHORT).show();
			return false;
		}
		m_strDealNum = m_etDealNum.getText().toString();
		z = true;

		return z;
	}

	/**
	 * Copies dealDetailsItem into the labels and prefills the form. The quantity defaults to all
	 * held shares and the price to the getBuypx1 value.
	 */
	private void UpdateStocksInfo() {
		if (dealDetailsItem != null) {

			m_tvStockCode.setText(dealDetailsItem.getCode());
			m_tvStockName.setText(dealDetailsItem.getName());
			m_tvBuyOne.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem
					.getBuypx1()));
			m_tvSellOne.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem
					.getSellpx1()));
			m_tvNowPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem
					.getCurrent_price()));
			m_tvUpDownRate.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem
					.getUpdownrate()) + "%");
			m_tvHoldNum.setText(""
					+ (int) dealDetailsItem.getHold_number());
			m_tvMarketVal.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem
					.getMarket_value()));
			// The holding is shown rounded down, so 12.7 becomes 12. With nothing held, the
			// quantity field gets a prompt text instead of a number, and CheckMyDealInfo then
			// rejects it.
			if (dealDetailsItem.getHold_number() > 0) {
				m_tvDealMax.setText("可卖"
						+ (int) Math.floor(dealDetailsItem.getHold_number())
						+ "股");
				m_etDealNum.setText("" + (int) Math.floor(dealDetailsItem.getHold_number()));
			} else {
				m_tvDealMax.setText("可卖 0 股");
				m_etDealNum.setText("当前没有股票可止损");
			}

			m_tvProfit.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem
					.getProfit()));
			m_tvProfitRate.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem
					.getRate_of_return()));
			m_tvCostPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem
					.getCost_price()));
			m_etDealPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem
					.getBuypx1()));
		}

	}


	/**
	 * Requests minute quotes for the "stockcode" extra and rebuilds m_TimesEntity with one point
	 * per minute, padding every minute that has no quote.
	 */
	private void GetTKLineDatas() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("number", "-1000");
		params.put("start", CommonUtils.getNowTimeF());
		params.put("code", bundle.getString("stockcode"));
		VolleyHttpClient.getInstance(m_context).getKLine(
				"http://quotes-api.example/usa/minute", params, null, m_customProgrssDialog,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						try {
							m_strRespose = new String(res.getBytes("iso-8859-1"),
									"utf-8");
							Log.i("m_strRespose", m_strRespose + "");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The list is emptied before parsing, so each response replaces the
						// previous points instead of extending them.
						m_TimesEntity.clear();
						// The response is wrapped in a callback: keep only the JSON between the parentheses
						m_strRespose = m_strRespose.substring(
								m_strRespose.indexOf("(") + 1,
								m_strRespose.lastIndexOf(")"));
						JSONObject obj;
						try {
							obj = new JSONObject(m_strRespose);
							// In "Data", index 0 holds the quote rows, index 1 the last close and
							// index 5 the open time string. Prices arrive multiplied by 100, so
							// they are divided back down.
							Double LastClose = obj.getJSONArray("Data").getDouble(
									1);
							String openTime = obj.getJSONArray("Data").getString(
									5);
							mTimesView.setTimesOpenTime(openTime);
							obj.getJSONArray("Data").getString(6);
							JSONArray dataRows = obj.getJSONArray("Data")
									.getJSONArray(0);

							if (dataRows != null) {
								if (dataRows.length() != 0) {
									int nMinu = 0;
									for (int i = 0; i <= dataRows.length() - 1; i++) {
										JSONArray row = dataRows.getJSONArray(i);
										TimesEntity item = new TimesEntity();

										if (row != null) {
											if (row.length() != 0) {

												String minutetime = CommonUtils
														.getFormatTimeFromTimest(CommonUtils
																.string2long(row.getString(0),
																		"yyyyMMddHHmmss"));
												Log.i("分时美国时间", minutetime);
												// Only the first row can need leading padding. It
												// counts as the open when its time is "09:30" with
												// openTime "223000", or "08:30" with "213000"; any
												// other combination gets padded.
												if (i == 0) {

													// If the first quote is not at the session open, pad the
													// preceding minutes with the last close price
													if (!(minutetime
															.equalsIgnoreCase("09:30") && openTime
															.equalsIgnoreCase("223000"))
															&& !(minutetime
																	.equalsIgnoreCase("08:30") && openTime
																	.equalsIgnoreCase("213000"))) {
														// Padding counts from "09:30" when openTime is
														// "223000", and from "08:30" for any other openTime.
														if (openTime
																		.equalsIgnoreCase("223000")) {
															nMinu = CommonUtils
																	.HowManyMinutes(
																			"09:30",
																			minutetime,
																			"HH:mm");
														} else
															nMinu = CommonUtils
																	.HowManyMinutes(
																			"08:30",
																			minutetime,
																			"HH:mm");

														// Builds the fillers oldest first, each at the first
														// row's time minus k+1 minutes. If HowManyMinutes
														// gives 2 for a first row at 09:32, fillers at 09:30
														// and 09:31 are added before that row.
														for (int k = nMinu - 1; k >= 0; k--) {
															TimesEntity itemp = new TimesEntity();
															itemp.setDateTime(CommonUtils
																	.getFormatTimeFromTimest(CommonUtils
																			.string2long(
																					row.getString(0),
																					"yyyyMMddHHmmss")
																			- (k + 1)
																			* 60
																			* 1000));
															// Fillers carry the last close as their price, with
															// zero amount, volume and average price.
															itemp.setPrice(LastClose / 100.0);
															itemp.setAmount(0);
															itemp.setVolume(0);
															itemp.setAvePrice(0);
															itemp.setRG("0");
															m_TimesEntity
																	.add(itemp);
														}
														item.setDateTime(CommonUtils
																.getFormatTimeFromTimest(CommonUtils
																		.string2long(
																				row.getString(0),
																				"yyyyMMddHHmmss")));
														// Row fields are 0 timestamp, 1 price, 2 amount, 3
														// volume, 4 average price and 5 the RG value. Price
														// and average price are divided by 100.0. Volume
														// uses integer division by 100, which truncates, so
														// 250 gives 2.
														item.setPrice(row
																.getDouble(1) / 100.0);
														item.setAmount(row
																.getDouble(2));
														item.setVolume(row
																.getInt(3) / 100);
														item.setAvePrice(row
																.getDouble(4) / 100.0);
														item.setRG(row
																.getString(5));
													} else {
														item.setDateTime(CommonUtils
																.getFormatTimeFromTimest(CommonUtils
																		.string2long(
																				row.getString(0),
																				"yyyyMMddHHmmss")));
														item.setPrice(row
																.getDouble(1) / 100.0);
														item.setAmount(row
																.getDouble(2));
														item.setVolume(row
																.getInt(3) / 100);
														item.setAvePrice(row
																.getDouble(4) / 100.0);
														item.setRG(row
																.getString(5));
													}

												} else if (i >= 1
														&& i <= dataRows
																.length() - 1) {
													// Fill missing minutes between two quotes with the previous price
													nMinu = CommonUtils
															.HowManyMinutes(
																	dataRows.getJSONArray(
																			i - 1)
																			.getString(
																					0),
																	row.getString(0),
																	"yyyyMMddHHmmss");
													// If HowManyMinutes gives 3 between 09:31 and 09:34,
													// j=0 and j=1 add fillers at 09:32 and 09:33 with
													// the 09:31 price, and j=2 fills item with the 09:34
													// row.
													for (int j = 0; j < nMinu; j++) {
														if (j == nMinu - 1) {
															item.setDateTime(CommonUtils
																	.getFormatTimeFromTimest(CommonUtils
																			.string2long(
																					row.getString(0),
																					"yyyyMMddHHmmss")));
															item.setPrice(row
																	.getDouble(1) / 100.0);
															item.setAmount(row
																	.getDouble(2));
															item.setVolume(row
																	.getInt(3) / 100);
															item.setAvePrice(row
																	.getDouble(4) / 100.0);
															item.setRG(row
																	.getString(5));
														} else {
															TimesEntity itemp = new TimesEntity();
															itemp.setDateTime(CommonUtils
																	.getFormatTimeFromTimest(CommonUtils
																			.string2long(
																					dataRows.getJSONArray(
																							i - 1)
																							.getString(
																									0),
																					"yyyyMMddHHmmss")
																			+ (j + 1)
																			* 60
																			* 1000));
															itemp.setPrice(dataRows
																	.getJSONArray(
																			i - 1)
																	.getDouble(1) / 100.0);
															itemp.setAmount(0);
															itemp.setVolume(0);
															itemp.setAvePrice(0.0);
															itemp.setRG("0");
															m_TimesEntity
																	.add(itemp);
														}

													}
												}

											}
										}
										// item is added after its fillers, which keeps the list in
										// time order.
										m_TimesEntity.add(item);

									}
									// The chart receives the list only when there are rows, so an
									// empty result leaves the view's previous points in place.
									mTimesView.setTimesList(m_TimesEntity);
								}
								Log.i("Data分时数据=", dataRows + "");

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
