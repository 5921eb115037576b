/*
 * Keeps four child views of one layout, two images and two texts, found by id once in the
 * constructor and exposed through getter and setter pairs.
 */
package com.talrilia.usstocks.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.usstocks.R;

public class PrivateLetterInfoViewHolder {

	
	
	
	private ImageView imageView1;
	private TextView imageView2;
	private ImageView imageView3;
	private TextView textView2;
	
	
	public PrivateLetterInfoViewHolder(View view) {
		this.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		// The id imageView2 must belong to a TextView or a subclass, since it is cast and stored
		// as one; its getter and setter also use TextView.
		this.imageView2 = (TextView) view.findViewById(R.id.imageView2);
		this.imageView3 = (ImageView) view.findViewById(R.id.imageView3);
		this.textView2 = (TextView) view.findViewById(R.id.textView2);
		
		
		
		
	}




	/**
	 * Returns null if the layout had no imageView1 id.
	 */
	public ImageView getImageView1() {
		return imageView1;
	}




	public void setImageView1(ImageView imageView1) {
		this.imageView1 = imageView1;
	}




	public TextView getImageView2() {
		return imageView2;
	}




	public void setImageView2(TextView imageView2) {
		this.imageView2 = imageView2;
	}




	public ImageView getImageView3() {
		return imageView3;
	}




	public void setImageView3(ImageView imageView3) {
		this.imageView3 = imageView3;
	}




	public TextView getTextView2() {
		return textView2;
	}




	public void setTextView2(TextView textView2) {
		this.textView2 = textView2;
	}





	
	
	
	
}
