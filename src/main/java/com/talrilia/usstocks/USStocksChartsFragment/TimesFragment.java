/*
 * Shows a minute-by-minute price chart. onCreateView reuses one inflated layout and reads the
 * stock code from the host activity's intent. It then sends a request whose listener parses the
 * reply into a list of per-minute entries, filling missing minutes, and hands that list to the
 * chart view. In portrait it also shrinks the chart and makes a tap open USChartsFragmentActivity.
 * That activity receives the code, name and details last stored through the setter methods.
 */
package com.talrilia.usstocks.USStocksChartsFragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.USStocksChartsEntity.TimesEntity;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.USStocksCharts.TimesView;
import com.talrilia.usstocks.Vo.MK_USStocks_DQSItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimesFragment extends Fragment
{
	public TimesView			m_tvTimesView;

	/**
	 * Root view kept across onCreateView calls so the layout is inflated only once per fragment
	 * instance.
	 */
	private View				m_vTimesFragmentView;

	private Context				mContext;

	private List<TimesEntity>	m_TimesEntity;

	private String				m_strRespose;

	/**
	 * Raw value from Data[1], divided by 100 only where it pads the minutes before the first row.
	 */
	private Double				LastClose;

	private String				openTime, CloseTime;

	private int					m_nNowOrientation;

	/**
	 * Sent to the chart activity as "stock_code". m_strStockCode below is the one used as the
	 * request's "code" parameter.
	 */
	private String				StockCode	= "IXIC";

	private String				m_strStockCode	= "NASDAQ.IXIC";	// 全局变量股票代码

	private String				m_strStockName	= "中国中车";										// 全局变量股票名称

	private MK_USStocks_DQSItem		m_StocksDetails;								// 获取列表的数据

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mContext = getActivity();

		if (null == m_vTimesFragmentView)
		{
			m_vTimesFragmentView = inflater.inflate(R.layout.fragment_times, null);
		}
		// A reused root view may still be attached to the previous container. Android throws
		// IllegalStateException when a view that already has a parent is added again, so it is
		// detached first.
		ViewGroup parent = (ViewGroup) m_vTimesFragmentView.getParent();
		if (parent != null)
		{
			parent.removeView(m_vTimesFragmentView);
		}
		m_tvTimesView = (TimesView) m_vTimesFragmentView.findViewById(R.id.my_fenshi_view);//分时图

		// Each view creation starts a new list. The response listener appends to whatever list
		// this field holds when the reply arrives.
		m_TimesEntity = new ArrayList<TimesEntity>();
		m_StocksDetails = new MK_USStocks_DQSItem();

		// 获取Activity传来的参数
		Intent geIntent = getActivity().getIntent();
		if (geIntent != null)
		{
			Bundle bundle = geIntent.getExtras();
			if (bundle != null)
			{
				// The intent extra replaces the field only when present, so it also overrides an
				// earlier setStockCode call.
				if (bundle.getString("stockcode_code") != null)
				{
					m_strStockCode = bundle.getString("stockcode_code");
				}
			}
		}
		/**
		 * 初始化数据
		 */

		GetTKLineDatas();
		// The chart data comes back later through the listener. The layout and touch setup
		// therefore runs before any entries reach the view.
		PreviewLandescapeKcharts();

		m_tvTimesView.postInvalidate();

		return m_vTimesFragmentView;
	}

	/**
	 * 获取分时图数据
	 */
	private void GetTKLineDatas()
	{
		final SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(mContext);

		Map<String, String> params = new HashMap<String, String>();
		params.put("number", "-1000");
		params.put("start", CommonUtils.getNowTimeF());
		params.put("code", m_strStockCode);
		VolleyHttpClient.getInstance(mContext).getKLine("http://quotes.example/usa/minute", params, null, mDialog,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String res)
					{
						try
						{
							// Treats each char of the response as one ISO-8859-1 byte and decodes
							// those bytes as UTF-8. This recovers UTF-8 text that was decoded as
							// Latin-1.
							m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
							Log.i("m_strRespose", m_strRespose + "");
						}
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
						// 去掉JSONP外层的括号
						m_strRespose = m_strRespose.substring(m_strRespose.indexOf("(") + 1, m_strRespose.lastIndexOf(")"));
						try
						{
							JSONObject obj = new JSONObject(m_strRespose);

							// Data layout as read here: [0] is the array of minute rows, [1] the
							// previous close, [5] the open time and [6] the close time.
							LastClose = obj.getJSONArray("Data").getDouble(1);

							openTime = obj.getJSONArray("Data").getString(5);//开市时间
							Log.i("opentime", openTime);
							m_tvTimesView.setTimesOpenTime(openTime);

							CloseTime = obj.getJSONArray("Data").getString(6);//闭市时间
							JSONArray marray = obj.getJSONArray("Data").getJSONArray(0);
							if (marray != null && marray.length() != 0)
							{
								for (int i = 0; i <= marray.length() - 1; i++)
								{
									// Each row is [timestamp yyyyMMddHHmmss, price, amount,
									// volume, average price, RG]. Price, volume and average are
									// divided by 100. Volume uses integer division, so 250 becomes
									// 2.
									JSONArray arr = marray.getJSONArray(i);
									TimesEntity item = new TimesEntity();
									if (arr != null && arr.length() != 0)
									{
										int minuterPX = 0;
										String minutetime = CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(arr.getString(0), "yyyyMMddHHmmss"));

										if (i == 0)//是否是第一条
										{
											minuterPX = 0;

											// && binds tighter than ||. The first row needs no
											// padding when it falls exactly on 09:30 with open
											// time "223000", or on 08:30 with "213000".
											if (minutetime.equalsIgnoreCase("09:30") && openTime.equalsIgnoreCase("223000") || minutetime.equalsIgnoreCase("08:30") && openTime.equalsIgnoreCase("213000"))
											{

												item.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(arr.getString(0), "yyyyMMddHHmmss")));
												item.setPrice(arr.getDouble(1) / 100);
												item.setAmount(arr.getDouble(2));
												item.setVolume(arr.getInt(3) / 100);
												item.setAvePrice(arr.getDouble(4) / 100);
												item.setRG(arr.getString(5));
											}
											else
											{
												// Any open time other than "223000" measures the gap
												// from 08:30.
												if (openTime.equalsIgnoreCase("223000"))
												{
													minuterPX = CommonUtils.HowManyMinutes("09:30", minutetime , "HH:mm");
												}
												else
												{
													minuterPX = CommonUtils.HowManyMinutes("08:30", minutetime, "HH:mm");
												}

												// 开盘到第一条数据之间的分钟用昨收价补齐
												for (int k = minuterPX - 1; k >= 0; k--)
												{
													TimesEntity itemp = new TimesEntity();
													itemp.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(arr.getString(0), "yyyyMMddHHmmss") - (k + 1) * 60 * 1000));
													itemp.setPrice(LastClose / 100);
													itemp.setAmount(0);
													itemp.setVolume(0);
													itemp.setAvePrice(0);
													itemp.setRG("0");
													m_TimesEntity.add(itemp);
												}
												item.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(arr.getString(0), "yyyyMMddHHmmss")));
												item.setPrice(arr.getDouble(1) / 100);
												item.setAmount(arr.getDouble(2));
												item.setVolume(arr.getInt(3) / 100);
												item.setAvePrice(arr.getDouble(4) / 100);
												item.setRG(arr.getString(5));
											}
										}
										else if (i >= 1 && i <= marray.length() - 1)
										{
											// 与上一条之间缺失的分钟用上一条的价格补齐
											JSONArray jsonarray_pre = marray.getJSONArray(i - 1);
											// For a gap of n minutes, the loop adds n-1 fillers at
											// the previous row's price, one minute apart, then
											// fills item on the last pass. Previous 10:00, current
											// 10:03, n=3 gives 10:01, 10:02, then 10:03. When n is
											// 0 or less, item stays unset.
											int minuterPX2 = CommonUtils.HowManyMinutes(jsonarray_pre.getString(0), arr.getString(0), "yyyyMMddHHmmss");
											for (int j = 0; j < minuterPX2; j++)
											{
												if (j == minuterPX2 - 1)
												{
													item.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(arr.getString(0), "yyyyMMddHHmmss")));
													item.setPrice(arr.getDouble(1) / 100);
													item.setAmount(arr.getDouble(2));
													item.setVolume(arr.getInt(3) / 100);
													item.setAvePrice(arr.getDouble(4) / 100);
													item.setRG(arr.getString(5));
												}
												else
												{
													TimesEntity itemp = new TimesEntity();
													itemp.setDateTime(CommonUtils.getFormatTimeFromTimest(CommonUtils.string2long(marray.getJSONArray(i - 1).getString(0), "yyyyMMddHHmmss") + (j + 1) * 60 * 1000));

													itemp.setPrice(marray.getJSONArray(i - 1).getDouble(1) / 100);
													itemp.setAmount(0);
													itemp.setVolume(0);
													itemp.setAvePrice(0);
													itemp.setRG("0");
													m_TimesEntity.add(itemp);
												}
											}

										}
									}
									// Added even when the row is empty or the gap loop never
									// filled it, in which case the entity carries no values.
									m_TimesEntity.add(item);
								}
								// The view receives the list only when Data[0] has rows.
								m_tvTimesView.setTimesList(m_TimesEntity);
							}

							Log.i("Data分时数据=", marray + "");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						// A failed request shows only a toast. The chart keeps whatever list it
						// had.
						ToastUtil.showLongToast(mContext, error.getMessage());
					}
				});
	}

	/**
	 * 设置kcharts图是否生成横屏切换连接
	 */
	private void PreviewLandescapeKcharts()
	{
		Configuration configuration = getActivity().getResources().getConfiguration();
		m_nNowOrientation = configuration.orientation;

		// Only portrait gets the fixed height and the tap handler. The chart view's own layout
		// params, set to 200dp high, are applied to the fragment's root view.
		if (m_nNowOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			ViewGroup.LayoutParams paras = m_tvTimesView.getLayoutParams();
			paras.height = CommonUtils.dip2px(mContext, 200);
			paras.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			m_vTimesFragmentView.setLayoutParams(paras);
			click();
		}
	}

	private void click()
	{
		// On ACTION_UP, opens the chart activity with line type 0, which that activity uses as the
		// tab index, so the times tab opens. Returning true consumes every touch event on the
		// chart.
		m_tvTimesView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_UP:
					Intent intent = new Intent(mContext, USChartsFragmentActivity.class);
					intent.putExtra("KCHARTS_LINE_TYPE", 0);//从分时图进入的，传0
					intent.putExtra("stock_code", StockCode);
					intent.putExtra("stockcode_code", m_strStockCode);
					intent.putExtra("stockcode_name", m_strStockName);
					Log.i("detailsDDDDDDDDDDDDDDDDDDDD ================", m_StocksDetails + "");
					intent.putExtra("stockdetails", m_StocksDetails);
					startActivity(intent);
					break;

					default:
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Stores the name that a later tap passes as "stockcode_name", and returns it.
	 */
	public String setStockName(String type)
	{
		m_strStockName = type;
		return m_strStockName;
	}

	/**
	 * Stores the value a later tap passes as "stock_code", and returns it.
	 */
	public String setCode(String type)
	{
		StockCode = type;
		return StockCode;
	}

	/**
	 * Takes effect for the request only if called before onCreateView, and an intent extra there
	 * overrides it.
	 */
	public String setStockCode(String type)
	{
		m_strStockCode = type;
		return m_strStockCode;
	}

	/**
	 * The details object replaces the empty one from onCreateView only if set after the view is
	 * created.
	 */
	public MK_USStocks_DQSItem setDetailsData(MK_USStocks_DQSItem details)
	{
		m_StocksDetails = details;
		return m_StocksDetails;
	}

}
