/*
 * Shows an agreement page in a web view, with a back image that closes the screen. The layout set
 * in create supplies the views found in initView, and initViewData then configures the web view
 * and loads the page.
 */
package com.talrilia.usstocks.Login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.View.ProgressWebView;

@SuppressLint("SetJavaScriptEnabled")
public class PageUserProtocol extends USStocksBaseActivity implements View.OnClickListener {
	private ProgressWebView m_wvProtocol ;
	private ImageView        m_ivBack ;
	private ProgressBar      m_pbBar ;

	@Override
	protected void create(Bundle savedInstanceState){
		// initView looks up both views in this layout, so without it findViewById finds neither of
		// them.
		setContentView(R.layout.page_register_protocol) ;
	}

	@Override
	protected void init(){

	}

	@Override
	protected void initView(){
		m_wvProtocol = (ProgressWebView) findViewById(R.id.page_register_protocol) ;
		m_ivBack     = (ImageView)       findViewById(R.id.af_market_tv_bank) ;
	}

	@Override
	protected void initViewData(){
		readProtocol() ;
	}

	@Override
	protected boolean onBackKeyDown(){
		finish() ;
		return false ;
	}

	@Override
	protected void initListener(){
		m_ivBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v){
		switch (v.getId()){
		// The back image is the only view given this listener, so it is the only case handled.
		case R.id.af_market_tv_bank:
			finish(); 
			break;
		}
	}

	private void readProtocol(){
		m_wvProtocol.getSettings().setJavaScriptEnabled(true) ;

		m_wvProtocol.getSettings().setDefaultTextEncodingName("utf-8") ;
		// Wide viewport together with overview mode zooms out so the whole page width fits the
		// screen.
		m_wvProtocol.getSettings().setUseWideViewPort(true) ;
		m_wvProtocol.getSettings().setLoadWithOverviewMode(true) ;

		m_wvProtocol.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY) ;
		// Passing true also clears disk-cached files, so each opening fetches the page fresh.
		m_wvProtocol.clearCache(true) ;
		m_wvProtocol.loadUrl("http://www.service-host.example/usstocks-agreement.html");

		// Links tapped in the page load in this same web view, and returning true marks the URL as
		// already handled here.
		m_wvProtocol.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view, String url) {   
				view.loadUrl(url);   
				return true;   
			}   
		});
	}
}
