/*
 * Lists the user's props, each with an image, name, description and a use button, reusing row
 * views through a tag-stored holder. Pressing use opens a confirmation dialog. Confirming either
 * sends the user to login when no token was stored at construction, or calls UseProps for that
 * item. UseProps posts the token and item id and decodes the JSON reply. On success it messages
 * the parent's Handler and shows a toast. m_strGoodsId is shared between row binding and the
 * confirm handler.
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
import com.talrilia.usstocks.Login.LoginActivity;
import com.talrilia.usstocks.R;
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

/**
 * 类描述 我的道具列表适配器
 */
public class MyPropsDataAdapter extends BaseAdapter {
    /** 内容数据 */
    private ArrayList<FindEmallGoodsItem> m_alEMallData;
    /** 使用确认对话框 */
    private MyAlertDialog m_adBuy;

    /** 兑换信息 */
    private MyAlertDialog m_adExchange;
    /** 父容器的上下文对象 */
    private Context m_Context;
    /** 服务器返回的字符串 */
    private String m_strRespose;
    /** 道具ID */
    private String m_strGoodsId;

    /**
     * Login token read once in the constructor; a login that happens after the adapter is built is
     * not seen until a new adapter is created.
     */
    private String m_strToken;
    /** 获得父容器的handler对象 */
    private Handler m_handler;

    private LayoutInflater mInflater;

    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    /*
     * 类构造函数
     */
    public MyPropsDataAdapter(Context c, ArrayList<FindEmallGoodsItem> alStockInfo, Handler handler) {
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.m_alEMallData = alStockInfo;
        m_Context = c;
        m_handler = handler;

        // An empty or null token here later routes the confirm button to LoginActivity instead of
        // the use request.
        m_strToken = ConfigOptions.getInstance().getToken(m_Context);

        // 初始化ImageLoader单例及图片显示选项
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(m_Context).build();
        ImageLoader.getInstance().init(configuration);
        // The later cacheInMemory(true) overrides the earlier false in this chain, so images are
        // cached in memory as well as on disc.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
                .delayBeforeLoading(1000) // 下载前的延迟时间
                .cacheInMemory(false) // 不缓存到内存
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .displayer(new RoundedBitmapDisplayer(0)) // 是否设置为圆角，弧度为多少
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .handler(new Handler())
                .build();
        imageLoader = ImageLoader.getInstance();

    }

    public void setdata(ArrayList<FindEmallGoodsItem> alStockInfo) {
        // A null or empty list is ignored so the current items stay; otherwise the caller's list
        // is used by reference.
        if (alStockInfo != null && alStockInfo.size() != 0) {
            this.m_alEMallData = alStockInfo;
        }
    }

    @Override
    public int getCount() {
        // Reports zero rows while no list is set, so the ListView can be attached before data
        // arrives.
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ListUSStocksViewHolder listUSStocksViewHolder;
        // A new row is inflated only when there is no recycled view or it carries no holder;
        // otherwise the holder's views are rebound to the new position.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.list_item_myprops, null);

            listUSStocksViewHolder = new ListUSStocksViewHolder(convertView);
            convertView.setTag(listUSStocksViewHolder);
        } else {
            listUSStocksViewHolder = (ListUSStocksViewHolder) convertView.getTag();
        }
        final FindEmallGoodsItem cm = m_alEMallData.get(position);
        // Every bound row overwrites this shared id, so after scrolling it holds the last bound
        // row, not the one the user taps.
        m_strGoodsId = cm.getId();

        // 设置图片的url
        imageLoader.displayImage("" + m_alEMallData.get(position).getImage(), listUSStocksViewHolder.m_ivTitleImage, options);

        listUSStocksViewHolder.m_tvEMallTitle.setText(m_alEMallData.get(position).getName());
        listUSStocksViewHolder.m_tvEMallSubTitle.setText(m_alEMallData.get(position).getDescribe());

