/*
 * Finds a row's two text views by id once, in the constructor, and hands them out through getters;
 * setters only swap the stored reference.
 */
package com.talrilia.usstocks.ViewHolder;

import android.view.View;
import android.widget.TextView;

import com.talrilia.usstocks.R;

public class FamousViewHolder {

	private TextView famous_title, famous_time;

	/**
	 * Looks up the ids news_title and news_time; if either id is missing from the view, that field
	 * is left null.
	 */
	public FamousViewHolder(View view) {

		famous_title = (TextView) view.findViewById(R.id.news_title);

		famous_time = (TextView) view.findViewById(R.id.news_time);

	}

	public TextView getFamous_title() {
		return famous_title;
	}

	public void setFamous_title(TextView famous_title) {
		this.famous_title = famous_title;
	}

	public TextView getFamous_time() {
		return famous_time;
	}

	public void setFamous_time(TextView famous_time) {
		this.famous_time = famous_time;
	}
	
	
	
	
	
	

}
