package com.talrilia.usstocks.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.talrilia.usstocks.R;

/**
 * 自定义加载进度框: a spinner with a short message, shown while a request runs.
 */
public class SFProgrssDialog extends Dialog {

	private TextView m_tvMessage;

	public SFProgrssDialog(Context context, int theme) {
		super(context, theme);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sf_view_custom_progress_dialog);
		// Only the layout's own shape shows, not the dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
		m_tvMessage = (TextView) findViewById(R.id.sf_tv_progress_dialog_loading);
	}

	/**
	 * Creates a new progress dialog; it is not shown yet.
	 */
	public static SFProgrssDialog createProgrssDialog(Context context) {
		// Theme 0 takes the context's default dialog theme.
		return new SFProgrssDialog(context, 0);
	}

	public void setMessage(String message) {
		m_tvMessage.setText(message);
	}

	/**
	 * Sets the message and shows the dialog.
	 */
	public void dlg(String message, Context context) {
		setMessage(message);
		show();
	}

	/**
	 * Closes the dialog.
	 */
	public void dlgs_dimss() {
		dismiss();
	}
}
