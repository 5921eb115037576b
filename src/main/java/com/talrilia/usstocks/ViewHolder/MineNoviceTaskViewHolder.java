/*
 * Looks up seven child views of one inflated task row once, in the constructor, and then hands the
 * same instances out through plain getters. A caller builds the holder from the row view first,
 * then fills the views it returns. Those views are the section header container, its title text,
 * the icon, three text views and the button.
 */
package com.talrilia.usstocks.ViewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilia.usstocks.R;

/**
 * Caches one task row: the section header (relate holding textView8), the task icon, its name,
 * digest and gold reward, and the action button.
 */
public class MineNoviceTaskViewHolder {
	
	
	private RelativeLayout relate;
	private TextView textView8;
	private ImageView imageView_jinbi;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private Button button1;
	
	
	/**
	 * Each findViewById result is cast with no check, so an id absent from the passed layout
	 * leaves that field null and its getter returns null. An id bound to a view of another type
	 * makes the cast throw ClassCastException right here.
	 */
	public MineNoviceTaskViewHolder(View view) {
		
		this.relate = (RelativeLayout) view.findViewById(R.id.relate);
		this.textView8 = (TextView) view.findViewById(R.id.textView8);
		this.imageView_jinbi = (ImageView) view.findViewById(R.id.imageView_jinbi);
		this.textView1 = (TextView) view.findViewById(R.id.textView1);
		this.textView2 = (TextView) view.findViewById(R.id.textView2);
		this.textView3 = (TextView) view.findViewById(R.id.textView3);
		this.button1 = (Button) view.findViewById(R.id.button1);
		
	}


	public RelativeLayout getRelate() {
		return relate;
	}


	public TextView getTextView8() {
		return textView8;
	}


	public ImageView getImageView_jinbi() {
		return imageView_jinbi;
	}


	public TextView getTextView1() {
		return textView1;
	}


	public TextView getTextView2() {
		return textView2;
	}


	public TextView getTextView3() {
		return textView3;
	}


	public Button getButton1() {
		return button1;
	}
	
	
	
}
