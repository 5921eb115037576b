/*
 * Feeds the share grid from the two fixed arrays ICONS and NAMES, which are matched by index. Each
 * cell is recycled through a small ViewHolder kept in the cell's tag.
 */
package com.talrilia.usstocks.UMeng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.usstocks.R;

/**
 * The share grid of SharePopupWindow. The item order is the one SharePopupWindow.share expects:
 * 0 WeChat, 1 WeChat Moments, 2 QQ, 3 QZone, 4 Sina.
 */
public class ShareAdapter extends BaseAdapter {
	/**
	 * Must keep the order and length of NAMES, since getView indexes both arrays with the same
	 * position and getCount counts only NAMES.
	 */
	private static final int[] ICONS = { R.drawable.umeng_socialize_wechat,
			R.drawable.umeng_socialize_wxcircle, R.drawable.umeng_socialize_qq_on,
			R.drawable.umeng_socialize_qzone_on, R.drawable.umeng_socialize_sina_on };
	private static final String[] NAMES = { "微信", "朋友圈", "QQ", "QQ空间", "新浪微博" };

	private LayoutInflater mInflater;

	public ShareAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the parent without attaching to it, so the grid's layout params
			// apply to the cell.
			convertView = mInflater.inflate(R.layout.share_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.share_icon);
			holder.title = (TextView) convertView.findViewById(R.id.share_title);
			convertView.setTag(holder);
		} else {
			// A recycled cell already holds its views, so only the icon and title change.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.setImageResource(ICONS[position]);
		holder.title.setText(NAMES[position]);
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
