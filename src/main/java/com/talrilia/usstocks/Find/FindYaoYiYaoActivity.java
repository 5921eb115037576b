/*
 * Runs a shake-to-discover screen that, after each phone shake, asks a server for either a random
 * person or a random stock and shows the result as a tappable card. onResume wires up the views
 * and a ShakeListener. Each shake plays a two-second split-panel animation with vibration, and
 * optionally a sound, then posts the network request. The fields people and status record which
 * mode is selected and are read when the reply arrives. The stock card can add the stock to or
 * remove it from a watch list, kept in a local database when there is no login token and on the
 * server otherwise.
 */
package com.talrilia.usstocks.Find;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Market.USStocksDetails;
import com.talrilia.usstocks.Mine.MineHomepageActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ColorPhrase;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.DbHelper;
import com.talrilia.usstocks.Util.ShakeListener;
import com.talrilia.usstocks.Util.SharePreferenceUtil;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.ETFdate;
import com.talrilia.usstocks.Vo.YaoYiYaoZiXuanVo;
import com.talrilia.usstocks.Vo.YaoyiYaoVo;
import com.talrilia.usstocks.Vo.YaoyiYaoVos;
import com.talrilia.usstocks.Volle.VolleyHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Holds the mode, sound and watch-list state that the click handler, the shake callback and the
 * asynchronous network replies all read and change on the main thread.
 */
public class FindYaoYiYaoActivity extends Activity implements View.OnClickListener {

