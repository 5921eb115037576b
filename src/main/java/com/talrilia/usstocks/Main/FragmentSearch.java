/*
 * Fragment with six clickable rows, each opening another activity. The view is inflated once and
 * cached, so listeners are wired only on the first onCreateView. The yaoyiyao and you_jiang rows
 * need a saved token and open LoginActivity when it is empty. For you_jiang, the detection_correct
 * endpoint is queried with that token, and its errorCode picks FindContinueToAnswerActivity for 0
 * or FindYouJiangActivity for any other value.
 */
package com.talrilia.usstocks.Main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Find.FindChouJiangActivity;
import com.talrilia.usstocks.Find.FindContinueToAnswerActivity;
import com.talrilia.usstocks.Find.FindEMallActivity;
import com.talrilia.usstocks.Find.FindHotEwsActivity;
import com.talrilia.usstocks.Find.FindStocksChoolActivity;
import com.talrilia.usstocks.Find.FindYaoYiYaoActivity;
import com.talrilia.usstocks.Find.FindYouJiangActivity;
import com.talrilia.usstocks.Login.LoginActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class FragmentSearch extends Fragment implements View.OnClickListener {

	private RelativeLayout hot_ews;
	private RelativeLayout find_stocks_chool;
	private RelativeLayout yaoyiyao;
	private RelativeLayout you_jiang;
	private RelativeLayout choujiang;
	private RelativeLayout mall;
	private SFProgrssDialog m_customProgrssDialog;
	/**
	 * Holds the decoded body of the latest detection_correct response.
	 */
	private String requese;
	/** 暂存View */
	private View m_viewSearch;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflates only on the first call; later calls return the same view with its state and
		// listeners intact.
		if (null == m_viewSearch) {
			m_viewSearch = inflater
					.inflate(R.layout.fragment_search_find, null);
			initView();
		}
		// The cached view may still be attached to the container from an earlier display, and a
		// view can have only one parent, so it is detached before being returned.
		ViewGroup p = (ViewGroup) m_viewSearch.getParent();
		if (p != null) {
			p.removeView(m_viewSearch);
		}

		return m_viewSearch;
	}
	private void initView() {
		hot_ews = (RelativeLayout) m_viewSearch.findViewById(R.id.hot_ews);
		hot_ews.setOnClickListener(this);
		find_stocks_chool = (RelativeLayout) m_viewSearch.findViewById(R.id.find_stocks_chool);
		find_stocks_chool.setOnClickListener(this);
		yaoyiyao = (RelativeLayout) m_viewSearch.findViewById(R.id.yaoyiyao);
		yaoyiyao.setOnClickListener(this);
		you_jiang = (RelativeLayout) m_viewSearch.findViewById(R.id.you_jiang);
		you_jiang.setOnClickListener(this);
		choujiang = (RelativeLayout) m_viewSearch.findViewById(R.id.choujiang);
		choujiang.setOnClickListener(this);
		mall = (RelativeLayout) m_viewSearch.findViewById(R.id.mall);
		mall.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.hot_ews:
			Intent intent_hot_ews=new Intent();
			// FindHotEwsActivity receives the extra tit = 2.
			intent_hot_ews.putExtra("tit", 2);
			intent_hot_ews.setClass(getActivity(), FindHotEwsActivity.class);
			startActivity(intent_hot_ews);
			break;
		case R.id.find_stocks_chool:
			Intent intent_find_stocks_chool=new Intent();
			intent_find_stocks_chool.setClass(getActivity(), FindStocksChoolActivity.class);
			startActivity(intent_find_stocks_chool);
			break;

		case R.id.yaoyiyao:
            // StringUtils.isEmpty is true for both a null and an empty token, so either case sends
            // the user to LoginActivity instead.
            String ids = ConfigOptions.getInstance().getToken(getActivity());
            if (StringUtils.isEmpty(ids)) {
                    Intent intent2=new Intent();
                    intent2.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent2);
            }else {
                Intent intent_yaoyiyao=new Intent();
    			intent_yaoyiyao.setClass(getActivity(), FindYaoYiYaoActivity.class);
    			startActivity(intent_yaoyiyao);
            }
			break;
		case R.id.you_jiang:
            String id = ConfigOptions.getInstance().getToken(getActivity());
            if (StringUtils.isEmpty(id)) {
                    Intent intent2=new Intent();
                    intent2.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent2);
            }else{
            	
            	// Which screen opens is decided asynchronously by the response handled in
            	// getPrizeCorrectIsInfo.
            	getPrizeCorrectIsInfo();
            	
            }
			break;
		case R.id.choujiang:
			Intent intent_choujiang=new Intent();
			intent_choujiang.setClass(getActivity(), FindChouJiangActivity.class);
			startActivity(intent_choujiang);
			break;
		case R.id.mall:
			Intent intent_emall = new Intent(getActivity(),
					FindEMallActivity.class);
			startActivity(intent_emall);
			break;
		}
	

	}

	
	public void getPrizeCorrectIsInfo() {
		SFProgrssDialog mDialog = SFProgrssDialog
				.createProgrssDialog(getActivity());
		Map<String, String> params = new HashMap<String, String>();
        // The token is read again at request time rather than kept in a field.
        String id = ConfigOptions.getInstance().getToken(getActivity());
		params.put("token", id);
		VolleyHttpClient.getInstance(getActivity()).getJsonson(
				"https://www.stocks-api.example/?_usstocks=ajax&action=detection_correct&", params, mDialog,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						// The fragment may have been detached while the request ran; getActivity()
						// then returns null and no screen can be started, so the response is
						// dropped.
						if (getActivity() == null) {
							return;
						}
						try {
							// Uses the same ISO-8859-1 to UTF-8 re-decoding as the account screen,
							// restoring text whose UTF-8 bytes were read as Latin-1.
							requese = new String(res.getBytes("iso-8859-1"),
									"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						JSONObject newJsonobject = JSONObject
								.parseObject(requese);
						// errorCode 0 opens FindContinueToAnswerActivity with result = 10; any
						// other code opens FindYouJiangActivity.
						int codes = newJsonobject.getInteger("errorCode");
						if (codes==0) {
							Intent intent=new Intent();
							intent.setClass(getActivity(), FindContinueToAnswerActivity.class);
							intent.putExtra("result", 10);
							startActivity(intent);
						}else {
							Intent intent_you_jiang=new Intent();
							intent_you_jiang.setClass(getActivity(), FindYouJiangActivity.class);
							startActivity(intent_you_jiang);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or server failure, Volley's message is shown as a long
						// toast and no screen opens.
						ToastUtil.showLongToast(getActivity(),
								error.getMessage());
					}
				});
	}
}
