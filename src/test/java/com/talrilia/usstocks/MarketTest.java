/*
 * Robolectric tests for the market tab's three pages, the stock search, the my-stocks editor and
 * the news lists, all run against the shared server. await spins the main looper in short
 * real-time steps until a condition holds. The other helpers find pages, read the codes of visible
 * rows, click rows, pick popup entries and drag rows. Expected lists come from the server's quotes
 * and market data rather than fixed values. A guest's stocks live in DbHelper's local database and
 * a signed-in user's in server.market; the tests check that adds, edits and refreshes land in the
 * right one.
 */
package com.talrilia.usstocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talrilia.usstocks.CommonData.CommonData;
import com.talrilia.usstocks.Main.USStocksPageMain;
import com.talrilia.usstocks.Market.HotBlock_More;
import com.talrilia.usstocks.Market.HotBlock_Stocks;
import com.talrilia.usstocks.Market.USStocksDetails;
import com.talrilia.usstocks.Market.USStocks_ETFDetails;
import com.talrilia.usstocks.Market.USStocks_IndexDetails;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.DbHelper;
import com.talrilia.usstocks.Vo.ETFdate;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Accounts;
import stubserver.Market;
import stubserver.Quotes.Symbol;

/** The market tab: the US stocks, my stocks and ETF pages, search, the editor and the news. */
public class MarketTest extends ScreenTestBase {

