/*
 * Collects twenty-four child views of one layout by id in the constructor, eighteen as TextView
 * and six as plain View, so later reads are field returns rather than searches of the view tree.
 * Each field has a getter and setter pair. A setter replaces only the held reference, so a caller
 * that swaps one in gets later calls acting on the passed view, while the widget found at
 * construction stays in the layout.
 */
package com.talrilia.usstocks.ViewHolder;

import android.view.View;
import android.widget.TextView;

import com.talrilia.usstocks.R;

public class MineMyAccountsViewHolder {
	
	
	private TextView text_name;
	private TextView Text_number;
	private TextView Text_yili;
	private TextView Text_shizhi;
	
	private TextView chicang_number;
	private TextView chengben;
	private TextView yiling;
	private TextView cangwei;
	
	private TextView kmai_number;
	private TextView text_buy;
	private TextView sell;
	private TextView stop;
	private TextView trailing_stop;
	private TextView transaction_details;
	private TextView opening;
	private TextView lighten_up;
	
	
	/**
	 * These are typed as View, so callers get only View methods, such as setVisibility, from these
	 * six.
	 */
	private View view1;
	private View view2;
	private View view3;
	private View view4;
	private View view5;
	private View view6;
	
	private TextView openings;
	private TextView openingss;

	/**
	 * The view must be the root, or an ancestor, of every id below, because findViewById searches
	 * only that view and its descendants. It returns null for an id it cannot find, and the
	 * matching getter then returns null.
	 */
	public MineMyAccountsViewHolder(View view){
		
		// Each TextView cast throws ClassCastException if the layout puts that id on a widget that
		// is not a TextView or a subclass.
		this.text_name = (TextView) view.findViewById(R.id.text_name);
		this.Text_number = (TextView) view.findViewById(R.id.Text_number);
		this.Text_yili = (TextView) view.findViewById(R.id.Text_yili);
		this.Text_shizhi = (TextView) view.findViewById(R.id.Text_shizhi);
		
		this.chicang_number = (TextView) view.findViewById(R.id.chicang_number);
		this.chengben = (TextView) view.findViewById(R.id.chengben);
		this.yiling = (TextView) view.findViewById(R.id.yiling);
		this.cangwei = (TextView) view.findViewById(R.id.cangwei);
		this.kmai_number = (TextView) view.findViewById(R.id.kmai_number);
		this.text_buy = (TextView) view.findViewById(R.id.text_buy);
		this.sell = (TextView) view.findViewById(R.id.sell);
		
		this.stop = (TextView) view.findViewById(R.id.stop);
		this.trailing_stop = (TextView) view.findViewById(R.id.trailing_stop);
		this.transaction_details = (TextView) view.findViewById(R.id.transaction_details);
		this.opening = (TextView) view.findViewById(R.id.opening);
		this.lighten_up = (TextView) view.findViewById(R.id.lighten_up);
		
		// Casting to View cannot fail, since findViewById already returns a View.
		this.view1 = (View) view.findViewById(R.id.view1);
		this.view2 = (View) view.findViewById(R.id.view2);
		this.view3 = (View) view.findViewById(R.id.view3);
		this.view4 = (View) view.findViewById(R.id.view4);
		this.view5 = (View) view.findViewById(R.id.view5);
		this.view6 = (View) view.findViewById(R.id.view6);
		
		// openings and openingss are separate ids bound to separate widgets; swapping them would
		// send text to the wrong widget.
		this.openings = (TextView) view.findViewById(R.id.openings);
		this.openingss = (TextView) view.findViewById(R.id.openingss);
	}

	
	public TextView getText_name() {
		return text_name;
	}


	public void setText_name(TextView text_name) {
		this.text_name = text_name;
	}


	public TextView getText_number() {
		return Text_number;
	}


	/**
	 * The parameter is text_number and the field is Text_number; Java names are case-sensitive, so
	 * the assignment reaches the field without this, and the same holds for the yili and shizhi
	 * setters below.
	 */
	public void setText_number(TextView text_number) {
		Text_number = text_number;
	}


	public TextView getText_yili() {
		return Text_yili;
	}


	public void setText_yili(TextView text_yili) {
		Text_yili = text_yili;
	}


	public TextView getText_shizhi() {
		return Text_shizhi;
	}


	public void setText_shizhi(TextView text_shizhi) {
		Text_shizhi = text_shizhi;
	}


	public TextView getChicang_number() {
		return chicang_number;
	}


	/**
	 * Like every setter here, this only replaces the cached reference; the old widget stays in the
	 * layout untouched.
	 */
	public void setChicang_number(TextView chicang_number) {
		this.chicang_number = chicang_number;
	}


	public TextView getChengben() {
		return chengben;
	}


	public void setChengben(TextView chengben) {
		this.chengben = chengben;
	}


	public TextView getYiling() {
		return yiling;
	}


	public void setYiling(TextView yiling) {
		this.yiling = yiling;
	}


	public TextView getCangwei() {
		return cangwei;
	}


	public void setCangwei(TextView cangwei) {
		this.cangwei = cangwei;
	}


	public TextView getKmai_number() {
		return kmai_number;
	}


	public void setKmai_number(TextView kmai_number) {
		this.kmai_number = kmai_number;
	}


	public TextView getText_buy() {
		return text_buy;
	}


	public void setText_buy(TextView text_buy) {
		this.text_buy = text_buy;
	}


	public TextView getSell() {
		return sell;
	}


	public void setSell(TextView sell) {
		this.sell = sell;
	}


	public TextView getStop() {
		return stop;
	}


	public void setStop(TextView stop) {
		this.stop = stop;
	}


	public TextView getTrailing_stop() {
		return trailing_stop;
	}


	public void setTrailing_stop(TextView trailing_stop) {
		this.trailing_stop = trailing_stop;
	}


	public TextView getTransaction_details() {
		return transaction_details;
	}


	public void setTransaction_details(TextView transaction_details) {
		this.transaction_details = transaction_details;
	}


	public TextView getOpening() {
		return opening;
	}


	public void setOpening(TextView opening) {
		this.opening = opening;
	}


	public TextView getLighten_up() {
		return lighten_up;
	}


	public void setLighten_up(TextView lighten_up) {
		this.lighten_up = lighten_up;
	}


	/**
	 * The getters for the six plain View fields return whatever the constructor or a later setter
	 * stored, which may be null.
	 */
	public View getView1() {
		return view1;
	}


	public void setView1(View view1) {
		this.view1 = view1;
	}


	public View getView2() {
		return view2;
	}


	public void setView2(View view2) {
		this.view2 = view2;
	}


	public View getView3() {
		return view3;
	}


	public void setView3(View view3) {
		this.view3 = view3;
	}


	public View getView4() {
		return view4;
	}


	public void setView4(View view4) {
		this.view4 = view4;
	}


	public View getView5() {
		return view5;
	}


	public void setView5(View view5) {
		this.view5 = view5;
	}


	public View getView6() {
		return view6;
	}


	public void setView6(View view6) {
		this.view6 = view6;
	}


	public TextView getOpenings() {
		return openings;
	}


	public void setOpenings(TextView openings) {
		this.openings = openings;
	}


	/**
	 * openingss has its own getter and setter, apart from openings, matching its separate lookup
	 * in the constructor.
	 */
	public TextView getOpeningss() {
		return openingss;
	}


	public void setOpeningss(TextView openingss) {
		this.openingss = openingss;
	}
	
	
	
	
	

}
