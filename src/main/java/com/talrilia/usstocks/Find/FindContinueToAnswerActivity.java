/*
 * Shows a quiz result screen. onCreate reads the int extra "result"; when it equals 10 it asks the
 * server for the detection result, otherwise it submits that count as "number" to the
 * correct_submit action. Both responses are parsed into ResultVo and fill the same three views:
 * the score, a title taken from the server's errorMsg field, and a summary line built from number,
 * score, title_number and ranking. Only the back button is wired to a click action.
 */
package com.talrilia.usstocks.Find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.ResultVo;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 答题结果页面
 */
public class FindContinueToAnswerActivity extends Activity implements
		View.OnClickListener {

	private ImageView af_market_tv_bank;
	/**
	 * 得分和标题
	 */
	private TextView number, title;
	/**
	 * 自定义进度框
	 */
	private SFProgrssDialog m_customProgrssDialog;
	/**
	 * 服务器返回的字符串
	 */
	private String requese;
	/**
	 * 答题结果，为10时请求检测结果
	 */
	private int result;
	/**
	 * 结果
	 */
	private TextView relut_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_continue_to_answer);
		Intent intent = getIntent();
		// The launching Intent must carry extras, since getExtras() is dereferenced directly. A
		// Bundle without the "result" key reads as 0, which takes the submit path with number "0".
		result = intent.getExtras().getInt("result");
		m_customProgrssDialog = SFProgrssDialog
				.createProgrssDialog(FindContinueToAnswerActivity.this);
		// 初始化View
		initView();
		// 服务器请求数据
		if (result == 10) {
			getPrizeCorrectInfo();
		} else {
			getPrizeCorrect();
		}

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		//返回值
		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_tv_bank.setOnClickListener(this);
		// 得分
		number = (TextView) findViewById(R.id.number);
		// 标题
		title = (TextView) findViewById(R.id.title);
		// 结果
		relut_info = (TextView) findViewById(R.id.relut_info);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回值
		case R.id.af_market_tv_bank:
			this.finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取答题奖励
	 */
	public void getPrizeCorrect() {
		Map<String, String> params = new HashMap<String, String>();
		String token = ConfigOptions.getInstance().getToken(
				FindContinueToAnswerActivity.this);

		params.put("token", token);
		// The result count is sent as a decimal string.
		params.put("number", String.valueOf(result));

		VolleyHttpClient.getInstance(FindContinueToAnswerActivity.this)
				.getJsonson(
						"https://www.server.example/?_usstocks=ajax&action=correct_submit&",
						params, m_customProgrssDialog,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								ResultVo question;
								try {
									// Same re-decoding as the draw screen: the chars are turned
									// back into ISO-8859-1 bytes, which are then read as UTF-8.
									requese = new String(response
											.getBytes("iso-8859-1"), "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								question = JSONObject.parseObject(requese,
										ResultVo.class);
								// Only errorCode 0 updates the views; any other code leaves the
								// text from the layout in place.
								if (question.getErrorCode() == 0) {
									number.setText(String.valueOf(question
											.getRs().getScore())
											+ "\u5206");
									// The title shows the server's errorMsg field, not a fixed
									// string.
									title.setText(question.getErrorMsg());
									// Builds the summary from the day's correct count, the score,
									// the week's correct count and the ranking, placed between
									// fixed text pieces.
									relut_info.setText("\u4eca\u65e5\u60a8\u5171\u7b54\u5bf9"
											+ question.getRs().getNumber()
											+ "\u9053\u9898,\u8d62\u5f97"
											+ question.getRs().getScore()
											+ "\u91d1\u5e01,\u4f60\u672c\u5468\u5171\u7b54\u5bf9"
											+ question.getRs()
													.getTitle_number()
											+ "\u9053\u9898\uff0c\u6392\u540d\u7b2c"
											+ question.getRs()
													.getRanking()
											+ "\u540d");
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtil.showLongToast(
										FindContinueToAnswerActivity.this,
										error.getMessage());

								// The error path dismisses the progress dialog here; the success
								// path makes no such call.
								m_customProgrssDialog.dlgs_dimss();
							}
						});
	}

	/**
	 * 获取答题检测结果
	 */
	public void getPrizeCorrectInfo() {
		Map<String, String> params = new HashMap<String, String>();
		String token = ConfigOptions.getInstance().getToken(
				FindContinueToAnswerActivity.this);

		// Sends only the token; the result count is not part of this request.
		params.put("token", token);

		VolleyHttpClient.getInstance(FindContinueToAnswerActivity.this)
				.getJsonson(
						"https://www.server.example/?_usstocks=ajax&action=detection_correct&",
						params, m_customProgrssDialog,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								ResultVo question;
								try {
									requese = new String(response
											.getBytes("iso-8859-1"), "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								question = JSONObject.parseObject(requese,
										ResultVo.class);
								// On success it fills the views exactly as getPrizeCorrect does,
								// from the same ResultVo fields.
								if (question.getErrorCode() == 0) {
									number.setText(String.valueOf(question
											.getRs().getScore())
											+ "\u5206");
									title.setText(question.getErrorMsg());
									relut_info.setText("\u4eca\u65e5\u60a8\u5171\u7b54\u5bf9"
											+ question.getRs().getNumber()
											+ "\u9053\u9898,\u8d62\u5f97"
											+ question.getRs().getScore()
											+ "\u91d1\u5e01,\u4f60\u672c\u5468\u5171\u7b54\u5bf9"
											+ question.getRs()
													.getTitle_number()
											+ "\u9053\u9898\uff0c\u6392\u540d\u7b2c"
											+ question.getRs()
													.getRanking()
											+ "\u540d");
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtil.showLongToast(
										FindContinueToAnswerActivity.this,
										error.getMessage());

								m_customProgrssDialog.dlgs_dimss();
							}
						});
	}
}
