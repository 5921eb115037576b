package com.talrilia.usstocks.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.talrilia.usstocks.Adapter.DragListAdapter;
import com.talrilia.usstocks.R;

/**
 * 可拖动排序的ListView (its adapter is a DragListAdapter).
 * Pressing a row's drag handle (drag_list_item_drag) lifts the row: a picture of it follows the
 * finger while its own slot is left empty. As the finger passes other rows, they slide one row
 * towards the empty slot and the adapter's copy of the list is reordered to match; releasing
 * the finger copies that order into the adapter's data.
 */
public class DragListView extends ListView {

	private DragListAdapter mAdapter;
	/** Picture of the lifted row, drawn under the finger; null when nothing is dragged. */
	private Bitmap mDragBitmap;
	/** Position the row was lifted from. */
	private int mStartPosition;
	/** Position the lifted row would take if dropped now. */
	private int mDragPosition;
	/** Finger's distance from the top of the lifted row. */
	private int mDragPoint;
	private int mDragY;
	private int mItemHeight;

	public DragListView(Context context) {
		super(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only an ACTION_DOWN on a drag handle is taken from the rows. Every other touch goes
		// through ListView as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no drag in progress, scrolling and clicks behave as in a plain ListView.
		if (mDragBitmap == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			onDrag((int) ev.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		default:
			break;
		}
		// While dragging, every event is consumed so the list does not scroll under the finger.
		return true;
	}

	/**
	 * Lifts the row under (x, y) when the point lies on its drag handle.
	 */
	private boolean startDrag(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return false;
		}
		// pointToPosition only returns visible positions, so this child index is in range.
		View item = getChildAt(position - getFirstVisiblePosition());
		View handle = item.findViewById(R.id.drag_list_item_drag);
		if (handle == null || handle.getVisibility() != View.VISIBLE) {
			return false;
		}
		int left = 0;
		int top = 0;
		// View offsets are relative to each parent. Summing them up to the row gives the handle's
		// box in row coordinates.
		for (View v = handle; v != item; v = (View) v.getParent()) {
			left += v.getLeft();
			top += v.getTop();
		}
		int itemX = x - item.getLeft();
		int itemY = y - item.getTop();
		if (itemX < left || itemX >= left + handle.getWidth() || itemY < top || itemY >= top + handle.getHeight()) {
			return false;
		}

		mAdapter = (DragListAdapter) getAdapter();
		mItemHeight = item.getHeight();
		// The picture must be taken before the adapter hides the row below, or it would capture an
		// empty slot.
		mDragBitmap = Bitmap.createBitmap(item.getWidth(), mItemHeight, Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(mDragBitmap));
		mDragPoint = itemY;
		mDragY = y;
		mStartPosition = position;
		mDragPosition = position;

		// Copy first: exchangeCopy reorders only this copy, and pastList writes it back in
		// stopDrag.
		mAdapter.copyList();
		mAdapter.setInvisiblePosition(position);
		mAdapter.showDropItem(false);
		mAdapter.notifyDataSetChanged();
		invalidate();
		return true;
	}

	private void onDrag(int y) {
		mDragY = y;
		// The probe uses mid-width, so the finger's x never matters once dragging.
		int target = pointToPosition(getWidth() / 2, y);
		if (target == INVALID_POSITION) {
			// A finger above the list targets the first visible row. Any other miss targets the
			// last visible row.
			target = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
		}
		// Step one row at a time: a row the finger passes slides one row towards the lifted row's
		// old slot, and a row passed again on the way back slides home.
		while (mDragPosition < target) {
			int cur = mDragPosition;
			// Example: lifted at 2 and dragged to 4, rows 3 and 4 each slide up one row and the
			// copy swaps (2,3) then (3,4). Dragging back to 3 slides row 4 home.
			if (cur + 1 > mStartPosition) {
				rowAt(cur + 1).startAnimation(mAdapter.getFromSelfAnimation(0, -mItemHeight));
			} else {
				rowAt(cur).startAnimation(mAdapter.getToSelfAnimation(0, mItemHeight));
			}
			mAdapter.exchangeCopy(cur, cur + 1);
			mDragPosition = cur + 1;
		}
		while (mDragPosition > target) {
			int cur = mDragPosition;
			if (cur - 1 < mStartPosition) {
				rowAt(cur - 1).startAnimation(mAdapter.getFromSelfAnimation(0, mItemHeight));
			} else {
				rowAt(cur).startAnimation(mAdapter.getToSelfAnimation(0, -mItemHeight));
			}
			mAdapter.exchangeCopy(cur, cur - 1);
			mDragPosition = cur - 1;
		}
		invalidate();
	}

	private void stopDrag() {
		// Clearing the picture first hands later touches back to ListView.
		mDragBitmap = null;
		for (int i = 0; i < getChildCount(); i++) {
			// Drops the slide offsets before the rows rebind in their new order.
			getChildAt(i).clearAnimation();
		}
		mAdapter.pastList();
		mAdapter.setInvisiblePosition(-1);
		mAdapter.showDropItem(true);
		mAdapter.notifyDataSetChanged();
		invalidate();
	}

	private View rowAt(int position) {
		return getChildAt(position - getFirstVisiblePosition());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			// Drawn after the children so it stays on top. x is fixed at 0, so the picture moves
			// only vertically.
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragPoint, null);
		}
	}
}
