/*
 * Shows the certification application layout, with a back image that closes the screen.
 */
package com.talrilia.usstocks.Mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.talrilia.usstocks.R;

/**
 * 申请认证
 */
public class ApplyForcertification extends Activity implements View.OnClickListener {

	private ImageView af_market_tv_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects a window feature request
		// once the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apply_forcer);
		initView();
	}

	private void initView() {
		af_market_tv_edit = (ImageView) findViewById(R.id.af_market_tv_edit);
		af_market_tv_edit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.af_market_tv_edit:
			finish();
			break;
		default:
			break;
		}
	}
}
