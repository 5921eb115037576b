/*
 * Shows the user's task list and gold count, fetched from the server every time the screen
 * resumes. The progress dialog is created once in initView and reused for each request. A
 * successful reply pairs each task text with an id from the task object and binds the texts to the
 * first list. That list is then stretched to its full content height so the outer ScrollView
 * scrolls everything. Finally the gold count is written with the number highlighted in red.
 */
package com.talrilia.usstocks.Mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Adapter.MineNoviceTaskAdapter;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ColorPhrase;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.View.XListView;
import com.talrilia.usstocks.Vo.MineTask;
import com.talrilia.usstocks.Vo.MyTaskListVo;
import com.talrilia.usstocks.Vo.MyTaskVo;
import com.talrilia.usstocks.Vo.MyTaskvos;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的任务界面
 */


public class MyTaskActivity extends Activity implements View.OnClickListener {
	// 导航条
	private ImageView af_market_tv_edit;

	/**
	 * A new adapter is built on every successful load.
	 */
	private MineNoviceTaskAdapter mineNoviceTaskAdapter;
	private XListView mystocks_xlistview_two, mystocks_xlistview_three,
			mystocks_xlistview_four;

	private TextView textView1;
	private ScrollView scrollView;
	
	private List<MineTask> m_lUStocksData;
	/**
	 * Holds the last response body after UTF-8 re-decoding.
	 */
	private String requese;
	private SFProgrssDialog m_customProgrssDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_task);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume refreshes the list whenever the user comes back to this screen.
		getmMyTask();
	}

	private void initView() {
		// 进度条提示框
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);

		af_market_tv_edit = (ImageView) findViewById(R.id.af_market_tv_edit);
		af_market_tv_edit.setOnClickListener(this);
		textView1 = (TextView) findViewById(R.id.textView1);
		mystocks_xlistview_two = (XListView) findViewById(R.id.mystocks_xlistview_two);
		mystocks_xlistview_three = (XListView) findViewById(R.id.mystocks_xlistview_three);
		mystocks_xlistview_four = (XListView) findViewById(R.id.mystocks_xlistview_four);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Starts the scroll view at the top.
		scrollView.smoothScrollTo(0, 0);
	}

	/**
	 * Sizes a list to show all its rows inside a scroll view. For three 100 px rows and a 2 px
	 * divider, the height is 300 + 2*2 = 304. With a null adapter the height is left unchanged.
	 */
	public static void setListViewHeightTwo(ListView listview,
			MineNoviceTaskAdapter adapter) {
		int totalHeight = 0;
		if (adapter != null) {
			for (int i = 0, len = adapter.getCount(); i < len; i++) {
				View listItem = adapter.getView(i, null, listview);
				if (listItem != null) {
					// Zero specs mean UNSPECIFIED in both directions, so each row reports its
					// natural height.
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
			}
			ViewGroup.LayoutParams params = listview.getLayoutParams();
			// Dividers sit only between rows, hence count − 1 of them.
			params.height = totalHeight
					+ (listview.getDividerHeight() * (listview.getCount() - 1));
			listview.setLayoutParams(params);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_market_tv_edit:
			finish();
			break;
	
		default:
			break;
		}
	}

	// 网络请求数据
	public void getmMyTask() {
		Map<String, String> p = new HashMap<String, String>();
		String token = ConfigOptions.getInstance().getToken(this);
		p.put("token", token);
		VolleyHttpClient.getInstance(this).getJsons(
				"https://www.usstocks.example/?_usstocks=ajax&action=task_list&", p,
				m_customProgrssDialog, new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {

						try {
							// Re-decodes the ISO-8859-1 characters as UTF-8 bytes, as the props
							// screen does.
							requese = new String(res.getBytes("iso-8859-1"),
									"utf-8");
						} catch (UnsupportedEncodingException e1) {

							e1.printStackTrace();
						}

						MyTaskListVo question = JSONObject.parseObject(
								requese, MyTaskListVo.class);
						int err = question.getErrorCode();

						// A nonzero errorCode leaves the screen unchanged and shows no message.
						if (err == 0) {

							List<MyTaskVo> list = question.getRs().getText();
							MyTaskvos task = question.getRs().getTask();

							// Ids are assigned by position, text entry n getting task field
							// T(n+1). The list must hold at least fifteen entries, or get throws
							// IndexOutOfBoundsException. An empty list skips the block entirely.
							for (int i = 0; i < list.size(); i++) {
								list.get(0).setIds(task.getT1());
								list.get(1).setIds(task.getT2());
								list.get(2).setIds(task.getT3());
								list.get(3).setIds(task.getT4());
								list.get(4).setIds(task.getT5());
								list.get(5).setIds(task.getT6());
								list.get(6).setIds(task.getT7());
								list.get(7).setIds(task.getT8());
								list.get(8).setIds(task.getT9());
								list.get(9).setIds(task.getT10());
								list.get(10).setIds(task.getT11());
								list.get(11).setIds(task.getT12());
								list.get(12).setIds(task.getT13());
								list.get(13).setIds(task.getT14());
								list.get(14).setIds(task.getT15());
							}
							mineNoviceTaskAdapter = new MineNoviceTaskAdapter(
									MyTaskActivity.this, list);

							mystocks_xlistview_two
									.setAdapter(mineNoviceTaskAdapter);

							// Must follow setAdapter, because the height is computed from the
							// adapter's rows.
							setListViewHeightTwo(mystocks_xlistview_two,
									mineNoviceTaskAdapter);

							// The part between the braces takes the inner colour (red), and the
							// rest takes the outer colour (black). For a gold count of 50, only
							// the 50 is shown in red.
							CharSequence text = ColorPhrase
									.from("我的金币  {"
											+ question.getRs()
													.getGold_number() + "}")

									.withSeparator("{}")
									.innerColor(
											getResources().getColor(R.color.red))
									.outerColor(
											getResources().getColor(
													R.color.market_black))
									.format();
							textView1.setText(text);

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil
								.showLongToast(MyTaskActivity.this,
										error.getMessage());
						// Closes the shared progress dialog on failure so it does not stay on
						// screen.
						m_customProgrssDialog.dlgs_dimss();
					}
				});
	}
}