	private TextView textView1, textView2, textView3, textView4, textView_gu,
			textView_gu_content;
	private RelativeLayout yaoyiyao_people, yaoyiyao_tock, mImgUp, mImgDn,yao_people,gupiao;
	private ImageView imageView2, imageView3, imageView5, imageView6,
			imageView_jiao, imageView_bell,af_market_tv_bank;	Vibrator mVibrator;
	/**
	 * Created anew in each initView call and started or stopped around every shake, so the next
	 * shake is only heard after the current request is posted.
	 */
	private ShakeListener mShakeListener = null;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Last result from the shake request; the stock-card click and the watch-list toggle read its
	 * id, code and name, so they depend on a successful shake having set it.
	 */
	private YaoyiYaoVos yaoVos;
	/**
	 * User id of the last person found, passed to the profile screen when the person card is
	 * tapped.
	 */
	private int uid;
	private String requese, m_strRespose;
	private SFProgrssDialog m_customProgrssDialog;
	/**
	 * Selected mode: 1 for people, 3 for stocks; it decides which result card becomes visible.
	 */
	private int people = 1;
	/**
	 * 1 means the shown stock is not in the watch list and the add icon is displayed; 0 means it
	 * is in the list and the remove icon is displayed.
	 */
	private int zixuan;
	/**
	 * Mode value sent to the server: 2 for people, 1 for stocks, always set together with people.
	 */
	private int status;
	/**
	 * Sound setting mirrored from the "lindang" preference: 1 plays the sound and vibrates, 2 only
	 * vibrates.
	 */
	private int ling = 1;
	private	SharePreferenceUtil sharePreferenceUtil ;
	/**
	 * Tied to the main thread, so the delayed fetch after a shake runs there; onPause clears it.
	 */
	private final Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_yaoyiyao);
		m_customProgrssDialog = SFProgrssDialog
				.createProgrssDialog(FindYaoYiYaoActivity.this);
		sharePreferenceUtil = new SharePreferenceUtil(this, "users");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				FindYaoYiYaoActivity.this).build();
		imageLoader = ImageLoader.getInstance();
		// The ImageLoader singleton must be initialised before any displayImage call, which
		// happens only after a shake reply.
		imageLoader.init(config);
		// The later cacheInMemory(true) replaces the earlier false, so images are cached in memory
		// and on disc, decoded as RGB_565 and downsampled by powers of two, with square corners
		// from radius 0.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)
				.delayBeforeLoading(1000)
				.cacheInMemory(false)
				.imageScaleType(
						ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0))
				.cacheInMemory(true).cacheOnDisc(true)
				.handler(new Handler()).build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Called from onResume rather than onCreate, so views, listeners and the shake listener are
	 * rebound every time the screen returns to the foreground.
	 */
	private void initView() {
		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_tv_bank.setOnClickListener(this);
		imageView_bell = (ImageView) findViewById(R.id.imageView_bell);
		imageView_bell.setOnClickListener(this);
		ling=1;
		sharePreferenceUtil=new SharePreferenceUtil(this, "users"); 
		int lindang = sharePreferenceUtil.getInt("lindang");
		// A stored value of 0 is replaced with 1, so sound is enabled on first use and later code
		// only sees 1 or 2.
		if(lindang==0){
			sharePreferenceUtil.getEditor().putInt("lindang", 1).commit();  
		}
		yaoyiyao_people = (RelativeLayout) findViewById(R.id.yaoyiyao_people);
		yaoyiyao_people.setOnClickListener(this);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		textView1 = (TextView) findViewById(R.id.textView1);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setText("");
		imageView6 = (ImageView) findViewById(R.id.imageView6);
		textView4 = (TextView) findViewById(R.id.textView4);
		yaoyiyao_tock = (RelativeLayout) findViewById(R.id.yaoyiyao_tock);
		yaoyiyao_tock.setOnClickListener(this);
		textView_gu = (TextView) findViewById(R.id.textView_gu);
		textView_gu_content = (TextView) findViewById(R.id.textView_gu_content);
		imageView_jiao = (ImageView) findViewById(R.id.imageView_jiao);
		imageView_jiao.setOnClickListener(this);
		imageView5 = (ImageView) findViewById(R.id.imageView5);
		textView3 = (TextView) findViewById(R.id.textView3);

		mVibrator = (Vibrator) getApplication()
				.getSystemService(VIBRATOR_SERVICE);
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		mShakeListener = new ShakeListener(FindYaoYiYaoActivity.this);
		yao_people = (RelativeLayout) findViewById(R.id.yao_people);
		yao_people.setOnClickListener(this);
		gupiao = (RelativeLayout) findViewById(R.id.gupiao);
		gupiao.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
		Log.i("logins", "启动了");
		status = 2;
		// Both result cards are hidden and the people mode is selected on every resume, discarding
		// any result from before the pause.
		yaoyiyao_people.setVisibility(View.GONE);
		yaoyiyao_tock.setVisibility(View.GONE);
		imageView6.setImageResource(R.drawable.person_click);
		imageView5.setImageResource(R.drawable.gupiao);
		textView4.setTextColor(getResources().getColor(R.color.red));
		textView3.setTextColor(getResources().getColor(
				R.color.night_color_drgable_listview_black));
		people = 1;
		status = 2;
		int lindang = sharePreferenceUtil.getInt("lindang");
		if(lindang==1){
			imageView_bell.setImageResource(R.drawable.faxian_lingdang);
			ling = 1;
			sharePreferenceUtil.getEditor().putInt("lindang", 1).commit();  
		}else{
			imageView_bell.setImageResource(R.drawable.faxian_lingdang2);
			ling = 2;
			sharePreferenceUtil.getEditor().putInt("lindang", 2).commit();  
		}
		mShakeListener
				.setOnShakeListener(new ShakeListener.OnShakeListener() {
					public void onShake() {
						startAnim();
						mShakeListener.stop();
						startVibrato();
						// The 2000 ms delay matches the animation length, two 1000 ms halves, so
						// the request goes out as the panels close; the listener is restarted only
						// after the request is posted.
						mHandler.postDelayed(new Runnable() {
							public void run() {
								getmYaoyiYao();
								mVibrator.cancel();
								mShakeListener.start();
							}
						}, 2000);
					}
				});
	}

	/**
	 * Splits the shake image in two: the upper panel moves up half its own height in the first
	 * second, and the lower panel moves down half its height. A second translation starting at
	 * 1000 ms moves each back, and since an AnimationSet adds its children, each panel ends at its
	 * original place after 2000 ms.
	 */
	public void startAnim() {
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, +0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
	}

	/**
	 * Reads the preference instead of the ling field; with 1 it plays the raw sound once and
	 * vibrates, with 2 it only vibrates. The pattern {500, 200, 500, 200} with repeat -1 waits 500
	 * ms, vibrates 200 ms, waits 500 ms, vibrates 200 ms, and stops.
	 */
	public void startVibrato() {
		int lindang = sharePreferenceUtil.getInt("lindang");
		 if(lindang==1){
			MediaPlayer player = MediaPlayer.create(this, R.raw.awe);
			player.setLooping(false);
			player.start();
			mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
		}else if(lindang==2){
			mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
		}
		 
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_market_tv_bank:
			finish();
			break;
		case R.id.yaoyiyao_people:
			Intent intent2 = new Intent();
			intent2.putExtra("uid", uid);
			intent2.putExtra("flag", 0);
			intent2.setClass(FindYaoYiYaoActivity.this, MineHomepageActivity.class);
			startActivity(intent2);
			break;
		case R.id.imageView_bell:
			// Flips between 1 and 2 and persists the choice, so the next shake and the next resume
			// pick it up.
			if(ling==1){
				imageView_bell.setImageResource(R.drawable.faxian_lingdang2);
				ling = 2;
				sharePreferenceUtil.getEditor().putInt("lindang", 2).commit();  
			}else if(ling==2){
				imageView_bell.setImageResource(R.drawable.faxian_lingdang);
				ling = 1;
				sharePreferenceUtil.getEditor().putInt("lindang", 1).commit();  
			}
			
			break;
		case R.id.yao_people:
		imageView6.setImageResource(R.drawable.person_click);
		imageView5.setImageResource(R.drawable.gupiao);
		textView4.setTextColor(getResources().getColor(R.color.red));
		textView3.setTextColor(getResources().getColor(
				R.color.night_color_drgable_listview_black));
		people = 1;
		status = 2;	
			break;
		case R.id.gupiao:
		imageView6.setImageResource(R.drawable.person);
		imageView5.setImageResource(R.drawable.gupiao_add);
		textView4.setTextColor(getResources().getColor(
				R.color.night_color_drgable_listview_black));
		textView3.setTextColor(getResources().getColor(R.color.red));
		people = 3;
		status = 1;	
			break;
		case R.id.yaoyiyao_tock:
			Intent intent = new Intent();
			// The stock code passed on is the exchange prefix from getSecues joined to the code,
			// with no separator.
			intent.putExtra("code", yaoVos.getCode());
			intent.putExtra("id", yaoVos.getId()+"");
			intent.putExtra("stockcode", yaoVos.getSecues()+yaoVos.getCode());
			intent.putExtra("stockname", yaoVos.getName());
			intent.setClass(FindYaoYiYaoActivity.this, USStocksDetails.class);
			startActivity(intent);
			break;
		case R.id.imageView_jiao:
			// 1.先判断是否登录
			// （没有登录正常加入自选股，登录了加入或是删除自选股）
			String token = ConfigOptions.getInstance().getToken(
					FindYaoYiYaoActivity.this);

			// Without a token the watch list lives in the local database; zixuan 1 inserts the
			// stock and switches to the remove icon, zixuan 0 deletes it by stock id and switches
			// back.
			if (StringUtils.isEmpty(token)) {
				// 1)正常自选股添加
				if (zixuan == 1) {
					// 数据库添加操作
					ETFdate etFdat = new ETFdate();
					etFdat.setName(yaoVos.getName());
					etFdat.setCode(yaoVos.getCode());
					etFdat.setStock_id(String.valueOf(yaoVos.getId()));
					etFdat.setSecure_code(yaoVos.getSecues()+yaoVos.getCode());
					DbHelper.getInstance().InsertMyStocks(etFdat);
					imageView_jiao.setImageResource(R.drawable.gupiao_less);
					zixuan = 0;
				} else {
					imageView_jiao.setImageResource(R.drawable.gupiao_add_info);
					zixuan = 1;
					DbHelper.getInstance().DeleteMyStocksItem(
							String.valueOf(yaoVos.getId()));
				}

				// 2）实现删除和添加方法
			} else {
				// With a token the server holds the watch list, and the icon only changes once the
				// server confirms.
				ChooseMyStokcs();

			}

			break;

		default:
			break;
		}
	}

	// 摇一摇
	public void getmYaoyiYao() {
		// Sends the token and the current status; the reply is applied to whichever mode is
		// selected when it arrives, which may differ from the mode at shake time.
		Map<String, String> params = new HashMap<String, String>();
		String token = ConfigOptions.getInstance().getToken(
				FindYaoYiYaoActivity.this);
		params.put("token", token);
		params.put("status", String.valueOf(status));
		VolleyHttpClient
				.getInstance(FindYaoYiYaoActivity.this)
				.getJsonson("https://www.stockapp.example/?_usstocks=ajax&action=shake&",
						params, m_customProgrssDialog,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String res) {
								try {
									// Takes the ISO-8859-1 bytes of the response and decodes them
									// as UTF-8, recovering multi-byte characters that were read as
									// single Latin-1 characters.
									requese = new String(res
											.getBytes("iso-8859-1"), "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								YaoyiYaoVo question = JSONObject.parseObject(
										requese, YaoyiYaoVo.class);
								// Error code 0 means a result was found; any other code hides both
								// cards.
								if (question.getErrorCode() == 0) {
									if (people == 1) {
										yaoyiyao_people
												.setVisibility(View.VISIBLE);
										yaoyiyao_tock.setVisibility(View.GONE);
									} else if (people == 3) {
										yaoyiyao_people
												.setVisibility(View.GONE);
										yaoyiyao_tock
												.setVisibility(View.VISIBLE);
									} else {
										ToastUtil
												.showSortToast(
														FindYaoYiYaoActivity.this,
														"抱歉，暂时没有找到\n在同一时刻摇一摇的人。\n再试一次吧");
									}
									yaoVos = question.getRs();
									uid = yaoVos.getUid();
									if (status == 2) {
										textView1.setText(question.getRs()
												.getNames());
										// 使用UIL
										if (StringUtils.isEmpty(question
												.getRs().getAvatar())) {
											imageView2
													.setImageResource(R.drawable.icon_image);
										} else {
											imageLoader.displayImage(""
													+ question.getRs()
															.getAvatar(),
													imageView2, options);
										}
										if (question.getRs().getSex() == 0) {
											imageView3
													.setVisibility(View.GONE);
										} else if (question.getRs().getSex() == 1) {
											imageView3
													.setImageResource(R.drawable.boy_icon);
										} else if (question.getRs().getSex() == 2) {
											imageView3
													.setImageResource(R.drawable.girl_icon);
										}
										// ColorPhrase colours the part inside the braces red and
										// the rest black; for a rate of 12.5 the text reads
										// 总盈利率:12.5% with only "12.5%" in red.
										CharSequence chars = ColorPhrase
												.from("总盈利率:{"
														+ String
																.valueOf(question
																		.getRs()
																		.getTotal_rate_return())
														+ "%}")
												.withSeparator("{}")
												.innerColor(
														getResources()
																.getColor(
																		R.color.red))
												.outerColor(
														getResources()
																.getColor(
																		R.color.market_black))
												.format();
										textView2.setText(chars);
									} else {
										// Looked up by code, while local insert and delete use the
										// stock id; the result is used only when there is no
										// token.
										boolean b = DbHelper.getInstance()
												.IsInMyChooseList(
														question.getRs()
																.getCode());
										textView_gu.setText(yaoVos.getName()
												+ "(" + yaoVos.getCode() + ")");
										textView_gu_content.setText(yaoVos
												.getDigest());
										// 正常用户的状态下
										String token = ConfigOptions.getInstance()
												.getToken(
														FindYaoYiYaoActivity.this);
										if (StringUtils.isEmpty(token)) { // 正常用户
											if (b) {
												imageView_jiao
														.setImageResource(R.drawable.gupiao_less);
												zixuan = 0;
											} else {
												imageView_jiao
														.setImageResource(R.drawable.gupiao_add_info);
												zixuan = 1;
											}
										} else { // 登录用户
											// For logged-in users the server's optional flag
											// decides: 1 means not yet in the list, so the add
											// icon is shown and zixuan is set to 1.
											if (yaoVos.getOptional() == 1) { // 没自选
												imageView_jiao
														.setImageResource(R.drawable.gupiao_add_info);
												zixuan = 1;
											} else {
												imageView_jiao
														.setImageResource(R.drawable.gupiao_less);
												zixuan = 0;
											}

										}
									}

								} else {
									yaoyiyao_people.setVisibility(View.GONE);
									yaoyiyao_tock.setVisibility(View.GONE);
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtil.showLongToast(
										FindYaoYiYaoActivity.this,
										error.getMessage());

							}
						});
	}
	// 添加和删除自选股
				private void ChooseMyStokcs() {
					// Asks the server to change the watch list for the shown stock; status is 1 -
					// zixuan, so zixuan 1 sends 0 and zixuan 0 sends 1. On error code 0 the icon
					// and zixuan are flipped to match.
					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("stock_id",
							String.valueOf(yaoVos.getId()));
					params1.put("type", String.valueOf(yaoVos.getType()));
					params1.put("token",
							ConfigOptions.getInstance().getToken(
									this));
					params1.put("status", String.valueOf(1 - zixuan));
					VolleyHttpClient
							.getInstance(this)
							.getJS("https://www.stockapp.example/?_usstocks=ajax&action=optional&",
									params1, null, m_customProgrssDialog,
									new Response.Listener<String>() {
										@Override
										public void onResponse(String res) {

											try {
												m_strRespose = new String(res
														.getBytes("iso-8859-1"),
														"utf-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}

											YaoYiYaoZiXuanVo question = JSONObject
													.parseObject(m_strRespose,
															YaoYiYaoZiXuanVo.class);
											if (question.getErrorCode() == 0) {
												if (zixuan == 1) {
													imageView_jiao
															.setImageResource(R.drawable.gupiao_less);
													zixuan = 0;

												} else {
													imageView_jiao
															.setImageResource(R.drawable.gupiao_add_info);
													zixuan = 1;
												}
											}
										}
									}, new Response.ErrorListener() {

										@Override
										public void onErrorResponse(
												VolleyError error) {
											ToastUtil.showLongToast(
													FindYaoYiYaoActivity.this,
													error.getMessage());

										}
									});
				}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops a pending delayed fetch so no request or view update follows after the screen
		// leaves, and stops shake detection until the next resume.
		mHandler.removeCallbacksAndMessages(null);
		mShakeListener.stop();
		Log.i("logins", "停止了");
	}

	
}
