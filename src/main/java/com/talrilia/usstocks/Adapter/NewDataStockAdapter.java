/*
 * Feeds a short news list, showing the title and time of at most the first five items through a
 * recycled row holder.
 */
package com.talrilia.usstocks.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Vo.NewVos;

import java.util.List;

/**
 * 资讯列表的适配器，最多显示5条
 */
public class NewDataStockAdapter extends BaseAdapter {

    private List<NewVos> newVos;
    private Activity activity;

    public NewDataStockAdapter(Activity activity, List<NewVos> list) {
        this.activity = activity;
        this.newVos = list;
    }

    @Override
    public int getCount() {
        // Caps the row count at five: a list of 8 shows 5 rows and a list of 3 shows 3. The list
        // must not be null.
        return newVos.size()<=5?newVos.size():5;
    }

    @Override
    public Object getItem(int position) {
        return newVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListUSStocksViewHolder listUSStocksViewHolder;
        // Every row inflated here gets its holder as a tag, so the cast in the else branch finds a
        // holder whenever convertView came from this adapter.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.news_listview_item, null);
            listUSStocksViewHolder = new ListUSStocksViewHolder(convertView);
            convertView.setTag(listUSStocksViewHolder);
        } else {
            listUSStocksViewHolder = (ListUSStocksViewHolder) convertView.getTag();
        }
        NewVos list = newVos.get(position);

        // Only title and time are bound; rows past the fifth never reach getView because getCount
        // stops there.
        listUSStocksViewHolder.m_tvNewsTitle.setText(list.getTitle());
        listUSStocksViewHolder.m_tvNewsDate.setText(list.getTime());
        //刷新界面
        return convertView;
    }

    /**
     * 类描述 列表项的控件
     */
    static class ListUSStocksViewHolder {
        /**
         * 资讯标题
         */
        TextView m_tvNewsTitle;
        /**
         * 添加时间
         */
        TextView m_tvNewsDate;

        public ListUSStocksViewHolder(View view) {

            m_tvNewsTitle = (TextView) view.findViewById(R.id.news_title);
            m_tvNewsDate = (TextView) view.findViewById(R.id.news_time);
        }
    }
}
