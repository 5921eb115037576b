package com.talrilia.usstocks.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 大转盘: a wheel of eight sectors under a fixed pointer at the top.
 * luckyStart(index) sets the wheel turning at a speed chosen so that, once luckyEnd is called,
 * it slows down and stops with sector index under the pointer. Sector 0 starts at the right
 * (3 o'clock) and the sectors follow clockwise.
 */
public class LuckyPanView extends View {

	private static final int ITEM_COUNT = 8;
	private static final int[] SECTOR_COLORS = { 0xFFFFC300, 0xFFF17E01 };
	/** Milliseconds between frames. */
	private static final int FRAME_DELAY = 16;
	/** Whole turns the wheel makes while slowing down. */
	private static final int SLOW_DOWN_TURNS = 4;

	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRange = new RectF();
	private final Path mPointer = new Path();

	/** Angle of sector 0's start, in degrees clockwise from 3 o'clock. */
	private float mStartAngle = 0;
	/** Degrees turned per frame; 0 when the wheel stands. */
	private double mSpeed = 0;
	/** Set by luckyEnd: the wheel slows down by one degree per frame until it stands. */
	private boolean isShouldEnd = false;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			// Keeps the angle in 0..360. Each frame turns by the speed before it is lowered.
			mStartAngle = (float) ((mStartAngle + mSpeed) % 360);
			if (isShouldEnd) {
				// Example: from speed 3 the frames turn 3, 2 and 1 degrees, 6 in all, which is v *
				// (v + 1) / 2.
				mSpeed -= 1;
			}
			// Ends the frame loop; isStart() is false from here on.
			if (mSpeed <= 0) {
				mSpeed = 0;
				isShouldEnd = false;
			} else {
				postDelayed(this, FRAME_DELAY);
			}
			invalidate();
		}
	};

	public LuckyPanView(Context context) {
		super(context);
	}

	public LuckyPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts turning so that the wheel will stop on sector index after luckyEnd.
	 */
	public void luckyStart(int index) {
		// 45 degrees per sector.
		float sweep = 360f / ITEM_COUNT;
		// The pointer is at 270 degrees. Starting from angle 0, slowing down from speed v by one
		// degree per frame turns the wheel by about v * (v + 1) / 2 degrees; choose v so that
		// the middle of the sector ends under the pointer.
		double target = SLOW_DOWN_TURNS * 360 + 270 - (index + 0.5f) * sweep;
		// Solves v * (v + 1) / 2 = target. For 1687.5 this gives v ≈ 57.6.
		mSpeed = (Math.sqrt(1 + 8 * target) - 1) / 2;
		isShouldEnd = false;
		// A second luckyStart must not leave two frame loops running, which would double the
		// speed.
		removeCallbacks(mFrame);
		post(mFrame);
	}

	/**
	 * Begins slowing down; the slowing starts from angle 0 so that the wheel stops on the sector
	 * chosen in luckyStart.
	 */
	public void luckyEnd() {
		// The wheel jumps to 0 here, because luckyStart measured the distance from 0.
		mStartAngle = 0;
		isShouldEnd = true;
	}

	/**
	 * Whether the wheel is turning.
	 */
	public boolean isStart() {
		return mSpeed != 0;
	}

	public void setmStartAngle(float startAngle) {
		mStartAngle = startAngle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = Math.min(width, height) / 2f;
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		mRange.set(cx - radius, cy - radius, cx + radius, cy + radius);

		float sweep = 360f / ITEM_COUNT;
		float angle = mStartAngle;
		for (int i = 0; i < ITEM_COUNT; i++) {
			// Colours alternate. With 8 sectors, sectors 7 and 0 also differ.
			mArcPaint.setColor(SECTOR_COLORS[i % SECTOR_COLORS.length]);
			canvas.drawArc(mRange, angle, sweep, true, mArcPaint);
			angle += sweep;
		}

		// The fixed pointer at the top edge.
		float size = radius / 8;
		mPointer.reset();
		mPointer.moveTo(cx - size / 2, cy - radius - size / 2);
		mPointer.lineTo(cx + size / 2, cy - radius - size / 2);
		mPointer.lineTo(cx, cy - radius + size);
		mPointer.close();
		mPointerPaint.setColor(Color.RED);
		canvas.drawPath(mPointer, mPointerPaint);
	}
}
