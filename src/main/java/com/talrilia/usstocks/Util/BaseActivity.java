/*
 * Base activity that hides the title bar, locks portrait orientation and sets view backgrounds
 * after a level check read from system settings.
 */
package com.talrilia.usstocks.Util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

public class BaseActivity extends Activity {
	private AudioManager audioManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set, so subclasses should
		// call super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
	}


	protected int getApiLevel() {
		// Reads this key from system settings, falling back to 3 when it is absent.
		return Settings.System.getInt(getContentResolver(),
				"sys.settings_system_version", 3);
	}

	@SuppressWarnings("deprecation")
	public void setViewBackground(View view, Drawable drawable) {
		// The drawable is applied only when the read level is below 16, as with the default 3.
		if (getApiLevel() < 16) {
			view.setBackgroundDrawable(drawable);
		}
	}

	@SuppressWarnings("deprecation")
	public void setViewBackground(View view, int Id) {
		// Resolves the resource, then defers to the Drawable overload so the same level check
		// applies.
		Drawable drawable = getResources().getDrawable(Id);
		setViewBackground(view, drawable);
	}
	
}
