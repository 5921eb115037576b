package com.talrilia.usstocks.Util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talrilia.usstocks.Vo.ETFdate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Shared formatting, time and number helpers.
 *
 * Times: the plain helpers (getNowTime*, string2long, getFormatTimeFromTimest, HowManyMinutes)
 * use the device time zone, so a quote time "yyyyMMddHHmmss" parsed by string2long and shown by
 * getFormatTimeFromTimest keeps its own clock digits. The CH/ST helpers work in China Standard
 * Time (GMT+8): game dates are entered as calendar days there (the session start 21:30 and end
 * 05:00 that CreateGame adds are Beijing hours) and shown back as the same days.
 */
public class CommonUtils {

	/**
	 * A fixed offset with no daylight saving, so every date maps to GMT+8 all year.
	 */
	private static final TimeZone CHINA_TIME = TimeZone.getTimeZone("GMT+08:00");

	/** A number with exactly two decimals, half up, e.g. 12.345 gives "12.35" and 0 gives "0.00". */
	public static String Keep2DecimalFormat(double value) {
		// '.' as separator whatever the locale: the text is parsed back with Double.parseDouble.
		DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		// DecimalFormat rounds HALF_EVEN unless told otherwise.
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(value);
	}

	/** The current time as "yyyy-MM-dd HH:mm:ss", shown as the list's last refresh time. */
	public static String getNowTime() {
		// Locale.US keeps the digits ASCII whatever the device language.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** The current time as "yyyyMMddHHmmss", the same form as the quote rows' times. */
	public static String getNowTimeF() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/** The current clock time in the given pattern, e.g. "HH:mm". */
	public static String getNowTimeHM(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/** A millisecond time as "HH:mm", the minute label compared with "09:30" and "08:30". */
	public static String getFormatTimeFromTimest(long time) {
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time));
	}

	/** A millisecond time in the given pattern, in China Standard Time. */
	public static String getFormatTimeFromTimestST(long time, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		format.setTimeZone(CHINA_TIME);
		return format.format(new Date(time));
	}

	/** Parses a time in the given pattern to milliseconds; 0 when it does not parse. */
	public static long string2long(String time, String pattern) {
		try {
			// SimpleDateFormat is lenient by default, so out-of-range fields such as "25:00" roll
			// over instead of failing.
			return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** Parses a time in the given pattern as China Standard Time; 0 when it does not parse. */
	public static long string2longCH(String time, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(CHINA_TIME);
		try {
			return format.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Whole minutes from start to end, both in the given pattern: ("09:30", "09:35", "HH:mm")
	 * gives 5. Negative when end comes first, 0 when either does not parse.
	 */
	public static int HowManyMinutes(String start, String end, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		try {
			long from = format.parse(start).getTime();
			long to = format.parse(end).getTime();
			// Integer division truncates toward zero: 90 seconds gives 1. "HH:mm" times fall on
			// one day, so ("23:50", "00:10") gives -1420.
			return (int) ((to - from) / (60 * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetWorkUtil.isNetworkAvailable(context);
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The + 0.5 rounds to nearest: 3 dp at density 1.5 is 4.5 + 0.5, giving 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Sets the list's height to the sum of its rows and dividers, so a list inside a ScrollView
	 * shows every row. Does nothing without an adapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// 0 is MeasureSpec UNSPECIFIED in both directions, so each row takes its own preferred
			// height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n - 1 dividers between them.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** Reads the whole stream as UTF-8 text and closes it. */
	public static String inputStream2String(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// The stream is closed even when a read fails.
			is.close();
		}
		return out.toString("UTF-8");
	}

	/**
	 * The edited my-stocks list as the server stores it: per stock, in the list's order, only its
	 * stock_id and plate_id. Names and quotes are left out.
	 */
	public static List<Map<String, String>> SimplifyMyStocksData(List<ETFdate> stocks) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		if (stocks != null) {
			for (ETFdate stock : stocks) {
				// LinkedHashMap keeps stock_id before plate_id when the map is written out.
				Map<String, String> item = new LinkedHashMap<String, String>();
				item.put("stock_id", stock.getStock_id());
				item.put("plate_id", stock.getPlate_id());
				result.add(item);
			}
		}
		return result;
	}

	/*
	 * Forward adjustment (前复权) of K-line rows, walked from the newest row to the oldest. A row's
	 * adjusted price is price * fc - px: fc folds in the share ratios of the events passed so far
	 * (neutral 1) and px the cash paid out per share, in adjusted prices (neutral 0).
	 */

	/** A raw price adjusted with the accumulated dividend offset and split factor. */
	public static double After_Price(double price, double px, double fc) {
		// Example: price 20, fc 0.5 and px 1 give 20 * 0.5 - 1 = 9.
		return price * fc - px;
	}

	/** A raw volume adjusted with the split factor: fewer, dearer shares before a split. */
	public static double After_Vol(double volume, double fc) {
		// Example: 1000 shares with fc 0.5 give 2000.
		return volume / fc;
	}

	/**
	 * The dividend offset after an event: the dividend ratio is a share of the ex-date row's
	 * (adjusted) close, so it adds close * ratio in adjusted prices. A ratio of 0 leaves px as it
	 * is. The next row's raw close does not enter the offset.
	 */
	public static double PX_FQCS(double close, double nextClose, double ratio, double px) {
		// Example: close 10 and ratio 0.02 add 0.2 to px.
		return px + close * ratio;
	}

	/**
	 * The split factor after an event: bonus shares (sz per share) and a split into cf shares
	 * lower the earlier prices, a merge of hb shares into one raises them. An event that lacks a
	 * ratio holds 0 for it (KLine_FH_PX), and the chart's neutral values are sz 0, hb 1, cf 1:
	 * both leave the factor as it is.
	 */
	public static double FC_FQCS(double sz, double hb, double cf, double fc) {
		// Example: fc 1 and sz 0.5 give 0.6667; a cf of 2 then halves it to 0.3333. An hb of 0 is
		// skipped.
		double factor = fc / (1 + sz);
		if (hb > 0) {
			factor = factor * hb;
		}
		if (cf > 0) {
			factor = factor / cf;
		}
		return factor;
	}
}