	/**
	 * Runs the main looper until the condition holds; its clock goes no faster than real time, as
	 * the screens' delayed messages race the server's answers.
	 */
	static void await(String what, BooleanSupplier condition) {
		// The budget is 15 seconds of wall time. The condition is tested before any idling, so a
		// condition that already holds returns at once.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Each round advances looper time by 20 ms and then sleeps 20 ms, so looper time never
			// gets ahead of wall time. Answers from other threads get real time to post their
			// results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			pause(20);
		}
	}

	/** Lets real time pass, as a user does between taps. */
	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupt fails the test instead of being swallowed.
			throw new AssertionError(e);
		}
	}

	static void shows(View root, String... words) {
		// Each word must appear somewhere among the texts under root; order and extra texts do not
		// matter.
		await(Arrays.toString(words), () -> texts(root).containsAll(Arrays.asList(words)));
	}

	/** The codes that the list's visible rows show, in order. */
	static List<String> codes(View list) {
		List<String> out = new ArrayList<String>();
		// Only the laid-out children are read, so rows scrolled out of view are not included.
		for (int i = 0; i < ((ListView) list).getChildCount(); i++) {
			View code = ((ListView) list).getChildAt(i).findViewById(R.id.market_tv_stocks_code);
			if (code == null) {
				// The market row's code view is tried first, then the editor's drag row, so one
				// helper serves both kinds of list.
				code = ((ListView) list).getChildAt(i).findViewById(R.id.drag_list_item_code);
			}
			// Rows that have neither code view, such as headers and footers, are skipped, and so
			// are rows whose code is hidden.
			if (code != null && code.getVisibility() == View.VISIBLE) {
				out.add(((TextView) code).getText().toString());
			}
		}
		return out;
	}

	static void awaitCodes(View list, String... codes) {
		// This must match exactly, in order and length, so missing or extra rows keep the wait
		// going.
		await(Arrays.toString(codes), () -> codes(list).equals(Arrays.asList(codes)));
	}

	/** A page of the market tab: 0 my stocks, 1 US stocks, 2 ETF. */
	static View page(USStocksPageMain main, int position) {
		Fragment market = main.getSupportFragmentManager().findFragmentById(R.id.page_main_content);
		// The tag follows the fragment pager adapter's format of the pager id and the position.
		// That page must already exist, or page is null and getView throws.
		Fragment page = market.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.contacts_viewpage + ":" + position);
		return page.getView();
	}

	static void clickRow(View list, int position) {
		ListView lv = (ListView) list;
		// position is the adapter position, headers included. The child index subtracts the first
		// visible position, so the row must be on screen. The tests click 1 for a page's first
		// stock, so position 0 there is a header.
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, 0);
	}

	static void choose(int position) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView().findViewById(R.id.popupwindow);
		// The row view passed is null, so this relies on the popup's listener using only the
		// position.
		items.performItemClick(null, position, 0);
	}

	static String price(Symbol s) {
		// Formats with the app's own two-decimal helper, so the expected text matches what the
		// screens show.
		return CommonUtils.Keep2DecimalFormat(s.price());
	}

	/** The codes of the block's symbols ranked by change, highest first. */
	List<String> ranked(int block) {
		// Stream.sorted is stable on this ordered stream, so symbols with equal change keep the
		// server's block order.
		return server.quotes.block(block).stream().sorted(Comparator.comparingDouble(Symbol::upDownRate).reversed())
				.map(s -> s.code).collect(Collectors.toList());
	}

	List<String> myCodes(Accounts.User user) {
		// The list is the stand-in's own, which its thread changes under the part's lock.
		synchronized (server.market) {
			// collect builds a new list while the lock is held, so the list returned cannot change
			// afterwards.
			return server.market.myStocks(user).stream().map(m -> m.symbol.code).collect(Collectors.toList());
		}
	}

	/** The user comes back to the main screen from one opened on top of it. */
	static void comeBack(USStocksPageMain main) {
		// Pausing and then resuming runs the main screen's resume step. The tests that call this
		// then wait for the reloaded my-stocks list.
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
	}

	static Activity search(USStocksPageMain main, String key) {
		main.findViewById(R.id.image_search).performClick();
		Activity search = next(main, "the search");
		((EditText) search.findViewById(R.id.stock_search)).setText(key);
		return search;
	}

	@Test
	public void usStocksPageShowsIndicesHotBlocksAndRanksAndOpensThem() {
		USStocksPageMain main = startApp();
		main.findViewById(R.id.market_tv_usstocks).performClick();
		View us = page(main, 1);
		Symbol dji = server.quotes.byCode("NYSE.DJI");
		shows(us, "道琼斯", price(dji), "纳斯达克", "标普500", "热门板块", "科技", "金融", "医疗保健", "能源", "消费", "工业");
		View list = us.findViewById(R.id.mystocks_xlistview);
		// The list must show block 788's symbols in the server's ranking by change.
		awaitCodes(list, ranked(788).toArray(new String[0]));

		// The price column ranks by price, lowest first on the first tap.
		us.findViewById(R.id.etf_rl_nowprice).performClick();
		// Ascending price, to match the first tap's order described above.
		List<String> byPrice = server.quotes.block(788).stream().sorted(Comparator.comparingDouble(Symbol::price))
				.map(s -> s.code).collect(Collectors.toList());
		awaitCodes(list, byPrice.toArray(new String[0]));
		us.findViewById(R.id.price_editor_industrys).performClick();
		// Picks the popup's second entry. The label then reads 金融, and JPM must be the only row.
		choose(1);
		awaitCodes(list, "JPM");
		assertEquals("金融", ((TextView) us.findViewById(R.id.price_editor_industrys)).getText().toString());

		clickRow(list, 1);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(USStocksDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("JPM", details.getStringExtra("code"));
		assertEquals("4", details.getStringExtra("id"));
		// stockcode is expected to be the exchange followed by the code, as in NYSEJPM.
		assertEquals("NYSEJPM", details.getStringExtra("stockcode"));

		us.findViewById(R.id.textView_name).performClick();
		Activity index = next(main, "the index details");
		assertTrue(index instanceof USStocks_IndexDetails);
		// The Dow Jones row must open the index details with IndexType 0. Its first news title,
		// from the DJI list, must appear.
		assertEquals(0, index.getIntent().getIntExtra("IndexType", -1));
		shows(index.getWindow().getDecorView(), "道琼斯", price(dji), server.market.news("DJI").get(0).title);

		// The hot blocks ranked by change: the grid's first opens its stocks.
		AdapterView<?> grid = (AdapterView<?>) us.findViewById(R.id.gv_mygridview);
		// The first cell's name is later mapped to the block id through MK_HOTBLOCKSMAP.
		String first = ((TextView) grid.getChildAt(0).findViewById(R.id.textView_top_name)).getText().toString();
		// Its first fetch finds no server; a pull then loads the stocks.
		String port = System.getProperty("stubserver.port");
		Activity stocks;
		try {
			// The port is changed only around the click and the wait. finally restores it, so
			// later requests and later tests reach the server again.
			System.setProperty("stubserver.port", "1");
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			stocks = next(main, "the block's stocks");
			// The wait ends once no request for this block is under way, that is, once the failed
			// fetch is over. The trailing & keeps one id from matching a longer id that starts
			// with it.
			await("the failed fetch", () -> requestsUnderWay().stream()
					.noneMatch(u -> u.contains("block=" + CommonData.MK_HOTBLOCKSMAP.get(first) + "&")));
		} finally {
			System.setProperty("stubserver.port", port);
		}
		assertTrue(stocks instanceof HotBlock_Stocks);
		String block = stocks.getIntent().getStringExtra("MK_HOTBLOCKID");
		shows(stocks.getWindow().getDecorView(), first);
		ListView stockList = (ListView) stocks.findViewById(R.id.mystocks_xlistview);
		// The block id comes from the intent extra the grid click set, parsed to look up the
		// ranking.
		List<String> blockRanked = ranked(Integer.parseInt(block));
		// A one-element array so the lambda can record when it last pulled.
		long[] pulled = { 0 };
		await("the block's stocks after a pull", () -> {
			if (codes(stockList).equals(blockRanked)) {
				return true;
			}
			// pulled starts at 0, so the first check pulls at once; after that it pulls at most
			// every 700 ms until the rows equal the block's ranking.
			if (System.currentTimeMillis() - pulled[0] > 700) {
				pullDown(stockList);
				pulled[0] = System.currentTimeMillis();
			}
			return false;
		});

		// "More" lists every hot block with its leading stock.
		us.findViewById(R.id.imageView_more).performClick();
		Activity more = next(main, "all hot blocks");
		assertTrue(more instanceof HotBlock_More);
		ListView moreList = (ListView) more.findViewById(R.id.mystocks_xlistview);
		await("six blocks with their leading stocks", () -> {
			List<String> leaders = new ArrayList<String>();
			for (int i = 0; i < moreList.getChildCount(); i++) {
				TextView name = (TextView) moreList.getChildAt(i).findViewById(R.id.market_tv_stocks_blockname);
				if (name != null) {
					String id = CommonData.MK_HOTBLOCKSMAP.get(name.getText().toString());
					// A row's expected leader is the top-ranked symbol of the block its name maps
					// to.
					leaders.add(ranked(Integer.parseInt(id)).get(0));
				}
			}
			// There must be exactly six rows, and their codes must equal the leaders in order.
			return leaders.size() == 6 && codes(moreList).equals(leaders);
		});
		// Binding a row reports no change of the data, which would bind the rows again without end.
		ListAdapter blocks = ((HeaderViewListAdapter) moreList.getAdapter()).getWrappedAdapter();
		int[] changes = { 0 };
		blocks.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// Binds row 0 with no recycled view. A notifyDataSetChanged during binding would raise the
		// count.
		blocks.getView(0, null, moreList);
		assertEquals(0, changes[0]);
	}

	@Test
	public void myStocksUploadsTheSavedStocksAndShowsTheListWithQuotes() {
		USStocksPageMain main = startApp();
		// A guest's stock is kept in the local database.
		Activity search = search(main, "JD");
		ListView results = (ListView) search.findViewById(R.id.search_listview);
		shows(results, "京东(JD)");
		// The first result's add button saves JD for a guest, that is, into the local database.
		results.getChildAt(0).findViewById(R.id.market_tv_stocks_add).performClick();
		search.findViewById(R.id.af_market_tv_edit_bank).performClick();
		comeBack(main);
		View mine = page(main, 0);
		View list = mine.findViewById(R.id.mystocks_xlistview);
		awaitCodes(list, "JD");
		shows(list, price(server.quotes.byCode("JD")));

		// Signed in, the refresh uploads it to the user's list on the server and shows that list.
		Accounts.User user = signIn(main, "13900000002", "secret2");
		// The server list already holds AAPL before the refresh.
		server.market.add(user, server.quotes.byCode("AAPL"), "1");
		main.findViewById(R.id.af_market_itn_refresh).performClick();
		// AAPL, already on the server, comes before JD, which the refresh uploads.
		awaitCodes(list, "AAPL", "JD");
		shows(list, price(server.quotes.byCode("AAPL")), price(server.quotes.byCode("JD")));
		assertEquals(Arrays.asList("AAPL", "JD"), myCodes(user));
		// Once uploaded, the saved stock is gone from the local database, and getMYSTOCKS("")
		// returns null.
		assertNull(DbHelper.getInstance().getMYSTOCKS(""));

		// Position 0 is the header and 1 is AAPL, so 2 opens JD.
		clickRow(list, 2);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(USStocksDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("JD", details.getStringExtra("code"));
		assertEquals("7", details.getStringExtra("id"));
		assertEquals("京东", details.getStringExtra("stockname"));
	}

	@Test
	public void searchFindsAStockByNameOrCodeAndAddsItToTheUsersList() {
		USStocksPageMain main = startApp();
		Accounts.User user = signIn(main, "13900000003", "secret3");
		Activity search = search(main, "京");
		ListView results = (ListView) search.findViewById(R.id.search_listview);
		shows(results, "京东(JD)");
		((EditText) search.findViewById(R.id.stock_search)).setText("aapl");
		// Lower-case "aapl" must still find the stock, and the list must then hold that single
		// result.
		await("苹果(AAPL) alone", () -> texts(results).equals(Arrays.asList("苹果(AAPL)")));

		results.getChildAt(0).findViewById(R.id.market_tv_stocks_add).performClick();
		// Signed in, the add goes straight to the user's list on the server.
		await("the server's list", () -> myCodes(user).equals(Arrays.asList("AAPL")));
		await("the toast", () -> "添加自选成功！".equals(latestToast()));
		ImageView add = (ImageView) results.getChildAt(0).findViewById(R.id.market_tv_stocks_add);
		// After the add, the button's background is the stock_added drawable.
		assertEquals(R.drawable.stock_added, shadowOf(add.getBackground()).getCreatedFromResId());

		search.findViewById(R.id.af_market_tv_edit_bank).performClick();
		comeBack(main);
		awaitCodes(page(main, 0).findViewById(R.id.mystocks_xlistview), "AAPL");
	}

	@Test
	public void searchKeepsTheOpenedStocksAndAnUnknownCodeFindsNothing() {
		USStocksPageMain main = startApp();
		Activity search = search(main, "ZZZZ");
		await("nothing found", () -> "没有更多信息了".equals(latestToast()));
		ListView results = (ListView) search.findViewById(R.id.search_listview);
		// The unknown code leaves the list empty, with the toast shown.
		assertEquals(0, results.getCount());

		// A stock opened from the results is kept in the history, which an empty key lists.
		((EditText) search.findViewById(R.id.stock_search)).setText("TSLA");
		shows(results, "特斯拉(TSLA)");
		clickRow(results, 0);
		// Opening a result is what records it in the history that the empty key lists below.
		Intent details = shadowOf(search).getNextStartedActivity();
		assertEquals(USStocksDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("NASDAQTSLA", details.getStringExtra("stockcode"));
		((EditText) search.findViewById(R.id.stock_search)).setText("");
		shows(results, "特斯拉(TSLA)");
	}

	/** Drags the row at one position by its handle to another. */
	static void drag(ListView list, int from, int to) {
		View row = list.getChildAt(from);
		View handle = row.findViewById(R.id.drag_list_item_drag);
		// The finger goes down on the handle's horizontal centre and the source row's vertical
		// centre.
		int x = handle.getLeft() + handle.getWidth() / 2;
		int y = row.getTop() + row.getHeight() / 2;
		int toY = list.getChildAt(to).getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int k = 1; k <= 4; k++) {
			// Moves in four equal steps to the target row's centre. With a row top of 200, a
			// height of 100 and a target top of 0: y = 250, toY = 50, and the moves go to 200,
			// 150, 100 and 50.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + k, MotionEvent.ACTION_MOVE, x, y + (toY - y) * k / 4, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, x, toY, 0));
	}

	@Test
	public void editorReordersAndDeletesThenUploadsTheNewList() {
		USStocksPageMain main = startApp();
		Accounts.User user = signIn(main, "13900000004", "secret4");
		for (String code : new String[] { "AAPL", "JD", "SPY" }) {
			// No value is passed for the last argument, unlike the "1" in the upload test.
			server.market.add(user, server.quotes.byCode(code), null);
		}
		main.findViewById(R.id.af_market_tv_edit).performClick();
		Activity editor = next(main, "the editor");
		ListView list = (ListView) editor.findViewById(R.id.list);
		awaitCodes(list, "AAPL", "JD", "SPY");

		// Dragging the third row to the top gives SPY, AAPL, JD.
		drag(list, 2, 0);
		awaitCodes(list, "SPY", "AAPL", "JD");
		// Marks JD, now the third row, for deletion; the counter must read one selected.
		list.getChildAt(2).findViewById(R.id.check_del).performClick();
		assertEquals("已选择1个", ((TextView) editor.findViewById(R.id.text_yi)).getText().toString());
		editor.findViewById(R.id.delect).performClick();
		awaitCodes(list, "SPY", "AAPL");

		editor.findViewById(R.id.af_market_tv_edit_wangcheng).performClick();
		// The editor finishes only after the server accepts the upload, and the server must then
		// hold the new order.
		await("the upload", () -> editor.isFinishing());
		assertEquals("编辑成功!", latestToast());
		assertEquals(Arrays.asList("SPY", "AAPL"), myCodes(user));
		comeBack(main);
		awaitCodes(page(main, 0).findViewById(R.id.mystocks_xlistview), "SPY", "AAPL");
	}

	@Test
	public void aGuestsEditsStayInTheLocalDatabase() {
		USStocksPageMain main = startApp();
		Activity search = search(main, "JD");
		ListView results = (ListView) search.findViewById(R.id.search_listview);
		shows(results, "京东(JD)");
		results.getChildAt(0).findViewById(R.id.market_tv_stocks_add).performClick();
		((EditText) search.findViewById(R.id.stock_search)).setText("MSFT");
		shows(results, "微软(MSFT)");
		results.getChildAt(0).findViewById(R.id.market_tv_stocks_add).performClick();

		main.findViewById(R.id.af_market_tv_edit).performClick();
		Activity editor = next(main, "the editor");
		ListView list = (ListView) editor.findViewById(R.id.list);
		awaitCodes(list, "JD", "MSFT");
		// The second row's button moves MSFT to the top and confirms with a toast.
		list.getChildAt(1).findViewById(R.id.drag_list_item_stick).performClick();
		assertEquals("微软  已置顶", latestToast());
		awaitCodes(list, "MSFT", "JD");
		editor.findViewById(R.id.af_market_tv_edit_wangcheng).performClick();
		// A guest has no upload to wait for, so the editor finishes straight away.
		assertTrue(editor.isFinishing());

		List<String> saved = new ArrayList<String>();
		for (ETFdate stock : DbHelper.getInstance().getMYSTOCKS("")) {
			saved.add(stock.getCode());
		}
		// The local database must keep the edited order.
		assertEquals(Arrays.asList("MSFT", "JD"), saved);
		comeBack(main);
		awaitCodes(page(main, 0).findViewById(R.id.mystocks_xlistview), "MSFT", "JD");
	}

	@Test
	public void theServerRefusesAnExpiredLogin() {
		USStocksPageMain main = startApp();
		Activity search = search(main, "JD");
		ListView results = (ListView) search.findViewById(R.id.search_listview);
		shows(results, "京东(JD)");
		results.getChildAt(0).findViewById(R.id.market_tv_stocks_add).performClick();
		search.findViewById(R.id.af_market_tv_edit_bank).performClick();

		// The refused upload keeps the saved stock for a later one; the refused list shows none.
		ConfigOptions.getInstance().SaveToken(main, "expired");
		comeBack(main);
		View mine = page(main, 0);
		// The refused list shows the empty-state view, while the local JD stays saved.
		await("no stocks", () -> mine.findViewById(R.id.mystocks_no_inform).getVisibility() == View.VISIBLE);
		assertEquals("JD", DbHelper.getInstance().getMYSTOCKS("").get(0).getCode());

		search = search(main, "MSFT");
		ListView found = (ListView) search.findViewById(R.id.search_listview);
		shows(found, "微软(MSFT)");
		found.getChildAt(0).findViewById(R.id.market_tv_stocks_add).performClick();
		// An add made with the refused token fails with the retry toast.
		await("the refusal", () -> "操作失败,请重试!".equals(latestToast()));

		main.findViewById(R.id.af_market_tv_edit).performClick();
		Activity editor = next(main, "the editor");
		editor.findViewById(R.id.af_market_tv_edit_wangcheng).performClick();
		long until = System.currentTimeMillis() + 1000;
		// Lets a full second of real time pass, enough for an answer to arrive, before checking
		// that the editor stayed open after the failed upload.
		await("the editor's answer", () -> System.currentTimeMillis() > until);
		assertFalse(editor.isFinishing());
		assertEquals("操作失败,请重试!", latestToast());
	}

	@Test
	public void etfPageListsACategoryAndOpensAnEtf() {
		USStocksPageMain main = startApp();
		main.findViewById(R.id.market_tv_ETF).performClick();
		View etf = page(main, 2);
		View list = etf.findViewById(R.id.etf_xlistview);
		// The ETF list must show block 801's symbols in the ranking by change.
		awaitCodes(list, ranked(801).toArray(new String[0]));

		// The page reloads at most every half second (of real time): the user looks at the list first.
		pause(600);
		etf.findViewById(R.id.etf_rl_all).performClick();
		// Picks the popup's third entry. Its label then reads 商品ETF, and GLD must be the only row.
		choose(2);
		awaitCodes(list, "GLD");
		assertEquals("商品ETF", ((TextView) etf.findViewById(R.id.etf_tv_all)).getText().toString());
		shows(list, "黄金ETF", price(server.quotes.byCode("GLD")));

		clickRow(list, 1);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(USStocks_ETFDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("GLD", details.getStringExtra("code"));
		assertEquals("23", details.getStringExtra("id"));
		assertEquals("NYSEGLD", details.getStringExtra("stockcode"));
	}

	static void awaitArticle(Activity article, Market.Article expected) {
		WebView page = (WebView) article.findViewById(R.id.content_text);
		// The shadow records the data last passed to loadDataWithBaseURL. The page is loaded once
		// the article's answer arrives.
		await("the article", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		// The HTML is the failure message, so a mismatch shows what was loaded.
		assertTrue(html, html.contains(expected.title) && html.contains(expected.body));
	}

	@Test
	public void newsListsOpenTheirArticles() {
		USStocksPageMain main = startApp();
		main.findViewById(R.id.market_tv_usstocks).performClick();
		// This index's details must show the first IXIC article, with its title and time.
		page(main, 1).findViewById(R.id.textView_name_center).performClick();
		Activity index = next(main, "the index details");
		Market.Article article = server.market.news("IXIC").get(0);
		View news = index.findViewById(R.id.news_xlistview);
		shows(news, article.title, article.time);
		// In the index details list, position 0 is the first article.
		clickRow(news, 0);
		awaitArticle(next(index, "the article"), article);

		// The find tab's hot news lists all articles.
		((RadioButton) main.findViewById(R.id.ap_main_radio_search)).performClick();
		// The find tab's views appear only after its fragment is created, so the test waits for
		// the hot-news button.
		await("the find tab", () -> main.findViewById(R.id.hot_ews) != null);
		main.findViewById(R.id.hot_ews).performClick();
		Activity hot = next(main, "the hot news");
		Market.Article latest = server.market.news(null).get(0);
		View hotList = hot.findViewById(R.id.news_xlistview);
		shows(hotList, latest.title);
		// In the hot-news list, the first article is at position 1, which points to a header at
		// position 0.
		clickRow(hotList, 1);
		awaitArticle(next(hot, "the article"), latest);
	}
}
