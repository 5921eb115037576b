/*
 * Shows a list of strings in a popup that is 150 dp wide. changeData replaces the rows. A tap on a
 * row closes the popup, then passes that row's position to the listener set through
 * setOnPopupWindowClickListener. The click handler calls that listener without a null check, so it
 * has to be set before the first tap.
 */
package com.talrilia.usstocks.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talrilia.usstocks.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题下拉列表: a popup list of titles; a tap reports the position and closes the popup.
 */
public class MtitlePopupWindow extends PopupWindow {

	public interface OnPopupWindowClickListener {
		void onPopupWindowItemClick(int position);
	}

	private ArrayAdapter<String> m_adapter;
	private OnPopupWindowClickListener m_listener;

	public MtitlePopupWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.title_popupwindow, null);
		ListView listView = (ListView) view.findViewById(R.id.popupwindow);
		// Each row is inflated from popupwindow_item, and its string goes into the TextView with
		// id popup_item; the backing list starts empty.
		m_adapter = new ArrayAdapter<String>(context, R.layout.popupwindow_item, R.id.popup_item, new ArrayList<String>());
		listView.setAdapter(m_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The popup closes first, then the listener gets the tapped position, counted from
				// 0 in the current data.
				dismiss();
				m_listener.onPopupWindowItemClick(position);
			}
		});
		setContentView(view);
		// Converts 150 dp to pixels: at a density of 2.0 the popup is 300 px wide.
		setWidth((int) (150 * context.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Focusable and outside-touchable, so a touch outside the popup closes it.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void changeData(List<String> items) {
		// Clearing before adding makes the rows exactly the given items, in their order, rather
		// than appending to the old ones.
		m_adapter.clear();
		m_adapter.addAll(items);
		m_adapter.notifyDataSetChanged();
	}

	public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
		m_listener = listener;
	}
}
