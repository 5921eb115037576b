/*
 * Shows a list of games with name, status, participant count, creator, description and date range.
 * The list can be replaced with setdata, extended with adddata, emptied with cleanList, and
 * trimmed to its first LIMIT_SIZE entries when notifyDataSetChanged is called with isCut true.
 * destory clears and drops the list, after which rows can only be shown again once setdata
 * supplies a non-empty list.
 */
package com.talrilia.usstocks.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Vo.GameDateItem;

import java.util.List;

public class GameDataAdapter extends BaseAdapter{

	private List<GameDateItem> m_lsACH;
	private LayoutInflater mInflater;
	private Context m_Context;
	/**
	 * The largest number of entries kept when a refresh asks for trimming.
	 */
	public static final int LIMIT_SIZE = 20;
	/**
	 * Static, so one value is shared by every instance, and each call to the three-argument
	 * constructor overwrites it.
	 */
	private static int m_recordsType;

	public GameDataAdapter(Context context, List<GameDateItem> ac) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_lsACH = ac;
		setM_Context(context);
	}
	
	public GameDataAdapter(Context context, List<GameDateItem> ac, int recordstype) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_lsACH = ac;
		m_recordsType = recordstype;
		setM_Context(context);
	}

	public void setdata(List<GameDateItem> lsACH) {
		if (lsACH != null && lsACH.size() != 0) {
			m_lsACH = lsACH;
		}
	}

	/**
	 * Appends into the same list object the adapter holds, which is also the caller's list when it
	 * came from a constructor or setdata.
	 */
	public void adddata(List<GameDateItem> lsACH) {
		if (lsACH != null && m_lsACH != null) {
			m_lsACH.addAll(lsACH);
		}
	}

	/**
	 * Removes entries from the end until LIMIT_SIZE remain; with 25 entries it removes indices 24
	 * down to 20, leaving 20. Lists of 20 or fewer, or a null list, are left alone.
	 */
	private void cutdata() {
		int n = 0;
		if (m_lsACH == null) {
			n = 0;
		} else {
			n = m_lsACH.size();
		}
		if (n > LIMIT_SIZE) {
			for (; n > LIMIT_SIZE; n--) {
				m_lsACH.remove(n - 1);
			}
			return;
		}
	}
	
	/**
	 * Issues a zero-distance smooth scroll on the list, trims when isCut is true, then redraws;
	 * trimming comes before the base notifyDataSetChanged so the view sees the cut size.
	 */
	public void notifyDataSetChanged(ListView listView, boolean isCut) {
		listView.smoothScrollBy(0, 0);
		if (isCut) {
			cutdata();
		}
		notifyDataSetChanged();
	}

	public void destory() {
		m_lsACH.clear();
		m_lsACH = null;
	}

	public List<GameDateItem> getData() {
		return m_lsACH;
	}

	public void cleanList() {
		if (m_lsACH != null && m_lsACH.size() > 0) {
			m_lsACH.clear();
		}
	}

	@Override
	public int getCount() {
		return m_lsACH.size();
	}
	@Override
	public Object getItem(int position) {
		return m_lsACH.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListUSStocksViewHolder holder = null;

		if (convertView == null
				|| (holder = (ListUSStocksViewHolder) convertView.getTag()) == null) {
			convertView = mInflater.inflate(R.layout.list_item_game, null);
			holder = new ListUSStocksViewHolder(convertView);
			convertView.setTag(holder);
		}

		final GameDateItem cm = m_lsACH.get(position);

		// Status "1" shows enrolling, "2" shows in progress and any other value shows ended; a
		// null status leaves the text the recycled row already had.
		if (cm.getGame_status() != null) {
			if (cm.getGame_status().equalsIgnoreCase("1")) {
				holder.game_state.setText("报名中");
			}else if(cm.getGame_status().equalsIgnoreCase("2")){
				holder.game_state.setText("进行中");
			}else{
				holder.game_state.setText("已结束");
			}
		}

		
		holder.game_name.setText(cm.getDesignation());
		holder.game_participatorsnums.setText(cm.getNumber_people());
		holder.game_creator.setText("创建人: " + cm.getName());
		holder.game_description.setText(cm.getInstructions());
		// Start and stop times are in seconds, and appending "000" turns them into milliseconds,
		// so "86400" becomes 86400000 before formatting; a non-numeric value throws
		// NumberFormatException.
		holder.game_date.setText(CommonUtils.getFormatTimeFromTimestST(Long.parseLong(cm.getStart_time()+"000"), "yyyy年-MM月-dd日")+ "至" 
			+	CommonUtils.getFormatTimeFromTimestST(Long.parseLong(cm.getStop_time()+"000"), "yyyy年-MM月-dd日"));

		return convertView;
	}

	static class ListUSStocksViewHolder {
		TextView game_name;
		TextView game_date;
		TextView game_participatorsnums;
		Button game_state;
		TextView game_creator;
		TextView game_description;

		public ListUSStocksViewHolder(View view) {
			game_name = (TextView) view
					.findViewById(R.id.tv_name);
			game_date = (TextView) view
					.findViewById(R.id.tv_date);
			game_participatorsnums = (TextView) view
					.findViewById(R.id.tv_participatorsnums);
			game_state = (Button) view
					.findViewById(R.id.btn_img);
			game_creator = (TextView) view
					.findViewById(R.id.tv_creator);
			game_description = (TextView) view
					.findViewById(R.id.tv_description);
		}
	}

	public Context getM_Context() {
		return m_Context;
	}

	public void setM_Context(Context m_Context) {
		this.m_Context = m_Context;
	}
}