        // The click captures cm, the item of this row, so the dialog names the tapped item even
        // though the view may later be reused for another position.
        listUSStocksViewHolder.m_tvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_adBuy = new MyAlertDialog(m_Context);
                m_adBuy.setTitle("使用提示");
                m_adBuy.setMessage("您确定使用" + cm.getName() + "吗？");
                // The positive button is labelled "取消" and only closes the dialog; the negative
                // button, labelled "确定", performs the action.
                m_adBuy.setPositiveButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        m_adBuy.dismiss();
                    }
                });
                m_adBuy.setNegativeButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        m_adBuy.dismiss();

                        if (m_strToken == null || m_strToken.isEmpty())// 判断是否登录
                        {
                            Intent ToLogin = new Intent(m_Context, LoginActivity.class);
                            m_Context.startActivity(ToLogin);
                        } else {
                            // 使用被点击的那一项道具
                            m_strGoodsId = cm.getId();
                            // The id is set again from cm right before the request because later
                            // getView calls may have overwritten the shared m_strGoodsId.
                            UseProps();
                        }
                    }
                });
            }
        });


        return convertView;
    }

    /**
     * 类描述 列表项的控件
     */
    static class ListUSStocksViewHolder {
        /** 标题图片 */
        ImageView m_ivTitleImage;
        /** 金币图标 */
        ImageView m_ivLittleImage;
        /** 标题 */
        TextView m_tvEMallTitle;
        /** 副标题 */
        TextView m_tvEMallSubTitle;
        /** 使用按钮 */
        TextView m_tvUse;
        /** 所需金币 */
        TextView m_tvEMallPrice;

        public ListUSStocksViewHolder(View view) {

            m_ivTitleImage = (ImageView) view.findViewById(R.id.daoju_item_uper_left_image);
            m_tvEMallTitle = (TextView) view.findViewById(R.id.daoju_item_uper_title);
            m_tvEMallSubTitle = (TextView) view.findViewById(R.id.daoju_item_uper_subtitle);
            m_tvEMallPrice = (TextView) view.findViewById(R.id.daoju_item_lower_price);
            m_tvUse = (TextView) view.findViewById(R.id.daoju_item_mid_use);
            m_ivLittleImage = (ImageView) view.findViewById(R.id.daoju_item_lower_jinbi);

        }
    }


    /*
     * 使用道具
     */
    private void UseProps() {
        // The progress dialog is handed to getJS along with the request, so the client receives it
        // with the use call.
        SFProgrssDialog mDialog = SFProgrssDialog.createProgrssDialog(m_Context);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", m_strToken);
        params.put("id", m_strGoodsId);

        VolleyHttpClient httpClient = VolleyHttpClient.getInstance(m_Context);

        httpClient.getJS("https://www.stocks-app.example/?_usstocks=ajax&action=use_props&", params, null, mDialog, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    // Re-encodes the text as ISO-8859-1 and decodes it as UTF-8 to recover Chinese
                    // text that was read as Latin-1.
                    m_strRespose = new String(s.getBytes("iso-8859-1"), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.i("我的道具数据", m_strRespose + "");

                try {
                    JSONObject obj = new JSONObject(m_strRespose);
                    // org.json getString and getInt throw when "rs", "errorCode" or "errorMsg" is
                    // missing, which skips every toast and only prints the stack trace.
                    obj.getString("rs");
                    int errorCode = obj.getInt("errorCode");
                    String errerMSG = obj.getString("errorMsg");

                    if (errorCode == 0) { // 判断请求是否成功
                        // Sends message what 2 with obj "success" so the parent Handler can react,
                        // for example by reloading the list; no message is sent on failure.
                        m_handler.sendMessage(m_handler.obtainMessage(2, "success"));
                        Toast.makeText(m_Context, "恭喜您，道具使用成功！", Toast.LENGTH_SHORT).show();
                    } else if (errerMSG != null && !errerMSG.isEmpty()) // 判断请求失败
                    {
                        // A non-empty server errorMsg is shown as is; the fixed retry message
                        // covers an empty one.
                        Toast.makeText(m_Context, errerMSG, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(m_Context, "操作失败,请重试!", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures only show the Volley message as a long toast; the handler gets
                // no message.
                ToastUtil.showLongToast(m_Context, volleyError.getMessage());
            }
        });


    }


}
