/*
 * End-to-end screen tests, run under Robolectric, for the details screens of a stock, an ETF and
 * an index. Each test starts the app and, where it needs a user, signs one in. It then opens a
 * details screen from the market tab and checks what is shown against figures taken from the same
 * `server` data. The private helpers poll with waitFor, advance the paused main looper, walk view
 * and fragment trees, and turn both the chart's bars and the server's bars into "day open high low
 * close volume" strings so the two can be compared as lists. The static user counter is the only
 * state shared between tests, and it keeps every signed-in phone number distinct.
 */
package com.talrilia.usstocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrilia.usstocks.Find.FindHostEwsInfoActivity;
import com.talrilia.usstocks.Main.FragmentMarket;
import com.talrilia.usstocks.Main.USStocksPageMain;
import com.talrilia.usstocks.Market.FragmentETF;
import com.talrilia.usstocks.Market.FragmentFinance_Cash;
import com.talrilia.usstocks.Market.FragmentFinance_Debt;
import com.talrilia.usstocks.Market.FragmentFinance_Profit;
import com.talrilia.usstocks.Market.FragmentUSStocks;
import com.talrilia.usstocks.Mine.MineHomepageActivity;
import com.talrilia.usstocks.USStocksChartsEntity.BOLLEntity;
import com.talrilia.usstocks.USStocksChartsEntity.OHLCEntity;
import com.talrilia.usstocks.USStocksChartsEntity.RSIEntity;
import com.talrilia.usstocks.USStocksChartsFragment.DKChartsFragment;
import com.talrilia.usstocks.USStocksChartsFragment.MKChartsFragment;
import com.talrilia.usstocks.USStocksChartsFragment.StockCommentsActivity;
import com.talrilia.usstocks.USStocksChartsFragment.StockCommentsInfoActivity;
import com.talrilia.usstocks.USStocksChartsFragment.USChartsFragmentActivity;
import com.talrilia.usstocks.USStocksChartsFragment.WKChartsFragment;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.View.USStocksCharts.KChartsView;
import com.talrilia.usstocks.View.USStocksCharts.TimesView;
import com.talrilia.usstocks.Vo.ETFdate;
import com.talrilia.usstocks.Vo.MK_USStocks_DQSItem;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.Details;
import stubserver.Market;
import stubserver.Quotes;
import stubserver.Quotes.Symbol;

/** The details of a stock, an ETF and an index: quote, charts, brief, finance, comments, share. */
public class DetailsTest extends ScreenTestBase {

	/**
	 * Raised once per new user for the whole run. Because of %04d the first number is
	 * "13900000001", and after 9999 users the number grows a digit.
	 */
	private static int sUsers;

	private Accounts.User newUser(Activity a) {
		// The sign-in itself is done by the base class; this only builds the phone number and
		// passes the password.
		return signIn(a, "1390000" + String.format("%04d", ++sUsers), "secret");
	}

	private static String text(Activity a, int id) {
		// Throws if the id is missing or is not a TextView, so a wrong id fails the test at this
		// call.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String money(double v) {
		// Expected money strings go through the app's own formatter, so a check compares which
		// value is shown, not the rounding rule.
		return CommonUtils.Keep2DecimalFormat(v);
	}

	/** Lets the screen lay itself out again, as the next frames do. */
	private static void frame() {
		// Runs every task posted to the main looper, and every delayed message that falls due
		// within the next 50 ms of the paused clock, including layout and draw passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Taps the view and returns the toast that follows. */
	private static String tapForToast(View v) {
		// The count is read before the tap, so a toast shown earlier cannot end the wait; only a
		// new toast does.
		int before = ShadowToast.shownToastCount();
		v.performClick();
		waitFor("a toast", () -> ShadowToast.shownToastCount() > before);
		return latestToast();
	}

	/** Scrolls the screen to the view, as a finger would, until it shows whole. */
	private static void scrollTo(Activity a, int id) {
		View v = a.findViewById(id);
		waitFor("the view on the screen", () -> {
			// Each poll asks the scrolling parents to bring the whole view into sight, then lets
			// one frame lay it out. The view counts as shown once its top is at or below the
			// window top and its bottom is within the decor view's height.
			v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
			frame();
			int[] at = new int[2];
			v.getLocationInWindow(at);
			return at[1] >= 0 && at[1] + v.getHeight() <= a.getWindow().getDecorView().getHeight();
		});
	}

	/** A finger down and up on the view. */
	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// Both events share one down time, the up comes 50 ms later, and both hit the view's
		// centre, so the view sees a plain tap and not a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
	}

