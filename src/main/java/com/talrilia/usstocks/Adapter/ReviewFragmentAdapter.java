/*
 * Feeds ReviewFragmentVoList items to a ListView, one review_fragment_listview_item row each, with
 * an avatar, nickname, time, a message line and an optional second comment line. List handling
 * matches the private-letter adapter: replace, append, trim to LIMIT_SIZE, clear. getView reads
 * the logged-in user id and uses it to pick the wording of the comment line, building highlighted
 * text with ColorPhrase. Avatars load through the shared ImageLoader singleton that the
 * constructor initialises.
 */
package com.talrilia.usstocks.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ColorPhrase;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.ViewHolder.ReviewFragmentViewHolder;
import com.talrilia.usstocks.Vo.ReviewFragmentVoList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ReviewFragmentAdapter extends BaseAdapter {

	private LayoutInflater m_inflater = null;
	private Activity activity;

	private List<ReviewFragmentVoList> list;

	public static final int LIMIT_SIZE = 20;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Static, so every instance shares it and the latest three-argument construction decides its
	 * value.
	 */
	private static int m_recordsType;
	/**
	 * Refreshed from ConfigOptions on every getView call rather than once at construction.
	 */
	private String userId;

	/**
	 * 构造
	 * 
	 * @param context
	 */
	@SuppressWarnings("static-access")
	public ReviewFragmentAdapter(Activity context,
			List<ReviewFragmentVoList> mList) {
		activity = context;
		list = mList;
		m_inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).build();
		// 加载屏幕显示图片
		imageLoader.getInstance().init(configuration);
		// cacheInMemory appears twice in this chain and the later true is the value built; images
		// load after a 1000 ms delay with a corner radius of 0.
		options = new DisplayImageOptions.Builder()// 载入图片前稍客等待
				.resetViewBeforeLoading(false).delayBeforeLoading(1000)
				.cacheInMemory(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0)).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.handler(new Handler()).build();
		imageLoader = ImageLoader.getInstance();
	}

	public ReviewFragmentAdapter(Activity context,
			List<ReviewFragmentVoList> mList, int recordsType) {
		this(context, mList);
		m_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		list = mList;
		m_recordsType = recordsType;
		setActivity(context);
	}

	/**
	 * 设置数据
	 */
	public void setdata(List<ReviewFragmentVoList> list) {
		// Null or empty input is ignored, so this never clears the current rows.
		if (list == null || list.size() == 0) {
			return;
		}

		this.list = list;
	}

	/**
	 * 添加数据
	 */
	public void adddata(List<ReviewFragmentVoList> list) {
		if (list == null || this.list == null)
			return;
		// Mutates the held list in place, which is the caller's own list object.
		this.list.addAll(list);
	}

	/**
	 * 截取数据
	 */
	private void cutdata() {
		int size = 0;
		if (list == null) {
			return;
		} else {
			size = list.size();
		}

		// Trims from the end until LIMIT_SIZE rows remain: 23 rows lose indices 22, 21 and 20.
		if (size > LIMIT_SIZE) {
			for (; size > LIMIT_SIZE; size--) {

				list.remove(size - 1);
			}
		} else {
			return;
		}
	}

	/**
	 * 刷新
	 */

	public void notifyDataSetChanged(ListView listview, boolean needLimit) {
		// A zero-distance scroll on the list comes before the optional trim and the base refresh.
		listview.smoothScrollBy(0, 0);
		if (needLimit) {
			cutdata();
		}

		this.notifyDataSetChanged();
	}

	/**
	 * 销毁
	 */

	public void destory() {
		// After this list is null and getCount would throw, so the adapter must no longer be
		// attached to a ListView.
		list.clear();
		list = null;
	}

	/**
	 * 返回列表数据
	 */
	public List<ReviewFragmentVoList> getData() {
		return list;
	}

	/**
	 * 清楚列表数据
	 */
	public void cleanList() {
		if (list != null && list.size() > 0) {
			list.clear();
		}
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReviewFragmentViewHolder fragmentViewHolder;

		if (convertView == null) {
			convertView = View.inflate(activity,
					R.layout.review_fragment_listview_item, null);
			fragmentViewHolder = new ReviewFragmentViewHolder(convertView);
			convertView.setTag(fragmentViewHolder);
		} else {
			fragmentViewHolder = (ReviewFragmentViewHolder) convertView
					.getTag();
		}
		userId = ConfigOptions.getInstance().getUserid(activity);
		ReviewFragmentVoList privateletterdata = list.get(position);
		Log.i("logins", privateletterdata.getAvator() + "--------7------------");
		imageLoader.displayImage(("") + privateletterdata.getAvator(),
				fragmentViewHolder.getImageView_toy1(), options);

		fragmentViewHolder.getTextView_name1().setText(privateletterdata
				.getNickname());
		fragmentViewHolder.getTextView_date1().setText(privateletterdata
				.getTimein());
		// With no cpmessage the message line shows the sname wrapped in {# and #} ahead of the
		// message, for example sname AAPL and message up give {#AAPL#}up, passed to ColorPhrase
		// with {} as separators and an inner and outer colour.
		if (StringUtils.isEmpty(privateletterdata.getCpmessage())) {

			String sname = "{#" + privateletterdata.getSname() + "#}"
					+ privateletterdata.getMessage();
			CharSequence charSeq = ColorPhrase.from(sname).withSeparator("{}")
					.innerColor(activity.getResources().getColor(R.color.grale_text))
					.outerColor(activity.getResources().getColor(R.color.market_black))
					.format();
			fragmentViewHolder.getTextView_content1().setText(charSeq);
		}
		// When the comment's target is the logged-in user the line starts with 评论; otherwise the
		// target's nickname comes first. This text is built even when cpmessage is empty, and then
		// hidden below.
		if (userId.equals(privateletterdata.getTouid())) {
			String sname = "评论{#" + privateletterdata.getSname() + "#}"
					+ privateletterdata.getCpmessage();
			CharSequence charSeq = ColorPhrase.from(sname).withSeparator("{}")
					.innerColor(activity.getResources().getColor(R.color.grale_text))
					.outerColor(activity.getResources().getColor(R.color.market_black))
					.format();
			fragmentViewHolder.getPinlun().setText(charSeq);
		} else {
			String sname = privateletterdata.getTonickname() + "评论" + "{#"
					+ privateletterdata.getSname() + "#}"
					+ privateletterdata.getCpmessage();
			CharSequence charSeq = ColorPhrase.from(sname).withSeparator("{}")
					.innerColor(activity.getResources().getColor(R.color.grale_text))
					.outerColor(activity.getResources().getColor(R.color.market_black))
					.format();
			fragmentViewHolder.getPinlun().setText(charSeq);
		}
		// Visibility is set on both branches because rows are recycled and a row may carry the
		// state of an earlier item; when cpmessage is present the message line is reset to the
		// plain message without the sname prefix.
		if (StringUtils.isEmpty(privateletterdata.getCpmessage())) {
			fragmentViewHolder.getPinlun().setVisibility(View.GONE);
		} else {
			fragmentViewHolder.getTextView_content1().setText(
					privateletterdata.getMessage());
			fragmentViewHolder.getPinlun().setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

}
