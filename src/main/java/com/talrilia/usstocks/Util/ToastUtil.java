/*
 * Two helpers that show a text toast, one for the short platform duration and one for the long.
 */
package com.talrilia.usstocks.Util;

import android.content.Context;
import android.widget.Toast;

/*
 * 
 * Toast 提示
 */

public class ToastUtil {
	/** short 短类型提示 **/
	public static void showSortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** long 长类型提示 **/
	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
