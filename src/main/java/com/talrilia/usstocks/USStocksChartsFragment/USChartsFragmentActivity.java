/*
 * Hosts four chart fragments in a FragmentTabHost under a header of quote figures. onCreate reads
 * the codes, name, a details object and an "fqpx" entity from the launching intent, then fills the
 * header from the details. It registers four tabs that share one argument bundle and opens the tab
 * chosen by KCHARTS_LINE_TYPE. Back must be pressed twice within two seconds to close, while the
 * close button closes at once.
 */
package com.talrilia.usstocks.USStocksChartsFragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talrilia.usstocks.R;
import com.talrilia.usstocks.USStocksChartsEntity.KLine_FH_PXEntity;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Vo.MK_USStocks_DQSItem;

import java.text.DecimalFormat;

public class USChartsFragmentActivity extends FragmentActivity implements View.OnClickListener, Handler.Callback
{

	private TextView				m_tvStockName;

	private TextView				m_tvStockCode;

	private TextView				m_tvNowPrice;

	private TextView				m_tvUpDown;

	private TextView				m_tvUpDownRate;

	private TextView				m_tvVolume;

	private TextView				m_tvTime;

	/**
	 * Time of the last back press that showed the toast. Starting at 0 makes the first press
	 * always show it.
	 */
	private long					mExitTime;

	private Context					m_Context;

	private Intent					mGetIntent;

	private String					StockCode	= "IXIC";

	private String					m_strStockCode	= "NASDAQ.IXIC";	// 全局变量股票代码

	private String					m_strStockName	= "中国中车";						// 全局变量股票名称

	private KLine_FH_PXEntity		fh_PXEntity;

	private int						m_nKCHARTS_LINE_TYPE;

	private TextView				m_tvHigh;

	private TextView				m_tvOpen;

	private TextView				m_tvAmount;

	private TextView				m_tvLow;

	private MK_USStocks_DQSItem		m_StocksDetails;								// 获取列表的数据

	private TextView				m_tvLastClose;

	private Bundle					mBundle;

	private ProgressDialog			mProgressDialog;

	private static final int		WHAT			= 1987;

	private String					m_strRespose;

	/**
	 * Indicator layouts in tab order. Each resource id, as a string, is also the tab tag. Index 0
	 * is TimesFragment, 1 DKChartsFragment, 2 WKChartsFragment and 3 MKChartsFragment.
	 */
	private static final Integer[]	TABS		= { R.layout.tab_times, R.layout.tab_dkcharts, R.layout.tab_wkcharts, R.layout.tab_mkcharts};

