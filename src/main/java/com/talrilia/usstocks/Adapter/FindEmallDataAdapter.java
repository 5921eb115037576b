/*
 * Lists mall goods in a ListView and lets the user redeem an item with coins or buy it for money.
 * Each row is bound by getView from the item's type, which decides whether the exchange button,
 * the buy button and the coin icon show, and how the price is written. Tapping exchange opens a
 * confirmation dialog that stores the item id in m_strGoodsId and then calls ExChangeMyProp, which
 * posts the token and id and toasts the server's verdict. Tapping buy opens a dialog that starts
 * FindEMallPay with the whole item. Both paths send the user to LoginActivity when no token is
 * held.
 */
package com.talrilia.usstocks.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Find.FindEMallPay;
import com.talrilia.usstocks.Login.LoginActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.MyAlertDialog;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.FindEmallGoodsItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindEmallDataAdapter extends BaseAdapter{

	/**
	 * Held by reference, not copied, so changes the caller makes to this list show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<FindEmallGoodsItem> m_alEMallData;
	private LayoutInflater mInflater;
	private Context m_Context;
	/**
	 * The dialog fields are overwritten on every tap, and the button listeners read these fields
	 * to dismiss, so they act on the most recently opened dialog.
	 */
	private MyAlertDialog m_adExchange;
	private MyAlertDialog m_adBuy;
	/**
	 * Overwritten for each row that getView binds, so it only holds the type of the last bound
	 * row.
	 */
	private int m_nDataType;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Read once in the constructor, so a login that happens after the adapter is built is not seen
	 * until a new adapter is created.
	 */
	private String m_strToken;
	/**
	 * Set by the exchange confirmation just before ExChangeMyProp reads it; being shared, it
	 * carries the id of the last confirmed item.
	 */
	private String m_strGoodsId;
	private String m_strRespose;

	public FindEmallDataAdapter(Context context, ArrayList<FindEmallGoodsItem> ac, int DataType) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_alEMallData = ac;
		m_Context = context;
		m_strToken = ConfigOptions.getInstance().getToken(m_Context);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				m_Context).build();
		ImageLoader.getInstance().init(config);
		// cacheInMemory is called twice and the builder keeps the later true, so images are cached
		// in memory and on disk, decoded as RGB_565 and loaded after a one second delay.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.delayBeforeLoading(1000) // 设置图片加载等待时间
				.cacheInMemory(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(0)).cacheInMemory(true)
				.cacheOnDisc(true).handler(new Handler())
				.build();
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * A null or empty list is ignored and the previous data stays; the caller still has to call
	 * notifyDataSetChanged to redraw.
	 */
	public void setdata(ArrayList<FindEmallGoodsItem> lsACH) {
		if (lsACH != null && lsACH.size() != 0) {
			m_alEMallData = lsACH;
		}
	}

	@Override
	public int getCount() {
		return m_alEMallData == null ? 0 : m_alEMallData.size();
	}

	@Override
	public Object getItem(int position) {
		return m_alEMallData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListUSStocksViewHolder holder = null;

		// A recycled view without a holder tag is treated as missing, and a fresh row is inflated.
		if (convertView == null || (holder = (ListUSStocksViewHolder) convertView.getTag()) == null) {
			convertView = mInflater.inflate(R.layout.find_emall_daoju_item, null);
			holder = new ListUSStocksViewHolder(convertView);
			convertView.setTag(holder);
		}

		final FindEmallGoodsItem cm = m_alEMallData.get(position);
		m_nDataType = cm.getType();
		Log.i("logins",m_nDataType + "--------------m_nDataType---------");
		
		// Resets every control to visible first, because a recycled row may carry views hidden by
		// an earlier type 1 or type 3 item.
		holder.m_ivLittleImage.setVisibility(View.VISIBLE);
		holder.m_tvEMallExchange.setVisibility(View.VISIBLE);
		holder.m_tvEMallBuy.setVisibility(View.VISIBLE);
		// Type 1 is coins only (buy hidden), type 2 offers both coins and money, and type 3 is
		// money only (exchange and coin icon hidden); other values keep all three visible and
		// leave the previous price text.
		switch (m_nDataType) {
		case 1:
			holder.m_ivTitleImage.setBackgroundResource(R.drawable.zijin);//设置头像
			holder.m_ivLittleImage.setVisibility(View.VISIBLE);
			holder.m_tvEMallBuy.setVisibility(View.GONE);
			holder.m_tvEMallPrice.setText("x" + cm.getNumber());
			
			break;
		case 2:
			// Number holds the coin cost and also the price in cents; integer division truncates,
			// so "1250" shows as ×1250 or 12元, and a non-numeric number throws
			// NumberFormatException while binding.
			holder.m_tvEMallPrice.setText("×" + m_alEMallData.get(position).getNumber() 
					+ "或" + Integer.parseInt(m_alEMallData.get(position).getNumber())/100+ "元");
			break;
		case 3:
			holder.m_ivLittleImage.setVisibility(View.GONE);
			holder.m_tvEMallExchange.setVisibility(View.GONE);
			holder.m_tvEMallPrice.setPadding(CommonUtils.dip2px(m_Context, CommonUtils.dip2px(m_Context, 9)), 0, 0, 0);
			holder.m_tvEMallPrice.setText(Integer.parseInt(m_alEMallData.get(position).getNumber())/100 + "元");
			break;
		default:
			break;
		}
		// Concatenating with an empty string turns a null image into the text "null" instead of
		// passing null to the loader.
		imageLoader.displayImage("" + m_alEMallData.get(position).getImage(), holder.m_ivTitleImage, options);
		holder.m_tvEMallTitle.setText(m_alEMallData.get(position).getName());
		holder.m_tvEMallSubTitle.setText(m_alEMallData.get(position).getDescribe());
		
		holder.m_tvEMallExchange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_adExchange = new MyAlertDialog(m_Context);

				m_adExchange.setTitle("兑换");
				m_adExchange.setMessage("您确定花费" + cm.getNumber() + "金币兑换" + cm.getName() + "吗？");
				m_adExchange.setPositiveButton("返回",
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								m_adExchange.dismiss();
							}
						});

				// The positive button is labelled back and only dismisses; the negative button
				// performs the exchange.
				m_adExchange.setNegativeButton("兑换",
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								m_adExchange.dismiss();
								// Must be stored before ExChangeMyProp runs, because that method
								// reads the id from this field rather than taking a parameter.
								m_strGoodsId = cm.getId();
								// A missing or empty token, or an item without an id, sends the
								// user to log in instead of calling the server.
								if (m_strToken != null
										&& !m_strToken.isEmpty()
										&& m_strGoodsId != null) {
									ExChangeMyProp();
								} else {
									Intent ToLogin = new Intent(
											m_Context,
											LoginActivity.class);
									m_Context.startActivity(ToLogin);
								}
							}
						});
			}
		});
		holder.m_tvEMallBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_adBuy = new MyAlertDialog(m_Context);
				m_adBuy.setTitle("购买");
				m_adBuy.setMessage("您确定花费" + Integer.parseInt(cm.getNumber())/100 + "元购买" + cm.getName() + "吗？");
				m_adBuy.setPositiveButton("返回",
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								m_adBuy.dismiss();
								Toast.makeText(m_Context, "返回", Toast.LENGTH_LONG).show();
							}
						});
				m_adBuy.setNegativeButton("购买",
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								m_adBuy.dismiss();
								if (m_strToken != null && !m_strToken.isEmpty()) {
									Toast.makeText(m_Context, "购买", Toast.LENGTH_LONG).show();
									Intent buyIntent = new Intent(m_Context,FindEMallPay.class);
									// The whole item is passed as an extra, so FindEmallGoodsItem
									// must be Serializable or Parcelable for putExtra to accept
									// it.
									buyIntent.putExtra("BuyGoodsInfo", cm);
									m_Context.startActivity(buyIntent);
								} else {
									Intent ToLogin = new Intent(
											m_Context,
											LoginActivity.class);
									m_Context.startActivity(ToLogin);
								}
							}
						});
			}
		});

		return convertView;
	}
	
	/**
	 * Caches the row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	static class ListUSStocksViewHolder {
		ImageView m_ivTitleImage;
		TextView m_tvEMallTitle;
		TextView m_tvEMallSubTitle;
		TextView m_tvEMallPrice;
		TextView m_tvEMallExchange;
		TextView m_tvEMallBuy;
		ImageView m_ivLittleImage;
		public ListUSStocksViewHolder(View view) {
			m_ivTitleImage = (ImageView) view
					.findViewById(R.id.daoju_item_uper_left_image);
			m_tvEMallTitle = (TextView) view
					.findViewById(R.id.daoju_item_uper_title);
			m_tvEMallSubTitle = (TextView) view
					.findViewById(R.id.daoju_item_uper_subtitle);
			m_tvEMallPrice = (TextView) view
					.findViewById(R.id.daoju_item_lower_price);
			m_tvEMallExchange = (TextView) view
					.findViewById(R.id.daoju_item_lower_exchange);
			m_tvEMallBuy = (TextView) view
					.findViewById(R.id.daoju_item_lower_buy);
			m_ivLittleImage = (ImageView) view
					.findViewById(R.id.daoju_item_lower_jinbi);
		}
	}
	/**
	 * Sends the saved token and goods id through VolleyHttpClient while a progress dialog shows,
	 * then reports the result as a toast; a network failure shows the Volley error message.
	 */
	private void ExChangeMyProp() {
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_Context);
		Map<String,String> params = new HashMap<String,String>();
		params.put("token", m_strToken);
		params.put("goods_id", m_strGoodsId);
		String netaddr = "https://www.usstocks.example/?_usstocks=ajax&action=exchange&";
		VolleyHttpClient.getInstance(m_Context).getJS(netaddr ,params, null, mDialog, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				try {
					// Reads the response characters back as ISO-8859-1 bytes and decodes them as
					// UTF-8, which recovers UTF-8 text that had been decoded as Latin-1.
					m_strRespose = new String(arg0.getBytes("iso-8859-1"),"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.i("兑换返回数据",m_strRespose + "");
				try {
					JSONObject obj = new JSONObject(m_strRespose);
					// The result is discarded, but the call throws when "rs" is absent, so a reply
					// lacking rs, errorCode or errorMsg ends in the catch with no toast.
					obj.getString("rs");
					int nErrorCode = obj.getInt("errorCode");
					String strErrorMsg = obj.getString("errorMsg");
					// errorCode 0 means success; any other code shows the server's errorMsg, or a
					// generic retry message when that text is empty.
					if(nErrorCode == 0){
						Toast.makeText(m_Context, "恭喜您，兑换成功，快去“我的道具”中使用吧！", Toast.LENGTH_SHORT).show();
						}else {
							if (strErrorMsg == null || strErrorMsg.isEmpty()) {
								Toast.makeText(m_Context, "操作失败,请重试!", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(m_Context, strErrorMsg, Toast.LENGTH_SHORT).show();
							}
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showLongToast(m_Context, arg0.getMessage());
				}
		});
	}
}
