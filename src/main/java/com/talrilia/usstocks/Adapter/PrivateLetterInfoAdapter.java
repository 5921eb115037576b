/*
 * Shows a private-message conversation as list rows and sends new messages typed into an input
 * field. getView reuses or inflates a row, URL-decodes the message text, and shows it on one
 * avatar/text pair when the sender matches the logged-in user id, or on the other pair otherwise;
 * tapping an avatar opens that sender's homepage. getCount also installs the send button's
 * listener, which URL-encodes the input into the shared content field, checks it and calls
 * getSendPrivate. On a successful reply the hosting activity, which must be a FindPrivateActivity,
 * is asked to reload the messages.
 */
package com.talrilia.usstocks.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Find.FindPrivateActivity;
import com.talrilia.usstocks.Mine.MineHomepageActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.ViewHolder.PrivateLetterInfoViewHolder;
import com.talrilia.usstocks.Vo.PrivateLetterListVo;
import com.talrilia.usstocks.Vo.PrivateLetterVo;
import com.talrilia.usstocks.Volle.VolleyHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PrivateLetterInfoAdapter extends BaseAdapter {
	private Activity activity;
	private List<PrivateLetterListVo> list;
	/**
	 * Sent as the recipient (touid) by getSendPrivate.
	 */
	private String uid;
	/**
	 * This field and parents are overwritten by every getView call, so they hold the values of the
	 * row bound most recently.
	 */
	private String touid;
	private String parents;
	private TextView editText1;
	/**
	 * The URL-encoded input, written by the send listener and read by getSendPrivate.
	 */
	private String content;
	private Button send;
	private String requese;
	/**
	 * After a successful send, 1 makes the host call getPrivate; any other value makes it call
	 * getPrivateInfo.
	 */
	private int falg;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private String parent;
	private PrivateLetterListVo listVo;
	private String contents;
	private ImageView expression;

	@SuppressWarnings("static-access")
	public PrivateLetterInfoAdapter(Activity activity,
			List<PrivateLetterListVo> list, String uid, Button send,
			TextView editText, String parent, ImageView expression, int falg) {
		this.activity = activity;
		this.list = list;
		this.uid = uid;
		this.editText1 = editText;
		this.send = send;
		this.parent = parent;
		this.expression = expression;
		this.falg = falg;
		
		
		   // 加载屏幕显示图片
			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
					activity).build();
			// Goes through the static getInstance, so it works even though imageLoader is assigned
			// only afterwards.
			imageLoader.getInstance().init(configuration);
			// Waits 1000 ms before loading, downsamples by powers of two and decodes as RGB_565.
			// The later cacheInMemory(true) replaces the earlier false, so images are cached in
			// memory and on disc.
			options = new DisplayImageOptions.Builder()// 载入图片前稍客等待
					.resetViewBeforeLoading(false).delayBeforeLoading(1000)
					.cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(0)).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.handler(new Handler()).build();
			imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// Runs on every getCount call; each call replaces the previous listener because a view
		// keeps only one click listener.
		send.setOnClickListener(new View.OnClickListener() {

			
			
			@Override
			public void onClick(View v) {
				try {
					// Encoding happens before validation, so a rejected input still overwrites
					// content.
					content = URLEncoder.encode(editText1.getText().toString(),
							"utf-8");
					Log.i("logins", content+"===========777==");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (StringUtils.isEmpty(editText1.getText().toString())) {
					ToastUtil.showSortToast(activity, "发送内容不能为空");
				} else if (editText1.getText().length() > 100) {
					ToastUtil.showSortToast(activity, "发送内容过长");
				} else {
					getSendPrivate();
				}

			}
		});
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PrivateLetterInfoViewHolder privateLetterViewHolder;

		// Rows are recycled: a new view gets its holder stored as a tag, and a reused view returns
		// that holder.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.feed_back, null);
			privateLetterViewHolder = new PrivateLetterInfoViewHolder(
					convertView);
			convertView.setTag(privateLetterViewHolder);
		} else {
			privateLetterViewHolder = (PrivateLetterInfoViewHolder) convertView
					.getTag();
		}
		 // These shared fields are overwritten per row, not per conversation.
		 listVo = list.get(position);
		 touid = listVo.getTouid();
		 parents = listVo.getParent();
		try {
			// If decoding fails, contents keeps the previous row's text.
			contents = URLDecoder.decode(listVo.getMessage(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String uids = ConfigOptions.getInstance().getUserid(activity);

		// Only messages whose uid equals the stored user id use imageView3/textView2; every other
		// message uses imageView1/imageView2, and the opposite pair is hidden.
		if (listVo.getUid().equals(uids)) {
			// Concatenating with "" turns a null avatar into the string "null" instead of passing
			// null.
			imageLoader.displayImage(("") + listVo.getAvator(),
					privateLetterViewHolder.getImageView3(), options);
			privateLetterViewHolder.getTextView2().setText(contents);

			privateLetterViewHolder.getImageView1().setVisibility(View.GONE);
			privateLetterViewHolder.getImageView2().setVisibility(View.GONE);

			privateLetterViewHolder.getImageView3().setVisibility(View.VISIBLE);
			privateLetterViewHolder.getTextView2().setVisibility(View.VISIBLE);
		} else {

			imageLoader.displayImage(("") + listVo.getAvator(),
					privateLetterViewHolder.getImageView1(), options);
			privateLetterViewHolder.getImageView2().setText(contents);

			privateLetterViewHolder.getImageView3().setVisibility(View.GONE);
			privateLetterViewHolder.getTextView2().setVisibility(View.GONE);
			privateLetterViewHolder.getImageView1().setVisibility(View.VISIBLE);
			privateLetterViewHolder.getImageView2().setVisibility(
					View.VISIBLE);
		}
		Log.i("login", list.get(position).getUid()+"-----------"+uid);

		privateLetterViewHolder.getImageView3().setOnClickListener(new View.OnClickListener() {
			//跳转个人主页
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent();
				// flag 1 marks the target homepage as the user's own.
				if(list.get(position).getUid().equals(uids)){
					intent2.putExtra("flag", 1);
				}
				// A non-numeric uid makes Integer.valueOf throw NumberFormatException.
				intent2.putExtra("uid", Integer.valueOf(list.get(position).getUid()));
				intent2.setClass(activity, MineHomepageActivity.class);
				activity.startActivity(intent2);
				
			}
		});
		privateLetterViewHolder.getImageView1().setOnClickListener(new View.OnClickListener() {
			//跳转个人主页
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent();
				if(list.get(position).getUid().equals(uids)){
					intent2.putExtra("flag", 1);
				}
				intent2.putExtra("uid", Integer.valueOf(list.get(position).getUid()));
				intent2.setClass(activity, MineHomepageActivity.class);
				activity.startActivity(intent2);
				
			}
		});
		return convertView;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTouid() {
		return touid;
	}

	public void setTouid(String touid) {
		this.touid = touid;
	}

	public String getParents() {
		return parents;
	}

	public void setParents(String parents) {
		this.parents = parents;
	}

	/**
	 * 发送信息
	 */
	@SuppressWarnings("static-access")
	public void getSendPrivate() {

		Map<String, String> myParams = new HashMap<String, String>();
		String token = ConfigOptions.getInstance().getToken(activity);
		myParams.put("token", token);
		myParams.put("message", content);
		// The recipient is the adapter's uid field, not the touid taken from the rows.
		myParams.put("touid", String.valueOf(uid));
		// The parent id is 0 for an empty conversation. Otherwise it is the first row's id; for
		// example, a list whose first item has id 57 sends parent 57.
		if (list.size() == 0) {
			myParams.put("parent", String.valueOf(0));
		} else {
			myParams.put("parent", String.valueOf(list.get(0).getId()));
		}

		VolleyHttpClient.getInstance(activity).getJsonson(
				"https://www.stocks-api.example/?_usstocks=ajax&action=savemessage&", myParams, null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// Reads the response's characters back as ISO-8859-1 bytes and decodes
							// those bytes as UTF-8. This repairs text whose UTF-8 bytes were read
							// as Latin-1. If it fails, requese keeps its previous value.
							requese = new String(response.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						
						PrivateLetterVo question = JSONObject.parseObject(
								requese, PrivateLetterVo.class);
						// errorCode 0 means success: the keyboard is hidden, the host reloads, the
						// input is cleared and the server's message is shown.
						if (question.getErrorCode() == 0) {
							if(editText1!=null){
								 InputMethodManager inputmanger = (InputMethodManager) activity
				                 .getSystemService(activity.INPUT_METHOD_SERVICE);
				                 inputmanger.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
							}
							// The casts throw ClassCastException unless the adapter's activity is
							// a FindPrivateActivity.
							if (falg == 1) {
								
								((FindPrivateActivity) activity).getPrivate();
							}else{
								((FindPrivateActivity) activity).getPrivateInfo();
							}
							editText1.setText("");
							ToastUtil.showSortToast(activity,
									question.getErrorMsg());
							
						}else{
							// On failure the input is kept, so the user can resend it.
							ToastUtil.showSortToast(activity,
									question.getErrorMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or parse failures at the Volley level show only the error's
						// message.
						ToastUtil.showLongToast(activity, error.getMessage());

					}
				});

	}

}