	private Button					mClose;

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.uscharts4fragment_landscape);

		m_Context = this;
		// 获取外部传过来的intent
		mGetIntent = getIntent();

		m_StocksDetails = new MK_USStocks_DQSItem();;

		// 获取参数
		m_nKCHARTS_LINE_TYPE = mGetIntent.getIntExtra("KCHARTS_LINE_TYPE", 0);
		// getStringExtra returns null when an extra is absent, so these replace the field defaults
		// even then.
		StockCode = mGetIntent.getStringExtra("stock_code");
		m_strStockCode = mGetIntent.getStringExtra("stockcode_code");
		m_strStockName = mGetIntent.getStringExtra("stockcode_name");
		// Replaces the object created above. It is null when the launcher sent no "stockdetails",
		// and initViews checks for that.
		m_StocksDetails = (MK_USStocks_DQSItem) mGetIntent.getSerializableExtra("stockdetails");
		Log.i("details1111111111111111 ================", m_StocksDetails + "");
		fh_PXEntity = (KLine_FH_PXEntity) mGetIntent.getSerializableExtra("fqpx");

		// Same bundle for every tab. TimesFragment reads "stockcode_code" from this activity's
		// intent rather than from these arguments.
		mBundle = new Bundle();
		mBundle.putString("stock_code", StockCode);
		mBundle.putString("stockcode_code", m_strStockCode);
		mBundle.putSerializable("fqpx", fh_PXEntity);

		initViews();

		// 找到TabHost
		FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// 绑定数据源
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// 新建一个Tab标签并设置标签名字及图标
		tabHost.addTab(tabHost.newTabSpec(String.valueOf(TABS[0])).setIndicator(getLayoutInflater().inflate(TABS[0], null)),
				TimesFragment.class, mBundle);
		// 把所有Tab加入这个TabHost中
		tabHost.addTab(tabHost.newTabSpec(String.valueOf(TABS[1])).setIndicator(getLayoutInflater().inflate(TABS[1], null)),
				DKChartsFragment.class, mBundle);
		tabHost.addTab(tabHost.newTabSpec(String.valueOf(TABS[2])).setIndicator(getLayoutInflater().inflate(TABS[2], null)),
				WKChartsFragment.class, mBundle);
		tabHost.addTab(tabHost.newTabSpec(String.valueOf(TABS[3])).setIndicator(getLayoutInflater().inflate(TABS[3], null)),
				MKChartsFragment.class, mBundle);
		// 设置默认打开的Tab
		tabHost.setCurrentTab(m_nKCHARTS_LINE_TYPE);

	}

	private void initViews()
	{
		m_tvStockName = (TextView) findViewById(R.id.title_name1);
		m_tvStockCode = (TextView) findViewById(R.id.title_num1);

		m_tvNowPrice = (TextView) findViewById(R.id.now_price);
		m_tvUpDown = (TextView) findViewById(R.id.lift);
		m_tvUpDownRate = (TextView) findViewById(R.id.lift_rate);
		m_tvVolume = (TextView) findViewById(R.id.volume_data);
		m_tvTime = (TextView) findViewById(R.id.time_data);

		mClose = (Button) findViewById(R.id.title_close_btn);
		mClose.setOnClickListener(this);

		m_tvStockName.setText(m_strStockName);
		m_tvStockCode.setText(StockCode);

		// Without details only the name and code are shown.
		if (m_StocksDetails != null)
		{
			String m_pupdown, m_pupdownrate;

			// A positive change gets a "+" prefix and red text. Zero or negative uses green and no
			// prefix, since a negative value already prints its "-". For example, 1.5 and 0.8 give
			// "+1.5" and "+0.8%".
			if (m_StocksDetails.getUpDown() > 0)
			{
				m_pupdown = "+" + Double.toString(m_StocksDetails.getUpDown());
				m_pupdownrate = "+" + Double.toString(m_StocksDetails.getUpDownRate()) + "%";
				m_tvUpDown.setTextColor(getResources().getColor(R.color.red));
				m_tvNowPrice.setTextColor(getResources().getColor(R.color.red));
				m_tvUpDownRate.setTextColor(getResources().getColor(R.color.red));
				m_tvVolume.setTextColor(getResources().getColor(R.color.red));
			}
			else
			{
				m_pupdown = Double.toString(m_StocksDetails.getUpDown());
				m_pupdownrate = Double.toString(m_StocksDetails.getUpDownRate()) + "%";
				m_tvUpDown.setTextColor(getResources().getColor(R.color.gu_green));
				m_tvNowPrice.setTextColor(getResources().getColor(R.color.gu_green));
				m_tvUpDownRate.setTextColor(getResources().getColor(R.color.gu_green));
				m_tvVolume.setTextColor(getResources().getColor(R.color.gu_green));
			}
			m_tvNowPrice.setText(m_StocksDetails.getPrice() + "");
			m_tvUpDown.setText(m_pupdown);
			m_tvUpDownRate.setText(m_pupdownrate);
			// DecimalFormat("#") prints a whole number with no grouping, so 1234.6 shows as
			// "1235".
			m_tvVolume.setText(new DecimalFormat("#").format(m_StocksDetails.getVolume()) + "万股");
			// Shows the current clock time, not a time taken from the quote.
			m_tvTime.setText(CommonUtils.getNowTimeHM("HH:mm"));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			// Presses at 0s and 1.5s close the screen. Presses at 0s and 3s show the toast again
			// and reset the timer.
			if ((System.currentTimeMillis() - mExitTime) > 2000)
			{
				Toast.makeText(getApplicationContext(), "More once back key to exit", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			}
			else
			{
				finish();
			}
			// Back is always consumed here, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.title_close_btn:
			finish();
			break;

			default:
			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg)
	{
		// Returning false for other message codes lets the Handler's own handleMessage process
		// them.
		if (msg.what != WHAT)
		{
			return false;
		}
		// Returns true only when a dialog existed and was dismissed.
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			return true;
		}
		return false;
	}
}
