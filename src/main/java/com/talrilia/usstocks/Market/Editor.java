/*
 * Loads the user's watch list into a draggable list, lets the user edit it through the adapter,
 * and saves the edited list when the screen is left. On resume, a non-empty token makes it fetch
 * the list from the server; with no token it reads the list from the local database. The finish
 * button and the back key use the same save rule. With a token and a network connection the list
 * is uploaded as JSON; otherwise it is written to the local database and the activity finishes at
 * once. m_lUStocksData and m_UsStocksDataAdapter are shared by these paths, and each load replaces
 * both.
 */
package com.talrilia.usstocks.Market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talrilia.usstocks.Adapter.DragListAdapter;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.DbHelper;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.DragListView;
import com.talrilia.usstocks.View.MtitlePopupWindow;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.ETFdate;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Editor extends USStocksBaseActivity implements View.OnClickListener {
	private TextView af_market_tv_edit_wangcheng;
	private ImageView af_market_itn_refresh_search, m_ivDelete;
	private TextView m_tvChooseNums, m_tvAll;
	private DragListView dragListView;
	private MtitlePopupWindow mtitlePopupWindow;
	private Context m_Context;
	/**
	 * The list that is shown and submitted; network and database loads replace the object, so the
	 * adapter must be rebuilt after each replacement.
	 */
	private ArrayList<ETFdate> m_lUStocksData;
	private DragListAdapter m_UsStocksDataAdapter;
	private String m_StrToken, m_strRespose, m_strEditedData, errorCode;
	private String[] allitems;
	private String m_MyStocksState = "";

	@Override
	protected void create(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.price_editor);
		m_Context = this;
		// The token is read only here; onResume, onBackKeyDown and onClick all branch on it being
		// non-null and non-empty.
		m_StrToken = ConfigOptions.getInstance().getToken(m_Context);

	}

	@Override
	protected void init() {
		m_lUStocksData = new ArrayList<ETFdate>();
	}

	@Override
	protected void initView() {
		af_market_tv_edit_wangcheng = (TextView) findViewById(R.id.af_market_tv_edit_wangcheng);
		af_market_itn_refresh_search = (ImageView) findViewById(R.id.af_market_itn_refresh_search);
		m_tvChooseNums = (TextView) findViewById(R.id.text_yi);
		m_ivDelete = (ImageView) findViewById(R.id.delect);
		dragListView = (DragListView) findViewById(R.id.list);
		m_tvAll = (TextView) findViewById(R.id.price_editor_quangbu);

	}

	@Override
	protected void initViewData() {
	}

	@Override
	protected boolean onBackKeyDown() {
		// In the upload branch the activity is not finished here; only a successful server reply
		// in SubmitMySotcksDatas calls finish.
		if (m_StrToken != null && !m_StrToken.equalsIgnoreCase("") && CommonUtils.isNetworkAvailable(m_Context)) {
			SubmitMySotcksDatas();
		} else {
			// 未登录或无网络时本地数据库保存
			DbHelper.getInstance(m_Context).ResetMyStocks(m_lUStocksData);
			finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (m_StrToken != null && !m_StrToken.equalsIgnoreCase("")) {
			// GetPlateId is asynchronous, so the adapter built below still uses the current list;
			// the response handler builds a new adapter once data arrives.
			GetPlateId();
		} else {
			// 此处为本地数据获取
			m_lUStocksData = DbHelper.getInstance().getMYSTOCKS("");
		}
		if (m_lUStocksData != null) {
			// A new adapter is created on every resume because m_lUStocksData may now be a
			// different list object.
			m_UsStocksDataAdapter = new DragListAdapter(m_Context, m_lUStocksData, dragListView,
					m_UsStocksDataAdapter, m_tvChooseNums, m_ivDelete);
			dragListView.setAdapter(m_UsStocksDataAdapter);
			m_UsStocksDataAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initListener() {
		af_market_tv_edit_wangcheng.setOnClickListener(this);
		af_market_itn_refresh_search.setOnClickListener(this);
		m_tvAll.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.af_market_tv_edit_wangcheng:
			// Same save rule as the back key: upload when logged in and online, otherwise a local
			// save and an immediate finish.
			if (m_StrToken != null && !m_StrToken.equalsIgnoreCase("") && CommonUtils.isNetworkAvailable(m_Context)) {
				SubmitMySotcksDatas();
			} else {
				// 未登录或无网络时本地数据库保存
				DbHelper.getInstance(m_Context).ResetMyStocks(m_lUStocksData);
				finish();
			}
			break;
		case R.id.af_market_itn_refresh_search:
			Intent intent = new Intent();
			intent.setClass(m_Context, SearchActivity.class);
			// When the user comes back from search, onResume runs again and reloads the list.
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 获取data值
	 */
	private void GetPlateId() {

		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_Context);
		Map<String, String> params = new HashMap<String, String>();
		// The request sends an empty plate_id, the current token and status "0".
		params.put("plate_id", "");
		params.put("token", ConfigOptions.getInstance().getToken(m_Context));
		params.put("status", "0");

		VolleyHttpClient.getInstance(m_Context).getJSParams("https://www.stocks-api.example/?_usstocks=ajax&action=optional_list&", params, null, mDialog,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						try {
							// The characters are turned back into bytes as ISO-8859-1 and decoded
							// as UTF-8, which recovers Chinese text from a body that was read as
							// Latin-1. If this throws, m_strRespose keeps its previous value.
							m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("获取网络某一板块自选股=", m_strRespose + "");
						try {
							JSONObject objs = new JSONObject(m_strRespose);
							// This local int shadows the String field errorCode that the submit
							// path uses.
							int errorCode = (Integer) objs.get("errorCode");
							if (errorCode == 0) {
								JSONArray jsonarray = (JSONArray) objs.get("rs");
								// The list is replaced only when "rs" has entries; with an empty
								// array the old list stays and the adapter below is rebuilt over
								// it.
								if (jsonarray.length() > 0) {
									m_lUStocksData = new ArrayList<ETFdate>();
									Toast.makeText(m_Context, "获取数据成功！", Toast.LENGTH_SHORT).show();
									for (int i = 0; i <= jsonarray.length() - 1; i++) {
										JSONObject aa = jsonarray.getJSONObject(i);
										// Null or empty entries are skipped. A missing key makes a
										// getter throw JSONException, which jumps to the catch and
										// skips the adapter rebuild.
										if (aa != null && aa.length() != 0) {
											ETFdate item = new ETFdate();
											item.setCode(aa.getString("code"));
											item.setName(aa.getString("name"));
											item.setOrder_id(aa.getInt("order_id"));
											// Both values are scaled by 100, so an upDownRate of
											// 0.0123 is stored as 1.23 and a price of 12.5 as
											// 1250.
											item.setUpdownrate(aa.getDouble("upDownRate") * 100);
											item.setPrice(aa.getDouble("price") * 100);
											item.setStock_id(aa.getString("stock_id"));
											item.setPlate_id(aa.getString("plate_id"));
											item.setIschecked(false); // 默认不选中
											m_lUStocksData.add(item);
										}
									}
								}
								// A new adapter is needed here because the adapter from onResume
								// still holds the old list object.
								if (m_lUStocksData != null) {
									m_UsStocksDataAdapter = new DragListAdapter(m_Context, m_lUStocksData, dragListView,
											m_UsStocksDataAdapter, m_tvChooseNums, m_ivDelete);
									dragListView.setAdapter(m_UsStocksDataAdapter);
									m_UsStocksDataAdapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure the Volley message is shown and the list is left
						// unchanged.
						ToastUtil.showLongToast(m_Context, error.getMessage());

					}
				});

	}

	/**
	 * 提交编辑之后的股票列表
	 */
	private void SubmitMySotcksDatas() {

		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_Context);

		Map<String, String> params = new HashMap<String, String>();

		Gson gson = new Gson();
		// The list is reduced by CommonUtils.SimplifyMyStocksData before Gson serializes it.
		m_strEditedData = gson.toJson(CommonUtils.SimplifyMyStocksData(m_lUStocksData));

		// 键值对与最后合并的data键值对
		if (m_strEditedData != null && !m_strEditedData.isEmpty() && !m_strEditedData.equalsIgnoreCase("[]")) {
			params.put("data", m_strEditedData);
		}
		Log.i("编辑同步的数据", m_strEditedData);
		params.put("state", "2");
		// 获取用户的token
		params.put("token", ConfigOptions.getInstance().getToken(m_Context));
		VolleyHttpClient.getInstance(m_Context).getJS("https://www.stocks-api.example/?_usstocks=ajax&action=batch_upload&", params, null, mDialog,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						try {
							m_strRespose = new String(res.getBytes("iso-8859-1"), "utf-8");

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						try {
							JSONObject obj = new JSONObject(m_strRespose);
							// getString also turns a numeric 0 into "0", so a numeric or a string
							// code both match the check below.
							errorCode = obj.getString("errorCode");
							if (errorCode != null && errorCode.equalsIgnoreCase("0")) {
								ToastUtil.showSortToast(m_Context, "编辑成功!");

								// On success the local rows for this token are deleted and the
								// list is reloaded with argument "0" before finishing. No other
								// outcome finishes the activity.
								DbHelper.getInstance().DeleteMyStocks(
										ConfigOptions.getInstance().getToken(m_Context));

								m_lUStocksData = DbHelper.getInstance().getMYSTOCKS("0");
								finish();
							} else {
								// On a non-zero code the list field is reloaded from the database
								// and the user stays on the screen.
								m_lUStocksData = DbHelper.getInstance().getMYSTOCKS("0");

							}
						} catch (JSONException e) {
							// Only a JSON parse failure shows the failure toast.
							ToastUtil.showSortToast(m_Context, "编辑失败!");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(m_Context, error.getMessage());
					}
				});
	}

}
