/*
 * Plots up to 30 points of two account return series as lines over what the parent's onDraw draws,
 * with red for each item's up/down rate and blue for its total rate of return. setMyAccountList
 * stores the list, takes the first up/down rate as the baseline and widens a half-range to the
 * largest deviation of either series from it, then requests a redraw. onDraw derives the geometry
 * from the view size and that half-range, draws the lines, then adds five percentage labels and
 * two date labels. Nothing is drawn until a non-empty list has been set.
 */
package com.talrilia.usstocks.View.USStocksCharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talrilia.usstocks.USStocksChartsEntity.MyAccountItem;

import java.text.DecimalFormat;
import java.util.List;

public class MyAccountView extends MyAccountGrid {
	/**
	 * Number of horizontal slots; items past index 29 are ignored both when sizing the range and
	 * when drawing.
	 */
	private final int DATA_MAX_COUNT = 30;
	
	private float uperRate;
	private Paint RedPaint;
	private Paint GreenPaint;
	private Paint BluePaint;
	private Paint borderPaint;
	private List<MyAccountItem> MyAccountList;
	/**
	 * Baseline, the first item's up/down rate, which lands at the chart's vertical middle.
	 */
	private double initialWeightedIndex;
	/**
	 * Largest absolute deviation from the baseline seen so far; it is only ever raised, so a
	 * later, flatter list keeps an earlier, wider range.
	 */
	private float uperHalfHigh;
	private float uperBottom;
	private float uperHeight;
	private float dataSpacing;
	private boolean showDetails;
	private float touchX;
	private float touchy;

	public MyAccountView(Context context){
		super(context);
		RedPaint = new Paint();
		GreenPaint = new Paint();
		BluePaint = new Paint();
		borderPaint = new Paint();
		init();
	}
	
	public MyAccountView(Context context, AttributeSet attrs){
		super(context, attrs);
		RedPaint = new Paint();
		GreenPaint = new Paint();
		BluePaint = new Paint();
		borderPaint = new Paint();
		init();
	}
	
