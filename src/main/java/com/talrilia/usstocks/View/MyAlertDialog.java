/*
 * Wraps an AlertDialog that is shown in the constructor and then given a custom layout, so callers
 * fill in the title, message and buttons on a dialog already on screen. Positive and negative
 * buttons are built the same way by addButton and appended to one row in call order. A button
 * closes the dialog only if its listener calls dismiss.
 */
package com.talrilia.usstocks.View;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.usstocks.R;

/**
 * 自定义提示框: shown as soon as it is created; the caller then sets its title, message and
 * buttons. Buttons appear in the order they are added.
 */
public class MyAlertDialog {

	private Context m_context;
	private AlertDialog m_adDialog;
	private TextView m_tvTitle;
	private TextView m_tvMessage;
	private LinearLayout m_llButtons;

	public MyAlertDialog(Context context) {
		m_context = context;
		m_adDialog = new AlertDialog.Builder(context).create();
		// show() must come first: the dialog builds its default content when first shown, and that
		// would replace a layout set earlier.
		m_adDialog.show();
		Window window = m_adDialog.getWindow();
		window.setContentView(R.layout.myalertdialog);
		m_tvTitle = (TextView) window.findViewById(R.id.title);
		m_tvMessage = (TextView) window.findViewById(R.id.message);
		m_llButtons = (LinearLayout) window.findViewById(R.id.buttonLayout);
	}

	public void setTitle(String title) {
		m_tvTitle.setText(title);
	}

	public void setMessage(String message) {
		m_tvMessage.setText(message);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		addButton(text, listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		addButton(text, listener);
	}

	public void dismiss() {
		m_adDialog.dismiss();
	}

	private void addButton(String text, View.OnClickListener listener) {
		Button button = new Button(m_context);
		button.setText(text);
		button.setOnClickListener(listener);
		// Width 0 with weight 1 gives each button an equal share of the row; two buttons take half
		// each.
		m_llButtons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}
}
