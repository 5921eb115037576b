package com.talrilia.usstocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talrilia.usstocks.Find.FindBasicsActivity;
import com.talrilia.usstocks.Find.FindBasicsInfoActivity;
import com.talrilia.usstocks.Find.FindChouJiangActivity;
import com.talrilia.usstocks.Find.FindContinueToAnswerActivity;
import com.talrilia.usstocks.Find.FindEMallActivity;
import com.talrilia.usstocks.Find.FindEMallPay;
import com.talrilia.usstocks.Find.FindHostEwsInfoActivity;
import com.talrilia.usstocks.Find.FindHotEwsActivity;
import com.talrilia.usstocks.Find.FindOptionalActivity;
import com.talrilia.usstocks.Find.FindPrivateActivity;
import com.talrilia.usstocks.Find.FindStocksChoolActivity;
import com.talrilia.usstocks.Find.FindYouJiangActivity;
import com.talrilia.usstocks.Main.FragmentSearch;
import com.talrilia.usstocks.Main.USStocksPageMain;
import com.talrilia.usstocks.Mine.MineHomepageActivity;
import com.talrilia.usstocks.View.LuckyPanView;
import com.talrilia.usstocks.View.XListView;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import stubserver.Accounts;
import stubserver.Finds;
import stubserver.Market;
import stubserver.Quotes.Symbol;

/** The find tab: news, the stock school, shake, lottery, mall, quiz and private letters. */
public class FindTest extends ScreenTestBase {

	private static int sUsers;

	/** What the lottery's dialog says for prizes 1 to 8. */
	private static final String[] PRIZE_SHOWN = { "恭喜获得8金币", "恭喜获得重置卡x1", "恭喜获得18金币", "恭喜获得VIP周卡", "恭喜获得88金币",
			"恭喜获得追踪卡周卡", "恭喜获得1000操盘资", "攒攒人品，再来一次吧！" };

	private Accounts.User user(USStocksPageMain main, int gold) {
		Accounts.User me = signIn(main, "1390009" + String.format("%04d", ++sUsers), "secret");
		me.gold = gold;
		return me;
	}

	/** Registers a user other than the one signed in, for a shake to find. */
	private void otherUser() {
		server.accounts.add("1390008" + String.format("%04d", ++sUsers), "secret").name = "摇友" + sUsers;
	}

	/** Opens the find tab and returns its view. */
	private static View findTab(USStocksPageMain main) {
		((RadioButton) main.findViewById(R.id.ap_main_radio_search)).performClick();
		View[] view = new View[1];
		waitFor("the find tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.page_main_content)
				instanceof FragmentSearch && (view[0] = main.getSupportFragmentManager()
						.findFragmentById(R.id.page_main_content).getView()) != null);
		return view[0];
	}

