/*
 * Shows the title of each NewVos entry in a one-text list row, reusing recycled rows through a
 * holder stored in the view tag. The list is held by reference and must be non-null whenever the
 * list view asks for counts or items.
 */
package com.talrilia.usstocks.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Vo.NewVos;

import java.util.List;

public class FindBasicsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<NewVos> newVos;
	private Context m_Context;

	public FindBasicsAdapter(Context context, List<NewVos> newVos) {
		this.newVos = newVos;
		m_Context = context;
	}


	@Override
	public int getCount() {
		return newVos.size();
	}

	@Override
	public Object getItem(int position) {
		return newVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListUSStocksViewHolder holder = null;

		// A recycled row is taken to carry the holder set here, since every row this adapter
		// builds is tagged.
		if (convertView == null) {
			convertView = View.inflate(m_Context, R.layout.find_basics_item,
					null);
			holder = new ListUSStocksViewHolder(convertView);
						// 将这样一个类标记一下，目的是为了下一次方便取出
			convertView.setTag(holder);

		} else {
			holder = (ListUSStocksViewHolder) convertView.getTag();
		}

		NewVos newVoss = newVos.get(position);
		holder.textView_content.setText(newVoss.getTitle());

		return convertView;
	}

	static class ListUSStocksViewHolder {
		private TextView textView_content;
		TextView m_tvNewsDate;
		TextView m_tvNewsTitle;
		
		

		public ListUSStocksViewHolder(View view) {
			// Only the content text is looked up, so the row layout must contain that id.
			textView_content = (TextView) view.findViewById(R.id.textView_content);
		}

	}
}
