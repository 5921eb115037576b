/*
 * Draws a chart-style grid: a solid border with evenly spaced dashed vertical and horizontal lines
 * inside it. On each draw, onDraw works out the spacings from the current view size, then calls
 * drawBorders, drawLongitudes and drawLatitudes in turn. A strip of height DEFAULT_AXIS_TITLE_SIZE
 * is left below the frame at the bottom. The touch overrides do not consume events, and the
 * setters only store values that the next draw reads.
 */
package com.talrilia.usstocks.View.USStocksCharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;

public class MyAccountGrid extends View {
	/**
	 * 点击事件监听接口
	 */
	public interface OnTabClickListener {
		/**
		 * TAB点击调用此方法
		 *            index 选中的标题索引
		 */
		public void onTabClick(int index);
	}

	/**
	 * 点击事件监听接口
	 */
	public interface OnTabClickListenerup {
		/**
		 * TAB点击调用此方法
		 *            index 选中的标题索引
		 */
		public void onTabClickup(int index);
	}

	/** 默认上图图形标题文字大小 */
	public static int DEFAULT_AXIS_TITLE_SIZE = 26;
	/** 边框默认颜色 */
	public static final int DEFAULT_BORDER_COLOR = Color.RED;
	/** 默认背景图 */
	public static final int DEFAULT_BACKGROUD = R.drawable.bg_chart;
	/** 默认横向坐标轴颜色 */
	private static final int DEFAULT_AXIS_COLOR = R.color.DEFAULT_AXIS_COLOR;
	/** 默认横向经纬度颜色 */
	private static final int DEFAULT_LONGI_LAITUDE_COLOR = R.color.DEFAULT_AXIS_COLOR;
	/** 默认的虚线样式 */
	private static final PathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(
			new float[] { 3, 3, 3, 3 }, 1);
	/** 默认经度线数目 */
	public static final int DEFAULT_LOGITUDE_NUM = 4;
	/** 默认纬度线数目 */
	public static final int DEFAULT_UPER_LATITUDE_NUM = 3;

	/** 经线间距 */
	private float longitudeSpacing;
	/** 纬线间距 */
	private float latitudeSpacing;

	/** 背景图 */
	private int mBackGround;
	/** 坐标轴颜色 */
	private int mAxisColor;
	/** 横向经纬度线颜色 */
	private int mLongiLatitudeColor;
	/** 虚线样式 */
	private PathEffect mDashEffect;
	/** 边框色 */
	private int mBorderColor;

	/** 上图高度 */
	private float mUperChartHeight;
	/** 下图高度 */
	private float mLowerChartHeight;

	/** 上图标题集合 */
	private String[] mTopChartTabTitles;
	/** 上图选中的图形索引 */
	private int mTabIndex;
	/**
	 * Filled from getContext() in init so that dip2px can convert the title strip height into
	 * pixels.
	 */
	private Context m_context;
	/** 上图选中的图形索引1 */
	private int mTabIndex1;

	/**
	 * 初始化
	 * 
	 */
	private void init() {
		mBackGround = android.R.color.transparent;
		mAxisColor = DEFAULT_AXIS_COLOR;
		mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;
		mDashEffect = DEFAULT_DASH_EFFECT;
		mBorderColor = Color.GRAY;
		mTabIndex = 0;
		this.m_context = getContext();
		// Writes a static field, so every instance shares it and the last one constructed sets the
		// bottom strip height for all of them.
		DEFAULT_AXIS_TITLE_SIZE = CommonUtils.dip2px(this.m_context, 8);

	}

	public MyAccountGrid(Context context) {
		super(context);
		init();
	}

	public MyAccountGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MyAccountGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The background resource is reapplied on every draw, so a value passed to setBackGround
		// shows up at the next draw.
		this.setBackgroundResource(mBackGround);
		// 绘制图形

		int h = getHeight();
		int w = getWidth();

		// Uses integer division before storing the float, so fractions are dropped. With w = 501
		// the spacing is 500 / 5 = 100, so the vertical lines fall at x = 101, 201, 301 and 401.
		longitudeSpacing = (w - 1) / (DEFAULT_LOGITUDE_NUM + 1);
		// Integer division again. With h = 225 and a strip of 24, the spacing is (225 - 1 - 24) /
		// 4 = 50, so the horizontal lines fall at y = 51, 101 and 151.
		latitudeSpacing = (h - 1 - DEFAULT_AXIS_TITLE_SIZE*1)
				/ (DEFAULT_UPER_LATITUDE_NUM + 1);

