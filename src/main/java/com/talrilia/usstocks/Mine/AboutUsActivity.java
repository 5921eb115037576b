/*
 * Shows a fixed about-us web page in an untitled activity whose back image finishes it. initView
 * configures the WebView and keeps link navigation inside it, except tel: links, which go to
 * another app. JavaScript timers paused at setup are resumed in onDestroy.
 */
package com.talrilia.usstocks.Mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.talrilia.usstocks.R;

public class AboutUsActivity extends Activity implements View.OnClickListener {
	private WebView advertising_content;
	private int fontSize;
	private ImageView af_market_tv_bank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);
		initView();

	}

	@Override
	protected void onDestroy() {
		advertising_content.resumeTimers();
		super.onDestroy();
	}

	private void initView() {
		af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
		af_market_tv_bank.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		advertising_content = (WebView) findViewById(R.id.advertising_content);
		WebSettings setting = advertising_content.getSettings();
		setting.setSupportZoom(false);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		advertising_content.getSettings().setJavaScriptEnabled(true);
		advertising_content.getSettings().setDefaultTextEncodingName("utf-8");
		advertising_content.getSettings().setUseWideViewPort(true);
		advertising_content.getSettings().setLoadWithOverviewMode(true);
		advertising_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Passing true also drops disk cache files, so the page is fetched anew each time.
		advertising_content.clearCache(true);
		advertising_content.loadUrl("http://www.app-host.example/usstocks-aboutus");
		// pauseTimers is process-wide, affecting every WebView; onDestroy's resumeTimers undoes
		// it.
		advertising_content.pauseTimers();
		advertising_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Phone links go to the dialer instead of the WebView
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
					return true;
				}
				// Returning true after loading the url here keeps navigation in this WebView
				// instead of an external browser.
				view.loadUrl(url);
				return true;
			}
		});
	};

	@Override
	public void onClick(View arg0) {
		// Only af_market_tv_edit closes the screen; other ids are ignored.
		switch (arg0.getId()) {
		case R.id.af_market_tv_edit:
			finish();
			break;

		default:
			break;
		}
	}

}
