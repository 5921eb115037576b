/*
 * A sell-order screen for one held US stock. It loads the position and quote, shows a
 * minute-by-minute price chart, and sends sell orders. Three network calls run through
 * VolleyHttpClient: SellStokcsInfo fills dealDetailsItem and then the labels, GetTKLineDatas
 * builds the chart points for mTimesView, and SellStokcs posts the order. All three re-decode
 * their response into the shared m_strRespose field. The order form (the price and quantity
 * EditTexts) is seeded from dealDetailsItem, checked by CheckMyDealInfo, and copied into
 * m_strDealPrice and m_strDealNum before SellStokcs reads them.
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

import static com.talrilia.usstocks.Util.CommonUtils.HowManyMinutes;
import static com.talrilia.usstocks.Util.CommonUtils.Keep2DecimalFormat;
import static com.talrilia.usstocks.Util.CommonUtils.getFormatTimeFromTimest;
import static com.talrilia.usstocks.Util.CommonUtils.getNowTimeF;
import static com.talrilia.usstocks.Util.CommonUtils.string2long;

public class SellOut extends USStocksBaseActivity implements View.OnClickListener {
    /**
     * Chart points rebuilt on each minute-data response; the data points are interleaved with
     * synthetic filler points so the list holds one entry per minute.
     */
    private List<TimesEntity> m_TimesEntity;
    private TimesView mTimesView;
    /**
     * Latest position and quote snapshot; starts as an empty item and is replaced only when a
     * parse yields a non-null object, so the price and quantity helpers always have something to
     * read.
     */
    private DealDetailsItem dealDetailsItem;
    private Context m_context;
    private SFProgrssDialog m_customProgrssDialog;
    private int m_nDealNum = 0;
    private ImageView af_market_tv_bank;
    private ImageView af_market_itn_refresh;
    private TextView m_tvBuyOne;
    private TextView m_tvSellOne;
    /**
     * Scratch buffer shared by all three response callbacks; each callback overwrites it, so its
     * value is only meaningful inside the callback that just set it.
     */
    private String m_strRespose;
    /**
     * Price, quantity and order type sent by SellStokcs; CheckMyDealInfo fills the first two, and
     * the button handler sets the type before the check runs.
     */
    private String m_strDealPrice;
    private String m_strDealNum;
    private String m_strDealType;
    private TextView m_tvNowPrice;
    private TextView m_tvUpDownRate;
    private TextView m_tvHoldNum;
    private TextView m_tvMarketVal;
    private TextView m_tvProfit;
    private TextView m_tvProfitRate;
    private TextView m_tvCostPrice;
    private EditText m_etDealNum;
    private EditText m_etDealPrice;
    private ImageView m_ivAddPrice;
    private ImageView m_ivMinusPrice;
    private TextView m_ivOneFourth;
    private TextView m_ivHalf;
    private TextView m_ivAll;
    /**
     * Launch extras, read for the "id" key (sent as tid) and the "stockcode" key (the chart's code
     * parameter).
     */
    private Bundle bundle;
    private Button m_btnLimitPriceBuy;
    private Button m_btnMarketBuy;
    private TextView m_tvStockName;
    private TextView m_tvStockCode;
    private TextView m_tvDealMax;


    /**
     * Forwards activity results to the share SDK so that the share popup opened after a successful
     * sell can receive its callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inflates the layout and grabs the launch extras; the progress dialog created here is shared
     * by every request in this screen.
     */
    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.minebuy_out);
        m_context = this;
        m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        bundle = this.getIntent().getExtras();
    }

    /**
     * Resets the chart list and position holder to empty objects before the first position
     * request, so later reads never hit null.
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
        m_ivMinusPrice = (ImageView) findViewById(R.id.buy_minusprice);
        m_ivOneFourth = (TextView) findViewById(R.id.buy_onefourth);
        m_ivHalf = (TextView) findViewById(R.id.buy_half);
        m_ivAll = (TextView) findViewById(R.id.buy_all);
        m_btnMarketBuy = (Button) findViewById(R.id.buy_marketpricesell);
        m_btnLimitPriceBuy = (Button) findViewById(R.id.buy_Limitpricesell);
    }

    /**
     * Starts the first minute-chart download; the position data is requested separately from init.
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

    /**
     * Every clickable view shares this activity as its listener, so onClick dispatches on the view
     * id.
     */
    @Override
    protected void initListener() {
        af_market_itn_refresh.setOnClickListener(this);
        af_market_tv_bank.setOnClickListener(this);
        m_ivMinusPrice.setOnClickListener(this);
        m_ivAddPrice.setOnClickListener(this);
        m_ivOneFourth.setOnClickListener(this);
        m_ivHalf.setOnClickListener(this);
        m_ivAll.setOnClickListener(this);
        m_btnMarketBuy.setOnClickListener(this);
        m_btnLimitPriceBuy.setOnClickListener(this);
    }

    /**
     * Dispatches all taps; refresh re-runs both the position and chart requests, and the two sell
     * buttons set the order type before validating.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.af_market_tv_bank:
                finish();
                break;
            case R.id.af_market_itn_refresh:
                SellStokcsInfo();
                GetTKLineDatas();
                break;
            // The step buttons treat an empty field or a lone "." as no price and reset it to the
            // best bid (buypx1), so parseDouble below only sees non-empty text.
            case R.id.buy_minusprice:
                m_strDealPrice = m_etDealPrice.getText().toString();
                if (m_strDealPrice == null || m_strDealPrice.equalsIgnoreCase("")
                        || m_strDealPrice.equalsIgnoreCase(".")) {
                    m_etDealPrice.setText(Keep2DecimalFormat(dealDetailsItem.getBuypx1()));
                } else {
                    // Subtracts one cent only while the price is above zero; for example "12.34"
                    // becomes 12.33, then goes through Keep2DecimalFormat.
                    double minusprice = Double.parseDouble(m_strDealPrice);
                    if (minusprice > 0)
                        minusprice -= 0.01;
                    m_etDealPrice.setText(Keep2DecimalFormat(minusprice));
                }
                break;
            case R.id.buy_addprice:
                m_strDealPrice = m_etDealPrice.getText().toString();
                if (m_strDealPrice == null || m_strDealPrice.equalsIgnoreCase("")
                        || m_strDealPrice.equalsIgnoreCase(".")) {
                    m_etDealPrice.setText(Keep2DecimalFormat(dealDetailsItem.getBuypx1()));
                } else {
                    // Adds one cent without an upper bound; "12.34" becomes 12.35.
                    double plusprice = Double.parseDouble(m_strDealPrice);
                    plusprice += 0.01;
                    m_etDealPrice.setText(Keep2DecimalFormat(plusprice));
                }
                break;
            // Quick-fill quantity buttons floor a fraction of the held shares; with 10 held,
            // quarter gives 2, half gives 5 and all gives 10.
            case R.id.buy_onefourth:
                m_etDealNum.setText((int) Math.floor(dealDetailsItem.getHold_number() / 4.0) + "");
                break;
            case R.id.buy_half:
                m_etDealNum.setText((int) Math.floor(dealDetailsItem.getHold_number() / 2.0) + "");
                break;
            case R.id.buy_all:
                m_etDealNum.setText((int) Math.floor(dealDetailsItem.getHold_number() / 1.0) + "");
                break;
            // Limit sell sends order type "2" but validates in mode 1, which requires a typed
            // price greater than zero.
            case R.id.buy_Limitpricesell:
                m_strDealType = "2";
                if (CheckMyDealInfo(1)) {
                    SellStokcs();
                }
                break;
            // Market sell sends order type "1" and validates in mode 2, which replaces the typed
            // price with the current best bid.
            case R.id.buy_marketpricesell:
                m_strDealType = "1";
                if (CheckMyDealInfo(2)) {
                    SellStokcs();
                }
                break;
        }
    }

    /**
     * Fetches the position for the launch "id". If there are no extras, only the token is sent. On
     * success the result goes to UpdateStocksInfo.
     */
    private void SellStokcsInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("token", ConfigOptions.getInstance().getToken(m_context));
        if (bundle != null) {
            params.put("tid", bundle.getString("id"));
            params.put("status", "1");
        }
        VolleyHttpClient.getInstance(m_context).getJS("https://trade.example/?_usstocks=ajax&action=buy_sell_information&", params, null,
                m_customProgrssDialog, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        try {
                            // Re-reads the response characters as ISO-8859-1 bytes and decodes
                            // them as UTF-8, turning text read with the wrong charset back into
                            // readable characters; if that throws, the previous buffer value
                            // stays.
                            m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Log.i("当前股票基本信息=", m_strRespose + "");
                        try {
                            JSONObject obj = new JSONObject(m_strRespose);
                            String rs = obj.getString("rs");
                            // The "rs" member is mapped onto DealDetailsItem; a null result keeps
                            // the old snapshot, so a failed refresh leaves the last known values
                            // in place.
                            DealDetailsItem parsedItem = JSON.parseObject(rs, DealDetailsItem.class);
                            if (parsedItem != null) {
                                dealDetailsItem = parsedItem;
                            }
                            // The snapshot is replaced before errorCode is checked, but the screen
                            // is redrawn only for code 0; any other code just shows a failure
                            // toast.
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

    /**
     * Posts the sell order using the fields set by CheckMyDealInfo; it must only be called after
     * that check returns true, or price and number may be null or stale.
     */
    private void SellStokcs() {
        Map<String, String> params = new HashMap<>();
        params.put("token", ConfigOptions.getInstance().getToken(m_context));
        // Without launch extras no order fields are added at all, and only the token is sent.
        if (bundle != null) {
            params.put("tid", bundle.getString("id"));
            params.put("current_price", m_strDealPrice);
            params.put("number", m_strDealNum);
            params.put("limit_price_state", m_strDealType);
        }
        VolleyHttpClient.getInstance(m_context).getJS("https://trade.example/?_usstocks=ajax&action=sell&", params, null,
                m_customProgrssDialog, new Response.Listener<String>() {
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
                            // Reads errorMsg before checking the code, so a response lacking that
                            // member jumps straight to the JSONException handler without any
                            // toast.
                            String errMsg = obj.getString("errorMsg");
                            int status = obj.getInt("errorCode");
                            if (status == 0) {
                                // The success toast depends on the type set by the tapped button:
                                // "1" (market) gets one message, and every other value gets the
                                // other message.
                                if (m_strDealType.equalsIgnoreCase("1")) {
                                    Toast.makeText(m_context, "卖出成功!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(m_context, "委托卖出成功!", Toast.LENGTH_SHORT).show();
                                }
                                // After a successful order a share popup is anchored to the
                                // refresh icon's window and centred on screen.
                                SharePopupWindow share = new SharePopupWindow(m_context);
                                share.showShareWindow();
                                share.showAtLocation(af_market_itn_refresh, Gravity.CENTER, 0, 0);
                                share.setPopWindowLocation(13);
                            } else {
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

    /**
     * Validates the form and fills m_strDealPrice and m_strDealNum as side effects; it returns
     * true only when the price step and the quantity step both pass. Mode 1 checks a typed limit
     * price, and mode 2 takes the best bid.
     */
    private boolean CheckMyDealInfo(int dealtype) {
        boolean bflag = false;
        switch (dealtype) {
            // Limit mode: an empty or "." price, or one not above zero, is rejected before the
            // quantity is looked at.
            case 1:
                if (m_etDealPrice.getText().toString() == null || m_etDealPrice.getText().toString().isEmpty()
                        || m_etDealPrice.getText().toString().equalsIgnoreCase(".") || !(Double.parseDouble(m_etDealPrice.getText().toString()) > 0)) {
                    Toast.makeText(m_context, "请输入买入价格", Toast.LENGTH_SHORT).show();
                    return bflag;
                } else {
                    m_strDealPrice = m_etDealPrice.getText().toString();
                }
                break;
            case 2:
                // Market mode writes the best bid into the price field too, so the user sees the
                // price that will be sent; a bid of zero or below stops the order.
                m_strDealPrice = Keep2DecimalFormat(dealDetailsItem.getBuypx1());
                m_etDealPrice.setText(m_strDealPrice);
                if (dealDetailsItem.getBuypx1() <= 0) {
                    Toast.makeText(m_context, "买入价格不能小于等于0", Toast.LENGTH_SHORT).show();
                    return bflag;
                }
                break;
        }
        // Quantity must be non-empty, above zero and no more than the held count; the field is
        // filled from hold_number after each position refresh.
        if (m_etDealNum.getText().toString() == null || m_etDealNum.getText().toString().isEmpty()) {
            Toast.makeText(m_context, "请输入卖出数量", Toast.LENGTH_SHORT).show();
        } else {
            if (!(Double.parseDouble(m_etDealNum.getText().toString()) > 0) || !(Double.parseDouble(m_etDealNum.getText().toString()) <= dealDetailsItem.getHold_number())) {
                // Only the exact text "0" gets the zero message; any other failing value, such as
                // 150 with 100 held or "0.0", gets the insufficient-holdings message.
                if (m_etDealNum.getText().toString().equalsIgnoreCase("0")) {
                    Toast.makeText(m_context, "卖出数量不可为0，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(m_context, "您的持仓数量不足，请减少委托数量", Toast.LENGTH_SHORT).show();
                }
            } else {
                bflag = true;
                // Stores the raw text rather than a parsed number, so the server receives exactly
                // what the user typed, for example "50".
                m_strDealNum = m_etDealNum.getText().toString();
            }
        }
        return bflag;
    }

    /**
     * Copies the snapshot into the labels and then resets both form fields, so each refresh
     * overwrites whatever the user typed.
     */
    private void UpdateStocksInfo() {
        if (dealDetailsItem != null) {
            m_tvStockCode.setText(dealDetailsItem.getCode());
            m_tvStockName.setText(dealDetailsItem.getName());
            m_tvBuyOne.setText(Keep2DecimalFormat(dealDetailsItem.getBuypx1()));
            m_tvSellOne.setText(Keep2DecimalFormat(dealDetailsItem.getSellpx1()));
            m_tvNowPrice.setText(Keep2DecimalFormat(dealDetailsItem.getCurrent_price()));
            m_tvUpDownRate.setText(Keep2DecimalFormat(dealDetailsItem.getUpdownrate()) + "%");
            m_tvHoldNum.setText((int) dealDetailsItem.getHold_number() + "");
            m_tvMarketVal.setText((Keep2DecimalFormat((dealDetailsItem.getMarket_value()))));
            // With shares held, the max label and quantity default to the floored holding, so
            // 120.0 shows 120. With none held, the quantity is cleared and a hint is shown
            // instead.
            if (dealDetailsItem.getHold_number() > 0) {
                m_tvDealMax.setText("可卖" + (int) Math.floor(dealDetailsItem.getHold_number()) + "股");
                m_etDealNum.setText((int) Math.floor(dealDetailsItem.getHold_number()) + "");
            } else {
                m_tvDealMax.setText("可卖 0 股");
                m_etDealNum.setText("");
                m_etDealNum.setHint("当前没有股票可卖出");
            }
            m_tvProfit.setText(Keep2DecimalFormat(dealDetailsItem.getProfit()));
            m_tvProfitRate.setText(Keep2DecimalFormat(dealDetailsItem.getRate_of_return()));
            m_tvCostPrice.setText(Keep2DecimalFormat(dealDetailsItem.getCost_price()));
            // The default sell price is the best bid, the same value that the step buttons fall
            // back to.
            m_etDealPrice.setText(Keep2DecimalFormat(dealDetailsItem.getBuypx1()));
        }
    }

    /**
     * Downloads minute bars for the launch "stockcode" and turns them into a gap-free list, one
     * point per minute, for the chart. Minutes with no bar get a filler point at the previous
     * price with zero amount, volume and average price.
     */
    private void GetTKLineDatas() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("number", "-1000");
        params.put("start", getNowTimeF());
        params.put("code", bundle.getString("stockcode"));
        VolleyHttpClient.getInstance(m_context).getKLine("http://quotes.example/usa/minute", params, null, m_customProgrssDialog,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String res) {
                        try {
                            m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
                            Log.i("m_strRespose", m_strRespose + "");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Cleared before parsing, so a refresh replaces the chart data instead of
                        // appending to it.
                        m_TimesEntity.clear();
                        // Keeps only the text between the first "(" and the last ")", removing the
                        // wrapper around the JSON body.
                        m_strRespose = m_strRespose.substring(m_strRespose.indexOf("(") + 1, m_strRespose.lastIndexOf(")"));
                        try {
                            JSONObject obj = new JSONObject(m_strRespose);
                            // Data[1] is the previous close; it is divided by 100 like the bar
                            // prices and used for filler points before the first bar.
                            Double LastClose = obj.getJSONArray("Data").getDouble(1);
                            // Data[5] is passed to the chart as its open time and picks which
                            // start minute, "09:30" or "08:30", is used to pad the first bar.
                            String openTime = obj.getJSONArray("Data").getString(5);
                            mTimesView.setTimesOpenTime(openTime);
                            obj.getJSONArray("Data").getString(6);
                            // Data[0] holds the bars; each bar is an array of time
                            // (yyyyMMddHHmmss), price, amount, volume, average price and an RG
                            // string, and every price and the volume are divided by 100.
                            JSONArray a = obj.getJSONArray("Data").getJSONArray(0);
                            if (a != null && a.length() != 0) {
                                for (int i = 0; i <= a.length() - 1; i++) {
                                    JSONArray aa = a.getJSONArray(i);
                                    TimesEntity item = new TimesEntity();
                                    if (aa != null && aa.length() != 0) {
                                        String minutetime = getFormatTimeFromTimest(string2long(aa.getString(0), "yyyyMMddHHmmss"));
                                        Log.i("分时美国时间", minutetime);
                                        // The first bar is added as-is when its minute matches the
                                        // start minute paired with openTime; otherwise filler
                                        // points are added before it back to that start minute.
                                        if (i == 0) {
                                            if ((minutetime.equalsIgnoreCase("09:30") && openTime.equalsIgnoreCase("223000"))
                                                    || (minutetime.equalsIgnoreCase("08:30") && openTime.equalsIgnoreCase("213000"))) {
                                                item.setDateTime(getFormatTimeFromTimest(string2long(aa.getString(0), "yyyyMMddHHmmss")));
                                                item.setPrice(aa.getDouble(1) / 100);
                                                item.setAmount(aa.getDouble(2));
                                                item.setVolume(aa.getInt(3) / 100);
                                                item.setAvePrice(aa.getDouble(4) / 100);
                                                item.setRG(aa.getString(5));
                                            } else {
                                                // The gap is measured from the chosen start minute
                                                // to the first bar's minute, using HH:mm times.
                                                int starNum = 0;
                                                if (openTime.equalsIgnoreCase("223000")) {
                                                    starNum = HowManyMinutes("09:30", minutetime, "HH:mm");
                                                } else {
                                                    starNum = HowManyMinutes("08:30", minutetime, "HH:mm");
                                                }
                                                // Counting k down makes the fillers come out oldest
                                                // first; if the gap is 3 and the first bar is at
                                                // 09:33, the points are 09:30, 09:31 and 09:32, all
                                                // at the previous close.
                                                for (int k = starNum - 1; k >= 0; k--) {
                                                    TimesEntity itemp = new TimesEntity();
                                                    itemp.setDateTime(getFormatTimeFromTimest(string2long(aa.getString(0), "yyyyMMddHHmmss") - (k + 1) * 60 * 1000));
                                                    itemp.setPrice(LastClose / 100);
                                                    itemp.setAmount(0);
                                                    itemp.setVolume(0);
                                                    itemp.setAvePrice(0);
                                                    itemp.setRG("0");
                                                    m_TimesEntity.add(itemp);
                                                }
                                                item.setDateTime(getFormatTimeFromTimest(string2long(aa.getString(0), "yyyyMMddHHmmss")));
                                                item.setPrice(aa.getDouble(1) / 100);
                                                item.setAmount(aa.getDouble(2));
                                                item.setVolume(aa.getInt(3) / 100);
                                                item.setAvePrice(aa.getDouble(4) / 100);
                                                item.setRG(aa.getString(5));
                                            }
                                        } else if (i >= 1 && (i <= (a.length() - 1))) {
                                            // Later bars measure the gap in minutes from the
                                            // previous raw bar, using the full yyyyMMddHHmmss
                                            // stamps.
                                            int m = HowManyMinutes(a.getJSONArray(i - 1).getString(0), aa.getString(0), "yyyyMMddHHmmss");
                                            // Of the m iterations, the first m-1 add fillers and
                                            // the last fills the real item, which is appended
                                            // after the loop; from 10:00 to 10:03 (m = 3) this
                                            // gives fillers at 10:01 and 10:02, then the bar at
                                            // 10:03.
                                            for (int j = 0; j < m; j++) {
                                                if (j == (m - 1)) {
                                                    item.setDateTime(getFormatTimeFromTimest(string2long(aa.getString(0), "yyyyMMddHHmmss")));
                                                    item.setPrice(aa.getDouble(1) / 100);
                                                    item.setAmount(aa.getDouble(2));
                                                    item.setVolume(aa.getInt(3) / 100);
                                                    item.setAvePrice(aa.getDouble(4) / 100);
                                                    item.setRG(aa.getString(5));
                                                } else {
                                                    // Each filler is placed j+1 minutes after the
                                                    // previous bar and repeats that bar's price, so the
                                                    // line stays flat across the gap.
                                                    TimesEntity itemp = new TimesEntity();
                                                    itemp.setDateTime(getFormatTimeFromTimest(string2long(a.getJSONArray(i - 1).getString(0), "yyyyMMddHHmmss") + (j + 1) * 60 * 1000));
                                                    itemp.setPrice(a.getJSONArray(i - 1).getDouble(1) / 100);
                                                    itemp.setAmount(0);
                                                    itemp.setVolume(0);
                                                    itemp.setAvePrice(0);
                                                    itemp.setRG("0");
                                                    m_TimesEntity.add(itemp);
                                                }
                                            }
                                        }
                                    }
                                    // The real bar is appended after any fillers for its gap,
                                    // which keeps the list in time order.
                                    m_TimesEntity.add(item);
                                }
                                // The chart is updated only when Data[0] had at least one bar; an
                                // empty array leaves the chart showing its old data even though
                                // the list was cleared.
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
