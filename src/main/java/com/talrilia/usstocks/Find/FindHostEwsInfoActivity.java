/*
 * Shows one article. onCreate reads the url and flag extras, sets up the WebView and the header,
 * and then posts the url to the news content API. When the answer's errorCode is 0, its title and
 * text are put into the news_info.html asset template and the result is rendered; any other code
 * leaves the page blank. flag only picks the header text: 2 gives 资讯, and anything else, including
 * the default 1, gives 新闻. The progress dialog must exist before the request, because the request
 * is given it and the error path dismisses it.
 */
package com.talrilia.usstocks.Find;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ApiUrl;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.BasicVo;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 新闻/资讯详情
 * Started with the extras "url" (the article's url from the news list) and "flag" (1 from a
 * stock's news list, 2 from the hot news list).
 */
public class FindHostEwsInfoActivity extends Activity implements View.OnClickListener {
	private ImageView af_news_tv_back;
	private TextView af_news_tv_title;

	/**
	 * Sent unchanged as the request's only parameter, "url"; it is null when the extra is missing.
	 */
	private String url;
	private int flag;
	/**
	 * Written only by the success callback, which parses it right away.
	 */
	private String requese;// 请求返回数据
	private WebView content_text;
	private SFProgrssDialog m_customProgrssDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_hostew_info);
		url = getIntent().getStringExtra("url");
		flag = getIntent().getIntExtra("flag", 1);
		initView();
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		getnewsInfo();
	}

	private void initView() {
		af_news_tv_back = (ImageView) findViewById(R.id.af_news_tv_back);
		af_news_tv_back.setOnClickListener(this);
		content_text = (WebView) findViewById(R.id.content_text);
		// One column at screen width (wide viewport plus overview mode) with zoom off, so the
		// article fits the screen.
		WebSettings mWebSettings = content_text.getSettings();
		mWebSettings.setSupportZoom(false);
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		content_text.getSettings().setJavaScriptEnabled(true);
		content_text.getSettings().setDefaultTextEncodingName("utf-8"); // 设置默认字符编码
		content_text.getSettings().setUseWideViewPort(true);
		content_text.getSettings().setLoadWithOverviewMode(true);
		content_text.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Drops the WebView's cached files, on disk as well as in memory, each time the screen is
		// created.
		content_text.clearCache(true);
		af_news_tv_title = (TextView) findViewById(R.id.af_news_tv_title);
		if (flag == 2) {
			af_news_tv_title.setText("资讯");
		} else {
			af_news_tv_title.setText("新闻");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.af_news_tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取文章内容
	 */
	public void getnewsInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", url);
		VolleyHttpClient mHttpClient = VolleyHttpClient.getInstance(this);
		mHttpClient.post(ApiUrl.GETNEWSCONENT, map, m_customProgrssDialog,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Volley decodes a body with no charset header as ISO-8859-1. Taking
							// the bytes back in ISO-8859-1 restores them unchanged, and they are
							// then read as the UTF-8 they are.
							requese = new String(response.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						BasicVo questions = JSONObject.parseObject(requese, BasicVo.class);
						// Only errorCode 0 renders anything; any other code shows no message and
						// leaves the page empty.
						if (questions.getErrorCode() == 0) {
							// replace() fills every occurrence of each placeholder, and the title
							// and text go in as HTML, not escaped.
							String mailtemplate = getFromAssets("news_info.html");
							mailtemplate = mailtemplate.replace("<!--{title}-->",
									questions.getRs().getTitle());
							mailtemplate = mailtemplate.replace("<!--{content}-->",
									questions.getRs().getIntrotext());
							// With a null base URL the page loads as about:blank, so relative
							// links in the article resolve against nothing.
							content_text.loadDataWithBaseURL(null, mailtemplate, "text/html", "UTF-8", null);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(FindHostEwsInfoActivity.this,
								error.getMessage());
						m_customProgrssDialog.dlgs_dimss();
					}
				});
	}

	/**
	 * Lines are joined with no separator, so the template's line breaks are dropped. If reading
	 * fails, the file name itself is returned in place of the content.
	 */
	public String getFromAssets(String fileName) {
		try {
			InputStreamReader inputReader = new InputStreamReader(
					getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}
}
