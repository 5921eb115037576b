/*
 * Holds one image view and three text views from a layout, found by id in the constructor, so the
 * getters only return fields. Setters overwrite a field without touching the view tree.
 */
package com.talrilia.usstocks.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.usstocks.R;

public class PrivateLetterViewHolder {

	
	
	
	
	private ImageView imageView_toy;
	private TextView textView_name;
	private TextView textView_content;
	private TextView textView_date;
	
	
	
	public PrivateLetterViewHolder(View view) {
		this.imageView_toy = (ImageView) view.findViewById(R.id.imageView_toy);
		// GameInfoViewHolder also looks up the id textView_name. Ids are app-wide constants in R,
		// so the same name can appear in several layouts.
		this.textView_name = (TextView) view.findViewById(R.id.textView_name);
		this.textView_content = (TextView) view.findViewById(R.id.textView_content);
		this.textView_date = (TextView) view.findViewById(R.id.textView_date);
	}



	public ImageView getImageView_toy() {
		return imageView_toy;
	}



	public void setImageView_toy(ImageView imageView_toy) {
		this.imageView_toy = imageView_toy;
	}



	public TextView getTextView_name() {
		return textView_name;
	}



	public void setTextView_name(TextView textView_name) {
		this.textView_name = textView_name;
	}



	public TextView getTextView_content() {
		return textView_content;
	}



	public void setTextView_content(TextView textView_content) {
		this.textView_content = textView_content;
	}



	public TextView getTextView_date() {
		return textView_date;
	}



	/**
	 * A null argument is stored as is, and later getter calls then return null.
	 */
	public void setTextView_date(TextView textView_date) {
		this.textView_date = textView_date;
	}



	
	
	
	
}
