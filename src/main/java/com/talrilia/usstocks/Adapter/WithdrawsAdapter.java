/*
 * Lists open orders from EntrustData.EntrustDataItem rows, each with a cancel button, and sends a
 * cancellation request for the row tapped. getView binds the row text and installs a click
 * listener that stores that row's id in the id field and calls CancelDeals, which sends only that
 * id to the cancellations endpoint through VolleyHttpClient. On a reply with errorCode 0 it posts
 * message 1 with "success" to the handler given at construction and shows a toast. Other codes
 * toast the server's errorMsg, and request errors toast the error message. The caller's list is
 * stored by reference and changed in place, and it may be trimmed to LIMIT_SIZE on refresh.
 */
package com.talrilia.usstocks.Adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.EntrustData;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面adapter
 */
public class WithdrawsAdapter extends BaseAdapter {
	private LayoutInflater m_inflater = null;
	/**
	 * Caller's list, held by reference; null after destory.
	 */
	private List<EntrustData.EntrustDataItem> m_lsACH;
	private Context m_Context;
	public static final int LIMIT_SIZE = 20;
	/**
	 * Id of the row whose cancel button was tapped last; the click listener writes it just before
	 * CancelDeals reads it.
	 */
	private String id;
	/**
	 * Receives message 1 with obj "success" after the server accepts a cancellation.
	 */
	private Handler m_handler;
	/**
	 * Last reply text after charset re-decoding; each reply overwrites it.
	 */
	private String m_strRespose;

	public WithdrawsAdapter(Context context,
			List<EntrustData.EntrustDataItem> lsacn, Handler handler) {
		this.m_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.m_lsACH = lsacn;
		this.m_handler = handler;
		setm_Context(context);
	}

	/**
	 * Ignores null and empty lists, so it cannot clear rows; cleanList does that.
	 */
	public void setdata(List<EntrustData.EntrustDataItem> lsACH) {
		if (null != lsACH && lsACH.size() != 0) {
			this.m_lsACH = lsACH;
		}
	}

	public void adddata(List<EntrustData.EntrustDataItem> lsACH) {
		if (null != lsACH && null != m_lsACH) {
			this.m_lsACH.addAll(lsACH);
		}
	}

	/**
	 * Drops rows from the end down to LIMIT_SIZE: 22 rows lose indexes 21 and 20.
	 */
	private void cutdata() {
		int size = 0;
		if (null == m_lsACH) {
			size = 0;
		} else {
			size = m_lsACH.size();
		}
		if (size > LIMIT_SIZE) {
			while (size > LIMIT_SIZE) {
				m_lsACH.remove(size - 1);
				size--;
			}
		} else {
			return;
		}
	}

	/**
	 * A zero-distance smooth scroll ends any fling before the optional trim and refresh.
	 */
	public void notifyDataSetChanged(ListView lvBBS, boolean isCutScroll) {
		lvBBS.smoothScrollBy(0, 0);
		if (isCutScroll) {
			cutdata();
		}
		notifyDataSetChanged();
	}

	/**
	 * Requires a non-null list, so a second call throws NullPointerException.
	 */
	public void destory() {
		m_lsACH.clear();
		m_lsACH = null;
	}

	public List<EntrustData.EntrustDataItem> getData() {
		return m_lsACH;
	}

	public void cleanList() {
		if (m_lsACH != null && m_lsACH.size() > 0) {
			m_lsACH.clear();
		}
	}

	@Override
	public int getCount() {
		return null == m_lsACH ? 0 : m_lsACH.size();
	}

	@Override
	public Object getItem(int position) {
		return m_lsACH.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ListUSStocksViewHolder holder;
		// A recycled row is reused only if it carries a holder tag; otherwise a new one is
		// inflated without a parent and tagged.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ListUSStocksViewHolder) convertView.getTag();
		} else {
			convertView = m_inflater.inflate(R.layout.list_item_cancelentrust,
					null);
			holder = new ListUSStocksViewHolder(convertView);
			convertView.setTag(holder);
		}
		EntrustData.EntrustDataItem cm = m_lsACH.get(position);

