/*
 * Shows a daily candlestick chart for one stock in a KChartsView and fetches its data over HTTP
 * with Volley. onCreateView takes the stock codes and dividend data from the host activity's
 * intent, configures the chart and starts the candle request. That request's callback parses a
 * JSONP reply into OHLCEntity rows and hands them to the chart. In portrait the chart is shrunk to
 * a preview, its lower tabs are hidden, dividend data is requested, and a tap opens
 * USChartsFragmentActivity with the same codes. Both callbacks and the tap handler read the shared
 * fields when they run, not when they are registered.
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

import com.alibaba.fastjson.JSON;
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

/**
 * 日K线图的fragment
 *
 */
public class DKChartsFragment extends Fragment {

    /**
     * Holds the most recent decoded response text; the candle callback and the dividend callback
     * both overwrite it.
     */
    private String m_strRespose;
    public static final int MSG_GET_DKDATAS_MORE = 1;
    private KChartsView m_DKChartsView;
    private MK_USStocks_DQSItem m_StocksDetails;
    /**
     * Taken first from the fqpx intent extra, then replaced by a successful GetFH_PX reply, and
     * forwarded to the next screen on tap.
     */
    private KLine_FH_PXEntity fh_PXEntity;

    private View m_vDKChartsFragmentView;
    private Context mContext;
    private int m_nNowOrientation;

    // 上传过来的股票参数
    private String StockCode = "IXIC";
    /**
     * StockCode and m_strStockCode keep these defaults unless the intent carries stockcode_code;
     * m_strStockName changes only through setStockName and is read only when the tap intent is
     * built.
     */
    private String m_strStockCode = "NASDAQ.IXIC";
    private String m_strStockName = "中国中车";
    private KLineEntityData m_KLData;
    /**
     * Recreated in every onCreateView; the candle callback appends rows to whichever list the
     * field holds when the reply arrives.
     */
    private List<OHLCEntity> ohlc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity();
        // The inflated view is kept and reused across onCreateView calls, which is why it has to
        // be detached from an earlier parent before it is returned.
        if (m_vDKChartsFragmentView == null) {
            m_vDKChartsFragmentView = inflater.inflate(
                    R.layout.fragment_dkcharts, null);
        }
        ViewGroup parent = (ViewGroup) m_vDKChartsFragmentView.getParent();
        // 避免重复attached a view problem
        if (parent != null) {
            parent.removeView(m_vDKChartsFragmentView);
        }

        m_DKChartsView = (KChartsView) m_vDKChartsFragmentView
                .findViewById(R.id.my_charts_view);
        m_DKChartsView.setKChartsViewType(1);
        ohlc = new ArrayList<OHLCEntity>();
        m_StocksDetails = new MK_USStocks_DQSItem();

        // Extras override the defaults only when stockcode_code is present; stock_code and fqpx
        // are then taken as they are and may be null.
        Intent geIntent = getActivity().getIntent();
        if (geIntent != null) {
            Bundle bundle = geIntent.getExtras();
            if (bundle != null) {
                if (bundle.getString("stockcode_code") != null) {
                    m_strStockCode = bundle.getString("stockcode_code");
                    StockCode = bundle.getString("stock_code");
                    fh_PXEntity = (KLine_FH_PXEntity) bundle.getSerializable("fqpx");
                }
            }

        }
        // The chart gets its codes and dividend data before the request starts, because the reply
        // arrives later and only then calls setOHLCData.
        m_DKChartsView.setKChartsStockCode(m_strStockCode);
        m_DKChartsView.setKChartsCode(StockCode);
        m_DKChartsView.setFQPX(fh_PXEntity);
        GetDKLineDatas();
        m_DKChartsView.setTopChartTabTitles(new String[]{"不复权", "前复权"});
        m_DKChartsView.setLowerChartTabTitles(new String[]{"成交量", "MACD",
                "WR", "BOLL", "KDJ", "RSI"});


