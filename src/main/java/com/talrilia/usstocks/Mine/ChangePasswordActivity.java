/*
 * Changes the login password. The submit button runs validate, and only when every check passes
 * does getmUpdataPasssword post the old, new and confirmed passwords with the stored token.
 * validate reports the first failed rule by toast and returns false, so nothing is sent on bad
 * input. The reply's errorCode picks one of five messages, and only code 0 closes the screen.
 */
package com.talrilia.usstocks.Mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.UpdataPasswordVo;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ChangePasswordActivity extends Activity implements View.OnClickListener {
	private ImageView af_market_tv_edit;
	private EditText number, new_number, new_number_over;
	private Button submint;
	private String requese;
	private SFProgrssDialog m_customProgrssDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_assword);
		// The static factory is reached through the still-null field, so no dereference happens,
		// and the dialog is ready before initView wires the submit button.
		m_customProgrssDialog = m_customProgrssDialog
				.createProgrssDialog(ChangePasswordActivity.this);
		initView();
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		af_market_tv_edit = (ImageView) findViewById(R.id.af_market_tv_edit);
		af_market_tv_edit.setOnClickListener(this);
		number = (EditText) findViewById(R.id.number);
		new_number = (EditText) findViewById(R.id.new_number);
		new_number_over = (EditText) findViewById(R.id.new_number_over);
		submint = (Button) findViewById(R.id.submint);
		submint.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.af_market_tv_edit:
			finish();
			break;
		case R.id.submint:
			boolean validate=validate();// 验证
			if (validate) {
				getmUpdataPasssword();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 数据效验
	 */
	private boolean validate() {
		String Name = number.getText().toString();
		String Password = new_number.getText().toString();
		String NewNumberOver = new_number_over.getText().toString();
		
		if (StringUtils.isEmpty(Name)) {
			ToastUtil.showSortToast(getApplicationContext(), "原密码不能为空");
			return false;
		} else if (Name.equals("原密码")) {
			ToastUtil.showSortToast(getApplicationContext(), "原密码不正确");
			return false;
		} else if (StringUtils.isEmpty(Password)) {
			ToastUtil.showSortToast(getApplicationContext(), "请输入新密码");
			return false;
		} else if (Password.length() < 6 || Password.length() > 16) {
			ToastUtil.showSortToast(getApplicationContext(), "密码不能少于6位或者大于16位");
			return false;
		} else if (StringUtils.isEmpty(NewNumberOver)) {
			ToastUtil.showSortToast(getApplicationContext(), "请确认新密码");
			return false;
		} else if (NewNumberOver.length() < 6 || NewNumberOver.length() > 16) {
			ToastUtil.showSortToast(getApplicationContext(), "新密码不能少于6位或者大于16位");
			return false;
		} else if (!Password.equals(NewNumberOver)) {
			ToastUtil.showSortToast(getApplicationContext(), "密码输入不一致");
			return false;
		}
		return true;

	}

	/**
	 * 修改密码
	 */
	public void getmUpdataPasssword() {
		Map<String, String> params = new HashMap<String, String>();
		String token = ConfigOptions.getInstance().getToken(this);
		params.put("token", token);
		params.put("orgpwd", number.getText().toString());// 原密码
		params.put("newpwd1", new_number.getText().toString());// 新密码
		// Both new entries are sent even though they already match locally; reply code 3 is shown
		// as a mismatch between them.
		params.put("newpwd2", new_number_over.getText().toString());// 确认新密码

		// Called on the dialog before the request is queued; the same dialog is then handed to the
		// client.
		m_customProgrssDialog.dlg("", ChangePasswordActivity.this);
		VolleyHttpClient
				.getInstance(this)
				.getJsonson(
						"https://www.app-host.example/?_usstocks=ajax&action=changenewpwd&",
						params, m_customProgrssDialog,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String res) {
								try {
									requese = new String(res
											.getBytes("iso-8859-1"), "utf-8");
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								UpdataPasswordVo question = JSONObject
										.parseObject(requese,
												UpdataPasswordVo.class);
								// Codes 0 to 4 each have a message; any other code leaves the
								// screen open with no toast.
								if (question.getErrorCode() == 0) {
									ToastUtil.showSortToast(
											ChangePasswordActivity.this, "修改密码成功");
									finish();
								} else if (question.getErrorCode() == 1) {
									ToastUtil.showSortToast(
											ChangePasswordActivity.this,
											"请输入正确的旧密码");
								} else if (question.getErrorCode() == 2) {
									// Code 2 only asks the user to log in again; the screen stays
									// open.
									ToastUtil.showSortToast(
											ChangePasswordActivity.this, "请重新登录");
								} else if (question.getErrorCode() == 3) {
									ToastUtil.showSortToast(
											ChangePasswordActivity.this,
											"两次输入的密码不一致");
								} else if (question.getErrorCode() == 4) {
									ToastUtil.showSortToast(
											ChangePasswordActivity.this,
											"密码修改失败");
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								ToastUtil.showLongToast(
										ChangePasswordActivity.this,
										arg0.getMessage());
							}
						});

	}
}
