package com.talrilia.usstocks.View;

import android.content.Context;

/**
 * 自定义简单提示框: the same dialog as MyAlertDialog, used with a single button.
 */
public class MyAlertDialogs extends MyAlertDialog {

	public MyAlertDialogs(Context context) {
		// Same behaviour as MyAlertDialog, including showing on construction.
		super(context);
	}
}
