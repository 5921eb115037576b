/*
 * Shows one competition's details, opened with a game item and an owner flag from the intent, and
 * fetches its live state from the server on every resume. The intent's item gives the id, sign-up
 * gold cost, dates and head count, while the server response gives game status, the user's
 * participation, ranking, return, avatar and the players list. The sign-up button leads to login
 * when no token was found at creation, otherwise to EnterForGame. It is hidden for other people's
 * games, users who have already joined, and ended games.
 */
package com.talrilia.usstocks.Competition;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.GameInfoAdapter;
import com.talrilia.usstocks.Login.LoginActivity;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.Vo.GameDateItem;
import com.talrilia.usstocks.Vo.GameInfoList;
import com.talrilia.usstocks.Vo.GameInfoVo;
import com.talrilia.usstocks.Volle.VolleyHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* @Description: 参与比赛中(二级页面)
* @FileName: ParticipatingInGaming.java
* @Package com.talrilia.usstocks.Competition
*/
public class ParticipatingInGaming extends USStocksBaseActivity implements View.OnClickListener{
	private Context m_context;
	private GameInfoAdapter infoAdapter;
	/**
	 * The field has the same name as its type: in expressions the name means this field, in casts
	 * and declarations it means the class.
	 */
	private GameDateItem GameDateItem ;
	private String m_strGame_Id;
	/**
	 * Server value: "1" hides the sign-up button and "0" replaces the return and rank with "----".
	 */
	private String m_strGame_IsParticipate;//用户参赛状态
	private String m_strToken;
	/**
	 * "OTHERS_GAME" (any case) hides the sign-up button, both at setup and after each server
	 * response.
	 */
	private String m_strWhoseGame;//直接判断是自己的比赛还是别人的比赛
	private String m_strGame_Type;
	private String m_strGold_Number;
	private String number_people;
	private Button button_cup;
	private TextView textView_number;
	private TextView textView3;
	private String string_start;
	private TextView m_tvGameName;
	private TextView m_tvGameInfo;
	private XListView m_xListView;
	private ImageView af_market_tv_edit;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<GameInfoList> gameInfolist;
	private ImageView imageView1;
	private DecimalFormat fnum;
	private String m_strRespose;

