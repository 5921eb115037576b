package com.talrilia.usstocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talrilia.usstocks.Main.FragmentMarket;
import com.talrilia.usstocks.Main.FragmentMy;
import com.talrilia.usstocks.Main.USStocksPageMain;
import com.talrilia.usstocks.Market.FragmentUSStocks;
import com.talrilia.usstocks.Market.USStocksDetails;
import com.talrilia.usstocks.Mine.FragmentMyInfo;
import com.talrilia.usstocks.Mine.MarginLighten;
import com.talrilia.usstocks.Mine.MarginOpen;
import com.talrilia.usstocks.Mine.MineSecuitiesShortActivity;
import com.talrilia.usstocks.Mine.SeeDetailedPositions;
import com.talrilia.usstocks.Mine.SellOut;
import com.talrilia.usstocks.Mine.StopLoss;
import com.talrilia.usstocks.Mine.TrackingStop;
import com.talrilia.usstocks.Mine.TransactionDetails;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Vo.MyAccount;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.Trading;

public class TradingTest extends ScreenTestBase {

	private static int sUsers;
	private USStocksPageMain main;
	private Accounts.User me;

	@Before
	public void signedIn() {
		// The app must be started first, because signIn saves the token through main as its
		// context.
		main = startApp();
		me = signIn(main, "1370000" + String.format("%04d", ++sUsers), "secret");
	}

	private double price(String code) {
		return server.quotes.byCode(code).price();
	}

	private double bid(String code) {
		return Math.round((price(code) - 0.01) * 100) / 100.0;
	}

	/**
	 * The buy quote, a cent above the price; e.g. a price of 250.00 gives 250.01. Market buys and
	 * covers are expected to fill here.
	 */
	private double ask(String code) {
		return Math.round((price(code) + 0.01) * 100) / 100.0;
	}

	private Trading.Account account() {
		return server.trading.account(me);
	}

	/**
	 * isShort picks the short position over the long one for the same stock, because one account
	 * can hold both.
	 */
	private Trading.Position position(String code, boolean isShort) {
		return account().position(server.quotes.byCode(code), isShort);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the view and returns the toast that follows. */
	private static String tapForToast(Activity a, int id) {
		return tapForToast(a.findViewById(id));
	}

	/**
	 * The toast count is taken before the click, so an older toast is never mistaken for the
	 * answer. A click that shows no toast fails after waitFor's 15 seconds.
	 */
	private static String tapForToast(View v) {
		int before = ShadowToast.shownToastCount();
		v.performClick();
		waitFor("a toast", () -> ShadowToast.shownToastCount() > before);
		return latestToast();
	}

	/**
	 * The market tab's US stocks list, the stock's row, and its details with its quote loaded.
	 * The details screen is driven without attaching its window: its chart and news pages (other
	 * areas' requests) are then not laid out, and its quote request and buttons work as a user's.
	 */
	private Activity details(String code) {
		// Casts the main screen's first content to the market fragment, so this needs the market
		// tab, the one the app opens on.
		FragmentMarket market = (FragmentMarket) main.getSupportFragmentManager().findFragmentById(R.id.page_main_content);
		// A one-slot array because the lambda can only capture effectively final locals. The loop
		// keeps the last US stocks fragment whose view exists and leaves the slot as it was
		// otherwise.
		FragmentUSStocks[] us = new FragmentUSStocks[1];
		waitFor("the US stocks page", () -> {
			for (Fragment f : market.getChildFragmentManager().getFragments()) {
				us[0] = f instanceof FragmentUSStocks && f.getView() != null ? (FragmentUSStocks) f : us[0];
			}
			return us[0] != null;
		});
		ListView list = (ListView) us[0].getView().findViewById(R.id.mystocks_xlistview);
		int[] row = new int[1];
		// Polls until the list's adapter holds the stock, because its rows come from a request
		// that is still under way.
		waitFor("the stock's row", () -> (row[0] = rowOf(list.getAdapter(), code)) >= 0);
		list.performItemClick(null, row[0], 0);
		Intent[] started = new Intent[1];
		// The intent is taken by hand rather than through next, because next calls setup(), which
		// also makes the window visible. That is the attaching this method avoids.
		waitFor("the details", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		Activity details = Robolectric.buildActivity(USStocksDetails.class, started[0]).create().start().postCreate(null)
				.resume().get();
		// An empty current price means the details' quote request has not answered yet.
		waitFor("the quote", () -> text(details, R.id.details_tv_nowprice).length() > 0);
		return details;
	}

	private static int rowOf(ListAdapter adapter, String code) {
		// A null adapter gives -1, so the callers' waitFor keeps polling. Market rows hold ETFdate
		// items and account rows hold MyAccountPosition items; && binds before ||, so each code
		// check pairs with its own type.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof com.talrilia.usstocks.Vo.ETFdate && code.equals(((com.talrilia.usstocks.Vo.ETFdate) item).getCode())
					|| item instanceof MyAccount.MyAccountPosition && code.equals(((MyAccount.MyAccountPosition) item).getCode())) {
				return i;
			}
		}
		return -1;
	}

