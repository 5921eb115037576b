/*
 * Logs a user in either with phone and password or through QQ, WeChat or Sina via UMShareAPI. The
 * password path runs validate, then GetLogin_In. The social path runs doOauthVerify, then
 * umAuthListener, then getPlatformInfo, then GetThreeLogin_In. These steps share the start, uid,
 * gender, screen_name and profile_image_url fields. Both paths save the "rs" string from the reply
 * as the token and open USStocksPageMain. onActivityResult must forward to mShareAPI for the
 * social flow to report back.
 */
package com.talrilia.usstocks.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Main.USStocksPageMain;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Volle.Log;
import com.talrilia.usstocks.Volle.VolleyHttpClient;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.SinaSsoHandler;
import com.umeng.socialize.handler.UMSSOHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	private ImageView af_market_tv_bank;
	private EditText name, password;
	private Button login_in;
	private TextView forgot_password, sign_up;

	private ImageView weibo, weix, qq;
	private SFProgrssDialog m_customProgrssDialog;
	private String m_strRespose;


	private String gender;
	private String screen_name;
	private String sex;
	private String profile_image_url;
	/**
	 * Platform code set in onClick: 1 for QQ, 2 for WeChat, 3 for Sina. It picks which profile
	 * keys are read and is sent to the server as "type".
	 */
	private int start;
	/**
	 * Account id for the social login. It takes "uid" or "unionid" from authorization, and
	 * WeChat's profile "unionid" overwrites it.
	 */
	private String uid;

	private SinaSsoHandler aaHandler;

	private UMSSOHandler mSSOHandler;
	private UMShareAPI mShareAPI = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity);
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		initView();

		// Must be set before any click or activity result, since onClick and onActivityResult both
		// call it.
		mShareAPI = UMShareAPI.get(this);


	}

	private void initView() {
		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_tv_bank.setOnClickListener(this);
		name = (EditText) findViewById(R.id.name);
		password = (EditText) findViewById(R.id.password);
		login_in = (Button) findViewById(R.id.login_in);
		login_in.setOnClickListener(this);
		forgot_password = (TextView) findViewById(R.id.forgot_password);
		forgot_password.setOnClickListener(this);
		sign_up = (TextView) findViewById(R.id.sign_up);
		sign_up.setOnClickListener(this);

		weibo = (ImageView) findViewById(R.id.weibo);
		weibo.setOnClickListener(this);
		weix = (ImageView) findViewById(R.id.weix);
		weix.setOnClickListener(this);
		qq = (ImageView) findViewById(R.id.qq);
		qq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.forgot_password:
			Intent forgot_password_intent = new Intent();
			forgot_password_intent.setClass(LoginActivity.this,
					ForgotPwassWord.class);
			startActivity(forgot_password_intent);
			break;
		case R.id.af_market_tv_bank:
			finish();
			break;
		case R.id.login_in:
			if (validate()) {
				GetLogin_In();
			}

			break;
		case R.id.sign_up:
			Intent sign_up_intent = new Intent();
			sign_up_intent.setClass(LoginActivity.this, RegisterActivity.class);
			startActivity(sign_up_intent);
			break;
		case R.id.weibo:
			// Here start is assigned after the call, and before it in the other two cases. It is
			// read only later, in the platform-info callback.
			mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA,umAuthListener);
			start = 3;
			break;
		case R.id.weix:
			start = 2;
			mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN,umAuthListener);
			break;
		case R.id.qq:
			start = 1;
			mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ,umAuthListener);
			break;

		default:
			break;
		}
	}

	/**
	 * Handles the result of doOauthVerify. On usable ids it starts a second request,
	 * getPlatformInfo, whose callback collects the profile and sends it to the server.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(final SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			if (data != null) {
				// Either id is enough. Only when both are empty or absent is authorization treated
				// as failed.
				if (TextUtils.isEmpty(data.get("uid"))
						&& TextUtils.isEmpty(data.get("unionid"))) {
					Toast.makeText(LoginActivity.this, "授权失败...",
							Toast.LENGTH_LONG).show();
				} else {
					uid = data.get("uid");
					if (StringUtils.isEmpty(uid)) {
						uid = data.get("unionid");
					}
					mShareAPI.getPlatformInfo(LoginActivity.this, platform,
							new UMAuthListener() {

								@Override
								public void onError(SHARE_MEDIA arg0,
										int arg1, Throwable arg2) {

								}

								@Override
								public void onComplete(SHARE_MEDIA arg0,
										int arg1, Map<String, String> arg2) {
									if (arg2 != null) {
										gender = arg2.get("gender");
										// WeChat returns its profile under different keys, and its
										// own unionid replaces uid.
										if (start == 2) {
											screen_name = arg2.get("nickname");
											profile_image_url = arg2.get("headimgurl");
											uid = arg2.get("unionid");
											sex = arg2.get("sex");//微信返回性别
											// The WeChat sex value "1" becomes 男, and any other
											// value, including null, becomes 女.
											if("1".equals(sex)){
												gender = "男";
											}else{
												gender = "女";
											}
										} else {
											screen_name = arg2.get("screen_name");
											profile_image_url = arg2.get("profile_image_url");
										}
										// Sends the collected profile only when the profile map is
										// non-null. The empty onError and onCancel leave no
										// message.
										GetThreeLogin_In();
									}

								}

								@Override
								public void onCancel(SHARE_MEDIA arg0,
										int arg1) {

								}
							});


				}

			}

			// Shown at the end of every onComplete, even when data was null or the failure toast
			// was just shown.
			Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT)
			.show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT)
			.show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "取消授权", Toast.LENGTH_SHORT)
			.show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the platform app's result to UMShareAPI, which finishes the authorization begun
		// by doOauthVerify and calls umAuthListener.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The name field holds the phone number and only its length is checked. For example
	 * "1380013800" (10 chars) fails, while any 11 or more characters pass. Password length must be
	 * 6 to 16 inclusive.
	 */
	private boolean validate() {
		boolean valid = false;
		String Name = name.getText().toString();
		String Password = password.getText().toString();

		if (StringUtils.isEmpty(Name)) {
			ToastUtil.showSortToast(getApplicationContext(), "请输入手机号");
		} else if (Name.length() < 11)
			ToastUtil.showSortToast(getApplicationContext(), "手机号不能少于11位");
		else if (StringUtils.isEmpty(Password)) {
			ToastUtil.showSortToast(getApplicationContext(), "请输入密码");
		} else if (Password.length() < 6 || Password.length() > 16) {
			ToastUtil.showSortToast(getApplicationContext(), "密码不能少于6位或者大于16位");
		} else {
			valid = true;
		}

		return valid;

	}

	/*
	 * 登录
	 */

	private void GetLogin_In() {
		// Sends the name and password exactly as typed, with mode "app".
		Map<String, String> params = new HashMap<String, String>();

		params.put("username", name.getText().toString());
		params.put("password", password.getText().toString());
		params.put("mode", "app");

		VolleyHttpClient
				.getInstance(this)
				.post("https://www.service-host.example/login.html?task=user.login&",
						params,
						m_customProgrssDialog,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {

								try {
									m_strRespose = new String(response
											.getBytes("iso-8859-1"), "utf-8");
									// the response carries the session token, so its body is not logged
									Log.i("login_successful", "response received");
								} catch (UnsupportedEncodingException e) {

									e.printStackTrace();
								}

								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(m_strRespose);
									// A reply without a string "rs", or a body that is not JSON,
									// throws here, and the catch reports a wrong name or password.
									String rs = jsonObject.getString("rs");

									ToastUtil.showSortToast(
											LoginActivity.this, "登录成功");
									if (rs != null) {
										ConfigOptions.getInstance().SaveToken(
												LoginActivity.this, rs);

									}
									Intent intent = new Intent();
									intent.setClass(LoginActivity.this,
											USStocksPageMain.class);
									// This screen is not finished, so it stays under the main page
									// in the back stack.
									startActivity(intent);
								} catch (JSONException e) {
									ToastUtil.showSortToast(
											LoginActivity.this, "用户名或密码错误");
									e.printStackTrace();
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtil.showLongToast(LoginActivity.this,
										error.getMessage());
							}
						});
	}

	/*
	 * 三方登录
	 */

	private void GetThreeLogin_In() {
		// Gender, nickname and avatar URL are URL-encoded as UTF-8 before being put in the map.
		// openid and type are added as raw values.
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("gender",URLEncoder.encode(gender,"utf-8"));
			params.put("screen_name",URLEncoder.encode(screen_name,"utf-8"));
			params.put("profile_image_url",URLEncoder.encode(profile_image_url,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("openid", uid);
		params.put("type", String.valueOf(start));

		// Passes null for the progress dialog, so this request hands over no dialog from this
		// screen.
		VolleyHttpClient.getInstance(this).post("https://www.service-host.example/?_usstocks=ajax&action=ssologin&", params,
				null, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						try {
							m_strRespose = new String(response
									.getBytes("iso-8859-1"), "utf-8");
							// the response carries the session token, so its body is not logged
							Log.i("login_successful", "response received");
						} catch (UnsupportedEncodingException e) {

							e.printStackTrace();
						}

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(m_strRespose);
							// Same handling as the password login: "rs" becomes the saved token
							// and the main page opens. A parse failure gives the same
							// wrong-credentials toast.
							String rs = jsonObject.getString("rs");

							ToastUtil.showSortToast(
									LoginActivity.this, "登录成功");
							if (rs != null) {
								ConfigOptions.getInstance().SaveToken(
										LoginActivity.this, rs);

							}
							Intent intent = new Intent();
							intent.setClass(LoginActivity.this,
									USStocksPageMain.class);
							startActivity(intent);
						} catch (JSONException e) {
							ToastUtil.showSortToast(
									LoginActivity.this, "用户名或密码错误");
							e.printStackTrace();
						}


					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(LoginActivity.this,
								error.getMessage());
					}
				});
	}
}