		drawBorders(canvas, h, w);
		drawLongitudes(canvas, h, longitudeSpacing);
		drawLatitudes(canvas, h, w, latitudeSpacing);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect frame = new Rect();
		this.getGlobalVisibleRect(frame);
		 float  x = event.getRawX();
		 float y = event.getRawY()-CommonUtils.dip2px(getContext(), 146);
		// Always returns false, so the touch is not consumed here and passes back up to the
		// parent.
		return false;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Calls View's own onTouchEvent directly and skips this class's override.
		return super.onTouchEvent(ev);
	}

	/**
	 * 画边框
	 * 
	 * @param canvas
	 * @param h
	 * @param w
	 */
	private void drawBorders(Canvas canvas, int h, int w) {
		Paint p = new Paint();
		p.setColor(mBorderColor);
		// Each edge is stroked 2 px wide along the lines at 1 and w - 1. The bottom edge sits at h
		// - 1 minus the title strip, not at the bottom of the view.
		p.setStrokeWidth(2);
		canvas.drawLine(1, 1, w - 1, 1, p);
		canvas.drawLine(1, 1, 1, h - 1 - DEFAULT_AXIS_TITLE_SIZE*1, p);
		canvas.drawLine(w - 1, h - 1 - DEFAULT_AXIS_TITLE_SIZE*1, w - 1, 1, p);// 右边
		canvas.drawLine(w - 1, h - 1 - DEFAULT_AXIS_TITLE_SIZE*1, 1, h - 1
				- DEFAULT_AXIS_TITLE_SIZE*1, p);

	}


	/**
	 * 画经线(竖线)
	 * 
	 * @param c
	 * @param h
	 *            画布高
	 * @param longitudeSpacing
	 *            经度线间隔距离
	 */
	private void drawLongitudes(Canvas c, int h, float longitudeSpacing) {
		Paint p = new Paint();
		p.setColor(mLongiLatitudeColor);
		p.setPathEffect(mDashEffect);
		// Draws DEFAULT_LOGITUDE_NUM interior lines that divide the width into
		// DEFAULT_LOGITUDE_NUM + 1 equal columns, running from the top edge down to the bottom of
		// the frame.
		for (int i = 1; i <= DEFAULT_LOGITUDE_NUM; i++) {
			c.drawLine(1 + i * longitudeSpacing, 1, 1 + i * longitudeSpacing, h
					- 1 - DEFAULT_AXIS_TITLE_SIZE*1, p);
		}
	}

	/**
	 * 画纬线(横线)
	 * 
	 * @param c
	 * @param h
	 * @param w
	 * @param latitudeSpacing
	 *            纬度线间隔距离
	 */
	private void drawLatitudes(Canvas c, int h, int w, float latitudeSpacing) {
		Paint p = new Paint();
		p.setColor(mLongiLatitudeColor);
		p.setPathEffect(mDashEffect);
		// Draws three lines that split the framed height into four rows. No line is drawn over the
		// bottom border itself.
		for (int i = 1; i <= DEFAULT_UPER_LATITUDE_NUM; i++) {
			// 上图纬线
			c.drawLine(1, 1 + i * latitudeSpacing, w - 1, 1 + i
					* latitudeSpacing, p);
		}
	}

	public int getBackGround() {
		return mBackGround;
	}

	public void setBackGround(int BackGround) {
		// Passed to setBackgroundResource on every draw, so it must be a resource ID and not a
		// color value.
		this.mBackGround = BackGround;
	}

	public int getAxisColor() {
		return mAxisColor;
	}

	public void setAxisColor(int AxisColor) {
		this.mAxisColor = AxisColor;
	}

	public int getLongiLatitudeColor() {
		return mLongiLatitudeColor;
	}

	public void setLongiLatitudeColor(int LongiLatitudeColor) {
		this.mLongiLatitudeColor = LongiLatitudeColor;
	}

	public PathEffect getDashEffect() {
		return mDashEffect;
	}

	public void setDashEffect(PathEffect DashEffect) {
		this.mDashEffect = DashEffect;
	}

	public int getBorderColor() {
		return mBorderColor;
	}

	public void setBorderColor(int BorderColor) {
		this.mBorderColor = BorderColor;
	}

	public float getUperChartHeight() {
		return mUperChartHeight;
	}

	public void setUperChartHeight(float UperChartHeight) {
		this.mUperChartHeight = UperChartHeight;
	}

	public float getLowerChartHeight() {
		return mLowerChartHeight;
	}

	public void setLowerChartHeight(float LowerChartHeight) {
		this.mLowerChartHeight = LowerChartHeight;
	}

	public float getLongitudeSpacing() {
		return longitudeSpacing;
	}

	public void setLongitudeSpacing(float longitudeSpacing) {
		// onDraw recalculates this spacing from the width on every draw, so a value set here is
		// replaced at the next draw.
		this.longitudeSpacing = longitudeSpacing;
	}

	public float getLatitudeSpacing() {
		return latitudeSpacing;
	}

	public void setLatitudeSpacing(float latitudeSpacing) {
		// Also replaced by onDraw from the height at the next draw.
		this.latitudeSpacing = latitudeSpacing;
	}

	public String[] getTopChartTabTitles() {
		return mTopChartTabTitles;
	}

	public void setTopChartTabTitles(String[] TopChartTabTitles) {
		// Only stored here; onDraw does not read it.
		this.mTopChartTabTitles = TopChartTabTitles;
	}

}
