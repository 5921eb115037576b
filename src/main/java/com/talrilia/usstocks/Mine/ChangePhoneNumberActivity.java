/*
 * Confirms the current phone number before it is changed. The number arrives in the phone intent
 * extra and is shown in a plain TextView; one button sends an SMS code to it, and the other sends
 * that number and the typed code with the stored token. On errorCode 0 the screen opens
 * BoundPhoneNumberActivity, where a new number is typed, and finishes itself. Both requests here
 * pass null where the bind screen passes its progress dialog, keep their replies in fields and
 * report results only by toast.
 */
package com.talrilia.usstocks.Mine;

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
import com.talrilia.usstocks.Login.ForgotPwassWord;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.MyCount;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.UpdataVo;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneNumberActivity extends ForgotPwassWord implements
		View.OnClickListener {
	private ImageView af_market_tv_edit;
	private EditText yanzhen_content;
	private TextView numbers;
	private Button get_verification_code, change_password;
	/**
	 * Null when the activity starts without the phone extra; the shown number is then empty, and
	 * both buttons stop at the empty-number check.
	 */
	private String phone;
	private String m_strRespose;
	private String requese;
	private SFProgrssDialog m_customProgrssDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_phone_number);
		phone = getIntent().getStringExtra("phone");
		// The static factory is reached through the still-null field, so no dereference happens.
		m_customProgrssDialog = m_customProgrssDialog
				.createProgrssDialog(ChangePhoneNumberActivity.this);
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initView() {
		af_market_tv_edit = (ImageView) findViewById(R.id.af_market_tv_edit);
		af_market_tv_edit.setOnClickListener(this);
		numbers = (TextView) findViewById(R.id.number);
		numbers.setText(phone);
		yanzhen_content = (EditText) findViewById(R.id.yanzhen_content);
		get_verification_code = (Button) findViewById(R.id.get_verification_code);
		get_verification_code.setOnClickListener(this);
		change_password = (Button) findViewById(R.id.change_password);
		change_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.af_market_tv_edit:
			finish();
			break;
		case R.id.get_verification_code:

			// The value comes from the intent, not from typing, so these checks guard against a
			// short or missing extra.
			String namePhone = numbers.getText().toString();
			if (StringUtils.isEmpty(namePhone)) {
				ToastUtil.showSortToast(this, "手机号不能为空");
			} else if (namePhone.length() < 11) {
				ToastUtil.showSortToast(this, "手机号不能少于11位");
			} else {

				MyCount myCount = new MyCount(60000, 1000,
						get_verification_code, this);
				myCount.start();
				get_verification_code.setEnabled(true);
				// The code is requested for the current number as shown, not for a new one.
				GetSMSVerificationCode();

			}
			break;
		case R.id.change_password:

			String namePhone_s = numbers.getText().toString();
			if (StringUtils.isEmpty(namePhone_s)) {
				ToastUtil.showSortToast(this, "手机号不能为空");
				break;
			} else if (namePhone_s.length() < 11) {
				ToastUtil.showSortToast(this, "手机号不能少于11位");
				break;
			}
			// The code is only checked for being non-empty before sending.
			if (StringUtils.isEmpty(yanzhen_content.getText().toString())) {
				ToastUtil.showSortToast(this, "验证码不能为空");
				break;
			}
			getmInfoSex();
		
			break;
		}
	}

	private void GetSMSVerificationCode() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", numbers.getText().toString());
		// Passes null in the dialog slot, so this request is given no progress dialog.
		VolleyHttpClient.getInstance(this).getJsons(
				"https://www.app-host.example//?_usstocks=ajax&action=mkey&", params,
				null, new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						try {
							// Same re-decoding as on the bind screen: the reply's characters are
							// turned back into ISO-8859-1 bytes and read as UTF-8.
							m_strRespose = new String(res
									.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						Log.i("login=", m_strRespose + "");
						try {
							JSONObject jsonObject = new JSONObject(m_strRespose);
							// A missing or non-boolean rs throws JSONException, which is only
							// printed, so no toast appears.
							boolean rs = jsonObject.getBoolean("rs");// rs = true 表示发送成功
							if (rs) {
								ToastUtil.showSortToast(
										ChangePhoneNumberActivity.this, "验证码已发送到你手机");
							} else {
								ToastUtil.showSortToast(
										ChangePhoneNumberActivity.this, "验证码获取失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showLongToast(ChangePhoneNumberActivity.this,
								arg0.getMessage());

					}
				});
	}

	/**
	 * 绑定手机号
	 */
	public void getmInfoSex() {
		// Uses the same endpoint and parameter names as the bind request, with value set to the
		// current number rather than a new one.
		Map<String, String> params = new HashMap<String, String>();
		String token = ConfigOptions.getInstance().getToken(this);
		params.put("token", token);
		params.put("type", "mobile");
		params.put("code", yanzhen_content.getText().toString());// 验证码
		params.put("value", numbers.getText().toString());// 手机号
		VolleyHttpClient
				.getInstance(ChangePhoneNumberActivity.this)
				.getJsons(
						"https://www.app-host.example/?_usstocks=ajax&action=mobile_gender&",
						params, null, new Response.Listener<String>() {

							@Override
							public void onResponse(String res) {
								try {
									requese = new String(res
											.getBytes("iso-8859-1"), "utf-8");
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								UpdataVo question = com.alibaba.fastjson.JSONObject
										.parseObject(requese, UpdataVo.class);
								// Only errorCode 0 moves on; every other code gives the failure
								// toast and keeps this screen open.
								if (question.getErrorCode() == 0) {
									ToastUtil.showSortToast(
											ChangePhoneNumberActivity.this,
											"更换成功");
									// The bind screen is started before finish, so it replaces
									// this one and Back does not return to the confirmation step.
									Intent intent=new Intent();
									intent.setClass(ChangePhoneNumberActivity.this,BoundPhoneNumberActivity.class);
									startActivity(intent);
									finish();
								} else {
									ToastUtil.showSortToast(
											ChangePhoneNumberActivity.this,
											"更换失败");
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								ToastUtil.showLongToast(
										ChangePhoneNumberActivity.this,
										arg0.getMessage());
							}
						});

	}

}
