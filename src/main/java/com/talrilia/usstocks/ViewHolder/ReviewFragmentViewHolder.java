/*
 * Gathers one image view and four text views of one layout, among them pinlun, found once by id at
 * construction and then returned or replaced through accessor pairs.
 */
package com.talrilia.usstocks.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.usstocks.R;

public class ReviewFragmentViewHolder 
{
	
	
	private ImageView imageView_toy1;
	private TextView textView_name1;
	private TextView textView_content1;
	private TextView textView_date1;
	private TextView pinlun;
	
	/**
	 * The ids imageView_toy1, textView_name1 and textView_content1 are the same R constants the
	 * stock comment holders use; each lookup searches only the view passed here.
	 */
	public ReviewFragmentViewHolder(View view) {
		
		this.imageView_toy1 = (ImageView) view.findViewById(R.id.imageView_toy1);
		this.textView_name1 = (TextView) view.findViewById(R.id.textView_name1);
		this.textView_content1 = (TextView) view.findViewById(R.id.textView_content1);
		this.textView_date1 = (TextView) view.findViewById(R.id.textView_date1);
		// The pinlun element must be a TextView or a subclass, or the cast throws
		// ClassCastException; if the id is absent, the field stays null.
		this.pinlun = (TextView) view.findViewById(R.id.pinlun);
		
		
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

	public TextView getTextView_date1() {
		return textView_date1;
	}

	public void setTextView_date1(TextView textView_date1) {
		this.textView_date1 = textView_date1;
	}

	public TextView getPinlun() {
		return pinlun;
	}

	public void setPinlun(TextView pinlun) {
		this.pinlun = pinlun;
	}

	


}
