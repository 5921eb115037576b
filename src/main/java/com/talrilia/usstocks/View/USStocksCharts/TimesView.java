package com.talrilia.usstocks.View.USStocksCharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.talrilia.usstocks.USStocksChartsEntity.TimesEntity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The minute chart of one session: the price line and the average-price line in the upper chart,
 * the volume bars in the lower chart. Entry i of the list is minute i after the open (the callers
 * fill the minutes that have no data), and the x axis holds the whole session of
 * DEFAULT_TIMES_NUM minutes.
 * <p>
 * The price range is the lowest to the highest price and average price of the list. Filler
 * minutes carry an average price of 0, and an entry of a repeated minute carries no values at all;
 * such values are left out of the range and the lines, which run on from the last real point.
 */
public class TimesView extends GridChart {
	/** minutes of a session, 09:30 to 16:00 */
	private static final int DEFAULT_TIMES_NUM = 390;

	private List<TimesEntity> mTimesList;
	/** the session open as the feed gives it: "223000" or "213000" */
	private String mOpenTime;

	private double mMaxPrice;
	private double mMinPrice;
	private int mMaxVolume;

	private Paint mPricePaint = new Paint();
	private Paint mAvePricePaint = new Paint();
	private Paint mRedPaint = new Paint();
	private Paint mGreenPaint = new Paint();
	private Paint mTitlePaint = new Paint();

	public TimesView(Context context) {
		super(context);
		init();
	}

