/*
 * Shows one held position's summary and the deal details behind it in a full-screen activity. The
 * position arrives as the dealinfo extra. Its fields fill the header views through the view
 * holder, and its tid is sent with the token to the deal_detail endpoint. The reply is decoded and
 * parsed into entrustDatas, each detail row is stamped with the position's name and code, and the
 * rows are bound to the list. The refresh button repeats the request and the back button closes
 * the activity.
 */
package com.talrilia.usstocks.Mine;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.TrustHistoryAdapter;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.ViewHolder.MineMyAccountsViewHolder;
import com.talrilia.usstocks.Vo.EntrustData;
import com.talrilia.usstocks.Vo.MyAccount;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionDetails extends USStocksBaseActivity implements View.OnClickListener  {
	  private View m_viewDetail; 
	  private MineMyAccountsViewHolder m_ViewHolder;  
	  private TrustHistoryAdapter trustHistoryAdapter;
      private Bundle bundle;
      private MyAccount.MyAccountPosition   cm;
      private XListView m_xListView;
      private Context  m_context;
		private ImageView m_ivBack;		//左侧返回按键
		private ImageView m_ivRefresh;			//刷新按键
		private String m_strRespose;
		private EntrustData entrustDatas;
	    
	@Override
	protected void create(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_viewDetail=LayoutInflater.from(this).inflate(R.layout.transaction_details,null);  
		m_ViewHolder= new MineMyAccountsViewHolder(m_viewDetail); 
		this.setContentView(m_viewDetail);  
		m_context=this;
	}

	@Override
	protected void init() {
		bundle=this.getIntent().getExtras();
		// cm is read again by initView, GetMyEntrustHistory and UpdateMyEntrust, so it must be set
		// before those run.
		cm= (MyAccount.MyAccountPosition)bundle.get("dealinfo");
		entrustDatas=new EntrustData();
		// The adapter mode here is 2, where the history fragment passes 4, and the adapter starts
		// with whatever list a fresh EntrustData holds.
		trustHistoryAdapter = new TrustHistoryAdapter(m_context,entrustDatas.getEntrust(),2);
	}

	@Override
	protected void initView() {
		
		m_ivBack = (ImageView)m_viewDetail.findViewById(R.id.af_market_tv_bank);
		m_ivRefresh=(ImageView)m_viewDetail.findViewById(R.id.af_market_itn_refresh);
	    // The header fields are filled only when a position was passed, and otherwise they keep
	    // the layout's contents.
	    if(cm!=null){
		m_ViewHolder.getText_name().setText(cm.getName());
		m_ViewHolder.getText_name().setText(cm.getName());
		m_ViewHolder.getText_number().setText(cm.getCode()+"");
		
		// A percent sign is appended after the rate of return is formatted.
		m_ViewHolder.getText_yili().setText(CommonUtils.Keep2DecimalFormat(cm.getRate_return()) +"%");	//转化为百分比显示
		
		m_ViewHolder.getText_shizhi().setText(CommonUtils.Keep2DecimalFormat(cm.getCurrent_amount())+"");
		m_ViewHolder.getChicang_number().setText(CommonUtils.Keep2DecimalFormat(cm.getHold_number())+"");
		// Shows the price divided by 100 beside the cost price, joined by a slash: a price of
		// 12345 becomes 123.45 before formatting.
		m_ViewHolder.getChengben().setText(CommonUtils.Keep2DecimalFormat(cm.getPrice() / 100.00)+ "/"
				+  CommonUtils.Keep2DecimalFormat(cm.getCost_price()));
		m_ViewHolder.getYiling().setText(CommonUtils.Keep2DecimalFormat(cm.getProfit())+"");
		m_ViewHolder.getCangwei().setText(CommonUtils.Keep2DecimalFormat(cm.getPositions()) + "");
		m_ViewHolder.getKmai_number().setText(CommonUtils.Keep2DecimalFormat(cm.getTo_sell_number()) + "");
	    }
		m_xListView=(XListView)m_viewDetail.findViewById(R.id.etf_xlistview);
		// Load-more is off and the footer is hidden, so new rows come only from the first load and
		// the refresh button.
		m_xListView.setPullLoadEnable(false);//关闭上拉加载功能
		m_xListView.HideFooterView();
		m_xListView.setSelector(new ColorDrawable(0));
		
		
	}

	@Override
	protected void initViewData() {
		// Loads the deal details when the screen first fills its data, and the refresh button
		// calls the same method.
		GetMyEntrustHistory();
	}

	@Override
	protected boolean onBackKeyDown() {
		this.finish();
		return false;
		
	}

	@Override
	protected void initListener() {
		m_ivBack.setOnClickListener(this);
		m_ivRefresh.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.af_market_tv_bank:
			this.finish();
			break;
		case R.id.af_market_itn_refresh:
			// Each refresh issues a new request with its own progress dialog, and the list changes
			// only when the reply carries detail rows.
			GetMyEntrustHistory();
			break;
		default:
			break;
		}
	}
	
	
	private void GetMyEntrustHistory(){
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_context);
		
		Map<String,String> params=new HashMap<String,String>();
		params.put("token", ConfigOptions.getInstance().getToken(m_context));
		// The position's tid selects which deal details the server returns.
		params.put("tid", cm.getTid());
		
		VolleyHttpClient.getInstance(m_context).getJS("https://www.tradeserver.example/?_usstocks=ajax&action=deal_detail&",params, null,mDialog, 
				new Response.Listener<String>(){
				
			@Override
			public void onResponse(String response) {
				try {
					// Re-encodes as ISO-8859-1 bytes and decodes as UTF-8 to recover text whose
					// UTF-8 bytes were read as Latin-1.
					m_strRespose=new String(response.getBytes("iso-8859-1"), "utf-8");		
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			
				Log.i("当前股票基本信息=",m_strRespose+"");
				try {
					JSONObject jsonObject = new JSONObject(m_strRespose);
					String strTemp = jsonObject.getString("rs");
					// An empty rs keeps the previous entrustDatas and the rows already shown.
					if(strTemp!=null&&(!strTemp.isEmpty()))
					{
						entrustDatas = JSON.parseObject(strTemp, EntrustData.class);
					}
					
					// Checks getDetail, not getEntrust as the history fragment does, because the
					// rows for this screen are read from the detail list.
					if(entrustDatas!=null&&entrustDatas.getDetail()!=null&&entrustDatas.getDetail().size()>0)
					{
						UpdateMyEntrust();
					}
					
					
					// The toast depends only on errorCode, so rows can be shown together with the
					// failure message.
					int nErrorCode=jsonObject.getInt("errorCode");
					if(nErrorCode==0)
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
		},
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	ToastUtil.showLongToast(m_context, error.getMessage());	
            }
	});
	}
	
	/*
	 * 更新listview
	 */
	private void UpdateMyEntrust()
	{
		// Copies the position's name and code into every detail row so each row shown by the
		// adapter carries them.
		for(int i=0;i<entrustDatas.getDetail().size();i++){
			entrustDatas.getDetail().get(i).setName(cm.getName());
			entrustDatas.getDetail().get(i).setCode(cm.getCode());
			}
	        trustHistoryAdapter.setdata(entrustDatas.getDetail());
		    m_xListView.setAdapter(trustHistoryAdapter);
		    trustHistoryAdapter.notifyDataSetChanged();
	}
	
}
