/*
 * Lists the comments on a stock, showing avatar, nickname, message, time and a comment-count label
 * for each. A tap on the avatar opens that user's homepage, passing flag 1 when it is the current
 * user. A tap on the count label opens the detail screen with the comment id, the stock sid and
 * the title. getSendPrivate posts the text from the shared EditText as a new top-level comment. On
 * success it calls back into the hosting StockCommentsActivity to reload and clears the input. The
 * constructor initialises the global ImageLoader that every row uses for avatars.
 */
package com.talrilia.usstocks.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Mine.MineHomepageActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.USStocksChartsFragment.StockCommentsActivity;
import com.talrilia.usstocks.USStocksChartsFragment.StockCommentsInfoActivity;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.ViewHolder.StockCommentViewHolder;
import com.talrilia.usstocks.Vo.PrivateLetterListVo;
import com.talrilia.usstocks.Vo.PrivateLetterVo;
import com.talrilia.usstocks.Volle.VolleyHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The list, EditText, Button, sid and title are supplied by the host activity and shared with it.
 */
public class StockCommentAdapter extends BaseAdapter {
	private List<PrivateLetterListVo> list;
	private Activity activity;
	private EditText editText1;
	private String content;
	private String requese;
	private Button send;
	private String sid;
	private String m_strTitle;
	/**
	 * Overwritten on every getView call, so the click listeners look rows up by position instead
	 * of reading this field.
	 */
	private PrivateLetterListVo letterListVo;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public StockCommentAdapter(Activity activity, List<PrivateLetterListVo> list, EditText editText1,Button send,String sid,String m_strTitle) {
		super();
		this.activity = activity;
		this.list = list;
		this.editText1=editText1;
		this.send=send;
		this.sid=sid;
		this.m_strTitle=m_strTitle;
		// Each construction calls init on the singleton ImageLoader, so the last adapter built
		// sets the global configuration.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(activity).build();
		ImageLoader.getInstance().init(configuration);
		// cacheInMemory is set twice and the later true wins. RGB_565 uses 2 bytes per pixel, and
		// a corner radius of 0 leaves the avatars square. Each load waits 1000 ms before starting.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)
				.delayBeforeLoading(1000).cacheInMemory(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0))
				.cacheInMemory(true).cacheOnDisc(true)
				.handler(new Handler()).build();
		imageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		// The list must be non-null, because size() is called on it directly.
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
		StockCommentViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.stock_comment_listview_item, null);
			holder = new StockCommentViewHolder(convertView); // 找对象
			
			convertView.setTag(holder);
		} else {
			// convertView不为空
			holder = (StockCommentViewHolder) convertView.getTag();
		}
		// 给每一个item赋值
		letterListVo = list.get(position);
		// Concatenating with "" turns a null avatar into the text "null" rather than passing null
		// to the loader.
		imageLoader.displayImage(""+letterListVo.getAvator(), holder.getImageView_toy1(), options);
		holder.getTextView_name1().setText(letterListVo.getNickname());
		holder.getTextView_content1().setText(letterListVo.getMessage());
		holder.getText_data().setText(letterListVo.getTimein());
		// For example, a count of "" or "0" shows the plain comment label, while "5" shows a label
		// meaning five more comments.
		if(StringUtils.isEmpty(letterListVo.getCommentcount())||letterListVo.getCommentcount().equals("0")){
			holder.getTextView1_plun().setText("评论");
		}else{
			holder.getTextView1_plun().setText("更多"+letterListVo.getCommentcount()+"条评论");
		}
		//点击头像进入相关个人主页
		holder.getImageView_toy1().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read at click time, so the check follows the user logged in when the avatar is
				// tapped.
				String uid=ConfigOptions.getInstance().getUserid(activity);
				Intent mIntent=new Intent();
				if(list.get(position).getUid().equals(uid)){
					mIntent.putExtra("flag", 1);
				}
				// The uid is sent as an Integer, so a non-numeric uid throws NumberFormatException
				// here.
				mIntent.putExtra("uid", Integer.valueOf(list.get(position).getUid()));
				mIntent.setClass(activity, MineHomepageActivity.class);
				activity.startActivity(mIntent);
			}
		});
		//查看更多
		holder.getTextView1_plun().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent();
				mIntent.setClass(activity, StockCommentsInfoActivity.class);
				// The detail screen gets the comment id as the parent thread, plus the stock sid
				// and title that StockCommentsInfoAdapter later uses.
				mIntent.putExtra("id", list.get(position).getId());
				mIntent.putExtra("sid", sid);
				mIntent.putExtra("m_strTitle", m_strTitle);
				activity.startActivity(mIntent);
			}
		});
		return convertView;
	}
	/**
	 * The host activity must be a StockCommentsActivity, because the success path casts to it to
	 * reload the list. A parent of 0 marks the post as a top-level comment.
	 */
	public void getSendPrivate(){
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(activity);
		Map<String, String> params = new HashMap<String, String>();
		String token = ConfigOptions.getInstance().getToken(activity);
		params.put("token", token);
		try {
			// The message is URL-encoded before it is put in params. If encoding failed, content
			// would keep its previous value, but UTF-8 is always present in Java.
			content = URLEncoder.encode(editText1.getText().toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("message", content);
		params.put("sid", sid);
		params.put("parent", String.valueOf(0));
		VolleyHttpClient.getInstance(activity).getJsonson("https://www.stockapi.example/?_usstocks=ajax&action=savecomment&", params, mDialog,
				new Response.Listener<String>() {

					@Override
					public void onResponse(final String s) {
						// 提取接口数据
						try {
							// Converts the ISO-8859-1 decoded reply back to bytes and reads them
							// as UTF-8.
							requese = new String(s.getBytes("iso-8859-1"),
									"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						PrivateLetterVo question = JSONObject.parseObject(requese, PrivateLetterVo.class);
						// errorCode 0 means success. The server's message is shown as a toast in
						// both branches, but only success reloads the list and clears the input.
						if(question.getErrorCode() == 0){
							((StockCommentsActivity) activity).getPrivate();
							editText1.setText("");
							ToastUtil.showSortToast(activity, question.getErrorMsg());
						}else{
							ToastUtil.showSortToast(activity, question.getErrorMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyerror) {
						
						// On a network failure the input text is kept, so the user can send it
						// again.
						ToastUtil.showLongToast(activity, volleyerror.getMessage());
					}
				});
	}
}
