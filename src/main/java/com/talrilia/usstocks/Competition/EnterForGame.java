/*
 * Shows one game's details and lets the user sign up for it. init reads the GameItem, FromWhere
 * and whosegame extras. initViewData fills the name and date line, then requests the countdown
 * data; its response sets the content, the sign-up flag and the remaining days before UpdateMyUI
 * lays out the button and form rows. A tap on the button either opens MyGame or validates the form
 * with CheckMyinfo and posts the entry with ParticipatingGame. m_strGame_IsEnter is shared state:
 * it stays null until the countdown response arrives, and a successful entry sets it to "1".
 */
package com.talrilia.usstocks.Competition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.Mine.MyGame;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.GameDateItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterForGame extends USStocksBaseActivity implements View.OnClickListener {

	private ImageView m_ivBack;
	private LinearLayout m_llStuInfo;
	private TextView m_tvGameName, m_tvGameInfo, m_tvGameContent;
	private Button m_btnParticipate;
	/**
	 * Game passed in through the GameItem extra. init copies its id, gold cost, type and
	 * invite-code state, and initViewData reads its name, start and stop times and head count.
	 */
	private GameDateItem GameDateItem;
	private Context m_Context;
	/**
	 * CheckMyinfo fills the student name, number, college and invite code from the inputs, and
	 * ParticipatingGame sends them. m_strRespose holds the latest response after re-decoding.
	 */
	private String m_strRespose, m_strGame_Id, m_strGold_Number, m_strToken,
	m_strGame_Type, m_strStuName, m_strStuNum, m_strStuCollege,m_strInviteCode;
	/**
	 * Content, sign-up flag and remaining days come from the countdown response, not from the
	 * extra. m_strWhoseGame comes from the whosegame extra.
	 */
	private String m_strGame_Content, m_strGame_IsEnter, m_strWhoseGame,
			m_strRemain_Days;
	
	/**
	 * 如果是官方比赛的时候，是否有邀请码，用来判断是否显示邀请码的输入框
	 */
	private String m_HasInviteCode;
	private EditText m_etStuName, m_etStuNum, m_etStuCollege,m_etInviteCode;
	private int m_nFromWhere; // 进入本页面的来源，为1时报名成功后直接关闭页面
	private RelativeLayout m_rlInviteCode;

	@Override
	protected void create(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_participating_offical);
		m_Context = this;
		// The token is read once here and reused for the sign-up request.
		m_strToken = ConfigOptions.getInstance().getToken(m_Context);
	}

	@Override
	protected void init() {
		Intent intent = this.getIntent();
		if (intent != null && intent.getExtras() != null) {
			this.GameDateItem = (GameDateItem) intent
					.getSerializableExtra("GameItem");
			m_strGame_Id = GameDateItem.getId();
			m_strGold_Number = GameDateItem.getGold_number();
			m_strGame_Type=GameDateItem.getType();
			m_HasInviteCode=GameDateItem.getInvite_code_state();

			intent = getIntent();
			if (intent != null) {
				// FromWhere defaults to 0 when absent, so the page stays open after signing up.
				m_nFromWhere = intent.getIntExtra("FromWhere", 0);
				m_strWhoseGame = getIntent().getStringExtra("whosegame");
			}
		}
	}

	@Override
	protected void initView() {
		m_llStuInfo = (LinearLayout) findViewById(R.id.ll_game_stu_info);
		m_tvGameName = (TextView) findViewById(R.id.game_name);
		m_tvGameInfo = (TextView) findViewById(R.id.game_info);
		m_tvGameContent = (TextView) findViewById(R.id.tv_game_content);
		m_ivBack = (ImageView) findViewById(R.id.game_back);
		m_btnParticipate = (Button) findViewById(R.id.btn_game_participate);
		m_etStuName = (EditText) findViewById(R.id.et_game_stu_name);
		m_etStuNum = (EditText) findViewById(R.id.et_game_stu_num);
		m_etStuCollege = (EditText) findViewById(R.id.et_game_stu_college);
		m_etInviteCode=(EditText) findViewById(R.id.time_code);
		m_rlInviteCode=(RelativeLayout) findViewById(R.id.rl_game_invitecode);
	}

	@Override
	protected void initViewData() {
		m_tvGameName.setText(GameDateItem.getDesignation());

		// Start and stop times arrive in seconds, and appending "000" turns the string into
		// milliseconds before parsing. For example, "1500000000" becomes 1500000000000.
		m_tvGameInfo
				.setText(CommonUtils.getFormatTimeFromTimestST(Long
						.parseLong(GameDateItem.getStart_time() + "000"), "MM月dd日")
						+ "至"
						+ CommonUtils.getFormatTimeFromTimestST(Long
								.parseLong(GameDateItem.getStop_time() + "000"), "MM月dd日")
						+ "(已报名  "
						+ GameDateItem.getNumber_people()
						+ "人)"
						+ "进行中");

		// The network request is sent after the static text is set, so the content and button text
		// wait for its response.
		GetNoStartGameInfo();
	}

	@Override
	protected boolean onBackKeyDown() {
		finish();
		return false;
	}

	@Override
	protected void initListener() {
		m_ivBack.setOnClickListener(this);
		m_btnParticipate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game_back:
			finish();
			break;
		case R.id.btn_game_participate:
			// Any value other than "0", including null before the countdown response has arrived,
			// sends the user to MyGame instead of signing up.
			if (m_strGame_IsEnter == null
					|| !m_strGame_IsEnter.equalsIgnoreCase("0")) {
				Intent intent = new Intent(m_Context, MyGame.class);
				startActivity(intent);
			} else {
				// The game type must be a numeric string here. Only types 4 and 5 have form
				// checks, and any other type goes straight to the sign-up request.
				if (CheckMyinfo(Integer.parseInt(m_strGame_Type))) {
					ParticipatingGame();
				}
			}
			break;
		}
	}

	/**
	 * 获取未开始的比赛信息
	 */
	private void GetNoStartGameInfo() {
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_Context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", ConfigOptions.getInstance().getToken(m_Context));
		params.put("game_id", m_strGame_Id); 

		VolleyHttpClient.getInstance(m_Context).getJS(
				"https://www.stocks-backend.example/?_usstocks=ajax&action=start_countdown&", params, null, mDialog,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The response is mapped back to raw bytes one-for-one through
							// ISO-8859-1 and re-read as UTF-8. If the charset name were refused,
							// m_strRespose would keep its previous value.
							m_strRespose = new String(response
									.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("搜索股票返回数据=", m_strRespose + "");

						try {
							JSONObject resultObj = new JSONObject(m_strRespose);
							int errorCode = resultObj.getInt("errorCode");
							// Only errorCode 0 parses rs with fastjson into a GameDateItem. Any
							// other code shows the server's errorMsg, and a malformed body is only
							// logged.
							if (errorCode == 0) {
								String result = resultObj.getString("rs");
								GameDateItem gameitem = com.alibaba.fastjson.JSONObject.parseObject(
										result, GameDateItem.class);
								if (gameitem != null) {
									m_strGame_Content = gameitem.getContent();
									m_strGame_IsEnter = gameitem.getSign();// 是否报名参赛了
																			// 0:没报名
																			// 1:已经报名
									m_strRemain_Days = gameitem
											.getRemain_days();

									UpdateMyUI();
								}
							} else {
								String errorMsg = resultObj.getString("errorMsg");
								Toast.makeText(m_Context, errorMsg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(m_Context, error.getMessage());
					}
				});
	}

	/**
	 * 更新UI
	 */
	private void UpdateMyUI() {
		m_tvGameContent.setText(m_strGame_Content);
		// The button and rows change only when there is no whosegame extra. Otherwise they keep
		// their layout defaults.
		if (m_strWhoseGame == null || m_strWhoseGame.equalsIgnoreCase("")) {
			m_btnParticipate.setVisibility(View.VISIBLE);

			// Type 4 shows the student information form.
			if (m_strGame_Type!=null && m_strGame_Type.equalsIgnoreCase("4")) {
				m_llStuInfo.setVisibility(View.VISIBLE);			
			}
			
			// A user who has not entered sees the gold cost. Once entered, the student form is
			// hidden again, even for type 4, and the button shows the days left.
			if (m_strGame_IsEnter != null
					&& m_strGame_IsEnter.equalsIgnoreCase("0")) {
				m_btnParticipate.setText("报名参赛(" + m_strGold_Number + "金币)");
			} else {
				m_llStuInfo.setVisibility(View.GONE);
				m_btnParticipate.setText("距开始" + m_strRemain_Days + "天");
			}
			
			// The invite code row needs all three conditions: type 5, invite-code state "1", and
			// not yet entered.
			if (m_strGame_Type!=null && m_strGame_Type.equalsIgnoreCase("5") && 
					m_HasInviteCode!=null&&m_HasInviteCode.equalsIgnoreCase("1") && 
					m_strGame_IsEnter!=null && m_strGame_IsEnter.equalsIgnoreCase("0")) {
				m_rlInviteCode.setVisibility(View.VISIBLE);			
			}
		}

	}

	/**
	 * 参加比赛
	 */
	private void ParticipatingGame() {
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_Context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", m_strToken);
		params.put("game_id", m_strGame_Id);
		params.put("gold_number", m_strGold_Number);
		params.put("type", m_strGame_Type);
		// Type 4 sends the student's name, number and college. Type 5 with an invite code sends
		// the code as random_code. Both rely on CheckMyinfo having filled these fields just
		// before.
		if (m_strGame_Type!=null && m_strGame_Type.equalsIgnoreCase("4")) {			
			params.put("compellation", m_strStuName);
			params.put("class_grade", m_strStuNum);
			params.put("departments", m_strStuCollege);
		}else if(m_strGame_Type!=null && m_strGame_Type.equalsIgnoreCase("5") && m_HasInviteCode!=null&&m_HasInviteCode.equalsIgnoreCase("1")){
			params.put("random_code", m_strInviteCode);
		}
		

		VolleyHttpClient.getInstance(m_Context).getJS(
				"https://www.stocks-backend.example/?_usstocks=ajax&action=participating&", params, null, mDialog,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							m_strRespose = new String(response
									.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("我的账户返回数据=", m_strRespose + "");

						try {
							JSONObject resultObj = new JSONObject(m_strRespose);
							resultObj.getString("rs");
							int errorCode = resultObj.getInt("errorCode");
							String errorMsg = resultObj.getString("errorMsg");
							// On success the form is hidden and the button switches to the
							// countdown, matching what UpdateMyUI shows for an entered user.
							if (errorCode == 0) {
								Toast.makeText(m_Context, "参加比赛成功!", Toast.LENGTH_SHORT)
										.show();
								m_llStuInfo.setVisibility(View.GONE);
								// Marking the game as entered makes the next button tap open
								// MyGame instead of posting again.
								m_strGame_IsEnter = "1";
								m_btnParticipate.setText("距开始"
										+ m_strRemain_Days + "天");

								// A caller that passed FromWhere 1 gets the page closed right
								// after a successful entry.
								if (m_nFromWhere == 1) {
									finish();
								}
							} else {
								Toast.makeText(m_Context, errorMsg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(m_Context, error.getMessage());
					}
				});
	}

	/**
	 * 检查自己的信息是否输入完整
	 */
	private Boolean CheckMyinfo(int gametype) {
		// Each student field is read into its member for ParticipatingGame. The first empty one
		// stops the check with a toast, so later fields are not read.
		if (gametype == 4) {// 大学生比赛
			m_strStuName = m_etStuName.getText().toString();
			if (m_strStuName == null || m_strStuName.isEmpty()) {
				Toast.makeText(m_Context, "请输入您的姓名", Toast.LENGTH_SHORT).show();
				return false;
			}

			m_strStuNum = m_etStuNum.getText().toString();
			if (m_strStuNum == null || m_strStuNum.isEmpty()) {
				Toast.makeText(m_Context, "请输入您的学号", Toast.LENGTH_SHORT).show();
				return false;
			}

			m_strStuCollege = m_etStuCollege.getText().toString();
			if (m_strStuCollege == null || m_strStuCollege.isEmpty()) {
				Toast.makeText(m_Context, "请输入您所在的院系", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		}else if(gametype==5){//官方比赛
			// For type 5 the code is always read, but it is checked only when the game's
			// invite-code state is "1".
			m_strInviteCode=m_etInviteCode.getText().toString();
			if (m_HasInviteCode!=null&&m_HasInviteCode.equalsIgnoreCase("1")) {//有邀请码，才进行验证
				// Only a minimum length is enforced: "123" is rejected, while "1234" and "12345"
				// both pass.
				if (m_strInviteCode==null||m_strInviteCode.isEmpty()||m_strInviteCode.length()<4) {
					Toast.makeText(m_Context, "请输入四位邀请码", Toast.LENGTH_SHORT)
					.show();
					return false;
				}				
			}		
		}

		// Types other than 4 and 5, and type 5 games without an invite code, always pass.
		return true;
	}
}
