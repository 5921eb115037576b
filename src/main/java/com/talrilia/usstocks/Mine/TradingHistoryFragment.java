/*
 * Shows the logged-in user's trade records in a list inside a fragment. When the view is created,
 * it reads the user id from the host activity's intent, sets up the header and the list, and asks
 * the server for records of type m_nShowType through the shared Volley client. The response
 * listener decodes and parses the JSON into entrustDatas. When that holds entries, it hands them
 * to the adapter and binds the adapter to the list. It then toasts success or failure from
 * errorCode.
 */
package com.talrilia.usstocks.Mine;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class TradingHistoryFragment extends Fragment implements View.OnClickListener{
	
	private USStocksBaseActivity m_UsStocksBaseActivity;
	
	private View m_viewMystocks; 				//我的委托View
	private TrustHistoryAdapter trustHistoryAdapter;	//历史成交Adapter
	
	private RelativeLayout af_market_rl_top;	//顶部RelativeLayout
	private ImageView af_market_tv_bank;		//左侧返回按键
	private TextView af_market_tv_title;		//顶部Title
	private XListView m_xListView;				//listview
	
	private EntrustData entrustDatas;
	
	private String m_strRespose;
	private String m_struid;					//登录用户的uid
	
	/**
	 * Sent as the status request parameter and also used to pick the title, so with the default 4
	 * the request carries status=4 and the title reads 历史成交.
	 */
	private int m_nShowType=4;			//显示的类型，1当日委托，2当日成交，3：历史委托，4：历史成交
	
	private SharedPreferences mPreferences;	//最新刷新时间的配置
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_UsStocksBaseActivity=(USStocksBaseActivity)getActivity();
		mPreferences =getActivity().getSharedPreferences("LEATEST_REDRESH_TIME",0);
		
		// Without extras the uid stays null and is put into the request map as null.
		if(getActivity().getIntent()!=null&&getActivity().getIntent().getExtras()!=null)
			m_struid=getActivity().getIntent().getExtras().getString("uid");
		
		// The inflated view is kept across onCreateView calls and detached from any earlier parent
		// before being returned, because Android refuses to add a view that already has a parent.
		if (m_viewMystocks==null)
			m_viewMystocks= inflater.inflate(R.layout.my_entrust, null);
		ViewGroup parent = (ViewGroup) m_viewMystocks.getParent();
		if(parent != null)
			parent.removeView(m_viewMystocks);
		
		initView();
		GetMyEntrustHistory();		
		init();
		
		return m_viewMystocks;
	}

	private void init()
	{
		entrustDatas=new EntrustData();
		// The adapter mode is the literal 4, not m_nShowType, so changing the show type does not
		// change what the adapter is given here.
		trustHistoryAdapter = new TrustHistoryAdapter(getActivity() ,entrustDatas.getEntrust(),4);
	}
	
	private void initView()
	{
		af_market_rl_top=(RelativeLayout) m_viewMystocks.findViewById(R.id.af_market_rl_top);
		// The header bar is hidden, so the title chosen below is set but not visible while this
		// holds.
		af_market_rl_top.setVisibility(View.GONE);
		
		af_market_tv_bank = (ImageView) m_viewMystocks.findViewById(R.id.af_market_tv_bank);
		af_market_tv_title =(TextView)m_viewMystocks.findViewById(R.id.af_market_tv_title);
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
		
		m_xListView=(XListView)m_viewMystocks.findViewById(R.id.etf_xlistview);
		// Pull-to-refresh is off and the footer hidden, so records load only when the view is
		// created.
		m_xListView.setPullRefreshEnable(false);//关闭下拉刷新功能
		m_xListView.HideFooterView();
		// A transparent selector keeps tapped rows from being highlighted.
		m_xListView.setSelector(new ColorDrawable(0));
	}
	
	
	@Override
	public void onClick(View v)
	{
	}
	/**
	 * Sends token, status and uid through getJS with a progress dialog, and the listeners below
	 * receive the reply or the error.
	 */
	private void GetMyEntrustHistory(){
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(getActivity());
		
		Map<String,String> params=new HashMap<String,String>();
		params.put("token", ConfigOptions.getInstance().getToken(getActivity()));
		params.put("status", Integer.toString(m_nShowType));
		params.put("uid", m_struid);
		
		VolleyHttpClient.getInstance(getActivity()).getJS("https://www.tradeserver.example/?_usstocks=ajax&action=trading_data&",params, null,mDialog, 
				new Response.Listener<String>(){
				
			@Override
			public void onResponse(String response) {
				// The fragment may be detached before the reply arrives, and then getActivity() is
				// null and there is no context for the toasts below.
				if (getActivity() == null) {
					return;
				}
				try {
					// Turns the string back into ISO-8859-1 bytes and decodes them as UTF-8, which
					// recovers Chinese text whose UTF-8 bytes were read as Latin-1.
					m_strRespose=new String(response.getBytes("iso-8859-1"), "utf-8");		
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			
				Log.i("当前股票基本信息=",m_strRespose+"");
				try {
					JSONObject jsonObject = new JSONObject(m_strRespose);
					String strTemp = jsonObject.getString("rs");
					// An empty rs leaves entrustDatas as it was, so the list keeps its earlier
					// contents.
					if(strTemp!=null&&(!strTemp.isEmpty()))
					{
						entrustDatas = JSON.parseObject(strTemp, EntrustData.class);
					}
					
					// With no entries the adapter is never attached, so the list stays blank while
					// the errorCode toast still shows.
					if(entrustDatas!=null&&entrustDatas.getEntrust()!=null&&entrustDatas.getEntrust().size()>0)
					{
						UpdateMyEntrust();
					}
					
					
					// errorCode is read after the list update, so rows from rs appear even with a
					// nonzero code, and a missing key throws JSONException, which skips the toast.
					int nErrorCode=jsonObject.getInt("errorCode");
					if(nErrorCode==0)
					{
						Toast.makeText(getActivity(), "获取数据成功!", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(getActivity(), "获取数据失败,请重试!", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	ToastUtil.showLongToast(getActivity(), error.getMessage());	
            }
	});
	}
	
	/*
	 * 更新listview
	 */
	private void UpdateMyEntrust()
	{
		// The adapter is given the new list and set on the list view on every update, then told to
		// redraw.
		trustHistoryAdapter.setdata(entrustDatas.getEntrust());
		m_xListView.setAdapter(trustHistoryAdapter);
		trustHistoryAdapter.notifyDataSetChanged();
	}

}
