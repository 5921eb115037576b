/*
 * Shows a list of reward tasks in a ListView, each row with a name, digest, gold amount, remote
 * icon, section header and an action button. getView binds one MyTaskVo per row, shows a section
 * header only on the first row of each classification run, and styles the button from getIds(). A
 * button click reads the row position from the button tag. It then either requests the reward
 * through getmInfo, disables the button, or opens another screen chosen by getId(). A successful
 * reward request calls back into the hosting MyTaskActivity to reload its tasks. myTaskVo is
 * shared between the click handler and getmInfo.
 */
package com.talrilia.usstocks.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Find.FindYaoYiYaoActivity;
import com.talrilia.usstocks.Find.FindYouJiangActivity;
import com.talrilia.usstocks.Main.USStocksPageMain;
import com.talrilia.usstocks.Mine.MyTaskActivity;
import com.talrilia.usstocks.Mine.ProfileSettingsActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.ViewHolder.MineNoviceTaskViewHolder;
import com.talrilia.usstocks.Vo.InfoVo;
import com.talrilia.usstocks.Vo.MyTaskVo;
import com.talrilia.usstocks.Volle.VolleyHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务列表的适配器
 */
public class MineNoviceTaskAdapter extends BaseAdapter {
    /**
     * Holds the UTF-8 decoded body of the latest reward response and is reassigned on every
     * response.
     */
    private String requese;
    /**
     * Task whose button was last clicked; the click handler sets it before calling getmInfo, which
     * reads its id and classification, so getmInfo depends on that order.
     */
    private MyTaskVo myTaskVo;
    private LayoutInflater m_inflater = null;
    private List<MyTaskVo> m_lsACH;
    private Activity activity;
    /**
     * mineTask and button are scratch fields overwritten by every getView call and only meaningful
     * while one row is being bound.
     */
    private MyTaskVo mineTask;
    private Button button;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private SFProgrssDialog m_customProgrssDialog;//进度框
    private static int m_recordsType;

    public static final int LIMIT_SIZE = 20;// 列表保留的最大条数

    public MineNoviceTaskAdapter(Activity activity, List<MyTaskVo> list) {
        m_inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        this.m_lsACH = list;
        this.activity = activity;
        m_customProgrssDialog = new SFProgrssDialog(activity, 0);
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(activity).build();
        ImageLoader.getInstance().init(configuration);
        // The later cacheInMemory(true) overrides the earlier false, so icons are cached in memory
        // and on disc, decoded as RGB_565, downsampled by powers of two and loaded after a 1000 ms
        // delay.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).delayBeforeLoading(1000).cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(0)).cacheInMemory(true).cacheOnDisc(true).handler(new Handler()).build();
        imageLoader = ImageLoader.getInstance();
    }

    //设置数据
    public void setdata(List<MyTaskVo> list) {
        // A null or empty list is ignored, so the current rows stay; otherwise the adapter keeps a
        // reference to the caller's list.
        if (list != null && list.size() != 0) {
            this.m_lsACH = list;
        }
    }

    //追加数据
    public void adddata(List<MyTaskVo> list) {
        // Nothing is appended when either list is null, which includes any time after destory has
        // nulled the backing list.
        if (list == null || m_lsACH == null) {
            return;
        }
        m_lsACH.addAll(list);
    }

    //删除超出上限的数据
    private void cutdata() {
        int size = 0;
        if (m_lsACH == null) {
            size = 0;
        } else {
            size = m_lsACH.size();
        }
        // Trims from the end: with 23 items the loop runs for i = 23, 22, 21 and removes indices
        // 22, 21 and 20, leaving the first 20.
        if (size > LIMIT_SIZE) {
            for (int i = size; i > LIMIT_SIZE; i--) {
                m_lsACH.remove((int) i - 1);
            }
        }
    }

    //刷新数据
    public void notifyDataSetChanged(ListView listView, boolean cutdata) {
        // A zero-distance smooth scroll halts any fling in progress before rows are trimmed and
        // the data change is announced.
        listView.smoothScrollBy(0, 0);
        if (cutdata) {
            cutdata();
        }
        notifyDataSetChanged();
    }

