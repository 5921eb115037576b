/*
 * Shows another user's profile screen. onCreate reads uid and flag from the launching Intent and
 * binds the views, then sends three Volley requests (balance curve, personal data, comment list)
 * whose callbacks fill the chart, profile texts and list. Clicks open related screens with uid as
 * a string extra, or toggle follow and track state. guanzhu is shared between getmInfo, which sets
 * it from the server, and getmGuanzhu, which sends it and flips it on success. Each response is
 * turned back into bytes as ISO-8859-1 and decoded as UTF-8 before JSON parsing.
 */
package com.talrilia.usstocks.Mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.ReviewFragmentAdapter;
import com.talrilia.usstocks.Find.FindAttentionActivity;
import com.talrilia.usstocks.Find.FindFansActivity;
import com.talrilia.usstocks.Find.FindOptionalActivity;
import com.talrilia.usstocks.Find.FindPrivateActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.USStocksChartsEntity.MyAccountEntity;
import com.talrilia.usstocks.USStocksChartsEntity.MyAccountItem;
import com.talrilia.usstocks.Util.ColorPhrase;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.CircleImageView;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.USStocksCharts.MyAccountView;
import com.talrilia.usstocks.Vo.InfoVo;
import com.talrilia.usstocks.Vo.ReviewFragmentVo;
import com.talrilia.usstocks.Vo.ReviewFragmentVoList;
import com.talrilia.usstocks.Vo.YaoYiYaoZiXuanVo;
import com.talrilia.usstocks.Volle.VolleyHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;

/**
 * 我的-首页
 * 
 */
public class MineHomepageActivity extends Activity implements View.OnClickListener {
	private TextView textView_fshi, textView_guanzhu, textView_xixuang,
	textView_yinglin;
	/**
	 * Profile owner's id from the Intent; sent as "uid" by getmInfo, getmGuanzhu and getPrivate,
	 * as "id" by GetMyACEntity, and passed on as a string extra.
	 */
	private int uid;
	private ImageView imageView_bank;
	private Button button_attention, button_track, button_private_letter,see_detailed_positions,view_game_details;
	private ListView etf_xlistview;
	private TextView textView_name, Total_assets,Available_assets,Stock_market,Securities_lending_market_capitalization;
	private DisplayImageOptions options;
	private CircleImageView circleImageView1;
	private ImageLoader imageLoader;
	private SFProgrssDialog m_customProgrssDialog;
	/**
	 * requese is overwritten by each of three callbacks just before it is parsed; m_strRespose is
	 * used only by the curve callback.
	 */
	private String requese, m_strRespose;
	private List<ReviewFragmentVoList> list;
	private ReviewFragmentAdapter adapter;
	/**
	 * Follow state: 2 is shown as "已关注" and 1 as "关注", matching getmInfo's mapping of
	 * attention_state. It is sent as "status" and flipped only after a successful reply.
	 */
	private int guanzhu;
	/**
	 * Track state toggled locally between 1 and 2 by button_track; no request is made.
	 */
	private int zhuizo;
	/**
	 * When 1, initView hides the follow and private-letter buttons.
	 */
	private int flag;
	

