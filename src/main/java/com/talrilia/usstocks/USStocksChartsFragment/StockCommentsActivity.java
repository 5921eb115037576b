/*
 * Lists the comments for one stock identified by the "sid" extra and posts new comments. onCreate
 * reads the extras, binds the views and starts a Handler loop that calls getPrivate every 5
 * seconds. onResume also calls getPrivate at once, and onDestroy removes the loop. getPrivate
 * rebuilds the list adapter from the response. Pressing send validates and URL-encodes the text
 * into content, then getSendPrivate posts it and refreshes the list on success. The share icon
 * triggers a manual refresh.
 */
package com.talrilia.usstocks.USStocksChartsFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.StockCommentAdapter;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.Vo.PrivateLetterListVo;
import com.talrilia.usstocks.Vo.PrivateLetterVo;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class StockCommentsActivity  extends Activity implements View.OnClickListener {  

	/**
	 * Shared by both response callbacks; holds the most recent re-decoded body.
	 */
	private String  requese;

	private String newname;
	private String m_strNowPrice;
	private String m_strUpDownRate;
	private String  sid;

	private String  m_strTitle;
	
	private TextView etfdetails_tv_ltitle;
	private TextView etfdetails_tv_title;
	private ImageView etfdetails_itn_back;
	private ImageView etfdetails_itn_share;
	
	
    private ListView etf_xlistview;
    private EditText editText1;
    private Button send;
    private StockCommentAdapter privateLetterAdapter;
    private List<PrivateLetterListVo> list ;
	/**
	 * Written in onClick just before getSendPrivate runs and read there as the "message"
	 * parameter.
	 */
	private String content;
	private Handler handler;
	private Runnable runnable;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_comments);
        
        Intent intent = getIntent();
    	sid = intent.getStringExtra("sid");
    	m_strTitle = intent.getStringExtra("m_strTitle");

    	m_strNowPrice = intent.getStringExtra("m_strNowPrice");
    	m_strUpDownRate = intent.getStringExtra("m_strUpDownRate");
    	newname = intent.getStringExtra("newname");
        
        initView();
        handler=new Handler();
        // 每5秒刷新一次评论列表
        runnable = new Runnable()   
        {
           public void run()   
           {
        	   getPrivate();
               
               // Reposts itself, so the refresh repeats every 5000 ms on the main thread until
               // onDestroy removes it.
               handler.postDelayed(this, 5000);   
           }   
        };
        // The first poll comes 5 s after creation; onResume already loads the list immediately.
        handler.postDelayed(runnable, 5000);  
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Also runs when the activity returns to the foreground, so the list is fresh without
    	// waiting for the next poll.
    	getPrivate();
    }
    
    private void initView() {
    	etfdetails_itn_back = (ImageView) findViewById(R.id.etfdetails_itn_back);
    	etfdetails_itn_back.setOnClickListener(this);
    	etfdetails_tv_title = (TextView) findViewById(R.id.etfdetails_tv_title);
    	etfdetails_tv_title.setText(m_strTitle);
    	
    	etfdetails_itn_share = (ImageView) findViewById(R.id.etfdetails_itn_share);
    	etfdetails_itn_share.setOnClickListener(this);
    	etfdetails_tv_ltitle = (TextView) findViewById(R.id.etfdetails_tv_ltitle);
    	etfdetails_tv_ltitle.setText(m_strNowPrice+"  "+m_strUpDownRate+"  "+newname);
    	
    	etf_xlistview = (ListView)findViewById(R.id.etf_xlistview);
    	
    	editText1 = (EditText) findViewById(R.id.editText1);
    	send = (Button) findViewById(R.id.send);
    	send.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 发送
		case R.id.send:
			try {
				// Encoded before validation, so "a b" becomes "a+b" and non-ASCII text becomes %XX
				// escapes; the length check below still uses the raw text.
				content = URLEncoder.encode(editText1.getText().toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (StringUtils.isEmpty(editText1.getText().toString()) ) {
				ToastUtil.showSortToast(this, "发送内容不能为空");
			} else if (editText1.getText().toString().length() > 100) {
				ToastUtil.showSortToast(this, "发送内容过长");
			} else {
				getSendPrivate();
			}
			break;
			
			
		case R.id.etfdetails_itn_back:
			finish();
			break;
			
		case R.id.etfdetails_itn_share:
			getPrivate();

			break;
			
			
		}
	}

		
    /**
	 * 得到评论列表
	 */
	public void getPrivate(){
        String url = "http://www.comments.example/?_usstocks=ajax&action=getcommentlist&";
		
		Map<String, String> params = new HashMap<String, String>();

		ConfigOptions.getInstance().getToken(this);
		
		// The list is requested by sid alone.
		params.put("sid", sid);

		//执行请求  
		VolleyHttpClient.getInstance(StockCommentsActivity.this).getJsonson(url,params,null, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				//设置请求的编码
				try {
					// Reinterprets Latin-1 decoded text as UTF-8, as in the chart fragment.
					requese = new String(response.getBytes("iso-8859-1"),"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			      //解析列表
				PrivateLetterVo question = JSONObject.parseObject(requese, PrivateLetterVo.class);
				// Any error code other than 0 shows the re-login toast and keeps the current list.
				if (question.getErrorCode()==0) {
					list = question.getRs();
					
					// A new adapter is created on every refresh, including the 5 s polls, so the
					// list scroll position is saved and restored around it.
					int firstPos = etf_xlistview.getFirstVisiblePosition();
					View firstChild = etf_xlistview.getChildAt(0);
					// The offset of the first visible row from the list's top padding; a row
					// scrolled 30 px out of view gives -30, so setSelectionFromTop restores the
					// exact pixel position.
					int firstTop = (firstChild == null) ? 0 : firstChild.getTop() - etf_xlistview.getPaddingTop();
					privateLetterAdapter= new StockCommentAdapter(StockCommentsActivity.this, list,editText1,send,sid,m_strTitle);
					etf_xlistview.setAdapter(privateLetterAdapter);
					etf_xlistview.setSelectionFromTop(firstPos, firstTop);
					
				}else {
					ToastUtil.showSortToast(StockCommentsActivity.this, "请重新登录");
				} 	
               
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showLongToast(StockCommentsActivity.this,  error.getMessage());
			}
		});
	}
	
	
	/**
	 * 发送评论
	 */
	public void getSendPrivate(){
		String url = "https://www.comments.example/?_usstocks=ajax&action=savecomment&";
		
		Map<String, String> params = new HashMap<String, String>();

		String token =ConfigOptions.getInstance().getToken(this);
		
		params.put("token", token);
		
		params.put("message", content);
		
		params.put("sid", sid);
		
		// The parent is fixed at 0 here, while the detail screen looks up replies by a parent id.
		params.put("parent", String.valueOf(0));

		//执行请求  
		VolleyHttpClient.getInstance(StockCommentsActivity.this).getJsonson(url,params,null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				
				//设置请求的编码
				try {
					requese = new String(response.getBytes("iso-8859-1"),"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			      //解析列表
				PrivateLetterVo question = JSONObject.parseObject(requese, PrivateLetterVo.class);
				if (question.getErrorCode()==0) {
					
					// On success the list is refreshed, the input is cleared and the soft keyboard
					// is hidden. The server's message is shown as a toast in both branches.
					getPrivate();
					editText1.setText("");
					//隐藏虚拟键盘
					if (editText1 != null ) {
						InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
					}
					ToastUtil.showSortToast(StockCommentsActivity.this, question.getErrorMsg());
				}else {
					ToastUtil.showSortToast(StockCommentsActivity.this, question.getErrorMsg());
				} 	

			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showLongToast(StockCommentsActivity.this,  error.getMessage());
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Removing the callback stops the poll, so no refresh runs after the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	
	}
	


}
