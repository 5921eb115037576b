/*
 * Draws a scrollable, zoomable candlestick chart on top of GridChart. The upper pane shows candles
 * and three moving-average lines, and the lower pane shows volume or one indicator (MACD, WR,
 * BOLL, KDJ or RSI), chosen by a lower tab. Candle rows are fetched with Volley and parsed from a
 * JSON body wrapped in a callback. When split and dividend records were passed to setFQPX, the
 * rows can be forward-adjusted through CommonUtils, and setOHLCData then rebuilds every indicator
 * and the visible window. onDraw paints the panes in a fixed order because later steps read
 * mCandleWidth, the price range and the indicator lists that earlier steps set. A drag shifts the
 * window one candle per step, a pinch changes the candle count, a long press shows a crosshair
 * with a detail box, and reaching the oldest loaded candle requests older rows, which are appended
 * at the end of mOHLCData.
 */
package com.talrilia.usstocks.View.USStocksCharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.USStocksChartsEntity.BOLLEntity;
import com.talrilia.usstocks.USStocksChartsEntity.DMIEntity;
import com.talrilia.usstocks.USStocksChartsEntity.KDJEntity;
import com.talrilia.usstocks.USStocksChartsEntity.KLine_FH_PXEntity;
import com.talrilia.usstocks.USStocksChartsEntity.MACDEntity;
import com.talrilia.usstocks.USStocksChartsEntity.MALineEntity;
import com.talrilia.usstocks.USStocksChartsEntity.OHLCEntity;
import com.talrilia.usstocks.USStocksChartsEntity.RSIEntity;
import com.talrilia.usstocks.USStocksChartsEntity.VolumeEntity;
import com.talrilia.usstocks.USStocksChartsEntity.WREntity;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.KLine_FH_PX;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own tab listener for both GridChart tab rows. The gesture and OnTouchListener
 * methods it implements are empty stubs, so all touch handling happens in onTouchEvent.
 */
