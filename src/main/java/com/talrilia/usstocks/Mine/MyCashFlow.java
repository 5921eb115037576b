/*
 * Shows the signed-in user's cash flow records, either today's or past ones, chosen by the integer
 * "flag" extra read in create. The flag sets the header title in initView and is sent as the
 * status parameter of the request that initViewData starts. The reply is re-decoded and mapped
 * whole into a CashFlowData. Its rs list goes into the adapter built in init, which is then
 * attached to the list view, and a toast reports the errorCode result. The back icon and the back
 * key both close the screen.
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
import com.talrilia.usstocks.Adapter.CashFlowAdapter;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.Vo.CashFlowData;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//我的资金流水界面
public class MyCashFlow  extends USStocksBaseActivity implements View.OnClickListener{
	private Context m_context;
	
	private ImageView af_market_tv_bank;
	private TextView af_market_tv_title;
	
	private int m_nShowType;
	private String m_strRespose;    //返回的json字符串
	
	private XListView  m_xListView;
	private List<CashFlowData.CashFlowItem> m_lsCashFlow;
	private CashFlowData entrustDatas;
	private CashFlowAdapter trustHistoryAdapter;
	
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.my_cashflow);
		
		m_context = this;
		
		Intent intent = getIntent();
		Bundle bundle=intent.getExtras();
		// A missing "flag" key yields 0, which leaves the layout's own title and sends status 0.
		m_nShowType =bundle.getInt("flag");
	}

	@Override
	protected void init() {
		entrustDatas = new CashFlowData();
		// The adapter starts on the empty rs list of a fresh CashFlowData and is attached to the
		// list view only in UpdateMyEntrust.
		trustHistoryAdapter = new CashFlowAdapter(m_context,entrustDatas.getRs());
	}

	@Override
	protected void initView() {
		af_market_tv_bank=(ImageView)this.findViewById(R.id.af_market_tv_bank);
		af_market_tv_title = (TextView)this.findViewById(R.id.af_market_tv_title);
		switch (m_nShowType) {
		case 1:
			af_market_tv_title.setText("当日资金流水");
			break;
		case 2:
			af_market_tv_title.setText("历史资金流水");
			break;
		default:
			break;
		}
		
		m_xListView = (XListView)this.findViewById(R.id.etf_xlistview);
		// Both pull gestures are off and the footer is hidden, so the list is filled once each
		// time the screen opens.
		m_xListView.setPullLoadEnable(false);
		m_xListView.setPullRefreshEnable(false);
		m_xListView.HideFooterView();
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
	
	//获得资金流水
	private void GetMyEntrustHistory()
	{
		//获取token
		final SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_context);
		String strToken = ConfigOptions.getInstance().getToken(m_context);
		
		Map<String, String> params = new HashMap<String, String>(); 
        params.put("token", strToken); 
        // The server gets the same code that chose the title, e.g. flag 2 sends status=2.
        params.put("status", Integer.toString(m_nShowType));
        
        String url = "https://www.appserver.example/?_usstocks=ajax&action=money_record&";
        VolleyHttpClient.getInstance(m_context).getJS(url, params, null, mDialog, new Response.Listener<String>(){

			@Override
			public void onResponse(String res) {
				//按utf-8重新解码返回内容
				try {
					// ISO-8859-1 maps each char 0–255 to exactly one byte, so this recovers the
					// raw bytes of a body read as Latin-1 and decodes them as UTF-8; a three-byte
					// Chinese character that arrived as three chars becomes one. If decoding
					// throws, m_strRespose keeps its earlier value.
					m_strRespose = new String(res.getBytes("iso-8859-1"),"utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				Log.i("当前股票基本信息=",m_strRespose+"");
				try {
					JSONObject obj = new JSONObject(m_strRespose);
					// getString throws when errorMsg is absent, so such a reply lands in the catch
					// before anything is mapped or shown.
					String strMsg = obj.getString("errorMsg");
					if(obj != null)
					{
						// The whole reply object is mapped, so the record list comes from
						// CashFlowData's rs property.
						entrustDatas = JSON.parseObject(obj.toString(),CashFlowData.class);
					}
					
					if(entrustDatas.getRs() != null && !entrustDatas.getRs().equals(""))
					{
						// The list view gets its adapter only here, so a reply whose rs is null
						// leaves the list blank.
						UpdateMyEntrust();
					}
					
					int nresult = obj.getInt("errorCode");
					// errorCode 0 means success; otherwise the server's errorMsg is shown, or a
					// generic retry message when errorMsg is empty.
					if(nresult == 0)
					{
						Toast.makeText(m_context, "获取数据成功!", Toast.LENGTH_SHORT).show();
					}
					else 
					{
						if(strMsg != null && !strMsg.isEmpty())
						{
							Toast.makeText(m_context, strMsg, Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(m_context, "获取数据失败,请重试!", Toast.LENGTH_SHORT).show();
						}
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
		
		trustHistoryAdapter.setdata(entrustDatas.getRs());
		m_xListView.setAdapter(trustHistoryAdapter);
		trustHistoryAdapter.notifyDataSetChanged();
	}
}
