/*
 * Robolectric tests drive the app's competition screens against a stub server and check what they
 * show and what the server stores. Each test seeds games or users in the server's stores, starts
 * the app, usually signs in, and then clicks views, types text and picks dates. The static helpers
 * find the game tab's fragments, the lists on its pages and the rows in those lists by game
 * designation. Lists, toasts and new screens arrive after asynchronous server replies, so the
 * helpers poll with waitFor. Times are Unix seconds taken from now() when each game is made.
 */
package com.talrilia.usstocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talrilia.usstocks.Competition.CreateGame;
import com.talrilia.usstocks.Competition.EnterForGame;
import com.talrilia.usstocks.Competition.ParticipatingInGaming;
import com.talrilia.usstocks.Competition.SearchGame;
import com.talrilia.usstocks.Login.LoginActivity;
import com.talrilia.usstocks.Main.FragmentGame;
import com.talrilia.usstocks.Main.USStocksPageMain;
import com.talrilia.usstocks.Mine.FragmentMyInfo;
import com.talrilia.usstocks.Mine.MineHomepageActivity;
import com.talrilia.usstocks.Mine.MyGame;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Vo.GameDateItem;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

import stubserver.Accounts;
import stubserver.Games;
import stubserver.Trading;

/** The competitions: the game tab's lists, creating, searching, entering, running games, my games. */
public class GamesTest extends ScreenTestBase {

	/**
	 * Seconds in a day (24 * 60 * 60), the same unit as now(), so a start of now() + 3 * DAY is
	 * three days ahead.
	 */
	private static final long DAY = 86400;

	/** The soft keyboard is up while the user types the name to search (Robolectric's never is). */
	@Implements(InputMethodManager.class)
	public static class TypingKeyboard extends ShadowInputMethodManager {
		@Implementation
		@Override
		protected boolean isActive() {
			return true;
		}
	}

	/**
	 * Unix time in whole seconds; the stored start and stop fields are compared against it, as in
	 * the create test.
	 */
	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * An open official game that costs 30 gold, stops 30 days from now and has no invitation code;
	 * its description is the name plus a fixed suffix. A negative startIn gives a game that has
	 * already started, as the running-game test does with -DAY.
	 */
	private Games.Game official(String name, int type, long startIn) {
		return server.games.addOfficial(name, type, 30, now() + startIn, now() + 30 * DAY, name + "的说明", "");
	}

	private static FragmentGame openGameTab(USStocksPageMain main) {
		((RadioButton) main.findViewById(R.id.ap_main_radio_game)).performClick();
		FragmentGame[] game = new FragmentGame[1];
		// The tab's fragment is swapped in asynchronously, so the check is polled. The fragment is
		// captured in a one-element array because a lambda cannot assign a local variable. It also
		// waits for the fragment's view, which list() needs in order to find the pages.
		waitFor("the game tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.page_main_content)
				instanceof FragmentGame && (game[0] = (FragmentGame) main.getSupportFragmentManager()
						.findFragmentById(R.id.page_main_content)).getView() != null);
		return game[0];
	}

