/*
 * Searches competitions by name and opens the chosen one. A search key action URL-encodes the
 * typed name, queries the server, and turns the JSON "rs" array into GameDateItem rows shown
 * through GameDataAdapter. Tapping a row uses its game status to choose EnterForGame ("1") or
 * ParticipatingInGaming ("2" or "3"), passing the item. Without a stored token it opens login
 * instead.
 */
package com.talrilia.usstocks.Competition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.GameDataAdapter;
import com.talrilia.usstocks.Login.LoginActivity;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.GameDateItem;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* @Description: (搜索对战)
* @FileName: SearchGame.java
* @Package com.talrilia.usstocks.Competition
*/
public class SearchGame extends USStocksBaseActivity  implements View.OnClickListener,AdapterView.OnItemClickListener{	
	private Context m_context;
	private GameDataAdapter searchDataAdapter;
	private ImageView af_market_tv_edit_bank;
	private EditText m_etSearchKey;
	private ListView m_lvStocksSearch;
	/**
	 * Replaced with a new list on every response; onItemClick reads rows by position from it, so
	 * it must match what the adapter shows.
	 */
	private List<GameDateItem> m_lsSearchData;
	private String m_strSearchKey;
	private String m_strToken;
	private String m_strRespose;
	private String m_Str_GameStatus;
	
	@Override
	protected void create(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_my_game);
		m_context = this;
		m_strToken = ConfigOptions.getInstance().getToken(m_context);
	}

	@Override
	protected void init() {
		m_lsSearchData = new ArrayList<GameDateItem>();
		// The adapter starts empty and is attached to the ListView only after the first successful
		// search.
		searchDataAdapter = new GameDataAdapter(m_context,m_lsSearchData);
	}

	@Override
	protected void initView() {
		af_market_tv_edit_bank = (ImageView) findViewById(R.id.af_market_tv_edit_bank);
		m_etSearchKey = (EditText) findViewById(R.id.search_key);
		m_lvStocksSearch = (ListView) findViewById(R.id.search_listview);
		m_etSearchKey.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Captured before the action check, so the key is refreshed on any editor action.
				m_strSearchKey = m_etSearchKey.getText().toString();
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
					// If the input method is not active, no search runs but the action is still
					// reported as handled.
					if (imm.isActive()) {
						// Empty input shows a prompt and returns false, leaving the event
						// unconsumed.
						if (m_strSearchKey == null || m_strSearchKey.equalsIgnoreCase("")) {
							Toast.makeText(m_context, "请输入您要搜索的比赛名称！", Toast.LENGTH_SHORT).show();
							return result;
						} else {
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
							try {
								GamesSearch();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
					// True only for the search action; other editor actions return false.
					result = true;
				}
				return result;
			}
		});
	}

	@Override
	protected void initViewData() {
		
	}

	@Override
	protected boolean onBackKeyDown() {
		finish();
		return false;
	}

	@Override
	protected void initListener() {
		af_market_tv_edit_bank.setOnClickListener(this);
		m_lvStocksSearch.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_market_tv_edit_bank:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch (parent.getId()) {
		case R.id.search_listview:
			GameDateItem GameDateItem = m_lsSearchData.get(position);
			Intent ToParticipate = new Intent();
			m_Str_GameStatus = GameDateItem.getGame_status();
			// A null or empty status leaves the intent without a target, so nothing opens unless
			// login is needed.
			if (m_Str_GameStatus == null || m_Str_GameStatus.isEmpty()) {
			} else{
				if (m_Str_GameStatus.equalsIgnoreCase("1")) {
					ToParticipate.setClass(m_context, EnterForGame.class);
					ToParticipate.putExtra("FromWhere", 0);
				} else if (m_Str_GameStatus.equalsIgnoreCase("2") || m_Str_GameStatus.equalsIgnoreCase("3")) {
					ToParticipate.setClass(m_context, ParticipatingInGaming.class);
				}
			}
			ToParticipate.putExtra("GameItem", GameDateItem);
			// Read again here so a login completed after creation is seen.
			m_strToken = ConfigOptions.getInstance().getToken(m_context);
			if (m_strToken == null || m_strToken.isEmpty()){
				Intent ToLogin = new Intent(m_context,LoginActivity.class);
				startActivity(ToLogin);
			} else if (ToParticipate.getComponent() != null) {
				startActivity(ToParticipate);
			}
			
			break;
		default:
			break;
		}
	}

	private void GamesSearch() throws UnsupportedEncodingException{
		SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", ConfigOptions.getInstance().getToken(m_context));
		// URLEncoder uses form encoding, e.g. a space becomes "+".
		String game_name = URLEncoder.encode(m_etSearchKey.getText().toString(),"utf-8");
		params.put("game_name", game_name);
		VolleyHttpClient.getInstance(m_context).getJS("https://www.usstocks.example/?_usstocks=ajax&action=search_game&", 
				params,null, mDialog,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							m_strRespose = new String(response.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						GameDateItem GameDateItem = null;
						// Each response builds a fresh list before parsing.
						m_lsSearchData = new ArrayList<GameDateItem>();
						Log.i("查询比赛=", m_strRespose+"");
						try {
							JSONObject Jo = new JSONObject(m_strRespose);
							// Read before errorCode: a missing or non-array "rs" throws
							// JSONException, caught below, and no message is shown.
							JSONArray jsonObject = Jo.getJSONArray("rs");
							int error_code = Jo.getInt("errorCode");
							String error_msg = Jo.getString("errorMsg");
							if (error_code == 0) {
								Toast.makeText(m_context, "查询比赛成功!", Toast.LENGTH_SHORT).show();
								for (int i = 0; i < jsonObject.length(); i++){
									JSONObject job = null;
									job = jsonObject.getJSONObject(i);
									GameDateItem = new GameDateItem();
									// getString throws on a missing key and aborts the whole list.
									// The optString fields fall back to "", and an empty
									// game_status makes that row do nothing on tap.
									GameDateItem.setName(job.getString("name"));
									GameDateItem.setDesignation(job.getString("designation"));
									GameDateItem.setId(job.getString("id"));
									GameDateItem.setNumber_people(job.getString("number_people"));
									GameDateItem.setStart_time(job.getString("start_time"));
									GameDateItem.setStop_time(job.getString("stop_time"));
									GameDateItem.setInstructions(job.getString("instructions"));
									GameDateItem.setGold_number(job.getString("gold_number"));
									GameDateItem.setType(job.optString("type"));
									GameDateItem.setGame_status(job.optString("game_status"));
									GameDateItem.setInvite_code_state(job.optString("invite_code_state"));
									m_lsSearchData.add(GameDateItem);
								}
								if (m_lsSearchData!= null) {
									// Hands the new list to the adapter, attaches it, and redraws
									// the rows.
									searchDataAdapter.setdata(m_lsSearchData);
									m_lvStocksSearch.setAdapter(searchDataAdapter);
									searchDataAdapter.notifyDataSetChanged();
								}
							} else {
								// Shows the server's errorMsg for any non-zero errorCode.
								Toast.makeText(m_context, error_msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}} , new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures only show the error's message; the current list stays
						// as it was.
						ToastUtil.showLongToast(m_context, error.getMessage());
					}
				});
		
	}

}
