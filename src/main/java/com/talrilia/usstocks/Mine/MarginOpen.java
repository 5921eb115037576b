/*
 * Screen for adding to a margin position on one stock: it loads the holding's quote and balance,
 * draws an intraday minute chart and submits the order. SellStokcsInfo fetches the details into
 * dealDetailsItem, and UpdateStocksInfo copies them to the views. The price-field watcher then
 * derives the largest share count into m_nDealNum, which the quarter, half and all buttons divide.
 * GetTKLineDatas fetches minute rows, fills gaps with flat minutes and passes the list to
 * mTimesView. On confirm, CheckMyDealInfo validates the order and stores the price and count
 * strings that SellStokcs sends; a share window opens on success.
 */
package com.talrilia.usstocks.Mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
 * All three request callbacks write to the views bound in initView, so those views must be bound
 * before any response arrives.
 */
public class MarginOpen extends USStocksBaseActivity implements View.OnClickListener {
	private TimesView mTimesView;
	/**
	 * Rebuilt from scratch on each chart response and handed to mTimesView.
	 */
	private List<TimesEntity> m_TimesEntity;
	private TextView m_tvBuyOne;
	private TextView m_tvSellOne;
	private TextView m_tvNowPrice;
	private TextView m_tvStockName;
	private TextView m_tvStockCode;
	private TextView m_tvUpDownRate;
	private TextView m_tvHoldNum;
	private TextView m_tvMarketVal;
	private TextView m_tvDealMax;
	private TextView m_tvProfit;
	private TextView m_tvProfitRate;
	private TextView m_tvCostPrice;
	private EditText m_etDealNum;
	private EditText m_etDealPrice;
	private TextView m_ivOneFourth;
	private TextView m_ivHalf;
	private TextView m_ivAll;
	private ImageView m_ivAddPrice;
	private ImageView m_ivMinusPrice;
	private Button m_btnConfirmDeal;
	private SFProgrssDialog m_customProgrssDialog;
	/**
	 * Intent extras: "id" is sent as tid to both order endpoints, and "stockcode" selects the
	 * chart series.
	 */
	private Bundle bundle;
	private ImageView af_market_tv_bank;
	private ImageView af_market_itn_refresh;
	private Context m_context;
	/**
	 * Shared scratch buffer for all three callbacks; each response overwrites it before parsing.
	 */
	private String m_strRespose;
	/**
	 * Set by CheckMyDealInfo and read by SellStokcs, so validation must run before the order is
	 * sent.
	 */
	private String m_strDealPrice;
	private String m_strDealNum;
	private String m_strDealType;
	/**
	 * Starts as an empty item, so prices and balance read as zero until the first details response
	 * replaces it.
	 */
	private DealDetailsItem dealDetailsItem;
	/**
	 * Largest affordable share count, written only by the price watcher; the quarter, half and all
	 * buttons divide it.
	 */
	private int m_nDealNum = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results back to the share SDK so the share window opened after a successful order
		// can finish its flow.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.mine_open);
		m_context = this;
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		bundle = getIntent().getExtras();
	}

	@Override
	protected void init() {
		m_TimesEntity = new ArrayList<TimesEntity>();
		dealDetailsItem = new DealDetailsItem();
		// Requests the position details at startup; the refresh button repeats this request.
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
		m_ivOneFourth = (TextView) findViewById(R.id.buy_onefourth);
		m_ivHalf = (TextView) findViewById(R.id.buy_half);
		m_ivAll = (TextView) findViewById(R.id.buy_all);
		m_btnConfirmDeal = (Button) findViewById(R.id.buy_confirm);
		m_etDealPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Any change to the price field recomputes the count from buypx1, not from the typed
			// text. That includes the setText at the end of UpdateStocksInfo, so the count field
			// ends up with this value.
			@Override
			public void afterTextChanged(Editable s) {
				if (dealDetailsItem.getBuypx1() > 0) {
					double dealprice = dealDetailsItem.getBuypx1();
					// 交易可买数量 = 最大交易金额/当日最高买入价
					if (dealDetailsItem.getBalance() > 0 && dealprice > 0) {
						// Adding 0.001 to the divisor keeps an exact multiple just under the
						// integer: balance 1000 at price 10 gives 1000 / 10.001 ≈ 99.99, so 99.
						m_nDealNum = (int) Math.floor(dealDetailsItem.getBalance()
								/ (dealprice + 0.001));
					} else {
						m_nDealNum = 0;
					}
					m_etDealNum.setText(m_nDealNum + "");
				}
			}
		});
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
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.af_market_tv_bank:// 返回
			finish();
			break;	
		case R.id.af_market_itn_refresh:
			// Refresh reloads both the position details and the minute chart.
			SellStokcsInfo();
			GetTKLineDatas();
			break;
		case R.id.buy_onefourth:
			// Integer division already truncates before floor, so 99 shares gives 24; the half and
			// all buttons work the same way.
			m_etDealNum.setText((int) Math.floor(m_nDealNum / 4) + "");
			break;
		case R.id.buy_half:
			m_etDealNum.setText((int) Math.floor(m_nDealNum / 2) + "");
			break;
		case R.id.buy_all:
			m_etDealNum.setText((int) Math.floor(m_nDealNum / 1) + "");
			break;
		case R.id.buy_confirm:
			// The order is sent only when validation passes; the validator shows its own toast on
			// failure.
			if (CheckMyDealInfo()) {
				SellStokcs();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Status "2" is sent only together with tid, when extras are present.
	 */
	private void SellStokcsInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", ConfigOptions.getInstance().getToken(m_context));
		if (bundle != null) {
			params.put("tid", bundle.getString("id"));
			params.put("status", "2");
		}
		// 发送请求
		VolleyHttpClient.getInstance(m_context).getJS("https://www.stockserver.example/?_usstocks=ajax&action=buy_sell_information&", params, null, m_customProgrssDialog,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						try {
							// Volley decodes bodies without a declared charset as ISO-8859-1, so
							// getting those bytes back and decoding them as UTF-8 restores the
							// Chinese text.
							m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("当前股票基本信息=", m_strRespose + "");
						try {
							JSONObject obj = new JSONObject(m_strRespose);
							String rs = obj.getString("rs");
							// dealDetailsItem is replaced before errorCode is checked, so an error
							// reply still overwrites it. A missing "rs" key throws, which leaves
							// the old item in place.
							dealDetailsItem = JSON.parseObject(rs, DealDetailsItem.class);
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
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showLongToast(m_context, arg0.getMessage());
					}
				});
	}

	private void SellStokcs() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", ConfigOptions.getInstance().getToken(m_context));
		if (bundle != null) {
			params.put("tid", bundle.getString("id"));
			// Both values come from CheckMyDealInfo; the price is buypx1 as text, not the contents
			// of the price field.
			params.put("current_price", m_strDealPrice);
			params.put("number", m_strDealNum);
		}
		// 发送请求
		VolleyHttpClient.getInstance(m_context).getJS("https://www.stockserver.example/?_usstocks=ajax&action=melt_buy&", params, null, m_customProgrssDialog,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						try {
							m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("当前股票基本信息=", m_strRespose + "");
						try {
							JSONObject obj = new JSONObject(m_strRespose);
							String errMsg = obj.getString("errorMsg");
							int status = obj.getInt("errorCode");
							if (status == 0) {
								// On success a share popup is centered on the screen, anchored to
								// the refresh view.
								Toast.makeText(m_context, "融券加仓成功!", Toast.LENGTH_SHORT).show();
								final SharePopupWindow share = new SharePopupWindow(m_context);
								share.showShareWindow();
								share.showAtLocation(af_market_itn_refresh, Gravity.CENTER, 0, 0);
								share.setPopWindowLocation(13);
							} else {
								// On failure the server's errorMsg is shown as it stands.
								Toast.makeText(m_context, errMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showLongToast(m_context, arg0.getMessage());
					}
				});
	}

	private boolean CheckMyDealInfo() {
		boolean bCanDeal = false;
		// Validation runs in order: positive buypx1, non-empty count, count above zero, then count
		// within the balance. Each failure shows a single toast and returns false.
		if (dealDetailsItem.getBuypx1() > 0) {
			m_strDealPrice = dealDetailsItem.getBuypx1() + "";
			if (m_etDealNum.getText().toString() != null && !m_etDealNum.getText().toString().equalsIgnoreCase("")) {
				if (Double.parseDouble(m_etDealNum.getText().toString()) > 0) {
					// 交易可买数量 = 最大交易金额/当日最高买入价
					m_strDealNum = m_etDealNum.getText().toString();
					// The offset here is added after dividing: balance 1000 at price 10 gives
					// floor(100.001) = 100, so 100 passes and 101 is rejected.
					if (Double.parseDouble(m_etDealNum.getText().toString()) > (int) Math
							.floor(dealDetailsItem.getBalance() / dealDetailsItem.getBuypx1() + 0.001)) {
						Toast.makeText(m_context, "您的资金不足，请购买资金卡或减少加仓数量", Toast.LENGTH_SHORT).show();
					} else {
						bCanDeal = true;
					}
				} else {
					Toast.makeText(m_context, "加仓数量不能小于等于0", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(m_context, "请输入加仓数量", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(m_context, "加仓价不能小于等于0", Toast.LENGTH_SHORT).show();
		}
		return bCanDeal;
	}

	private void UpdateStocksInfo() {
		if (dealDetailsItem != null) {
			m_tvStockCode.setText(dealDetailsItem.getCode());
			m_tvStockName.setText(dealDetailsItem.getName());
			m_tvBuyOne.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getBuypx1()));
			m_tvSellOne.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getSellpx1()));
			m_tvNowPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getCurrent_price()));
			m_tvUpDownRate.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getUpdownrate()) + "%");
			m_tvHoldNum.setText((int) dealDetailsItem.getHold_number() + "");
			m_tvMarketVal.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getMarket_value()));
			// With a zero balance or price, the label and the count field both show zero instead
			// of dividing.
			if (dealDetailsItem.getBalance() > 0 && dealDetailsItem.getBuypx1() > 0) {
				m_tvDealMax.setText("可融" +
						(int) Math.floor(dealDetailsItem.getBalance() /
								(dealDetailsItem.getBuypx1() + 0.001))
						+ "股");
				m_etDealNum.setText((int) Math.floor(dealDetailsItem.getBalance() /
						dealDetailsItem.getBuypx1() + 0.001) + "");
			} else {
				m_tvDealMax.setText("可融 0 股");
				m_etDealNum.setText("0");
			}

			m_tvProfit.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getProfit()));
			m_tvProfitRate.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getRate_of_return()));
			m_tvCostPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getCost_price()));
			// Setting this text fires the price watcher, which overwrites the count field set
			// above and updates m_nDealNum.
			m_etDealPrice.setText("加仓价: " + CommonUtils.Keep2DecimalFormat(dealDetailsItem.getBuypx1()));
		}
	}

	private void GetTKLineDatas() {
		Map<String, String> params = new HashMap<String, String>();
		// Other parameters: start is the current time and code is the stock code from the extras.
		params.put("number", "-1000");
		params.put("start", CommonUtils.getNowTimeF());
		params.put("code", bundle.getString("stockcode"));
		// 发送请求
		VolleyHttpClient.getInstance(m_context).getKLine("http://quotes.example/usa/minute", params, null, m_customProgrssDialog, new Response.Listener<String>() {
			@Override
			public void onResponse(String res) {
				try {
					m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
					Log.i("m_strRespose", m_strRespose + "");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				m_TimesEntity.clear();
				// The body arrives wrapped in a callback call, so only the text between the first
				// "(" and the last ")" is parsed as JSON.
				m_strRespose = m_strRespose.substring(m_strRespose.indexOf("(") + 1, m_strRespose.lastIndexOf(")"));
				try {
					JSONObject obj = new JSONObject(m_strRespose);
					// Data[0] holds the minute rows, Data[1] the previous close scaled by 100 and
					// Data[5] the open time string.
					Double LastClose = obj.getJSONArray("Data").getDouble(1);
					String openTime = obj.getJSONArray("Data").getString(5);
					mTimesView.setTimesOpenTime(openTime);
					obj.getJSONArray("Data").getString(6);
					JSONArray a = obj.getJSONArray("Data").getJSONArray(0);
					if (a != null && a.length() != 0) {
						for (int i = 0; i <= a.length() - 1; i++) {
							JSONArray aa = a.getJSONArray(i);
							TimesEntity item = new TimesEntity();
							if (aa != null && aa.length() != 0) {
								// Row layout: [0] timestamp yyyyMMddHHmmss, [1] price times 100,
								// [2] amount, [3] volume (divided by 100 as an int), [4] average
								// price times 100, [5] rise/fall flag.
								String minutetime = CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(aa.getString(0), "yyyyMMddHHmmss"));
								Log.i("分时美国时间", minutetime);
								if (i == 0) {
									// The open time picks the anchor minute: "223000" pairs with
									// 09:30 and "213000" with 08:30. A first row at its anchor is
									// stored without padding.
									if ((minutetime.equalsIgnoreCase("09:30") && openTime.equalsIgnoreCase("223000"))
											|| (minutetime.equalsIgnoreCase("08:30") && openTime.equalsIgnoreCase("213000"))) {
										item.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(aa.getString(0),
												"yyyyMMddHHmmss")));
										item.setPrice(aa.getDouble(1) / 100);// 最新价*100
										item.setAmount(aa.getDouble(2));// 成交金额
										item.setVolume((aa.getInt(3) / 100));// 成交量
										item.setAvePrice(aa.getDouble(4) / 100);// 均价*100
										item.setRG(aa.getString(5));// 涨跌标志
									} else {
										// Otherwise the minutes from the anchor to the first row
										// are padded with flat entries at the previous close with
										// zero volume.
										int start = 0;
										if (openTime.equalsIgnoreCase("223000")) {
											start = CommonUtils.HowManyMinutes("09:30", minutetime, "HH:mm");
										} else {
											start = CommonUtils.HowManyMinutes("08:30", minutetime, "HH:mm");
										}
										// With start = 3, k runs 2, 1, 0, giving entries at t − 3,
										// t − 2 and t − 1 minutes, oldest first, before the real
										// row is added.
										for (int k = start - 1; k >= 0; k--) {
											TimesEntity itemp = new TimesEntity();
											itemp.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(aa.getString(0),
													"yyyyMMddHHmmss") - (k + 1) * 60 * 1000));
											itemp.setPrice(LastClose / 100);// 最新价*100
											itemp.setAmount(0);// 成交金额
											itemp.setVolume(0);// 成交量
											itemp.setAvePrice(0);// 均价*100
											itemp.setRG("0");// 涨跌标志
											m_TimesEntity.add(itemp);
										}
										item.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(aa.getString(0),
												"yyyyMMddHHmmss")));
										item.setPrice(aa.getDouble(1) / 100);// 最新价*100
										item.setAmount(aa.getDouble(2));// 成交金额
										item.setVolume((aa.getInt(3) / 100));// 成交量
										item.setAvePrice(aa.getDouble(4) / 100);// 均价*100
										item.setRG(aa.getString(5));// 涨跌标志
									}

								} else if (i >= 1 && i <= a.length() - 1) {
									// m is the minute gap to the previous row. Every slot except
									// the last becomes a flat entry at the previous row's price,
									// and the last slot takes the current row's data.
									int m = CommonUtils.HowManyMinutes(a.getJSONArray(i - 1).getString(0), aa.getString(0), "yyyyMMddHHmmss");
									// For m = 3, entries go in at prev + 1 and prev + 2 minutes,
									// then the real row at prev + 3. If m is 0 the loop does not
									// run, and the row is added with the fields TimesEntity starts
									// with.
									for (int j = 0; j < m; j++) {
										if (j == m - 1) {
											item.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(aa.getString(0),
													"yyyyMMddHHmmss")));
											item.setPrice(aa.getDouble(1) / 100);// 最新价*100
											item.setAmount(aa.getDouble(2));// 成交金额
											item.setVolume((aa.getInt(3) / 100));// 成交量
											item.setAvePrice(aa.getDouble(4) / 100);// 均价*100
											item.setRG(aa.getString(5));// 涨跌标志
										} else {
											TimesEntity itemp = new TimesEntity();
											itemp.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(
													a.getJSONArray(i - 1).getString(0), "yyyyMMddHHmmss") + (j + 1) * 60 * 1000));
											itemp.setPrice(a.getJSONArray(i - 1).getDouble(1) / 100);// 最新价*100
											itemp.setAmount(0);// 成交金额
											itemp.setVolume(0);// 成交量
											itemp.setAvePrice(0);// 均价*100
											itemp.setRG("0");// 涨跌标志
											m_TimesEntity.add(itemp);
										}
									}
								}
							}
							// Runs once per source row, after any padding, so the list stays in
							// time order.
							m_TimesEntity.add(item);
						}
						// The view gets the list only when there was at least one row, although
						// the list was cleared above in every case.
						mTimesView.setTimesList(m_TimesEntity);
					}
					Log.i("Data分时数据=", a + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtil.showLongToast(m_context, arg0.getMessage());
			}
		});
	}
}
