/*
 * Runs the first registration step: the user types a phone number, and each time the field reaches
 * exactly 11 characters the server is asked whether that number is already registered. The
 * next-step button is enabled only when the reply's errorCode is 0, so the text watcher and the
 * network reply together decide its state. Tapping it passes the number as the "phone" extra to
 * InfoRegiestActivity and closes this screen. Other taps go back, open the user agreement page, or
 * switch to LoginActivity.
 */
package com.talrilia.usstocks.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ColorPhrase;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener{
	private EditText number;
	private ImageView af_market_tv_bank;
	private Button change_password;
	private TextView existing_account;
	private TextView content;
	private SFProgrssDialog m_customProgrssDialog; 
	/**
	 * Holds the reply text after re-decoding; written and parsed inside the same response
	 * callback, so it keeps the previous reply (or null) if the re-decode throws.
	 */
	private String m_strRespose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_activity);
		// Created once and handed to every registration check request.
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		initView();
	}
	private void initView() {
		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_tv_bank.setOnClickListener(this);
		 number = (EditText) findViewById(R.id.number);
		number.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}
			@Override
			public void afterTextChanged(Editable s) {
				// Exactly 11 characters triggers the server check; any other length, such as 10 or
				// 12 after an edit, disables the button at once without a request.
				if(s.length()==11){
				GetIsRegeist();
				} else{
					change_password.setEnabled(false);
				}
			}
		});
		 content  = (TextView)findViewById(R.id.content);
		 // Text inside the {} pair is drawn in text_colors and the rest in market_black; the whole
		 // TextView is clickable and opens the agreement page.
		 CharSequence chars = ColorPhrase.from("点击注册即表示同意{<<牛行天下注册协议>>}")
					.withSeparator("{}")
					.innerColor(getResources().getColor(R.color.text_colors))
					.outerColor(getResources().getColor(R.color.market_black))
					.format();			
		 content.setText(chars);
		 content.setOnClickListener(this);
		 change_password = (Button) findViewById(R.id.change_password);
		 change_password.setOnClickListener(this);
		 existing_account = (TextView) findViewById(R.id.existing_account);
		 existing_account.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_market_tv_bank:
			finish();
			break;
		case R.id.change_password:
			String phone = number.getText().toString();
			// The length is checked again here because the button's state is set from a network
			// callback; a non-empty number of at least 11 characters is forwarded, otherwise a
			// toast is shown.
			if(!StringUtils.isEmpty(phone) && phone.length()>=11){				
			   Intent intent = new Intent();
				 intent.putExtra("phone",number.getText().toString());
			     intent.setClass(this, InfoRegiestActivity.class);
			     startActivity(intent);
			     // Finishing here means pressing back on the next step does not return to this
			     // screen.
			     finish();
			} else{
				ToastUtil.showSortToast(RegisterActivity.this,"手机号码不正确");
			}
			break;
		case R.id.content:
			Intent intentp = new Intent(this, PageUserProtocol.class);
			startActivity(intentp);
			break;
		case R.id.existing_account:
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends type=mobile and the field's current value as request parameters; the result only
	 * changes the enabled state of change_password or shows a toast.
	 */
	private void GetIsRegeist() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type","mobile");
		params.put("value",number.getText().toString());
		VolleyHttpClient.getInstance(this).getJsons("https://www.stocks-service.example//?_usstocks=ajax&action=checkreg&", params,m_customProgrssDialog, new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						try {
							// The string's ISO-8859-1 bytes are read back as UTF-8, which recovers
							// UTF-8 text that was decoded as Latin-1.
							m_strRespose = new String(res.getBytes("iso-8859-1"),"utf-8");
						} catch (UnsupportedEncodingException e){
							e.printStackTrace();
						}
						Log.i("login=", m_strRespose + "");
						try {
							JSONObject json = new JSONObject(m_strRespose);
							int errorCode = json.getInt("errorCode");
						   // errorCode 0 means the number is free; any other code disables the
						   // button and shows a toast, and a reply without errorCode throws
						   // JSONException and leaves the button unchanged.
						   if(errorCode==0){
							   change_password.setEnabled(true);
						   }else {
							   change_password.setEnabled(false);
							    ToastUtil.showSortToast(RegisterActivity.this,"当前手机号码已注册！");
						   }
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only shows Volley's message; the button keeps whatever
						// state it had.
						ToastUtil.showLongToast(RegisterActivity.this,error.getMessage());
					}
				});
	}
}
