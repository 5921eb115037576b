/*
 * Shows a feedback form in portrait, counts down the characters left against a 300 limit, and
 * posts the text with the user's token to the server's suggest action. initView wires the back
 * icon, the submit button and the root layout to onClick, and attaches EditChangedListener to the
 * text box. Tapping the root layout hides the keyboard. On submit, non-empty text goes to
 * getmUpdatePassword. Its Volley callback re-decodes the reply, parses it into InfoVo and closes
 * the screen when the error code is 0.
 */
package com.talrilia.usstocks.Mine;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.SharePreferenceUtil;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.InfoVo;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class FeedBackActivity extends Activity implements View.OnClickListener {
	/**
	 * No shown code changes this flag. While it is true, the watcher keeps the text, updates the
	 * counter and reads the selection start. The selection end is read either way.
	 */
	private boolean DEBUG = true;
	private EditText edtext;
	private Button login_out;
	private TextView text_number;
	private String requese;
	private SharePreferenceUtil sharePreferenceUtil;
	private LinearLayout traceroute_rootview;
	private SFProgrssDialog m_customProgrssDialog;
	private ImageView af_market_tv_bank;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
		setContentView(R.layout.m_relate_updata_info);
		initView();
		// The dialog is handed to the request built in getmUpdatePassword, and onCreate completes
		// before any click can start that request.
		m_customProgrssDialog = SFProgrssDialog
				.createProgrssDialog(FeedBackActivity.this);

	}

	private void initView() {
		af_market_tv_bank=(ImageView)findViewById(R.id.af_market_tv_bank);
		af_market_tv_bank.setOnClickListener(this);
		edtext = (EditText) findViewById(R.id.edtext);
		edtext.addTextChangedListener(new EditChangedListener());
		login_out = (Button) findViewById(R.id.login_out);
		login_out.setOnClickListener(this);
		text_number = (TextView) findViewById(R.id.text_number);
		traceroute_rootview = (LinearLayout) findViewById(R.id.traceroute_rootview);
		traceroute_rootview.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.af_market_tv_bank:
			finish();
			break;
		case R.id.traceroute_rootview:
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(traceroute_rootview.getWindowToken(), 0);
			break;
		case R.id.login_out:
			// Only an empty string is rejected here, so text made only of spaces passes
			// StringUtils.isEmpty and is sent.
			if(StringUtils.isEmpty(edtext.getText().toString())){
				ToastUtil.showSortToast(FeedBackActivity.this,"请先输入您的宝贵意见噢，谢谢");
				return;
			}else{	
				getmUpdatePassword();
			}
			break;
		}
	}
	
	/**
	 * Sends the token from ConfigOptions and the current box text as content. The listener keeps
	 * the decoded reply in the requese field.
	 */
	public void getmUpdatePassword() {
		Map<String, String> params = new HashMap<String, String>();
		String token = ConfigOptions.getInstance().getToken(FeedBackActivity.this);
		params.put("token", token);
		params.put("content",edtext.getText().toString());
		VolleyHttpClient.getInstance(FeedBackActivity.this).getJsonson(
				"https://www.app-server.example/?_usstocks=ajax&action=suggest&", params, m_customProgrssDialog,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						try {
							// Turns each char back into one ISO-8859-1 byte and decodes those
							// bytes as UTF-8, recovering UTF-8 text that was read as Latin-1. If
							// this throws, requese keeps its earlier value.
							requese = new String(res.getBytes("iso-8859-1"),
									"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						InfoVo question = JSONObject.parseObject(requese,
								InfoVo.class);
						// Error code 0 means the feedback was accepted: the screen is finished,
						// the box cleared and a thank-you toast shown. Any other code shows the
						// server's message.
						if (question.getErrorCode() == 0) {
							finish();
							edtext.setText("");
							ToastUtil.showSortToast(FeedBackActivity.this, "提交成功，感谢您的宝贵意见");
						} else {
							ToastUtil.showSortToast(FeedBackActivity.this,question.getErrorMsg());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(FeedBackActivity.this,
								error.getMessage());
					}
				});

	}
	class EditChangedListener implements TextWatcher {
		final private int charMaxNum = 300;
		private CharSequence temp;// 监听前的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if(DEBUG){
			temp = s;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(DEBUG){
			// Shows how many of the 300 characters remain, e.g. 280 typed shows 20字.
			text_number.setText(charMaxNum-s.length()+"字");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(DEBUG){
			editStart = edtext.getSelectionStart();
			}
			editEnd = edtext.getSelectionEnd();
			// Past 300 characters, deletes from one before the selection start up to the selection
			// end, which removes the character just typed when nothing is selected. The trimmed
			// text is then set again and the cursor moved to the saved start.
			if (temp.length() > charMaxNum) {
				Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制",
						Toast.LENGTH_LONG).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				edtext.setText(s);
				edtext.setSelection(tempSelection);
			}
		}
	}
}
