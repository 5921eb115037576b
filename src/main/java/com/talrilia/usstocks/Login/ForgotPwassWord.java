/*
 * Resets a forgotten password by mobile number and SMS code. When the number field reaches 11
 * characters, its format is checked and the server is asked whether the number is registered,
 * which enables or disables the code and submit buttons. The code button starts a 60-second
 * MyCount and requests an SMS. The submit button validates all fields locally and then sends the
 * number, code and both passwords, closing the screen on success. The SMS and registration
 * callbacks share the m_strRespose field for their decoded responses.
 */
package com.talrilia.usstocks.Login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.MyCount;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.InfoVo;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPwassWord extends Activity implements View.OnClickListener {
	private ImageView af_market_tv_bank;
	private Button get_verification_code;
	private Button change_password;
	private EditText number;
	private EditText yanzhen_content;
	private EditText new_password;
	private EditText new_password2;
	private LinearLayout traceroute_rootview;
	private SFProgrssDialog m_customProgrssDialog;
	private String m_strRespose;
	private String requese;
	/**
	 * Result of the last format check. It is set both by the number watcher and by the code
	 * button.
	 */
	private boolean mobileValid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.forgot_password);
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		initView();
	}

	private void initView() {
		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_tv_bank.setOnClickListener(this);
		number = (EditText) findViewById(R.id.number);
		number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a length of exactly 11 triggers the format and registration checks. Any
				// other length disables the submit button until the registration check re-enables
				// it.
				if (s.length() == 11) {
					mobileValid = isMobileNO(number.getText().toString());
					if (!mobileValid) {
						ToastUtil.showSortToast(ForgotPwassWord.this,
								"请输入正确的手机号码");
					} else {
						GetIsRegeist();
					}
				} else {
					change_password.setEnabled(false);
				}
			}
		});
		yanzhen_content = (EditText) findViewById(R.id.yanzhen_content);
		get_verification_code = (Button) findViewById(R.id.get_verification_code);
		get_verification_code.setOnClickListener(this);
		new_password = (EditText) findViewById(R.id.new_password);
		change_password = (Button) findViewById(R.id.change_password);
		change_password.setOnClickListener(this);
		new_password2 = (EditText) findViewById(R.id.new_password2);
		traceroute_rootview = (LinearLayout) findViewById(R.id.traceroute_rootview);
		traceroute_rootview.setOnClickListener(this);
	}

	/**
	 * 验证手机号码是否是合法
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3～9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// Null or empty input returns false before the regex runs. For example, "13912345678"
		// matches, while "12912345678" fails on its second digit.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_market_tv_bank:
			finish();
			break;
		case R.id.get_verification_code: // 获取验证码
			String ph = number.getText().toString();
			if (StringUtils.isEmpty(ph)) {
				ToastUtil.showSortToast(ForgotPwassWord.this, "手机号不能为空");
				break;
			}
			// Numbers shorter than 11 characters are rejected here. The format check below applies
			// only when the length is exactly 11.
			if (ph.length() < 11) {
				ToastUtil.showSortToast(ForgotPwassWord.this, "手机号码不能少于11位");
				break;
			}
			mobileValid = isMobileNO(number.getText().toString());
			if (ph.length() == 11 && !mobileValid) {
				ToastUtil.showSortToast(ForgotPwassWord.this, "请输入正确的手机号码");
				break;
			}
			// Starts MyCount with a total of 60000 and a step of 1000 on the code button, before
			// the SMS request is sent.
			new MyCount(60000, 1000, get_verification_code, ForgotPwassWord.this).start();
			get_verification_code.setEnabled(true);
			GetSMSVerificationCode();
			break;
		case R.id.change_password: // 修改密码
			if (validate()) {
				getmUpdatePassword();
			}
			break;
		case R.id.traceroute_rootview:
			// Tapping the root layout hides the soft keyboard.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(traceroute_rootview.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取短信验证码
	 */
	private void GetSMSVerificationCode() {
		// A progress dialog is shown for the request and dismissed by whichever callback runs.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在加载...");
		String URLSTR = "https://www.stocksite.example//?_usstocks=ajax&action=mkey&";
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", number.getText().toString());
		Log.i("logins", number.getText().toString() + "=-==========================");
		VolleyHttpClient.getInstance(this).getJsons(URLSTR, params, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// If the dialog is no longer showing, the response is ignored without any toast.
				if (progressDialog.isShowing() && progressDialog != null) {
					progressDialog.dismiss();
				} else {
					return;
				}
				try {
					// Re-decodes the ISO-8859-1 bytes as UTF-8. On failure, m_strRespose keeps
					// whatever the previous response stored.
					m_strRespose = (new String(response.getBytes("iso-8859-1"), "utf-8"));
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}
				Log.i("login=", m_strRespose + "");
				try {
					JSONObject json = new JSONObject(m_strRespose);
					// The boolean "rs" picks the success or failure toast. A missing key or
					// invalid JSON throws JSONException, which is only logged, so no toast
					// appears.
					boolean rs = json.getBoolean("rs");
					if (rs) {
						ToastUtil.showSortToast(ForgotPwassWord.this, "验证码已发送到你手机");
					} else {
						ToastUtil.showSortToast(ForgotPwassWord.this, "验证码获取失败");
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtil.showLongToast(ForgotPwassWord.this, arg0.getMessage());
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * 忘记密码
	 */
	public void getmUpdatePassword() {
		// Sends the number, the SMS code and both new password entries. It is called only after
		// validate() returns true.
		String URLSTR = "https://www.stocksite.example/?_usstocks=ajax&action=resetpwd&";
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", number.getText().toString());
		params.put("mkey", yanzhen_content.getText().toString());
		params.put("newpwd1", new_password.getText().toString());
		params.put("newpwd2", new_password2.getText().toString());
		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在加载...");
		VolleyHttpClient.getInstance(this).getJsonson(URLSTR, params, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (progressDialog.isShowing() && progressDialog != null) {
					progressDialog.dismiss();
				} else {
					return;
				}
				try {
					requese = (new String(response.getBytes("iso-8859-1"), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Any fastjson parsing error is caught, and a null result ends the callback
				// silently.
				InfoVo question = null;
				try {
					question = com.alibaba.fastjson.JSONObject.parseObject(requese, InfoVo.class);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				if (question == null) {
					return;
				}
				// The server's errorMsg is always shown. Only errorCode 0 closes the screen.
				ToastUtil.showSortToast(ForgotPwassWord.this, question.getErrorMsg());
				if (question.getErrorCode() == 0) {
					finish();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtil.showLongToast(ForgotPwassWord.this, arg0.getMessage());
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * Checks run in a fixed order and only the first failure is toasted. The number must be at
	 * least 11 characters, but its format is not re-checked here. Each password must be 6 to 16
	 * characters inclusive, so "12345" fails and "123456" passes, and the two passwords must be
	 * equal.
	 */
	private boolean validate() {
		boolean valid = false;
		String Name = number.getText().toString();
		String yanzhen_contents = yanzhen_content.getText().toString();
		String Password = new_password.getText().toString();
		String Password2 = new_password2.getText().toString();
		if (StringUtils.isEmpty(Name)) {
			ToastUtil.showSortToast(getApplicationContext(), "请输入手机号");
		} else if (Name.length() < 11) {
			ToastUtil.showSortToast(getApplicationContext(), "手机号不能少于11位");
		} else if (StringUtils.isEmpty(yanzhen_contents)) {
			ToastUtil.showSortToast(getApplicationContext(), "请输入验证码");
		} else if (StringUtils.isEmpty(Password)) {
			ToastUtil.showSortToast(getApplicationContext(), "请输入密码");
		} else if (!(Password.length() >= 6 && Password.length() <= 16)) {
			ToastUtil.showSortToast(getApplicationContext(), "密码不能少于6位或者大于16位");
		} else if (StringUtils.isEmpty(Password2)) {
			ToastUtil.showSortToast(getApplicationContext(), "请输入密码");
		} else if (!(Password2.length() >= 6 && Password2.length() <= 16)) {
			ToastUtil.showSortToast(getApplicationContext(), "密码不能少于6位或者大于16位");
		} else if (!Password2.equals(Password)) {
			ToastUtil.showSortToast(getApplicationContext(), "两次密码输入不一致");
		} else {
			valid = true;
		}
		return valid;
	}

	/** 验证是否注册 */
	private void GetIsRegeist() {
		// Asks the server whether the mobile number is registered, with type "mobile" and the
		// number as value. The shared m_customProgrssDialog is handed to the client for this
		// request.
		String URLSTR1 = "https://www.stocksite.example//?_usstocks=ajax&action=checkreg&";
		Map<String, String> params1 = new HashMap<String, String>();
		params1.put("type", "mobile");
		params1.put("value", number.getText().toString());
		VolleyHttpClient.getInstance(this).getJsons(URLSTR1, params1,
				m_customProgrssDialog, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							m_strRespose = (new String(response.getBytes("iso-8859-1"), "utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("login=", m_strRespose + "");
						try {
							JSONObject json = new JSONObject(m_strRespose);
							int errorCode = json.getInt("errorCode");
							// errorCode 0 means the number is not registered, so both buttons are
							// disabled. Any other code enables them both, which lets the user
							// request a code and submit.
							if (errorCode == 0) {
								change_password.setEnabled(false);
								get_verification_code.setEnabled(false);
								ToastUtil.showSortToast(ForgotPwassWord.this,
										"当前手机号码没有注册！");
							} else {
								change_password.setEnabled(true);
								get_verification_code.setEnabled(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showLongToast(ForgotPwassWord.this,
								arg0.getMessage());
					}
				});
	}
}
