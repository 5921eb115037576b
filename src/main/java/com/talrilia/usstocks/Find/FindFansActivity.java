package com.talrilia.usstocks.Find;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.usstocks.R;

/**
 * Ta的粉丝; it shares the layout of FindAttentionActivity, which has the same views.
 */
public class FindFansActivity extends Activity implements View.OnClickListener {
	private ImageView af_market_tv_bank;
	private TextView af_market_tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_attention);
		initView();
	}

	private void initView() {
		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_tv_bank.setOnClickListener(this);
		af_market_tv_title = (TextView) findViewById(R.id.af_market_tv_title);
		af_market_tv_title.setText("Ta的粉丝");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.af_market_tv_bank:
			finish();
			break;
		default:
			break;
		}
	}

}
