/*
 * Lists the user's entrusted orders. GetMyEntrustHistory fetches them with the stored token, keeps
 * the parsed EntrustData and hands its list to WithdrawsAdapter through UpdateMyEntrust. The
 * adapter also receives m_Handler, and a message whose what is 0x01 clears the shown list and
 * fetches it again. Pull-to-refresh is turned off and the footer is hidden.
 */
package com.talrilia.usstocks.Mine;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.WithdrawsAdapter;
import com.talrilia.usstocks.Main.USStocksBaseActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.Vo.EntrustData;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托单界面
 */
public class MineWithdrawalsActivity extends USStocksBaseActivity implements View.OnClickListener {

    private Context m_context;
    private ImageView af_market_tv_bank;
    private String m_strRespose;
    private XListView m_xListView;
    private WithdrawsAdapter trustHistoryAdapter;
    private EntrustData entrustDatas;
    /**
     * After a load, this is the same list object that entrustDatas returned and that was passed to
     * setdata, so clearing it in the handler empties that shared list.
     */
    private List<EntrustData.EntrustDataItem> lsEntrustData;

    @Override
    protected void create(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mine_withdrawals);
        m_context = this;
    }

    @Override
    protected void init() {
        entrustDatas = new EntrustData();
        trustHistoryAdapter = new WithdrawsAdapter(m_context, entrustDatas.getEntrust(), m_Handler);
    }

    @Override
    protected void initView() {
        af_market_tv_bank = (ImageView) findViewById(R.id.af_market_tv_bank);
        m_xListView = (XListView) findViewById(R.id.etf_xlistview);
        m_xListView.setPullRefreshEnable(false);
        m_xListView.HideFooterView();
        // 00000000 is an octal literal for 0, so the selector is color 0, a fully transparent ARGB
        // value.
        m_xListView.setSelector(new ColorDrawable(00000000));
    }

    @Override
    protected void initViewData() {
        GetMyEntrustHistory();
    }

    @Override
    protected boolean onBackKeyDown() {
        finish();
        return false;
    }

    @Override
    protected void initListener() {
        af_market_tv_bank.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.af_market_tv_bank:
                finish();
                break;
        }
    }

    private void GetMyEntrustHistory() {
        // A new progress dialog is made for each call, including each reload triggered by
        // m_Handler.
        final SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", ConfigOptions.getInstance().getToken(m_context));
        VolleyHttpClient.getInstance(m_context).getJS("https://www.stock-trade.example/?_usstocks=ajax&action=entrust_record&", params, null, mDialog, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                try {
                    m_strRespose = new String(res.getBytes("iso-8859-1"),"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.i("委托单记录=", m_strRespose + "");
                try {
                    JSONObject obj = new JSONObject(m_strRespose);
                    String rs = obj.getString("rs");
                    if (rs != null && !rs.isEmpty()) {
                        entrustDatas = JSON.parseObject(rs, EntrustData.class);
                    }
                    // The list is shown before errorCode is read, so a reply that has an error
                    // code and still carries a list updates the screen. An empty rs keeps the
                    // earlier data.
                    if (entrustDatas != null && entrustDatas.getEntrust() != null) {
                        UpdateMyEntrust();
                    }
                    int status = obj.getInt("errorCode");

                    // The success toast needs errorCode 0 and at least one entry. An empty list
                    // with errorCode 0 falls through to the error branch.
                    if (status == 0 && entrustDatas != null && entrustDatas.getEntrust() != null && entrustDatas.getEntrust().size() > 0) {
                        Toast.makeText(m_context, "获取数据成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        // A missing errorMsg key throws JSONException, which is printed, and no
                        // toast is shown at all.
                        if (obj.getString("errorMsg") != null && !obj.getString("errorMsg").isEmpty()) {
                            Toast.makeText(m_context, obj.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(m_context, "获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showLongToast(m_context, error.getMessage());
            }
        });
    }

    private void UpdateMyEntrust() {
        // This new ArrayList is discarded on the next line, where the field takes the list held by
        // entrustDatas.
        lsEntrustData = new ArrayList<EntrustData.EntrustDataItem>();
        lsEntrustData = entrustDatas.getEntrust();
        trustHistoryAdapter.setdata(lsEntrustData);
        m_xListView.setAdapter(trustHistoryAdapter);
        trustHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Created as a field initializer, so it binds to the looper of the thread that constructs the
     * activity, and handleMessage runs on that thread.
     */
    private Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x01:
                    // Clears the list in place and notifies before sending the request, so the
                    // screen stays empty until the new reply arrives. lsEntrustData is first set
                    // in UpdateMyEntrust, so that method must have run once before this message.
                    lsEntrustData.clear();
                    trustHistoryAdapter.notifyDataSetChanged();
                    GetMyEntrustHistory();
                    break;
            }
        }
    };
}
