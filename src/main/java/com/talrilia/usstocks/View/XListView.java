/*
 * A ListView with a pull-down header and a tap-to-load footer. While the list is at its top,
 * onTouchEvent turns finger drags into the header container's height. On release, that height
 * decides between starting a refresh and collapsing: a refresh holds the header at its full height
 * and calls onRefresh. The footer is added on the first setAdapter call, and setPullLoadEnable
 * shows it and wires its click to onLoadMore. The flags mPullRefreshing and mPullLoading block a
 * second start until stopRefresh or stopLoadMore clears them.
 */
package com.talrilia.usstocks.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrilia.usstocks.R;

/**
 * 下拉刷新、点击加载更多的ListView.
 * The header is always the list's first row (position 0), so item positions are one higher than
 * the adapter's. Pulling the list down past the header's height and releasing it calls
 * onRefresh; the header stays open until stopRefresh. Tapping the footer calls onLoadMore;
 * stopLoadMore resets it.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Pulls move the header by a part of the finger's way only. */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture is being tracked; a release resets it, and the next event seeds it.
	 */
	private float mLastY = -1;

	// header
	private LinearLayout mHeaderView;
	private View mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private ProgressBar mHeaderProgressBar;
	/**
	 * Full height of the header content, taken from its layout; a pull beyond it arms a refresh.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// footer
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgressBar;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// The inflated header sits in a wrapper whose child height is the visible part.
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderHintView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		mHeaderProgressBar = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		// Read from layout params, so the header layout has to give this content a fixed height;
		// WRAP_CONTENT or MATCH_PARENT would yield a negative value here.
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		mHeaderView = new LinearLayout(context);
		// The container starts at height 0, so the header row takes no room until pulled.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header, so it is always position 0.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// The footer row exists but shows nothing until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after the header and before the first adapter.
		if (!mIsFooterReady) {
			// Set before adding, so later setAdapter calls skip this block and the footer is added
			// only once.
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the content is hidden; the header row stays in place as position 0.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable) {
			// Clears any unfinished load, so the next footer tap can start one.
			mPullLoading = false;
			showFooterNormal();
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			// Removing the listener means a tap on the footer no longer triggers a load.
			mFooterView.setOnClickListener(null);
		}
	}

	/**
	 * 隐藏上拉看更多: hides the footer row's content.
	 */
	public void HideFooterView() {
		mFooterContent.setVisibility(View.GONE);
	}

	public void stopRefresh() {
		// Acts only while a refresh is running, so extra calls do nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		// Like stopRefresh, this does nothing unless a load is in progress.
		if (mPullLoading) {
			mPullLoading = false;
			showFooterNormal();
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no ACTION_DOWN reached this view, the first event seeds mLastY, so its delta is 0 and
		// the header does not jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is measured in screen coordinates. A 90 px downward move grows the header
			// by 50 px (90 / 1.8).
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Opening the header needs a downward move; once it is open, upward moves shrink it as
			// well.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				// The hint changes to "ready" as soon as the header passes its full height, and
				// back to normal below it.
				mHeaderHintView.setText(getHeaderHeight() > mHeaderViewHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
			}
			break;
		// Any action other than DOWN or MOVE ends the gesture, including UP, CANCEL and pointer
		// changes.
		default:
			// ACTION_UP / ACTION_CANCEL
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
				// With a full height of 60 px, a release at 75 px starts a refresh with the header
				// held at 60 px; a release at 40 px collapses it to 0.
				if (getHeaderHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
					mHeaderProgressBar.setVisibility(View.VISIBLE);
					setHeaderHeight(mHeaderViewHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Always hands the event on, so the list still scrolls normally alongside the header
		// handling.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// A tap during a running load is ignored.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHintView.setVisibility(View.INVISIBLE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		// The footer stays busy, showing its progress bar, until stopLoadMore.
		mListViewListener.onLoadMore();
	}

	private void showFooterNormal() {
		mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
		mFooterHintView.setVisibility(View.VISIBLE);
		mFooterProgressBar.setVisibility(View.INVISIBLE);
	}

	private int getHeaderHeight() {
		// The container's layout height is the visible part of the header.
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Negative heights clamp to 0, so an upward drag can close the header but never push it
		// below closed.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}
}