	/** The list of page 0 (official), 1 (users') or 2 (mine) of the game tab. */
	private static ListView list(FragmentGame game, int page) {
		// The tag is the one FragmentPagerAdapter gives its page fragments: the prefix, the
		// pager's id, then the position. A page that has not been created yet yields null here,
		// and getView() then fails.
		Fragment f = game.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.contacts_viewpage + ":" + page);
		return (ListView) f.getView().findViewById(R.id.etf_xlistview);
	}

	/** The list position of the game with this name, or -1. */
	private static int row(ListView list, String name) {
		// A list whose adapter is not set yet has no rows and gives -1, so waitFor can keep
		// polling. Items that are not GameDateItem are skipped.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof GameDateItem && name.equals(((GameDateItem) item).getDesignation())) {
				return i;
			}
		}
		return -1;
	}

	/** Waits for the game's row and returns what the row shows. */
	private static List<String> rowOf(ListView list, String name) {
		waitFor(name + " in the list", () -> row(list, name) >= 0);
		// A fresh row view is built because convertView is null. The tests read its texts by
		// index: 2 is the player count, 3 the state, 4 the creator and 5 the description.
		return texts(list.getAdapter().getView(row(list, name), null, list));
	}

	private static void tapRow(ListView list, String name) {
		waitFor(name + " in the list", () -> row(list, name) >= 0);
		// The position is looked up again after the wait, because the list may have been reloaded
		// while polling.
		int position = row(list, name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void waitForToast(String text) {
		// Toasts that follow a server reply arrive later, so this polls. Checks that need no
		// server call read latestToast() directly.
		waitFor("the toast " + text, () -> text.equals(latestToast()));
	}

	/** Picks a day, as many days from today (China time) as given, in the date field's picker. */
	private static void pickDay(Activity activity, int id, int days) {
		// The click opens the field's DatePickerDialog, which is then taken as the latest dialog.
		activity.findViewById(id).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The day is counted in GMT+08:00, so around midnight it can differ from the day in the
		// machine's own zone.
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		day.add(Calendar.DAY_OF_MONTH, days);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// The positive button delivers the date to the screen's listener. Idling the main looper
		// runs the work it posts, so the field is filled before the next step.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The game tab shows the official, the users' and my games; choosing a page reloads it, and so
	 * does pulling it down after that.
	 */
	@Test
	public void gameTabListsOfficialUsersAndMyGamesAndReloads() throws Exception {
		// The game starts in three days, so it is shown as signing up. The player is added before
		// the tab opens, so the first load counts one player.
		Games.Game mine = official("官方春季赛", 1, 3 * DAY);
		USStocksPageMain main = startApp();
		Accounts.User me = signIn(main, "13800000801", "secret801");
		mine.players.add(me.uid);
		FragmentGame game = openGameTab(main);

		ListView official = list(game, 0);
		List<String> shown = rowOf(official, "官方春季赛");
		assertEquals("报名中", shown.get(3));
		assertEquals("1", shown.get(2));
		assertEquals("创建人: 官方", shown.get(4));
		assertEquals("官方春季赛的说明", shown.get(5));

		// The first pull reloads once half a second has passed since the last load (real time).
		official("官方秋季赛", 1, 3 * DAY);
		// The real sleep meets the wall-clock half-second rule. idleFor also moves the looper's
		// clock past any posted delays.
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		pullDown(official);
		rowOf(official, "官方秋季赛");
		// Once the reload is done, idling lets the pull header go back to its normal hint.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(game.getString(R.string.xlistview_header_hint_normal),
				((TextView) official.findViewById(R.id.xlistview_header_hint_textview)).getText().toString());

		// This selects page 1. An official game must not appear in the users' list.
		game.getView().findViewById(R.id.market_tv_usstocks).performClick();
		waitFor("the users' list", () -> list(game, 1).getAdapter() != null);
		assertEquals(-1, row(list(game, 1), "官方春季赛"));

		game.getView().findViewById(R.id.market_tv_ETF).performClick();
		// Page 2 lists the game because the signed-in user is one of its players.
		assertEquals("1", rowOf(list(game, 2), "官方春季赛").get(2));

		official("官方夏季赛", 1, 3 * DAY);
		game.getView().findViewById(R.id.market_tv_mystocks).performClick();
		// The game added after the first load appears on page 0 without a pull, because choosing
		// the page reloads it.
		rowOf(official, "官方夏季赛");
	}

	/** A created game (with an invitation code) opens in my games and shows in the users' list. */
	@Test
	public void createdGameShowsInMyGamesAndTheUsersList() {
		USStocksPageMain main = startApp();
		signIn(main, "13800000802", "secret802");
		FragmentGame game = openGameTab(main);
		game.getView().findViewById(R.id.af_market_tv_edit).performClick();
		Activity create = next(main, "the create screen");
		assertTrue(create instanceof CreateGame);

		type(create, R.id.textView_name, "周末擂台");
		// 50 gold clears the create screen's minimum of 20, which the refusal test checks.
		type(create, R.id.textView_name_content, "50");
		pickDay(create, R.id.textView_time, 3);
		type(create, R.id.textView_content, "两天的模拟交易");
		create.findViewById(R.id.checkBox1).performClick();
		// Ticking the box shows the code asynchronously; its four characters sit in four separate
		// fields and are joined here.
		waitFor("the invitation code", () -> create.findViewById(R.id.ischenck).getVisibility() == View.VISIBLE);
		String code = text(create, R.id.time_code) + text(create, R.id.time_code2) + text(create, R.id.time_code3)
				+ text(create, R.id.time_code4);
		create.findViewById(R.id.login_in).performClick();
		waitForToast("恭喜您成功创建比赛，赶快邀请朋友来参加吧!");
		assertTrue(create.isFinishing());

		Games.Game stored = server.games.byDesignation("周末擂台");
		assertEquals(code, stored.inviteCode);
		assertEquals(4, code.length());
		assertEquals(50, stored.gold);
		// Only the start was picked, three days ahead, so a bound of two days allows for the day
		// being rounded. The stop comes from the screen's own default, at least 27 days after the
		// start.
		assertTrue(stored.start > now() + 2 * DAY && stored.stop > stored.start + 27 * DAY);

		// After a successful create, the screen finishes and my games opens next.
		Activity myGame = next(create, "my games");
		List<String> shown = rowOf((ListView) myGame.findViewById(R.id.mygame_xlistview), "周末擂台");
		assertEquals("报名中", shown.get(3));
		// A user's game shows its creator's login, the phone number used to sign in.
		assertEquals("创建人: 13800000802", shown.get(4));

		game.getView().findViewById(R.id.market_tv_usstocks).performClick();
		assertEquals("两天的模拟交易", rowOf(list(game, 1), "周末擂台").get(5));
	}

	@Test
	@Config(shadows = TypingKeyboard.class)
	public void searchFindsGamesByName() {
		official("全国大奖赛", 1, 3 * DAY);
		USStocksPageMain main = startApp();
		openGameTab(main).getView().findViewById(R.id.image_search).performClick();
		Activity search = next(main, "the search screen");
		assertTrue(search instanceof SearchGame);

		// The key is a substring of the game's name, so the search matches by part of the name.
		type(search, R.id.search_key, "大奖");
		((EditText) search.findViewById(R.id.search_key)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForToast("查询比赛成功!");
		assertEquals("创建人: 官方", rowOf((ListView) search.findViewById(R.id.search_listview), "全国大奖赛").get(4));
	}

	/**
	 * A player enters a game with an invitation code that is signing up, with the right code and
	 * enough gold for its fee; the button then counts the days to its start.
	 */
	@Test
	public void enteringAGameCountsDownToItsStart() {
		// Type 5 with invitation code 2468 and a 30-gold fee. The signed-in user's gold is not
		// enough at first, as the refusal below shows.
		Games.Game signingUp = server.games.addOfficial("官方新人赛", 5, 30, now() + 3 * DAY, now() + 30 * DAY, "官方新人赛的说明", "2468");
		USStocksPageMain main = startApp();
		Accounts.User me = signIn(main, "13800000804", "secret804");
		tapRow(list(openGameTab(main), 0), "官方新人赛");
		Activity enter = next(main, "the entry screen");
		assertTrue(enter instanceof EnterForGame);

		waitFor("the entry fee", () -> text(enter, R.id.btn_game_participate).equals("报名参赛(30金币)"));
		assertEquals("官方新人赛的说明", text(enter, R.id.tv_game_content));
		assertTrue(text(enter, R.id.game_info).contains("(已报名  0人)"));
		assertEquals(View.VISIBLE, enter.findViewById(R.id.rl_game_invitecode).getVisibility());
		type(enter, R.id.time_code, "1357");
		// With the wrong code the refusal names the code even though gold is also short, so the
		// code is checked before gold.
		enter.findViewById(R.id.btn_game_participate).performClick();
		waitForToast("邀请码错误");
		type(enter, R.id.time_code, "2468");
		enter.findViewById(R.id.btn_game_participate).performClick();
		waitForToast("金币不足");
		// 40 gold covers the 30 fee and leaves 40 - 30 = 10, as asserted below. The game starts in
		// three days, which gives the countdown.
		me.gold = 40;
		enter.findViewById(R.id.btn_game_participate).performClick();
		waitForToast("参加比赛成功!");
		assertEquals("距开始3天", text(enter, R.id.btn_game_participate));
		assertTrue(signingUp.players.contains(me.uid));
		assertEquals(10, me.gold);
	}

	/**
	 * A running game ranks its players by the return of their trades; a player's row and picture
	 * open his homepage.
	 */
	@Test
	public void runningGameRanksItsPlayersAndOpensAPlayer() {
		// The other player is made on the server directly and never signs in. The game started a
		// day ago, so it is running.
		Accounts.User earlier = server.accounts.add("13800000815", "secret815");
		official("官方冠军赛", 1, -DAY).players.add(earlier.uid);
		// Losing 1.25% of the starting cash gives the -1.25% return shown for this player, while
		// +3% gives the signed-in user 3.00% and first place.
		server.trading.account(earlier).cash -= Trading.START_CASH * 0.0125;
		USStocksPageMain main = startApp();
		Accounts.User me = signIn(main, "13800000805", "secret805");
		me.gold = 30;
		boolean[] pictureAsked = { false };
		// The avatar URL points at this stub route, so the flag shows that the screen really
		// fetched the picture.
		server.on("/gamepicture", req -> pictureAsked[0] = true);
		me.avatar = server.base() + "/gamepicture";
		server.trading.account(me).cash += Trading.START_CASH * 0.03;
		ListView official = list(openGameTab(main), 0);
		assertEquals("进行中", rowOf(official, "官方冠军赛").get(3));
		tapRow(official, "官方冠军赛");
		Intent[] started = new Intent[1];
		waitFor("the running game", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		// The running screen is built from the captured intent under a controller, so the test can
		// pause and resume it later.
		ActivityController<ParticipatingInGaming> controller = Robolectric
				.buildActivity(ParticipatingInGaming.class, started[0]).setup();
		Activity running = controller.get();

		waitFor("the game's state", () -> text(running, R.id.textView_time).endsWith("(已报名  1人)比赛中"));
		waitFor("my picture", () -> pictureAsked[0]);
		// Before entering, the user has no rank and the button offers the fee.
		assertEquals("----", text(running, R.id.textView3));
		assertEquals("报名参赛30金币", text(running, R.id.button_cup));
		running.findViewById(R.id.button_cup).performClick();
		Activity enter = next(running, "the entry screen");
		waitFor("the entry fee", () -> text(enter, R.id.btn_game_participate).equals("报名参赛(30金币)"));
		enter.findViewById(R.id.btn_game_participate).performClick();
		waitForToast("参加比赛成功!");
		assertTrue(enter.isFinishing());

		// Pausing and resuming makes the screen load again, now with the user as a player. Without
		// it, the rank and return would stay stale.
		controller.pause().resume();
		waitFor("my rank", () -> text(running, R.id.textView3).equals("1"));
		assertEquals("3.00%", text(running, R.id.textView_number));
		assertEquals(View.GONE, running.findViewById(R.id.button_cup).getVisibility());
		ListView ranks = (ListView) running.findViewById(R.id.m_xListView);
		// Rows are read from positions 1 and 2; the higher return is ranked first.
		View first = ranks.getAdapter().getView(1, null, ranks);
		View second = ranks.getAdapter().getView(2, null, ranks);
		assertEquals(Arrays.asList("13800000805", "3.00%"), texts(first));
		assertEquals(Arrays.asList("13800000815", "-1.25%"), texts(second));

		// Both the picture and the row start the homepage with the player's uid as the int extra
		// "uid".
		second.findViewById(R.id.imageView_to).performClick();
		Intent homepage = shadowOf(running).getNextStartedActivity();
		assertEquals(MineHomepageActivity.class.getName(), homepage.getComponent().getClassName());
		assertEquals(earlier.uid, homepage.getIntExtra("uid", 0));
		ranks.performItemClick(second, 2, 0);
		assertEquals(earlier.uid, shadowOf(running).getNextStartedActivity().getIntExtra("uid", 0));
	}

	/** My games, from the "my" tab, lists the games I entered and opens one. */
	@Test
	public void myGameFromMyTabListsMyGames() {
		Games.Game entered = official("官方邀请赛", 1, 3 * DAY);
		// A game the user did not enter, which must not be listed.
		official("官方公开赛", 1, 3 * DAY);
		USStocksPageMain main = startApp();
		entered.players.add(signIn(main, "13800000806", "secret806").uid);
		((RadioButton) main.findViewById(R.id.ap_main_radio_my)).performClick();
		waitFor("my info", () -> main.getSupportFragmentManager().findFragmentById(R.id.page_main_content)
				instanceof FragmentMyInfo);
		main.findViewById(R.id.match).performClick();
		Activity myGame = next(main, "my games");
		assertTrue(myGame instanceof MyGame);
		assertEquals("我的比赛", text(myGame, R.id.af_news_tv_title));

		ListView games = (ListView) myGame.findViewById(R.id.mygame_xlistview);
		assertEquals("1", rowOf(games, "官方邀请赛").get(2));
		assertEquals(-1, row(games, "官方公开赛"));
		tapRow(games, "官方邀请赛");
		Activity enter = next(myGame, "the entry screen");
		// Tapping an entered game that has not started opens the entry screen with the countdown
		// instead of the fee.
		waitFor("the countdown", () -> text(enter, R.id.btn_game_participate).equals("距开始3天"));
	}

	/** An invitation code ticked and then unticked is not sent: the game is open to all. */
	@Test
	public void anUntickedInvitationCodeIsNotSent() {
		USStocksPageMain main = startApp();
		signIn(main, "13800000806", "secret806");
		openGameTab(main).getView().findViewById(R.id.af_market_tv_edit).performClick();
		Activity create = next(main, "the create screen");
		type(create, R.id.textView_name, "公开赛");
		type(create, R.id.textView_name_content, "20");
		pickDay(create, R.id.textView_time, 3);
		type(create, R.id.textView_content, "人人可参加");
		create.findViewById(R.id.checkBox1).performClick();
		waitFor("the invitation code", () -> create.findViewById(R.id.ischenck).getVisibility() == View.VISIBLE);
		// Unticking after the code appears makes the create send no code, so the game is stored
		// with an empty code.
		create.findViewById(R.id.checkBox1).performClick();
		create.findViewById(R.id.login_in).performClick();
		waitForToast("恭喜您成功创建比赛，赶快邀请朋友来参加吧!");
		assertEquals("", server.games.byDesignation("公开赛").inviteCode);
	}

	/** The create screen's own checks, and the server's refusal of a login it does not know. */
	@Test
	public void createRefusesMissingNameGoldOrDatesAndAnUnknownLogin() {
		USStocksPageMain main = startApp();
		// An unknown token lets the screens act as if signed in, but the server refuses it, so the
		// last step fails.
		ConfigOptions.getInstance().SaveToken(main, "no-such-token");
		openGameTab(main).getView().findViewById(R.id.af_market_tv_edit).performClick();
		Activity create = next(main, "the create screen");
		View createButton = create.findViewById(R.id.login_in);

		// The local checks run in this order and need no server call, so each toast is read at
		// once.
		createButton.performClick();
		assertEquals("请输入比赛名称", latestToast());
		type(create, R.id.textView_name, "无名赛");
		createButton.performClick();
		assertEquals("请输入最低花费金币数", latestToast());
		type(create, R.id.textView_name_content, "10");
		createButton.performClick();
		// 10 gold is below the minimum of 20.
		assertEquals("所需条件限定的金币数低于20个!", latestToast());
		type(create, R.id.textView_name_content, "20");
		createButton.performClick();
		assertEquals("请设定比赛开始时间", latestToast());

		pickDay(create, R.id.textView_time, 5);
		String end = text(create, R.id.textView_time_year);
		// An end on the same day as the start is refused, and the field keeps the end it showed
		// before.
		pickDay(create, R.id.textView_time_year, 5);
		assertEquals("亲，结束日期不能小于开始日期哦！", latestToast());
		assertEquals(end, text(create, R.id.textView_time_year));
		createButton.performClick();
		assertEquals("请输入比赛描述", latestToast());

		type(create, R.id.textView_content, "说明");
		createButton.performClick();
		// All local checks now pass, and the failure comes from the server rejecting the token. No
		// game is stored.
		waitForToast("操作失败,请重试!");
		assertEquals(null, server.games.byDesignation("无名赛"));
	}

	@Test
	@Config(shadows = TypingKeyboard.class)
	public void searchRefusesAnEmptyNameAndTellsWhenNothingMatches() {
		USStocksPageMain main = startApp();
		openGameTab(main).getView().findViewById(R.id.image_search).performClick();
		Activity search = next(main, "the search screen");
		EditText key = (EditText) search.findViewById(R.id.search_key);

		// An empty key is refused locally; a key that matches nothing is refused only after the
		// server replies, hence the wait.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入您要搜索的比赛名称！", latestToast());
		key.setText("没有这个比赛");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForToast("没有找到相关比赛");
	}

	/**
	 * Signed out, a game and my games lead to the login screen; signed in afterwards, the same
	 * game and the create button open their screens.
	 */
	@Test
	public void signedOutGamesLeadToLogin() {
		official("官方体验赛", 1, 3 * DAY);
		USStocksPageMain main = startApp();
		FragmentGame game = openGameTab(main);
		tapRow(list(game, 0), "官方体验赛");
		// Signed out, tapping a game starts the login screen at once.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		game.getView().findViewById(R.id.market_tv_ETF).performClick();
		Intent[] started = new Intent[1];
		// Page 2 sends a signed-out user to login only after it starts loading, so the started
		// activity is polled.
		waitFor("the login screen", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());

		signIn(main, "13800000805", "secret805");
		// Choosing page 0 again reloads it after sign-in, so the tap now opens the entry screen.
		game.getView().findViewById(R.id.market_tv_mystocks).performClick();
		tapRow(list(game, 0), "官方体验赛");
		assertEquals(EnterForGame.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		game.getView().findViewById(R.id.af_market_tv_edit).performClick();
		assertTrue(next(main, "the create screen") instanceof CreateGame);
	}

	/** A students' game asks for name, number and college; an unknown login is refused. */
	@Test
	public void enteringAStudentsGameAsksForDetailsAndRefusesAnUnknownLogin() {
		// Type 4 makes the entry screen show the student fields.
		Games.Game students = official("大学生联赛", 4, 3 * DAY);
		USStocksPageMain main = startApp();
		ConfigOptions.getInstance().SaveToken(main, "no-such-token");
		tapRow(list(openGameTab(main), 0), "大学生联赛");
		Activity enter = next(main, "the entry screen");
		View button = enter.findViewById(R.id.btn_game_participate);
		waitFor("the entry fee", () -> text(enter, R.id.btn_game_participate).equals("报名参赛(30金币)"));
		assertEquals(View.VISIBLE, enter.findViewById(R.id.ll_game_stu_info).getVisibility());

		// Name, number and college are checked locally in this order. The unknown token is refused
		// by the server, and no player is added.
		button.performClick();
		assertEquals("请输入您的姓名", latestToast());
		type(enter, R.id.et_game_stu_name, "张三");
		button.performClick();
		assertEquals("请输入您的学号", latestToast());
		type(enter, R.id.et_game_stu_num, "2024001");
		button.performClick();
		assertEquals("请输入您所在的院系", latestToast());
		type(enter, R.id.et_game_stu_college, "经济系");
		button.performClick();
		waitForToast("请重新登录");
		assertTrue(students.players.isEmpty());
	}
}