	public TimesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPricePaint.setStrokeWidth(2);
		mPricePaint.setAntiAlias(true);
		mPricePaint.setColor(Color.rgb(0x0C, 0xAC, 0xE3));
		mAvePricePaint.setStrokeWidth(2);
		mAvePricePaint.setAntiAlias(true);
		mAvePricePaint.setColor(Color.rgb(0xFB, 0x9E, 0x14));
		mRedPaint.setColor(Color.rgb(0xED, 0x53, 0x50));
		mGreenPaint.setColor(Color.rgb(0x32, 0xB1, 0x6C));
		mTitlePaint.setColor(Color.GRAY);
		mTitlePaint.setAntiAlias(true);
		mTitlePaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTimeTitles(canvas);
		// The time labels are drawn even with no data; the price and volume parts need at least
		// one entry.
		if (mTimesList != null && mTimesList.size() > 0) {
			drawUpperRegion(canvas);
			drawLowerRegion(canvas);
		}
	}

	/**
	 * The open, the middle and the close of the session under the upper chart. The times are in
	 * the feed's clock, where an open of "213000" is 08:30 and any other is 09:30.
	 */
	private void drawTimeTitles(Canvas canvas) {
		String[] titles;
		// Any other open, null included, gives the 09:30 labels, since equalsIgnoreCase is false
		// for a null argument.
		if ("213000".equalsIgnoreCase(mOpenTime)) {
			titles = new String[] { "08:30", "11:45", "15:00" };
		} else {
			titles = new String[] { "09:30", "12:45", "16:00" };
		}
		// The left margin leaves room for the price and volume labels drawn at x = 1;
		// drawUpperRegion and drawLowerRegion use the same margin so labels and chart line up.
		float left = DEFAULT_AXIS_TITLE_SIZE * 3 + 2;
		float right = getWidth() - 2;
		float y = UPER_CHART_BOTTOM + DEFAULT_AXIS_TITLE_SIZE;
		mTitlePaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(titles[0], left, y, mTitlePaint);
		mTitlePaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(titles[1], (left + right) / 2, y, mTitlePaint);
		mTitlePaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(titles[2], right, y, mTitlePaint);
		// The paint is shared with the price and volume labels, which assume left alignment, so
		// the alignment is put back here.
		mTitlePaint.setTextAlign(Paint.Align.LEFT);
	}

	private void drawUpperRegion(Canvas canvas) {
		float left = DEFAULT_AXIS_TITLE_SIZE * 3 + 2;
		// The width is split into 390 slots whatever the list size, so a morning list fills only
		// the left part; entries past 390 would run past the right edge.
		float spacing = (getWidth() - 2 - left) / DEFAULT_TIMES_NUM;
		// Pixels per unit of price. With a height of 202 and a range of 10.00 to 12.00, the rate
		// is 100, so 11.50 sits 50 px below the top.
		double rate = (getUperChartHeight() - 2) / (mMaxPrice - mMinPrice);
		float top = DEFAULT_AXIS_TITLE_SIZE + 4;

		// -1 means no real point yet; x is never below left, so no drawn point can be -1.
		float lastPriceX = -1;
		float lastPriceY = 0;
		float lastAveX = -1;
		float lastAveY = 0;
		for (int i = 0; i < mTimesList.size(); i++) {
			TimesEntity entity = mTimesList.get(i);
			float x = left + i * spacing;
			if (entity.getPrice() != null) {
				float y = (float) ((mMaxPrice - entity.getPrice()) * rate) + top;
				// Each segment joins the last real point, so null prices and filler averages are
				// bridged, not dropped to zero.
				if (lastPriceX >= 0) {
					canvas.drawLine(lastPriceX, lastPriceY, x, y, mPricePaint);
				}
				lastPriceX = x;
				lastPriceY = y;
			}
			if (hasAvePrice(entity)) {
				float y = (float) ((mMaxPrice - entity.getAvePrice()) * rate) + top;
				if (lastAveX >= 0) {
					canvas.drawLine(lastAveX, lastAveY, x, y, mAvePricePaint);
				}
				lastAveX = x;
				lastAveY = y;
			}
		}

		DecimalFormat df = new DecimalFormat("0.00");
		canvas.drawText(df.format(mMaxPrice), 1, DEFAULT_AXIS_TITLE_SIZE * 2, mTitlePaint);
		canvas.drawText(df.format((mMaxPrice + mMinPrice) / 2), 1, UPER_CHART_BOTTOM
				- getLatitudeSpacing() * 2 - 1, mTitlePaint);
		canvas.drawText(df.format(mMinPrice), 1, UPER_CHART_BOTTOM - 1, mTitlePaint);
	}

	/**
	 * Volume bars from zero up to the highest volume of the list, red when the price is not below
	 * the previous minute's price and green when it is.
	 */
	private void drawLowerRegion(Canvas canvas) {
		float topY = LOWER_CHART_TOP + 1;
		float chartHeight = getHeight() - topY - 4;
		float zeroY = topY + chartHeight;
		float left = DEFAULT_AXIS_TITLE_SIZE * 3 + 2;
		float spacing = (getWidth() - 2 - left) / DEFAULT_TIMES_NUM;

		if (mMaxVolume > 0) {
			double rate = chartHeight / mMaxVolume;
			Double lastPrice = null;
			for (int i = 0; i < mTimesList.size(); i++) {
				TimesEntity entity = mTimesList.get(i);
				Double price = entity.getPrice();
				Paint paint = mRedPaint;
				// A minute with no price, or with no earlier price, stays red; a price is compared
				// with the last non-null price, not with the entry just before it.
				if (price != null && lastPrice != null && price < lastPrice) {
					paint = mGreenPaint;
				}
				// Zero volume draws nothing; the bar is at least 1 px wide and leaves a 1 px gap
				// when spacing allows.
				if (entity.getVolume() > 0) {
					float x = left + i * spacing;
					canvas.drawRect(x, (float) (zeroY - entity.getVolume() * rate),
							x + Math.max(spacing - 1, 1), zeroY, paint);
				}
				if (price != null) {
					lastPrice = price;
				}
			}
		}

		canvas.drawText(String.valueOf(mMaxVolume), 1, DEFAULT_AXIS_TITLE_SIZE + topY - 2,
				mTitlePaint);
		canvas.drawText("0", 1, zeroY, mTitlePaint);
	}

	private boolean hasAvePrice(TimesEntity entity) {
		return entity.getAvePrice() != null && entity.getAvePrice() != 0;
	}

	/**
	 * 设置开市时间（"223000" 或 "213000"），决定横轴的时间标签
	 */
	public void setTimesOpenTime(String openTime) {
		this.mOpenTime = openTime;
		postInvalidate();
	}

	/**
	 * 设置分时数据并重绘。空列表被忽略，保留原来的数据。
	 */
	public void setTimesList(List<TimesEntity> timesList) {
		// Null or empty input keeps the old list, range and volume.
		if (timesList == null || timesList.size() <= 0) {
			return;
		}
		mTimesList = timesList;
		boolean first = true;
		// The price range is reset through the first flag, not here.
		mMaxVolume = 0;
		for (TimesEntity entity : timesList) {
			if (entity.getPrice() != null) {
				// The first real value seeds both bounds, so nothing of the previous list's range
				// stays in.
				if (first) {
					mMaxPrice = entity.getPrice();
					mMinPrice = entity.getPrice();
					first = false;
				}
				mMaxPrice = Math.max(mMaxPrice, entity.getPrice());
				mMinPrice = Math.min(mMinPrice, entity.getPrice());
			}
			if (hasAvePrice(entity)) {
				if (first) {
					mMaxPrice = entity.getAvePrice();
					mMinPrice = entity.getAvePrice();
					first = false;
				}
				mMaxPrice = Math.max(mMaxPrice, entity.getAvePrice());
				mMinPrice = Math.min(mMinPrice, entity.getAvePrice());
			}
			mMaxVolume = Math.max(mMaxVolume, entity.getVolume());
		}
		// A flat session (e.g. only the minutes filled with the last close) gets a range of one
		// cent on each side, so the line is drawn through the middle.
		if (mMaxPrice == mMinPrice) {
			mMaxPrice += 0.01;
			mMinPrice -= 0.01;
		}
		postInvalidate();
	}

}
