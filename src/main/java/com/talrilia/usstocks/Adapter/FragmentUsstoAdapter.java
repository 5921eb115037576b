/*
 * Binds a list of ETF quotes to list rows, showing the name, code, price and the day's change
 * rate. Prices and rates arrive as integers in hundredths, are divided by 100 and are shown with
 * two decimals, and the sign of the rate picks the text colour.
 */
package com.talrilia.usstocks.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Vo.ETFdate;

import java.util.List;

/**
 * USStocks稳健数据类
 */
public class FragmentUsstoAdapter extends BaseAdapter {

	private List<ETFdate> etFdates;
	private LayoutInflater mInflater;
	private Context context;

	public FragmentUsstoAdapter(Context context, List<ETFdate> etFdates) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.etFdates = etFdates;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must not be null, since its size is read directly.
		return etFdates.size();
	}

	@Override
	public Object getItem(int arg0) {
		return etFdates.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListUSStocksViewHolder holder = null;

		// A recycled view lacking a holder tag is replaced by a freshly inflated row.
		if (convertView == null
				|| (holder = (ListUSStocksViewHolder) convertView.getTag()) == null) {
			convertView = mInflater.inflate(R.layout.list_item_usstocksdata,
					null);
			holder = new ListUSStocksViewHolder(convertView);
			convertView.setTag(holder);
		}

		final ETFdate cm = etFdates.get(position);
		holder.usstocks_name.setText(cm.getName());
		holder.usstocks_code.setText(cm.getCode());
		// The price is stored in hundredths, so 12345 is shown as 123.45.
		holder.usstocks_nowprice.setText(""
				+ CommonUtils.Keep2DecimalFormat(cm.getPrice() / 100.0));

		// Zero change is black, a fall is green and keeps its own minus sign, and a rise is red
		// with a "+" added, so -150 shows as -1.50% and 150 as +1.50%.
		if (cm.getUpdownrate() / 100.0 == 0) {
			holder.usstocks_updown.setText(CommonUtils.Keep2DecimalFormat(cm.getUpdownrate() / 100.0) + "%");
			holder.usstocks_updown.setTextColor(context.getResources().getColor(R.color.market_black));
		}else if(cm.getUpdownrate() / 100.0 < 0){
			holder.usstocks_updown.setText(CommonUtils.Keep2DecimalFormat(cm.getUpdownrate() / 100.0) + "%");
			holder.usstocks_updown.setTextColor(context.getResources().getColor(R.color.gu_green));  
		}else if(cm.getUpdownrate() / 100.0 > 0){
			holder.usstocks_updown.setText("+"+CommonUtils.Keep2DecimalFormat(cm.getUpdownrate() / 100.0) + "%");
			holder.usstocks_updown.setTextColor(context.getResources().getColor(R.color.red));
		}
		
	
		return convertView;
	}

	/**
	 * Holds the four text views of a row so recycled rows skip findViewById.
	 */
	static class ListUSStocksViewHolder {
		TextView usstocks_name;
		TextView usstocks_code;
		TextView usstocks_nowprice;
		TextView usstocks_updown;

		public ListUSStocksViewHolder(View view) {

			usstocks_name = (TextView) view
					.findViewById(R.id.market_tv_stocks_name);// 名称
			usstocks_code = (TextView) view
					.findViewById(R.id.market_tv_stocks_code);// 代码
			usstocks_nowprice = (TextView) view
					.findViewById(R.id.market_tv_stocks_nowprice);// 股价
			usstocks_updown = (TextView) view
					.findViewById(R.id.market_tv_stocks_updown);// 涨跌幅度
		

		}
	}

}
