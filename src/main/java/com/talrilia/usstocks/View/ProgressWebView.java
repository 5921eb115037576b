/*
 * A WebView that overlays a horizontal ProgressBar, 3 dp high, across its top. The chrome client
 * drives the bar from the page's load progress and hides it at 100. onScrollChanged moves the bar
 * to the scroll offset.
 */
package com.talrilia.usstocks.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin loading bar along its top edge; the bar hides when the page is loaded.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private ProgressBar m_pbProgress;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Horizontal style, so setProgress fills a bar from 0 to 100 instead of showing a spinner.
		m_pbProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		int barHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
		// WebView places its children by absolute x and y, so the bar takes AbsoluteLayout params,
		// starting at (0, 0) and as wide as the view.
		m_pbProgress.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, 0, 0));
		addView(m_pbProgress);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					m_pbProgress.setVisibility(GONE);
				} else {
					// A new page load after a finished one reports values below 100, which brings
					// the hidden bar back.
					if (m_pbProgress.getVisibility() == GONE) {
						m_pbProgress.setVisibility(VISIBLE);
					}
					m_pbProgress.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Keep the bar at the top of the visible area.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) m_pbProgress.getLayoutParams();
		lp.x = l;
		lp.y = t;
		m_pbProgress.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
