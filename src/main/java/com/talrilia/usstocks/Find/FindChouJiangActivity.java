/*
 * Runs a lucky-draw wheel screen. On creation it fetches the user's remaining draws and gold from
 * the server. The start button first checks login, draws left and a gold balance of at least 10;
 * it then asks the server for a draw result and spins LuckyPanView to the matching sector. Each
 * draw also starts a one-second MyCount countdown, which stops the wheel, re-enables the button
 * and submits the draw; the submit response then refreshes the counts. Enter and Gold_number are
 * the shared state: the click handler checks them and the response callbacks overwrite them.
 */
package com.talrilia.usstocks.Find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Login.LoginActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.LuckyPanView;
import com.talrilia.usstocks.View.MyAlertDialogs;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.LuckydrawDataVo;
import com.talrilia.usstocks.Vo.LuckydrawVo;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.apache.commons.lang.StringUtils;

/**
 * 大转盘抽奖页面
 */
public class FindChouJiangActivity extends Activity implements View.OnClickListener {
	/**
	 * 自定义抽奖类
	 */
	private LuckyPanView mLuckyPanView;
	/**
	 * 抽奖的开始按钮
	 */
	private ImageView mStartBtn;
	/**
	 * 返回键
	 */
	private ImageView af_market_tv_bank;
	/**
	 * 金币
	 */
	private TextView textView1;
	/**
	 * 剩余的抽奖次数
	 */
	private TextView choujiang_shuliao;
	/**
	 * 自定义进度框
	 */
	private SFProgrssDialog m_customProgrssDialog;
	/**
	 * Holds the text of the most recent server response after re-decoding; each of the three
	 * response callbacks writes it and then parses it straight away.
	 */
	private String requese;
	/**
	 * 自定义简单提示框
	 */
	private MyAlertDialogs m_adExchange;
	/**
	 * 抽奖的结果
	 */
	private int drawResult;
	/**
	 * 剩余的抽奖次数
	 */
	private int Enter;
	/**
	 * 抽奖开始，结束的时间间隔
	 */
	private MyCount mc;
	/**
	 * 剩余的金币
	 */
	private int Gold_number;

	private int start;
	Timer timer = new Timer();
	private int recLen = 10;

	RelativeLayout resultLayout;
	String label;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features that are
		// requested after the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_chou_jiang);
		// The dialog is created before any request because all three request methods pass it to
		// getJsonson.
		m_customProgrssDialog = SFProgrssDialog
				.createProgrssDialog(FindChouJiangActivity.this);
		// 初始化view
		initView();
		// This loads Enter and Gold_number from the server. Until the response arrives both stay
		// 0, so a logged-in user who presses start meanwhile gets the Enter <= 0 toast.
		getmLuckYdrawData();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// 返回值
		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_tv_bank.setOnClickListener(this);
		// 自定义抽奖类
		mLuckyPanView = (LuckyPanView) findViewById(R.id.id_luckypan);
		// 抽奖的开始按钮
		mStartBtn = (ImageView) findViewById(R.id.id_start_btn);
		mStartBtn.setOnClickListener(this);
		textView1 = (TextView) findViewById(R.id.textView1);
		choujiang_shuliao = (TextView) findViewById(R.id.choujiang_shuliao);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回值
		case R.id.af_market_tv_bank:
			finish();
			break;
		case R.id.id_start_btn:// 大转盘抽奖
			// The token is read again on each press rather than cached; an empty token sends the
			// user to LoginActivity and no draw checks run.
			String token = ConfigOptions.getInstance().getToken(
					FindChouJiangActivity.this);

			if (StringUtils.isEmpty(token)) {
				Intent intent = new Intent();
				intent.setClass(FindChouJiangActivity.this, LoginActivity.class);
				startActivity(intent);
			} else if (Enter <= 0) {
				ToastUtil.showSortToast(FindChouJiangActivity.this,
						"\u4eca\u5929\u62bd\u5956\u673a\u4f1a\u5df2\u7528\u5b8c\uff0c\u660e\u5929\u8bf7\u7ee7\u7eed\u5427");
				return;
			} else if (Gold_number < 10) {
				ToastUtil.showSortToast(FindChouJiangActivity.this,
						"\u4f60\u7684\u91d1\u5e01\u4e0d\u591f\u5566\uff0c\u5feb\u70b9\u53bb\u5b8c\u6210\u4efb\u52a1\u8d5a\u53d6\u66f4\u591a\u7684\u91d1\u5e01\u5427");
			} else {
				// When the wheel is idle, the countdown and the draw request start together, and
				// the button is disabled until onFinish re-enables it. When the wheel is already
				// spinning, this press stops it and re-enables the button instead.
				if (!mLuckyPanView.isStart()) {
					// 开始的时候调用倒计时函数，隔1000（=1秒）毫秒执行onTick()
					mc = new MyCount(1000, 1000);
					mc.start();
					mStartBtn.setEnabled(false);
					getmLuckYdraw();
				} else {
					mStartBtn.setEnabled(true);
					mLuckyPanView.luckyEnd();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 抽奖类
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// luckyEnd is called before the submit, so the wheel is told to stop whether or not
			// the draw response has arrived yet.
			mLuckyPanView.luckyEnd();
			mStartBtn.setEnabled(true);
			// The submit sends a fixed luckydraw_id rather than drawResult.
			getmLuckYdrawDataSubbit();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Any tick keeps the button disabled; if the wheel is already spinning, the tick also
			// asks it to stop early.
			if (mLuckyPanView.isStart()) {
				Log.i("logins", "22222222222222222222");
				mStartBtn.setEnabled(false);
				mLuckyPanView.luckyEnd();
				ToastUtil.showSortToast(FindChouJiangActivity.this,
						"1111111111111111111");
			} else {
				Log.i("logins", "33333333333333333333333333");
				mStartBtn.setEnabled(false);

			}
		}
	}

