/*
 * Binds five child views of one layout, an image and four texts, by id once in the constructor;
 * getters return the stored references and setters overwrite them. It looks up the same five ids
 * as StockCommentViewHolder, which adds one more, textView1_plun.
 */
package com.talrilia.usstocks.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.usstocks.R;

public class StockCommentInfoViewHolder {
	
	
	
	private ImageView imageView_toy1;
	private TextView textView_date_luozhu;
	private TextView text_data;
	private TextView textView_content1;
	private TextView textView_name1;
	
	
	
	
	public StockCommentInfoViewHolder(View view) {
		this.imageView_toy1 = (ImageView) view.findViewById(R.id.imageView_toy1);
		// textView_date_luozhu and text_data are two distinct ids, each cast to TextView; neither
		// lookup depends on the other, so their order does not matter.
		this.textView_date_luozhu = (TextView) view.findViewById(R.id.textView_date_luozhu);
		this.text_data = (TextView) view.findViewById(R.id.text_data);
		this.textView_content1 = (TextView) view.findViewById(R.id.textView_content1);
		this.textView_name1 = (TextView) view.findViewById(R.id.textView_name1);
	}



	public ImageView getImageView_toy1() {
		return imageView_toy1;
	}



	public void setImageView_toy1(ImageView imageView_toy1) {
		this.imageView_toy1 = imageView_toy1;
	}



	public TextView getTextView_date_luozhu() {
		return textView_date_luozhu;
	}



	public void setTextView_date_luozhu(TextView textView_date_luozhu) {
		this.textView_date_luozhu = textView_date_luozhu;
	}



	/**
	 * Returns null when the layout has no text_data id.
	 */
	public TextView getText_data() {
		return text_data;
	}



	public void setText_data(TextView text_data) {
		this.text_data = text_data;
	}



	public TextView getTextView_content1() {
		return textView_content1;
	}



	public void setTextView_content1(TextView textView_content1) {
		this.textView_content1 = textView_content1;
	}



	public TextView getTextView_name1() {
		return textView_name1;
	}



	public void setTextView_name1(TextView textView_name1) {
		this.textView_name1 = textView_name1;
	}
	
	
	
}
