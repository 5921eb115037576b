/*
 * Runs a five-question, two-choice quiz and passes the number of correct answers to
 * FindContinueToAnswerActivity. Each question is fetched from the server and shown in the problem
 * and answer views, and its correct letter is stored in Rightanswers. Tapping A or B scores the
 * answer and reveals the correct choice. The continue button then either loads the next question
 * or, after the fifth, opens the result screen. The counters start and starts keep the taps in
 * order, so each question gets exactly one answer before moving on.
 */
package com.talrilia.usstocks.Find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.PrizeCorrectVo;
import com.talrilia.usstocks.Vo.PrizeCorrectVos;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindYouJiangActivity extends Activity implements View.OnClickListener {
	private ImageView af_market_tv_bank;
	private SFProgrssDialog m_customProgrssDialog;
	private TextView problem;
	private TextView textView_content;
	private TextView textView_content_b;
	private ImageView imageView_jiao_a;
	private ImageView imageView_jiao_b;
	private Button continue_to_answer;
	private String Rightanswers;
	/**
	 * Number of questions the user has moved past with the continue button.
	 */
	private int start;
	/**
	 * Number of questions answered. It runs one ahead of start between answering and pressing
	 * continue.
	 */
	private int starts;
	private TextView tips;
	/**
	 * Count of correct answers, from 0 to 5, sent as the "result" extra.
	 */
	private int result = 0;
	private List<PrizeCorrectVos> list;
	private String requese;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_you_jiang);
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		initView();
		getPrizeCorrect();
	}

	private void initView() {
		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_tv_bank.setOnClickListener(this);
		imageView_jiao_a = (ImageView) findViewById(R.id.imageView_jiao_a);
		imageView_jiao_a.setOnClickListener(this);
		textView_content = (TextView) findViewById(R.id.textView_content);
		imageView_jiao_b = (ImageView) findViewById(R.id.imageView_jiao_b);
		imageView_jiao_b.setOnClickListener(this);
		textView_content_b = (TextView) findViewById(R.id.textView_content_b);
		tips = (TextView) findViewById(R.id.tips);
		continue_to_answer = (Button) findViewById(R.id.continue_to_answer);
		continue_to_answer.setOnClickListener(this);
		problem = (TextView) findViewById(R.id.problem);
		start = 0;
		starts = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Kept hidden until an answer has been chosen.
		continue_to_answer.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_market_tv_bank:
			finish();
			break;
		case R.id.imageView_jiao_a:
			// Ignores the tap if no question has loaded yet, or if this question is already
			// answered. For example, after answering question 1, starts=1 and start=0, so a second
			// tap does nothing until continue is pressed.
			if (Rightanswers == null || starts != start) {
				break;
			}
			if (Rightanswers.equals("A")) {
				imageView_jiao_a.setImageResource(R.drawable.jinda_ture);
				imageView_jiao_b.setImageResource(R.drawable.jinda_false);
				tips.setVisibility(View.GONE);
				continue_to_answer.setVisibility(View.VISIBLE);
				result++;
			} else {
				imageView_jiao_a.setImageResource(R.drawable.jinda_false);
				imageView_jiao_b.setImageResource(R.drawable.jinda_ture);
				tips.setVisibility(View.VISIBLE);
				// On a wrong pick, the tip shows the other option's text, which is the correct
				// answer.
				tips.setText(textView_content_b.getText().toString());
				continue_to_answer.setVisibility(View.VISIBLE);
			}
			starts++;
			// After the fifth answer, the button label switches to the view-results text.
			if (starts == 5) {
				continue_to_answer.setText("查看结果");
			}
			break;
		case R.id.imageView_jiao_b:
			if (Rightanswers == null || starts != start) {
				break;
			}
			if (Rightanswers.equals("B")) {
				imageView_jiao_a.setImageResource(R.drawable.jinda_false);
				imageView_jiao_b.setImageResource(R.drawable.jinda_ture);
				tips.setVisibility(View.GONE);
				continue_to_answer.setVisibility(View.VISIBLE);
				result++;
			} else {
				imageView_jiao_a.setImageResource(R.drawable.jinda_ture);
				imageView_jiao_b.setImageResource(R.drawable.jinda_false);
				tips.setVisibility(View.VISIBLE);
				tips.setText(textView_content.getText().toString());
				continue_to_answer.setVisibility(View.VISIBLE);
			}
			starts++;
			if (starts == 5) {
				continue_to_answer.setText("查看结果");
			}
			break;
		case R.id.continue_to_answer:
			// Tentatively advances start. If it does not equal starts, the current question was
			// not answered, so start is rolled back. For example, with start=2 and starts=2, start
			// becomes 3, which is not 2, so a toast is shown and start returns to 2.
			start++;
			if (start != starts) {
				ToastUtil.showSortToast(this, "请选择答案");
				start--;
			} else {
				// Resets both choices to their neutral A/B images for the next question.
				imageView_jiao_a.setImageResource(R.drawable.jinda_a);
				imageView_jiao_b.setImageResource(R.drawable.jinda_b);
				tips.setVisibility(View.GONE);
				if (start == 5) {
					Intent intent = new Intent();
					intent.setClass(this, FindContinueToAnswerActivity.class);
					intent.putExtra("result", result);
					startActivity(intent);
					finish();
				} else {
					// Loads the next question, which replaces the texts and Rightanswers.
					getPrizeCorrect();
				}
			}
			break;

		default:
			break;
		}
	}

	public void getPrizeCorrect() {
		String URLSTR = "http://www.stocksite.example/?_usstocks=ajax&action=prize_correct&";
		Map<String, String> params = new HashMap<String, String>();
		VolleyHttpClient.getInstance(this).getJson(URLSTR, params,
				m_customProgrssDialog, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						try {
							// Reinterprets the response as ISO-8859-1 bytes decoded as UTF-8. If
							// that throws, requese keeps its previous value.
							requese = (new String(response.getBytes("iso-8859-1"), "utf-8"));
						} catch (UnsupportedEncodingException e) {

							e.printStackTrace();
						}
						PrizeCorrectVo question = JSONObject.parseObject(
								requese, PrizeCorrectVo.class);
						// Only errorCode 0 updates the question; any other code leaves the
						// previous one on screen.
						if (question.getErrorCode() == 0) {
							list = question.getRs();
							// Every entry writes to the same views and to Rightanswers, so the
							// last item in rs is the one displayed and checked.
							for (int i = 0; i < list.size(); i++) {
								textView_content.setText(list.get(i)
										.getAnswer_a());
								textView_content_b.setText(list.get(i)
										.getAnswer_b());
								problem.setText(list.get(i).getName());
								Rightanswers = list.get(i).getRightanswers();
							}
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showLongToast(FindYouJiangActivity.this,
								arg0.getMessage());
					}
				});
	}

}
