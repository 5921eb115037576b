/*
 * Part of the Robolectric host, not of the app (set in robolectric.properties): Robolectric's
 * ShadowTabHost adds each tab's indicator to the TabHost itself, where the indicators lie on top
 * of each other; Android adds them to the TabWidget, side by side. This moves each one there, as
 * TabHost.addTab does.
 */
package com.talrilia.usstocks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

@Implements(TabHost.class)
public class TabsInTheirWidget extends ShadowTabHost {

	@RealObject
	private TabHost host;

	@Implementation
	@Override
	protected void addTab(TabHost.TabSpec spec) {
		// super.addTab() appends the indicator to the host, so its index is the old child count.
		// When no child was added there is nothing to move.
		int before = host.getChildCount();
		super.addTab(spec);
		if (host.getChildCount() > before) {
			View indicator = host.getChildAt(before);
			host.removeView(indicator);
			// A width of 0 with a weight of 1 shares the widget's width equally among all tabs.
			indicator.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
			// A custom indicator view goes without the bottom strips, as in TabHost.addTab.
			getTabWidget().setStripEnabled(false);
			// The view must be removed from the host first, because a view can have only one
			// parent.
			getTabWidget().addView(indicator);
		}
	}
}