	public MyAccountView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		RedPaint = new Paint();
		GreenPaint = new Paint();
		BluePaint = new Paint();
		borderPaint = new Paint();
		init();
	}
	
	private void init(){
		RedPaint.setStrokeWidth(2);
		RedPaint.setColor(Color.rgb(237, 83, 80));
		RedPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);

		RedPaint.setStrokeWidth(2);
		GreenPaint.setColor(Color.rgb(50,177,108));
		GreenPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
		
		BluePaint.setStrokeWidth(2);
		BluePaint.setColor(Color.rgb(12, 172, 227));
		BluePaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
		
		borderPaint.setStrokeWidth(2);
		borderPaint.setColor(Color.rgb(240, 244, 250));
		borderPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
		
		MyAccountList = null;
		uperBottom = 0;
		uperHeight = 0;
		dataSpacing = 0;
		initialWeightedIndex = 0;
		uperHalfHigh = 0;
		uperRate = 0;
		showDetails = false;
		touchX = 0;
		touchy = 0;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (MyAccountList != null && MyAccountList.size() > 0) {
			uperBottom = getHeight() - 1 - DEFAULT_AXIS_TITLE_SIZE;
			uperHeight = getUperChartHeight() - 1 - DEFAULT_AXIS_TITLE_SIZE;
			
			// Point i sits at x = 1 + i * dataSpacing; a 301-pixel width gives 10 pixels, putting
			// point 29 at x = 291.
			dataSpacing = (getWidth() - 1 - DEFAULT_AXIS_TITLE_SIZE * 0)
					* 1.0f / DATA_MAX_COUNT;
			
			// Pixels per unit of rate. With a zero half-range the previous rate (initially 0) is
			// kept, so every point maps to the same height.
			if (uperHalfHigh > 0) {
				uperRate = uperHeight / uperHalfHigh / 1;
			}
			
			drawLines(canvas);
			drawTitles(canvas);
			
		}
	}
	/*
	 * 绘制刻度
	 */
	private void drawTitles(Canvas canvas) {
		float right = getWidth() - 1;
		Paint paint = new Paint();
		paint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
		paint.setColor(Color.RED);
		String percentageString = " ";

		// DecimalFormat's percent pattern multiplies by 100; with baseline 0.02 and half-range
		// 0.05 the labels, bottom to top, read -3%, -0.5%, 2%, 4.5% and 7%.
		percentageString = new DecimalFormat("#.##%").format(initialWeightedIndex
				- uperHalfHigh);
		// Text width is estimated as half the text size per character to right-align each label;
		// labels step up one latitude spacing at a time from uperBottom.
		canvas.drawText(
				percentageString,
				right
						- 5
						- percentageString.length()
						* DEFAULT_AXIS_TITLE_SIZE / 2,
				uperBottom,
				paint);
		
		percentageString = new DecimalFormat("#.##%").format(initialWeightedIndex
				- uperHalfHigh * 0.5f);
		canvas.drawText(
				percentageString,
				right
						- 5
						- percentageString.length()
						* DEFAULT_AXIS_TITLE_SIZE / 2,
				uperBottom
						- getLatitudeSpacing(),
				paint);
		
		percentageString = new DecimalFormat("#.##%").format(initialWeightedIndex
				- uperHalfHigh*0);
		canvas.drawText(
				percentageString,
				right
						- 6
						- percentageString.length()
						* DEFAULT_AXIS_TITLE_SIZE / 2,
				uperBottom
						- getLatitudeSpacing()*2,
				paint);
		
		percentageString = new DecimalFormat("#.##%").format(initialWeightedIndex
				+ uperHalfHigh*0.5f);
		canvas.drawText(
				percentageString,
				right
						- 6
						- percentageString.length()
						* DEFAULT_AXIS_TITLE_SIZE / 2,
				uperBottom
						- getLatitudeSpacing()*3,
				paint);

		percentageString = new DecimalFormat("#.##%").format(initialWeightedIndex
				+ uperHalfHigh*1);
		canvas.drawText(
				percentageString,
				right
						- 6
						- percentageString.length()
						* DEFAULT_AXIS_TITLE_SIZE / 2,
				DEFAULT_AXIS_TITLE_SIZE,
				paint);
		
		paint.setColor(Color.GRAY);
		// The date labels are fixed strings and do not depend on the data.
		canvas.drawText("2016-02-26", 
				0 * DEFAULT_AXIS_TITLE_SIZE + 1,
				uperBottom + DEFAULT_AXIS_TITLE_SIZE,
				paint);
		canvas.drawText("2016-03-26", 
				right - 2 - 5* DEFAULT_AXIS_TITLE_SIZE,
				uperBottom + DEFAULT_AXIS_TITLE_SIZE,
				paint);
	}
	
	/*
	 * 绘制线条
	 */
	private void drawLines(Canvas canvas) {
		MyAccountItem item;
		float right = 1 + 0 * DEFAULT_AXIS_TITLE_SIZE;

		float uperRedY = uperHalfHigh-1-2*DEFAULT_AXIS_TITLE_SIZE;
		float uperBlueY = uperHalfHigh-1-2*DEFAULT_AXIS_TITLE_SIZE;
		
		Paint paint = new Paint();
		paint.setStrokeWidth(2);

		for (int i = 0; i < MyAccountList.size() && i < DATA_MAX_COUNT; i++) {
			item = MyAccountList.get(i);

			// Baseline minus the half-range maps to uperBottom minus two text sizes; each unit
			// above it raises the point by uperRate pixels, so baseline plus the half-range lands
			// 2 × uperHeight higher.
			float currentUperRedY = (float) (uperBottom 
					- 2*DEFAULT_AXIS_TITLE_SIZE - ((item.getUpdownrate()+uperHalfHigh) - initialWeightedIndex) * uperRate);
			float currentUperBlueY = (float) (uperBottom 
					- 2*DEFAULT_AXIS_TITLE_SIZE - ((item.getTotal_rate_return()+uperHalfHigh) - initialWeightedIndex) * uperRate);

			// 第一个点只作为起点
			if (i != 0) {
				paint.setColor(Color.RED);
				canvas.drawLine(right, uperRedY,
						0 * DEFAULT_AXIS_TITLE_SIZE + 1 + i * dataSpacing, currentUperRedY,
						RedPaint);
				
				paint.setColor(Color.BLUE);
				canvas.drawLine(right, uperBlueY, 
						0 * DEFAULT_AXIS_TITLE_SIZE + 1 + i * dataSpacing, currentUperBlueY,
						BluePaint);//设置蓝线
			}
			right = 0 * DEFAULT_AXIS_TITLE_SIZE + 1 + i * dataSpacing;
			uperRedY = currentUperRedY;
			uperBlueY = currentUperBlueY;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			showDetails = false;
			break;
		}
		// Returning true consumes every touch event, so the view keeps receiving the rest of each
		// gesture.
		return true;
	}
	
	/**
	 * 设置数据
	 * 
	 * @param MyAccountList
	 */
	public void setMyAccountList(List<MyAccountItem> MyAccountList) {
		// A null or empty list is ignored and the previously set list stays displayed.
		if (MyAccountList != null) {
			if (MyAccountList.size() > 0) {
				// The list is kept by reference, so later changes to it show up on the next draw.
				this.MyAccountList = MyAccountList;
				MyAccountItem item;
				double closeValue;
				double closeIndexValue;
				item = MyAccountList.get(0);

				closeValue = item.getUpdownrate();
				closeIndexValue = item.getTotal_rate_return();

				initialWeightedIndex = closeValue;//初始值
				// The first item's up/down rate is the baseline itself, so only its total rate of
				// return can widen the range here.
				uperHalfHigh = (float) Math.max(uperHalfHigh,
						Math.abs(closeIndexValue - initialWeightedIndex));

				// Same 30-item limit as drawLines, so the range covers exactly the plotted points.
				for (int i = 1; i < MyAccountList.size()
						&& i < DATA_MAX_COUNT; i++) {
					item = MyAccountList.get(i);

					closeValue = item.getUpdownrate();
					closeIndexValue = item.getTotal_rate_return();
					
					uperHalfHigh = (float) (uperHalfHigh > Math
							.abs(closeIndexValue - initialWeightedIndex) ? uperHalfHigh
							: Math.abs(closeIndexValue - initialWeightedIndex));
					
					uperHalfHigh = (float) (uperHalfHigh > Math
							.abs(closeValue - initialWeightedIndex) ? uperHalfHigh
							: Math.abs(closeValue - initialWeightedIndex));
				}
				// postInvalidate schedules onDraw and may be called from a non-UI thread.
				postInvalidate();
			}
		}
	}
}
