package com.talrilia.usstocks.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preferences file, opened private to the app like SharedPreferencesUtil does, for
 * callers that keep an instance and write through its Editor.
 */
public class SharePreferenceUtil {

	private final Context context;
	private final String name;

	public SharePreferenceUtil(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	/** The stored int, 0 when the key is missing. */
	public int getInt(String key) {
		// Goes through SharedPreferencesUtil on the same file name, so it reads what getEditor()
		// commits.
		return SharedPreferencesUtil.getSharePreInt(context, name, key, 0);
	}

	/** A new Editor on the file; the caller commits it. */
	public SharedPreferences.Editor getEditor() {
		// Mode 0 is Context.MODE_PRIVATE.
		return context.getSharedPreferences(name, 0).edit();
	}
}
