package com.talrilia.usstocks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.talrilia.usstocks.Login.GuidePageActivity;
import com.talrilia.usstocks.Main.USStocksPageMain;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.DbHelper;
import com.talrilia.usstocks.Volle.VolleyHttpClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.StubServer;

/**
 * Starts the server stand-in once per JVM with the redirect, and drives the real screens: the
 * program's start, the activities it opens, and the main looper until an answer has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.get();
	}

	/**
	 * Ends a test for the app's singletons, which outlive it: lets the answers still under way
	 * arrive (a request of VolleyHttpClient's queue whose answer is never handed over holds back
	 * the same request in a later test), and drops DbHelper's open database, so that the next
	 * test starts with the empty one of a fresh install.
	 */
	@After
	public void endForTheAppsSingletons() throws Exception {
		for (long end = System.currentTimeMillis() + 5000; !requestsUnderWay().isEmpty() && System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (DbHelper.getInstance() != null) {
			DbHelper.getInstance().close();
			Field db = DbHelper.class.getDeclaredField("instance");
			db.setAccessible(true);
			db.set(null, null);
		}
	}

	/** The URLs of VolleyHttpClient's requests that have yet to hand over their answer. */
	public static List<String> requestsUnderWay() {
		List<String> urls = new ArrayList<String>();
		try {
			Field queue = VolleyHttpClient.class.getDeclaredField("mRequestQueue");
			queue.setAccessible(true);
			if (queue.get(null) == null) {
				return urls;
			}
			Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
			current.setAccessible(true);
			Set<?> requests = (Set<?>) current.get(queue.get(null));
			synchronized (requests) {
				for (Object request : requests) {
					urls.add(((Request<?>) request).getUrl());
				}
				return urls;
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds, for at most 15 seconds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Launches the program as a user does, lets the splash run out, and returns the main screen. */
	public static USStocksPageMain startApp() {
		Activity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		return (USStocksPageMain) next(guide, "the main screen");
	}

	/** Waits until the activity has started another one, and sets that one up. */
	public static Activity next(Activity from, String what) {
		Intent[] started = new Intent[1];
		waitFor(what, () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return open(started[0]);
	}

	/** Sets up the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Registers a user on the stand-in and saves its token in the app, as a login does; for
	 * tests of jobs that begin behind the login.
	 */
	public Accounts.User signIn(Activity activity, String mobile, String password) {
		Accounts.User user = server.accounts.add(mobile, password);
		ConfigOptions.getInstance().SaveToken(activity, server.accounts.signIn(user));
		return user;
	}

	/** A finger pulls the list down from its top and lets go. */
	public static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 40; y <= 640; y += 200) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 640, 0));
	}

	public static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the visible TextViews under the view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
