package com.talrilia.usstocks.View.USStocksCharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrilia.usstocks.Util.CommonUtils;

/**
 * The frame the charts draw in: a strip of one title size at the top, the upper chart, a strip for
 * the x-axis labels, and the lower chart down to the bottom edge. The plot starts 3 title sizes
 * from the left (room for the price labels). When the lower chart tabs are shown, a column of one
 * fifteenth of the width on the right holds the upper titles (beside the upper chart) and the
 * lower titles (beside the lower chart); a tap on a title selects it and reports its index.
 */
public class GridChart extends View {
	/**
	 * 点击事件监听接口
	 */
	public interface OnTabClickListener {
		/**
		 * 下图TAB点击调用此方法
		 *            index 选中的标题索引
		 */
		public void onTabClick(int index);
	}

	/**
	 * 点击事件监听接口
	 */
	public interface OnTabClickListenerup {
		/**
		 * 上图TAB点击调用此方法
		 *            index 选中的标题索引
		 */
		public void onTabClickup(int index);
	}

	/** 默认标题文字大小，init() 中设为 8dp */
	public static int DEFAULT_AXIS_TITLE_SIZE = 26;
	/** 边框颜色 */
	private static final int DEFAULT_BORDER_COLOR = Color.GRAY;
	/** 经纬线颜色 */
	private static final int DEFAULT_LONGI_LAITUDE_COLOR = Color.LTGRAY;
	/** 选中的TAB背景色 */
	private static final int DEFAULT_TAB_SELECTED_COLOR = Color.rgb(0x0C, 0xAC, 0xE3);
	/** 虚线样式 */
	private static final PathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(
			new float[] { 3, 3, 3, 3 }, 1);
	/** 经线数目 */
	public static final int DEFAULT_LOGITUDE_NUM = 3;
	/** 上图纬线数目 */
	public static final int DEFAULT_UPER_LATITUDE_NUM = 3;
	/** 下图纬线数目 */
	public static final int DEFAULT_LOWER_LATITUDE_NUM = 1;
	/** 上图占两图总高度的比例 */
	private static final float DEFAULT_UPER_CHART_RATE = 0.65f;

	/** 上图底边 y，每次 onDraw 计算 */
	protected float UPER_CHART_BOTTOM;
	/** 下图顶边 y，每次 onDraw 计算 */
	protected float LOWER_CHART_TOP;

	/** 上图高度 */
	private float mUperChartHeight;
	/** 下图高度 */
	private float mLowerChartHeight;
	/** 经线间距 */
	private float longitudeSpacing;
	/** 上图纬线间距 */
	private float latitudeSpacing;
	/** 右侧TAB栏宽度，不显示TAB时为0 */
	private float mTabWidth;

	/** 是否显示TAB栏 */
	private boolean mShowLowerChartTabs;
	/** 上图标题集合 */
	private String[] mTopChartTabTitles;
	/** 下图标题集合 */
	private String[] mLowerChartTabTitles;
	/** 上图选中的标题索引 */
	private int mTopTabIndex;
	/** 下图选中的标题索引 */
	private int mLowerTabIndex;

	private OnTabClickListener mOnTabClickListener;
	private OnTabClickListenerup mOnTabClickListenerup;

	public GridChart(Context context) {
		super(context);
		init();
	}

	public GridChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GridChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mShowLowerChartTabs = false;
		mTopTabIndex = 0;
		mLowerTabIndex = 0;
		// The field is static, so each GridChart constructed overwrites it for all charts and
		// subclasses. Example: 8 dp at density 2 gives 16 px. The 26 holds only until the first
		// chart is made.
		DEFAULT_AXIS_TITLE_SIZE = CommonUtils.dip2px(getContext(), 8);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Every layout field is recomputed on each draw. Before the first draw UPER_CHART_BOTTOM
		// and LOWER_CHART_TOP are 0.
		int h = getHeight();
		int w = getWidth();

