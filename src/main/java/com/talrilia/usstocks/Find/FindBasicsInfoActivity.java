/*
 * Shows one item's detail, chosen by the "id" intent extra. On creation it sets up the WebView and
 * posts the id to the server. The JSON reply is parsed into a BasicVo, and its title and introtext
 * are put into an HTML template read from assets, which the WebView then loads. The progress
 * dialog is built before the request because the HTTP client receives it, and the error path
 * dismisses it. The back image finishes the activity.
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
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.BasicVo;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class FindBasicsInfoActivity extends Activity implements View.OnClickListener {
	private ImageView af_news_tv_back;
	private TextView af_news_tv_title;

	private String id;
	private String url;
	private String requese;// 请求返回数据
	private WebView content_text;
	private SFProgrssDialog m_customProgrssDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_basice_info);
		// If the extra is absent, id is null and is still put into the request map.
		id = getIntent().getStringExtra("id");
		initView();
		// Must exist before getnewsInfo runs, since the dialog is handed to the HTTP client and
		// dismissed on error.
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		getnewsInfo();
	}

	private void initView() {
		af_news_tv_back = (ImageView) findViewById(R.id.af_news_tv_back);
		af_news_tv_back.setOnClickListener(this);
		content_text = (WebView) findViewById(R.id.content_text);
		WebSettings mWebSettings = content_text.getSettings();
		mWebSettings.setSupportZoom(false);
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		content_text.getSettings().setJavaScriptEnabled(true);
		content_text.getSettings().setDefaultTextEncodingName("utf-8"); // 设置默认字符编码
		// Together with overview mode, this zooms the page out so its content fits the screen
		// width.
		content_text.getSettings().setUseWideViewPort(true);
		content_text.getSettings().setLoadWithOverviewMode(true);
		content_text.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		content_text.clearCache(true);
		af_news_tv_title = (TextView) findViewById(R.id.af_news_tv_title);
		af_news_tv_title.setText("");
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
	 * 获取新闻详情数据
	 */
	public void getnewsInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		VolleyHttpClient mHttpClient = VolleyHttpClient.getInstance(this);
		mHttpClient
				.post("http://www.stocks-server.example/?_usstocks=ajax&action=school_info_detail&",
						map, m_customProgrssDialog,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									// Turns each character back into one ISO-8859-1 byte, then
									// decodes those bytes as UTF-8, so a UTF-8 body that was read
									// as Latin-1 becomes readable text.
									requese = new String(response
											.getBytes("iso-8859-1"), "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								BasicVo questions = JSONObject.parseObject(
										requese, BasicVo.class);
								// Only code 0 renders anything; any other code leaves the WebView
								// blank and gives no message.
								if (questions.getErrorCode() == 0) {
									String mailtemplate = getFromAssets("news_info.html");
									// The placeholders are HTML comments, so one that is never
									// replaced stays invisible; String.replace changes every
									// occurrence.
									mailtemplate = mailtemplate.replace(
											"<!--{title}-->",
											questions.getRs().getTitle());
									mailtemplate = mailtemplate.replace(
											"<!--{content}-->",
											questions.getRs().getIntrotext());
									// The HTML is loaded from a string with no base URL, so it is
									// shown as given, not fetched.
									content_text.loadDataWithBaseURL(null, mailtemplate,
											"text/html", "UTF-8", null);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtil.showLongToast(
										FindBasicsInfoActivity.this,
										error.getMessage());
								m_customProgrssDialog.dlgs_dimss();
							}
						});
	}

	/**
	 * Joins the asset's lines into one string. readLine drops line terminators, so lines are
	 * joined with no separator.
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
		// Reached only when opening or reading the asset threw; the caller then gets the file name
		// itself as the template text.
		return fileName;
	}
}
