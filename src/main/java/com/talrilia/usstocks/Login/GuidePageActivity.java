/*
 * Shows a splash layout and, after a short countdown, opens USStocksPageMain and finishes itself;
 * if the app's own process already reports background importance at creation, it skips the splash
 * and opens the main page at once. The timer ticks on its own thread and posts each step to the UI
 * thread, so recLen only changes there.
 */
package com.talrilia.usstocks.Login;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talrilia.usstocks.Main.USStocksPageMain;
import com.talrilia.usstocks.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuidePageActivity extends Activity {
	/**
	 * With the first tick at 1000 ms and then every 1000 ms, the value goes 3→2→1→0, so navigation
	 * happens on the third tick, about three seconds in.
	 */
	private int recLen = 3;
	Timer timer = new Timer();
	public boolean inBackground;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inBackground = isBackground(GuidePageActivity.this);
		if (!inBackground) {
			setContentView(R.layout.guide_page);
			timer.schedule(task, 1000, 1000);
		} else {
			Intent intent = new Intent();
			intent.setClass(GuidePageActivity.this, USStocksPageMain.class);
			startActivity(intent);
			finish();
		}
	}

	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					recLen--;
					if (recLen <= 0) {
						// Cancelling first stops any later tick from starting a second main page.
						timer.cancel();
						Intent intent = new Intent();
						intent.setClass(GuidePageActivity.this, USStocksPageMain.class);
						startActivity(intent);
						finish();
					}
				}
			});
		}
	};

	/**
	 * Only the first process whose name equals the package decides the result, and only exact
	 * IMPORTANCE_BACKGROUND counts as background; if no process matches, it returns false.
	 */
	public static boolean isBackground(Context context) { // 判断应用进程是否处于后台
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("logins", "\u01f0\u0328");
					return true;
				} else {
					Log.i("logins", "\ufffd\ufffd\ufffd\ufffd");
					return false;
				}
			}
		}
		return false;
	}
}
