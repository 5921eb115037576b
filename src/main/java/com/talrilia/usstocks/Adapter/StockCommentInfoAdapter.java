/*
 * Shows one comment thread, with row 0 labelled as the original post and each later row labelled
 * with its floor number. Every getView call also wires the shared send button. The button
 * validates the EditText text and then calls getSendPrivate, which posts a reply. The reply
 * carries the thread id as its parent and the author of row 0 as its recipient. On success it
 * calls back into the hosting StockCommentsInfoActivity to reload and clears the input.
 */
package com.talrilia.usstocks.Adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.USStocksChartsFragment.StockCommentsInfoActivity;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.ViewHolder.StockCommentInfoViewHolder;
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

public class StockCommentInfoAdapter extends BaseAdapter {
	private List<PrivateLetterListVo> list;
	private Activity activity;
	private EditText editText1;
	private Button send;
	/**
	 * The id of the parent comment, sent as "parent" with each reply.
	 */
	private String id;
	private String sid;
	/**
	 * Set by the send button's listener to the URL-encoded text before getSendPrivate reads it.
	 */
	private String content;
	private String requese;
	private PrivateLetterListVo letterListVo;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String userid;

	public StockCommentInfoAdapter(Activity activity, List<PrivateLetterListVo> list,EditText editText1,Button send,String id,String sid) {
		super();
		this.activity = activity;
		this.list = list;
		this.id=id;
		this.editText1=editText1;
		this.send=send;
		this.sid=sid;
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(activity).build();
		ImageLoader.getInstance().init(configuration);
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
		StockCommentInfoViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.stcock_comment_info_listview_item, null);
			holder = new StockCommentInfoViewHolder(convertView); // 找对象
			
			convertView.setTag(holder);
		} else {
			// convertView不为空
			holder = (StockCommentInfoViewHolder) convertView.getTag();
		}
		// 给每一个item赋值
		 letterListVo = list.get(position);
		 // Re-read on each bind; the send listener compares it with the thread author's uid.
		 userid=ConfigOptions.getInstance().getUserid(activity);
		imageLoader.displayImage(""+letterListVo.getAvator(), holder.getImageView_toy1(), options);
		holder.getTextView_name1().setText(letterListVo.getNickname());
		holder.getText_data().setText(letterListVo.getTimein());
		holder.getTextView_content1().setText(letterListVo.getMessage());
		// Floor labels follow list order. For example, position 0 shows the original-poster label
		// and position 3 shows "3楼".
		if(position==0){
			holder.getTextView_date_luozhu().setText("楼主");
		}else{
			holder.getTextView_date_luozhu().setText(position+"楼");
		}
		
		//回复
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The send listener is replaced on every bind, but every version reads only fields
				// and list.get(0), so the last one bound acts the same as any other. The text is
				// encoded before validation, so the length check below uses the raw text.
				try {
					content=URLEncoder.encode(editText1.getText().toString(),"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Checks run in order: replying to one's own thread clears the input, then empty
				// text is rejected, then text over 100 chars is rejected (101 fails, 100 passes).
				// Only text that passes all three is sent.
				if(userid.equals(list.get(0).getUid())){
					ToastUtil.showSortToast(activity, "亲,不能自评哦！");
					editText1.setText("");
				}else if(StringUtils.isEmpty(editText1.getText().toString())){
					ToastUtil.showSortToast(activity, "发送内容不能为空");
				}else if(editText1.getText().toString().length()>100){
					ToastUtil.showSortToast(activity, "发送内容过长");
				}else{
					getSendPrivate();
				}
				//隐藏软键盘
				if (editText1 != null) {
					// The keyboard is hidden after every tap, whether the reply was sent or
					// rejected.
					InputMethodManager inputmanger = (InputMethodManager) activity
			                .getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
				}
			}
		});
		return convertView;
	}
	/**
	 * The host activity must be a StockCommentsInfoActivity, because the success path casts to it.
	 * The list must contain at least one row, because row 0's uid is used as the recipient.
	 */
	public void getSendPrivate(){
		SFProgrssDialog.createProgrssDialog(activity);
		Map<String, String> params = new HashMap<String, String>();
		String token=ConfigOptions.getInstance().getToken(activity);
		params.put("token", token);
		params.put("sid", sid);
		params.put("message", content);
		// The reply is addressed to the author of the first row, the original post, whichever row
		// is on screen.
		params.put("touid", list.get(0).getUid());
		params.put("parent", id);
		VolleyHttpClient.getInstance(activity).getJsonson("https://www.stockapi.example/?_usstocks=ajax&action=savecomment&", params,null,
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
						// errorCode 0 means success: the thread is reloaded and the input cleared.
						// Either way the server's message is shown.
						if(question.getErrorCode() == 0){
							((StockCommentsInfoActivity)activity).getPrivate();
							editText1.setText("");
							ToastUtil.showSortToast(activity, question.getErrorMsg());
						}else{
							ToastUtil.showSortToast(activity, question.getErrorMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyerror) {
						// On a network failure the input text is kept for another try.
						ToastUtil.showLongToast(activity, volleyerror.getMessage());
					}
				});
	}
}