		holder.name.setText(cm.getName());
		holder.code.setText(cm.getCode());
		holder.time.setText(cm.getTime());
		holder.current_price.setText(cm.getCurrent_price());
		holder.trading_number.setText(cm.getTrading_number());

		String sub_status = cm.getSub_status();
		// Non-numeric text makes Integer.parseInt throw; codes outside 1 to 6 leave the recycled
		// view's text as it was.
		if (sub_status != null && !sub_status.isEmpty()) {
			int status = Integer.parseInt(sub_status);
			switch (status) {
			case 1:
				holder.sub_status.setText("买入");
				break;
			case 2:
				holder.sub_status.setText("卖出");
				break;
			case 3:
				holder.sub_status.setText("止损");
				break;
			case 4:
				holder.sub_status.setText("跟踪止损");
				break;
			case 5:
				holder.sub_status.setText("融券卖空加仓");
				break;
			case 6:
				holder.sub_status.setText("融券卖空减仓");
				break;
			}
		}

		holder.current_price.setText(cm.getCurrent_price());
		// Each bind sets a new listener, replacing the recycled row's old one. It captures
		// position but reads the item from m_lsACH at click time, so the list must still hold that
		// index when tapped.
		holder.btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				id =m_lsACH.get(position).getId();
				CancelDeals();
			}
		});
		return convertView;
	}

	public Context getm_Context() {
		return m_Context;
	}

	public void setm_Context(Context m_Context) {
		this.m_Context = m_Context;
	}

	/**
	 * Caches the row's text views and its cancel button, found once per inflated row.
	 */
	static class ListUSStocksViewHolder {
		TextView name;
		TextView code;
		TextView current_price;
		TextView trading_number;
		TextView time;
		TextView sub_status;
		Button btn_cancel;

		public ListUSStocksViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.name);
			code = (TextView) view.findViewById(R.id.code);
			current_price = (TextView) view.findViewById(R.id.current_price);
			trading_number = (TextView) view.findViewById(R.id.trading_number);
			time = (TextView) view.findViewById(R.id.time);
			sub_status = (TextView) view.findViewById(R.id.sub_status);
			btn_cancel = (Button) view.findViewById(R.id.withdrawals);
		}
	}

	/**
	 * 连接网络 点击撤单
	 */
	private void CancelDeals() {
		// The dialog is created here and handed to getJS along with both callbacks.
		final SFProgrssDialog mDialog = SFProgrssDialog
				.createProgrssDialog(m_Context);
		/* 撤单提交只传入ID */
		Map<String, String> params = new HashMap<String, String>();
		// Only the row id goes in the request parameters.
		params.put("id", id);
		
		String reqUrl = "https://www.stocks.example/?_usstocks=ajax&action=cancellations&";
		VolleyHttpClient.getInstance(m_Context).getJS(reqUrl, params, null,
				mDialog, new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						// Maps each char of res back to one byte through ISO-8859-1 and decodes
						// those bytes as UTF-8, so text read as ISO-8859-1 shows its UTF-8
						// characters. Java requires both charsets on every platform, so the catch
						// does not run in practice.
						try {
							m_strRespose = new String(
									res.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						Log.i("撤单返回结果=", m_strRespose + "");
						try {
							JSONObject obj;
							obj = new JSONObject(m_strRespose);
							// errorMsg is read before errorCode is checked, so even a success
							// reply must carry both keys; a missing key raises JSONException,
							// which is only printed, and no toast appears.
							String errorMsg = obj.getString("errorMsg");
							int errorCode = obj.getInt("errorCode");
							// On success, m_handler is notified with what 1 before the toast is
							// shown.
							if (errorCode == 0) {
								m_handler.sendMessage(m_handler.obtainMessage(
										1, "success"));
								Toast.makeText(m_Context, "撤单成功!",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(m_Context, errorMsg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Request failures show the Volley error message in a long toast;
						// m_handler is not notified.
						ToastUtil.showLongToast(m_Context, error.getMessage());
					}
				});
	}
}