	@Override
	protected void create(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_info);
		m_context = this;
		// Read once at creation and used only by the button click; the request in GetGamingInfo
		// reads the token again each time.
		m_strToken = ConfigOptions.getInstance().getToken(m_context);
	}
	@Override
	
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from EnterForGame or login reloads the status and
		// resets the button's visibility.
		GetGamingInfo();
		
	}

	@SuppressWarnings("serial")
	@Override
	protected void init() {
		Intent intent = this.getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_strWhoseGame = getIntent().getStringExtra("whosegame");
			GameDateItem = (GameDateItem) intent.getSerializableExtra("GameItem");
			// Without the item, the id, gold number, head count and type stay null.
			if (GameDateItem != null) {
				m_strGame_Id = GameDateItem.getId();
				m_strGold_Number = GameDateItem.getGold_number();
				number_people = GameDateItem.getNumber_people();
				m_strGame_Type = GameDateItem.getType();
			}
		}
	}

	@Override
	protected void initView() {
		af_market_tv_edit = (ImageView) findViewById(R.id.af_market_tv_edit);
		button_cup = (Button) findViewById(R.id.button_cup);
		m_tvGameName = (TextView) findViewById(R.id.af_market_tv_title);
		m_tvGameInfo = (TextView) findViewById(R.id.textView_time);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		textView_number = (TextView) findViewById(R.id.textView_number);
		textView3 = (TextView) findViewById(R.id.textView3);
		m_xListView = (XListView) findViewById(R.id.m_xListView);
		m_xListView.HideFooterView();
		m_xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A row opens the player's homepage, as its avatar does.
				arg1.findViewById(R.id.imageView_to).performClick();
			}
		});
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.build();
				// Sets up the library-wide ImageLoader singleton with default configuration.
				ImageLoader.getInstance().init(config);
				// cacheInMemory is set twice; the later true wins, so bitmaps are cached in memory
				// and on disc. RGB_565 uses 2 bytes per pixel, and loading waits 1000 ms.
				options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)
				 .delayBeforeLoading(1000)
				.cacheInMemory(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(0))
					.cacheInMemory(true).cacheOnDisc(true)
					.handler(new Handler()).build();
		
				imageLoader = ImageLoader.getInstance();
				// Two fixed decimals with at least one integer digit, e.g. 3.14159 gives "3.14"
				// and -0.5 gives "-0.50".
				fnum = new DecimalFormat("##0.00");
		
	}

	@Override
	protected void initViewData() {
		if (GameDateItem != null) {
			m_tvGameName.setText(GameDateItem.getDesignation());
		}
		if (m_strWhoseGame != null
				&& m_strWhoseGame.equalsIgnoreCase("OTHERS_GAME")) {
			button_cup.setVisibility(View.GONE);
		}
		// Label is the fixed text plus the item's gold number, e.g. "100" gives "报名参赛100金币".
		button_cup.setText("报名参赛" + m_strGold_Number + "金币");
	}

	@Override
	protected boolean onBackKeyDown() {
		finish();
		return false;
	}

	@Override
	protected void initListener() {
		af_market_tv_edit.setOnClickListener(this);
		button_cup.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent toparticipate = null;
		switch (v.getId()) {
		case R.id.af_market_tv_edit:
			finish();
			break;
		case R.id.button_cup:
			// With no gold number nothing is launched, but the button is still hidden below.
			if (m_strGold_Number == null
					|| m_strGold_Number.isEmpty()) {
			} else if (m_strToken == null || m_strToken.isEmpty()) {
				toparticipate = new Intent();
				toparticipate.setClass(m_context, LoginActivity.class);
				startActivity(toparticipate);
				finish();
			} else {
				toparticipate = new Intent(m_context, EnterForGame.class);
				toparticipate.putExtra("GameItem", GameDateItem);
				// FromWhere 1 marks entry from this screen; SearchGame passes 0 for the same
				// target.
				toparticipate.putExtra("FromWhere", 1);
				startActivity(toparticipate);
			}
			// Hidden after any press; the next resume's server response decides whether it shows
			// again.
			button_cup.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	private void GetGamingInfo() {
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("game_id",m_strGame_Id);
		params.put("token", ConfigOptions.getInstance().getToken(this));
		VolleyHttpClient.getInstance(this).getJsonson(
				"https://www.usstocks.example/?_usstocks=ajax&action=game_information&",
				params,mDialog,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Treats the string's chars as ISO-8859-1 bytes and decodes them as
							// UTF-8, so Chinese text comes out right when the body was read as
							// Latin-1. On failure the field keeps the previous response.
							m_strRespose = new String(response.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							
							e.printStackTrace();
						}
						Log.i("111=", m_strRespose+"");
						if (m_strRespose != null) {
							GameInfoVo question = JSONObject.parseObject(m_strRespose,GameInfoVo.class);
							// An errorCode of 0 means success; any other code or a null parse
							// leaves the screen unchanged.
							if (question != null && question.getErrorCode() == 0) {
								gameInfolist = question.getRs().getBenefits();
								m_tvGameName.setText(question.getRs().getDesignation());
								int start = question.getRs().getGame_status();
								m_strGame_IsParticipate = question.getRs().getUser_status();
								// && binds before ||, so the button hides when user_status is "1"
								// or when game_status is 3.
								if (m_strGame_IsParticipate != null && m_strGame_IsParticipate.equalsIgnoreCase("1") || 
										start == 3 ) {
									button_cup.setVisibility(View.GONE);
								} else{
									button_cup.setVisibility(View.VISIBLE);
								}
								if (m_strWhoseGame != null
										&& m_strWhoseGame.equalsIgnoreCase("OTHERS_GAME")) {
									button_cup.setVisibility(View.GONE);
								}
								// 1, 2 and 3 map to signing up, in progress and ended. Any other
								// value keeps the text from the last response, or null at first.
								if (start == 2) {
									string_start = "比赛中";
								} else if(start == 1){
									string_start = "报名中";
								} else if(start == 3){
									string_start = "已结束";
								}
								// Start and stop times are second strings; appending "000" makes
								// milliseconds, e.g. "1700000000" becomes 1700000000000. The head
								// count comes from the intent's item, not the response.
								m_tvGameInfo.setText(CommonUtils.getFormatTimeFromTimestST(Long.parseLong(GameDateItem
									.getStart_time() + "000"), "MM月dd日")
									+ "至"
									+ CommonUtils
											.getFormatTimeFromTimestST(Long.parseLong(GameDateItem
													.getStop_time() + "000"), "MM月dd日")+"(已报名  "+ GameDateItem.getNumber_people()+"人)"+string_start);
								// Shown as ranking + 1, so a server 0 displays as "1".
								textView3.setText((question.getRs().getRanking()+1)+"");
								// Color follows the sign: negative green, zero black, positive
								// red. For example -2.5 shows "-2.50%" in green.
								if (question.getRs().getCompetition_benefits()<0) {
									textView_number.setText(fnum.format(question.getRs().getCompetition_benefits())+"%");
									textView_number.setTextColor(getResources().getColor(R.color.green));
								} else if(question.getRs().getCompetition_benefits()==0){
									textView_number.setText(fnum.format(question.getRs().getCompetition_benefits())+"%");
									textView_number.setTextColor(getResources().getColor(R.color.black));
								} else if(question.getRs().getCompetition_benefits()>0){
									textView_number.setText(fnum.format(question.getRs().getCompetition_benefits())+"%");
									textView_number.setTextColor(getResources().getColor(R.color.red_zhuceng));
								}
								
								// Non-participants get "----" in place of the return and rank set
								// just above.
								if (m_strGame_IsParticipate != null && m_strGame_IsParticipate.equalsIgnoreCase("0")) {
									textView_number.setText("----");
									textView3.setText("----");
								} 
								
								imageLoader.displayImage(question.getRs().getProfile_value(), imageView1,options);
								// A new adapter replaces the old one on each response; a null list
								// keeps the previous rows.
								List<GameInfoList> liat = question.getRs().getBenefits();
								if (liat != null){
									infoAdapter = new GameInfoAdapter(ParticipatingInGaming.this, liat);
									m_xListView.setAdapter(infoAdapter);
								}
								 
							}
						}
					}
						
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP failures only show the error's message; the views keep
						// their previous contents.
						ToastUtil.showLongToast(ParticipatingInGaming.this, error.getMessage());
					}
				});
		
	}

}