	/** The texts that the view draws, in order. */
	private static List<String> drawn(View v) {
		// createBitmap throws on a zero width or height, which a view that is not yet laid out
		// has, so each side is at least 1.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
				Bitmap.Config.ARGB_8888));
		v.draw(canvas);
		// The legacy canvas shadow records every drawText call in order, which is how the labels a
		// chart draws become a list of strings.
		ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) shadowOf(canvas);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			out.add(shadow.getDrawnTextEvent(i).text);
		}
		return out;
	}

	/** The market tab's US stocks list, the stock's row, and its details with its quote loaded. */
	private Activity details(USStocksPageMain main, String code) {
		// The market fragment is expected as the main page's content, which the app shows after it
		// starts.
		FragmentMarket market = (FragmentMarket) main.getSupportFragmentManager().findFragmentById(R.id.page_main_content);
		FragmentUSStocks[] us = new FragmentUSStocks[1];
		waitFor("the US stocks page", () -> {
			for (Fragment f : market.getChildFragmentManager().getFragments()) {
				// A later match replaces an earlier one, so the last US stocks fragment that has a
				// view wins; fragments without a view are skipped.
				us[0] = f instanceof FragmentUSStocks && f.getView() != null ? (FragmentUSStocks) f : us[0];
			}
			return us[0] != null;
		});
		ListView list = (ListView) us[0].getView().findViewById(R.id.mystocks_xlistview);
		int[] row = new int[1];
		// The row index is written through an array because a lambda can only capture effectively
		// final locals. It is looked up again on each poll until the adapter holds the code.
		waitFor("the stock's row", () -> (row[0] = rowOf(list.getAdapter(), code)) >= 0);
		// The click passes no view, position row and id 0, which is enough for the list's item
		// listener to open the details.
		list.performItemClick(null, row[0], 0);
		Activity details = next(main, "the details");
		// The quote counts as loaded once the current price text is non-empty; the frame that
		// follows lets the other fields lay out.
		waitFor("the quote", () -> text(details, R.id.details_tv_nowprice).length() > 0);
		frame();
		return details;
	}

	private static int rowOf(ListAdapter adapter, String code) {
		// A null adapter or an empty list gives -1. Only ETFdate items are matched, so rows of
		// other types are skipped, and the first row with the code is returned.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ETFdate && code.equals(((ETFdate) adapter.getItem(i)).getCode())) {
				return i;
			}
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		Object[] found = new Object[1];
		waitFor(type.getSimpleName(), () -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				// Same search as the market tab's, on the activity's own fragment manager: the
				// last fragment of the type that has a view wins.
				found[0] = type.isInstance(f) && f.getView() != null ? f : found[0];
			}
			return found[0] != null;
		});
		return (T) found[0];
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> type) {
		// Depth-first and in pre-order, so the view itself is tested before its children and the
		// first match in child order is returned; a tree with no match gives null.
		if (type.isInstance(v)) {
			return (T) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** A K chart's bars once loaded, newest first, as "day open high low close volume". */
	private static List<String> bars(KChartsView chart, int count) {
		// Waits for at least count bars, but returns every bar the chart holds, so the list
		// comparison also fails if more than count arrived.
		waitFor("the bars", () -> chart.getOHLCData().size() >= count);
		List<String> out = new ArrayList<String>();
		for (OHLCEntity e : chart.getOHLCData()) {
			out.add(e.getTime() + " " + e.getOpen() + " " + e.getHigh() + " " + e.getLow() + " " + e.getClose() + " "
					+ e.getVolume());
		}
		return out;
	}

	/** The stand-in's last bars of a kind, newest first, as the chart holds them. */
	private static List<String> sent(Symbol s, String type, int count) {
		List<Details.Bar> all = Details.bars(s, type);
		List<String> out = new ArrayList<String>();
		// Walks back from the newest bar and stops at size minus count, never below 0. With 150
		// bars and count 120 it takes indices 149 down to 30, which is 120 bars; with 80 bars it
		// takes all 80.
		for (int i = all.size() - 1; i >= Math.max(0, all.size() - count); i--) {
			Details.Bar b = all.get(i);
			// BASIC_ISO_DATE gives yyyyMMdd to match the chart's time string. The server's volume
			// is divided by 100.0 because that is the volume the chart is expected to hold, so
			// 12345 becomes "123.45".
			out.add(b.day.format(DateTimeFormatter.BASIC_ISO_DATE) + " " + b.open + " " + b.high + " " + b.low + " "
					+ b.close + " " + b.volume / 100.0);
		}
		return out;
	}

	private static KChartsView chartOf(Fragment f) {
		return (KChartsView) f.getView().findViewById(R.id.my_charts_view);
	}

	@Test
	public void aStocksDetailsShowItsQuoteAndAShareEarnsGold() {
		USStocksPageMain main = startApp();
		Accounts.User me = newUser(main);
		Activity details = details(main, "MSFT");
		Symbol s = server.quotes.byCode("MSFT");
		assertEquals("微软", text(details, R.id.details_tv_title));
		// The expected price, open and previous close come from the symbol's own accessors, so the
		// check covers the screen's mapping and not the quote values themselves.
		assertEquals(money(s.price()), text(details, R.id.details_tv_nowprice));
		assertEquals(money(s.open()), text(details, R.id.details_tv_jk_price));
		assertEquals(money(s.lastClose), text(details, R.id.details_tv_zs_price));
		assertEquals(s.volume() + "股", text(details, R.id.details_tv_jk_cjnums));
		// The high is rounded to cents and printed with String.valueOf, so no zeros are padded:
		// 12.499 becomes 1249.9, which rounds to 1250, giving "12.5".
		assertEquals(String.valueOf(Math.round(s.high() * 100) / 100.0), text(details, R.id.details_tv_highestv));
		// Only a positive change gets a "+". A negative change carries its own minus from the
		// formatter, and a zero change has no sign.
		assertEquals((s.upDown() > 0 ? "+" : "") + money(s.upDown()), text(details, R.id.details_tv_addprice));
		assertEquals("11.80", text(details, R.id.details_tv_zs_hsnums));
		// The expected value is the price divided by the symbol's eps, formatted like the screen's
		// figures.
		assertEquals(money(s.price() / s.eps), text(details, R.id.details_tv_sylv));
		assertEquals(money(server.details.beta(s)), text(details, R.id.details_tv_Bv));
		// Price times shares, rounded to a whole number and printed without decimals.
		assertEquals(String.valueOf(Math.round(s.price() * s.shares)), text(details, R.id.details_tv_hslv));
		// The buy and sell prices are expected one cent under and one cent over the current price.
		assertEquals(money(s.price() - 0.01) + " " + money(s.price() + 0.01),
				text(details, R.id.etfdetails_tv_buyprice) + " " + text(details, R.id.etfdetails_tv_sellprice));
		assertEquals("+自选", text(details, R.id.details_tv_mychoose));
		scrollTo(details, R.id.details_tv_hslv);

		// The first tap adds the stock and the second removes it; each time the server's record is
		// checked as well as the label.
		assertEquals("已添加自选", tapForToast(details.findViewById(R.id.details_tv_mychoose)));
		assertEquals("-自选", text(details, R.id.details_tv_mychoose));
		assertTrue(server.market.isMine(me, s.id));
		assertEquals("已删除自选", tapForToast(details.findViewById(R.id.details_tv_mychoose)));
		assertFalse(server.market.isMine(me, s.id));
		// Added to my stocks elsewhere (e.g. from the search): a refresh shows it.
		server.market.add(me, s, "1");
		details.findViewById(R.id.details_itn_refresh).performClick();
		waitFor("the refreshed details", () -> "-自选".equals(text(details, R.id.details_tv_mychoose)));

		details.findViewById(R.id.details_itn_share).performClick();
		// The share panel is a popup window, so it is found through the application's shadow and
		// not in the activity's views.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		GridView platforms = (GridView) popup.findViewById(R.id.share_gridview);
		int gold = me.gold;
		// Position 1 is the platform named in the toast checked below. The user is new, so exactly
		// one recorded share proves this tap was counted.
		platforms.performItemClick(null, 1, 1);
		waitFor("the share counted", () -> server.details.shares(me) == 1);
		assertEquals("WEIXIN_CIRCLE 分享成功啦", latestToast());
		// The reward is added to the server-side user, which the test reads directly.
		assertEquals(gold + Details.SHARE_GOLD, me.gold);
	}

	@Test
	public void aShareWithoutSigningInIsRefused() {
		// No user is signed in here.
		Activity details = details(startApp(), "JNJ");
		details.findViewById(R.id.details_itn_share).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		int before = ShadowToast.shownToastCount();
		((GridView) popup.findViewById(R.id.share_gridview)).performItemClick(null, 0, 0);
		// Two new toasts are awaited; only the second, the failure message, is checked.
		waitFor("two toasts", () -> ShadowToast.shownToastCount() >= before + 2);
		assertEquals("操作失败,请重试!", latestToast());
	}

	@Test
	public void theChartsDrawTheMinuteAndDayWeekMonthBarsSent() {
		Activity details = details(startApp(), "AAPL");
		Symbol s = server.quotes.byCode("AAPL");

		double max = 0, min = Double.MAX_VALUE;
		int volume = 0;
		// Each minute entry is a JSON array. Entries 1 and 4 are prices in cents and both count
		// toward the price range; entry 3 is a volume that is divided by 100 with integer
		// division.
		for (Object o : Quotes.minutes(s)) {
			JSONArray m = (JSONArray) o;
			for (int i : new int[] { 1, 4 }) {
				// max starts at 0, which works while every price is positive. With prices of 15000
				// and 15100 cents, max is 151.00, min is 150.00 and the middle label is 150.50.
				max = Math.max(max, m.getLongValue(i) / 100.0);
				min = Math.min(min, m.getLongValue(i) / 100.0);
			}
			volume = Math.max(volume, m.getIntValue(3) / 100);
		}
		TimesView times = find(details.getWindow().getDecorView(), TimesView.class);
		// More than three texts means more than the time labels alone have been drawn.
		waitFor("the minute chart", () -> drawn(times).size() > 3);
		// The full expected order is three time labels, the high, middle and low price labels,
		// then the largest volume and "0".
		assertEquals(Arrays.asList("09:30", "12:45", "16:00", money(max), money((max + min) / 2), money(min),
				String.valueOf(volume), "0"), drawn(times));

		details.findViewById(R.id.details_tv_dayK).performClick();
		KChartsView day = chartOf(fragment((FragmentActivity) details, DKChartsFragment.class));
		// The type strings passed to sent() must match those the screen asks for: "5" for the day
		// chart here, "6" for weeks and "9" for months.
		assertEquals(sent(s, "5", 120), bars(day, 120));
		frame();
		// The day chart's labels must include today and the date of the 100th newest bar;
		// substring(0, 8) takes just the yyyyMMdd part of the bar string.
		String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		assertTrue(drawn(day).contains(today));
		assertTrue(drawn(day).contains(sent(s, "5", 100).get(99).substring(0, 8)));

		// The week and month charts hand the quote on to the full-screen chart.
		double price = Math.round(s.price() * 100) / 100.0;
		details.findViewById(R.id.details_tv_weekK).performClick();
		KChartsView week = chartOf(fragment((FragmentActivity) details, WKChartsFragment.class));
		assertEquals(sent(s, "6", 200), bars(week, 200));
		// A tap on the preview starts the full-screen chart, and the intent is read from the
		// details activity's shadow.
		touch(week);
		assertEquals(price, ((MK_USStocks_DQSItem) shadowOf(details).getNextStartedActivity().getSerializableExtra("stockdetails")).getPrice(), 1e-9);
		details.findViewById(R.id.details_tv_monthK).performClick();
		// 1000 is more than the months available, so every month bar is expected and the chart
		// must hold exactly that many.
		List<String> months = sent(s, "9", 1000);
		KChartsView month = chartOf(fragment((FragmentActivity) details, MKChartsFragment.class));
		assertEquals(months, bars(month, months.size()));
		touch(month);
		assertEquals(price, ((MK_USStocks_DQSItem) shadowOf(details).getNextStartedActivity().getSerializableExtra("stockdetails")).getPrice(), 1e-9);
	}

	@Test
	public void theFullScreenChartOpensFromTheDayChartAndAdjustsForDividends() {
		Activity details = details(startApp(), "JPM");
		Symbol s = server.quotes.byCode("JPM");
		details.findViewById(R.id.details_tv_dayK).performClick();
		KChartsView preview = chartOf(fragment((FragmentActivity) details, DKChartsFragment.class));
		bars(preview, 120);
		Intent[] started = new Intent[1];
		// The tap is repeated until the started intent carries the "fqpx" extra, which needs the
		// ex-dividend data to have loaded. Each getNextStartedActivity call takes an intent off
		// the queue, so a stale one is dropped on the next try.
		waitFor("the chart screen with the ex-dividend days", () -> {
			touch(preview);
			started[0] = shadowOf(details).getNextStartedActivity();
			return started[0].getSerializableExtra("fqpx") != null;
		});
		assertEquals(USChartsFragmentActivity.class.getName(), started[0].getComponent().getClassName());

		// The chart screen is a landscape one.
		RuntimeEnvironment.setQualifiers("+land");
		FragmentActivity charts = (FragmentActivity) open(started[0]);
		assertEquals("摩根大通 JPM " + Math.round(s.price() * 100) / 100.0,
				text(charts, R.id.title_name1) + " " + text(charts, R.id.title_num1) + " " + text(charts, R.id.now_price));
		KChartsView chart = chartOf(fragment(charts, DKChartsFragment.class));
		assertEquals(sent(s, "5", 120), bars(chart, 120));
		android.widget.TabWidget tabs = (android.widget.TabWidget) charts.findViewById(android.R.id.tabs);
		String[] labels = { "分时", "日K", "周K", "月K" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i)).getText().toString());
			// Each tab must start at or after the right edge of the one before it, so the four
			// labels sit side by side without overlapping.
			assertTrue(i == 0 || tabs.getChildTabViewAt(i).getLeft() >= tabs.getChildTabViewAt(i - 1).getRight());
		}
		frame();
		List<String> titles = drawn(chart);
		assertTrue(titles.containsAll(Arrays.asList("不复权", "前复权", "成交量", "MACD", "WR", "BOLL", "KDJ", "RSI")));
		// BOLL: a bar's band is two standard deviations of its 20 closes about the middle band; the
		// oldest bar's middle band is its own close.
		List<OHLCEntity> bars = chart.getOHLCData();
		// Bars are held newest first, so the band at index 0 is built from the 20 newest closes.
		BOLLEntity boll = new BOLLEntity(bars);
		double mean = 0, squares = 0;
		for (int j = 0; j < 20; j++) {
			mean += bars.get(j).getClose() / 20;
		}
		for (int j = 0; j < 20; j++) {
			squares += Math.pow(bars.get(j).getClose() - mean, 2);
		}
		// The spread is divided by 20 and not by 19, so it is the population deviation.
		assertEquals(2 * Math.sqrt(squares / 20), boll.getUP().get(0) - boll.getMB().get(0), 1e-9);
		// The oldest bar has no 19 older bars before it, so its middle band is expected to be its
		// own close.
		assertEquals(bars.get(bars.size() - 1).getClose(), boll.getMB().get(bars.size() - 1), 1e-9);
		// RSI: a window of closes that do not move, as a halted stock's, is the midpoint.
		assertEquals(0.5, new RSIEntity(Collections.nCopies(20, bars.get(0))).getRSI14().get(0), 1e-9);

		// A tap on 前复权 reloads 200 days, those before an ex-dividend day lowered by its dividend.
		float title = KChartsView.DEFAULT_AXIS_TITLE_SIZE;
		// This computes the height of the chart's upper area from the title size. With a height of
		// 600 and a title size of 20 it is (600 - 2 - 40 - 6) * 0.65 = 358.8.
		float upper = (chart.getHeight() - 2 - title * 2 - 6) * 0.65f;
		long t = SystemClock.uptimeMillis();
		// The tap lands one thirtieth of the width in from the right edge and three quarters of
		// the way down the upper area: a width of 900 gives x = 870, and the numbers above give y
		// = 20 + 2 + 269.1 = 291.1.
		float x = chart.getWidth() - chart.getWidth() / 30f, y = title + 2 + upper * 3 / 4;
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The chart is drawn once after the tap, before the wait for the reloaded bars.
		drawn(chart);
		waitFor("the adjusted bars", () -> chart.getOHLCData().size() == 200);
		List<Details.Bar> days = Details.bars(s, "5");
		List<Details.Bar> dividends = Details.dividends(s);
		Details.Bar exDay = dividends.get(dividends.size() - 1);
		// Scans back from the newest day to the last ex-dividend day. The loop relies on that day
		// being among the day bars.
		int ex = days.size() - 1;
		while (!days.get(ex).day.equals(exDay.day)) {
			ex--;
		}
		// The ex-dividend day must fall inside the 200 days reloaded, or the checks below would
		// index outside them.
		assertTrue(ex > days.size() - 200);
		List<OHLCEntity> shown = chart.getOHLCData();
		assertEquals(s.price(), shown.get(0).getClose(), 1e-9);
		// Because the list is newest first, day index ex sits at size - 1 - ex. The ex day itself
		// is not adjusted, and the day before it sits one place further back.
		assertEquals(exDay.close, shown.get(days.size() - 1 - ex).getClose(), 1e-9);
		// The dividend is worked out in cents. With an ex-day close of 150.00 and a ratio of 0.01
		// it is 15000 * 0.01 = 150 cents, so a previous close of 151.23 is expected to show as
		// (15123 - 150) / 100 = 149.73.
		double dividend = Math.round(exDay.close * 100) * Details.dividendRatio(s);
		assertEquals((Math.round(days.get(ex - 1).close * 100) - dividend) / 100,
				shown.get(days.size() - ex).getClose(), 1e-9);
	}

	/** The page of FinanceMore for the period ("最新年度", "最新季度") once its figures are in. */
	private static View page(FragmentActivity a, Class<? extends Fragment> type, String period) {
		View[] found = new View[1];
		waitFor(period, () -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				// Several pages of the same fragment type can be alive in the pager at once, so
				// the page is picked by its period text and not by type alone.
				if (type.isInstance(f) && f.getView() != null && period.equals(text(f.getView(), R.id.finance_time))) {
					found[0] = f.getView();
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void theFinanceAndBriefTabsShowTheStocksFiguresAndProfile() {
		Activity details = details(startApp(), "AAPL");
		Symbol s = server.quotes.byCode("AAPL");
		JSONObject finance = server.details.finance(s);
		// The ratios come from the "financial" object and the amounts from "quarterly_data",
		// matching where the finance tab reads each figure.
		JSONObject ratios = finance.getJSONObject("financial"), quarter = finance.getJSONObject("quarterly_data");

		details.findViewById(R.id.details_tv_broad).performClick();
		waitFor("the figures", () -> text(details, R.id.net_assets_per_share).length() > 0);
		assertEquals(Arrays.asList(money(ratios.getDoubleValue("net_assets_per_share")),
				money(ratios.getDoubleValue("share_holder_equity_return")), money(quarter.getDoubleValue("ttl_asset")),
				money(quarter.getDoubleValue("ttl_revenue")), money(quarter.getDoubleValue("term_cash"))),
				Arrays.asList(text(details, R.id.net_assets_per_share), text(details, R.id.share_holder_equity_return),
						text(details, R.id.ttl_asset), text(details, R.id.ttl_revenue), text(details, R.id.term_cash)));

		details.findViewById(R.id.details_tv_yanbao).performClick();
		waitFor("the profile", () -> text(details, R.id.exch_id).length() > 0);
		// The web address is expected to be the server's base followed by the code in lower case.
		assertEquals(Arrays.asList("NASDAQ", "Apple Inc./苹果", "科技", "库比蒂诺", "美国", server.base() + "/aapl"),
				Arrays.asList(text(details, R.id.exch_id), text(details, R.id.despchi_desp), text(details, R.id.industry_id),
						text(details, R.id.city), text(details, R.id.country), text(details, R.id.inet_addr)));
	}

	@Test
	public void eachMoreOfTheFinanceTabOpensItsPages() {
		Activity details = details(startApp(), "XOM");
		JSONObject finance = server.details.finance(server.quotes.byCode("XOM"));
		JSONObject ratios = finance.getJSONObject("financial");
		details.findViewById(R.id.details_tv_broad).performClick();
		waitFor("the figures", () -> text(details, R.id.net_assets_per_share).length() > 0);

		// Each "more" link is tapped on the details activity and starts its own screen, which
		// next() returns in the order they were started.
		details.findViewById(R.id.finance_rate_more).performClick();
		FragmentActivity more = (FragmentActivity) next(details, "the ratios");
		waitFor("the ratios", () -> text(more, R.id.leverage).length() > 0);
		assertEquals(Arrays.asList("财务比率", "埃克森美孚(XOM)", money(ratios.getDoubleValue("leverage")),
				money(ratios.getDoubleValue("avg_revenue_rate_5Y")), money(ratios.getDoubleValue("avg_earnings_rate_5Y"))),
				Arrays.asList(text(more, R.id.af_market_tv_title), text(more, R.id.finance_stockcode),
						text(more, R.id.leverage), text(more, R.id.avg_revenue_rate_5Y), text(more, R.id.avg_earnings_rate_5Y)));

		details.findViewById(R.id.asset_debt_more).performClick();
		FragmentActivity debt = (FragmentActivity) next(details, "assets and debts");
		assertEquals("资产负债", text(debt, R.id.af_market_tv_title));
		View debts = page(debt, FragmentFinance_Debt.class, "最新年度");
		assertEquals(Arrays.asList(money(finance.getJSONObject("annual_data").getDoubleValue("ttl_asset")),
				money(finance.getJSONObject("annual_data").getDoubleValue("purchase_equip"))),
				Arrays.asList(text(debts, R.id.ttl_asset), text(debts, R.id.purchase_equip)));

		details.findViewById(R.id.profit_more).performClick();
		FragmentActivity profit = (FragmentActivity) next(details, "the profit");
		assertEquals("公司利润", text(profit, R.id.af_market_tv_title));
		assertEquals(money(finance.getJSONObject("annual_data").getDoubleValue("ttl_revenue")),
				text(page(profit, FragmentFinance_Profit.class, "最新年度"), R.id.ttl_revenue));
		// A touch on the second tab header has to move the pager to page 1 before the quarterly
		// page's figures can be found.
		touch(profit.findViewById(R.id.market_tv_usstocks));
		waitFor("the quarter's page", () -> ((ViewPager) profit.findViewById(R.id.contacts_viewpage)).getCurrentItem() == 1);
		assertEquals(money(finance.getJSONObject("quarterly_data").getDoubleValue("ttl_revenue")),
				text(page(profit, FragmentFinance_Profit.class, "最新季度"), R.id.ttl_revenue));

		details.findViewById(R.id.cash_more).performClick();
		FragmentActivity cash = (FragmentActivity) next(details, "the cash flow");
		assertEquals("现金流量", text(cash, R.id.af_market_tv_title));
		// The annual free cash flow is expected in the free_cashflow_ps view.
		assertEquals(money(finance.getJSONObject("annual_data").getDoubleValue("free_cashflow")),
				text(page(cash, FragmentFinance_Cash.class, "最新年度"), R.id.free_cashflow_ps));
	}

	/** The list's row once its text is there, laid out as the screen shows it. */
	private static View row(ListView list, int position, int id, String text) {
		waitFor("the row " + text, () -> {
			frame();
			// List children are indexed from the first visible position, so position is offset
			// before getChildAt. Each poll lays out one frame first.
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			return row != null && text.equals(text(row, id));
		});
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void aCommentAndAReplyToItAreListedAndItsWriterOpens() {
		USStocksPageMain main = startApp();
		Accounts.User writer = newUser(main);
		Activity details = details(main, "BIDU");
		details.findViewById(R.id.details_tv_comments).performClick();
		Activity comments = next(details, "the comments");
		assertTrue(comments instanceof StockCommentsActivity);
		assertEquals("百度", text(comments, R.id.etfdetails_tv_title));
		// The heading joins the details screen's price, change and range with two spaces between
		// each.
		assertEquals(text(details, R.id.details_tv_nowprice) + "  " + text(details, R.id.details_tv_addprice) + "  "
				+ text(details, R.id.details_tv_addrange), text(comments, R.id.etfdetails_tv_ltitle));
		((EditText) comments.findViewById(R.id.editText1)).setText("搜索业务稳定 & 看好");
		assertEquals("评论成功", tapForToast(comments.findViewById(R.id.send)));
		ListView list = (ListView) comments.findViewById(R.id.etf_xlistview);
		View mine = row(list, 0, R.id.textView_content1, "搜索业务稳定 & 看好");
		assertEquals(Arrays.asList(writer.name, "评论"), Arrays.asList(text(mine, R.id.textView_name1),
				text(mine, R.id.textView1_plun)));

		// A second user signs in while the comments screen is open, so the reply comes from
		// someone other than the writer.
		Accounts.User replier = newUser(comments);
		mine.findViewById(R.id.textView1_plun).performClick();
		Activity thread = next(comments, "the comment's replies");
		assertTrue(thread instanceof StockCommentsInfoActivity);
		ListView replies = (ListView) thread.findViewById(R.id.etf_xlistview);
		// Row 0 of the thread is the comment itself, marked as the original post.
		assertEquals("楼主", text(row(replies, 0, R.id.textView_content1, "搜索业务稳定 & 看好"), R.id.textView_date_luozhu));
		((EditText) thread.findViewById(R.id.editText1)).setText("同意");
		assertEquals("回复成功", tapForToast(thread.findViewById(R.id.send)));
		View reply = row(replies, 1, R.id.textView_content1, "同意");
		assertEquals(Arrays.asList(replier.name, "1楼"), Arrays.asList(text(reply, R.id.textView_name1),
				text(reply, R.id.textView_date_luozhu)));
		// A third user replies too. The server check below shows that both replies are addressed
		// to the comment's writer, not to the earlier replier.
		newUser(thread);
		((EditText) thread.findViewById(R.id.editText1)).setText("我也同意");
		assertEquals("回复成功", tapForToast(thread.findViewById(R.id.send)));
		int bidu = server.quotes.byCode("BIDU").id;
		// comments(id, 0) lists the top-level comments; passing a comment's id lists the replies
		// under it.
		List<Details.Comment> answers = server.details.comments(bidu, server.details.comments(bidu, 0).get(0).id);
		assertEquals(Arrays.asList(writer.uid, writer.uid), Arrays.asList(answers.get(0).touid, answers.get(1).touid));

		comments.findViewById(R.id.etfdetails_itn_share).performClick();
		// The writer's row is awaited until its reply label shows the count of the two replies.
		mine = row(list, 0, R.id.textView1_plun, "更多2条评论");
		mine.findViewById(R.id.imageView_toy1).performClick();
		Intent homepage = shadowOf(comments).getNextStartedActivity();
		assertEquals(MineHomepageActivity.class.getName(), homepage.getComponent().getClassName());
		// A tap on the avatar opens the writer's homepage with the writer's uid as the "uid"
		// extra.
		assertEquals(writer.uid, homepage.getIntExtra("uid", 0));
	}

	@Test
	public void emptyOrLongCommentsAndCommentsWithoutSigningInAreRefused() {
		USStocksPageMain main = startApp();
		Activity details = details(main, "GE");
		details.findViewById(R.id.details_tv_comments).performClick();
		Activity comments = next(details, "the comments");
		EditText input = (EditText) comments.findViewById(R.id.editText1);
		View send = comments.findViewById(R.id.send);
		assertEquals("发送内容不能为空", tapForToast(send));
		// A zero-filled array of 101 chars, with each zero replaced, gives a text 101 characters
		// long.
		input.setText(new String(new char[101]).replace('\0', '涨'));
		assertEquals("发送内容过长", tapForToast(send));
		input.setText("看涨");
		// The empty and length checks are passed first, so only the missing sign-in is left to
		// refuse the third send.
		assertEquals("请先登录", tapForToast(send));
		// None of the three refused sends may reach the server.
		assertTrue(server.details.comments(server.quotes.byCode("GE").id, 0).isEmpty());
	}

	/** A page of the market tab, once its view is there. */
	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T marketPage(USStocksPageMain main, Class<T> type) {
		// Same search as fragment(), but among the market fragment's child fragments, where the
		// tab's pages live.
		FragmentMarket market = (FragmentMarket) main.getSupportFragmentManager().findFragmentById(R.id.page_main_content);
		Object[] page = new Object[1];
		waitFor(type.getSimpleName(), () -> {
			for (Fragment f : market.getChildFragmentManager().getFragments()) {
				page[0] = type.isInstance(f) && f.getView() != null ? f : page[0];
			}
			return page[0] != null;
		});
		return (T) page[0];
	}

	@Test
	public void anEtfsDetailsShowItsQuoteNewsAndFundAndRefuseASaleWithoutAHolding() {
		USStocksPageMain main = startApp();
		Accounts.User me = newUser(main);
		main.findViewById(R.id.market_tv_ETF).performClick();
		ListView list = (ListView) marketPage(main, FragmentETF.class).getView().findViewById(R.id.etf_xlistview);
		int[] row = new int[1];
		waitFor("the ETF's row", () -> (row[0] = rowOf(list.getAdapter(), "SPY")) >= 0);
		list.performItemClick(null, row[0], 0);
		Activity etf = next(main, "the ETF's details");
		waitFor("the quote", () -> text(etf, R.id.etfdetails_tv_nowprice).length() > 0);
		Symbol s = server.quotes.byCode("SPY");
		// Volume is shown in units of ten thousand with integer division, so 1234567 shares show
		// as "123万股". The buy price is expected one cent under the current price, printed without
		// padding.
		assertEquals(Arrays.asList("标普500ETF", money(s.price()), String.valueOf(s.open()), s.volume() / 10000 + "万股",
				"- -  - -", String.valueOf(Math.round(s.price() * 100 - 1) / 100.0), "+自选"),
				Arrays.asList(text(etf, R.id.etfdetails_tv_title), text(etf, R.id.etfdetails_tv_nowprice),
						text(etf, R.id.etfdetails_tv_jk_price), text(etf, R.id.etfdetails_tv_jk_cjnums),
						text(etf, R.id.etfdetails_tv_zs_hsnums), text(etf, R.id.etfdetails_tv_buyprice),
						text(etf, R.id.etfdetails_tv_mychoose)));

		frame();
		ListView news = (ListView) etf.findViewById(R.id.news_xlistview);
		List<Market.Article> articles = server.market.news("SPY");
		row(news, 0, R.id.news_title, articles.get(0).title);
		// The adapter count must equal the server's articles, so no extra rows are added to the
		// news list.
		assertEquals(articles.size(), news.getAdapter().getCount());

		scrollTo(etf, R.id.etfdetails_tv_easy);
		etf.findViewById(R.id.etfdetails_tv_easy).performClick();
		waitFor("the fund", () -> text(etf, R.id.category).length() > 0);
		assertEquals(Arrays.asList("股票ETF", "道富环球投资", money(s.lastClose), "1993-01-22", "标普500指数"),
				Arrays.asList(text(etf, R.id.category), text(etf, R.id.fund_company), text(etf, R.id.net_worth),
						text(etf, R.id.funds_setup_time), text(etf, R.id.target)));

		etf.findViewById(R.id.etfdetails_tv_dayK).performClick();
		assertEquals(sent(s, "5", 120), bars(chartOf(fragment((FragmentActivity) etf, DKChartsFragment.class)), 120));

		assertEquals("已添加自选", tapForToast(etf.findViewById(R.id.etfdetails_tv_mychoose)));
		// The ETF is stored among my stocks with plate "2"; the stock test adds its stock with
		// "1".
		assertEquals("2", server.market.myStocks(me).get(0).plate);
		assertEquals("持有才能卖出喔~", tapForToast(etf.findViewById(R.id.etfdetails_tv_buylow)));
		// Refusing the sale must not start any screen.
		assertNull(shadowOf(etf).getNextStartedActivity());
	}

	@Test
	public void anIndexsDetailsShowItsQuoteNewsAndChartAndKeepItAmongMyStocksHere() {
		USStocksPageMain main = startApp();
		View us = marketPage(main, FragmentUSStocks.class).getView();
		waitFor("the indices", () -> text(us, R.id.textView_center_number_center).length() > 0);
		// The index is opened from the centre entry of the indices bar at the top of the US stocks
		// page.
		us.findViewById(R.id.textView_name_center).performClick();
		Activity index = next(main, "the index's details");
		waitFor("the quote", () -> text(index, R.id.index_tv_nowprice).length() > 0);
		Symbol s = server.quotes.byCode("NASDAQ.IXIC");
		// The high is expected in the zs_hsnums view and the low in jk_cjnums. highestv holds
		// (high - low) divided by the previous close, formatted as money.
		assertEquals(Arrays.asList("纳斯达克", money(s.price()), String.valueOf(s.open()), String.valueOf(s.lastClose),
				String.valueOf(s.high()), String.valueOf(s.low()), money((s.high() - s.low()) / s.lastClose)),
				Arrays.asList(text(index, R.id.index_tv_title), text(index, R.id.index_tv_nowprice),
						text(index, R.id.index_tv_jk_price), text(index, R.id.index_tv_zs_price),
						text(index, R.id.index_tv_zs_hsnums), text(index, R.id.index_tv_jk_cjnums),
						text(index, R.id.index_tv_highestv)));

		frame();
		ListView news = (ListView) index.findViewById(R.id.news_xlistview);
		Market.Article article = server.market.news("IXIC").get(0);
		row(news, 0, R.id.news_title, article.title);
		news.performItemClick(news.getChildAt(0), 0, 0);
		// Tapping a news row starts the article screen with the article's url as the "url" extra.
		Intent read = shadowOf(index).getNextStartedActivity();
		assertEquals(FindHostEwsInfoActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(article.url, read.getStringExtra("url"));

		index.findViewById(R.id.index_tv_dayK).performClick();
		assertEquals(sent(s, "5", 120), bars(chartOf(fragment((FragmentActivity) index, DKChartsFragment.class)), 120));

		// The index's add toast is worded differently from the stock's; the label switches back
		// and forth with each tap.
		assertEquals("已添加至自选", tapForToast(index.findViewById(R.id.index_tv_mychoose)));
		assertEquals("-自选", text(index, R.id.index_tv_mychoose));
		assertEquals("已删除自选", tapForToast(index.findViewById(R.id.index_tv_mychoose)));
		assertEquals("+自选", text(index, R.id.index_tv_mychoose));
	}
}
