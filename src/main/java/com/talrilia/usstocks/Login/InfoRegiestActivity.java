/*
 * Runs the second registration step for a phone number passed in the "phone" intent extra. On
 * start it shows that number, starts a 60-second countdown on the code button and requests an SMS
 * code. When the user submits, validate gates GetRegeist. GetRegeist posts the code, name and both
 * passwords, and on a JSON reply with a string "rs" saves it as the token and opens
 * USStocksPageMain. Both network callbacks re-decode the body into the shared m_strRespose field
 * before parsing it.
 */
package com.talrilia.usstocks.Login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Main.USStocksPageMain;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.MyCount;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 注册信息

 */
public class InfoRegiestActivity extends ForgotPwassWord implements
		View.OnClickListener {

	private ImageView af_market_tv_bank;

	private EditText yanzhen_content;
	private Button get_verification_code;
	private EditText password, password2, number_name;

	private Button login_in;
	private SFProgrssDialog m_customProgrssDialog;
	/**
	 * Latest decoded response body. Both request callbacks overwrite it before parsing, so it only
	 * has meaning inside the callback that just set it.
	 */
	private String m_strRespose;
	private TextView content;
	/**
	 * Phone number from the launching intent. It is shown in the label, sent as "mobile" for the
	 * SMS code, and used as both mobile and username at registration.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_regiest);
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		// Read before initView, because initView puts the number into the content label.
		phone = getIntent().getStringExtra("phone");
		// Must run before the countdown is created, since get_verification_code is only assigned
		// inside initView and is passed to MyCount on the next line.
		initView();
		// Counts 60000 ms in 1000 ms ticks on the code button, and requests a code right away so
		// the first one is sent without a tap.
		new MyCount(60000, 1000, get_verification_code, this).start();
		GetSMSVerificationCode();
	}

	private void initView() {
		content = (TextView) findViewById(R.id.content);
		content.setText("验证码已发送至 :  " + phone);

		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_tv_bank.setOnClickListener(this);
		yanzhen_content = (EditText) findViewById(R.id.yanzhen_content);
		get_verification_code = (Button) findViewById(R.id.get_verification_code);
		get_verification_code.setOnClickListener(this);
		number_name = (EditText) findViewById(R.id.number_name);

		password = (EditText) findViewById(R.id.password);
		password2 = (EditText) findViewById(R.id.password2);
		login_in = (Button) findViewById(R.id.login_in);
		login_in.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Registration is sent only when every check in validate passes; otherwise validate has
		// already shown a toast.
		case R.id.login_in:
			if (validate()) {
				GetRegeist();
			}

			break;
		case R.id.af_market_tv_bank:
			finish();
			break;
		case R.id.get_verification_code:
			// Each tap starts a fresh countdown and sends another code request for the same phone.
			new MyCount(60000, 1000, get_verification_code, this).start();
			get_verification_code.setEnabled(true);
			GetSMSVerificationCode();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which gets its own toast: code, then
	 * name, then password, then length, then match. Length is inclusive 6 to 16, so "12345" fails
	 * and a 16-character password passes. The code and name are only checked for being non-empty.
	 */
	private boolean validate() {
		boolean valid = false;
		String Name = number_name.getText().toString();
		String Password = password.getText().toString();
		String Password2 = password2.getText().toString();
		String yanzhen = yanzhen_content.getText().toString();
		if (StringUtils.isEmpty(yanzhen)) {
			ToastUtil.showSortToast(getApplicationContext(), "请输入验证码");
		} else if (StringUtils.isEmpty(Name)) {
			ToastUtil.showSortToast(getApplicationContext(), "请输入用户名");
		} else if (StringUtils.isEmpty(Password)) {
			ToastUtil.showSortToast(getApplicationContext(), "请输入密码");
		} else if (Password.length() < 6 || Password.length() > 16) {
			ToastUtil.showSortToast(getApplicationContext(), "密码不能少于6位或者大于16位");
		} else if (!Password.equals(Password2)) {
			ToastUtil.showSortToast(getApplicationContext(), "密码输入不一致！");
		} else {
			valid = true;
		}
		return valid;

	}

	/**
	 * 获取验证码
	 */
	private void GetSMSVerificationCode() {

		// Sends only the phone as "mobile" to the mkey action through VolleyHttpClient.getJsons,
		// with the progress dialog passed along.
		Map<String, String> params = new HashMap<String, String>();

		params.put("mobile", phone);

		VolleyHttpClient
				.getInstance(this)
				.getJsons(
						"https://www.service-host.example//?_usstocks=ajax&action=mkey&",
						params,
						m_customProgrssDialog,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {

								try {
									// Turns each char back into one ISO-8859-1 byte and decodes
									// those bytes as UTF-8. This recovers Chinese text from a body
									// that was decoded as Latin-1.
									m_strRespose = new String(response
											.getBytes("iso-8859-1"), "utf-8");
								} catch (UnsupportedEncodingException e) {

									e.printStackTrace();
								}
								Log.i("login=", m_strRespose + "");

								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(m_strRespose);
									// The reply must be JSON with a boolean "rs". If it is missing
									// or not a boolean, a JSONException is thrown, which only
									// prints a stack trace and shows no toast.
									boolean success = jsonObject
											.getBoolean("rs");
									if (success) {
										ToastUtil.showSortToast(
												InfoRegiestActivity.this,
												"验证码已发送到你手机");
									} else {
										ToastUtil.showSortToast(
												InfoRegiestActivity.this, "验证码获取失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Any Volley failure shows the error's message as a long toast.
								ToastUtil.showLongToast(
										InfoRegiestActivity.this,
										error.getMessage());
							}
						});
	}

	/*
	 * 注册
	 */
	private void GetRegeist() {
		Map<String, String> params = new HashMap<String, String>();

		// The phone number fills both jform[mobile] and jform[username], so the typed name goes
		// only to jform[name].
		params.put("jform[mobile]", phone);
		params.put("jform[username]", phone);
		params.put("jform[name]", number_name.getText().toString());
		params.put("jform[password1]", password.getText().toString());
		params.put("jform[password2]", password2.getText().toString());
		// The SMS code the user typed is sent as jform[mkey], next to both password fields as
		// entered.
		params.put("jform[mkey]", yanzhen_content.getText().toString());

		params.put("mode", "app");

		VolleyHttpClient
				.getInstance(this)
				.post("https://www.service-host.example//reg.html?task=registration.register&",
						params,
						m_customProgrssDialog,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {

								try {
									m_strRespose = new String(response
											.getBytes("iso-8859-1"), "utf-8");
								} catch (UnsupportedEncodingException e) {

									e.printStackTrace();
								}
								// the response carries the session token, so its body is not logged
								Log.i("login=", "response received");

								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(m_strRespose);
									// The string "rs" is treated as the session token. If the key
									// is absent or the body is not JSON, getString or the
									// constructor throws, and the catch below shows the failure
									// toast instead.
									String rs = jsonObject.getString("rs");

									ToastUtil.showSortToast(
											InfoRegiestActivity.this, "注册成功");
									if (rs != null) {
										ConfigOptions.getInstance().SaveToken(
												InfoRegiestActivity.this, rs);

									}
									Intent intent = new Intent();
									intent.setClass(InfoRegiestActivity.this,
											USStocksPageMain.class);
									startActivity(intent);
									// Finishing removes this screen, so Back from the main page
									// does not return to the filled registration form.
									finish();
								} catch (JSONException e) {
									ToastUtil.showSortToast(
											InfoRegiestActivity.this, "注册失败");
									e.printStackTrace();
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtil.showLongToast(
										InfoRegiestActivity.this,
										error.getMessage());
							}
						});
	}
}
