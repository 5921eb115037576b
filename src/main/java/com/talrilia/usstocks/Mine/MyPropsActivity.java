/*
 * Lists the user's props, fetched from the server with the saved login token. The base activity's
 * hooks split the setup: create loads the layout and token, init builds the shared list and
 * adapter, initView finds the views, initViewData starts the first request, and initListener wires
 * the close button. init must have run before any reply arrives, because the reply handler uses
 * the adapter. The response is re-decoded as UTF-8 and checked for errorCode, and its rs list goes
 * to the adapter and list view. The adapter is also given m_Handler, so a message with what 2
 * clears the list and fetches again.
 */
package com.talrilia.usstocks.Mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.MyPropsDataAdapter;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.FindEmallGoodsItem;
import com.talrilia.usstocks.Vo.MyPropsData;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPropsActivity extends USStocksBaseActivity implements
		View.OnClickListener {
	private Context m_Context;
	private ListView m_lvMyProps;
	private ImageView af_market_tv_edit;
	private String m_strToken;
	private MyPropsDataAdapter MyPropsDataAdapter;
	private ArrayList<FindEmallGoodsItem> m_alEMallData;
	private MyPropsData MyPropsData;
	private String m_strRespose;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the list and views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Empties the current list before refetching. A successful reply replaces the list
				// reference anyway.
				m_alEMallData.clear();
				MyProps();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void create(Bundle savedInstanceState) {
		this.setContentView(R.layout.my_props);
		m_Context = this;
		// The token is read once here, so each request in this activity's life sends the same
		// value.
		m_strToken = ConfigOptions.getInstance().getToken(m_Context);
	}

	@Override
	protected void init() {
		m_alEMallData = new ArrayList<FindEmallGoodsItem>();
		// The adapter holds m_Handler and can post messages back to trigger a reload.
		MyPropsDataAdapter = new MyPropsDataAdapter(m_Context, m_alEMallData,
				m_Handler);
	}

	@Override
	protected void initView() {
		af_market_tv_edit = (ImageView) findViewById(R.id.af_market_tv_edit);
		m_lvMyProps = (ListView) findViewById(R.id.myprops_listview);
	}

	@Override
	protected void initViewData() {
		MyProps();
	}

	@Override
	protected boolean onBackKeyDown() {
		finish();
		return false;
	}

	@Override
	protected void initListener() {
		af_market_tv_edit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_market_tv_edit:
			finish();
			break;

		default:
			break;
		}

	}

	private void MyProps() {
		// A new progress dialog is made for every request.
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(this);
		Map<String, String> p = new HashMap<String, String>();
		p.put("token", m_strToken);
		VolleyHttpClient.getInstance(m_Context).getJS(
				"https://www.usstocks.example/?_usstocks=ajax&action=my_prop&", p, null,
				mDialog, new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						try {
							// Treats the received characters as ISO-8859-1 bytes and decodes those
							// bytes as UTF-8. If that throws, m_strRespose keeps its previous
							// value.
							m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("我的道具数据", m_strRespose + "");
						try {
							JSONObject obj = new JSONObject(m_strRespose);
							// The value is discarded, but getString throws JSONException when rs
							// is missing. The catch below then skips every update.
							obj.getString("rs");
							int errorCode = obj.getInt("errorCode");
							String errorMsg = obj.getString("errorMsg");
							// Only errorCode 0 refreshes the list. Any other code just shows a
							// toast.
							if (errorCode == 0) {
								MyPropsData = JSON.parseObject(m_strRespose,
										MyPropsData.class);
								if (MyPropsData != null) {
									// The field is replaced by the parsed list, and setdata passes
									// that same list to the adapter.
									m_alEMallData = (ArrayList<FindEmallGoodsItem>) MyPropsData
											.getRs();
									MyPropsDataAdapter
											.setdata(m_alEMallData);
									m_lvMyProps
											.setAdapter(MyPropsDataAdapter);
									MyPropsDataAdapter
											.notifyDataSetChanged();
									// On success, a non-empty errorMsg is still shown as a notice.
									if (obj.getString("errorMsg") != null
											&& !obj.getString("errorMsg")
													.isEmpty()) {
										Toast.makeText(MyPropsActivity.this.m_Context,
												obj.getString("errorMsg"),
												Toast.LENGTH_SHORT).show();
									}

								} else {
									Toast.makeText(MyPropsActivity.this.m_Context, errorMsg,
											Toast.LENGTH_SHORT).show();
								}

							} else {
								if (errorMsg != null && !errorMsg.isEmpty()) {
									Toast.makeText(MyPropsActivity.this.m_Context, errorMsg,
											Toast.LENGTH_SHORT).show();
								} else {
									// A generic failure text is used when the server gives no
									// message.
									Toast.makeText(MyPropsActivity.this.m_Context, "操作失败,请重试!",
											Toast.LENGTH_SHORT).show();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or HTTP failure only shows Volley's error message, and the
						// list stays as it was.
						ToastUtil.showLongToast(MyPropsActivity.this.m_Context, error.getMessage());
					}
				});
	}
}
