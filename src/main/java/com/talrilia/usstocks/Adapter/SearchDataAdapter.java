/*
 * Shows stock search results as rows of name and code, each with a button that adds the stock to
 * the user's chosen list. With a login token, a tap sends a server request through ChooseMyStokcs.
 * Without one, the stock is written to the local database through DbHelper. The request parameters
 * live in the shared params field, so the tap handler must fill it before ChooseMyStokcs reads it.
 * Every bind repaints the button as "added" if the stock is in the local chosen list or the item's
 * isAdd flag is "2". Both the server path and the local path set that flag.
 */
package com.talrilia.usstocks.Adapter;

import android.content.Context;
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
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.DbHelper;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.ETFdate;
import com.talrilia.usstocks.Vo.Stock_SearchItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDataAdapter extends BaseAdapter{

	Context m_Context;
	private List<Stock_SearchItem> m_alSearchData;
	LayoutInflater mInflater;
	ListUSStocksViewHolder holder = null;
	private String m_strRespose;
	private String m_strToken;
	private int status;
	Map<String, String> params;
	public  SearchDataAdapter(Context context,List<Stock_SearchItem> data){
		
		this.mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 this.m_alSearchData=data;
		 m_Context=context;
		 // The token is read only here, so a login or logout after the adapter is built is not
		 // seen until a new adapter is made.
		 m_strToken= ConfigOptions.getInstance().getToken(m_Context);
	}
	/**
	 * Replaces the list only when the new one is non-null and non-empty; an empty or null list
	 * keeps the old rows. It does not call notifyDataSetChanged, so the caller must refresh the
	 * view.
	 */
	public void setdata(List<Stock_SearchItem> m_lsSearchData){
		 if (m_lsSearchData == null || m_lsSearchData.size() == 0)
         {
			 
         }
         else
         {
        	 this.m_alSearchData = m_lsSearchData;
         }
		
	}
	public int getCount() {
        // A null list yields zero rows, so the list view shows nothing rather than failing.
        return m_alSearchData == null ? 0 : m_alSearchData.size();
    }
    public Object getItem(int position) {
        return m_alSearchData.get(position);
    }
    public long getItemId(int position) {
        return position;
    }
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		 // A recycled view without a holder tag is re-inflated, so the cast below only sees views
		 // this adapter tagged.
		 if(convertView==null||convertView.getTag()==null){
			 convertView = mInflater.inflate(R.layout.list_item_searchdata, null);
	            holder = new ListUSStocksViewHolder(convertView);
	            convertView.setTag(holder);
	          
		 }else {
	            holder = (ListUSStocksViewHolder) convertView.getTag();
	        }
		 // Final so the click listener keeps this row's item after the view is recycled for
		 // another position.
		 final Stock_SearchItem searchItem = m_alSearchData.get(position);

         // For example, name "Foo" and code "FOO" display as "Foo(FOO)".
         holder.m_tvName.setText(m_alSearchData.get(position).getName()+"("+m_alSearchData.get(position).getCode()+")");
          holder.m_ivChooseState.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilt on every tap; ChooseMyStokcs reads this field rather than taking it as
				// an argument, so it must be filled first.
				params=new HashMap<String, String>();
				params.put("stock_id", searchItem.getId());
				params.put("type","1");
				params.put("status", "0");
				// Used only by the offline path. The secure code is getSecuex() and the code
				// joined with no separator.
				ETFdate  mETFdate=new ETFdate();
				mETFdate.setCode(searchItem.getCode());
				mETFdate.setName(searchItem.getName());
				mETFdate.setStock_id(searchItem.getId());
				mETFdate.setPlate_id(searchItem.getType());
				mETFdate.setPrice(82);
				mETFdate.setUpdownrate(68);
				mETFdate.setSecure_code(searchItem.getSecuex()+searchItem.getCode());
				// The token goes into params only on this branch, which is the only one that calls
				// the server.
				if(m_strToken!=null&&!m_strToken.isEmpty()){
					params.put("token", m_strToken);
					ChooseMyStokcs(searchItem);
				}else {
					//插入数据库
					if(!DbHelper.getInstance().IsInMyChooseList(searchItem.getId()))
					{
						// Inserting only when absent keeps duplicates out of the chosen list. The
						// search-history entry for the stock is then updated to "2" if it exists.
						DbHelper.getInstance().InsertMyStocks(mETFdate);
						if(DbHelper.getInstance().IsInSearchHistoryList(searchItem.getId()))
						DbHelper.getInstance().UpdateOneFieldValue(searchItem.getId(), "2");
					}
					// The item is flagged "2" even when the stock was already stored, so the check
					// in getView shows it as added. notifyDataSetChanged rebinds every row.
					searchItem.setIsAdd("2");
					holder.m_ivChooseState.setBackgroundResource(R.drawable.stock_added);
					holder.m_ivChooseState.setClickable(false);
					notifyDataSetChanged();
				}
			}
		});
         //判断数据库状态
         if(!DbHelper.getInstance().IsInMyChooseList(searchItem.getId())&&!(searchItem.getIsAdd()!=null&&searchItem.getIsAdd().equalsIgnoreCase("2")))
         {
             // The button is active only when the stock is neither in the stored chosen list nor
             // flagged "2". Both branches set the image and clickability because recycled views
             // carry the previous row's state.
             holder.m_ivChooseState.setBackgroundResource(R.drawable.stock_add);
             holder.m_ivChooseState.setClickable(true);
         }
         else
         {
         	holder.m_ivChooseState.setBackgroundResource(R.drawable.stock_added);
             holder.m_ivChooseState.setClickable(false);
         }
	        return convertView;
	    }
	  /**
	   * Caches the two child views so getView does not call findViewById on every bind.
	   */
	  static class ListUSStocksViewHolder {
	        TextView m_tvName;
	        ImageView m_ivChooseState;

	        public ListUSStocksViewHolder(View v) {
	        	m_tvName=(TextView) v.findViewById(R.id.market_tv_stocks_name);
	            m_ivChooseState =(ImageView) v.findViewById(R.id.market_tv_stocks_add);
	        }
	    }
	  /**
	   * Unlike the offline path, a successful reply only sets the item's isAdd flag; nothing is
	   * written to DbHelper here.
	   */
	  private void ChooseMyStokcs(final Stock_SearchItem item){
			SFProgrssDialog mDialog=SFProgrssDialog.createProgrssDialog(m_Context);
			VolleyHttpClient.getInstance(m_Context).getJS("https://www.stockapi.example/?_usstocks=ajax&action=optional&", params, null,mDialog, new Response.Listener<String>() {
				public void onResponse(String s) {
					try {
						 // Takes the chars Volley decoded as ISO-8859-1 back to raw bytes and
						 // decodes those bytes as UTF-8. Both charsets are always present in Java,
						 // so the catch does not run in practice.
						 m_strRespose=new String(s.getBytes("iso-8859-1"), "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Log.i("myStocks添加自选股网络请求返回=", m_strRespose+"");
					try {
						JSONObject jsonobjlist=new JSONObject(m_strRespose);
						// The value is discarded, but a missing "rs" key throws JSONException,
						// which skips the status check and shows no toast.
						jsonobjlist.getString("rs");
						status=jsonobjlist.getInt("errorCode");
						if(status==0){
							Toast.makeText(m_Context, "添加自选成功！", Toast.LENGTH_SHORT).show();
							item.setIsAdd("2");
							notifyDataSetChanged();
							
						}
						else {
							Toast.makeText(m_Context, "操作失败,请重试!", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError volleyerror) {
					// On a network failure the item's flag is unchanged, so the button stays
					// active for a retry.
					ToastUtil.showLongToast(m_Context,volleyerror.getMessage());
				}
			});
		}

}
