/*
 * Builds the user's profile page: an avatar, name, follow and fan counts, total and monthly return
 * lines, and rows that open other screens. Each onResume calls getmInfo, which posts the token to
 * the personal_data action and fills the views from the parsed InfoVo. The callback also stores
 * the user id in ConfigOptions and the cut total return in rate_return. onClick reads rate_return
 * when opening FragmentMy, so that extra reflects the last successful reply. initView sets up
 * ImageLoader and its options, which getmInfo's callback later uses to load the avatar.
 */
package com.talrilia.usstocks.Mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Main.FragmentMy;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.UMeng.SharePopupWindow;
import com.talrilia.usstocks.Util.ColorPhrase;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.SharePreferenceUtil;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.CircleImageView;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.InfoVo;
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

public class FragmentMyInfo extends Fragment implements View.OnClickListener{
	private CircleImageView circleImageView1;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private TextView textView_name, textView_guanzhu, textView_fshi,
			textView2, textView3;
	private RelativeLayout zhanghu, daoju, renwu, yaoqing, xiaoxi, match,
			shezhi;
	private View m_viewMy;
	private String requese;
	private String token;
	private SFProgrssDialog m_customProgrssDialog;
	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in m_viewMy across calls. Android throws when a view that
		// still has a parent is added again, so it is first removed from any former parent.
		if (m_viewMy == null) {
			m_viewMy = inflater.inflate(R.layout.fragment_my_info, null);
		}
		ViewGroup parent = (ViewGroup) m_viewMy.getParent();
		if (parent != null) {
			parent.removeView(m_viewMy);
		}
		// initView runs on every onCreateView. It finds the views again and rebuilds the loader
		// configuration and display options.
		initView();
		 m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(getActivity());
		return m_viewMy;
	}
	/**
	 * Holds the total return with its last character cut off, e.g. "-3.5%" becomes "-3.5". It
	 * stays null until a reply with a non-empty value arrives.
	 */
	private String rate_return;
	@Override
	public void onResume() {
			// Reloads the profile each time the fragment resumes, so coming back from the settings
			// or other screens shows fresh data.
			getmInfo();
		super.onResume();
	}
	
	private void initView() {

		circleImageView1 = (CircleImageView) m_viewMy
				.findViewById(R.id.circleImageView1);
		circleImageView1.setOnClickListener(this);
		textView_name = (TextView) m_viewMy.findViewById(R.id.textView_name);
		textView_guanzhu = (TextView) m_viewMy
				.findViewById(R.id.textView_guanzhu);
		textView_fshi = (TextView) m_viewMy.findViewById(R.id.textView_fshi);
		zhanghu = (RelativeLayout) m_viewMy.findViewById(R.id.zhanghu);
		zhanghu.setOnClickListener(this);
		xiaoxi = (RelativeLayout) m_viewMy.findViewById(R.id.xiaoxi);
		xiaoxi.setOnClickListener(this);
		match = (RelativeLayout) m_viewMy.findViewById(R.id.match);
		match.setOnClickListener(this);
		yaoqing = (RelativeLayout) m_viewMy.findViewById(R.id.yaoqing);
		yaoqing.setOnClickListener(this);
		renwu = (RelativeLayout) m_viewMy.findViewById(R.id.renwu);
		renwu.setOnClickListener(this);
		daoju = (RelativeLayout) m_viewMy.findViewById(R.id.daoju);
		daoju.setOnClickListener(this);
		renwu = (RelativeLayout) m_viewMy.findViewById(R.id.renwu);
		renwu.setOnClickListener(this);
		shezhi = (RelativeLayout) m_viewMy.findViewById(R.id.shezhi);
		shezhi.setOnClickListener(this);
		textView2 = (TextView) m_viewMy.findViewById(R.id.textView2);
		textView3 = (TextView) m_viewMy.findViewById(R.id.textView3);
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).build();
		ImageLoader.getInstance().init(config);
		// cacheInMemory is set twice, and the later true wins. Images wait 1000 ms before loading,
		// are downsampled by powers of two and decoded as RGB_565. The Handler binds to the thread
		// running initView.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false).delayBeforeLoading(1000)
				.cacheInMemory(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0)).cacheInMemory(true)
				.cacheOnDisc(true).handler(new Handler()).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yaoqing:
			
			SharePopupWindow share = new SharePopupWindow(getActivity());
		    share.showShareWindow();
		    share.showAtLocation(yaoqing, Gravity.CENTER, 0, 0);
		    share.setPopWindowLocation(12);
			
			break;
		case R.id.circleImageView1:
			Intent intent = new Intent();
			intent.setClass(getActivity(), ProfileSettingsActivity.class);
			startActivity(intent);
			break;
		case R.id.zhanghu:
			Intent zhanhu = new Intent();
			// Passes rate_return as last set by getmInfo, without its trailing character, or null
			// if no reply has set it yet.
			zhanhu.putExtra("rate_return", rate_return);
			zhanhu.setClass(getActivity(), FragmentMy.class);
			startActivity(zhanhu);
			break;
		case R.id.xiaoxi:
			Intent intent_xiaoxi = new Intent();
			intent_xiaoxi.setClass(getActivity(), MyMessagesActivity.class);
			startActivity(intent_xiaoxi);
			break;
		case R.id.match:
			Intent intent_match = new Intent();
			intent_match.setClass(getActivity(), MyGame.class);
			startActivity(intent_match);
			break;
		case R.id.renwu:
			Intent intent_renwu = new Intent();
			intent_renwu.setClass(getActivity(), MyTaskActivity.class);
			startActivity(intent_renwu);
			break;
		case R.id.daoju:
			Intent intent_daoju = new Intent();
			intent_daoju.setClass(getActivity(), MyPropsActivity.class);
			startActivity(intent_daoju);
			break;
		case R.id.shezhi:
			Intent intent_shezhi = new Intent();
			intent_shezhi.setClass(getActivity(), SetUpActivity.class);
			startActivity(intent_shezhi);
			break;
		}
	}
	
	public void getmInfo() {
		Map<String, String> params = new HashMap<String, String>();
		String token = ConfigOptions.getInstance().getToken(getActivity());
		params.put("token", token);
		VolleyHttpClient.getInstance(getActivity()).getJsons(
				"https://www.app-server.example/?_usstocks=ajax&action=personal_data&",params,m_customProgrssDialog,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						// The reply can arrive after the fragment is detached. getActivity is then
						// null, and the resource and toast calls below need it.
						if (getActivity() == null) {
							return;
						}
						try {
							// Reads the chars back as ISO-8859-1 bytes and decodes them as UTF-8.
							// If that fails, requese keeps the previous reply.
							requese = new String(res.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						InfoVo question = JSONObject.parseObject(requese,InfoVo.class);
						if (question.getErrorCode() == 0) {
							// Saves the uid through ConfigOptions, then writes the name and the
							// two counts as labelled strings.
							ConfigOptions.getInstance().setUserId(getActivity(), question.getRs().getUid());
							textView_name.setText(question.getRs().getNickname());
							textView_fshi.setText("关注  "+question.getRs().getAttention_number());
							textView_guanzhu.setText("粉丝  "+question.getRs().getFans_number());
							if(!(FragmentMyInfo.this.getActivity() == null)){
								rate_return = question.getRs().getTotal_rate_return();
								if(!StringUtils.isEmpty(rate_return)){
									// 去掉末尾的百分号再判断正负
									rate_return = rate_return.substring(0,rate_return.length()-1); 
									if(Double.valueOf(rate_return)<0){
										// The shown text is built from the unstripped getter
										// value, so the suffix character stays visible.
										CharSequence str = ColorPhrase.from("总收益率   {"+question.getRs().getTotal_rate_return()+"}").withSeparator("{}")
										.innerColor
										(FragmentMyInfo.this.getActivity().getResources().getColor(R.color.gu_green))
										.outerColor(FragmentMyInfo.this.getActivity().getResources().getColor(R.color.market_black))
										.format();
										textView2.setText(str);
									}else{
										CharSequence str = ColorPhrase.from("总收益率   {"+question.getRs().getTotal_rate_return()+"}").withSeparator("{}")
										.innerColor
										(FragmentMyInfo.this.getActivity().getResources().getColor(R.color.red))
										.outerColor(FragmentMyInfo.this.getActivity().getResources().getColor(R.color.market_black))
										.format();
										textView2.setText(str);	
									}
								}
							String Ami = question.getRs().getAmi();
							if(!StringUtils.isEmpty(Ami)){
								// Same sign rule for the monthly figure. Here the cut string is
								// only used for the test, and Ami itself is left whole.
								if(Double.valueOf(Ami.substring(0,Ami.length()-1))<0){
									CharSequence charss = ColorPhrase.from("月收益   {"+question.getRs().getAmi()+"}").withSeparator("{}")
									.innerColor
									(FragmentMyInfo.this.getActivity().getResources().getColor(R.color.gu_green))
									.outerColor(FragmentMyInfo.this.getActivity().getResources().getColor(R.color.market_black))
									.format();
									textView3.setText(charss);
								}else{
									CharSequence charss = ColorPhrase.from("月收益   {"+question.getRs().getAmi()+"}").withSeparator("{}")
									.innerColor
									(FragmentMyInfo.this.getActivity().getResources().getColor(R.color.red))
									.outerColor(FragmentMyInfo.this.getActivity().getResources().getColor(R.color.market_black))
									.format();
									textView3.setText(charss);
								}
							
							}
							}
							// An empty avatar leaves the image view as it was. Otherwise both
							// branches hand the same string to imageLoader with the shared
							// options.
							if (!StringUtils.isEmpty(question.getRs().getAvatar())) {
									if(question.getRs().getAvatar().indexOf("http")!=-1){
										imageLoader.displayImage(question.getRs().getAvatar(),circleImageView1,options);
									}else{
										imageLoader.displayImage(""+question.getRs().getAvatar(),circleImageView1,options);
									}
									
							}
						} else {
							// Any non-zero error code leads only to a prompt to log in again, and
							// the views keep their old content.
							ToastUtil.showSortToast(getActivity(),"请重新登录");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {	
						if (getActivity() != null) {
							ToastUtil.showLongToast(getActivity(),error.getMessage());
						}
						// The progress dialog is dismissed whether or not the fragment is still
						// attached.
						m_customProgrssDialog.dlgs_dimss();
					}
				});
	}
}
