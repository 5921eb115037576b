/*
 * Feeds PrivateLetterListVo items to a ListView, one private_letter_item row each, with an avatar
 * image, nickname, message and time. The list can be replaced, appended to, trimmed to its first
 * LIMIT_SIZE entries or cleared, and notifyDataSetChanged(ListView, boolean) applies any trim
 * before the base refresh. Avatars load through the shared ImageLoader singleton, which the
 * constructor initialises, using one set of display options built per adapter.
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
import com.talrilia.usstocks.ViewHolder.PrivateLetterViewHolder;
import com.talrilia.usstocks.Vo.PrivateLetterListVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class PrivateLetterAdapter extends BaseAdapter {

	private LayoutInflater m_inflater = null;
	private Activity activity;

	private List<PrivateLetterListVo> list;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	public static final int LIMIT_SIZE = 20;

	/**
	 * Static, so it is shared by every instance; each use of the three-argument constructor
	 * overwrites it for all adapters.
	 */
	private static int m_recordsType;

	/**
	 * 构造
	 * 
	 * @param context
	 */
	@SuppressWarnings("static-access")
	public PrivateLetterAdapter(Activity context, List<PrivateLetterListVo> mList) {
		activity = context;
		list = mList;
		m_inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).build();
		// 加载屏幕显示图片
		imageLoader.getInstance().init(configuration);
		// Power-of-two downsampling, RGB_565 bitmaps, a 1000 ms delay before loading and a corner
		// radius of 0; cacheInMemory is set twice in the chain and the later true is the value
		// built.
		options = new DisplayImageOptions.Builder()// 载入图片前稍客等待
				.resetViewBeforeLoading(false).delayBeforeLoading(1000)
				.cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0)).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.handler(new Handler()).build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * 构造
	 * 
	 * @param context
	 */
	public PrivateLetterAdapter(Activity context, List<PrivateLetterListVo> mList,
			int recordsType) {
		// Runs the two-argument constructor first, so the image loader and options are ready
		// before the records type is stored.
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
	public void setdata(List<PrivateLetterListVo> list) {
		// A null or empty list is ignored and the current rows stay; cleanList is the way to empty
		// the adapter.
		if (list == null || list.size() == 0) {
			return;
		}

		this.list = list;
	}

	/**
	 * 添加数据
	 */
	public void adddata(List<PrivateLetterListVo> list) {
		if (list == null || this.list == null) {
			return;
		}
		// Appends into the list object the adapter holds, which is the same object the caller
		// passed to a constructor or setdata.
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

		// Removes from the tail, keeping the first LIMIT_SIZE rows: with 25 rows it removes
		// indices 24, 23, 22, 21 and 20, leaving 20.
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
		// A zero-distance scroll issued on the list before the data is trimmed and the base
		// refresh runs.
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
		// Leaves list null, so getCount would throw on it; the adapter must be detached from its
		// ListView before this is called.
		list.clear();
		list = null;
	}

	/**
	 * 返回列表数据
	 */
	public List<PrivateLetterListVo> getData() {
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
		Log.i("logins", list.size() + "-------3333333333----------");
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
		PrivateLetterViewHolder privateLetterViewHolder;

		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.private_letter_item,
					null);
			privateLetterViewHolder = new PrivateLetterViewHolder(convertView);
			convertView.setTag(privateLetterViewHolder);
		} else {
			privateLetterViewHolder = (PrivateLetterViewHolder) convertView.getTag();
		}

		PrivateLetterListVo privateletterdata = list.get(position);
		// Concatenating with an empty string turns the avatar value into a String, which is then
		// loaded into the row's recycled ImageView.
		imageLoader.displayImage(("")
				+ privateletterdata.getAvator(),
				privateLetterViewHolder.getImageView_toy(), options);

		privateLetterViewHolder.getTextView_name().setText(
				privateletterdata.getNickname());
		privateLetterViewHolder.getTextView_content().setText(
				privateletterdata.getMessage());
		privateLetterViewHolder.getTextView_date().setText(
				privateletterdata.getTimein());
		return convertView;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

}
