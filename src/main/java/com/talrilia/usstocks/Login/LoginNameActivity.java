/*
 * Shows a name-entry screen whose hint text gets two-tone coloring at creation, with a back image
 * that closes this screen and a submit button that opens the main stocks page.
 */
package com.talrilia.usstocks.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.usstocks.Main.USStocksPageMain;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ColorPhrase;

/*
 * 设置名字

 */
public class LoginNameActivity extends Activity implements View.OnClickListener {

	private ImageView af_market_tv_bank;

	private EditText text_name;
	private Button submit;
	private TextView content; // 提示语

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_name_activity);
		initView();

	}

	private void initView() {
		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		// The activity itself handles clicks for both the back image and the submit button, told
		// apart by view id in onClick.
		af_market_tv_bank.setOnClickListener(this);
		text_name = (EditText) findViewById(R.id.text_name);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);

		content = (TextView) findViewById(R.id.content);
		// Hint text inside {} markers turns red and the rest stays gray.
		CharSequence cs = ColorPhrase.from(content.getText().toString())
				.withSeparator("{}").innerColor(0xffe6454a)
				.outerColor(0xff666666).format();
		content.setText(cs);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.af_market_tv_bank:
			finish();
			break;
		case R.id.submit:
			// This screen is not finished here, so Back from the main page returns to it.
			Intent intent = new Intent();
			intent.setClass(LoginNameActivity.this, USStocksPageMain.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