	/** Opens the trade screen that the details' button opens, with its quote loaded. */
	private Activity fromDetails(String code, int button) {
		Activity details = details(code);
		details.findViewById(button).performClick();
		// loaded waits for the trade screen's own quote, which is a separate request from the
		// details'.
		return loaded(next(details, "the trade screen"));
	}

	private static Activity loaded(Activity trade) {
		// The stock's name filling in marks the screen's quote as arrived. It is used for buy,
		// sell, short, cover, stop and short-sale screens alike.
		waitFor("the trade screen's figures", () -> text(trade, R.id.buy_name).length() > 0);
		return trade;
	}

	/** A market buy of the stock from its details. */
	private void buy(String code, int number) {
		Activity buy = fromDetails(code, R.id.details_tv_buyhigh);
		type(buy, R.id.buy_dealnum, String.valueOf(number));
		assertEquals("市价买入成功!", tapForToast(buy, R.id.buy_marketpricebuy));
	}

	/** The my tab, my info and the account screen it opens, with its figures loaded. */
	private FragmentMy myAccount() {
		((RadioButton) main.findViewById(R.id.ap_main_radio_my)).performClick();
		// The radio tap replaces the fragment through a transaction, so the swap shows up only
		// after the looper runs.
		waitFor("my info", () -> main.getSupportFragmentManager().findFragmentById(R.id.page_main_content) instanceof FragmentMyInfo);
		main.findViewById(R.id.zhanghu).performClick();
		// FragmentMy is an activity despite its name; next returns it already set up.
		FragmentMy my = (FragmentMy) next(main, "my account");
		waitFor("the account's figures", () -> text(my, R.id.my_total_assets).length() > 0);
		return my;
	}

	/** The row of the position in one of the account's lists, as the list shows it. */
	private static View row(Activity a, int list, String code) {
		ListView view = (ListView) a.findViewById(list);
		int[] i = new int[1];
		waitFor("the position's row", () -> (i[0] = rowOf(view.getAdapter(), code)) >= 0);
		// ListView children cover only the visible rows, so the adapter index is made relative to
		// the first visible one; e.g. row 3 with row 1 at the top is child 2. It stays null until
		// the row is laid out.
		waitFor("the row laid out", () -> view.getChildAt(i[0] - view.getFirstVisiblePosition()) != null);
		return view.getChildAt(i[0] - view.getFirstVisiblePosition());
	}

	/** Taps a row's action and returns the screen it opens, with its figures loaded. */
	private static Activity openFromRow(Activity from, View row, int action) {
		row.findViewById(action).performClick();
		return loaded(next(from, "the row's screen"));
	}