	/**
	 * 抽奖请求的网络路径
	 */
	public void getmLuckYdraw() {

		Map<String, String> params = new HashMap<String, String>();
		String token = ConfigOptions.getInstance().getToken(
				FindChouJiangActivity.this);

		params.put("token", token);

		// Sends only the token to the draw action; the outcome is handled in onResponse below.
		VolleyHttpClient.getInstance(FindChouJiangActivity.this).getJsonson(
				"https://www.server.example/?_usstocks=ajax&action=luckydraw&", params,
				m_customProgrssDialog, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LuckydrawVo question;
						try {
							// Re-encodes the string as ISO-8859-1 and decodes those bytes as
							// UTF-8. This turns text whose UTF-8 bytes were read as one char per
							// byte back into real characters; for example, a three-byte UTF-8
							// character that arrived as three chars becomes one char again.
							requese = new String(response.getBytes("iso-8859-1"),
									"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						question = JSONObject.parseObject(requese, LuckydrawVo.class);
						// A non-zero errorCode leaves the wheel, the counters and the dialog field
						// untouched.
						if (question.getErrorCode() == 0) {
							drawResult = Integer.parseInt(question.getRs());
							// Each rs value from 1 to 8 maps to wheel sector rs - 1 (rs 5 gives
							// luckyStart(4)) and builds a result dialog with that prize's message.
							// Any other rs starts no spin but still takes one draw off the count
							// below.
							if (Integer.parseInt(question.getRs()) == 1) {// 8金币
								mLuckyPanView.luckyStart(0);
								m_adExchange = new MyAlertDialogs(FindChouJiangActivity.this);
								m_adExchange.setTitle("\u62bd\u5956\u7ed3\u679c");
								m_adExchange.setMessage("\u606d\u559c\u83b7\u5f978\u91d1\u5e01");
								m_adExchange.setNegativeButton("\u786e\u5b9a",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												m_adExchange.dismiss();
											}
										});
							} else if (Integer.parseInt(question.getRs()) == 2) {// 重置卡
								mLuckyPanView.luckyStart(1);
								m_adExchange = new MyAlertDialogs(FindChouJiangActivity.this);
								m_adExchange.setTitle("\u62bd\u5956\u7ed3\u679c");
								m_adExchange.setMessage("\u606d\u559c\u83b7\u5f97\u91cd\u7f6e\u5361x1");
								m_adExchange.setNegativeButton("\u786e\u5b9a",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												m_adExchange.dismiss();
											}
										});
							}else if (Integer.parseInt(question.getRs()) == 3) {// 18金币
								mLuckyPanView.luckyStart(2);
								m_adExchange = new MyAlertDialogs(FindChouJiangActivity.this);
								m_adExchange.setTitle("\u62bd\u5956\u7ed3\u679c");
								m_adExchange.setMessage("\u606d\u559c\u83b7\u5f9718\u91d1\u5e01");
								m_adExchange.setNegativeButton("\u786e\u5b9a",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												m_adExchange.dismiss();
											}
										});
							}else if (Integer.parseInt(question.getRs()) == 4) {// VIP周卡
								mLuckyPanView.luckyStart(3);
								m_adExchange = new MyAlertDialogs(FindChouJiangActivity.this);
								m_adExchange.setTitle("\u62bd\u5956\u7ed3\u679c");
								m_adExchange.setMessage("\u606d\u559c\u83b7\u5f97VIP\u5468\u5361");
								m_adExchange.setNegativeButton("\u786e\u5b9a",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												m_adExchange.dismiss();
											}
										});
							}else if (Integer.parseInt(question.getRs()) == 5) {// 88金币
								mLuckyPanView.luckyStart(4);
								m_adExchange = new MyAlertDialogs(FindChouJiangActivity.this);
								m_adExchange.setTitle("\u62bd\u5956\u7ed3\u679c");
								m_adExchange.setMessage("\u606d\u559c\u83b7\u5f9788\u91d1\u5e01");
								m_adExchange.setNegativeButton("\u786e\u5b9a",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												m_adExchange.dismiss();
											}
										});
							}else if (Integer.parseInt(question.getRs()) == 6) {// 追踪卡周卡
								mLuckyPanView.luckyStart(5);
								m_adExchange = new MyAlertDialogs(FindChouJiangActivity.this);
								m_adExchange.setTitle("\u62bd\u5956\u7ed3\u679c");
								m_adExchange.setMessage("\u606d\u559c\u83b7\u5f97\u8ffd\u8e2a\u5361\u5468\u5361");
								m_adExchange.setNegativeButton("\u786e\u5b9a",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												m_adExchange.dismiss();
											}
										});
							}else if (Integer.parseInt(question.getRs()) == 7) {// 1000操盘资
								mLuckyPanView.luckyStart(6);
								m_adExchange = new MyAlertDialogs(FindChouJiangActivity.this);
								m_adExchange.setTitle("\u62bd\u5956\u7ed3\u679c");
								m_adExchange.setMessage("\u606d\u559c\u83b7\u5f971000\u64cd\u76d8\u8d44");
								m_adExchange.setNegativeButton("\u786e\u5b9a",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												m_adExchange.dismiss();
											}
										});
							}else if (Integer.parseInt(question.getRs()) == 8) {
								// rs 8 is the last sector, index 7, and gets its own message
								// instead of a prize.
								mLuckyPanView.luckyStart(7);
								m_adExchange = new MyAlertDialogs(FindChouJiangActivity.this);
								m_adExchange.setTitle("\u62bd\u5956\u7ed3\u679c");
								m_adExchange.setMessage("\u6512\u6512\u4eba\u54c1\uff0c\u518d\u6765\u4e00\u6b21\u5427\uff01");
								m_adExchange.setNegativeButton("\u786e\u5b9a",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												m_adExchange.dismiss();
											}
										});
							}
							// 抽奖次数减少
							Enter--;
							choujiang_shuliao.setText(Enter + "");
							mLuckyPanView.setmStartAngle(0);
							Log.i("logins",
									Integer.parseInt(question.getRs())
											+ "---------------8888-");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors only show a toast. The countdown was started before the request,
						// so onFinish still stops the wheel and submits.
						ToastUtil.showLongToast(FindChouJiangActivity.this,
								error.getMessage());
					}
				});

	}

	/**
	 * 请求抽奖金币和剩余抽奖次数的网络路径
	 */
	public void getmLuckYdrawData() {

		Map<String, String> params = new HashMap<String, String>();
		String token = ConfigOptions.getInstance().getToken(
				FindChouJiangActivity.this);

		params.put("token", token);

		VolleyHttpClient.getInstance(FindChouJiangActivity.this).getJsonson(
				"https://www.server.example/?_usstocks=ajax&action=luckydraw_data&", params,
				m_customProgrssDialog, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LuckydrawDataVo question;
						try {
							requese = new String(response.getBytes("iso-8859-1"),
									"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						question = JSONObject.parseObject(requese,
								LuckydrawDataVo.class);
						if (question.getErrorCode() == 0) {
							// The server's counts replace any local values; this response is the
							// first source of Enter and Gold_number on this screen.
							Enter = question.getRs().getEnter();
							Gold_number = question.getRs().getGold_number();// 剩余的金币
							textView1.setText("" + question.getRs().getGold_number());// 金币
							choujiang_shuliao.setText(question.getRs()
									.getEnter() + "");
							Log.i("login", question.getRs().getEnter()
									+ "===========9888");

						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(FindChouJiangActivity.this,
								error.getMessage());
					}
				});

	}

	/**
	 * 提交的路劲
	 */
	public void getmLuckYdrawDataSubbit() {

		Map<String, String> params = new HashMap<String, String>();
		String token = ConfigOptions.getInstance().getToken(
				FindChouJiangActivity.this);

		params.put("token", token);
		// luckydraw_id is always "1" here.
		params.put("luckydraw_id", "1");

		VolleyHttpClient.getInstance(FindChouJiangActivity.this).getJsonson(
				"https://www.server.example/?_usstocks=ajax&action=luckydraw_submit&", params,
				m_customProgrssDialog, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LuckydrawDataVo question;
						try {
							requese = new String(response.getBytes("iso-8859-1"),
									"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						question = JSONObject.parseObject(requese,
								LuckydrawDataVo.class);
						if (question.getErrorCode() == 0) {
							// Overwrites Enter, so the local decrement made in getmLuckYdraw is
							// replaced by the server's count.
							Enter = question.getRs().getEnter();
							Gold_number = question.getRs().getGold_number();// 剩余的金币
							textView1.setText("" + question.getRs().getGold_number());// 金币
							choujiang_shuliao.setText(Enter + "");

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(FindChouJiangActivity.this,
								error.getMessage());
					}
				});
	}
}
