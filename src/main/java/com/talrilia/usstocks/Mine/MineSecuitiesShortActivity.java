/*
 * Shows one held stock's quote and position, and sends sell orders for it. SellStokcsInfo loads a
 * DealDetailsItem for the id in the intent extras, and UpdateStocksInfo copies that item into the
 * views and seeds the price and quantity fields. A watcher on the price field recomputes
 * m_nDealNum from the balance each time the price text changes, and the quarter, half and all
 * buttons write fractions of that count. The limit and market buttons set m_strDealType and
 * validate through CheckMyDealInfo, which also fills m_strDealPrice and m_strDealNum; SellStokcs
 * then posts those strings.
 */
package com.talrilia.usstocks.Mine;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.DealDetailsItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：卖出股票详情页
 */

public class MineSecuitiesShortActivity extends USStocksBaseActivity implements View.OnClickListener {

    private Context m_context;

    private ImageView af_market_itn_refresh, af_market_tv_bank, m_ivAddPrice, m_ivMinusPrice;
    private TextView m_tvBuyOne, m_tvSellOne, m_tvNowPrice, m_tvStockName, m_tvStockCode, m_tvUpDownRate, m_tvHoldNum, m_tvMarketVal,
            m_tvProfit, m_tvProfitRate, m_tvCostPrice, m_tvDealMax, m_ivOneFourth, m_ivHalf, m_ivAll;
    private EditText m_etDealPrice, m_etDealNum;
    private Button m_btnMarketBuy, m_btnLimitPriceBuy;
    /**
     * Starts empty in initViewData and is replaced by each reply that carries a non-empty rs. The
     * watcher, the price buttons and CheckMyDealInfo all read it, so it must exist before any
     * price text changes.
     */
    private DealDetailsItem dealDetailsItem;
    /**
     * Largest whole quantity the watcher last computed for the current price. The fraction buttons
     * divide this value, not the number currently typed in the quantity field.
     */
    private int m_nDealNum = 0;
    /**
     * m_strDealPrice and m_strDealNum are the strings SellStokcs sends; m_strDealType is "1" for a
     * limit sale and "2" for a market sale, and it picks the success message.
     */
    private String m_strRespose, m_strDealNum, m_strDealPrice, m_strDealType;
    private SFProgrssDialog m_customProgrssDialog;
    /**
     * Intent extras. Its "id" entry becomes the tid for both requests; when the bundle is null,
     * neither request carries a tid, and the sell request also has no price or number.
     */
    private Bundle bundle;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.secuites_short);
        m_context = this;
        m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        bundle = getIntent().getExtras();
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initView() {
        af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
        af_market_itn_refresh = (ImageView) findViewById(R.id.af_market_itn_refresh);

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

        // Fires on every change, including setText from UpdateStocksInfo and from the price
        // buttons, so any price change overwrites whatever quantity was typed.
        m_etDealPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field, or text that is not yet a number such as "." or "-", is skipped.
                if (m_etDealPrice.getText().toString() != null && !m_etDealPrice.getText().toString().equalsIgnoreCase("")) {
                    m_strDealPrice = m_etDealPrice.getText().toString();
                    double dealprice;
                    try {
                        dealprice = Double.parseDouble(m_strDealPrice);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (dealDetailsItem.getBalance() >= 0) {
                        // The 0.001 is added to the price before dividing, which pulls an exact
                        // multiple one share down. For example, balance 1000 at price 10 gives
                        // floor(1000 / 10.001) = floor(99.99) = 99.
                        m_nDealNum = (int) Math.floor((double) dealDetailsItem.getBalance() / (dealprice + 0.001));
                    } else {
                        m_nDealNum = 0;
                    }
                    m_etDealNum.setText(String.valueOf(m_nDealNum));
                }
            }
        });
    }

    @Override
    protected void initViewData() {
        // An empty item lets the watcher and the buttons run before the first reply arrives;
        // SellStokcsInfo then fetches the real data.
        dealDetailsItem = new DealDetailsItem();
        SellStokcsInfo();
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
        m_ivMinusPrice.setOnClickListener(this);
        m_ivAddPrice.setOnClickListener(this);
        m_ivOneFourth.setOnClickListener(this);
        m_ivHalf.setOnClickListener(this);
        m_ivAll.setOnClickListener(this);
        m_btnMarketBuy.setOnClickListener(this);
        m_btnLimitPriceBuy.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.af_market_tv_bank:
                finish();
                break;
            // An empty or unreadable price starts again from the first sell quote. The result is
            // cut to two decimals by Keep2DecimalFormat and then feeds the watcher.
            case R.id.buy_minusprice:   //降低卖出价格
                m_strDealPrice = m_etDealPrice.getText().toString();
                try {
                    double minusprice = Double.parseDouble(m_strDealPrice);
                    minusprice = minusprice - 0.01;
                    m_etDealPrice.setText(CommonUtils.Keep2DecimalFormat(minusprice));
                } catch (NumberFormatException e) {
                    m_etDealPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getSellpx1()));
                }
                break;
            case R.id.buy_addprice:   //提高卖出价格
                m_strDealPrice = m_etDealPrice.getText().toString();
                try {
                    double plusprice = Double.parseDouble(m_strDealPrice);
                    plusprice = plusprice + 0.01;
                    m_etDealPrice.setText(CommonUtils.Keep2DecimalFormat(plusprice));
                } catch (NumberFormatException e) {
                    m_etDealPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getSellpx1()));
                }
                break;
            case R.id.buy_onefourth:
                // m_nDealNum / 4 is int division, so the value is already truncated before
                // Math.floor runs: 99 becomes 24, and 3 becomes 0. The half button works the same
                // way, so 99 becomes 49.
                m_etDealNum.setText(String.valueOf((int) Math.floor(m_nDealNum / 4)));
                break;
            case R.id.buy_half:
                m_etDealNum.setText(String.valueOf((int) Math.floor(m_nDealNum / 2)));
                break;
            case R.id.buy_all:
                m_etDealNum.setText(String.valueOf((int) Math.floor(m_nDealNum / 1)));
                break;
            case R.id.buy_Limitpricesell:   //限价卖出
                // A limit sale validates the typed price, while the market sale below takes the
                // first sell quote instead.
                m_strDealType = "1";
                if (CheckMyDealInfo(1)) {
                    SellStokcs();
                }
                break;
            case R.id.buy_marketpricesell:  //市价卖出
                m_strDealType = "2";
                if (CheckMyDealInfo(2)) {
                    SellStokcs();
                }
                break;

        }
    }

    /**
     * Asks for the stock's detail by tid and refreshes the views only when errorCode is 0. A JSON
     * error, such as a missing rs or errorCode key, is printed and leaves the views as they were.
     */
    private void SellStokcsInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", ConfigOptions.getInstance().getToken(m_context));
        if (bundle != null) {
            params.put("tid", bundle.getString("id"));
        }
        VolleyHttpClient.getInstance(m_context).getJS("https://www.stock-trade.example/?_usstocks=ajax&action=buy_sell_information&", params, null, m_customProgrssDialog, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                try {
                    // Turns each char of the body back into one ISO-8859-1 byte and decodes those
                    // bytes again as UTF-8. Java requires both charsets to be present, so the
                    // catch is not reached in practice.
                    m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.i("当前股票基本信息=", m_strRespose + "");
                try {
                    JSONObject obj = new JSONObject(m_strRespose);
                    String rs = obj.getString("rs");
                    // The item is replaced before errorCode is checked, so a failed reply with an
                    // rs still overwrites the previous data; one with an empty rs keeps it.
                    if (rs != null && !rs.isEmpty()) {
                        dealDetailsItem = JSON.parseObject(rs, DealDetailsItem.class);
                    }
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
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showLongToast(m_context, error.getMessage());
            }
        });
    }

    /**
     * Sends the order with the strings CheckMyDealInfo left in m_strDealPrice and m_strDealNum, so
     * it runs only after that check returns true. The reply only produces a toast; the stock data
     * is not reloaded.
     */
    private void SellStokcs() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", ConfigOptions.getInstance().getToken(m_context));
        if (bundle != null) {
            params.put("tid", bundle.getString("id"));
            params.put("current_price", m_strDealPrice);
            params.put("number", m_strDealNum);
        }
        VolleyHttpClient.getInstance(m_context).getJS("https://www.stock-trade.example/?_usstocks=ajax&action=sell&", params, null, m_customProgrssDialog, new Response.Listener<String>() {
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
                    int status = obj.getInt("errorCode");
                    if (status == 0) {
                        // The button set m_strDealType before the check ran. "1" reports a
                        // completed limit sale; any other value reports an entrusted market sale.
                        if (m_strDealType.equalsIgnoreCase("1")) {
                            Toast.makeText(m_context, "卖出成功!", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(m_context, "委托卖出成功!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(m_context, "卖出失败,请重试!", Toast.LENGTH_SHORT).show();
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
     * Returns true when the order may be sent and, as a side effect, sets m_strDealPrice and
     * m_strDealNum. Each rejection shows a toast and returns false. A dealtype of 1 reads the
     * price field, 2 uses the first sell quote, and any other value skips the price step.
     */
    private boolean CheckMyDealInfo(int dealtype) {
        switch (dealtype) {
            case 1:
                double limitprice;
                try {
                    limitprice = Double.parseDouble(m_etDealPrice.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(m_context, "请输入卖出价格", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Zero passes; only a negative price is refused. The raw field text is kept as the
                // price, not a reformatted number.
                if (limitprice >= 0) {
                    m_strDealPrice = m_etDealPrice.getText().toString();
                } else {
                    Toast.makeText(m_context, "卖出价格不能小于0", Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            case 2:
                if (dealDetailsItem.getSellpx1() >= 0) {
                    m_strDealPrice = CommonUtils.Keep2DecimalFormat(dealDetailsItem.getSellpx1());
                } else {
                    Toast.makeText(m_context, "卖出价格不能小于0", Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
        }
        double dealnum;
        try {
            // The quantity is parsed as a double, so a fractional value such as 10.5 passes this
            // step and is sent as typed.
            dealnum = Double.parseDouble(m_etDealNum.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(m_context, "请输入卖出数量", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (m_etDealNum.getText().toString() != null) {
            if (dealnum >= 0) {
                m_strDealNum = m_etDealNum.getText().toString();
                // This cap adds 0.001 after the division, unlike the watcher. With balance 1000
                // and sell quote 10 it gives floor(100.001) = 100, so a quantity of 100 passes
                // here even though the watcher fills in 99. The cap uses the sell quote even for a
                // limit order.
                if (dealnum > (int) Math.floor(dealDetailsItem.getBalance() / dealDetailsItem.getSellpx1() + 0.001)) {
                    Toast.makeText(m_context, "您的资金不足，请购买资金卡或减少委托数量", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                Toast.makeText(m_context, "卖出数量不能小于0", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Copies every field of dealDetailsItem into the views, passing prices, rates and counts
     * through Keep2DecimalFormat.
     */
    private void UpdateStocksInfo() {
        if (dealDetailsItem != null) {
            m_tvStockCode.setText(dealDetailsItem.getCode());
            m_tvStockName.setText(dealDetailsItem.getName());
            m_tvBuyOne.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getBuypx1()));
            m_tvSellOne.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getSellpx1()));
            m_tvNowPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getCurrent_price()));
            m_tvUpDownRate.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getUpdownrate()));
            m_tvHoldNum.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getHold_number()));
            m_tvMarketVal.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getMarket_value()));
            if (dealDetailsItem.getBalance() >= 0) {
                // Uses the same cap as CheckMyDealInfo; a negative balance shows zero instead.
                m_tvDealMax.setText("可卖" + (int) Math.floor(dealDetailsItem.getBalance() / dealDetailsItem.getSellpx1() + 0.001) + "股");
            } else {
                m_tvDealMax.setText("可卖 0 股");
            }
            m_tvProfit.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getProfit()));
            m_tvProfitRate.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getRate_of_return()));
            m_tvCostPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getCost_price()));

            // The quantity set here is replaced at once. Setting the price on the next line fires
            // the watcher, which writes its own count when that text parses, e.g. 99 instead of
            // 100 for balance 1000 at sell quote 10.
            m_etDealNum.setText(String.valueOf((int) Math.floor(dealDetailsItem.getBalance() / dealDetailsItem.getSellpx1() + 0.001)));
            m_etDealPrice.setText(CommonUtils.Keep2DecimalFormat(dealDetailsItem.getSellpx1()));
        }
    }
}
