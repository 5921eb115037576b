/*
 * Shows a private-message conversation and keeps it current by polling the server. The intent's
 * "falg" picks the request: 1 calls the by-user endpoint with touid, and any other value calls the
 * detail endpoint with parent. Each load posts the login token, rebuilds the list adapter from the
 * response and then reads Touid and parents back from that adapter. onResume loads once right
 * away, and a Handler runnable started in onCreate loads again every five seconds until onDestroy
 * removes it.
 */
package com.talrilia.usstocks.Find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.PrivateLetterInfoAdapter;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.Emo.EmojiconGridFragment;
import com.talrilia.usstocks.View.Emo.EmojiconsFragment;
import com.talrilia.usstocks.View.Emo.emoji.Emojicon;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.TextWatcherAdapter;
import com.talrilia.usstocks.Vo.PrivateLetterListVo;
import com.talrilia.usstocks.Vo.PrivateLetterVo;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 私信
 * */
public class FindPrivateActivity extends FragmentActivity implements
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener, android.view.View.OnClickListener {
	private ImageView af_market_tv_bank;
	private TextView af_market_tv_title;
	/**
	 * parent comes from the intent, requese holds the last decoded response, and Touid is read
	 * from the adapter after each load.
	 */
	private String parent, requese, Tonickname,Touid;
	private Runnable runnable;
	private Handler handler;
	private ListView etf_xlistview;
	private SFProgrssDialog m_customProgrssDialog;
	private List<PrivateLetterListVo> list;
	private PrivateLetterInfoAdapter privateLetterAdapter;
	private ImageView expression;
	private EditText editText1;
	/**
	 * uid is handed to every adapter; parents is copied back from the adapter after each load.
	 */
	private String uid,parents;
	private int falg;
	private Button send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_private);

		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		Intent dd = getIntent();
		// getExtras() must not be null, so the caller has to pass "falg". A falg of 1 opens a
		// conversation by user id. Any other value also needs "parent". Both give "Tonickname".
		falg = dd.getExtras().getInt("falg");
		if (falg == 1) {
			uid = dd.getStringExtra("uid");
		} else {
			parent = dd.getStringExtra("parent");
			uid = dd.getStringExtra("uid");
		}
		Tonickname = dd.getStringExtra("Tonickname");
		initView();
		// Created in onCreate on the main thread, so the polling runnable and its loads run there.
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				if (falg == 1) {
					getPrivate();
				} else {
					getPrivateInfo();
				}
				// Reschedules before the request's response arrives, so a load starts every five
				// seconds whether or not the previous one has finished.
				handler.postDelayed(this, 5 * 1000);// 5秒后再次执行本run函数
			}
		};
		// The first poll runs five seconds after creation; onResume covers the initial load.
		handler.postDelayed(runnable, 5 * 1000);// 5秒后再执行run函数

	}

	private void initView() {
		etf_xlistview = (ListView) findViewById(R.id.etf_xlistview);

		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_tv_bank.setOnClickListener(this);
		af_market_tv_title = (TextView) findViewById(R.id.af_market_tv_title);
		af_market_tv_title.setText(Tonickname);
		Log.i("logins", Tonickname + "========Tonickname==============");
		expression = (ImageView) findViewById(R.id.expression);
		expression.setOnClickListener(this);
		editText1 = (EditText) findViewById(R.id.editText1);
		send=(Button) findViewById(R.id.send);
		// The watcher only logs the current text and changes nothing else.
		editText1.addTextChangedListener(new TextWatcherAdapter() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i("logins", editText1.getText().toString() + "----------------");
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads on every resume, apart from the five-second poll, so coming back to the screen
		// shows fresh messages at once.
		if (falg == 1) {
			getPrivate();
		} else {
			getPrivateInfo();
		}
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Inserts the chosen emoji into the message field; the backspace callback below edits the
		// same field.
		EmojiconsFragment.input(editText1, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(editText1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_market_tv_bank:
			finish();
			break;
		// The emoji button only logs here.
		case R.id.expression:
			Log.i("logins", "-----------------------");
			break;
		default:
			break;
		}

	}

	public void getPrivate() {
		Map<String, String> params = new HashMap<String, String>();
		final String token = ConfigOptions.getInstance().getToken(this);
		params.put("token", token);
		// Sends touid when falg is 1 and parent otherwise, the same key choice as getPrivateInfo.
		if (falg == 1) {
			params.put("touid", uid);
		} else {
			params.put("parent", parent);
		}
		VolleyHttpClient
				.getInstance(this)
				.getJsonson(
						"https://www.stockapp.example/?_usstocks=ajax&action=getmessagedetailbytouid&",
						params, null, new Response.Listener<String>() {
							@Override
							public void onResponse(String res) {
								try {
									// Rebuilds the text as UTF-8 from its ISO-8859-1 bytes; on
									// failure requese keeps the previous poll's value.
									requese = new String(res
											.getBytes("iso-8859-1"), "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								PrivateLetterVo question = JSONObject.parseObject(
										requese, PrivateLetterVo.class);
								// A zero error code replaces the list and builds a new adapter,
								// handing it the input field, send button, emoji icon, uid, parent
								// and falg; any other code shows 请重新登录 (log in again) and keeps
								// the old list.
								if (question.getErrorCode() == 0) {
									list = question.getRs();
									privateLetterAdapter = new PrivateLetterInfoAdapter(
											FindPrivateActivity.this, list, uid, send, editText1,parent,expression,falg);
									etf_xlistview.setAdapter(privateLetterAdapter);
								} else {
									ToastUtil.showSortToast(
											FindPrivateActivity.this, "请重新登录");
								}
								// Runs after either branch, so Touid and parents come from the
								// newest adapter, which may come from an earlier successful poll.
								if (privateLetterAdapter!=null) {
									Touid = privateLetterAdapter.getTouid();
									parents= privateLetterAdapter.getParents();
								}
								
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtil.showLongToast(
										FindPrivateActivity.this,
										error.getMessage());
							}
						});
	}

	/**
	 * Same flow as getPrivate, but it calls the getmessagedetail endpoint and is the one used when
	 * falg is not 1.
	 */
	public void getPrivateInfo() {
		Map<String, String> params = new HashMap<String, String>();
		final String token = ConfigOptions.getInstance().getToken(this);
		params.put("token", token);
		if (falg == 1) {
			params.put("touid", uid);
		} else {
			params.put("parent", parent);
		}
		VolleyHttpClient
				.getInstance(this)
				.getJsonson(
						"https://www.stockapp.example/?_usstocks=ajax&action=getmessagedetail&",
						params, null, new Response.Listener<String>() {
							@Override
							public void onResponse(String res) {
								try {
									requese = new String(res
											.getBytes("iso-8859-1"), "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								PrivateLetterVo question = JSONObject.parseObject(
										requese, PrivateLetterVo.class);
								if (question.getErrorCode() == 0) {
									list = question.getRs();
									privateLetterAdapter = new PrivateLetterInfoAdapter(
											FindPrivateActivity.this, list, uid, send, editText1,parent,expression,falg);
									etf_xlistview.setAdapter(privateLetterAdapter);
								} else {
									ToastUtil.showSortToast(
											FindPrivateActivity.this, "请重新登录");
								}
								if (privateLetterAdapter!=null) {
									Touid = privateLetterAdapter.getTouid();
									parents= privateLetterAdapter.getParents();
								}
								Log.i("login", Touid+"------------------"+privateLetterAdapter);
								
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtil.showLongToast(
										FindPrivateActivity.this,
										error.getMessage());
							}
						});
	}
	@Override
	public void onDestroy() {
		// 移除轮询回调，否则界面关闭后仍会每隔5秒运行一次
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	

}