		// Example: 720 px wide gives a 48 px column.
		mTabWidth = mShowLowerChartTabs ? w / 15.0f : 0;
		// Below the top title strip and above the bottom edge, less the x-axis label strip between
		// the two charts.
		float chartsHeight = h - 2 - DEFAULT_AXIS_TITLE_SIZE * 2 - 6;
		mUperChartHeight = chartsHeight * DEFAULT_UPER_CHART_RATE;
		// Example: 16 + 2 + 234 = 252, and the lower chart then runs 272..398.
		UPER_CHART_BOTTOM = DEFAULT_AXIS_TITLE_SIZE + 2 + mUperChartHeight;
		LOWER_CHART_TOP = UPER_CHART_BOTTOM + DEFAULT_AXIS_TITLE_SIZE + 4;
		mLowerChartHeight = h - 2 - LOWER_CHART_TOP;

		// Example: title size 16 gives a plot left edge of 49.
		float left = DEFAULT_AXIS_TITLE_SIZE * 3 + 1;
		float right = w - 1 - mTabWidth;
		// N lines split the plot into N + 1 columns. Only the inner lines are drawn; the outer
		// ones are the borders.
		longitudeSpacing = (right - left) / (DEFAULT_LOGITUDE_NUM + 1);
		latitudeSpacing = mUperChartHeight / (DEFAULT_UPER_LATITUDE_NUM + 1);

