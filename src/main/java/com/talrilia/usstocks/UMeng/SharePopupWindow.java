/*
 * Shows a full-screen popup holding a grid of share targets and sends fixed promotional text, an
 * image and a link to the chosen social platform through UMeng's ShareAction builder.
 * showShareWindow must run before setPopWindowLocation, because it inflates the layout and assigns
 * the views that setPopWindowLocation moves. A tap on a grid cell goes through
 * ShareItemClickListener to share(), which picks the platform by position, and then the popup is
 * dismissed. After a share succeeds and a login token is stored, ShareCircle reports it to the
 * server through Volley and shows a toast when the reply carries a non-zero errorCode.
 */
package com.talrilia.usstocks.UMeng;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Volle.VolleyHttpClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWebPage;
import com.umeng.socialize.media.UMusic;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePopupWindow extends PopupWindow {
	private LinearLayout m_ll_popwindow;
	private Context context;
	private String m_strRespose;
	private TextView m_tvShareTitle;
	UMWebPage webPage = new UMWebPage("http://www.stockshare.example/usstocks-share.html");
	/**
	 * Built in the constructor, once context has been assigned.
	 */
	UMImage image;//网络图片
	UMusic music = new UMusic("http://music.huoxing.com/upload/20130330/1364651263157_1085.mp3");
	UMVideo video = new UMVideo(
			"http://video.sina.com.cn/p/sports/cba/v/2013-10-22/144463050817.html");
	private Activity activity;
	/**
	 * cx is cast to Activity because ShareAction is built on an Activity, so passing any other
	 * Context throws ClassCastException here.
	 */
	public SharePopupWindow(Context cx) {
		super();
		this.context = cx;
		image = new UMImage(context, "http://www.stockshare.example/images/usstock/share_pic/144ic_launcher.png");
		activity = (Activity) cx;	
	}

	/**
	 * Builds the content view and window settings but does not display the window, so the caller
	 * still has to show it. The grid's cells come from ShareAdapter, and their positions must
	 * match the cases in share().
	 */
	public void showShareWindow(){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.share_layout, null);
		m_ll_popwindow = (LinearLayout) view.findViewById(R.id.pop_layout);
		m_tvShareTitle = (TextView) view.findViewById(R.id.share_title);
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		ShareAdapter adapter = new ShareAdapter(context);
		gridView.setAdapter(adapter);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);		
		this.setOutsideTouchable(true);		
		// 0xb0000000 is ARGB: black at alpha 0xb0, which makes the full-screen window a
		// translucent dimming layer behind the panel.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);	
		gridView.setOnItemClickListener(new ShareItemClickListener(this));
	}
	
	/**
	 * verb is a RelativeLayout rule such as ALIGN_PARENT_BOTTOM. New LayoutParams replace the old
	 * ones, so rules from an earlier call are dropped. The title is hidden only for the bottom
	 * placement.
	 */
	public void setPopWindowLocation(int verb){
		LayoutParams s = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);  
		
		s.addRule(verb);   
		m_ll_popwindow.setLayoutParams(s); 
		
		if(verb == RelativeLayout.ALIGN_PARENT_BOTTOM)  {
			m_tvShareTitle.setVisibility(View.GONE);			
		}else{
			m_tvShareTitle.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Holds the popup so it can be dismissed right after share() has started the platform action.
	 */
	private class ShareItemClickListener implements AdapterView.OnItemClickListener {
		private PopupWindow pop;
		public ShareItemClickListener(PopupWindow pop) {
			this.pop = pop;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			share(position);
			pop.dismiss();
		}

	}
	
	/**
	 * Positions 0 to 4 map to WeChat, WeChat Moments, QQ, Qzone and Sina, in that order. Any other
	 * position shares nothing, but the listener still dismisses the popup.
	 */
	private void share(int position){

		switch(position){
		case 0:
			
			new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
			.withText("新鲜的美股行情资讯, 学习美股的最佳学堂，比赛切美股的神器，最好的美股交易体验平台！")
			.withTitle("牛行天下")
			.withMedia(image)
			.withTargetUrl("http://www.stockshare.example/usstocks-share.html")
			.share();	
			break;
		case 1:
			
			new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
			.withText("新鲜的美股行情资讯, 学习美股的最佳学堂，比赛切美股的神器，最好的美股交易体验平台！")
			.withTitle("牛行天下,新鲜的美股行情资讯, 学习美股的最佳学堂，比赛切美股的神器，最好的美股交易体验平台！")
			.withMedia(image)
			.withTargetUrl("http://www.stockshare.example/usstocks-share.html")
			.share();	
			break;
		case 2:
			
			new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
			.withText("新鲜的美股行情资讯, 学习美股的最佳学堂，比赛切美股的神器，最好的美股交易体验平台！")
			.withTitle("牛行天下")
			.withMedia(image)
			.withTargetUrl("http://www.stockshare.example/usstocks-share.html")
			.share();
			
			break;
		case 3:
			
			new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
			.withText("新鲜的美股行情资讯, 学习美股的最佳学堂，比赛切美股的神器，最好的美股交易体验平台！")
			.withTitle("牛行天下")
			.withMedia(image)
			.withTargetUrl("http://www.stockshare.example/usstocks-share.html")
			.share();	
			break;
		case 4:
			
			// The Sina case sets no title or target URL. It appends the link to the text instead.
			new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
			.withText("新鲜的美股行情资讯, 学习美股的最佳学堂，比赛切美股的神器，最好的美股交易体验平台！，http://www.stockshare.example/usstocks-share.html")
			.withMedia(image)
			.share();		
			break;
		}
		
	}
	
	/**
	 * One callback is shared by all five share actions. Only onResult goes on to the server
	 * report, and only when a token is stored.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {			
			Toast.makeText(context, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
			if (ConfigOptions.getInstance().getToken(context) != null){
				ShareCircle();
			}
			
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

			Toast.makeText(context, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

		}
	};
	
	/**
	 * Sends the stored token with status "1". It runs after a successful share on any platform,
	 * not only WeChat Moments.
	 */
	private void ShareCircle(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", ConfigOptions.getInstance().getToken(context));
		params.put("status", "1");
		VolleyHttpClient.getInstance(context).getJS("https://www.stockshare.example/?_usstocks=ajax&action=share_friend&",
				params, null, null, new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						
						try {
							// Takes the reply's ISO-8859-1 bytes and reads them again as UTF-8,
							// which recovers UTF-8 text that was decoded as Latin-1. If this
							// throws, the field keeps its previous value.
							m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						Log.i("微信朋友圈分享统计=", m_strRespose+"");
						JSONObject obj;
						try {
							obj = new JSONObject(m_strRespose);
							// getString throws JSONException when "rs" is missing, so a reply
							// without "rs" or "errorCode" skips the toast and is only logged by
							// the catch.
							obj.getString("rs");
							int errorCode = obj.getInt("errorCode");
							if (errorCode != 0) {										
								Toast.makeText(context, "操作失败,请重试!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
	}
}