	/** Opens an entry of the find tab and returns the screen it starts. */
	private static Activity openFind(USStocksPageMain main, int entry, String what) {
		findTab(main).findViewById(entry).performClick();
		return next(main, what);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void waitForToast(String text) {
		waitFor("the toast " + text, () -> text.equals(latestToast()));
	}

	/** Like waitFor, with the clock running on between checks (timers, the wheel, delays). */
	private static void waitOnClock(String what, BooleanSupplier condition) {
		waitFor(what, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** Waits for a dialog (a MyAlertDialog) shown after the one given, and returns it. */
	private static Dialog waitForDialog(String what, Dialog before) {
		waitFor(what, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
	}

	/** Taps the dialog's button with this word. */
	private static void tap(Dialog dialog, String button) {
		ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.buttonLayout);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (button.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
				buttons.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no button " + button);
	}

	/** The row of the list (laid out on the screen) that shows this text. */
	private static View row(ListView list, String text) {
		View[] row = new View[1];
		waitFor(text + " in the list", () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (texts(list.getChildAt(i)).contains(text)) {
					row[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return row[0];
	}

	/**
	 * Shakes the phone until the shake screen takes it (and stops listening): the accelerometer
	 * reports, every 80 ms by the wall clock (which the listener reads), a phone at rest and a
	 * jolt in turn.
	 */
	private static void shake(Activity screen) throws InterruptedException {
		SensorManager manager = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < 20 && !shadowOf(manager).getListeners().isEmpty(); i++) {
			float[] values = i % 2 == 0 ? new float[] { 0, 0, 9.8f } : new float[] { 40, 0, -30 };
			shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
			Thread.sleep(80);
		}
		assertTrue("the shake was not taken", shadowOf(manager).getListeners().isEmpty());
	}

	/** Opens the shake screen on a phone with an accelerometer and a sound player. */
	private static Activity shakeScreen(USStocksPageMain main) {
		shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		return openFind(main, R.id.yaoyiyao, "the shake screen");
	}

	/** Signs a user in with another user registered, shakes for people and taps the user found. */
	private Intent shakeForAUser(USStocksPageMain main) throws InterruptedException {
		otherUser();
		user(main, 0);
		Activity shake = shakeScreen(main);
		shake(shake);
		View person = shake.findViewById(R.id.yaoyiyao_people);
		waitOnClock("a user", () -> person.getVisibility() == View.VISIBLE);
		person.performClick();
		return shadowOf(shake).getNextStartedActivity();
	}

	/**
	 * Half a second after the last load (real time), a pull reloads the list: it shows the article
	 * added on the server once, with the rows it had.
	 */
	private static void pullShows(XListView list, String added, int rows) throws InterruptedException {
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		pullDown(list);
		row(list, added);
		assertEquals(rows + 2, list.getAdapter().getCount()); // with the header and footer
	}

	/** The stock school lists a column's articles, a pull shows a new one; one opens in the article template. */
	@Test
	public void stockSchoolListsAColumnAndOpensAnArticle() throws InterruptedException {
		USStocksPageMain main = startApp();
		Activity school = openFind(main, R.id.find_stocks_chool, "the stock school");
		assertTrue(school instanceof FindStocksChoolActivity);
		school.findViewById(R.id.trading_guide).performClick();
		Activity column = next(school, "the column");
		assertTrue(column instanceof FindBasicsActivity);
		assertEquals("交易指南", text(column, R.id.af_market_tv_title));

		List<Finds.Article> articles = server.finds.articles(32);
		XListView list = (XListView) column.findViewById(R.id.news_xlistview);
		View second = row(list, articles.get(1).title);
		row(list, articles.get(0).title);
		pullShows(list, server.finds.addArticle(32, "止损的设置", "<p>买入前先定好止损位。</p>").title, articles.size() + 1);
		second = row(list, articles.get(1).title);
		list.performItemClick(second, list.getPositionForView(second), 0);
		Activity article = next(column, "the article");
		assertTrue(article instanceof FindBasicsInfoActivity);
		WebView page = (WebView) article.findViewById(R.id.content_text);
		waitFor("the article's page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<h3>" + articles.get(1).title + "</h3>"));
		assertTrue(html, html.contains(articles.get(1).introtext));
	}

	/**
	 * A draw costs 10 coins and one of the day's draws; the dialog shows the prize that the
	 * stand-in drew, and once the wheel stops the prize is in the coins and draws shown.
	 */
	@Test
	public void lotteryShowsThePrizeDrawnAndSettlesIt() {
		USStocksPageMain main = startApp();
		Accounts.User me = user(main, 100);
		Activity lottery = openFind(main, R.id.choujiang, "the lottery");
		assertTrue(lottery instanceof FindChouJiangActivity);
		waitFor("my coins", () -> "100".equals(text(lottery, R.id.textView1)));
		assertEquals(String.valueOf(Finds.DRAWS_PER_DAY), text(lottery, R.id.choujiang_shuliao));

		Dialog before = ShadowDialog.getLatestDialog();
		lottery.findViewById(R.id.id_start_btn).performClick();
		Dialog result = waitForDialog("the prize", before);
		int prize = server.finds.lastPrize(me);
		assertEquals(PRIZE_SHOWN[prize - 1], message(result));
		assertEquals(90, me.gold);

		int won = prize == 1 ? 8 : prize == 3 ? 18 : prize == 5 ? 88 : 0;
		waitOnClock("the coins after the draw", () -> String.valueOf(90 + won).equals(text(lottery, R.id.textView1)));
		assertEquals(90 + won, me.gold);
		assertEquals(String.valueOf(Finds.DRAWS_PER_DAY - 1), text(lottery, R.id.choujiang_shuliao));
	}

	/** The lottery's own checks: too few coins, then no draws left today. */
	@Test
	public void lotteryRefusesWithoutCoinsOrDrawsLeft() {
		USStocksPageMain main = startApp();
		Accounts.User me = user(main, 9);
		Activity poor = openFind(main, R.id.choujiang, "the lottery");
		waitFor("my coins", () -> "9".equals(text(poor, R.id.textView1)));
		poor.findViewById(R.id.id_start_btn).performClick();
		waitForToast("你的金币不够啦，快点去完成任务赚取更多的金币吧");

		me.gold = 1000;
		Activity lottery = openFind(main, R.id.choujiang, "the lottery");
		waitFor("my coins", () -> "1000".equals(text(lottery, R.id.textView1)));
		LuckyPanView wheel = (LuckyPanView) lottery.findViewById(R.id.id_luckypan);
		for (int i = Finds.DRAWS_PER_DAY; i > 0; i--) {
			Dialog before = ShadowDialog.getLatestDialog();
			lottery.findViewById(R.id.id_start_btn).performClick();
			waitForDialog("a prize", before);
			String left = String.valueOf(i - 1);
			waitOnClock("the draws left", () -> left.equals(text(lottery, R.id.choujiang_shuliao)));
			waitOnClock("the wheel to stop", () -> !wheel.isStart());
		}
		lottery.findViewById(R.id.id_start_btn).performClick();
		waitForToast("今天抽奖机会已用完，明天请继续吧");
	}

	/** A prop is exchanged for coins; coins are bought on the pay screen. */
	@Test
	public void mallExchangesCoinsForAPropAndSellsCoins() {
		USStocksPageMain main = startApp();
		Accounts.User me = user(main, 600);
		Activity mall = openFind(main, R.id.mall, "the mall");
		assertTrue(mall instanceof FindEMallActivity);
		Finds.Goods card = server.finds.goodsNamed("追踪卡周卡");

		View row = row((ListView) mall.findViewById(R.id.find_emall_lv_daoju), card.name);
		assertTrue(texts(row).contains("×500或5元"));
		Dialog before = ShadowDialog.getLatestDialog();
		row.findViewById(R.id.daoju_item_lower_exchange).performClick();
		Dialog confirm = waitForDialog("the exchange dialog", before);
		assertEquals("您确定花费500金币兑换追踪卡周卡吗？", message(confirm));
		tap(confirm, "兑换");
		waitForToast("恭喜您，兑换成功，快去“我的道具”中使用吧！");
		assertEquals(100, me.gold);
		assertEquals(Integer.valueOf(1), server.finds.props(me).get(card));

		View coins = row((ListView) mall.findViewById(R.id.find_emall_lv_jinbi), "1200金币");
		assertTrue(texts(coins).contains("10元"));
		before = ShadowDialog.getLatestDialog();
		coins.findViewById(R.id.daoju_item_lower_buy).performClick();
		Dialog buy = waitForDialog("the buy dialog", before);
		assertEquals("您确定花费10元购买1200金币吗？", message(buy));
		tap(buy, "购买");
		Activity pay = next(mall, "the pay screen");
		assertTrue(pay instanceof FindEMallPay);
		assertEquals("1200金币", text(pay, R.id.emall_pay_et_goodsnamev));
		assertEquals("10元", text(pay, R.id.emall_pay_et_payrmbv));
		pay.findViewById(R.id.emall_pay_btn_confirmpay).performClick();
		waitForToast("购买成功");
		assertTrue(pay.isFinishing());
		assertEquals(1300, me.gold);
	}

	/** Exchanging goods that cost more coins than the user has is refused, and nothing is given. */
	@Test
	public void mallRefusesAnExchangeBeyondTheUsersCoins() {
		USStocksPageMain main = startApp();
		Accounts.User me = user(main, 999);
		Activity mall = openFind(main, R.id.mall, "the mall");
		Finds.Goods vip = server.finds.goodsNamed("VIP周卡");
		View row = row((ListView) mall.findViewById(R.id.find_emall_lv_daoju), vip.name);
		Dialog before = ShadowDialog.getLatestDialog();
		row.findViewById(R.id.daoju_item_lower_exchange).performClick();
		tap(waitForDialog("the exchange dialog", before), "兑换");
		waitForToast("您的金币不足");
		assertEquals(999, me.gold);
		assertEquals(null, server.finds.props(me).get(vip));
	}

	/**
	 * The quiz: each answer is judged right or wrong by what the stand-in handed out, a wrong one
	 * shows the right answer; after five the result shows the coins won, and the find tab then
	 * opens the day's result.
	 */
	@Test
	public void quizTellsRightFromWrongAndKeepsTheDaysResult() {
		USStocksPageMain main = startApp();
		Accounts.User me = user(main, 0);
		Activity quiz = openFind(main, R.id.you_jiang, "the quiz");
		assertTrue(quiz instanceof FindYouJiangActivity);
		String[] asked = { "" };
		for (int i = 0; i < 5; i++) {
			String before = asked[0];
			waitFor("a question", () -> !(asked[0] = text(quiz, R.id.problem)).isEmpty() && !asked[0].equals(before));
			Finds.Question q = server.finds.question(asked[0]);
			boolean right = i < 3;
			boolean tapA = right == "A".equals(q.right);
			quiz.findViewById(tapA ? R.id.imageView_jiao_a : R.id.imageView_jiao_b).performClick();
			if (i == 0) {
				// A second tap on the answered question counts for nothing.
				quiz.findViewById(tapA ? R.id.imageView_jiao_a : R.id.imageView_jiao_b).performClick();
			}
			assertEquals(i < 4 ? "继续答题" : "查看结果", text(quiz, R.id.continue_to_answer));
			View tips = quiz.findViewById(R.id.tips);
			if (right) {
				assertEquals(View.GONE, tips.getVisibility());
			} else {
				assertEquals(View.VISIBLE, tips.getVisibility());
				assertEquals("A".equals(q.right) ? q.a : q.b, text(quiz, R.id.tips));
			}
			quiz.findViewById(R.id.continue_to_answer).performClick();
		}
		Activity result = next(quiz, "the quiz's result");
		assertTrue(result instanceof FindContinueToAnswerActivity);
		waitFor("the score", () -> "30分".equals(text(result, R.id.number)));
		assertEquals("答题完成", text(result, R.id.title));
		assertTrue(text(result, R.id.relut_info).startsWith("今日您共答对3道题,赢得30金币,你本周共答对3道题"));
		assertEquals(30, me.gold);

		Activity again = openFind(main, R.id.you_jiang, "the day's result");
		assertTrue(again instanceof FindContinueToAnswerActivity);
		waitFor("the score", () -> "30分".equals(text(again, R.id.number)));
		assertEquals("今日已答题", text(again, R.id.title));

		// The token goes over https; the find tab gone before the day's result arrives, its answer
		// opens nothing.
		findTab(main).findViewById(R.id.you_jiang).performClick();
		assertTrue(requestsUnderWay().stream().anyMatch(u -> u.startsWith("https://") && u.contains("action=detection_correct")));
		FragmentManager fm = main.getSupportFragmentManager();
		fm.beginTransaction().remove(fm.findFragmentById(R.id.page_main_content)).commit();
		fm.executePendingTransactions();
		waitFor("the answer", () -> requestsUnderWay().stream().noneMatch(u -> u.contains("action=detection_correct")));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * A shake for people shows another user, whose homepage a tap opens; a shake for stocks shows
	 * a stock, which a tap adds to my stocks.
	 */
	@Test
	public void shakeFindsAUserOrAStockToAdd() throws InterruptedException {
		USStocksPageMain main = startApp();
		otherUser();
		Accounts.User me = user(main, 0);
		Activity shake = shakeScreen(main);
		shake(shake);
		View person = shake.findViewById(R.id.yaoyiyao_people);
		waitOnClock("a user", () -> person.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, shake.findViewById(R.id.yaoyiyao_tock).getVisibility());
		person.performClick();
		Intent homepage = shadowOf(shake).getNextStartedActivity();
		assertEquals(MineHomepageActivity.class.getName(), homepage.getComponent().getClassName());
		assertEquals(0, homepage.getIntExtra("flag", -1));
		Accounts.User found = server.accounts.byUid(homepage.getIntExtra("uid", 0));
		assertEquals(me.uid - 1, found.uid);
		assertEquals(found.name, text(shake, R.id.textView1));
		assertEquals("总盈利率:0.0%", text(shake, R.id.textView2));

		shake.findViewById(R.id.gupiao).performClick();
		shake(shake);
		View stock = shake.findViewById(R.id.yaoyiyao_tock);
		waitOnClock("a stock", () -> stock.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, person.getVisibility());
		String shown = text(shake, R.id.textView_gu);
		Symbol symbol = server.quotes.byCode(shown.substring(shown.indexOf('(') + 1, shown.length() - 1));
		assertEquals(symbol.name + "(" + symbol.code + ")", shown);
		assertTrue(text(shake, R.id.textView_gu_content).startsWith(symbol.name + "，" + symbol.exchange + "上市"));
		ImageView add = (ImageView) shake.findViewById(R.id.imageView_jiao);
		assertEquals(R.drawable.gupiao_add_info, shadowOf(add.getDrawable()).getCreatedFromResId());
		add.performClick();
		waitFor("the stock added", () -> shadowOf(add.getDrawable()).getCreatedFromResId() == R.drawable.gupiao_less);
		assertTrue(server.market.isMine(me, symbol.id));
	}

	/** Hot news lists the articles, a pull shows a new one; one opens in the article template. */
	@Test
	public void hotNewsListsArticlesAndOpensOne() throws InterruptedException {
		USStocksPageMain main = startApp();
		Activity news = openFind(main, R.id.hot_ews, "hot news");
		assertTrue(news instanceof FindHotEwsActivity);
		assertEquals("资讯", text(news, R.id.af_market_tv_title));
		List<Market.Article> articles = server.market.news(null);
		XListView list = (XListView) news.findViewById(R.id.news_xlistview);
		row(list, articles.get(0).title);
		Market.Article added = server.market.addArticle("AAPL", "苹果发布新品", "<p>新品发布。</p>");
		pullShows(list, added.title, articles.size() + 1);
		articles = server.market.news(null);
		View first = row(list, articles.get(0).title);
		assertTrue(texts(first).contains(articles.get(0).time));
		list.performItemClick(first, list.getPositionForView(first), 0);
		Activity article = next(news, "the article");
		assertTrue(article instanceof FindHostEwsInfoActivity);
		assertEquals("资讯", text(article, R.id.af_news_tv_title));
		WebView page = (WebView) article.findViewById(R.id.content_text);
		waitFor("the article's page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<h3>" + articles.get(0).title + "</h3>"));
		assertTrue(html, html.contains(articles.get(0).body));
	}

	/**
	 * From the homepage of a user found by a shake, the links open the user's attention, fans and
	 * optional screens, and a private letter with an emoji goes to the user and shows in the
	 * conversation.
	 */
	@Test
	public void privateLetterWithAnEmojiGoesToTheUser() throws InterruptedException {
		USStocksPageMain main = startApp();
		Intent intent = shakeForAUser(main);
		Accounts.User found = server.accounts.byUid(intent.getIntExtra("uid", 0));
		Activity homepage = open(intent);
		waitFor("the user's name", () -> found.name.equals(text(homepage, R.id.textView_name)));
		homepage.findViewById(R.id.textView_fshi).performClick();
		assertEquals("Ta的关注", text(next(homepage, "the user's attention"), R.id.af_market_tv_title));
		homepage.findViewById(R.id.textView_guanzhu).performClick();
		assertEquals("Ta的粉丝", text(next(homepage, "the user's fans"), R.id.af_market_tv_title));
		homepage.findViewById(R.id.textView_xixuang).performClick();
		assertTrue(next(homepage, "the user's stocks") instanceof FindOptionalActivity);

		Activity letters = letters(homepage);
		assertEquals(found.name, text(letters, R.id.af_market_tv_title));
		GridView people = emojis(letters, "\uD83D\uDE00");
		people.performItemClick(people.getChildAt(0), 0, 0);
		((EditText) letters.findViewById(R.id.editText1)).append("你好");
		letters.findViewById(R.id.send).performClick();
		waitForToast("发送成功");
		row((ListView) letters.findViewById(R.id.etf_xlistview), "\uD83D\uDE00你好");
		assertEquals("", text(letters, R.id.editText1));
		List<Finds.Letter> sent = server.finds.letters(found);
		Finds.Letter letter = sent.get(sent.size() - 1);
		assertEquals("\uD83D\uDE00你好", java.net.URLDecoder.decode(letter.message, java.nio.charset.StandardCharsets.UTF_8));
		assertEquals(found.uid, letter.touid);
	}

	/** A letter must have a text, and at most 100 characters. */
	@Test
	public void privateLetterRefusesAnEmptyOrOverlongText() throws InterruptedException {
		USStocksPageMain main = startApp();
		Activity homepage = open(shakeForAUser(main));
		Activity letters = letters(homepage);
		letters.findViewById(R.id.send).performClick();
		waitForToast("发送内容不能为空");
		((EditText) letters.findViewById(R.id.editText1)).setText(new String(new char[101]).replace('\0', '长'));
		letters.findViewById(R.id.send).performClick();
		waitForToast("发送内容过长");
	}

	/** Opens the private letters from a user's homepage, once the conversation has loaded. */
	private static Activity letters(Activity homepage) {
		homepage.findViewById(R.id.button_private_letter).performClick();
		Activity letters = next(homepage, "the private letters");
		assertTrue(letters instanceof FindPrivateActivity);
		waitFor("the conversation", () -> ((ListView) letters.findViewById(R.id.etf_xlistview)).getAdapter() != null);
		return letters;
	}

	/** The emoji panel's page (laid out) whose first emoji is this one. */
	private static GridView emojis(Activity letters, String first) {
		GridView[] grid = new GridView[1];
		waitFor("the emoji panel", () -> (grid[0] = grid(letters.getWindow().getDecorView(), first)) != null);
		return grid[0];
	}

	private static GridView grid(View view, String first) {
		if (view instanceof GridView && ((GridView) view).getChildCount() > 0
				&& texts(((GridView) view).getChildAt(0)).contains(first)) {
			return (GridView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView found = grid(((ViewGroup) view).getChildAt(i), first);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
