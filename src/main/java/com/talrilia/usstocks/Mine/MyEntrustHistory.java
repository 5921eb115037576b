/*
 * Shows one of four order lists for the signed-in user: today's orders, today's fills, past orders
 * or past fills. The integer "flag" extra read in create picks the list. The flag sets the header
 * title and is sent as the status parameter of the request started from initViewData. Only the
 * reply's rs value is mapped into an EntrustData. Its entrust list replaces the adapter's data
 * when it is non-empty, and a toast then reports success or failure from errorCode.
 */
package com.talrilia.usstocks.Mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.TrustHistoryAdapter;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.Vo.EntrustData;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//我的委托历史
public class MyEntrustHistory extends USStocksBaseActivity implements View.OnClickListener {
	private Context m_context;
	
	private ImageView af_market_tv_bank;
	private TextView af_market_tv_title;
	
	private int m_nShowType;
	private String m_strRespose;    //返回的json字符串
	private XListView  m_xListView;
	
	private TrustHistoryAdapter trustHistoryAdapter;
	private EntrustData entrustDatas;
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.my_entrust);
		
		m_context = this;
		
		Intent intent = getIntent();
		Bundle bundle=intent.getExtras();
		// A missing "flag" key gives 0, which keeps the layout title and is sent as status 0.
		m_nShowType =bundle.getInt("flag");
	}

	@Override
	protected void init() {
		entrustDatas = new EntrustData();
		// Built on the empty entrust list of a fresh EntrustData; the list view receives it only
		// once a reply has rows.
		trustHistoryAdapter = new TrustHistoryAdapter(m_context,entrustDatas.getEntrust(),1);
	}

	@Override
	protected void initView() {
		af_market_tv_bank=(ImageView)this.findViewById(R.id.af_market_tv_bank);
		af_market_tv_title = (TextView)this.findViewById(R.id.af_market_tv_title);
		// Values 1 to 4 select the four titles; any other value keeps the title from the layout.
		switch (m_nShowType) {
		case 1:
			af_market_tv_title.setText("当日委托");
			break;
		case 2:
			af_market_tv_title.setText("当日成交");
			break;
		case 3:
			af_market_tv_title.setText("历史委托");
			break;
		case 4:
			af_market_tv_title.setText("历史成交");
			break;
		default:
			break;
		}

		m_xListView = (XListView)this.findViewById(R.id.etf_xlistview);
		// Only pull to refresh is switched off here, and the footer is hidden.
		m_xListView.setPullRefreshEnable(false);
		m_xListView.HideFooterView();
		//去除XListview的选中背景
		m_xListView.setSelector(new ColorDrawable(0));  
		
	}

	@Override
	protected void initViewData() {
		GetMyEntrustHistory();
	}

	@Override
	protected boolean onBackKeyDown() {
		finish();
		return false;
	}

	@Override
	protected void initListener() {
		af_market_tv_bank.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_market_tv_bank:
			finish();
			break;

		default:
			break;
		}
	}
	
	//获得我的历史委托
	private void GetMyEntrustHistory()
	{
		//获取token
		final SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_context);
		String strToken = ConfigOptions.getInstance().getToken(m_context);
		
		Map<String, String> params = new HashMap<String, String>(); 
        params.put("token", strToken); 
        // The status sent equals the flag, e.g. flag 4 requests status=4, the one titled as past
        // fills.
        params.put("status", Integer.toString(m_nShowType));//申请委托类型
        
        String url = "https://www.appserver.example/?_usstocks=ajax&action=trading_data&";
        VolleyHttpClient.getInstance(m_context).getJS(url, params, null, mDialog, new Response.Listener<String>(){

			@Override
			public void onResponse(String res) {
				//按utf-8重新解码返回内容
				try {
					// Each char of a Latin-1 decoded string is one byte 0–255, so reading it back
					// as ISO-8859-1 and decoding as UTF-8 restores multi-byte text. On failure the
					// field keeps its previous value.
					m_strRespose = new String(res.getBytes("iso-8859-1"),"utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				Log.i("当前股票基本信息=",m_strRespose+"");
				try {
					JSONObject obj = new JSONObject(m_strRespose);
					// Android's getString turns a nested rs object into its JSON text for fastjson
					// to map, and throws when rs is missing, which skips the rest of the handler.
					String strrs = obj.getString("rs");
					if(strrs != null && !strrs.isEmpty())
					{
						// An empty rs string leaves entrustDatas as it was, at first the empty
						// object from init.
						entrustDatas = JSON.parseObject(strrs,EntrustData.class);
					}
					
					// An empty or missing entrust list leaves whatever rows were shown before.
					if(entrustDatas != null && entrustDatas.getEntrust()!= null && entrustDatas.getEntrust().size() > 0)
					{
						UpdateMyEntrust();
					}
					
					int nresult = obj.getInt("errorCode");
					// Only errorCode decides the toast; the server's message text is not shown
					// here.
					if(nresult == 0)
					{
						Toast.makeText(m_context, "获取数据成功!", Toast.LENGTH_SHORT).show();
					}
					else 
					{
						Toast.makeText(m_context, "获取数据失败,请重试!", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
        	
        }, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showLongToast(m_context,error.getMessage());
			}
        });
	}
	
	private void UpdateMyEntrust()
	{
		trustHistoryAdapter.setdata(entrustDatas.getEntrust());
		m_xListView.setAdapter(trustHistoryAdapter);
		trustHistoryAdapter.notifyDataSetChanged();
	}
}
