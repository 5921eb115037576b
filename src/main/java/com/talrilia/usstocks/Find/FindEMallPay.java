/*
 * Confirms a mall purchase. The goods arrive as a serializable FindEmallGoodsItem extra, and their
 * name and price fill the screen. The confirm button sends an order request through
 * VolleyHttpClient with a progress dialog. The response is re-decoded as UTF-8 and parsed as JSON.
 * An errorCode of 0 closes the screen after a success toast; any other code shows the server's
 * message or a generic one, and a network failure shows the error's message.
 */
package com.talrilia.usstocks.Find;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ApiUrl;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.FindEmallGoodsItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城购买
 * Started from the mall list with the goods to buy in the extra "BuyGoodsInfo"; the order is
 * placed with the goods_order action.
 */
public class FindEMallPay extends Activity implements View.OnClickListener {
	private ImageView emall_pay_tv_back;
	private TextView emall_pay_et_goodsnamev;
	private TextView emall_pay_et_payrmbv;
	private Button emall_pay_btn_confirmpay;
	private FindEmallGoodsItem m_GoodsItem;
	private SFProgrssDialog m_customProgrssDialog;
	private String m_strRespose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_emall_pay);
		// Read before initView, which fills the labels from this item.
		m_GoodsItem = (FindEmallGoodsItem) getIntent().getSerializableExtra("BuyGoodsInfo");
		// Created once here and handed to every order request.
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		initView();
	}

	/**
	 * Both the back image and the confirm button are routed to this activity's onClick.
	 */
	private void initView() {
		emall_pay_tv_back = (ImageView) findViewById(R.id.emall_pay_tv_back);
		emall_pay_tv_back.setOnClickListener(this);
		emall_pay_et_goodsnamev = (TextView) findViewById(R.id.emall_pay_et_goodsnamev);
		emall_pay_et_payrmbv = (TextView) findViewById(R.id.emall_pay_et_payrmbv);
		emall_pay_btn_confirmpay = (Button) findViewById(R.id.emall_pay_btn_confirmpay);
		emall_pay_btn_confirmpay.setOnClickListener(this);
		emall_pay_et_goodsnamev.setText(m_GoodsItem.getName());
		// Shown in yuan the way the mall list shows it: number / 100.
		emall_pay_et_payrmbv.setText(Integer.parseInt(m_GoodsItem.getNumber()) / 100 + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.emall_pay_tv_back:
			finish();
			break;
		// 确认支付
		case R.id.emall_pay_btn_confirmpay:
			GoodsOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the token and goods id to the goods_order action and reports the server's answer in a
	 * toast; the screen closes on success.
	 */
	private void GoodsOrder() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", ConfigOptions.getInstance().getToken(this));
		params.put("goods_id", m_GoodsItem.getId());
		VolleyHttpClient.getInstance(this).getJS(ApiUrl.GOODORDER, params, null,
				m_customProgrssDialog, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							// The body is turned back into its raw bytes with ISO-8859-1 and read
							// as UTF-8, so Chinese text that Volley decoded with its ISO-8859-1
							// default comes out right.
							m_strRespose = new String(arg0.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("购买返回数据", m_strRespose + "");
						try {
							JSONObject obj = new JSONObject(m_strRespose);
							// A missing errorCode or errorMsg throws here and lands in the catch
							// below, which only logs, so the user sees no toast.
							int nErrorCode = obj.getInt("errorCode");
							String strErrorMsg = obj.getString("errorMsg");
							if (nErrorCode == 0) {
								Toast.makeText(FindEMallPay.this, "购买成功", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								// An empty server message falls back to the generic retry text.
								if (strErrorMsg == null || strErrorMsg.isEmpty()) {
									Toast.makeText(FindEMallPay.this, "操作失败,请重试!", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(FindEMallPay.this, strErrorMsg, Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network and server failures show Volley's own message in a long toast.
						ToastUtil.showLongToast(FindEMallPay.this, arg0.getMessage());
					}
				});
	}
}