	/**
	 * Filled by initView with 30 generated points.
	 */
	private List<MyAccountItem> MyAccountList;
	/**
	 * Parsed from the "rs" field of the curve reply; stays null when "rs" is empty.
	 */
	private MyAccountEntity MyACEntity;
	private MyAccountView m_AVMyAccountView;

	
	/**
	 * Bundle.getInt returns 0 for an absent key, so a missing uid or flag reads as 0. flag must be
	 * read before initView, which checks it. The progress dialog must exist before the three
	 * requests, which each receive it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_homepage);
		Intent intent = getIntent();
		uid = intent.getExtras().getInt("uid");
		flag = intent.getExtras().getInt("flag");
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		initView();
		GetMyACEntity();
		getmInfo();
		getPrivate();

	}

	private void initView() {
		//金额走势曲线
		MyAccountList = new ArrayList<MyAccountItem>();
		
		// Point i gets total_rate_return i and updownrate 2*i, e.g. i = 5 gives 5 and 10.
		for (int i = 0; i < 30; i++) {
			MyAccountItem entity = new MyAccountItem();
			entity.setTotal_rate_return(i);
			entity.setUpdownrate(i * 2);
			MyAccountList.add(entity);
		}
		

		// The global ImageLoader must be initialised before getInstance is used below and before
		// displayImage in getmInfo.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).build();
		ImageLoader.getInstance().init(config);
		// Avatar display options: 1000 ms load delay, RGB_565 bitmaps, a rounded displayer with
		// radius 0, and a disc cache. The later cacheInMemory(true) replaces the earlier false.
		options = new DisplayImageOptions.Builder() //
				.resetViewBeforeLoading(false)  // default
				.delayBeforeLoading(1000)
				.cacheInMemory(false) // default
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565) // default
				.displayer(new RoundedBitmapDisplayer(0)).cacheInMemory(true)
				.cacheOnDisc(true).handler(new Handler())
				.build();
		imageLoader = ImageLoader.getInstance();
		
		textView_yinglin = (TextView) findViewById(R.id.textView_yinglin);
		
		

		imageView_bank = (ImageView) findViewById(R.id.imageView_bank);
		imageView_bank.setOnClickListener(this);
		
		see_detailed_positions = (Button) findViewById(R.id.see_detailed_positions);
		see_detailed_positions.setOnClickListener(this);

		view_game_details = (Button) findViewById(R.id.view_game_details);
		view_game_details.setOnClickListener(this);

		textView_xixuang = (TextView) findViewById(R.id.textView_xixuang);
		textView_xixuang.setOnClickListener(this);

		textView_fshi = (TextView) findViewById(R.id.textView_fshi);
		textView_fshi.setOnClickListener(this);

		textView_guanzhu = (TextView) findViewById(R.id.textView_guanzhu);
		textView_guanzhu.setOnClickListener(this);

		button_attention = (Button) findViewById(R.id.button_attention);
		button_attention.setOnClickListener(this);

		button_track = (Button) findViewById(R.id.button_track);
		button_track.setOnClickListener(this);

		button_private_letter = (Button) findViewById(R.id.button_private_letter);
		button_private_letter.setOnClickListener(this);

		// Starting values; the getmInfo reply overwrites guanzhu from the server's
		// attention_state.
		guanzhu = 2;
		zhuizo = 1;
		circleImageView1 = (CircleImageView) findViewById(R.id.circleImageView1);
		textView_name = (TextView) findViewById(R.id.textView_name);
		textView_xixuang = (TextView) findViewById(R.id.textView_xixuang);

		Total_assets = (TextView) findViewById(R.id.Total_assets);
		Available_assets = (TextView) findViewById(R.id.Available_assets);
		Stock_market = (TextView) findViewById(R.id.Stock_market);
		Securities_lending_market_capitalization = (TextView) findViewById(R.id.Securities_lending_market_capitalization);
		etf_xlistview = (ListView) findViewById(R.id.etf_xlistview);
		// With flag 1 the user cannot follow or message this profile; the other controls stay
		// visible.
		if (flag == 1) {
			button_attention.setVisibility(View.GONE);
			button_private_letter.setVisibility(View.GONE);
		}
		//盈利曲线
		m_AVMyAccountView = (MyAccountView) findViewById(R.id.my_accountview);

	}

	/**
	 * Dispatches by view id. textView_guanzhu opens fans and textView_fshi opens follows, matching
	 * the "粉丝" and "关注" labels getmInfo writes into them.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_guanzhu://粉丝
			Intent mineFragment = new Intent();
			mineFragment.setClass(this, FindFansActivity.class);
			startActivity(mineFragment);
			break;
		case R.id.textView_fshi://关注
			Intent artificialService = new Intent();
			artificialService.setClass(this, FindAttentionActivity.class);
			startActivity(artificialService);
			break;
		case R.id.imageView_bank:
			finish();
			break;
		case R.id.textView_xixuang://自选股
			Intent attention = new Intent();
			attention.setClass(this, FindOptionalActivity.class);
			startActivity(attention);
			break;
		// The button text changes only inside getmGuanzhu's success callback, not here.
		case R.id.button_attention://关注
			getmGuanzhu();
			break;
		case R.id.button_track://追踪
			// Purely local toggle: 1 shows "已追踪" and becomes 2; 2 restores "追踪" and becomes 1.
			if (zhuizo == 1) {
				button_track.setText("已追踪");
				zhuizo = 2;
			} else {
				button_track.setText("追踪");
				zhuizo = 1;
			}
			break;
		case R.id.button_private_letter://私信
			Intent privateLetter = new Intent();
			// Tonickname is whatever textView_name shows now, so it is the layout's text if
			// getmInfo has not answered yet.
			privateLetter.putExtra("uid", String.valueOf(uid));
			privateLetter.putExtra("falg", 1);
			privateLetter.putExtra("Tonickname", textView_name.getText().toString());
			privateLetter.setClass(this, FindPrivateActivity.class);
			startActivity(privateLetter);
			break;
		case R.id.see_detailed_positions://查看当前持仓
			Intent insee_detailed_positions = new Intent();
			insee_detailed_positions.putExtra("uid", String.valueOf(uid));
			insee_detailed_positions.setClass(this, SeeDetailedPositions.class);
			startActivity(insee_detailed_positions);
			break;
		case R.id.view_game_details://查看战绩
			Intent intent_view_game_details = new Intent();
			intent_view_game_details.putExtra("uid", String.valueOf(uid));
			//标记是哪里的数据
			intent_view_game_details.putExtra("whosegame", "OTHERS_GAME");
			intent_view_game_details.setClass(this, MyGame.class);
			startActivity(intent_view_game_details);
			break;
		default:
			break;
		}
	}
	
	/**
	 *首页
	 */
	public void getmInfo() {
		// Sends token and uid. On errorCode 0 it fills the name, counts, avatar, asset texts,
		// follow button and total return.
		Map<String, String> params = new HashMap<String, String>();
		String token = ConfigOptions.getInstance().getToken(this);
		params.put("token", token);
		params.put("uid", String.valueOf(uid));
		VolleyHttpClient.getInstance(this).getJsonson(
				"https://www.stocks-api.example/?_usstocks=ajax&action=personal_data&", params,
				m_customProgrssDialog, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Treats the received characters as ISO-8859-1 bytes and decodes them
							// as UTF-8, so multibyte text read as Latin-1 is recovered. If
							// decoding throws, requese keeps its previous value.
							requese = new String(response
									.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						// Any errorCode other than 0 leaves the views unchanged and shows nothing.
						InfoVo question = JSONObject.parseObject(requese,
								InfoVo.class);
						if (question.getErrorCode() == 0) {
							textView_name.setText(question.getRs()
									.getNickname());// 昵称
							textView_fshi.setText("关注  "
									+ question.getRs().getAttention_number());
							textView_guanzhu.setText("粉丝  "
									+ question.getRs().getFans_number());
							textView_xixuang.setText("自选  "
									+ question.getRs().getOptional_number());
							Log.i("logins", question.getRs().getAvatar()
									+ "=============");
							// The avatar is only requested when the URL is non-empty, so the
							// layout's default image stays otherwise.
							if (!StringUtils.isEmpty(question.getRs()
									.getAvatar())) {
								imageLoader.displayImage(""
										+ question.getRs().getAvatar(),
										circleImageView1, options);
							}
							Total_assets.setText("总  权  益:"+question.getRs().getTotal_assets());
							Available_assets.setText("可用资产:"+question.getRs().getBalance());
							Stock_market.setText("股票市值:"+question.getRs().getMarket_value());
							Securities_lending_market_capitalization.setText("融劵市值:"+question.getRs().getLiabilities());
							// Only attention_state 2 counts as followed; any other value resets
							// the button and sets guanzhu to 1.
							if (question.getRs().getAttention_state() == 2) {
								button_attention.setText("已关注");
								button_attention.setTextColor(getResources()
										.getColor(R.color.red));
								button_attention.setBackgroundResource(R.drawable.shape_red);
								guanzhu = 2;
							} else {
								button_attention.setText("关注");
								button_attention.setTextColor(getResources()
										.getColor(R.color.text_color));
								button_attention.setBackgroundResource(R.drawable.shape_biaokuan);
								guanzhu = 1;
							}
							// ColorPhrase colours the text between the braces with text_colors and
							// the rest with market_black, e.g. "总盈利率：{12.5}" shows 12.5 in the
							// inner colour.
							CharSequence text = ColorPhrase.from("总盈利率：{"+ question.getRs().getTotal_rate_return()+"}").withSeparator("{}")
									.innerColor(getResources().getColor(R.color.text_colors))
									.outerColor(getResources().getColor(R.color.market_black)).format();
							textView_yinglin.setText(text);

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP failures show the Volley error message as a long toast.
						ToastUtil.showLongToast(MineHomepageActivity.this,error.getMessage());
					}
				});
	}