    //销毁
    public void destory() {
        // The list is cleared before being dropped, so a caller still holding the same list also
        // sees it empty; adddata and cleanList check for null afterwards.
        m_lsACH.clear();
        m_lsACH = null;
    }

    public List<MyTaskVo> getData() {
        return m_lsACH;
    }

    /**
     * 清空列表
     */
    public void cleanList() {
        if (m_lsACH != null && m_lsACH.size() > 0) {
            m_lsACH.clear();
        }
    }

    public int getCount() {
        return m_lsACH.size();
    }

    public Object getItem(int position) {
        return m_lsACH.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated on every call instead of reusing convertView, so each row starts from
     * the layout's default state; the header and button code below relies on that because it only
     * sets some states.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = m_inflater.inflate(R.layout.mine_novice_task_item, null);
        MineNoviceTaskViewHolder viewHolder = new MineNoviceTaskViewHolder(view);
        view.setTag(viewHolder);
        mineTask = m_lsACH.get(position);

        viewHolder.getTextView1().setText(mineTask.getName());
        viewHolder.getTextView2().setText(mineTask.getDigest());
        viewHolder.getTextView3().setText(mineTask.getGold());

        //设置图标
        imageLoader.displayImage("http://www.stocks-app.example/" + mineTask.getImage(), viewHolder.getImageView_jinbi(), options);

        // True when the previous row has the same classification. For classifications [1, 1, 2],
        // row 0 and row 2 are false and show headers, while row 1 is true and hides its header
        // block.
        boolean sameSection = position > 0 && m_lsACH.get(position - 1).getClassification() == mineTask.getClassification();
        // Classifications 1, 2 and 3 each get their own header text on the first row of a run; any
        // other value leaves the layout's header unchanged.
        if (mineTask.getClassification() == 1 && !sameSection) {
            viewHolder.getTextView8().setText("新手任务");
            viewHolder.getTextView8().setTag(1);
        } else if (mineTask.getClassification() == 1 && sameSection) {
            viewHolder.getRelate().setVisibility(View.GONE);
        }

        if (mineTask.getClassification() == 2 && !sameSection) {
            viewHolder.getTextView8().setText("日常任务");
            viewHolder.getTextView8().setTag(2);
        } else if (mineTask.getClassification() == 2 && sameSection) {
            viewHolder.getRelate().setVisibility(View.GONE);
        }

        if (mineTask.getClassification() == 3 && !sameSection) {
            viewHolder.getTextView8().setText("成长任务");
            viewHolder.getTextView8().setTag(2);
        } else if (mineTask.getClassification() == 3 && sameSection) {
            viewHolder.getRelate().setVisibility(View.GONE);
        }

        button = viewHolder.getButton1();
        // getIds() drives the button state: "1" offers the claim, "2" greys the button out as
        // already claimed, and "3" prompts the user to go and complete the task.
        if (mineTask.getIds().equals("1")) {
            button.setText("立即领取");
        } else if (mineTask.getIds().equals("2")) {
            button.setBackgroundResource(R.drawable.beishu_grey);
            button.setTextColor(activity.getResources().getColor(R.color.night_color_drgable_listview_name));
            button.setText("已领取");
        } else if (mineTask.getIds().equals("3")) {
            button.setText("立即完成");

        }

        // The position is stored on the button so the listener finds its task through the tag
        // instead of the shared mineTask field, which later rows overwrite.
        button.setTag(position);


        viewHolder.getButton1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the Integer set while binding, so converting it to a string and
                // parsing it gives back the row index.
                int positions = Integer.parseInt(v.getTag().toString());

                myTaskVo = m_lsACH.get(positions);
                Log.i("logins", myTaskVo.getIds());
                if (myTaskVo.getIds().equals("1")) {
                    getmInfo();
                } else if (myTaskVo.getIds().equals("2")) {

                    // An already claimed task just disables its button and sends no request.
                    v.setEnabled(false);

                } else if (myTaskVo.getIds().equals("3")) {
                    // For tasks still to complete, getId() selects the target: settings, the shake
                    // screen, the prize screen, or USStocksPageMain with a "fragid" extra ("1",
                    // "2" or "4") that selects the tab to open.
                    Intent intent = new Intent();
                    if (myTaskVo.getId().equals("1")) {
                        intent.setClass(activity, ProfileSettingsActivity.class);
                    } else if (myTaskVo.getId().equals("2")) {
                        intent.setClass(activity, FindYaoYiYaoActivity.class);
                    } else if (myTaskVo.getId().equals("3")) {
                        intent.putExtra("fragid", "1");
                        intent.setClass(activity, USStocksPageMain.class);
                    } else if (myTaskVo.getId().equals("4")) {
                        intent.putExtra("fragid", "1");
                        intent.setClass(activity, USStocksPageMain.class);
                    } else if (myTaskVo.getId().equals("5")) {
                        intent.putExtra("fragid", "1");
                        intent.setClass(activity, USStocksPageMain.class);
                        intent.putExtra("fragid", "1");
                    } else if (myTaskVo.getId().equals("6")) {
                        intent.setClass(activity, USStocksPageMain.class);
                        intent.putExtra("fragid", "2");
                    } else if (myTaskVo.getId().equals("8")) {
                        intent.putExtra("fragid", "2");
                        intent.setClass(activity, USStocksPageMain.class);
                    } else if (myTaskVo.getId().equals("9")) {
                        intent.putExtra("fragid", "2");
                        intent.setClass(activity, USStocksPageMain.class);
                    } else if (myTaskVo.getId().equals("10")) {
                        intent.setClass(activity, FindYouJiangActivity.class);
                    } else if (myTaskVo.getId().equals("11")) {
                        intent.putExtra("fragid", "2");
                        intent.setClass(activity, USStocksPageMain.class);
                    } else if (myTaskVo.getId().equals("12")) {
                        intent.putExtra("fragid", "4");
                        intent.setClass(activity, USStocksPageMain.class);
                    } else if (myTaskVo.getId().equals("13")) {
                        intent.putExtra("fragid", "4");
                        intent.setClass(activity, USStocksPageMain.class);
                    } else if (myTaskVo.getId().equals("15")) {
                        intent.putExtra("fragid", "4");
                        intent.setClass(activity, USStocksPageMain.class);
                    }else if(myTaskVo.getId().equals("14")){
                        intent.putExtra("fragid", "4");
                        intent.setClass(activity, USStocksPageMain.class);
                    }
                    activity.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Requests the reward for myTaskVo, which the click handler must set first. It sends the saved
     * token, the task id as "type" and the classification, and shows the progress dialog while the
     * request runs.
     */
    public void getmInfo() {
        //拼接请求参数
        final Map<String, String> params = new HashMap<String, String>();

        String token = ConfigOptions.getInstance().getToken(activity);
        params.put("token", token);

        params.put("type", myTaskVo.getId());
        params.put("classification", String.valueOf(myTaskVo.getClassification()));

        // The dialog is created in the constructor, so the else branch normally shows it; the null
        // branch only builds one and does not show it.
        if (m_customProgrssDialog == null) {
            m_customProgrssDialog = new SFProgrssDialog(activity, 0);
        } else {
            m_customProgrssDialog.dlg("", activity);
        }
        VolleyHttpClient mInstance = VolleyHttpClient.getInstance(activity);
        mInstance.getJsons("https://www.stocks-app.example/?_usstocks=ajax&action=get_rewards&", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (m_customProgrssDialog != null) {
                    m_customProgrssDialog.dlgs_dimss();
                }
                try {
                    // The response text is turned back into ISO-8859-1 bytes and decoded as UTF-8.
                    // This recovers UTF-8 text that was read as Latin-1. If the charset is
                    // unsupported, requese keeps its previous value.
                    requese = new String(s.getBytes("iso-8859-1"), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                InfoVo texts = JSONObject.parseObject(requese, InfoVo.class);
                // errorCode 0 means success; the adapter then casts its activity to MyTaskActivity
                // to reload the list, so it must be hosted by that activity.
                if (texts.getErrorCode() == 0) {
                    ((MyTaskActivity) activity).getmMyTask();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures show the Volley error message as a long toast and then close the
                // progress dialog.
                ToastUtil.showLongToast(activity, volleyError.getMessage());
                m_customProgrssDialog.dlgs_dimss();
            }
        });
    }
}
