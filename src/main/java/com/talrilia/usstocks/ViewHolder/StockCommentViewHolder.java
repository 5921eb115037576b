/*
 * Finds six child views of one layout by id, one ImageView and five TextViews, once in the
 * constructor, and exposes each through a getter and setter. Its ids are those of
 * StockCommentInfoViewHolder plus textView1_plun, so a layout meant for this holder must also
 * carry that id, or the sixth field is null.
 */
package com.talrilia.usstocks.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.usstocks.R;

public class StockCommentViewHolder {
	
	
	private ImageView imageView_toy1;
	private TextView textView_name1;
	private TextView textView_content1;
	private TextView textView_date_luozhu;
	private TextView text_data;
	private TextView textView1_plun;
	
	
	/**
	 * Each cast assumes its id is on a widget of the declared type; a mismatch throws
	 * ClassCastException here in the constructor, not later at a getter.
	 */
	public StockCommentViewHolder(View view) {
		
		this.imageView_toy1 = (ImageView) view.findViewById(R.id.imageView_toy1);
		this.textView_name1 = (TextView) view.findViewById(R.id.textView_name1);
		this.textView_content1 = (TextView) view.findViewById(R.id.textView_content1);
		this.textView_date_luozhu = (TextView) view.findViewById(R.id.textView_date_luozhu);
		this.text_data = (TextView) view.findViewById(R.id.text_data);
		this.textView1_plun = (TextView) view.findViewById(R.id.textView1_plun);
		
		
	}


	public ImageView getImageView_toy1() {
		return imageView_toy1;
	}


	public void setImageView_toy1(ImageView imageView_toy1) {
		this.imageView_toy1 = imageView_toy1;
	}


	public TextView getTextView_name1() {
		return textView_name1;
	}


	public void setTextView_name1(TextView textView_name1) {
		this.textView_name1 = textView_name1;
	}


	public TextView getTextView_content1() {
		return textView_content1;
	}


	public void setTextView_content1(TextView textView_content1) {
		this.textView_content1 = textView_content1;
	}


	public TextView getTextView_date_luozhu() {
		return textView_date_luozhu;
	}


	public void setTextView_date_luozhu(TextView textView_date_luozhu) {
		this.textView_date_luozhu = textView_date_luozhu;
	}


	public TextView getText_data() {
		return text_data;
	}


	public void setText_data(TextView text_data) {
		this.text_data = text_data;
	}


	public TextView getTextView1_plun() {
		return textView1_plun;
	}


	/**
	 * Replaces only the cached reference; the widget found in the constructor stays in the layout.
	 */
	public void setTextView1_plun(TextView textView1_plun) {
		this.textView1_plun = textView1_plun;
	}
	
	
	
}