	/** The texts of the list's first rows, scrolling to each in turn as a user does. */
	private static List<List<String>> rows(ListView list, int count) {
		// Count + 2 leaves room for the header at 0 and the footer after the data, so rows 1 to
		// count are data rows.
		waitFor("the list's rows", () -> list.getAdapter() != null && list.getAdapter().getCount() >= count + 2);
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = 1; i <= count; i++) {
			int row = i;
			// setSelection scrolls the row into view, so a row below the fold is laid out before
			// its texts are read.
			list.setSelection(row);
			waitFor("the row in view", () -> list.getChildAt(row - list.getFirstVisiblePosition()) != null);
			out.add(texts(list.getChildAt(row - list.getFirstVisiblePosition())));
		}
		return out;
	}

	@Test
	public void buyAndSellFromAStocksDetails() {
		Activity buy = fromDetails("TSLA", R.id.details_tv_buyhigh);
		// The 0.001 absorbs float error where the cash divides exactly; e.g. 1000 / 2.5 computed
		// as 399.9999 would otherwise floor to 399.
		assertEquals("可买" + (int) Math.floor(Trading.START_CASH / ask("TSLA") + 0.001) + "股", text(buy, R.id.buy_buymax));
		type(buy, R.id.buy_dealnum, "10");
		assertEquals("市价买入成功!", tapForToast(buy, R.id.buy_marketpricebuy));

		Activity sell = fromDetails("TSLA", R.id.details_tv_buylow);
		assertTrue(sell instanceof SellOut);
		assertEquals("10", text(sell, R.id.buy_holdnum));
		assertEquals("可卖10股", text(sell, R.id.buy_sellmax));
		type(sell, R.id.buy_dealnum, "4");
		assertEquals("卖出成功!", tapForToast(sell, R.id.buy_marketpricesell));

		assertEquals(6, position("TSLA", false).shares);
		// Ten bought at the ask and four sold back at the bid; 10 - 4 leaves the 6 shares checked
		// above.
		assertEquals(Trading.START_CASH - 10 * ask("TSLA") + 4 * bid("TSLA"), account().cash, 1e-6);
	}

	@Test
	public void buyAndSellRefuseWhatTheCashOrTheHoldingDoesNotCover() {
		Activity buy = fromDetails("JPM", R.id.details_tv_buyhigh);
		// The typed quantity is one share past this bound, so the buy is refused for cash.
		int most = (int) Math.floor(Trading.START_CASH / (ask("JPM") + 0.001));
		type(buy, R.id.buy_dealnum, String.valueOf(most + 1));
		assertEquals("您的资金不足，请购买资金卡或减少委托数量", tapForToast(buy, R.id.buy_marketpricebuy));
		// After each refusal the same screen is reused. The final 3-share buy shows that refusals
		// leave it usable.
		type(buy, R.id.buy_dealnum, "0");
		assertEquals("购买数量不能小于等于0", tapForToast(buy, R.id.buy_marketpricebuy));
		type(buy, R.id.buy_dealnum, "");
		assertEquals("请输入购买数量", tapForToast(buy, R.id.buy_marketpricebuy));
		type(buy, R.id.buy_dealprice, "");
		assertEquals("请输入买入价格", tapForToast(buy, R.id.buy_limitpricebuy));
		type(buy, R.id.buy_dealnum, "3");
		assertEquals("市价买入成功!", tapForToast(buy, R.id.buy_marketpricebuy));

		Activity sell = fromDetails("JPM", R.id.details_tv_buylow);
		type(sell, R.id.buy_dealnum, "4");
		// Four shares against the three just bought.
		assertEquals("您的持仓数量不足，请减少委托数量", tapForToast(sell, R.id.buy_marketpricesell));
		type(sell, R.id.buy_dealnum, "0");
		assertEquals("卖出数量不可为0，请重新输入", tapForToast(sell, R.id.buy_marketpricesell));
		// Neither refused sell touched the holding.
		assertEquals(3, position("JPM", false).shares);
	}

	@Test
	public void shortAndCover() {
		Activity open = fromDetails("JD", R.id.details_tv_buylow);
		assertTrue(open instanceof MarginOpen);
		// The most that can be borrowed is the cash over the bid, the price a short sale fills at.
		assertEquals("可融" + (int) Math.floor(Trading.START_CASH / (bid("JD") + 0.001)) + "股", text(open, R.id.buy_sellmax));
		type(open, R.id.buy_dealnum, "50");
		assertEquals("融券加仓成功!", tapForToast(open, R.id.buy_confirm));

		Activity cover = fromDetails("JD", R.id.details_tv_buyhigh);
		assertTrue(cover instanceof MarginLighten);
		assertEquals("可减仓50股", text(cover, R.id.buy_sellmax));
		type(cover, R.id.buy_dealnum, "20");
		assertEquals("融券卖空减仓成功!", tapForToast(cover, R.id.buy_confirm));

		FragmentMy my = myAccount();
		Activity more = openFromRow(my, row(my, R.id.mystocks_xlistview_two, "JD"), R.id.openings);
		assertTrue(more instanceof MineSecuitiesShortActivity);
		// 50 sold short less 20 covered leaves 30, shown to two decimals on this screen.
		assertEquals("30.00", text(more, R.id.buy_holdnum));
		type(more, R.id.buy_dealnum, "10");
		assertEquals("委托卖出成功!", tapForToast(more, R.id.buy_marketpricesell));

		// The 10 sold from the short-sale screen add to the 30 left, giving 40.
		assertEquals(40, position("JD", true).shares);
		// 50 sold short at the bid and held as margin, 20 covered at the ask, 10 more at the ask.
		double afterCover = Trading.START_CASH - 50 * bid("JD") + 20 * (2 * bid("JD") - ask("JD"));
		// Each covered share returns its bid margin plus the bid-less-ask profit, 2*bid - ask;
		// e.g. bid 9.99 and ask 10.01 return 9.97 each.
		assertEquals(afterCover - 10 * ask("JD"), account().cash, 1e-6);
	}

	@Test
	public void shortAndCoverRefuseWhatTheCashOrTheShortDoesNotCover() {
		Activity open = fromDetails("XOM", R.id.details_tv_buylow);
		// One share more than the cash covers at the bid.
		type(open, R.id.buy_dealnum, String.valueOf((int) Math.floor(Trading.START_CASH / bid("XOM") + 0.001) + 1));
		assertEquals("您的资金不足，请购买资金卡或减少加仓数量", tapForToast(open, R.id.buy_confirm));
		type(open, R.id.buy_dealnum, "10");
		assertEquals("融券加仓成功!", tapForToast(open, R.id.buy_confirm));

		Activity cover = fromDetails("XOM", R.id.details_tv_buyhigh);
		type(cover, R.id.buy_dealnum, "11");
		// Eleven against the ten held short.
		assertEquals("您的可减仓股数不足，请减少减仓数量", tapForToast(cover, R.id.buy_confirm));

		// The short-sale screen lets a quantity of 0 through; the stand-in refuses it.
		FragmentMy my = myAccount();
		Activity more = openFromRow(my, row(my, R.id.mystocks_xlistview_two, "XOM"), R.id.openings);
		type(more, R.id.buy_dealnum, "0");
		assertEquals("卖出失败,请重试!", tapForToast(more, R.id.buy_marketpricesell));
		assertEquals(10, position("XOM", true).shares);

		// An emptied price steps from the sell quote; a price or quantity that is not a number is
		// asked for again.
		type(more, R.id.buy_dealprice, "");
		// With the price field empty, the minus button fills it with the sell quote's figure, so
		// both texts match.
		more.findViewById(R.id.buy_minusprice).performClick();
		assertEquals(text(more, R.id.buy_sellprice), text(more, R.id.buy_dealprice));
		type(more, R.id.buy_dealprice, ".");
		assertEquals("请输入卖出价格", tapForToast(more, R.id.buy_Limitpricesell));
		type(more, R.id.buy_dealnum, "");
		assertEquals("请输入卖出数量", tapForToast(more, R.id.buy_marketpricesell));

		// A refused quote, the session gone, leaves a screen whose price can still be typed.
		ConfigOptions.getInstance().SaveToken(my, "no-such-token");
		// The count is taken before the tap, so the refusal toast that arrives while the screen
		// opens is caught.
		int toasts = ShadowToast.shownToastCount();
		row(my, R.id.mystocks_xlistview_two, "XOM").findViewById(R.id.openings).performClick();
		Activity refused = next(my, "the short-sale screen");
		waitFor("the refusal", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("操作失败,请重试!", latestToast());
		type(refused, R.id.buy_dealprice, "12.5");
		// The quantity stays at 0 after a price is typed, and the position is unchanged.
		assertEquals("0", text(refused, R.id.buy_dealnum));
		assertEquals(10, position("XOM", true).shares);
	}

	@Test
	public void stopLossAndTrackingStopOnAPosition() {
		buy("GE", 10);
		FragmentMy my = myAccount();
		Activity stop = openFromRow(my, row(my, R.id.mystocks_xlistview, "GE"), R.id.stop);
		assertTrue(stop instanceof StopLoss);
		assertEquals("可卖10股", text(stop, R.id.buy_sellmax));
		// A stop price ten below the bid, formatted to the two decimals the field takes.
		type(stop, R.id.buy_dealprice, String.format("%.2f", bid("GE") - 10));
		type(stop, R.id.buy_dealnum, "4");
		assertEquals("止损委托成功!", tapForToast(stop, R.id.buy_confirm));

		my.findViewById(R.id.af_market_itn_refresh).performClick();
		// The refreshed row shows 6.00, the shares left free after the stop holds 4.
		waitFor("the shares left to sell", () -> texts(row(my, R.id.mystocks_xlistview, "GE")).contains("6.00"));
		Activity tracking = openFromRow(my, row(my, R.id.mystocks_xlistview, "GE"), R.id.trailing_stop);
		assertTrue(tracking instanceof TrackingStop);
		type(tracking, R.id.buy_dealprice, "1.50");
		type(tracking, R.id.buy_dealnum, "6");
		assertEquals("跟踪止损委托成功!", tapForToast(tracking, R.id.buy_confirm));

		Trading.Position ge = position("GE", false);
		// Stop orders sell nothing yet: all 10 shares are still held, and 4 + 6 of them are frozen
		// by the two orders.
		assertEquals(10, ge.shares);
		assertEquals(10, ge.frozen);
		List<Trading.Order> orders = account().orders;
		// Order 0 is the market buy from buy(), so the stop and tracking stop follow at 1 and 2,
		// and the tracking stop is still open.
		assertEquals(Trading.STOP, orders.get(1).kind);
		assertEquals(Trading.TRACKING_STOP, orders.get(2).kind);
		assertEquals(Trading.OPEN, orders.get(2).state);
	}

	@Test
	public void stopOrdersRefuseWhatTheHoldingDoesNotCover() {
		buy("JNJ", 10);
		FragmentMy my = myAccount();
		Activity stop = openFromRow(my, row(my, R.id.mystocks_xlistview, "JNJ"), R.id.stop);
		type(stop, R.id.buy_dealnum, "11");
		assertEquals("您的持仓数量不足，请减少委托数量", tapForToast(stop, R.id.buy_confirm));
		type(stop, R.id.buy_dealprice, String.format("%.2f", bid("JNJ") - 5));
		type(stop, R.id.buy_dealnum, "4");
		assertEquals("止损委托成功!", tapForToast(stop, R.id.buy_confirm));

		Activity tracking = openFromRow(my, row(my, R.id.mystocks_xlistview, "JNJ"), R.id.trailing_stop);
		// The price field is left empty, so the confirm is refused before any request.
		assertEquals("请输入跟踪止损价格", tapForToast(tracking, R.id.buy_confirm));

		// The sell screen counts the whole holding; the stand-in refuses the shares the stop holds.
		Activity sell = openFromRow(my, row(my, R.id.mystocks_xlistview, "JNJ"), R.id.sell);
		type(sell, R.id.buy_dealnum, "10");
		// Four of the ten shares are frozen by the stop.
		assertEquals("可卖数量不足", tapForToast(sell, R.id.buy_marketpricesell));
	}

	@Test
	public void accountShowsTheFiguresAndEachPositionReachesItsScreens() {
		buy("MSFT", 10);
		Activity open = fromDetails("BIDU", R.id.details_tv_buylow);
		type(open, R.id.buy_dealnum, "20");
		assertEquals("融券加仓成功!", tapForToast(open, R.id.buy_confirm));

		FragmentMy my = myAccount();
		TextView myReturn = (TextView) main.findViewById(R.id.textView2);
		waitFor("my info's return", () -> myReturn.getText().toString().startsWith("总收益率"));
		Trading.Account a = account();
		// A short's worth is its bid margin plus its profit, bid - price per share; e.g. bid 99.99
		// against price 100.00 gives 99.98 each. Longs count at the price.
		double total = a.cash + 10 * price("MSFT") + 20 * (2 * bid("BIDU") - price("BIDU"));
		// The total return is the gain over the starting cash as a percentage, two decimals.
		assertEquals(String.format("总收益率   %.2f%%", (total - Trading.START_CASH) / Trading.START_CASH * 100),
				myReturn.getText().toString());
		assertEquals(String.format("%.2f", total), text(my, R.id.my_total_assets));
		assertEquals(String.format("%.2f", a.cash), text(my, R.id.my_balance));

		View msft = row(my, R.id.mystocks_xlistview, "MSFT");
		assertEquals("10.00", ((TextView) msft.findViewById(R.id.chicang_number)).getText().toString());
		int[] longActions = { R.id.text_buy, R.id.sell, R.id.stop, R.id.trailing_stop };
		// getNextStartedActivity consumes each intent, so every tap is matched with its own
		// intent. None of them is launched.
		for (int action : longActions) {
			msft.findViewById(action).performClick();
			Intent intent = shadowOf(my).getNextStartedActivity();
			// Every action passes the position's tid as "id" along with the stock code.
			assertEquals(String.valueOf(position("MSFT", false).tid), intent.getStringExtra("id"));
			assertEquals("MSFT", intent.getStringExtra("stockcode"));
		}
		View bidu = row(my, R.id.mystocks_xlistview_two, "BIDU");
		int[] shortActions = { R.id.opening, R.id.openings, R.id.lighten_up };
		for (int action : shortActions) {
			bidu.findViewById(action).performClick();
			Intent intent = shadowOf(my).getNextStartedActivity();
			assertEquals(String.valueOf(position("BIDU", true).tid), intent.getStringExtra("id"));
			assertEquals("BIDU", intent.getStringExtra("stockcode"));
		}
		for (int shown : new int[] { R.id.my_total_assets, R.id.my_total_profit, R.id.mystocks_xlistview, R.id.mystocks_xlistview_two }) {
			// Nonzero heights show the account screen was laid out, since setup made it visible.
			assertTrue(my.findViewById(shown).getHeight() > 0);
		}
		Activity cover = openFromRow(my, bidu, R.id.lighten_up);
		assertEquals("20", text(cover, R.id.buy_holdnum));

		// A pull reloads the account and ends the header.
		a.cash += 1000;
		pullDown((ListView) my.findViewById(R.id.mystocks_xlistview));
		waitFor("the reloaded balance", () -> text(my, R.id.my_balance).equals(String.format("%.2f", a.cash)));
		// After the reload the header's hint is back to its normal text.
		assertEquals(my.getString(R.string.xlistview_header_hint_normal), text(my, R.id.xlistview_header_hint_textview));
	}

	@Test
	public void anotherUsersPositionsAndDealsWithoutTradeActions() {
		buy("SPY", 7);
		// Saving the second user's token makes the app act as that user while it views the first
		// user's positions.
		Accounts.User other = signIn(main, "1360000" + String.format("%04d", ++sUsers), "secret");
		// As a user's homepage opens it (its other requests belong to other areas).
		Intent intent = new Intent(main, SeeDetailedPositions.class).putExtra("uid", String.valueOf(me.uid));
		// The uid extra names whose positions the screen lists.
		Activity seen = open(intent);

		View spy = row(seen, R.id.etf_xlistview, "SPY");
		assertEquals("7.00", ((TextView) spy.findViewById(R.id.chicang_number)).getText().toString());
		// The trade actions are hidden, not just disabled, on another user's row.
		assertEquals(View.GONE, spy.findViewById(R.id.sell).getVisibility());
		seen.findViewById(R.id.market_tv_usstocks).performClick();
		// The deal is found by its amount, 7 shares at the ask.
		waitFor("the deal in the history", () -> texts(seen.getWindow().getDecorView()).contains(String.format("%.2f", 7 * ask("SPY"))));
		// Viewing the positions does not give the viewer a SPY position.
		assertNull(server.trading.account(other).position(server.quotes.byCode("SPY"), false));
	}

	@Test
	public void anOpenLimitOrderIsListedAndCancelled() {
		Activity buy = fromDetails("AAPL", R.id.details_tv_buyhigh);
		type(buy, R.id.buy_dealprice, "100.00");
		type(buy, R.id.buy_dealnum, "5");
		assertEquals("限价买入成功!", tapForToast(buy, R.id.buy_limitpricebuy));

		FragmentMy my = myAccount();
		// The limit order freezes 5 * 100.00 of cash.
		assertEquals("500.00", text(my, R.id.my_current_freeze));
		my.findViewById(R.id.textView_withdrawals).performClick();
		Activity orders = next(my, "the open orders");
		ListView list = (ListView) orders.findViewById(R.id.etf_xlistview);
		// Child 0 is the header, so a second child is the order.
		waitFor("the open order", () -> list.getChildCount() > 1);
		View order = list.getChildAt(1);
		assertTrue(texts(order).containsAll(List.of("苹果", "AAPL", "100.00", "5", "买入")));
		assertEquals("撤单成功!", tapForToast(order.findViewById(R.id.withdrawals)));
		waitFor("the list emptied", () -> list.getAdapter().getCount() == 2); // the header and footer
		assertEquals(Trading.CANCELLED, account().orders.get(0).state);
		assertEquals(Trading.START_CASH, account().cash, 1e-9);
	}

	@Test
	public void ordersDealsCashFlowAndDealDetailsAreListed() {
		buy("QQQ", 2);
		Activity buy = fromDetails("QQQ", R.id.details_tv_buyhigh);
		// A 1.00 limit, placed after the market buy, is listed first in today's orders and stays
		// unfilled.
		type(buy, R.id.buy_dealprice, "1.00");
		type(buy, R.id.buy_dealnum, "3");
		assertEquals("限价买入成功!", tapForToast(buy, R.id.buy_limitpricebuy));
		String amount = String.format("%.2f", 2 * ask("QQQ"));

		FragmentMy my = myAccount();
		my.findViewById(R.id.textView_Inquire).performClick();
		Activity inquire = next(my, "the inquiry menu");
		inquire.findViewById(R.id.delegate_the_day).performClick();
		Activity today = next(inquire, "today's orders");
		assertEquals("当日委托", text(today, R.id.af_market_tv_title));
		List<List<String>> orders = rows((ListView) today.findViewById(R.id.etf_xlistview), 2);
		assertTrue(orders.get(0).containsAll(List.of("1.00", "3", "已报", "买入")));
		assertTrue(orders.get(1).containsAll(List.of(String.format("%.2f", ask("QQQ")), "2", "已成", "买入")));

		inquire.findViewById(R.id.funds_flow).performClick();
		Activity flow = next(inquire, "today's cash flow");
		List<List<String>> flows = rows((ListView) flow.findViewById(R.id.etf_xlistview), 2);
		// The newest flow, the buy's outflow, comes before the initial cash entry.
		assertTrue(flows.get(0).containsAll(List.of("买入", "-" + amount)));
		assertTrue(flows.get(1).containsAll(List.of("初始资金 ", String.format("%.2f", Trading.START_CASH))));

		row(my, R.id.mystocks_xlistview, "QQQ").findViewById(R.id.transaction_details).performClick();
		Activity deals = next(my, "the deal details");
		assertTrue(deals instanceof TransactionDetails);
		List<String> deal = rows((ListView) deals.findViewById(R.id.etf_xlistview), 1).get(0);
		assertTrue(deal.containsAll(List.of("买入", amount, "交易费用", "0.00")));
		ListView todays = (ListView) today.findViewById(R.id.etf_xlistview);
		// Today's screen is still alive, and its row 1 is rendered again through the adapter to
		// check the order's state.
		assertTrue(texts(todays.getAdapter().getView(1, null, todays)).containsAll(List.of("1.00", "3", "已报")));
		// The deal screen's profit is 2 shares at the price less the ask paid; e.g. price 400.00
		// and ask 400.01 give -0.02.
		assertEquals(String.format("%.2f", 2 * (price("QQQ") - ask("QQQ"))), text(deals, R.id.yiling));
	}
}
