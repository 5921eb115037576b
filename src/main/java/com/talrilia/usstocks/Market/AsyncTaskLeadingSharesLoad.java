/*
 * Fetches one JSONP quote response off the UI thread and pulls the first entry's code and name
 * from its nested "Data" array. Once the task finishes, it writes them into two TextViews. Any
 * failure yields a null item, and the TextViews are then left as they were.
 */
package com.talrilia.usstocks.Market;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Vo.MK_USStocks_HotblockItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskLeadingSharesLoad extends AsyncTask<String, Integer, MK_USStocks_HotblockItem> {
	private MK_USStocks_HotblockItem item;

	private TextView m_tvLSName = null;
	private TextView m_tvLSCode = null;
	private String m_strRespose;
	public AsyncTaskLeadingSharesLoad(TextView tvName, TextView tvCode, Context context){
		m_tvLSName = tvName;
		m_tvLSCode = tvCode;
	}
	
	@Override
	protected MK_USStocks_HotblockItem doInBackground(String... params) {
		try{
			URL url = new URL(params[0]);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Only the connect step is limited to 5000 ms. No read timeout is set here.
			conn.setConnectTimeout(5000);
			InputStream is = conn.getInputStream();
			// Example: the body cb({"Data":[[["C1","N1"]]]}) is cut down to
			// {"Data":[[["C1","N1"]]]}. A body with no parentheses gives an end index of -1, so
			// substring throws and the outer catch returns null.
			m_strRespose = CommonUtils.inputStream2String(is);
			// 去掉回调函数包裹，只保留括号内的JSON
			m_strRespose = m_strRespose.substring(
					m_strRespose.indexOf("(") + 1,
					m_strRespose.lastIndexOf(")"));
			try {
				JSONObject obj_ls = new JSONObject(m_strRespose);
				JSONArray objDatas_ls = obj_ls
						.getJSONArray("Data");// 数组
				JSONArray obj_Data_ls = objDatas_ls
						.getJSONArray(0);
				Log.i("Data=", "" + obj_Data_ls);
				if (obj_Data_ls != null
						&& obj_Data_ls.length() != 0) {
					// In that example, Data[0][0] is ["C1","N1"]: element 0 becomes the code and
					// element 1 the name. An empty Data[0] or Data[0][0] leaves item null.
					JSONArray  objJSONArray = obj_Data_ls.getJSONArray(0);
					if (objJSONArray != null && objJSONArray.length() != 0) {
						item = new MK_USStocks_HotblockItem();
						item.setHighestStocks(objJSONArray.getString(1));
						item.setCode(objJSONArray.getString(0));
						Log.i("item=", item.toString());
					}
				}
				
			}catch (JSONException e) {
				e.printStackTrace();
			}
			
		}catch(Exception e){
			e.printStackTrace();
			
			try{
				return null;
			}catch(Exception e1){
				e.printStackTrace();
			}
		}
		return item;
	}
	
	@Override
	protected void onPostExecute(MK_USStocks_HotblockItem result) {
		// Runs on the UI thread. A null result or a missing TextView leaves the display unchanged.
		if (m_tvLSName != null && m_tvLSCode != null && result != null) {
			m_tvLSName.setText(result.getHighestStocks());
			m_tvLSCode.setText(result.getCode());
		}
		super.onPostExecute(result);
	}

}