	/**
	 * 关注与取消关注
	 */
	public void getmGuanzhu() {
		Map<String, String> params = new HashMap<String, String>();
		String token = ConfigOptions.getInstance().getToken(this);
		params.put("token", token);
		params.put("uid", String.valueOf(uid));
		// Sends the current state, before any flip.
		params.put("status", String.valueOf(guanzhu));
		VolleyHttpClient.getInstance(this).getJsonson(
				"https://www.stocks-api.example/?_usstocks=ajax&action=attention&", params,
				m_customProgrssDialog, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							requese = new String(response
									.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						YaoYiYaoZiXuanVo question = JSONObject.parseObject(
								requese, YaoYiYaoZiXuanVo.class);
						if (question.getErrorCode() == 0) {
							// On success flips the state. 1 becomes 2 with red "已关注" styling; 2
							// becomes 1 with the plain "关注" styling. A failed or non-zero reply
							// leaves both button and field unchanged.
							if (guanzhu == 1) {
								button_attention.setText("已关注");
								button_attention.setTextColor(getResources()
										.getColor(R.color.red));
								button_attention.setBackgroundResource(R.drawable.shape_red);
								guanzhu = 2;
							} else {
								button_attention.setText("关注");
								button_attention.setTextColor(getResources()
										.getColor(R.color.text_color));
								button_attention.setBackgroundResource(R.drawable.shape_biaokuan);
								guanzhu = 1;
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(MineHomepageActivity.this,error.getMessage());
					}
				});
	}


	/**
	 * 获取评论列表
	 */
	public void getPrivate() {
		Map<String, String> params = new HashMap<String, String>();
		String token = ConfigOptions.getInstance().getToken(this);
		params.put("token", token);
		params.put("uid", String.valueOf(uid));
		VolleyHttpClient.getInstance(this).getJsonson(
				"https://www.stocks-api.example/?_usstocks=ajax&action=getcommentlistbyuid&", params,
				m_customProgrssDialog, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							requese = new String(response
									.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						ReviewFragmentVo question = JSONObject.parseObject(
								requese, ReviewFragmentVo.class);
						if (question.getErrorCode() == 0) {
							// The reply's rs list becomes the adapter data.
							list = question.getRs();
							adapter = new ReviewFragmentAdapter(
									MineHomepageActivity.this, list);
							etf_xlistview.setAdapter(adapter);
							// The list's height is set to fit all rows, so every row shows without
							// the list scrolling by itself.
							setListViewHeight(etf_xlistview, adapter);
						} else {
							// Any non-zero errorCode is reported as a prompt to log in again.
							ToastUtil.showSortToast(MineHomepageActivity.this,"请重新登录");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(MineHomepageActivity.this,error.getMessage());
					}
				});
	}
	
	/**
	 * Inflates each row through the adapter, measures it with measure(0, 0) (unspecified size),
	 * and adds the dividers between rows. For example, 3 rows of 100 px with a 2 px divider give
	 * 300 + 2 * 2 = 304. A null adapter leaves the layout params untouched.
	 */
	public static void setListViewHeight(ListView listview, ReviewFragmentAdapter adapter) {
		int totalHeight = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listview);
				if (listItem != null) {
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
			}
			ViewGroup.LayoutParams params = listview.getLayoutParams();
			params.height = totalHeight
					+ listview.getDividerHeight() * (listview.getCount() - 1);
			listview.setLayoutParams(params);
		}
	}
	
	/**
	 * 金额走势曲线
	 */
	private void GetMyACEntity() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(uid));
		VolleyHttpClient.getInstance(this).getJS("http://www.stocks-api.example/?_usstocks=ajax&action=curve&",
				params, null, m_customProgrssDialog,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						try {
							m_strRespose = new String(response
									.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						Log.i("委托单记录=", m_strRespose + "");

						try {
							org.json.JSONObject obj = new org.json.JSONObject(
									m_strRespose);
							// getString throws JSONException when "rs" is absent; the catch below
							// swallows it, and no chart or toast update follows.
							String strList = obj.getString("rs");
							if (strList != null && !strList.isEmpty()) {
								MyACEntity = JSON.parseObject(strList,
										MyAccountEntity.class);
							}

							// The chart receives the server curve only when one was parsed;
							// otherwise it keeps its current data.
							if(MyACEntity!=null&&MyACEntity.getCurve() != null){
							m_AVMyAccountView.setMyAccountList(MyACEntity.getCurve());
							}

							
							// The success toast needs errorCode 0 and a non-empty curve. Otherwise
							// errorMsg is shown if non-empty, so an errorCode 0 reply with an
							// empty curve can show nothing.
							int nErrorCode = obj.getInt("errorCode");
							if (nErrorCode == 0
									&& MyACEntity != null
									&& MyACEntity.getCurve() != null
									&& MyACEntity.getCurve().size() > 0) {
								Toast.makeText(MineHomepageActivity.this,
										"获取数据成功!", Toast.LENGTH_SHORT)
										.show();
							} else {
								if (obj.getString("errorMsg") != null
										&& !obj.getString("errorMsg")
												.isEmpty()) {
									Toast.makeText(MineHomepageActivity.this,
											obj.getString("errorMsg"),
											Toast.LENGTH_SHORT).show();
								}

							}

						} catch (JSONException e) {
							// Parse failures are only logged; the screen shows no message.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(MineHomepageActivity.this,
								error.getMessage());
					}
				});
	}
	
}
