/*
 * Shows a shop screen with three lists of goods (props, gold and coin cards) that one HTTP request
 * fills. The lifecycle hooks set the layout, create the progress dialog, look up the views, and
 * then initViewData starts GetFindEmallData. GetFindEmallData uses m_context and the progress
 * dialog set in init, so init has to have run before initViewData. The response is parsed into
 * findEmallGoods, and UpdateFindEmallGoods replaces each list field with the parsed list, binds an
 * adapter and resizes the ListView. An item click looks up that row's description in the list that
 * belongs to the clicked ListView.
 */
package com.talrilia.usstocks.Find;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.FindEmallDataAdapter;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.MyAlertDialog;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.FindEmallGoods;
import com.talrilia.usstocks.Vo.FindEmallGoodsItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindEMallActivity extends USStocksBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String TAG = "FindEMallActivity";
	// 自定义进度条
	private SFProgrssDialog m_customProgrssDialog;
	private Context m_context;
	private String m_strToken;
	/**
	 * Holds the last response body after it is re-decoded as UTF-8; it is only read inside the
	 * response callback.
	 */
	private String m_strRespose;

	private ImageView m_IvBack;
	// 道具
	private List<FindEmallGoodsItem> m_FindEmallDaoJu;
	private FindEmallDataAdapter m_FindEmallDaoJuAdapter;
	// 金币
	private List<FindEmallGoodsItem> m_FindEmallJinBi;
	private FindEmallDataAdapter m_FindEmallJinBiAdapter;
	// 金币卡
	private List<FindEmallGoodsItem> m_FindEmallCoinCard;
	private FindEmallDataAdapter m_FindEmallCoinCardAdapter;
	/**
	 * Parsed "rs" payload; it stays null until a response with errorCode 0 parses to an object.
	 */
	private FindEmallGoods findEmallGoods;
	private LinearLayout m_llDaoJu;
	private LinearLayout m_llJinBi;
	private LinearLayout m_llCoinCard;
	private ListView m_lvDaoJu;
	private ListView m_lvJinBi;
	private ListView m_lvCoinCard;

	@Override
	protected void create(Bundle b) {
		setContentView(R.layout.find_emall);
	}

	@Override
	protected void init() {
		m_context = this;
		m_customProgrssDialog = SFProgrssDialog
				.createProgrssDialog(FindEMallActivity.this);
	}

	@Override
	protected void initView() {
		m_IvBack = (ImageView) findViewById(R.id.find_emall_iv_Back);
		m_llDaoJu = (LinearLayout) findViewById(R.id.ll_daoju);
		m_llJinBi = (LinearLayout) findViewById(R.id.ll_jinbi);
		m_llCoinCard = (LinearLayout) findViewById(R.id.ll_coincard);
		m_lvDaoJu = (ListView) findViewById(R.id.find_emall_lv_daoju);
		m_lvJinBi = (ListView) findViewById(R.id.find_emall_lv_jinbi);
		m_lvCoinCard = (ListView) findViewById(R.id.find_emall_lv_coincard);
	}

	@Override
	protected void initViewData() {
		m_FindEmallDaoJu = new ArrayList<FindEmallGoodsItem>();
		m_FindEmallJinBi = new ArrayList<FindEmallGoodsItem>();
		m_FindEmallCoinCard = new ArrayList<FindEmallGoodsItem>();

		// The request is asynchronous: until it answers, the lists are empty and no ListView has
		// an adapter.
		GetFindEmallData();
	}

	@Override
	protected boolean onBackKeyDown() {
		this.finish();
		return false;
	}

	@Override
	protected void initListener() {
		m_IvBack.setOnClickListener(this);
		m_lvDaoJu.setOnItemClickListener(this);
		m_lvJinBi.setOnItemClickListener(this);
		m_lvCoinCard.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.find_emall_iv_Back:
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyAlertDialog m_adetailas = new MyAlertDialog(m_context);

		// The clicked ListView's id picks the list, and position is the row index in that
		// ListView's adapter, which was built from the same list.
		switch (parent.getId()) {
		case R.id.find_emall_lv_daoju:
			m_adetailas.setTitle("详情");
			m_adetailas.setMessage(m_FindEmallDaoJu.get(position)
					.getDescribe());
			break;
		case R.id.find_emall_lv_jinbi:
			m_adetailas.setTitle("详情");
			m_adetailas.setMessage(m_FindEmallJinBi.get(position)
					.getDescribe());
			break;
		case R.id.find_emall_lv_coincard:
			m_adetailas.setTitle("详情");
			m_adetailas.setMessage(m_FindEmallCoinCard.get(position)
					.getDescribe());

			break;

		default:
			break;
		}

	}

	// 获取商城商品数据
	private void GetFindEmallData() {
		String l_strUrl;
		Map<String, String> params = new HashMap<String, String>();

		l_strUrl = "http://www.stockmall.example/?_usstocks=ajax&action=goods&";
		VolleyHttpClient.getInstance(m_context).getJS(l_strUrl, params, null,
				m_customProgrssDialog, new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						try {
							// Takes the string's ISO-8859-1 bytes and decodes them as UTF-8, which
							// recovers UTF-8 text that was decoded byte for byte as Latin-1. If
							// this fails, m_strRespose keeps its previous value.
							m_strRespose = new String(res
									.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}

						// Appending "" turns a null body into the text "null" for the log.
						Log.i("我的账户返回数据=", m_strRespose + "");

						try {
							// The body must be an object with an int "errorCode" and an "rs"
							// value. If either is missing, getString or getInt throws
							// JSONException, which is only printed. getString also returns a
							// nested object as its JSON text, for example
							// {"errorCode":0,"rs":{...}}, which fastjson then parses.
							JSONObject jsonObject = new JSONObject(
									m_strRespose);
							String l_strData = jsonObject.getString("rs");
							int strState = jsonObject.getInt("errorCode");
							// A nonzero code only shows a toast and leaves the lists and views as
							// they were.
							if (strState == 0) {
								findEmallGoods = JSON.parseObject(l_strData,
										FindEmallGoods.class);
								if(findEmallGoods!=null)
								UpdateFindEmallGoods();
							} else {
								Toast.makeText(m_context, "操作失败,请重试!",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(m_context, error.getMessage());

					}
				});

	}

	// 根据接口更新界面
	private void UpdateFindEmallGoods() {

		// getProps fills the first section, getGold the second and getMoney the third. The 0, 1
		// and 2 passed to each adapter tell the sections apart.
		m_FindEmallDaoJu = findEmallGoods.getProps();
		// A section is made visible only when its list is non-null; otherwise it keeps the
		// visibility set in the layout.
		if (m_FindEmallDaoJu != null) {
			m_llDaoJu.setVisibility(View.VISIBLE);
		}
		m_FindEmallDaoJuAdapter = new FindEmallDataAdapter(m_context,
				(ArrayList<FindEmallGoodsItem>) m_FindEmallDaoJu,
				0);
		m_lvDaoJu.setAdapter(m_FindEmallDaoJuAdapter);
		// Sets the ListView's height from its rows. This must follow setAdapter because it
		// measures the adapter's children.
		CommonUtils.setListViewHeightBasedOnChildren(m_lvDaoJu);

		m_FindEmallJinBi = findEmallGoods.getGold();
		if (m_FindEmallJinBi != null) {
			m_llJinBi.setVisibility(View.VISIBLE);
		}
		m_FindEmallJinBiAdapter = new FindEmallDataAdapter(m_context,
				(ArrayList<FindEmallGoodsItem>) m_FindEmallJinBi,
				1);
		m_lvJinBi.setAdapter(m_FindEmallJinBiAdapter);
		CommonUtils.setListViewHeightBasedOnChildren(m_lvJinBi);

		m_FindEmallCoinCard = findEmallGoods.getMoney();
		if (m_FindEmallCoinCard != null) {
			m_llCoinCard.setVisibility(View.VISIBLE);
		}
		m_FindEmallCoinCardAdapter = new FindEmallDataAdapter(m_context,
				(ArrayList<FindEmallGoodsItem>) m_FindEmallCoinCard,
				2);
		m_lvCoinCard.setAdapter(m_FindEmallCoinCardAdapter);
		CommonUtils.setListViewHeightBasedOnChildren(m_lvCoinCard);

	}
}
