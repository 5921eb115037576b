/*
 * Caches four child views of one layout, looking each up once by id in the constructor, so getters
 * return them without searching the view tree again. Setters replace only the held reference and
 * change nothing on screen.
 */
package com.talrilia.usstocks.ViewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.usstocks.R;

public class GameInfoViewHolder {
	
	
	
	
	
	private Button imageView_cup;
	private ImageView imageView_to;
	private TextView textView_name;
	private TextView textView5;
	
	
	public GameInfoViewHolder(View view) {
		// The element with id imageView_cup must be a Button or a subclass, or this cast throws
		// ClassCastException; a missing id yields null instead.
		this.imageView_cup = (Button) view.findViewById(R.id.imageView_cup);
		this.imageView_to = (ImageView) view.findViewById(R.id.imageView_to);
		this.textView_name = (TextView) view.findViewById(R.id.textView_name);
		this.textView5 = (TextView) view.findViewById(R.id.textView5);
	}



	public Button getImageView_cup() {
		return imageView_cup;
	}



	public void setImageView_cup(Button imageView_cup) {
		this.imageView_cup = imageView_cup;
	}



	public ImageView getImageView_to() {
		return imageView_to;
	}



	public void setImageView_to(ImageView imageView_to) {
		this.imageView_to = imageView_to;
	}



	public TextView getTextView_name() {
		return textView_name;
	}



	public void setTextView_name(TextView textView_name) {
		this.textView_name = textView_name;
	}



	public TextView getTextView5() {
		return textView5;
	}



	public void setTextView5(TextView textView5) {
		this.textView5 = textView5;
	}



	
	

}