        m_DKChartsView.postInvalidate();
        // Set to true here so that PreviewLandescapeKcharts, in portrait, finds the tabs shown,
        // hides them and sends the dividend request; in landscape the tabs stay visible and no
        // dividend request is made.
        m_DKChartsView.setShowLowerChartTabs(true);

        PreviewLandescapeKcharts();

        return m_vDKChartsFragmentView;
    }

    /**
     * 获取K线图的数据
     */
    private void GetDKLineDatas() {
        SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(mContext);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "5");
        params.put("number", "-120");
        params.put("start", CommonUtils.getNowTimeF());
        params.put("code", m_strStockCode);

        VolleyHttpClient.getInstance(mContext).getJson(
                "http://quotes.example/usa/kline", params, mDialog,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        try {
                            // The body is re-read as UTF-8 from its ISO-8859-1 bytes; both
                            // charsets are required on every Java platform, so the catch does not
                            // run in practice.
                            m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // 去掉JSONP回调的外层括号
                        m_strRespose = m_strRespose.substring(
                                m_strRespose.indexOf("(") + 1,
                                m_strRespose.lastIndexOf(")"));
                        // The reply must contain a "(" before its last ")"; for example,
                        // cb({"Data":[...]}) leaves {"Data":[...]} to be parsed.
                        try {
                            JSONObject obj = new JSONObject(m_strRespose);

                            JSONArray KLineArray = obj.getJSONArray("KLine");
                            // Data holds the row array at index 0 and a start-time string at index
                            // 1, which is copied into every row.
                            String begintime = obj.getJSONArray("Data")
                                    .getString(1);
                            JSONArray Data = obj.getJSONArray("Data")
                                    .getJSONArray(0);
                            // An empty row array leaves the chart without new data; ohlc is not
                            // cleared first, so any rows already in it remain.
                            if (Data != null && Data.length() != 0) {

                                // Rows are read from last to first, so ohlc holds them in the
                                // reverse of the server's order.
                                for (int i = Data.length() - 1; i >= 0; i--) {
                                    JSONArray NumberItems = Data
                                            .getJSONArray(i);
                                    if (NumberItems != null
                                            && NumberItems.length() != 0) {
                                        // Columns are passed in the order 2, 4, 5, 3, then column
                                        // 0's text, 6 and 7, each number divided by 100 (1234
                                        // becomes 12.34); column 0 must have at least 8
                                        // characters, since its first 8 are kept.
                                        ohlc.add(new OHLCEntity(NumberItems
                                                .getDouble(2) / 100, NumberItems
                                                .getDouble(4) / 100, NumberItems
                                                .getDouble(5) / 100, NumberItems
                                                .getDouble(3) / 100, NumberItems
                                                .getString(0).substring(0, 8),
                                                NumberItems.getDouble(6) / 100,
                                                NumberItems.getDouble(7) / 100,
                                                begintime, "", 0.0));
                                    }

                                }
                                m_DKChartsView.setOHLCData(ohlc);

                            }
                            Log.i("Data=", "" + Data);

                        } catch (JSONException e) {
                            // On a JSON error, rows already added stay in ohlc but never reach the
                            // chart, because setOHLCData runs only after the loop.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server failure only shows the error message, and the chart
                        // keeps what it already had.
                        ToastUtil.showLongToast(mContext, error.getMessage());
                    }
                });
    }

    /**
     * 竖屏预览时缩小图表，并设置点击进入图表页面
     */
    private void PreviewLandescapeKcharts() {
        // Only portrait changes anything; landscape and any other orientation value leave the
        // chart full size, with no tap handler and no dividend request.
        Configuration configuration = getActivity().getResources()
                .getConfiguration();
        m_nNowOrientation = configuration.orientation;
        switch (m_nNowOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:

                ViewGroup.LayoutParams paras = m_DKChartsView.getLayoutParams();
                paras.height = CommonUtils.dip2px(mContext, 200);
                paras.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                m_DKChartsView.setLayoutParams(paras);
                // The tabs flag guards the dividend request so that it is sent only while the tabs
                // are still shown, which is the state onCreateView leaves them in.
                if (m_DKChartsView.isShowLowerChartTabs()) {
                    m_DKChartsView.setShowLowerChartTabs(false);
                    // 查询复权
                    GetFH_PX();
                }
                click();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
        }
    }

    /**
     * K线图的点击事件
     */

    private void click() {

        // Returning true for every event makes this listener receive the rest of each gesture,
        // including ACTION_UP, and keeps the chart's own touch handling from running on the
        // preview.
        m_DKChartsView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // The extras use the keys onCreateView reads, and 1 matches the type given
                        // to this chart; values are read at tap time, so later setter calls and a
                        // finished dividend reply are included.
                        Intent intent = new Intent(mContext,
                                USChartsFragmentActivity.class);
                        intent.putExtra("KCHARTS_LINE_TYPE", 1);
                        intent.putExtra("stock_code", StockCode);
                        intent.putExtra("stockcode_code", m_strStockCode);
                        intent.putExtra("stockcode_name", m_strStockName);
                        Log.i("detailsDDDDDDDDDDDDDDDDDDDD ================",
                                "" + String.valueOf(m_StocksDetails));
                        intent.putExtra("stockdetails", m_StocksDetails);
                        intent.putExtra("fqpx", fh_PXEntity);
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
     * 设置股票代码
     */
    public String setCode(String type) {
        // The codes stored by setCode and setStockCode are replaced in onCreateView when the
        // intent carries stockcode_code; each setter returns the value it just stored.
        StockCode = type;
        return StockCode;
    }

    /**
     * 设置股票代码
     */
    public String setStockCode(String type) {
        m_strStockCode = type;
        return m_strStockCode;
    }

    /**
     * 设置股票名称
     */
    public String setStockName(String type) {
        m_strStockName = type;
        return m_strStockName;
    }

    /**
     * onCreateView replaces this with a new empty item, so only calls made after it reach the tap
     * intent.
     */
    public MK_USStocks_DQSItem setDetailsData(MK_USStocks_DQSItem details) {
        m_StocksDetails = details;
        return m_StocksDetails;
    }


    /**
     * 查询分红派息数据
     */
    private void GetFH_PX() {
        // Dividends are requested by StockCode, while candles are requested by m_strStockCode.
        SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(mContext);

        Map<String, String> params = new HashMap<String, String>();
        params.put("code", StockCode);

        VolleyHttpClient.getInstance(mContext).getJS(
                "http://stockdata.example/?_usstocks=ajax&action=mgfhsj&", params,
                null, mDialog, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String res) {
                        try {
                            m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Log.i("分红派息的参数=", "" + m_strRespose);
                        try {
                            JSONObject obj = new JSONObject(m_strRespose);

                            // getString throws JSONException when rs is missing, and that
                            // exception is caught below; an empty rs keeps the current
                            // fh_PXEntity.
                            String ResultData = obj.getString("rs");
                            if (ResultData != null && !ResultData.isEmpty()) {
                                // fastjson fills mgfhsj through its setter. The new value replaces
                                // only the field: this chart keeps the data given to setFQPX in
                                // onCreateView, and the new value reaches the next screen through
                                // the tap intent.
                                fh_PXEntity = JSON.parseObject(ResultData,
                                        KLine_FH_PXEntity.class);
                            }
                            int errorCode = 0;
                            if (fh_PXEntity != null && fh_PXEntity.getMgfhsj() != null) {
                                errorCode = fh_PXEntity.getMgfhsj().size();
                            }
                            errorCode = obj.getInt("errorCode");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure keeps the earlier fh_PXEntity and only shows the error
                        // message.
                        ToastUtil.showLongToast(mContext, error.getMessage());
                    }
                });
    }

}
