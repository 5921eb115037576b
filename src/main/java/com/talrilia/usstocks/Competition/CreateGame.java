/*
 * Screen for creating a competition: the user enters a name, a gold stake, start and end dates and
 * a description, can request an invite code, and submits. Tapping a date field calls showDialog,
 * which builds a DatePickerDialog in onCreateDialog; picking a start date also fills in a default
 * end date. On submit, CheckMyinfo reads each value back from the views into the m_str fields and
 * turns the dates into strings counted in seconds. GreateGame then sends those fields with the
 * stored token to create_game and opens MyGame on errorCode 0. Checking the invite box calls
 * random_code and shows the first four characters of the returned code.
 */
package com.talrilia.usstocks.Competition;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Mine.MyGame;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.GetyaoqiVO;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGame extends Activity implements View.OnClickListener{
	private ImageView af_market_tv_edit;   //标题  关闭
	/**
	 * Dialog ids passed to showDialog; onCreateDialog switches on them to build the start-date or
	 * the end-date picker.
	 */
	private final int DATE_DIALOG = 1;     //开始时间
	private final int DATE_DIALOGTwo = 2;    //结束时间
	private EditText textView_name;      //游戏名称
	private EditText textView_name_content;   //花费金币
	private TextView textView_time;           //时间
	private TextView textView_time_year;      //结束时间
	private EditText textView_content;        //游戏介绍
	private CheckBox checkBox1;      //邀请码
	private LinearLayout ischenck;   //邀请码是否显示
	private Context m_context;
	/**
	 * Account token read once in onCreate and sent as the token parameter of create_game.
	 */
	private String m_strToken;
	/**
	 * Last decoded server reply, written by both the create_game and the random_code callbacks.
	 */
	private String m_strResponse;
	/**
	 * Four single-character boxes that together hold the invite code; CheckMyinfo joins them in
	 * this order.
	 */
	private TextView time_code;
	private TextView time_code2;
	private TextView time_code3;
	private TextView time_code4;
	private Button login_in;
	private String m_strGameName;        //游戏名称
	private String m_strCostCold;    //花费金币
	/**
	 * Set by the start picker as year-month-day, then replaced by CheckMyinfo with a string
	 * counted in seconds before it is sent.
	 */
	private String m_strStartTime;           //时间
	private String m_strEndTime;     //结束时间
	private String m_strGameInstructions;        //游戏介绍
	private String m_strInviteCode;   //邀请码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_create);
		m_context = this;
		// Read before initView so the token is in place before any request can be made.
		m_strToken = ConfigOptions.getInstance().getToken(m_context);
		initView();
	}

	/** 初始化 */
	private void initView() {
		af_market_tv_edit = (ImageView) findViewById(R.id.af_market_tv_edit);
		af_market_tv_edit.setOnClickListener(this);
		textView_name = (EditText)findViewById(R.id.textView_name);        //游戏名称
		textView_name_content = (EditText)findViewById(R.id.textView_name_content); //花费金币
		textView_time = (TextView)findViewById(R.id.textView_time);                 //时间
		// Each date field opens its own dialog; BtnOnClickListener carries the dialog id.
		textView_time.setOnClickListener( new BtnOnClickListener(DATE_DIALOG));
		textView_time_year = (TextView)findViewById(R.id.textView_time_year);       //结束时间
		textView_time_year.setOnClickListener( new BtnOnClickListener(DATE_DIALOGTwo));
		textView_content = (EditText)findViewById(R.id.textView_content);   //游戏介绍
		time_code = (TextView)findViewById(R.id.time_code);
		time_code2 = (TextView)findViewById(R.id.time_code2);
		time_code3 = (TextView)findViewById(R.id.time_code3);
		time_code4 = (TextView)findViewById(R.id.time_code4);
		checkBox1 = (CheckBox)findViewById(R.id.checkBox1);
		ischenck = (LinearLayout)findViewById(R.id.ischenck);
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

				// Each check requests a fresh code, and the code row becomes visible only when
				// that request succeeds. Unchecking just hides the row and leaves the old
				// characters in place, but CheckMyinfo then sends an empty code.
				if(arg1){
					checkBox1.setChecked(true);
					Getyaoqimao();
				}else{
					checkBox1.setChecked(false);
					ischenck.setVisibility(View.INVISIBLE);
				}
			}
		});
		login_in = (Button)findViewById(R.id.login_in);  //创建
		login_in.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.af_market_tv_edit:
			finish();
			break;
		case R.id.login_in:
			// GreateGame sends the values that CheckMyinfo copies and converts, so it runs only
			// after every check passes.
			if(CheckMyinfo()){
				GreateGame();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Both pickers open on the current date. Dialogs shown through showDialog are built once
		// per id and then reused, so this is the date at which each picker is first opened.
		Calendar c = Calendar.getInstance();
		switch (id) {
		case DATE_DIALOG: {
			DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year,
						int month, int dayOfMonth) {
					// DatePicker months are zero-based, hence month + 1 in the stored text.
					m_strStartTime = new StringBuilder().append(year).append("-").append(month + 1).append("-").append(dayOfMonth).toString();
					textView_time.setText(m_strStartTime);
					// 结束日期默认取开始日期的下一个月，按月份天数截取
					if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
						// For zero-based months 2, 4, 6, 7 and 9 a 31st is cut to the 30th for the
						// following month; for example, month 2 with day 31 gives an end of
						// year-4-30.
						if (month == 2 || month == 4 || month == 6|| month == 7 || month == 9) {
							if (dayOfMonth == 31) {
								dayOfMonth = 30;
							}
						} else if (month == 0) {
							// From January the default end falls in February, so days from the
							// 29th up are cut to 29 in a leap year, or to 28 otherwise; for
							// example, day 30 in a non-leap year gives year-2-28.
							if (dayOfMonth >= 29) {
								dayOfMonth = 29;
							}
						} else if (month == 11) {
							// December rolls over into January of the next year: month becomes -1
							// so that month + 2 below prints 1.
							year++;
							month = -1;
						}
					} else {
						if (month == 2 || month == 4 || month == 6|| month == 7 || month == 9) {
							if (dayOfMonth == 31) {
								dayOfMonth = 30;
							}
						} else if (month == 0) {
							if (dayOfMonth >= 28) {
								dayOfMonth = 28;
							}
						} else if (month == 11) {
							year++;
							month = -1;
						}
					}
					// Only the text view gets this default and m_strEndTime stays unset;
					// CheckMyinfo reads the end date from the view, so the default is still what
					// gets sent.
					textView_time_year.setText(year+ "-" + (month + 2) + "-"+ dayOfMonth);
				}
			};
			Dialog dialog = null;
			dialog = new DatePickerDialog(this, dateListener,c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			return dialog;
		}
		case DATE_DIALOGTwo: {
			DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year,
						int month, int dayOfMonth) {
					m_strEndTime = new StringBuilder().append(year).append("-").append(month + 1).append("-").append(dayOfMonth).toString();
					// With no start date picked yet, any end date is accepted.
					if(StringUtils.isEmpty(m_strStartTime)){
						textView_time_year.setText(m_strEndTime);
					}else{
						long dd = CommonUtils.string2longCH(m_strEndTime, "yyyy-MM-dd");
						long ss = CommonUtils.string2longCH(m_strStartTime, "yyyy-MM-dd");
						// The end must be at least one full day (86,400,000 ms) after the start; a
						// same-day end is rejected and the view keeps its previous text.
						if(dd>=ss+24*60*60*1000){
							textView_time_year.setText(m_strEndTime);
						}else{
							Toast.makeText(m_context, "亲，结束日期不能小于开始日期哦！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
			Dialog dialog = null;
			dialog = new DatePickerDialog(this, dateListener,c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
			return dialog;
		}
		}
		return null;
	}

	/** 创建游戏   */
	private void GreateGame() {
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_context);
		// Every value comes from CheckMyinfo: the dates are strings counted in seconds, and
		// invite_code is empty when the box is unchecked.
		Map<String,String> params = new HashMap<String, String>();
		params.put("token",m_strToken);
		params.put("designation",m_strGameName);    //游戏名称
		params.put("type","2");                              //游戏类型
		params.put("gold_number",m_strCostCold);    //花费金币
		params.put("start_time",m_strStartTime);         //开始时间
		params.put("stop_time",m_strEndTime);              //结束时间
		params.put("instructions",m_strGameInstructions);   //游戏介绍
		params.put("invite_code",m_strInviteCode);    //邀请码

		VolleyHttpClient.getInstance(m_context).getJS("https://www.stockgame.example/?_usstocks=ajax&action=create_game&", params, null, mDialog,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Turns the reply back into ISO-8859-1 bytes and decodes them as
							// UTF-8, which recovers UTF-8 text that was read as Latin-1. If this
							// throws, m_strResponse keeps its previous value.
							m_strResponse = new String(response.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("我的账户返回数据=", m_strResponse+"");
						try {
							JSONObject root = new JSONObject(m_strResponse);
							// getString throws JSONException when rs is missing, so such a reply
							// shows no toast at all.
							root.getString("rs");
							int errorCode = root.getInt("errorCode");
							// errorCode 0 means the game was created: MyGame opens and this screen
							// closes, so going back does not return to the filled form.
							if(errorCode==0){
								Toast.makeText(m_context, "恭喜您成功创建比赛，赶快邀请朋友来参加吧!", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(m_context,MyGame.class);
								startActivity(intent);
								finish();
							}else{
								Toast.makeText(m_context, "操作失败,请重试!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network and server errors show the Volley error message as a long toast.
						ToastUtil.showLongToast(m_context, arg0.getMessage());
					}
				});
	}

	/**邀请码*/
	private  void 	Getyaoqimao(){
		Map<String,String> params = new HashMap<String, String>();
		// Sends no parameters and shows no progress dialog; the reply is mapped with fastjson onto
		// GetyaoqiVO.
		VolleyHttpClient.getInstance(m_context).getJS("https://www.stockgame.example/?_usstocks=ajax&action=random_code&", params, null, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							m_strResponse = new String(response.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						GetyaoqiVO question = com.alibaba.fastjson.JSONObject.parseObject(m_strResponse,GetyaoqiVO.class);
						if(question.getErrorCode()==0){
							String code = question.getRs();
							Log.i("code = ", code);
							// Expects rs to hold at least four characters; each box shows one of
							// the first four, and any further characters are not shown.
							time_code.setText(code.substring(0,1));
							time_code2.setText(code.substring(1,2));
							time_code3.setText(code.substring(2,3));
							time_code4.setText(code.substring(3,4));
							ischenck.setVisibility(View.VISIBLE);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showLongToast(m_context, arg0.getMessage());
					}
				});
	}

	/** 输入信息验证  */
	private Boolean CheckMyinfo() {
		//  游戏名称
		m_strGameName = textView_name.getText().toString();
		if(m_strGameName==null||m_strGameName.isEmpty()){
			Toast.makeText(m_context, "请输入比赛名称", Toast.LENGTH_SHORT).show();
			return false;
		}
		/* 花费金币  */
		m_strCostCold = textView_name_content.getText().toString();
		if(m_strCostCold==null||m_strCostCold.isEmpty()){
			Toast.makeText(m_context, "请输入最低花费金币数", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			// A non-numeric or out-of-range entry fails validation. The minimum
			// stake is 20 gold.
			int cost;
			try {
				// parseInt rejects decimals, spaces and values beyond the int range; for example,
				// "19" then fails the minimum check while "20" passes.
				cost = Integer.parseInt(m_strCostCold);
			} catch (NumberFormatException e) {
				Toast.makeText(m_context, "请输入最低花费金币数", Toast.LENGTH_SHORT).show();
				return false;
			}
			if(cost<20){
				Toast.makeText(m_context, "所需条件限定的金币数低于20个!", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		/*开始时间 */
		m_strStartTime = textView_time.getText().toString();
		if(m_strStartTime==null||m_strStartTime.isEmpty()){
			Toast.makeText(m_context, "请设定比赛开始时间", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			long uu = CommonUtils.string2longCH(m_strStartTime, "yyyy-MM-dd");
			// Adds 21 h 30 min (77,400,000 ms) to the millisecond value of the parsed date.
			uu = uu+21*60*60*1000+30*60*1000;
			// Keeps the first ten digits, which for a 13-digit millisecond count gives the value
			// in whole seconds, so the server receives seconds instead of the yyyy-MM-dd text.
			m_strStartTime = (String) Long.toString(uu).subSequence(0, 10);
		}
		/*结束时间 */
		m_strEndTime = textView_time_year.getText().toString();
		if(m_strEndTime==null||m_strEndTime.isEmpty()){
			Toast.makeText(m_context, "请设定比赛结束时间", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			long uu = CommonUtils.string2longCH(m_strEndTime, "yyyy-MM-dd");
			// The end time gets 5 h (18,000,000 ms) added and is cut to seconds in the same way.
			uu = uu+5*60*60*1000;
			m_strEndTime = (String) Long.toString(uu).subSequence(0, 10);
		}
		/*  游戏介绍 */
		m_strGameInstructions = textView_content.getText().toString();
		if(m_strGameInstructions==null||m_strGameInstructions.isEmpty()){
			Toast.makeText(m_context, "请输入比赛描述", Toast.LENGTH_SHORT).show();
			return false;
		}
		/*邀请码  */
		String time_code1 = time_code.getText().toString();
	Log.i("aaaa",time_code1+"");
		String time_code2 = this.time_code2.getText().toString();
		Log.i("aaaa",time_code2+"");
		String time_code3 = this.time_code3.getText().toString();
		Log.i("aaaa",time_code3+"");
		String time_code4 = this.time_code4.getText().toString();
		Log.i("aaaa",time_code4+"");
		// When the box is checked, the code is the four boxes read in order; otherwise it is an
		// empty string.
		m_strInviteCode = checkBox1.isChecked() ? time_code1+time_code2+time_code3+time_code4 : "";

		return true;
	}

	/**
	 * Opens the dialog whose id it was built with through the Activity's showDialog, which calls
	 * onCreateDialog the first time that id is shown.
	 */
	private class BtnOnClickListener implements View.OnClickListener {
		private int dialogId = 0;
		public BtnOnClickListener(int mydialogId) {
			this.dialogId = mydialogId;
		}
		@Override
		public void onClick(View view) {
			showDialog(dialogId);
		}
	}
}
