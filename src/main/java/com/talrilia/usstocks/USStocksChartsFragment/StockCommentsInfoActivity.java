/*
 * Shows the detail thread of one comment, identified by the "id" extra, and keeps it current. Like
 * the comment list screen, it loads in onResume, polls every 5 seconds through a self-reposting
 * Runnable, and stops in onDestroy. The share icon forces a refresh. Each successful response
 * replaces the adapter while the list keeps its scroll position.
 */
package com.talrilia.usstocks.USStocksChartsFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.StockCommentInfoAdapter;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.Vo.PrivateLetterListVo;
import com.talrilia.usstocks.Vo.PrivateLetterVo;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockCommentsInfoActivity  extends Activity implements View.OnClickListener {  

	private String  requese;

	/**
	 * The comment whose thread is shown; it is sent as the "parent" request parameter and handed
	 * to the adapter.
	 */
	private String  id;
	/**
	 * Not used in any request here; it is passed only to the adapter.
	 */
	private String  sid;

	private String  m_strTitle;
	
	private ImageButton etfdetails_itn_back;
	
	private ImageView etfdetails_itn_share;
	
	private TextView name;
	
    private ListView etf_xlistview;
    private EditText editText1;
    private Button send;
    private StockCommentInfoAdapter adapter;
    private List<PrivateLetterListVo> list ;
	private Handler handler;
	private Runnable runnable;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_comment_info);
        
        Intent intent = getIntent();
    	id = intent.getStringExtra("id");
    	m_strTitle = intent.getStringExtra("m_strTitle");
    	sid = intent.getStringExtra("sid");
    	
    	
        initView();
        handler=new Handler();
        // 每5秒刷新一次评论详情
        runnable = new Runnable()   
        {
           public void run()   
           {
        	   getPrivate();
               
               // Reschedules itself, so it runs every 5000 ms until onDestroy removes it.
               handler.postDelayed(this, 5000);   
           }   
        };
        // The first poll comes 5 s after creation, because onResume already made the first
        // request.
        handler.postDelayed(runnable, 5000); 
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	getPrivate();
    }
    
    private void initView() {
    	etfdetails_itn_back = (ImageButton) findViewById(R.id.etfdetails_itn_back);
    	etfdetails_itn_back.setOnClickListener(this);
    	
    	etfdetails_itn_share = (ImageView) findViewById(R.id.etfdetails_itn_share);
    	etfdetails_itn_share.setOnClickListener(this);
    	
    	name = (TextView) findViewById(R.id.name);
    	name.setText(m_strTitle);
    	
    	
    	etf_xlistview = (ListView)findViewById(R.id.etf_xlistview);
    	
    	editText1 = (EditText) findViewById(R.id.editText1);
    	send = (Button) findViewById(R.id.send);
    	send.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			
		case R.id.etfdetails_itn_back:
			finish();
			break;
			
		case R.id.etfdetails_itn_share:
			getPrivate();

			break;
			
		}
	}


	
    /**
	 * 得到评论详情列表
	 */
	public void getPrivate(){
        String url = "http://www.comments.example/?_usstocks=ajax&action=getcommentdetail&";
		
		Map<String, String> params = new HashMap<String, String>();

		ConfigOptions.getInstance().getToken(this);
		
		// The thread is looked up only by the parent comment's id.
		params.put("parent", id);

		//执行请求  
		VolleyHttpClient.getInstance(StockCommentsInfoActivity.this).getJsonson(url,params,null, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				//设置请求的编码
				try {
					// Each char becomes its ISO-8859-1 byte and the bytes are decoded as UTF-8.
					requese = new String(response.getBytes("iso-8859-1"),"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			      //解析列表
				PrivateLetterVo question = JSONObject.parseObject(requese, PrivateLetterVo.class);
				// Error code 0 means success; any other code shows the re-login toast and leaves
				// the previous adapter in place.
				if (question.getErrorCode()==0) {
					list = question.getRs();
					
					// The adapter is rebuilt on every poll; the list position is kept across it.
					int pos = etf_xlistview.getFirstVisiblePosition();
					View first = etf_xlistview.getChildAt(0);
					// Example: if row 4 is the first visible row and its top is 12 px above the
					// padding, the list returns to row 4 at -12 after the new adapter is set.
					int top = first == null ? 0 : first.getTop() - etf_xlistview.getPaddingTop();
					// The adapter receives the input box, the send button and both ids.
					adapter= new StockCommentInfoAdapter(StockCommentsInfoActivity.this, list,editText1,send,id,sid);
					etf_xlistview.setAdapter(adapter);
					etf_xlistview.setSelectionFromTop(pos, top);
					
				}else {
					ToastUtil.showSortToast(StockCommentsInfoActivity.this, "请重新登录");
				} 	
               
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showLongToast(StockCommentsInfoActivity.this,  error.getMessage());
			}
		});
	}

	@Override
	protected void onDestroy() {
		 // Stops the poll before the activity is torn down.
		 handler.removeCallbacks(runnable);
		 super.onDestroy();
	
	}


}