public class KChartsView extends GridChart implements GridChart.OnTabClickListener, GridChart.OnTabClickListenerup, View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * Distance between the first two pointers when the last zoom step happened. It is set on
     * ACTION_POINTER_DOWN and after each zoom step, so a pinch must move more than one pixel past
     * it to change the candle count again.
     */
    private float oldDist = 0;
    /**
     * Bounds on mShowDataNum. zoomOut never goes below MIN_CANDLE_NUM and zoomIn never goes above
     * MAX_CANDLE_NUM. setCurrentData also raises the window to MIN_CANDLE_NUM when fewer candles
     * are loaded.
     */
    private static final int MIN_CANDLE_NUM = 50;
    private static final int MAX_CANDLE_NUM = 200;
    /**
     * Window size set by init, before any data arrives.
     */
    private static final int DEFAULT_CANDLE_NUM = 100;
    private static final int DEFAULT_AXIS_Y_TITLE_COLOR = Color.GRAY;
    private static final int DEFAULT_AXIS_X_TITLE_COLOR = Color.GRAY;
    /**
     * Loaded candles. Index 0 is the candle drawn at the right edge, and higher indices lie
     * further left. GetDKLineDatasRefresh replaces the list, and GetDKLineDatasMore appends to it.
     */
    private List<OHLCEntity> mOHLCData;
    /**
     * Indicator entities, each rebuilt from mOHLCData in setOHLCData. init gives them placeholder
     * instances built from null, so fields are never null before the first data set arrives.
     */
    private VolumeEntity mVOLData;
    private MACDEntity mMACDData;
    private KDJEntity mKDJData;
    private WREntity mWRData;
    private BOLLEntity mBOLLData;
    /**
     * BOLL entries cached by drawLowerRegion. Each one supplies the open, high, low and close of
     * the small bars drawn in the BOLL pane.
     */
    private List<BOLLEntity.USALineEntity> BOLLUSAENtity;
    private DMIEntity mDMIData;
    private RSIEntity mRSIData;
    /**
     * The MA5, MA10 and MA20 lines, built by initMALineData. setCurrentData, drawUpperRegion and
     * drawCandleDetails all iterate this list, so it must be built before any of them runs.
     */
    private List<MALineEntity> MALineData;

    /**
     * Split and dividend records set through setFQPX. GetDKLineDatasRefresh turns adjustment on
     * only when this holds at least one record.
     */
    private KLine_FH_PXEntity fh_PXEntity;

    /**
     * Number of candle slots across the plot. mCandleWidth divides the plot width by this count,
     * so a larger value gives thinner candles.
     */
    private int mShowDataNum ;
    /**
     * Index in mOHLCData of the candle in the rightmost slot. The slot k places from the right
     * shows index mDataStartIndext + k. setCurrentData keeps mDataStartIndext + mShowDataNum
     * within the list size whenever enough candles are loaded.
     */
    private int mDataStartIndext ;
    /**
     * Width of one candle slot in pixels, recomputed at the start of every drawUpperRegion. The
     * lower pane and the crosshair read it afterwards.
     */
    private double mCandleWidth;
    /**
     * Touch position at ACTION_DOWN. During a drag or a long press it is moved to the latest
     * position, so each step measures from the previous one, and the crosshair follows the finger.
     */
    private float mStartX;
    private float mStartY;
    private float mEndX;
    private float mEndY;
    /**
     * Crosshair point computed in drawCandleDetails: the snapped candle center and the midpoint
     * between that candle's open and close.
     */
    private float mStartCenterX;
    private float mStartCenterY;
    /**
     * Horizontal drag, in pixels, needed for a single step of the window. Each step moves one
     * candle regardless of how far past the threshold the finger went.
     */
    private static final int MIN_MOVE_DISTANCE = 15;
    /**
     * When true, onDraw adds the crosshair and the detail boxes. It is set by the long-press path
     * of ACTION_MOVE and cleared on release, cancel or an ordinary drag.
     */
    private boolean showDetails;
    /**
     * Visible price range, recomputed by setCurrentData over the windowed candles and MA values.
     * Both hold -1 until data arrives. Every price-to-y mapping uses (mMaxPrice - price) * rate,
     * so mMaxPrice sits at the top of the pane.
     */
    private double mMaxPrice ;
    private double mMinPrice ;

    private Handler m_handler;
    /**
     * Last HTTP body after re-decoding and stripping, shared by both request callbacks.
     */
    private String m_strRespose;
    /**
     * Chart type chosen by setKChartsViewType. Values 1, 2 and 3 select the type string sent with
     * each request, and only those values let a drag trigger loading more rows.
     */
    private int m_nKChartsType;
    /**
     * Set to 1 by onTabClickup. drawUpperRegion resets it to 0 and then starts a refresh, so each
     * upper-tab click causes exactly one reload, even a click on the tab that is already selected.
     */
    private int m_nLOADMORE;

    /**
     * Long-press state. mIsLongPressed stays true from the first qualifying ACTION_MOVE until
     * ACTION_UP, so the crosshair keeps following the finger even after it moves far from the down
     * point.
     */
    private boolean mIsLongPressed = false;
    private long mLastDownTime = 0;
    private long mEventTime = 0;

    /**
     * Cursor into fh_PXEntity.getMgfhsj() used while adjusting rows. It only moves forward and
     * stops at the last record. drawUpperRegion resets it to 0 before a 前复权 refresh, and
     * GetDKLineDatasMore continues from wherever the last request left it.
     */
    private int FH_PXNum = 0;


    /**
     * Sent as the "code" parameter of every request. StockCode below is only stored by
     * setKChartsCode.
     */
    private String m_strStockCode = "NASDAQ.IXIC";
    private String StockCode = "IXIC";

    /**
     * Titles of the selected lower and upper tabs. Drawing branches compare them, trimmed and
     * case-insensitively, against the literal titles below, so a tab title that matches none of
     * them leaves its pane empty.
     */
    private String mTabTitle;
    private String mTabTitleup;
    /**
     * IsFH_PX is set by GetDKLineDatasRefresh when split and dividend records exist, and once true
     * it stays true. BF_AF is set by the upper tab choice. Rows are adjusted only while both are
     * true.
     */
    private boolean IsFH_PX = false;
    private boolean BF_AF = true;
    /**
     * Cumulative factors passed to CommonUtils.After_Price and After_Vol. They are carried from
     * row to row while parsing. GetDKLineDatasRefresh resets them to 0 and 1, and
     * GetDKLineDatasMore continues from the values the last parse left, so appended pages keep the
     * same adjustment.
     */
    private double mdPX_FQCS = 0;
    private double MdFC_FQCS = 1;
    /**
     * Ratios of the current record that apply only to the row dated on its EX_DT. They are reset
     * to the neutral 0, 1, 1, 0 before each adjusted row, so other rows feed no ratio into the
     * cumulative factors.
     */
    private double MdBL_PX = 0;
    private double MdBL_HB = 1;
    private double MdBL_SZ = 0;
    private double MdBL_CF = 1;

    private float mTabWidth;
    /**
     * Indicator series copied from the entities whenever drawLowerRegion draws their tab.
     * drawCandleDetails reads the same lists at the selected index, so they must be filled first;
     * onDraw guarantees this by drawing the lower region before the details.
     */
    private List<Double> MACD = new ArrayList<>();
    private List<Double> DEA = new ArrayList<>();
    private List<Double> DIF = new ArrayList<>();
    private List<Double> PDI = new ArrayList<>();
    private List<Double> MDI = new ArrayList<>();
    private List<Double> ADX = new ArrayList<>();
    private List<Double> ADXR = new ArrayList<>();
    private List<Double> WR20 = new ArrayList<>();
    private List<Double> WR14 = new ArrayList<>();
    private List<Double> UP = new ArrayList<>();
    private List<Double> MB = new ArrayList<>();
    private List<Double> DN = new ArrayList<>();
    private List<Double> Ks = new ArrayList<>();
    private List<Double> Ds = new ArrayList<>();
    private List<Double> Js = new ArrayList<>();
    private List<Double> RSI5 = new ArrayList<>();
    private List<Double> RSI9 = new ArrayList<>();
    private List<Double> RSI14 = new ArrayList<>();
    /**
     * Shared paints. Red fills rising candles and bars, and green fills falling ones. Orange, blue
     * and magenta carry the first, second and third indicator lines and their labels, and
     * borderPaint fills the detail boxes.
     */
    private Paint RedPaint = new Paint();
    private Paint GreenPaint = new Paint();
    private Paint OrangePaint = new Paint();
    private Paint BluePaint = new Paint();
    private Paint magentaPaint = new Paint();
    private Paint YellowPaint = new Paint();
    private Paint borderPaint = new Paint();

    /**
     * Each constructor passes its arguments to GridChart and then runs init, so all three leave
     * the view in the same starting state.
     */
    public KChartsView(Context context) {
        super(context);
        init();
    }

    public KChartsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KChartsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Registers this view for both tab rows, sets up the paints, and sets the window to
     * DEFAULT_CANDLE_NUM slots starting at index 0. The initial tabs are 成交量 for the lower pane
     * and 不复权 for the upper one.
     */
    private void init() {
        super.setOnTabClickListenerup(this);
        super.setOnTabClickListener(this);
        RedPaint.setStyle(Paint.Style.FILL);
        RedPaint.setColor(Color.rgb(0xED, 0x53, 0x50));
        RedPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
        GreenPaint.setStyle(Paint.Style.FILL);
        GreenPaint.setColor(Color.rgb(0x32, 0xB1, 0x6C));
        GreenPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
        OrangePaint.setStrokeWidth(2);
        OrangePaint.setColor(Color.rgb(0xFB, 0x9E, 0x14));
        OrangePaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
        BluePaint.setStrokeWidth(2);
        BluePaint.setColor(Color.rgb(0x0C, 0xAC, 0xE3));
        BluePaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
        magentaPaint.setStrokeWidth(2);
        magentaPaint.setColor(Color.rgb(0xDD, 0x6F, 0xDA));
        magentaPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
        YellowPaint.setStrokeWidth(2);
        YellowPaint.setColor(Color.rgb(0xFA, 0xE0, 0x01));
        YellowPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.rgb(0xF0, 0xF4, 0xFA));
        borderPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);

        mShowDataNum = DEFAULT_CANDLE_NUM;
        mDataStartIndext = 0;
        showDetails = false;
        // -1 marks that no range has been computed yet. setCurrentData replaces both values once
        // data arrives.
        mMaxPrice = -1;
        mMinPrice = -1;

        this.mTabTitle = "成交量";
        this.mTabTitleup = "不复权";

        mTabWidth = 0;
        // Placeholder data so that onDraw, which checks for an empty list, draws nothing until
        // setOHLCData supplies candles.
        mOHLCData = new ArrayList<OHLCEntity>();
        mVOLData = new VolumeEntity(null);
        mMACDData = new MACDEntity(null);
        mKDJData = new KDJEntity(null);
        mWRData = new WREntity(null);
        mBOLLData = new BOLLEntity(null);
        mDMIData = new DMIEntity(null);
        mRSIData = new RSIEntity(null);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOHLCData != null && mOHLCData.size() > 0) {
            if (isShowLowerChartTabs()) {
                mTabWidth = getWidth() / 15.0f;
            }
            // Order matters: drawUpperRegion sets mCandleWidth and may start a refresh,
            // drawLowerRegion uses that width and fills the indicator lists, and drawCandleDetails
            // reads all of them.
            drawUpperRegion(canvas);
            drawLowerRegion(canvas);
            drawTitles(canvas);
            drawCandleDetails(canvas);

        }
    }

    /**
     * Draws the long-press crosshair and the detail boxes. The main box lists date, high, open,
     * low, close and change. A second strip in the lower pane shows the selected tab's values, and
     * the MA values run along the top row.
     */
    private void drawCandleDetails(Canvas canvas) {

        if (showDetails) {
            // Default box position, just right of the price axis labels, used when the touch is on
            // the right half.
            float Left = 3 + DEFAULT_AXIS_TITLE_SIZE * 3;
            float Right = 3 + DEFAULT_AXIS_TITLE_SIZE * 12;
            float width = getWidth();
            float top = 5 + DEFAULT_AXIS_TITLE_SIZE;
            float bottom = 8 + DEFAULT_AXIS_TITLE_SIZE * 8.5f;
            // the detail box goes to the side opposite the touch point
            if (mStartX < width / 2) {
                Right = width - 4 - mTabWidth;
                Left = width - 4 - DEFAULT_AXIS_TITLE_SIZE * 9 - mTabWidth;
            }
            // Candle index under the touch point. Index 0 is the rightmost (most recent) slot, and
            // indices grow to the left. For example, width 1080, tab width 72, touch x 500 and
            // candle width 9.6 give (1080-1-72-500)/9.6 = 52.8. That truncates to 52, which is
            // offset by mDataStartIndext. The index is kept between the window start and the last
            // loaded candle.
            int selectIndext = (int) ((width - 1 - mTabWidth - mStartX) / mCandleWidth + mDataStartIndext);
            selectIndext = Math.max(mDataStartIndext, Math.min(selectIndext, mOHLCData.size() - 1));
            // A new Paint is created for each draw. Its alpha of 150 makes the crosshair lines
            // partly transparent.
            Paint Detailspaint = new Paint();
            Detailspaint.setColor(Color.BLACK);
            Detailspaint.setStrokeWidth(3);
            Detailspaint.setAlpha(150);
            // Snaps the vertical crosshair to the selected candle's center when the touch lies
            // inside that slot.
            mStartCenterX = GetCenterIndex(selectIndext, mStartX);

            // The vertical line is drawn in two parts, one through the upper pane and one through
            // the lower pane, leaving the gap between them clear.
            canvas.drawLine(mStartCenterX, DEFAULT_AXIS_TITLE_SIZE + 2, mStartCenterX, UPER_CHART_BOTTOM, Detailspaint);
            canvas.drawLine(mStartCenterX, getHeight() - 2, mStartCenterX, LOWER_CHART_TOP, Detailspaint);
            // Uses the same price-to-y mapping as drawUpperRegion, so the horizontal line meets
            // the selected candle body at the midpoint between its open and close.
            double rate = (getUperChartHeight() - 2) / (mMaxPrice - mMinPrice);
            OHLCEntity entiry = mOHLCData.get(selectIndext);
            float openY = (float) ((mMaxPrice - entiry.getOpen()) * rate + DEFAULT_AXIS_TITLE_SIZE + 4);
            float closeY = (float) ((mMaxPrice - entiry.getClose()) * rate + DEFAULT_AXIS_TITLE_SIZE + 4);
            mStartCenterY = (openY + closeY) / 2;
            canvas.drawLine(DEFAULT_AXIS_TITLE_SIZE * 3, mStartCenterY, width - 1 - mTabWidth, mStartCenterY, Detailspaint);
            Paint white = new Paint();
            white.setStrokeWidth(5);
            white.setColor(Color.WHITE);
            canvas.drawPoint(mStartCenterX, mStartCenterY, white);
            // Fills the box with borderPaint and then traces its four edges with the same paint.
            canvas.drawRect(Left, top, Right, bottom, borderPaint);
            canvas.drawLine(Left, top, Left, bottom, borderPaint);
            canvas.drawLine(Left, top, Right, top, borderPaint);
            canvas.drawLine(Right, bottom, Right, top, borderPaint);
            canvas.drawLine(Right, bottom, Left, bottom, borderPaint);
            // MA values sit on the top text row, one every eight title-size widths. They move left
            // by 23 title sizes when the touch is on the left half, so they clear the box on the
            // right.
            for (int i = 0; i < MALineData.size(); i++) {
                float titleLeft;
                if (mStartX < width / 2) {
                    titleLeft = width - 4 - DEFAULT_AXIS_TITLE_SIZE * 23 - mTabWidth;
                } else {
                    titleLeft = Left;
                }
                MALineEntity lineEntity = MALineData.get(i);
                Paint paint = new Paint();
                paint.setStrokeWidth(2);
                paint.setColor(lineEntity.getLineColor());
                paint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);

                // The MA list is indexed like mOHLCData, so the same selectIndext gives the MA
                // value for the selected candle.
                canvas.drawText(lineEntity.getTitle()+"=" + (new DecimalFormat("#.##")).format(lineEntity.getLineData().get(selectIndext)), titleLeft + i * DEFAULT_AXIS_TITLE_SIZE * 8 +2, DEFAULT_AXIS_TITLE_SIZE, paint);
            }
            Paint textpaint = new Paint();
            textpaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
            textpaint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);
            textpaint.setFakeBoldText(true);

            canvas.drawText("日期:     " + mOHLCData.get(selectIndext).getTime(), Left + 1, top + 1.2f * DEFAULT_AXIS_TITLE_SIZE, textpaint);
            canvas.drawText("最高价:  ", Left + 1, top + 2.4f * DEFAULT_AXIS_TITLE_SIZE, textpaint);
            // The high is red when it is at or above the previous candle's close. That candle is
            // at selectIndext + 1 because higher indices are older. On the oldest loaded candle
            // the lookup throws, and the high is drawn in plain gray.
            double CurrentHigh = mOHLCData.get(selectIndext).getHigh();
            try {
                double LastClose = mOHLCData.get(selectIndext + 1).getClose();
                if (CurrentHigh >= LastClose) {
                    // textpaint's color set here does not affect the value, which is drawn with
                    // RedPaint or GreenPaint. The label color is reset to gray after each row.
                    textpaint.setColor(Color.RED);
                    canvas.drawText((new DecimalFormat("#.##")).format(CurrentHigh), Left + 1 + 4 * DEFAULT_AXIS_TITLE_SIZE, top + 2.4f * DEFAULT_AXIS_TITLE_SIZE, RedPaint);
                } else {
                    textpaint.setColor(Color.GREEN);
                    canvas.drawText((new DecimalFormat("#.##")).format(CurrentHigh), Left + 1 + 4 * DEFAULT_AXIS_TITLE_SIZE, top + 2.4f * DEFAULT_AXIS_TITLE_SIZE, GreenPaint);
                }
            } catch (Exception e) {
                canvas.drawText((new DecimalFormat("#.##")).format(CurrentHigh), Left + 1 + 4 * DEFAULT_AXIS_TITLE_SIZE, top + 2.4f * DEFAULT_AXIS_TITLE_SIZE, textpaint);
            }
            textpaint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);
            canvas.drawText("开盘价:  ", Left + 1, top + 3.6f * DEFAULT_AXIS_TITLE_SIZE, textpaint);
            double CurrentOpen = mOHLCData.get(selectIndext).getOpen();
            // The open is colored against this candle's own high: red only when the high is below
            // the open, otherwise green.
            if (CurrentHigh < CurrentOpen) {
                textpaint.setColor(Color.RED);
                canvas.drawText((new DecimalFormat("#.##")).format(CurrentOpen), Left + 1 + 4 * DEFAULT_AXIS_TITLE_SIZE, top + 3.6f * DEFAULT_AXIS_TITLE_SIZE, RedPaint);
            } else {
                textpaint.setColor(Color.GREEN);
                canvas.drawText((new DecimalFormat("#.##")).format(CurrentOpen), Left + 1 + 4 * DEFAULT_AXIS_TITLE_SIZE, top + 3.6f * DEFAULT_AXIS_TITLE_SIZE, GreenPaint);
            }
            textpaint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);
            canvas.drawText("最低价:  ", Left + 1, top + 4.8f * DEFAULT_AXIS_TITLE_SIZE, textpaint);
            double CurrentLow = mOHLCData.get(selectIndext).getLow();
            // Low and close are red when at or above the midpoint of the previous candle's high
            // and low. For example, a previous high of 110 and low of 100 give 105, so a close of
            // 106 is red. On the oldest candle the lookup throws and no value is drawn.
            try {
                double CurrentBelow = mOHLCData.get(selectIndext + 1).getLow();
                double CurrentAbove = mOHLCData.get(selectIndext + 1).getHigh();
                double zoushidown = (CurrentAbove + CurrentBelow) / 2;
                if (zoushidown <= CurrentLow) {
                    textpaint.setColor(Color.RED);
                    canvas.drawText((new DecimalFormat("#.##")).format(CurrentLow), Left + 1 + 4 * DEFAULT_AXIS_TITLE_SIZE, top + 4.8f * DEFAULT_AXIS_TITLE_SIZE, RedPaint);
                } else {
                    textpaint.setColor(Color.GREEN);
                    canvas.drawText((new DecimalFormat("#.##")).format(CurrentLow), Left + 1 + 4 * DEFAULT_AXIS_TITLE_SIZE, top + 4.8f * DEFAULT_AXIS_TITLE_SIZE, GreenPaint);
                }

            } catch (Exception e) {
            }
            textpaint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);
            canvas.drawText("收盘价:  ", Left + 1, top + 6 * DEFAULT_AXIS_TITLE_SIZE, textpaint);
            double CurrentClose = mOHLCData.get(selectIndext).getClose();
            try {
                double CurrentBelow = mOHLCData.get(selectIndext + 1).getLow();
                double CurrentAbove = mOHLCData.get(selectIndext + 1).getHigh();
                double zoushidown = (CurrentAbove + CurrentBelow) / 2;
                if (zoushidown <= CurrentClose) {
                    textpaint.setColor(Color.RED);
                    canvas.drawText((new DecimalFormat("#.##")).format(CurrentClose), Left + 1 + 4 * DEFAULT_AXIS_TITLE_SIZE, top + 6 * DEFAULT_AXIS_TITLE_SIZE, RedPaint);
                } else {
                    textpaint.setColor(Color.GREEN);
                    canvas.drawText((new DecimalFormat("#.##")).format(CurrentClose), Left + 1 + 4 * DEFAULT_AXIS_TITLE_SIZE, top + 6 * DEFAULT_AXIS_TITLE_SIZE, GreenPaint);
                }
            } catch (Exception e) {
            }
            textpaint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);
            canvas.drawText("涨跌幅:  ", Left + 1, top + 7.2f * DEFAULT_AXIS_TITLE_SIZE, textpaint);
            try {
                // The change is measured against the previous candle's close and formatted as a
                // percentage. For example, a close of 110 against 100 gives 0.1, shown as 10%. The
                // oldest candle has no previous close, so "--" is drawn instead.
                double LastClose = mOHLCData.get(selectIndext + 1).getClose();
                double increase=(CurrentClose-LastClose)/LastClose;
                if(increase>=0){
                    textpaint.setColor(Color.RED);
                    canvas.drawText((new DecimalFormat("#.##%")).format(increase), Left + 1 + 4 * DEFAULT_AXIS_TITLE_SIZE, top + 7.2f * DEFAULT_AXIS_TITLE_SIZE, RedPaint);
                }else{
                    textpaint.setColor(Color.GREEN);
                    canvas.drawText((new DecimalFormat("#.##%")).format(increase), Left + 1 + 4 * DEFAULT_AXIS_TITLE_SIZE, top + 7.2f * DEFAULT_AXIS_TITLE_SIZE, GreenPaint);
                }

            }catch (Exception e){
                canvas.drawText("--", Left + 1 + 3.5f * DEFAULT_AXIS_TITLE_SIZE, top + 7.2f * DEFAULT_AXIS_TITLE_SIZE, textpaint);
            }
            // The strip in the lower pane matches the selected lower tab. For indicator tabs, the
            // strip moves flush right when the touch is on the left half, and otherwise widens to
            // fit two or three labels.
            if (mTabTitle.trim().equalsIgnoreCase("成交量")) {
                textpaint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);
                canvas.drawRect(Left, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 0, Right, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, borderPaint);
                canvas.drawText("成交量:", Left + 1, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, textpaint);
                double vol = (double) mOHLCData.get(selectIndext).getVolume();
                try {
                    double CurrentBelow = mOHLCData.get(selectIndext + 1).getLow();
                    double CurrentAbove = mOHLCData.get(selectIndext + 1).getHigh();
                    double zoushidown = (CurrentAbove + CurrentBelow) / 2;
                    if (zoushidown <= CurrentClose) {
                        textpaint.setColor(Color.RED);
                        canvas.drawText((new DecimalFormat("#.##")).format(vol), Left - 1 * DEFAULT_AXIS_TITLE_SIZE + 1 + 4.5f * DEFAULT_AXIS_TITLE_SIZE, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, RedPaint);
                    } else {
                        textpaint.setColor(Color.GREEN);
                        canvas.drawText((new DecimalFormat("#.##")).format(vol), Left - 1 * DEFAULT_AXIS_TITLE_SIZE + 1 + 4.5f * DEFAULT_AXIS_TITLE_SIZE, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, GreenPaint);
                    }
                } catch (Exception e) {
                }
            } else if (mTabTitle.trim().equalsIgnoreCase("MACD")) {
                if (mStartX < width / 2) {
                    Right = width - 4 - mTabWidth;
                    Left = width - 4 - DEFAULT_AXIS_TITLE_SIZE * 17 - mTabWidth;
                    canvas.drawRect(Left, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 0, Right, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, borderPaint);
                } else {
                    canvas.drawRect(Left, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 0, Right + DEFAULT_AXIS_TITLE_SIZE * 9, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, borderPaint);
                }
                textpaint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);
                // These lists were filled by drawLowerRegion in this same onDraw pass, because the
                // MACD tab is selected.
                double DIFvalue = DIF.get(selectIndext);
                double DEAvalue = DEA.get(selectIndext);
                double MACDvalue = MACD.get(selectIndext);
                canvas.drawText("DIF: " + (new DecimalFormat("#.##")).format(DIFvalue), Left + 1, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, OrangePaint);
                canvas.drawText("DEA: " + (new DecimalFormat("#.##")).format(DEAvalue), Left + 1 - 0 * DEFAULT_AXIS_TITLE_SIZE + 5 * DEFAULT_AXIS_TITLE_SIZE, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, BluePaint);
                canvas.drawText("MACD: " + (new DecimalFormat("#.##")).format(MACDvalue), Left + 1 + 4.5f * DEFAULT_AXIS_TITLE_SIZE + 6 * DEFAULT_AXIS_TITLE_SIZE, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, magentaPaint);
            } else if (mTabTitle.trim().equalsIgnoreCase("WR")) {
                if (mStartX < width / 2) {
                    Right = width - 4 - mTabWidth;
                    Left = width - 4 - DEFAULT_AXIS_TITLE_SIZE * 11 - mTabWidth;
                    canvas.drawRect(Left, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 0, Right, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, borderPaint);
                } else {
                    canvas.drawRect(Left, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 0, Right + DEFAULT_AXIS_TITLE_SIZE * 3, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, borderPaint);
                }
                textpaint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);
                // The label WR6 shows the WR14 series and the label WRn shows the WR20 series.
                double WR6value = WR14.get(selectIndext);
                double WRnvalue = WR20.get(selectIndext);
                canvas.drawText("WR6: " + (new DecimalFormat("#.##")).format(WR6value), Left + 1, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, OrangePaint);
                canvas.drawText("WRn: " + (new DecimalFormat("#.##")).format(WRnvalue), Left + 1.25f * DEFAULT_AXIS_TITLE_SIZE + 1 + 4.5f * DEFAULT_AXIS_TITLE_SIZE, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, BluePaint);
            } else if (mTabTitle.trim().equalsIgnoreCase("BOLL")) {
                if (mStartX < width / 2) {
                    Right = width - 4 - mTabWidth;
                    Left = width - 4 - DEFAULT_AXIS_TITLE_SIZE * 18.5f - mTabWidth;
                    canvas.drawRect(Left, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 0, Right, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, borderPaint);
                } else {
                    canvas.drawRect(Left, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 0, Right + DEFAULT_AXIS_TITLE_SIZE * 10.5f, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, borderPaint);
                }
                textpaint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);
                double UPvalue = UP.get(selectIndext);
                double MBvalue = MB.get(selectIndext);
                double DNvalue = DN.get(selectIndext);
                canvas.drawText("UP: " + (new DecimalFormat("#.##")).format(UPvalue), Left + 1, LOWER_CHART_TOP + 1 * DEFAULT_AXIS_TITLE_SIZE, OrangePaint);
                canvas.drawText("MID: " + (new DecimalFormat("#.##")).format(MBvalue), Left + 1 + 6 * DEFAULT_AXIS_TITLE_SIZE, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, BluePaint);
                canvas.drawText("DN: " + (new DecimalFormat("#.##")).format(DNvalue), Left + 1 + 12.5f * DEFAULT_AXIS_TITLE_SIZE, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, magentaPaint);
            } else if (mTabTitle.trim().equalsIgnoreCase("KDJ")) {
                if (mStartX < width / 2) {
                    Right = width - 4 - mTabWidth;
                    Left = width - 4 - DEFAULT_AXIS_TITLE_SIZE * 13 - mTabWidth;
                    canvas.drawRect(Left, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 0, Right, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, borderPaint);
                } else {
                    canvas.drawRect(Left, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 0, Right + DEFAULT_AXIS_TITLE_SIZE * 4, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, borderPaint);
                }
                textpaint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);
                double Kvalue = Ks.get(selectIndext);
                double Dvalue = Ds.get(selectIndext);
                double Jvalue = Js.get(selectIndext);
                canvas.drawText("K: " + (new DecimalFormat("#.##")).format(Kvalue), Left + 1, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, OrangePaint);
                canvas.drawText("D: " + (new DecimalFormat("#.##")).format(Dvalue), Left - 0.5f * DEFAULT_AXIS_TITLE_SIZE + 1 + 4.5f * DEFAULT_AXIS_TITLE_SIZE, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, BluePaint);
                canvas.drawText("J: " + (new DecimalFormat("#.##")).format(Jvalue), Left + 1 + 8.5f * DEFAULT_AXIS_TITLE_SIZE, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, magentaPaint);
            } else if (mTabTitle.trim().equalsIgnoreCase("RSI")) {
                if (mStartX < width / 2) {
                    Right = width - 4 - mTabWidth;
                    Left = width - 4 - DEFAULT_AXIS_TITLE_SIZE * 15 - mTabWidth;
                    canvas.drawRect(Left, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 0, Right, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, borderPaint);
                } else {
                    canvas.drawRect(Left, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 0, Right + DEFAULT_AXIS_TITLE_SIZE * 6, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, borderPaint);
                }
                textpaint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);
                double RSI5value = RSI5.get(selectIndext);
                double RSI9value = RSI9.get(selectIndext);
                double RSI14value = RSI14.get(selectIndext);
                canvas.drawText("RSI5: " + (new DecimalFormat("#.##")).format(RSI5value), Left + 1, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, OrangePaint);
                canvas.drawText("RSI9: " + (new DecimalFormat("#.##")).format(RSI9value), Left + 1 + 5 * DEFAULT_AXIS_TITLE_SIZE, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, BluePaint);
                canvas.drawText("RSI14: " + (new DecimalFormat("#.##")).format(RSI14value), Left + 1 + 10 * DEFAULT_AXIS_TITLE_SIZE, LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE * 1, magentaPaint);
            }
        }

    }


    /**
     * Draws the price axis labels and the date labels under the upper pane. Five price labels
     * split the range into quarters; for example, a minimum of 100 and maximum of 120 give 100,
     * 105, 110, 115 and 120 from bottom to top.
     */
    private void drawTitles(Canvas canvas) {

        Paint paint = new Paint();
        paint.setColor(DEFAULT_AXIS_Y_TITLE_COLOR);
        paint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);

        DecimalFormat df = new DecimalFormat("#.##");
        canvas.drawText(df.format(mMinPrice), 1, UPER_CHART_BOTTOM - 1, paint);
        canvas.drawText(df.format(mMinPrice + (mMaxPrice - mMinPrice) / 4.0d), 1, UPER_CHART_BOTTOM - getLatitudeSpacing() - 1, paint);
        canvas.drawText(df.format(mMinPrice + (mMaxPrice - mMinPrice) / 4.0d * 2.0d), 1, UPER_CHART_BOTTOM - getLatitudeSpacing() * 2 - 1, paint);
        canvas.drawText(df.format(mMinPrice + (mMaxPrice - mMinPrice) / 4.0d * 3.0d), 1, UPER_CHART_BOTTOM - getLatitudeSpacing() * 3 - 1, paint);
        canvas.drawText(df.format(mMaxPrice), 1, DEFAULT_AXIS_TITLE_SIZE * 2, paint);
        paint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);
        // The rightmost date belongs to the window start, which is the candle in the rightmost
        // slot.
        canvas.drawText(mOHLCData.get(mDataStartIndext).getTime(), getWidth() - mTabWidth - 4 - DEFAULT_AXIS_TITLE_SIZE * 4.5f, UPER_CHART_BOTTOM + DEFAULT_AXIS_TITLE_SIZE, paint);

        // Dates then go at 3/4, 1/2 and 1/4 of the window from the left, and at the window's last
        // slot at the left edge. Because indices grow leftward, index start + 3/4 of the window
        // sits a quarter of the way in from the left. When fewer candles are loaded than the
        // window holds, an index runs past the list and the remaining labels are skipped.
        try {
            // Integer arithmetic on the view width. For example, 1080 * 15 / 16 = 1012, and 1012 /
            // 4 = 253.
            canvas.drawText(String.valueOf(mOHLCData.get(mDataStartIndext + mShowDataNum / 4 * 3).getTime()), (int) (getWidth() * 15 / 16) / 4, UPER_CHART_BOTTOM + DEFAULT_AXIS_TITLE_SIZE, paint);
            canvas.drawText(String.valueOf(mOHLCData.get(mDataStartIndext + mShowDataNum / 2).getTime()), (int) (getWidth() * 15 / 16) / 2 - DEFAULT_AXIS_TITLE_SIZE * 1,
                    UPER_CHART_BOTTOM + DEFAULT_AXIS_TITLE_SIZE, paint);
            canvas.drawText(String.valueOf(mOHLCData.get(mDataStartIndext + mShowDataNum / 4).getTime()), (int) (getWidth() * 15 / 16) / 4 * 3 - DEFAULT_AXIS_TITLE_SIZE * 1.75f,
                    UPER_CHART_BOTTOM + DEFAULT_AXIS_TITLE_SIZE, paint);
            canvas.drawText(String.valueOf(mOHLCData.get(mDataStartIndext + mShowDataNum - 1).getTime()), DEFAULT_AXIS_TITLE_SIZE * 3 + 2, UPER_CHART_BOTTOM + DEFAULT_AXIS_TITLE_SIZE, paint);
        } catch (Exception e) {

        }

    }

    /**
     * Draws the candles and MA lines in the upper pane. Before drawing, it consumes a pending
     * upper-tab click. The refresh it starts replaces the data later, when the response arrives;
     * this frame still draws the old data.
     */
    private void drawUpperRegion(Canvas canvas) {
        // a tab switch on the upper chart reloads the data with the chosen adjustment
        if(mTabTitleup.trim().equalsIgnoreCase("不复权")&&m_nLOADMORE==1){
            // m_nLOADMORE is cleared before the request so the next onDraw does not start another
            // one. 不复权 turns adjustment off. 前复权 turns it on and restarts the record cursor at the
            // first record.
            m_nLOADMORE=0;
            BF_AF=false;
            GetDKLineDatasRefresh();
        }
        else if(mTabTitleup.trim().equalsIgnoreCase("前复权")&&m_nLOADMORE==1){
            m_nLOADMORE=0;
            BF_AF=true;
            FH_PXNum=0;
            GetDKLineDatasRefresh();
        }

        int width = getWidth();
        // Slot width is the plot width divided by the window size. For example, with a 1080 px
        // view, a 72 px tab column, a title size of 20 and 100 slots, (1080 - 4 - 60 - 72) / 100 =
        // 9.44.
        mCandleWidth = (width - 4 - DEFAULT_AXIS_TITLE_SIZE * 3 - mTabWidth) / mShowDataNum;


        // Pixels per price unit. For example, a range of 100 to 120 over an upper pane 402 px high
        // gives 400 / 20 = 20 px per unit, so a price of 110 lands 200 px below the top offset.
        double rate = (getUperChartHeight() - 2) / (mMaxPrice - mMinPrice);

        for (int i = 0; i < mShowDataNum; i++) {

            // Slots past the end of the list are left empty. This happens when fewer candles are
            // loaded than the window holds.
            if ((mDataStartIndext + i) < mOHLCData.size()) {

                OHLCEntity entiry = mOHLCData.get(mDataStartIndext + i);

                float openY = (float) ((mMaxPrice - entiry.getOpen()) * rate + DEFAULT_AXIS_TITLE_SIZE + 4);
                float closeY = (float) ((mMaxPrice - entiry.getClose()) * rate + DEFAULT_AXIS_TITLE_SIZE + 4);
                float highY = (float) ((mMaxPrice - entiry.getHigh()) * rate + DEFAULT_AXIS_TITLE_SIZE + 4);
                float lowY = (float) ((mMaxPrice - entiry.getLow()) * rate + DEFAULT_AXIS_TITLE_SIZE + 4);

                float stopY;
                float startY;
                // Slot i spans from width - 2 - tab - cw*(i + 1) to width - 3 - tab - cw*i, so
                // slot 0 touches the tab column and later slots move left. The wick runs down the
                // slot's center.
                float startX = (float) (width - 2 - mTabWidth - mCandleWidth * (i + 1));
                float stopX = (float) (width - 3 - mTabWidth - mCandleWidth * i);
                float lineX = (float) (width - 3 - mTabWidth - mCandleWidth * i - (mCandleWidth - 1) / 2.0d);

                // A smaller y means a higher price, so openY < closeY means the close is below the
                // open. Such a candle gets a green body. An equal open and close is drawn as a red
                // horizontal line, and a rising candle gets a red body.
                if (openY < closeY) {
                    stopY = closeY;
                    startY = openY;
                    canvas.drawRect(startX, startY, stopX, stopY, GreenPaint);
                    canvas.drawLine(lineX, highY, lineX, lowY, GreenPaint);
                } else if (openY == closeY) {
                    canvas.drawLine(startX, openY, stopX, closeY, RedPaint);
                    canvas.drawLine(lineX, highY, lineX, lowY, RedPaint);
                } else {
                    stopY = openY;
                    startY = closeY;
                    canvas.drawRect(startX, startY, stopX, stopY, RedPaint);
                    canvas.drawLine(lineX, highY, lineX, lowY, RedPaint);
                }

            }
        }
        float itemWidth = width / 10.0f * 10.0f / MALineData.size();
        for (int x = 0; x < MALineData.size(); x++) {
            MALineEntity lineEntity = MALineData.get(x);
            float startlineX = 0;
            float startlineY = 0;


            Paint paint = new Paint();
            paint.setStrokeWidth(2);
            paint.setColor(lineEntity.getLineColor());
            paint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);

            // Each MA line joins the point in slot i to the point in slot i - 1, so the first slot
            // only records a start point. The stored y leaves out the title-size-plus-4 offset,
            // which is added back when the segment is drawn.
            for (int i = 0; i < mShowDataNum; i++) {

                if ((mDataStartIndext + i) < lineEntity.getLineData().size()) {
                    if(i!=0){
                        canvas.drawLine(startlineX, startlineY + DEFAULT_AXIS_TITLE_SIZE + 4,
                                (float) (width - 2 - mTabWidth - mCandleWidth * i - mCandleWidth * 0.5),
                                (float) ((mMaxPrice - lineEntity.getLineData().get(mDataStartIndext + i))
                                        * rate + DEFAULT_AXIS_TITLE_SIZE + 4), paint);
                    }
                    startlineX = (float) (width - 2 - mTabWidth - mCandleWidth * i - mCandleWidth * 0.5);
                    startlineY = (float) ((mMaxPrice - lineEntity.getLineData().get(mDataStartIndext + i))
                            * rate);

                }
            }
        }
    }

    /**
     * Draws the lower pane for the selected lower tab. Every branch scales its values to the pane
     * height from the visible minimum and maximum, then prints the maximum, the midpoint and the
     * minimum on the left edge. Volume instead prints its maximum, half of it and a unit label.
     */
    private void drawLowerRegion(Canvas canvas) {

        float topY = LOWER_CHART_TOP + 1;
        // The pane runs from just below LOWER_CHART_TOP to 4 px above the view bottom. Its x
        // positions use the width without the tab column, which lines each slot up with the
        // candles above.
        float chartHeight = getHeight() - topY - 4;
        float width = getWidth() - mTabWidth;
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
        if (mTabTitle.trim().equalsIgnoreCase("成交量")) {

            List<VolumeEntity.VolumeEntityItem> VOL = mVOLData.getVolumes();
            double min = VOL.get(mDataStartIndext).getVolume();
            double max = min;

            for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum && i < VOL.size(); i++) {
                min = min < VOL.get(i).getVolume() ? min : VOL.get(i).getVolume();
                max = max > VOL.get(i).getVolume() ? max : VOL.get(i).getVolume();
            }


            // volume bars are scaled from zero up to the visible maximum
            double rate = -chartHeight / (max - 0);
            Paint PaintVol = new Paint();
            float zeroY = topY + chartHeight;
            float startY;
            float stopY;
            for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum && i < VOL.size(); i++) {
                // A close above the open (open - close < 0) gives a red bar, and anything else
                // gives a green bar. Bars less than 0.55 px tall are drawn as a line so every slot
                // stays visible.
                Double UD = VOL.get(i).getOpen() - VOL.get(i).getClose();
                if (UD < 0) {
                    PaintVol.setColor(Color.RED);
                    stopY = (float) (VOL.get(i).getVolume() * rate) + zeroY;
                    startY = zeroY;
                    if(startY-stopY<0.55f){
                        canvas.drawLine(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext)
                                , startY
                                , width - 2 - (float) mCandleWidth * (i - mDataStartIndext)
                                , startY
                                , RedPaint);
                    }else {
                            canvas.drawRect(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext)
                                    , stopY
                                    , width - 2 - (float) mCandleWidth * (i - mDataStartIndext)
                                    , startY
                                    , RedPaint);
                    }



                }else{
                    PaintVol.setColor(Color.GREEN);
                    startY = (float) (VOL.get(i).getVolume() * rate) + zeroY;
                    stopY = zeroY;
                    if(stopY-startY<0.55f){
                            canvas.drawLine(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext)
                                    , stopY
                                    , width - 2 - (float) mCandleWidth * (i - mDataStartIndext)
                                    , stopY
                                    , GreenPaint);

                    }else{
                        canvas.drawRect(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext)
                                , startY
                                , width - 2 - (float) mCandleWidth * (i - mDataStartIndext)
                                , stopY
                                , GreenPaint);
                    }

                }
            }

            canvas.drawText(new DecimalFormat("#.##").format(max), 2, DEFAULT_AXIS_TITLE_SIZE + topY - 2, paint);
            canvas.drawText(new DecimalFormat("#.##").format(max / 2.0f), 2, chartHeight / 2.0f + topY + DEFAULT_AXIS_TITLE_SIZE, paint);
            canvas.drawText("万股", 2, topY + chartHeight, paint);
        }
        else if (mTabTitle.trim().equalsIgnoreCase("MACD")) {

            // Caches the series for drawCandleDetails. The range covers MACD, DEA and DIF, so all
            // three share one scale.
            MACD = mMACDData.getMACD();
            DEA = mMACDData.getDEA();
            DIF = mMACDData.getDIF();

            double min = DEA.get(mDataStartIndext);
            double max = min;

            for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum && i < MACD.size(); i++) {
                min = min < MACD.get(i) ? min : MACD.get(i);
                min = min < DEA.get(i) ? min : DEA.get(i);
                min = min < DIF.get(i) ? min : DIF.get(i);
                max = max > MACD.get(i) ? max : MACD.get(i);
                max = max > DEA.get(i) ? max : DEA.get(i);
                max = max > DIF.get(i) ? max : DIF.get(i);

            }

            double rate = chartHeight / (max - min);
            Paint PaintMACD = new Paint();
            // y of the value 0 within the pane. For example, a maximum of 2, a minimum of -2 and a
            // 200 px pane give a rate of 50, so zero sits 100 px below topY. If every value is
            // negative, zero would fall above the pane, and it is clamped to the top.
            float zeroY = (float) (max * rate) + topY;
            if (zeroY < topY) {
                zeroY = topY;
            }

            float startY;
            float stopY;

            float lastDEAY = 0;
            float lastDIFY = 0;

            for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum && i < MACD.size(); i++) {
                // Positive MACD bars rise from the zero line in red, and negative ones hang below
                // it in green. With the numbers above, a MACD of 1 draws from 50 px to 100 px
                // below topY.
                if (MACD.get(i) >= 0) {
                    PaintMACD.setColor(Color.RED);
                    stopY = (float) ((max - MACD.get(i)) * rate) + topY;
                    startY = ((float) zeroY);
                    if(startY-stopY<0.55f){
                        canvas.drawLine(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext)
                                , startY
                                , width - 2 - (float) mCandleWidth * (i - mDataStartIndext)
                                , startY
                                , RedPaint);
                    }else {
                        canvas.drawRect(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext)
                                , stopY
                                , width - 2 - (float) mCandleWidth * (i - mDataStartIndext)
                                , startY, RedPaint);
                    }
                } else {
                    PaintMACD.setColor(Color.GREEN);
                    startY = (float) ((max - MACD.get(i)) * rate) + topY;
                    stopY = (float) zeroY;
                    if(startY-stopY<0.55f){
                        canvas.drawLine(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext)
                                , stopY
                                , width - 2 - (float) mCandleWidth * (i - mDataStartIndext)
                                , stopY
                                , GreenPaint);
                    }else{
                        canvas.drawRect(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext)
                                , stopY
                                , width - 2 - (float) mCandleWidth * (i - mDataStartIndext)
                                , startY, GreenPaint);
                    }
                }

                // Each line segment joins the center of slot i to roughly the center of slot i -
                // 1, where the last*Y values were stored. The first slot only records a start
                // point. The WR, BOLL, KDJ and RSI branches draw their lines the same way.
                if((i!=mDataStartIndext)) {
                    canvas.drawLine(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth / 2
                            , (float) ((max - DEA.get(i)) * rate) + topY
                            , width - 2 - (float) mCandleWidth * (i - mDataStartIndext) + (float) mCandleWidth / 2
                            , lastDEAY, OrangePaint);

                    canvas.drawLine(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth / 2
                            , (float) ((max - DIF.get(i)) * rate) + topY
                            , width - 2 - (float) mCandleWidth * (i - mDataStartIndext) + (float) mCandleWidth / 2
                            , lastDIFY, BluePaint);
                }
                lastDEAY = (float) ((max - DEA.get(i)) * rate) + topY;
                lastDIFY = (float) ((max - DIF.get(i)) * rate) + topY;
            }

            canvas.drawText(new DecimalFormat("#.##").format(max), 2, DEFAULT_AXIS_TITLE_SIZE + topY - 2, paint);
            canvas.drawText(new DecimalFormat("#.##").format((max + min) / 2.0f), 2, chartHeight / 2.0f + topY + DEFAULT_AXIS_TITLE_SIZE, paint);
            canvas.drawText(new DecimalFormat("#.##").format(min), 2, topY + chartHeight, paint);

        }
        else if (mTabTitle.trim().equalsIgnoreCase("WR")) {

            WR20 = mWRData.getWR20();
            WR14 = mWRData.getWR14();

            double min = WR20.get(mDataStartIndext);
            double max = min;

            for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum && i < WR20.size(); i++) {
                min = min < WR14.get(i) ? min : WR14.get(i);
                min = min < WR20.get(i) ? min : WR20.get(i);

                max = max > WR14.get(i) ? max : WR14.get(i);
                max = max > WR20.get(i) ? max : WR20.get(i);

            }

            double rate = chartHeight / (max - min);
            float lastWR14Y = 0;
            float lastWR20Y = 0;

            for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum && i < WR14.size(); i++) {
                if ((i != mDataStartIndext)) {
                    canvas.drawLine(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth / 2
                            , (float) ((max - WR14.get(i)) * rate) + topY
                            , width - 2 - (float) mCandleWidth * (i - mDataStartIndext) + (float) mCandleWidth / 2
                            , lastWR14Y, OrangePaint);

                    canvas.drawLine(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth / 2
                            , (float) ((max - WR20.get(i)) * rate) + topY
                            , width - 2 - (float) mCandleWidth * (i - mDataStartIndext) + (float) mCandleWidth / 2
                            , lastWR20Y, BluePaint);
                }
                lastWR14Y = (float) ((max - WR14.get(i)) * rate) + topY;
                lastWR20Y = (float) ((max - WR20.get(i)) * rate) + topY;
            }

            canvas.drawText(new DecimalFormat("#.##").format(max), 2, DEFAULT_AXIS_TITLE_SIZE + topY - 2, paint);
            canvas.drawText(new DecimalFormat("#.##").format((max + min) / 2.0f), 2, chartHeight / 2.0f + topY + DEFAULT_AXIS_TITLE_SIZE, paint);
            canvas.drawText(new DecimalFormat("#.##").format(min), 2, topY + chartHeight, paint);

        }
        else if (mTabTitle.trim().equalsIgnoreCase("BOLL")) {
            // The BOLL range also takes in the open and close of the entry at the window start.
            UP = mBOLLData.getUP();
            MB = mBOLLData.getMB();
            DN = mBOLLData.getDN();
            BOLLUSAENtity =mBOLLData.getUSAEntities();
            BOLLEntity.USALineEntity entity=BOLLUSAENtity.get(mDataStartIndext);
            double min = UP.get(mDataStartIndext);
            double max = min;

            for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum && i < UP.size(); i++) {
                min = min < UP.get(i) ? min : UP.get(i);
                min = min < MB.get(i) ? min : MB.get(i);
                min = min < DN.get(i) ? min : DN.get(i);

                min = min < entity.getClose() ? min : entity.getClose();
                min = min < entity.getOpen() ? min : entity.getOpen();


                max = max > UP.get(i) ? max : UP.get(i);
                max = max > MB.get(i) ? max : MB.get(i);
                max = max > DN.get(i) ? max : DN.get(i);
                max = max > entity.getClose() ? max : entity.getClose();
                max = max > entity.getOpen() ? max : entity.getOpen();
            }

            double rate = chartHeight / (max - min);
            float lastUPY = 0;
            float lastMBY = 0;
            float lastDNY = 0;

            for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum && i < UP.size(); i++) {
                if ((i != mDataStartIndext)) {
                    canvas.drawLine(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth / 2
                            , (float) ((max - UP.get(i)) * rate) + topY
                            , width - 2 - (float) mCandleWidth * (i - mDataStartIndext) + (float) mCandleWidth / 2
                            , lastUPY, OrangePaint);

                    canvas.drawLine(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth / 2
                            , (float) ((max - MB.get(i)) * rate) + topY
                            , width - 2 - (float) mCandleWidth * (i - mDataStartIndext) + (float) mCandleWidth / 2
                            , lastMBY, BluePaint);

                    canvas.drawLine(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth / 2
                            , (float) ((max - DN.get(i)) * rate) + topY
                            , width - 2 - (float) mCandleWidth * (i - mDataStartIndext) + (float) mCandleWidth / 2
                            ,lastDNY, magentaPaint);
                    // Draws a small bar for the entry read on the previous pass: a vertical line
                    // from high to low at 1.5 slot widths from this slot's left edge, with the
                    // open tick reaching left to one slot width and the close tick reaching right
                    // to two. These positions fall on the previous slot, the one that entry
                    // belongs to.
                    canvas.drawLine(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth*3 / 2
                            , (float) ((max - entity.getHigh()) * rate) + topY
                            , width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth*3 / 2
                            ,(float) ((max - entity.getLow()) * rate) + topY, magentaPaint);

                    canvas.drawLine(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth*3 / 2
                            , (float) ((max - entity.getOpen()) * rate) + topY
                            , width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth*1
                            ,(float) ((max - entity.getOpen()) * rate) + topY, magentaPaint);

                    canvas.drawLine(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth*3 / 2
                            , (float) ((max - entity.getClose()) * rate) + topY
                            , width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth*2
                            ,(float) ((max - entity.getClose()) * rate) + topY, magentaPaint);
                }
                lastUPY= (float) ((max - UP.get(i)) * rate) + topY;
                lastMBY=(float) ((max - MB.get(i)) * rate) + topY;
                lastDNY=(float)((max - DN.get(i)) * rate) + topY;

                // Advances to this slot's entry after drawing, so the next pass draws it one slot
                // to the right.
                entity=BOLLUSAENtity.get(i);
            }

            canvas.drawText(new DecimalFormat("#.##").format(max), 2, DEFAULT_AXIS_TITLE_SIZE + topY - 2, paint);
            canvas.drawText(new DecimalFormat("#.##").format((max + min) / 2.0f), 2, chartHeight / 2.0f + topY + DEFAULT_AXIS_TITLE_SIZE, paint);
            canvas.drawText(new DecimalFormat("#.##").format(min), 2, topY + chartHeight, paint);

        }
        else if (mTabTitle.trim().equalsIgnoreCase("KDJ")) {
            Ks = mKDJData.getK();
            Ds = mKDJData.getD();
            Js = mKDJData.getJ();

            double min = Ks.get(mDataStartIndext);
            double max = min;

            for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum && i < Ks.size(); i++) {
                min = min < Ks.get(i) ? min : Ks.get(i);
                min = min < Ds.get(i) ? min : Ds.get(i);
                min = min < Js.get(i) ? min : Js.get(i);

                max = max > Ks.get(i) ? max : Ks.get(i);
                max = max > Ds.get(i) ? max : Ds.get(i);
                max = max > Js.get(i) ? max : Js.get(i);
            }

            double rate = chartHeight / (max - min);

            float lastKY = 0;
            float lastDY = 0;
            float lastJY = 0;

            for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum && i < Ks.size(); i++) {
                if ((i != mDataStartIndext)) {
                    canvas.drawLine(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth / 2
                            , (float) ((max - Ks.get(i)) * rate) + topY
                            , width - 2 - (float) mCandleWidth * (i - mDataStartIndext) + (float) mCandleWidth / 2,
                            lastKY, OrangePaint);

                    canvas.drawLine((float) (width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth / 2)
                            , (float) ((max - Ds.get(i)) * rate) + topY
                            , width - 2 - (float) mCandleWidth * (i - mDataStartIndext) + (float) mCandleWidth / 2
                            , lastDY, BluePaint);

                    canvas.drawLine(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth / 2
                            , (float) ((max - Js.get(i)) * rate) + topY
                            , width - 2 - (float) mCandleWidth * (i - mDataStartIndext) + (float) mCandleWidth / 2
                            , lastJY, magentaPaint);
                }
                lastKY = (float) ((max - Ks.get(i)) * rate) + topY;
                lastDY = (float) ((max - Ds.get(i)) * rate) + topY;
                lastJY = (float) ((max - Js.get(i)) * rate) + topY;
            }

            canvas.drawText(new DecimalFormat("#.##").format(max), 2, DEFAULT_AXIS_TITLE_SIZE + topY - 2, paint);
            canvas.drawText(new DecimalFormat("#.##").format((max + min) / 2.0f), 2, chartHeight / 2.0f + topY + DEFAULT_AXIS_TITLE_SIZE, paint);
            canvas.drawText(new DecimalFormat("#.##").format(min), 2, topY + chartHeight, paint);

        }
        else if (mTabTitle.trim().equalsIgnoreCase("RSI")) {
            RSI5 = mRSIData.getRSI5();
            RSI9 = mRSIData.getRSI9();
            RSI14 = mRSIData.getRSI14();

            double min = RSI5.get(mDataStartIndext);
            double max = min;

            for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum && i < RSI5.size(); i++) {
                min = min < RSI5.get(i) ? min : RSI5.get(i);
                min = min < RSI9.get(i) ? min : RSI9.get(i);
                min = min < RSI14.get(i) ? min : RSI14.get(i);

                max = max > RSI5.get(i) ? max : RSI5.get(i);
                max = max > RSI9.get(i) ? max : RSI9.get(i);
                max = max > RSI14.get(i) ? max : RSI14.get(i);
            }

            double rate = chartHeight / (max - min);


            float lastRSI5Y = 0;
            float lastRSI9Y = 0;
            float lastRSI14Y = 0;

            for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum && i < RSI5.size(); i++) {

                if ((i != mDataStartIndext)) {
                    canvas.drawLine((float) (width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth / 2)
                            , (float) ((max - RSI5.get(i)) * rate) + topY
                            , width - 2 - (float) mCandleWidth * (i - mDataStartIndext) + (float) mCandleWidth / 2,
                            lastRSI5Y, OrangePaint);

                    canvas.drawLine((float) (width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth / 2)
                            , (float) ((max - RSI9.get(i)) * rate) + topY
                            , width - 2 - (float) mCandleWidth * (i - mDataStartIndext) + (float) mCandleWidth / 2,
                            lastRSI9Y, BluePaint);

                    canvas.drawLine(width - 1 - (float) mCandleWidth * (i + 1 - mDataStartIndext) + (float) mCandleWidth / 2
                            , (float) ((max - RSI14.get(i)) * rate) + topY
                            , width - 2 - (float) mCandleWidth * (i - mDataStartIndext) + (float) mCandleWidth / 2
                            , lastRSI14Y, magentaPaint);
                }

                lastRSI5Y = (float) ((max - RSI5.get(i)) * rate) + topY;
                lastRSI9Y = (float) ((max - RSI9.get(i)) * rate) + topY;
                lastRSI14Y = (float) ((max - RSI14.get(i)) * rate) + topY;

            }

            canvas.drawText(new DecimalFormat("#.##").format(max), 2, DEFAULT_AXIS_TITLE_SIZE + topY - 2, paint);
            canvas.drawText(new DecimalFormat("#.##").format((max + min) / 2.0f), 2, chartHeight / 2.0f + topY + DEFAULT_AXIS_TITLE_SIZE, paint);
            canvas.drawText(new DecimalFormat("#.##").format(min), 2, topY + chartHeight, paint);

        }
    }

    /**
     * Shared by every instance because it is static. DOWN is set on ACTION_DOWN and cleared on
     * release; MOVE and ZOOM are never assigned.
     */
    private static int TOUCH_MODE = 0;
    private static final int NONE = 0;
    private static final int DOWN = 1;
    private static final int MOVE = 2;
    private static final int ZOOM = 3;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP: {
                mIsLongPressed = false;
                // A release after a touch-down always ends with showDetails false and a redraw, so
                // the crosshair disappears when the finger lifts.
                if (TOUCH_MODE == DOWN) {
                    TOUCH_MODE = NONE;
                    if (!super.onTouchEvent(event) && mStartX > 2 + DEFAULT_AXIS_TITLE_SIZE * 3 && mStartX < getWidth() - 2 - mTabWidth) {
                        showDetails=true;
                    }
                    showDetails = false;
                    postInvalidate();
                } else {
                    TOUCH_MODE = NONE;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
                TOUCH_MODE = DOWN;
                mStartX = event.getX();
                mStartY = event.getY();
                mLastDownTime = event.getDownTime();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Pinch distance is measured only from this point, so zoom compares later moves
                // with the spread at the moment the second finger landed.
                oldDist = spacing(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (TOUCH_MODE == DOWN) {
                    TOUCH_MODE = NONE;
                    if (!super.onTouchEvent(event) && mStartX > 2 + DEFAULT_AXIS_TITLE_SIZE * 3 && mStartX < getWidth() - 2 - mTabWidth) {
                        showDetails = true;
                    }
                    showDetails = false;
                    postInvalidate();
                } else {
                    TOUCH_MODE = NONE;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                showDetails = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mEventTime = event.getEventTime();
                mEndX = event.getX();
                mEndY = event.getY();

                // Long-press detection runs only until it succeeds. After that the flag stays true
                // for the rest of the gesture.
                if (!mIsLongPressed){
                    mIsLongPressed = isLongPressed(mStartX, mStartY, mEndX, mEndY, mLastDownTime, mEventTime, 1000);
                }

                if (mIsLongPressed) {
                    if (mOHLCData == null || mOHLCData.size() <= 0) {
                        return true;
                    }else if((mStartX < DEFAULT_AXIS_TITLE_SIZE * 3 + 5) || (mStartX > getWidth() - 2 - mTabWidth)){
                        return false;
                    }else {
                        showDetails = true;
                        // Moving the start point to the finger makes the next draw place the
                        // crosshair where the finger is now.
                        mStartX = mEndX;
                        mStartY = mEndY;
                        postInvalidate();
                        break;
                    }
                }else {
                    if (mOHLCData == null || mOHLCData.size() <= 0) {
                        return true;
                    } else {
                        showDetails = false;
                        if (event.getPointerCount() == 1) {
                            float distanceX = mEndX - mStartX;
                            // Small moves are ignored and the start point stays put, so jitter
                            // does not scroll the chart and a slow drag still adds up to one step.
                            if (Math.abs(distanceX) < MIN_MOVE_DISTANCE) {
                                return true;
                            }

                            mStartX = mEndX;
                            mStartY = mEndY;

                            // Dragging left lowers the start index toward index 0, stopping there.
                            // Dragging right raises it, moving the window toward older candles.
                            if (distanceX < 0) {
                                mDataStartIndext--;
                                if (mDataStartIndext < 0) {
                                    mDataStartIndext = 0;
                                }
                            } else if (distanceX > 0) {
                                mDataStartIndext++;

                                // reached the oldest loaded candle and there is older data: load more
                                if ((mDataStartIndext == mOHLCData.size() - mShowDataNum) &&
                                        !(mOHLCData.get(mOHLCData.size() - 1).getTime().equalsIgnoreCase(mOHLCData.get(mOHLCData.size() - 1).getBeginTime().substring(0, 8)))) {

                                    m_nLOADMORE=0;
                                    switch (m_nKChartsType) {
                                        case 1:
                                            GetDKLineDatasMore();
                                            break;
                                        case 2:
                                            GetDKLineDatasMore();
                                            break;
                                        case 3:
                                            GetDKLineDatasMore();
                                            break;
                                    }
                                }
                            }

                            // Re-clamps the window and recomputes the price range before the
                            // redraw.
                            setCurrentData();
                            postInvalidate();
                        }
                        // With two or more pointers, spreading the fingers calls zoomOut, which
                        // lowers the slot count and widens the candles. Pinching calls zoomIn,
                        // which raises the count. Each step needs more than 1 px of change and
                        // moves the count by one.
                        if (event.getPointerCount() >= 2) {
                            float newDist = spacing(event);
                            if (newDist > oldDist + 1) {
                                zoomOut();
                                oldDist = newDist;
                            }
                            if (newDist < oldDist - 1) {
                                zoomIn();
                                oldDist = newDist;
                            }

                            setCurrentData();
                            postInvalidate();
                        }

                        break;
                    }

                }
            default:
                break;
        }

        invalidate();
        return true;
    }

    /**
     * Each setter stores its argument and returns the stored value.
     */
    public int setKChartsViewType(int mKChartsType) {
        this.m_nKChartsType = mKChartsType;
        return this.m_nKChartsType;
    }

    public String setKChartsStockCode(String Type) {
        this.m_strStockCode = Type;
        return this.m_strStockCode;
    }

    public String setKChartsCode(String Type) {
        this.StockCode = Type;
        return this.StockCode;
    }

    public KLine_FH_PXEntity setFQPX(KLine_FH_PXEntity Entity) {
        this.fh_PXEntity = Entity;
        return this.fh_PXEntity;
    }

    /**
     * Requests up to 200 rows older than the oldest loaded candle and appends them to mOHLCData.
     * When adjustment is on, the parse uses the cumulative factors and record cursor left by the
     * previous parse, so the adjustment continues where the loaded data ends.
     */
    private void GetDKLineDatasMore() {
        SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(getContext());
        Map<String, String> params = new HashMap<>();
        // Types 1, 2 and 3 map to "5", "6" and "9", the same string either way on the upper tab.
        // Any other type keeps the default "5".
        String Ktype = "5";
        switch (m_nKChartsType) {
            case 1:
                if(mTabTitleup.trim().equalsIgnoreCase("前复权")){
                    Ktype = "5";
                }else {
                    Ktype = "5";
                }
                break;
            case 2:
                if(mTabTitleup.trim().equalsIgnoreCase("前复权")){
                    Ktype = "6";
                }else {
                    Ktype = "6";
                }
                break;
            case 3:
                if(mTabTitleup.trim().equalsIgnoreCase("前复权")){
                    Ktype = "9";
                }else {
                    Ktype = "9";
                }
                break;
        }
        params.put("type", Ktype);
        params.put("number", "-" + 200);
        // The start is the oldest loaded candle's 8-character date with "000000" appended.
        params.put("start", mOHLCData.get(mOHLCData.size() - 1).getTime() + "000000");
        params.put("code", m_strStockCode);
        VolleyHttpClient.getInstance(getContext()).getJson("http://quotes.example/usa/kline", params, mDialog, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Re-decodes the response text as UTF-8 from its ISO-8859-1 bytes. If that
                    // throws, m_strRespose keeps the previous response.
                    m_strRespose = new String(response.getBytes("iso-8859-1"), "utf-8");
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }
                // strip the callback wrapper around the JSON body
                m_strRespose = m_strRespose.substring(m_strRespose.indexOf("(") + 1, m_strRespose.lastIndexOf(")"));
                try {
                    JSONObject obj = new JSONObject(m_strRespose);
                    // The result is discarded, but getJSONArray throws JSONException when "KLine"
                    // is missing or not an array, which abandons the whole parse.
                    obj.getJSONArray("KLine");
                    List<OHLCEntity> Entity = new ArrayList<>();
                    // Element 1 of "Data" is the begin-time string stored on each candle, and
                    // element 0 holds the rows. Each row holds a timestamp whose first 8
                    // characters become the date, then open at 2, close at 3, high at 4, low at 5,
                    // volume at 6 and amount at 7.
                    String begintime = obj.getJSONArray("Data").getString(1);
                    JSONArray DKLine = obj.getJSONArray("Data").getJSONArray(0);
                    if (DKLine != null && DKLine.length() != 0) {
                        // Rows are walked from the last to the first, so the array's last row
                        // comes first in the new batch. Every price, volume and amount is divided
                        // by 100 before it is stored; for example, 12345 is stored as 123.45.
                        for (int i = DKLine.length() - 1; i >= 0; i--) {
                            JSONArray DK_Entity = DKLine.getJSONArray(i);
                            if (DK_Entity != null && DK_Entity.length() != 0) {
                                OHLCEntity bbEntity = new OHLCEntity();

                                int dealtime = Integer.parseInt(DK_Entity.getString(0).substring(0, 8));

                                if (BF_AF) {
                                    Log.i("BF_AFmore", "前复权");
                                } else {
                                    Log.i("BF_AF", "不复权");
                                }
                                if (IsFH_PX) {
                                    Log.i("IsFH_PX", "拆分派息过");
                                } else {
                                    Log.i("IsFH_PX", "未拆分派息过");
                                }


                                // forward-adjust prices for splits and dividends
                                if (IsFH_PX && BF_AF) {
                                    // FH_PXNum never goes past the last record, so this check
                                    // holds whenever records exist.
                                    if (FH_PXNum < fh_PXEntity.getMgfhsj().size()) {
                                        Log.i("Fh_Pxnum",String.valueOf(FH_PXNum));
                                        KLine_FH_PX mKLine_FH_PXEntity = fh_PXEntity.getMgfhsj().get(FH_PXNum);


                                        double dBF_OPEN_JG = DK_Entity.getDouble(2);
                                        double dFH_MAX = DK_Entity.getDouble(4);
                                        double dFH_MIN = DK_Entity.getDouble(5);
                                        double dBF_CLOS_JG = DK_Entity.getDouble(3);
                                        double dFh_CHJL = DK_Entity.getDouble(6);
                                        MdBL_PX = 0;
                                        MdBL_CF = 1;
                                        MdBL_HB = 1;
                                        MdBL_SZ = 0;
                                        // A row dated on or before the current record's EX_DT is
                                        // adjusted with the factors as they stand. Only the row
                                        // dated exactly on EX_DT loads that record's ratios. The
                                        // cursor then moves to the next record, and the factors
                                        // are updated for the rows after this one.
                                        if (dealtime <= mKLine_FH_PXEntity.getEX_DT()) {
                                            if (dealtime == mKLine_FH_PXEntity.getEX_DT()) {
                                                MdBL_PX = mKLine_FH_PXEntity.getBL_PX();
                                                MdBL_CF = mKLine_FH_PXEntity.getBL_CF();
                                                MdBL_HB = mKLine_FH_PXEntity.getBL_HB();
                                                MdBL_SZ = mKLine_FH_PXEntity.getBL_SZ();
                                            }
                                            if (FH_PXNum < fh_PXEntity.getMgfhsj().size() - 1) {
                                                FH_PXNum++;
                                            }
                                            double afOpen = CommonUtils.After_Price(DK_Entity.getDouble(2), mdPX_FQCS, MdFC_FQCS);
                                            double afHigh = CommonUtils.After_Price(DK_Entity.getDouble(4), mdPX_FQCS, MdFC_FQCS);
                                            double afLow = CommonUtils.After_Price(DK_Entity.getDouble(5), mdPX_FQCS, MdFC_FQCS);
                                            double afNew = CommonUtils.After_Price(DK_Entity.getDouble(3), mdPX_FQCS, MdFC_FQCS);
                                            double afVol = CommonUtils.After_Vol(DK_Entity.getDouble(6), MdFC_FQCS);
                                            if (i < DKLine.length() - 1) {
                                                // The row at index i + 1 is the one handled just
                                                // before this one. The guard skips the first row
                                                // handled, which has no such row.
                                                mdPX_FQCS = CommonUtils.PX_FQCS(afNew, DKLine.getJSONArray(i + 1).getDouble(3), MdBL_PX, mdPX_FQCS);
                                            }
                                            MdFC_FQCS = CommonUtils.FC_FQCS(MdBL_SZ, MdBL_HB, MdBL_CF, MdFC_FQCS);
                                            bbEntity.setOpen(afOpen / 100);
                                            bbEntity.setHigh(afHigh / 100);
                                            bbEntity.setLow(afLow / 100);
                                            bbEntity.setClose(afNew / 100);
                                            bbEntity.setVolume(afVol / 100);

                                        } else {
                                            // A later row, once at least one record has been
                                            // passed, first folds the neutral ratios into the
                                            // factors and then applies them. Before any record has
                                            // been passed, the raw values are stored.
                                            if (FH_PXNum > 0) {

                                                if (i < DKLine.length() - 1) {

                                                    mdPX_FQCS = CommonUtils.PX_FQCS(dBF_CLOS_JG, DKLine.getJSONArray(i + 1).getDouble(3), MdBL_PX, mdPX_FQCS);
                                                }
                                                MdFC_FQCS = CommonUtils.FC_FQCS(MdBL_SZ, MdBL_HB, MdBL_CF, MdFC_FQCS);
                                                double afOpen = CommonUtils.After_Price(DK_Entity.getDouble(2), mdPX_FQCS, MdFC_FQCS);
                                                double afHigh = CommonUtils.After_Price(DK_Entity.getDouble(4), mdPX_FQCS, MdFC_FQCS);
                                                double afLow = CommonUtils.After_Price(DK_Entity.getDouble(5), mdPX_FQCS, MdFC_FQCS);
                                                double afNew = CommonUtils.After_Price(DK_Entity.getDouble(3), mdPX_FQCS, MdFC_FQCS);
                                                double afVol = CommonUtils.After_Vol(DK_Entity.getDouble(6), MdFC_FQCS);
                                                bbEntity.setOpen(afOpen / 100);
                                                bbEntity.setHigh(afHigh / 100);
                                                bbEntity.setLow(afLow / 100);
                                                bbEntity.setClose(afNew / 100);
                                                bbEntity.setVolume(afVol / 100);
                                            } else {
                                                bbEntity.setOpen(dBF_OPEN_JG / 100);
                                                bbEntity.setHigh(dFH_MAX / 100);
                                                bbEntity.setLow(dFH_MIN / 100);
                                                bbEntity.setClose(dBF_CLOS_JG / 100);
                                                bbEntity.setVolume(dFh_CHJL / 100);
                                            }
                                        }

                                    }

                                } else {
                                    bbEntity.setOpen(DK_Entity.getDouble(2) / 100);
                                    bbEntity.setHigh(DK_Entity.getDouble(4) / 100);
                                    bbEntity.setLow(DK_Entity.getDouble(5) / 100);
                                    bbEntity.setClose(DK_Entity.getDouble(3) / 100);
                                    bbEntity.setVolume(DK_Entity.getDouble(6) / 100);

                                }
                                bbEntity.setAmount((double) DK_Entity.getDouble(7) / 100);
                                bbEntity.setBeginTime(begintime);
                                bbEntity.setTime(DK_Entity.getString(0).substring(0, 8));
                                Entity.add(bbEntity);
                            }
                        }

                    }

                    // The combined list goes through setOHLCData, which rebuilds every indicator
                    // over all the rows and re-clamps the window.
                    mOHLCData.addAll(Entity);
                    setOHLCData(mOHLCData);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Shows two toasts on failure: the Volley error message, then a fixed retry
                // notice.
                ToastUtil.showLongToast(getContext(), arg0.getMessage());
                ToastUtil.showLongToast(getContext(), "获取数据失败，请重试！");
            }
        });
    }


    /**
     * Requests up to 200 rows counting back from the current time and replaces mOHLCData with
     * them. It resets the cumulative adjustment factors first, so each refresh adjusts from the
     * newest row onward.
     */
    private void GetDKLineDatasRefresh() {
        SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(getContext());
        // Adjustment needs records from setFQPX, so setFQPX must be called before the refresh for
        // adjustment to apply.
        if (fh_PXEntity != null && fh_PXEntity.getMgfhsj().size() > 0) {
            IsFH_PX = true;
        }
        Map<String, String> params = new HashMap<>();
        String Ktype = "5";
        switch (m_nKChartsType) {
            case 1:
                if(mTabTitleup.trim().equalsIgnoreCase("前复权")){
                    Ktype = "5";
                }else {
                    Ktype = "5";
                }
                break;
            case 2:
                if(mTabTitleup.trim().equalsIgnoreCase("前复权")){
                    Ktype = "6";
                }else {
                    Ktype = "6";
                }

                break;
            case 3:
                if(mTabTitleup.trim().equalsIgnoreCase("前复权")){
                    Ktype = "9";
                }else {
                    Ktype = "9";
                }

                break;
        }

        params.put("type", Ktype);
        params.put("number", "-" + 200);
        params.put("start", CommonUtils.getNowTimeF());
        params.put("code", m_strStockCode);

        VolleyHttpClient.getInstance(getContext()).getJson("http://quotes.example/usa/kline", params, mDialog, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    m_strRespose = new String(response.getBytes("iso-8859-1"), "utf-8");
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }
                // strip the callback wrapper around the JSON body
                m_strRespose = m_strRespose.substring(m_strRespose.indexOf("(") + 1, m_strRespose.lastIndexOf(")"));
                try {
                    JSONObject obj = new JSONObject(m_strRespose);
                    obj.getJSONArray("KLine");
                    List<OHLCEntity> Entity = new ArrayList<>();

                    String begintime = obj.getJSONArray("Data").getString(1);
                    // Reset before the row loop so a new refresh does not reuse factors left by
                    // earlier parses.
                    mdPX_FQCS = 0;
                    MdFC_FQCS = 1;
                    JSONArray DKLine = obj.getJSONArray("Data").getJSONArray(0);
                    if (DKLine != null && DKLine.length() != 0) {
                        for (int i = DKLine.length() - 1; i >= 0; i--) {

                            JSONArray DK_Entity = DKLine.getJSONArray(i);
                            if (DK_Entity != null && DK_Entity.length() != 0) {

                                OHLCEntity bbEntity = new OHLCEntity();

                                int dealtime = Integer.parseInt(DK_Entity.getString(0).substring(0, 8));

                                // dNew holds the open, and dClose the close. Both are replaced by
                                // adjusted values when a row is adjusted.
                                double dNew = DK_Entity.getDouble(2);
                                double dHigh = DK_Entity.getDouble(4);
                                double dLow = DK_Entity.getDouble(5);
                                double dClose = DK_Entity.getDouble(3);
                                double dVol = DK_Entity.getDouble(6);
                                Log.i("不复权的数据", String.valueOf(dNew));
                                Log.i("不复权的数据", String.valueOf(dHigh));
                                Log.i("不复权的数据", String.valueOf(dLow));
                                Log.i("不复权的数据", String.valueOf(dClose));
                                Log.i("不复权的数据", String.valueOf(dVol));
                                Log.i("***********当前数据时间*********"+i, DK_Entity.getString(0).substring(0, 8));
                                if (BF_AF) {
                                    Log.i("BF_AF", "前复权");
                                } else {
                                    Log.i("BF_AF", "不复权");
                                }
                                if (IsFH_PX) {
                                    Log.i("IsFH_PX", "拆分派息过");
                                } else {
                                    Log.i("IsFH_PX", "未拆分派息过");
                                }

                                // forward-adjust prices for splits and dividends
                                if (IsFH_PX && BF_AF) {
                                    if (FH_PXNum < fh_PXEntity.getMgfhsj().size()) {
                                        Log.i("Fh_Pxnum",String.valueOf(FH_PXNum));
                                        KLine_FH_PX mKLine_FH_PXEntity = fh_PXEntity.getMgfhsj().get(FH_PXNum);

                                        MdBL_PX = 0;
                                        MdBL_CF = 1;
                                        MdBL_HB = 1;
                                        MdBL_SZ = 0;
                                        if (dealtime <= mKLine_FH_PXEntity.getEX_DT()) {
                                            if (dealtime == mKLine_FH_PXEntity.getEX_DT()) {
                                                MdBL_PX = mKLine_FH_PXEntity.getBL_PX();
                                                MdBL_CF = mKLine_FH_PXEntity.getBL_CF();
                                                MdBL_HB = mKLine_FH_PXEntity.getBL_HB();
                                                MdBL_SZ = mKLine_FH_PXEntity.getBL_SZ();
                                            }
                                            if (FH_PXNum < fh_PXEntity.getMgfhsj().size() - 1) {
                                                FH_PXNum++;
                                            }
                                            dNew = CommonUtils.After_Price(DK_Entity.getDouble(2), mdPX_FQCS, MdFC_FQCS);
                                            dHigh = CommonUtils.After_Price(DK_Entity.getDouble(4), mdPX_FQCS, MdFC_FQCS);
                                            dLow = CommonUtils.After_Price(DK_Entity.getDouble(5), mdPX_FQCS, MdFC_FQCS);
                                            dClose = CommonUtils.After_Price(DK_Entity.getDouble(3), mdPX_FQCS, MdFC_FQCS);
                                            dVol = CommonUtils.After_Vol(DK_Entity.getDouble(6), MdFC_FQCS);
                                            if (i < DKLine.length() - 1) {

                                                // This branch passes the close after adjustment. The
                                                // later-row branch below passes the raw close,
                                                // because dClose has not been reassigned at that
                                                // point.
                                                mdPX_FQCS = CommonUtils.PX_FQCS(dClose, DKLine.getJSONArray(i + 1).getDouble(3), MdBL_PX, mdPX_FQCS);
                                            }
                                            MdFC_FQCS = CommonUtils.FC_FQCS(MdBL_SZ, MdBL_HB, MdBL_CF, MdFC_FQCS);

                                        } else {
                                            // With no record passed yet, dNew through dVol keep
                                            // the raw values and are stored unchanged.
                                            if (FH_PXNum > 0) {

                                                if (i < DKLine.length() - 1) {

                                                    mdPX_FQCS = CommonUtils.PX_FQCS(dClose, DKLine.getJSONArray(i + 1).getDouble(3), MdBL_PX, mdPX_FQCS);
                                                }
                                                MdFC_FQCS = CommonUtils.FC_FQCS(MdBL_SZ, MdBL_HB, MdBL_CF, MdFC_FQCS);
                                                dNew = CommonUtils.After_Price(DK_Entity.getDouble(2), mdPX_FQCS, MdFC_FQCS);
                                                dHigh = CommonUtils.After_Price(DK_Entity.getDouble(4), mdPX_FQCS, MdFC_FQCS);
                                                dLow = CommonUtils.After_Price(DK_Entity.getDouble(5), mdPX_FQCS, MdFC_FQCS);
                                                dClose = CommonUtils.After_Price(DK_Entity.getDouble(3), mdPX_FQCS, MdFC_FQCS);
                                                dVol = CommonUtils.After_Vol(DK_Entity.getDouble(6), MdFC_FQCS);

                                            }
                                        }
                                        bbEntity.setOpen(dNew / 100);
                                        bbEntity.setHigh(dHigh / 100);
                                        bbEntity.setLow(dLow / 100);
                                        bbEntity.setClose(dClose / 100);
                                        bbEntity.setVolume(dVol / 100);

                                    }

                                } else {
                                    bbEntity.setOpen(dNew / 100);
                                    bbEntity.setHigh(dHigh / 100);
                                    bbEntity.setLow(dLow / 100);
                                    bbEntity.setClose(dClose / 100);
                                    bbEntity.setVolume(dVol / 100);
                                }

                                bbEntity.setAmount((double) DK_Entity.getDouble(7) / 100);
                                bbEntity.setBeginTime(begintime);
                                bbEntity.setTime(DK_Entity.getString(0).substring(0, 8));
                                Log.i("前复权的数据", String.valueOf(dNew));
                                Log.i("前复权的数据", String.valueOf(dHigh));
                                Log.i("前复权的数据", String.valueOf(dLow));
                                Log.i("前复权的数据", String.valueOf(dClose));
                                Log.i("前复权的数据", String.valueOf(dVol));
                                Entity.add(bbEntity);
                            }
                        }

                    }


                    // The parsed list replaces the old one, and setOHLCData re-clamps the current
                    // start index against the new size.
                    mOHLCData = Entity;
                    setOHLCData(mOHLCData);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtil.showLongToast(getContext(), arg0.getMessage());
                ToastUtil.showLongToast(getContext(), "获取数据失败，请重试！");
            }
        });
    }

    // snaps the touch x to the center of the candle under it
    private float GetCenterIndex(int selectIndext, float centerx) {
        float centerLeftx = 0;
        float centerRightx = 0;
        float width = getWidth();
        float right = width - 1 - mTabWidth;
        centerLeftx = (float) (right - mCandleWidth * (selectIndext + 1));
        centerRightx = (float) (right - mCandleWidth * selectIndext);
        // The slot bounds are clamped to the plot area, so a slot partly behind the axis labels or
        // the tab column only matches touches inside the visible part.
        if (centerLeftx < DEFAULT_AXIS_TITLE_SIZE * 3 + 3) {
            centerLeftx = 3 + DEFAULT_AXIS_TITLE_SIZE * 3;
        }
        if (centerRightx > getWidth() - 1 - mTabWidth) {
            centerRightx = getWidth() - 1 - mTabWidth;
        }
        if ((centerx < centerRightx) && (centerx >= centerLeftx)) {
            centerx = (float) (right - mCandleWidth * selectIndext - (mCandleWidth - 1) / 2.0d);
        }

        return centerx;

    }

    /**
     * True when the finger has stayed within 0.25 dp of the down point on both axes and at least
     * longPressTime ms have passed since the down event. onTouchEvent passes 1000 ms.
     */
    private boolean isLongPressed(float lastX, float lastY, float thisX, float thisY, long lastDownTime, long thisEventTime, long longPressTime) {
        float offsetX = Math.abs(thisX - lastX);
        float offsetY = Math.abs(thisY - lastY);
        long intervalTime = thisEventTime - lastDownTime;
        Context context = this.getContext();

        if (offsetX <= CommonUtils.dip2px(context, 0.25f) && offsetY <= CommonUtils.dip2px(context, 0.25f) && intervalTime >= longPressTime) {
            return true;
        }
        return false;
    }

    /**
     * Straight-line distance between the first two pointers. For example, offsets of 3 and 4 give
     * 5. It reads pointer index 1, so it is called only when a second pointer is down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Clamps the window to the loaded data and recomputes mMinPrice and mMaxPrice over the visible
     * candles' lows and highs and the visible MA values.
     */
    private void setCurrentData() {

        // With fewer candles than MIN_CANDLE_NUM, the window is forced up to MIN_CANDLE_NUM. The
        // start index then goes to 0 and empty slots fill the left side. For example, 30 candles
        // give 50 slots.
        if (mShowDataNum > mOHLCData.size()) {
            mShowDataNum = mOHLCData.size();
        }
        if(MIN_CANDLE_NUM>mOHLCData.size()){
            mShowDataNum=MIN_CANDLE_NUM;
        }


        if (mShowDataNum > mOHLCData.size()) {
            mDataStartIndext = 0;
        } else if (mShowDataNum + mDataStartIndext > mOHLCData.size()) {
            mDataStartIndext = mOHLCData.size() - mShowDataNum;
        }

        mMinPrice = mOHLCData.get(mDataStartIndext).getLow();
        mMaxPrice = mOHLCData.get(mDataStartIndext).getHigh();

        for (int i = mDataStartIndext + 1; i < mOHLCData.size() &&
                i < mShowDataNum + mDataStartIndext; i++) {

            OHLCEntity entiry = mOHLCData.get(i);
            mMinPrice = mMinPrice < entiry.getLow() ? mMinPrice : entiry.getLow();
            mMaxPrice = mMaxPrice > entiry.getHigh() ? mMaxPrice : entiry.getHigh();
        }

        // MA values count toward the range so the lines stay inside the pane.
        for (MALineEntity lineEntity : MALineData) {
            for (int i = mDataStartIndext; i < lineEntity.getLineData().size() &&
                    i < mShowDataNum + mDataStartIndext; i++) {
                mMinPrice = mMinPrice < lineEntity.getLineData().get(i) ?
                        mMinPrice : lineEntity.getLineData().get(i);
                mMaxPrice = mMaxPrice > lineEntity.getLineData().get(i) ?
                        mMaxPrice : lineEntity.getLineData().get(i);
            }
        }
    }


    /**
     * Adds one slot. Past the number of loaded candles, the count becomes that number or
     * MIN_CANDLE_NUM, whichever is larger, and it is capped at MAX_CANDLE_NUM. For example, with
     * 120 candles a count of 121 drops back to 120.
     */
    private void zoomIn() {
        mShowDataNum++;
        if (mShowDataNum > mOHLCData.size()) {
            mShowDataNum = (MIN_CANDLE_NUM > mOHLCData.size() ? MIN_CANDLE_NUM : mOHLCData.size());
        }
        if (mShowDataNum > MAX_CANDLE_NUM) {
            mShowDataNum = MAX_CANDLE_NUM;
        }
    }

    /**
     * Removes one slot, never going below MIN_CANDLE_NUM.
     */
    private void zoomOut() {
        mShowDataNum--;
        if (mShowDataNum < MIN_CANDLE_NUM) {
            mShowDataNum = MIN_CANDLE_NUM;
        }
    }

    /**
     * Builds a smoothed average of closes, walking from the highest index to index 0. It returns
     * null for fewer than 2 days or an empty list.
     */
    private List<Float> initMA(List<OHLCEntity> entityList, int days) {

        if (days < 2 || entityList == null || entityList.size() <= 0) {
            return null;
        }

        final List<Float> MAValues = new ArrayList<>();

        float sumMA5 = 0;
        float avgMA5 = 0;
        float newClose;
        for (int i = entityList.size() - 1; i >= 0; i--) {

            newClose = (float) entityList.get(i).getClose();
            // For the first days - 1 rows visited, the value is the plain average of the closes
            // seen so far. After that, each value is (close + (days - 1) * previous) / days. For
            // example, with days 5: closes 10 and 12 give 10 and 11, then a close of 16 gives (16
            // + 44) / 5 = 12.
            if (i > entityList.size() - days) {
                sumMA5 += newClose;
                avgMA5 = sumMA5 / (entityList.size() - i);
            } else {
                sumMA5 = newClose + (days - 1) * avgMA5;
                avgMA5 = sumMA5 / days;
            }
            MAValues.add(avgMA5);
        }

        // The values were collected from the highest index down, so they are reversed here. That
        // lets index i of the result match index i of entityList.
        final List<Float> result = new ArrayList<>();
        for (int i = MAValues.size() - 1; i >= 0; i--) {

            result.add(MAValues.get(i));
        }

        return result;
    }

    public List<OHLCEntity> getOHLCData() {
        return this.mOHLCData;
    }

    /**
     * Null or empty input is ignored. MA lines are rebuilt before setCurrentData because it reads
     * them for the price range.
     */
    public void setOHLCData(List<OHLCEntity> OHLCData) {
        if (OHLCData != null && OHLCData.size() > 0) {
            mOHLCData = OHLCData;
            initMALineData();

            mVOLData = new VolumeEntity(mOHLCData);
            mMACDData = new MACDEntity(mOHLCData);
            mKDJData = new KDJEntity(mOHLCData);
            mWRData = new WREntity(mOHLCData);
            mBOLLData = new BOLLEntity(mOHLCData);
            mDMIData = new DMIEntity(mOHLCData);
            mRSIData = new RSIEntity(mOHLCData);
            setCurrentData();
            postInvalidate();
        }

    }

    /**
     * Builds the MA5, MA10 and MA20 lines from mOHLCData. They use the same colors as the orange,
     * blue and magenta paints, and this list order sets the order of their titles in the detail
     * row.
     */
    private void initMALineData() {
        MALineEntity MA5 = new MALineEntity();
        MA5.setTitle("MA5");
        MA5.setLineColor(Color.rgb(0xFB, 0x9E, 0x14));
        MA5.setLineData(initMA(mOHLCData, 5));

        MALineEntity MA10 = new MALineEntity();
        MA10.setTitle("MA10");
        MA10.setLineColor(Color.rgb(0x0C, 0xAC, 0xE3));
        MA10.setLineData(initMA(mOHLCData, 10));

        MALineEntity MA20 = new MALineEntity();
        MA20.setTitle("MA20");
        MA20.setLineColor(Color.rgb(0xDD, 0x6F, 0xDA));
        MA20.setLineData(initMA(mOHLCData, 20));

        MALineData = new ArrayList<>();
        MALineData.add(MA5);
        MALineData.add(MA10);
        MALineData.add(MA20);
    }

    /**
     * The GestureDetector and OnTouchListener callbacks below do nothing and report the event as
     * not handled.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {

        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {

        return false;
    }

    @Override
    public void onTabClick(int index) {
        String[] titles = getLowerChartTabTitles();
        String title = titles[index];
        this.mTabTitle = title;
        this.postInvalidate();
    }

    @Override
    public void onTabClickup(int index) {
        String[] titles = getTopChartTabTitles();
        String title = titles[index];
        this.mTabTitleup = title;
        m_nLOADMORE = 1;
        this.postInvalidate();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