		drawBorders(canvas, left, right, h);
		drawLongitudes(canvas, left, h);
		drawLatitudes(canvas, left, right);
		if (mShowLowerChartTabs) {
			drawTabs(canvas, w, h);
		}
	}

	/**
	 * 画边框
	 */
	private void drawBorders(Canvas canvas, float left, float right, int h) {
		Paint p = new Paint();
		p.setColor(DEFAULT_BORDER_COLOR);
		p.setStrokeWidth(1);
		p.setStyle(Paint.Style.STROKE);
		// The 1 and 2 px margins set in onDraw keep these 1 px strokes inside the view.
		canvas.drawRect(left, DEFAULT_AXIS_TITLE_SIZE + 2, right, UPER_CHART_BOTTOM, p);
		canvas.drawRect(left, LOWER_CHART_TOP, right, h - 2, p);
	}

	/**
	 * 画经线(竖线)
	 */
	private void drawLongitudes(Canvas canvas, float left, int h) {
		Paint p = new Paint();
		p.setColor(DEFAULT_LONGI_LAITUDE_COLOR);
		p.setStyle(Paint.Style.STROKE);
		p.setPathEffect(DEFAULT_DASH_EFFECT);
		for (int i = 1; i <= DEFAULT_LOGITUDE_NUM; i++) {
			float x = left + i * longitudeSpacing;
			canvas.drawLine(x, DEFAULT_AXIS_TITLE_SIZE + 2, x, UPER_CHART_BOTTOM, p);
			canvas.drawLine(x, LOWER_CHART_TOP, x, h - 2, p);
		}
	}

	/**
	 * 画纬线(横线)
	 */
	private void drawLatitudes(Canvas canvas, float left, float right) {
		Paint p = new Paint();
		p.setColor(DEFAULT_LONGI_LAITUDE_COLOR);
		p.setStyle(Paint.Style.STROKE);
		p.setPathEffect(DEFAULT_DASH_EFFECT);
		for (int i = 1; i <= DEFAULT_UPER_LATITUDE_NUM; i++) {
			// Counted up from the upper chart's bottom; i = N + 1 would lie on the top border.
			float y = UPER_CHART_BOTTOM - i * latitudeSpacing;
			canvas.drawLine(left, y, right, y, p);
		}
		// With one line, it halves the lower chart.
		float lowerSpacing = mLowerChartHeight / (DEFAULT_LOWER_LATITUDE_NUM + 1);
		for (int i = 1; i <= DEFAULT_LOWER_LATITUDE_NUM; i++) {
			float y = LOWER_CHART_TOP + i * lowerSpacing;
			canvas.drawLine(left, y, right, y, p);
		}
	}

	/**
	 * 画右侧TAB栏：上图标题在上图旁，下图标题在下图旁，选中的标题有底色
	 */
	private void drawTabs(Canvas canvas, int w, int h) {
		drawTabColumn(canvas, w, DEFAULT_AXIS_TITLE_SIZE + 2, UPER_CHART_BOTTOM,
				mTopChartTabTitles, mTopTabIndex);
		drawTabColumn(canvas, w, LOWER_CHART_TOP, h - 2, mLowerChartTabTitles,
				mLowerTabIndex);
	}

	private void drawTabColumn(Canvas canvas, int w, float top, float bottom,
			String[] titles, int selected) {
		if (titles == null || titles.length == 0) {
			return;
		}
		float left = w - mTabWidth;
		// Each title gets an equal share of its chart's height. onTouchEvent uses the same
		// division to map taps.
		float tabHeight = (bottom - top) / titles.length;
		Paint border = new Paint();
		border.setColor(DEFAULT_BORDER_COLOR);
		border.setStyle(Paint.Style.STROKE);
		Paint fill = new Paint();
		fill.setColor(DEFAULT_TAB_SELECTED_COLOR);
		Paint text = new Paint();
		text.setAntiAlias(true);
		text.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
		text.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < titles.length; i++) {
			float tabTop = top + i * tabHeight;
			// The fill is drawn before the border so the border stays visible.
			if (i == selected) {
				canvas.drawRect(left, tabTop, w - 1, tabTop + tabHeight, fill);
				text.setColor(Color.WHITE);
			} else {
				text.setColor(Color.GRAY);
			}
			canvas.drawRect(left, tabTop, w - 1, tabTop + tabHeight, border);
			// Baseline at the tab's middle plus half the text size puts the glyphs roughly at its
			// centre.
			canvas.drawText(titles[i], left + mTabWidth / 2, tabTop + tabHeight / 2
					+ DEFAULT_AXIS_TITLE_SIZE / 2.0f, text);
		}
	}

	/**
	 * Reports a tap on a title of the tab column to the matching listener and returns true; any
	 * other touch returns false. KChartsView passes only the events that end a tap.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mShowLowerChartTabs || event.getX() < getWidth() - mTabWidth) {
			return false;
		}
		float y = event.getY();
		if (mTopChartTabTitles != null && y >= DEFAULT_AXIS_TITLE_SIZE + 2
				&& y < UPER_CHART_BOTTOM) {
			// mUperChartHeight equals the column's height in drawTabColumn. Example: 234 px with 3
			// titles gives 78 px tabs, and y = 100 maps to (100 - 18) / 78 = 1.
			float tabHeight = mUperChartHeight / mTopChartTabTitles.length;
			mTopTabIndex = (int) ((y - DEFAULT_AXIS_TITLE_SIZE - 2) / tabHeight);
			// setOnTabClickListenerup must be called before upper titles can be tapped.
			mOnTabClickListenerup.onTabClickup(mTopTabIndex);
			invalidate();
			return true;
		}
		if (mLowerChartTabTitles != null && y >= LOWER_CHART_TOP
				&& y < LOWER_CHART_TOP + mLowerChartHeight) {
			float tabHeight = mLowerChartHeight / mLowerChartTabTitles.length;
			// y stays below the lower edge, so the index is below the title count.
			mLowerTabIndex = (int) ((y - LOWER_CHART_TOP) / tabHeight);
			// setOnTabClickListener must be called before lower titles can be tapped.
			mOnTabClickListener.onTabClick(mLowerTabIndex);
			invalidate();
			return true;
		}
		return false;
	}

	public float getUperChartHeight() {
		return mUperChartHeight;
	}

	public float getLatitudeSpacing() {
		return latitudeSpacing;
	}

	public boolean isShowLowerChartTabs() {
		return mShowLowerChartTabs;
	}

	public void setShowLowerChartTabs(boolean showLowerChartTabs) {
		this.mShowLowerChartTabs = showLowerChartTabs;
		// postInvalidate, so this may be called off the UI thread.
		postInvalidate();
	}

	public String[] getTopChartTabTitles() {
		return mTopChartTabTitles;
	}

	/**
	 * Takes effect at the next draw. The selected index is kept; when it lies beyond the new
	 * array, no title is highlighted.
	 */
	public void setTopChartTabTitles(String[] topChartTabTitles) {
		this.mTopChartTabTitles = topChartTabTitles;
	}

	public String[] getLowerChartTabTitles() {
		return mLowerChartTabTitles;
	}

	/**
	 * Same as the upper titles: shown at the next draw, and the selected index is kept.
	 */
	public void setLowerChartTabTitles(String[] lowerChartTabTitles) {
		this.mLowerChartTabTitles = lowerChartTabTitles;
	}

	public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
		this.mOnTabClickListener = onTabClickListener;
	}

	public void setOnTabClickListenerup(OnTabClickListenerup onTabClickListenerup) {
		this.mOnTabClickListenerup = onTabClickListenerup;
	}

}
