package com.talrilia.usstocks.Find;

import android.os.Bundle;
import android.widget.TextView;

import com.talrilia.usstocks.R;

/**
 * Ta的粉丝: the screen of FindAttentionActivity, on the same layout, under its own title.
 */
public class FindFansActivity extends FindAttentionActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title view exists only once super.onCreate has set the layout.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.af_market_tv_title)).setText("Ta的粉丝");
	}
}
