/*
 * Looks up a row's four text views by id once, when the holder is constructed.
 */
package com.talrilia.usstocks.ViewHolder;

import android.view.View;
import android.widget.TextView;

import com.talrilia.usstocks.R;

public class ListUSStocksViewHolder {
	
	/**
	 * These fields are package-private and have no accessors, so only classes in this package can
	 * read them.
	 */
	TextView usstocks_name;
	TextView usstocks_code;
	TextView usstocks_nowprice;
	TextView usstocks_updown;
	
	
	public ListUSStocksViewHolder(View view)
	{
		usstocks_name = (TextView) view
				.findViewById(R.id.market_tv_stocks_name);
		usstocks_code = (TextView) view
				.findViewById(R.id.market_tv_stocks_code);
		usstocks_nowprice = (TextView) view
				.findViewById(R.id.market_tv_stocks_nowprice);
		usstocks_updown = (TextView) view
				.findViewById(R.id.market_tv_stocks_updown);
	
	}

}
