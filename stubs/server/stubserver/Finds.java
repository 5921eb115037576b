/*
 * Part of the server stand-in (see StubServer): the find tab (issue 9).
 *
 * It keeps the stock school's articles, the mall's goods and the props each user got from the
 * mall or the lottery, each user's lottery draws of the day, the quiz's questions and each user's
 * quiz results by day, the private letters, and where each user's shakes have got to.
 * Rules it holds: a draw costs 10 gold coins and a user has 3 draws a day, and "luckydraw_submit"
 * gives the user the prize of the draw; each right quiz answer wins 10 gold coins and a day's quiz
 * has 5 questions; a mall exchange costs the goods' price in gold coins and is refused to a user
 * who has fewer. Gold coins are the users' (Accounts.User.gold), who start with none.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.Accounts.User;
import stubserver.Quotes.Symbol;

public class Finds {

	public static final int DRAW_COST = 10;
	public static final int DRAWS_PER_DAY = 3;
	public static final int GOLD_PER_RIGHT_ANSWER = 10;
	public static final int QUESTIONS_PER_DAY = 5;

	/** A stock school article of a column ("catid" 31 to 39). */
	public static class Article {
		public final int id, catid;
		public final String title, introtext;

		Article(int id, int catid, String title, String introtext) {
			this.id = id;
			this.catid = catid;
			this.title = title;
			this.introtext = introtext;
		}
	}

	/**
	 * Goods of the mall, in its section ("props", "gold" or "money", the coin cards). Type 1 is
	 * exchanged for gold coins, 3 bought for money, 2 either way; "number" is the price in gold
	 * coins, or in fen when bought. Getting them gives a prop or gold coins.
	 */
	public static class Goods {
		public final String id, section, name, describe;
		public final int type, number;
		public final int gold;

		Goods(String id, String section, int type, int number, String name, String describe, int gold) {
			this.id = id;
			this.section = section;
			this.type = type;
			this.number = number;
			this.name = name;
			this.describe = describe;
			this.gold = gold;
		}

		public boolean isProp() {
			return "props".equals(section);
		}
	}

	/**
	 * A private letter; "parent" is the first letter of the conversation, 0 for that one. The
	 * message is kept as it arrives, URL-encoded by the app, which decodes each one it shows.
	 */
	public static class Letter {
		public final int id, uid, touid, parent;
		public final String message;
		public final LocalDateTime time = LocalDateTime.now();

		Letter(int id, int uid, int touid, int parent, String message) {
			this.id = id;
			this.uid = uid;
			this.touid = touid;
			this.parent = parent;
			this.message = message;
		}
	}

	/** A quiz question: its text, the two answers and the right one, "A" or "B". */
	public static class Question {
		public final String name, a, b, right;

		Question(String name, String a, String b, String right) {
			this.name = name;
			this.a = a;
			this.b = b;
			this.right = right;
		}
	}

	/** A user's quiz result of a day. */
	static class Result {
		final LocalDate day;
		final int number, score;

		Result(LocalDate day, int number, int score) {
			this.day = day;
			this.number = number;
			this.score = score;
		}
	}

	/** The lottery's prizes, numbered 1 to 8 as the answer of "luckydraw" names them. */
	static final String[] PRIZES = { "8金币", "重置卡", "18金币", "VIP周卡", "88金币", "追踪卡周卡", "1000操盘资金", "谢谢参与" };

	private final StubServer mServer;
	private final Random mRandom = new Random();
	private final List<Article> mArticles = new ArrayList<Article>();
	private final Map<String, Goods> mGoods = new LinkedHashMap<String, Goods>();
	private final List<Question> mQuestions = new ArrayList<Question>();
	private final List<Letter> mLetters = new ArrayList<Letter>();
	private final Map<Integer, Map<Goods, Integer>> mProps = new HashMap<Integer, Map<Goods, Integer>>();
	/** Draws made, by user: the day and how many that day. */
	private final Map<Integer, LocalDate> mDrawDay = new HashMap<Integer, LocalDate>();
	private final Map<Integer, Integer> mDraws = new HashMap<Integer, Integer>();
	/** The prize of each user's last draw, and whether it still waits for "luckydraw_submit". */
	private final Map<Integer, Integer> mLastPrize = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> mPendingPrize = new HashMap<Integer, Integer>();
	private final Map<Integer, List<Result>> mResults = new HashMap<Integer, List<Result>>();
	/** How many shakes for people and for stocks each user has made. */
	private final Map<Integer, Integer> mPeopleShakes = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> mStockShakes = new HashMap<Integer, Integer>();
	private int mQuestionsGiven;
	/** The goods' picture: a plain green 8x8 PNG. */
	private final byte[] mGoodsImage = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGPwWR+AFTEMLQkAVKhSwYIojREAAAAASUVORK5CYII=");

	Finds(StubServer server) {
		mServer = server;
		school();
		mall();
		quiz();

		// Stock school
		server.on("school_info_list", req -> {
			JSONArray rs = new JSONArray();
			for (Article a : articles(req.getInt("catid", 0))) {
				JSONObject row = new JSONObject();
				row.put("id", String.valueOf(a.id));
				row.put("title", a.title);
				rs.add(row);
			}
			return rs.isEmpty() ? answer(1, "没有这个栏目", null) : answer(0, "", rs);
		});
		server.on("school_info_detail", req -> {
			Article a = article(req.getInt("id", 0));
			if (a == null) {
				return answer(1, "没有这篇文章", null);
			}
			JSONObject rs = new JSONObject();
			rs.put("title", a.title);
			rs.put("introtext", a.introtext);
			return answer(0, "", rs);
		});

		// Shake: status 2 finds another user, 1 a stock; each in turn.
		server.on("shake", req -> {
			User me = server.accounts.byToken(req.get("token"));
			if (me == null) {
				return answer(1, "请重新登录", null);
			}
			return "1".equals(req.get("status")) ? shakeStock(me) : shakePerson(me);
		});

		// Lottery
		server.on("luckydraw_data", req -> {
			User me = server.accounts.byToken(req.get("token"));
			return me == null ? answer(1, "请重新登录", null) : answer(0, "", drawData(me));
		});
		server.on("luckydraw", req -> {
			User me = server.accounts.byToken(req.get("token"));
			if (me == null) {
				return answer(1, "请重新登录", null);
			}
			synchronized (this) {
				if (drawsLeft(me) <= 0) {
					return answer(2, "今天抽奖机会已用完，明天请继续吧", null);
				}
				if (me.gold < DRAW_COST) {
					return answer(3, "你的金币不够啦", null);
				}
				me.gold -= DRAW_COST;
				mDraws.put(me.uid, mDraws.get(me.uid) + 1);
				int prize = 1 + mRandom.nextInt(PRIZES.length);
				mLastPrize.put(me.uid, prize);
				mPendingPrize.put(me.uid, prize);
				return answer(0, "", String.valueOf(prize));
			}
		});
		// Settles the last draw: its prize goes to the user.
		server.on("luckydraw_submit", req -> {
			User me = server.accounts.byToken(req.get("token"));
			if (me == null) {
				return answer(1, "请重新登录", null);
			}
			synchronized (this) {
				Integer prize = mPendingPrize.remove(me.uid);
				if (prize != null) {
					award(me, prize);
				}
				return answer(0, "", drawData(me));
			}
		});

		// Mall
		server.on("goods", req -> {
			JSONObject rs = new JSONObject();
			for (String section : new String[] { "props", "gold", "money" }) {
				JSONArray list = new JSONArray();
				for (Goods g : mGoods.values()) {
					if (g.section.equals(section)) {
						list.add(goodsRow(g));
					}
				}
				rs.put(section, list);
			}
			return answer(0, "", rs);
		});
		server.on("exchange", req -> {
			User me = server.accounts.byToken(req.get("token"));
			Goods g = mGoods.get(req.get("goods_id"));
			if (me == null) {
				return answer(1, "请重新登录", "");
			}
			if (g == null || g.type == 3) {
				return answer(2, "该商品不能用金币兑换", "");
			}
			synchronized (this) {
				if (me.gold < g.number) {
					return answer(3, "您的金币不足", String.valueOf(me.gold));
				}
				me.gold -= g.number;
				deliver(me, g);
				return answer(0, "", String.valueOf(me.gold));
			}
		});
		// An order paid in money: the goods are delivered.
		server.on("goods_order", req -> {
			User me = server.accounts.byToken(req.get("token"));
			Goods g = mGoods.get(req.get("goods_id"));
			if (me == null) {
				return answer(1, "请重新登录", null);
			}
			if (g == null || g.type == 1) {
				return answer(2, "该商品只能用金币兑换", null);
			}
			synchronized (this) {
				deliver(me, g);
			}
			return answer(0, "", null);
		});
		for (Goods g : mGoods.values()) {
			server.on(imagePath(g), req -> mGoodsImage);
		}

		// Quiz
		server.on("prize_correct", req -> {
			Question q;
			synchronized (this) {
				q = mQuestions.get(mQuestionsGiven++ % mQuestions.size());
			}
			JSONObject row = new JSONObject();
			row.put("name", q.name);
			row.put("answer_a", q.a);
			row.put("answer_b", q.b);
			row.put("rightanswers", q.right);
			JSONArray rs = new JSONArray();
			rs.add(row);
			return answer(0, "", rs);
		});
		// errorCode 0 with the day's result when the user has done the day's quiz.
		server.on("detection_correct", req -> {
			User me = server.accounts.byToken(req.get("token"));
			if (me == null) {
				return answer(1, "请重新登录", null);
			}
			synchronized (this) {
				Result today = today(me);
				return today == null ? answer(2, "今日还未答题", null) : answer(0, "今日已答题", resultRow(me, today));
			}
		});
		server.on("correct_submit", req -> {
			User me = server.accounts.byToken(req.get("token"));
			if (me == null) {
				return answer(1, "请重新登录", null);
			}
			synchronized (this) {
				if (today(me) != null) {
					return answer(2, "今日已答题", null);
				}
				int number = Math.max(0, Math.min(QUESTIONS_PER_DAY, req.getInt("number", 0)));
				Result r = new Result(LocalDate.now(), number, number * GOLD_PER_RIGHT_ANSWER);
				mResults.computeIfAbsent(me.uid, k -> new ArrayList<Result>()).add(r);
				me.gold += r.score;
				return answer(0, "答题完成", resultRow(me, r));
			}
		});

		// Private letters
		server.on("savemessage", req -> {
			User me = server.accounts.byToken(req.get("token"));
			User to = server.accounts.byUid(req.getInt("touid", 0));
			if (me == null) {
				return answer(1, "请重新登录", null);
			}
			if (to == null) {
				return answer(2, "没有这个用户", null);
			}
			synchronized (this) {
				mLetters.add(new Letter(mLetters.size() + 1, me.uid, to.uid, req.getInt("parent", 0),
						req.raw.getOrDefault("message", "")));
			}
			return answer(0, "发送成功", null);
		});
		// The conversation between the user and touid.
		server.on("getmessagedetailbytouid", req -> {
			User me = server.accounts.byToken(req.get("token"));
			if (me == null) {
				return answer(1, "请重新登录", null);
			}
			int other = req.getInt("touid", 0);
			return answer(0, "", letterRows(l -> l.uid == me.uid && l.touid == other || l.uid == other && l.touid == me.uid));
		});
		// The conversation that begins with the letter "parent", as far as the user is in it.
		server.on("getmessagedetail", req -> {
			User me = server.accounts.byToken(req.get("token"));
			if (me == null) {
				return answer(1, "请重新登录", null);
			}
			int parent = req.getInt("parent", 0);
			return answer(0, "", letterRows(l -> (l.id == parent || l.parent == parent) && (l.uid == me.uid || l.touid == me.uid)));
		});
	}

	private static JSONObject answer(int errorCode, String errorMsg, Object rs) {
		JSONObject answer = new JSONObject();
		answer.put("errorCode", errorCode);
		answer.put("errorMsg", errorMsg);
		if (rs != null) {
			answer.put("rs", rs);
		}
		return answer;
	}

	// ---- stock school

	private void school() {
		String[][] lessons = {
				{ "什么是美股", "<p>美股指在美国证券交易所上市交易的股票，主要在纽约证券交易所(NYSE)和纳斯达克(NASDAQ)交易。</p>" },
				{ "美股的交易时间", "<p>美东时间9:30至16:00为正常交易时段，另有盘前和盘后交易。</p>" },
				{ "如何下单", "<p>选择股票，输入价格和数量，点击买入或卖出即可提交委托。</p>" },
				{ "卖空与买回", "<p>卖空是借入股票先卖出，日后再买回归还；股价下跌时获利。</p>" },
				{ "市盈率", "<p>市盈率(PE)等于股价除以每股收益，反映投资者为每一元盈利所付的价格。</p>" },
				{ "ETF", "<p>ETF是在交易所上市交易的指数基金，可以像股票一样买卖。</p>" },
				{ "利率与股市", "<p>加息提高资金成本，通常压低股票估值；降息则相反。</p>" },
				{ "行业周期", "<p>不同行业在经济周期的不同阶段表现各异，如能源股常在复苏后期走强。</p>" },
				{ "读懂财报", "<p>关注营收、净利润、现金流和毛利率的变化趋势。</p>" },
				{ "锤子线", "<p>锤子线出现在下跌末端，下影线长、实体小，常被视为见底信号。</p>" },
				{ "量增价涨", "<p>成交量放大、股价上涨，说明买盘积极，趋势较为健康。</p>" },
				{ "移动平均线", "<p>移动平均线(MA)是一段时间内收盘价的平均值，用来判断趋势方向。</p>" } };
		int[] columns = { 31, 31, 32, 32, 33, 33, 34, 35, 36, 37, 38, 39 };
		for (int i = 0; i < lessons.length; i++) {
			mArticles.add(new Article(i + 1, columns[i], lessons[i][0], lessons[i][1]));
		}
	}

	/** Adds an article at the end of a column, as the operator does. */
	public synchronized Article addArticle(int catid, String title, String introtext) {
		Article article = new Article(mArticles.size() + 1, catid, title, introtext);
		mArticles.add(article);
		return article;
	}

	/** The articles of a column, in order. */
	public synchronized List<Article> articles(int catid) {
		List<Article> out = new ArrayList<Article>();
		for (Article a : mArticles) {
			if (a.catid == catid) {
				out.add(a);
			}
		}
		return out;
	}

	private synchronized Article article(int id) {
		for (Article a : mArticles) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	// ---- shake: the other users, newest first, and the stocks and ETFs of the quote table, in turn

	private synchronized JSONObject shakePerson(User me) {
		List<User> others = new ArrayList<User>();
		for (int uid = 1; mServer.accounts.byUid(uid) != null; uid++) {
			if (uid != me.uid) {
				others.add(0, mServer.accounts.byUid(uid));
			}
		}
		if (others.isEmpty()) {
			return answer(2, "抱歉，暂时没有找到在同一时刻摇一摇的人", null);
		}
		int n = mPeopleShakes.merge(me.uid, 1, Integer::sum) - 1;
		User u = others.get(n % others.size());
		JSONObject rs = new JSONObject();
		rs.put("uid", u.uid);
		rs.put("names", u.name);
		rs.put("avatar", u.avatar);
		rs.put("sex", u.gender);
		double total = mServer.trading.account(u).totalAssets();
		rs.put("total_rate_return", Math.round((total / Trading.START_CASH - 1) * 10000) / 100.0);
		return answer(0, "", rs);
	}

	private synchronized JSONObject shakeStock(User me) {
		List<Symbol> symbols = new ArrayList<Symbol>();
		for (Symbol s : mServer.quotes.all()) {
			if (!"index".equals(s.type)) {
				symbols.add(s);
			}
		}
		int n = mStockShakes.merge(me.uid, 1, Integer::sum) - 1;
		Symbol s = symbols.get(n % symbols.size());
		JSONObject rs = new JSONObject();
		rs.put("id", s.id);
		rs.put("code", s.code);
		rs.put("secues", s.exchange);
		rs.put("name", s.name);
		rs.put("digest", s.name + "，" + s.exchange + "上市，最新价" + s.price() + "美元，涨跌幅" + s.upDownRate() + "%");
		rs.put("type", Market.type(s));
		rs.put("optional", mServer.market.isMine(me, s.id) ? 2 : 1);
		return answer(0, "", rs);
	}

	// ---- lottery

	private synchronized int drawsLeft(User me) {
		if (!LocalDate.now().equals(mDrawDay.get(me.uid))) {
			mDrawDay.put(me.uid, LocalDate.now());
			mDraws.put(me.uid, 0);
		}
		return DRAWS_PER_DAY - mDraws.get(me.uid);
	}

	private synchronized JSONObject drawData(User me) {
		JSONArray prizes = new JSONArray();
		for (int i = 0; i < PRIZES.length; i++) {
			JSONObject p = new JSONObject();
			p.put("id", i + 1);
			p.put("name", PRIZES[i]);
			prizes.add(p);
		}
		JSONObject rs = new JSONObject();
		rs.put("luckydraw", prizes);
		rs.put("gold_number", me.gold);
		rs.put("enter", drawsLeft(me));
		return rs;
	}

	private void award(User me, int prize) {
		switch (prize) {
		case 1:
			me.gold += 8;
			break;
		case 3:
			me.gold += 18;
			break;
		case 5:
			me.gold += 88;
			break;
		case 2:
		case 4:
		case 6:
			addProp(me, goodsNamed(PRIZES[prize - 1]));
			break;
		case 7:
			synchronized (mServer.trading) {
				mServer.trading.account(me).cash += 1000;
			}
			break;
		default:
			break;
		}
	}

	/** The prize (1 to 8) of the user's last draw, or 0. */
	public synchronized int lastPrize(User user) {
		return mLastPrize.getOrDefault(user.uid, 0);
	}

	// ---- mall and props

	private void mall() {
		add(new Goods("1", "props", 2, 500, "追踪卡周卡", "一周内可追踪一位高手的买卖", 0));
		add(new Goods("2", "props", 1, 200, "重置卡", "把模拟账户重置为初始资金", 0));
		add(new Goods("3", "props", 2, 1000, "VIP周卡", "一周内享有VIP特权", 0));
		add(new Goods("4", "gold", 3, 100, "100金币", "充值100金币", 100));
		add(new Goods("5", "gold", 3, 1000, "1200金币", "充值1200金币", 1200));
		add(new Goods("6", "money", 3, 3000, "5000金币卡", "购买后得到5000金币", 5000));
	}

	private void add(Goods g) {
		mGoods.put(g.id, g);
	}

	private String imagePath(Goods g) {
		return "/images/goods/" + g.id + ".png";
	}

	JSONObject goodsRow(Goods g) {
		JSONObject row = new JSONObject();
		row.put("id", g.id);
		row.put("type", g.type);
		row.put("number", String.valueOf(g.number));
		row.put("image", mServer.base() + imagePath(g));
		row.put("name", g.name);
		row.put("describe", g.describe);
		return row;
	}

	public Goods goods(String id) {
		return mGoods.get(id);
	}

	public Goods goodsNamed(String name) {
		for (Goods g : mGoods.values()) {
			if (g.name.equals(name)) {
				return g;
			}
		}
		return null;
	}

	private void deliver(User me, Goods g) {
		if (g.isProp()) {
			addProp(me, g);
		}
		me.gold += g.gold;
	}

	private synchronized void addProp(User me, Goods g) {
		props(me).merge(g, 1, Integer::sum);
	}

	/** The user's props and how many of each (the map itself: using a prop takes it from here). */
	public synchronized Map<Goods, Integer> props(User user) {
		return mProps.computeIfAbsent(user.uid, k -> new LinkedHashMap<Goods, Integer>());
	}

	/** Whether the user has shaken out a stock (the account area's tasks ask). */
	public synchronized boolean shookAStock(User user) {
		return mStockShakes.getOrDefault(user.uid, 0) > 0;
	}

	/** Whether the user has answered a quiz question right (the account area's tasks ask). */
	public synchronized boolean answeredRight(User user) {
		return mResults.getOrDefault(user.uid, new ArrayList<Result>()).stream().anyMatch(r -> r.number > 0);
	}

	// ---- quiz

	private void quiz() {
		mQuestions.add(new Question("纳斯达克指数的代码是？", "IXIC", "DJI", "A"));
		mQuestions.add(new Question("美股正常交易时段在美东时间几点开盘？", "8:00", "9:30", "B"));
		mQuestions.add(new Question("股价下跌时，哪种操作能获利？", "卖空", "买入", "A"));
		mQuestions.add(new Question("市盈率等于股价除以什么？", "每股净资产", "每股收益", "B"));
		mQuestions.add(new Question("ETF可以像股票一样在交易所买卖吗？", "可以", "不可以", "A"));
		mQuestions.add(new Question("美股有涨跌幅限制吗？", "有，10%", "没有", "B"));
		mQuestions.add(new Question("苹果公司在哪个交易所上市？", "纳斯达克", "纽约证券交易所", "A"));
	}

	/** The question with this text, or null. */
	public synchronized Question question(String name) {
		for (Question q : mQuestions) {
			if (q.name.equals(name)) {
				return q;
			}
		}
		return null;
	}

	private Result today(User me) {
		for (Result r : mResults.getOrDefault(me.uid, new ArrayList<Result>())) {
			if (r.day.equals(LocalDate.now())) {
				return r;
			}
		}
		return null;
	}

	/** Right answers in the week of the day. */
	private int week(int uid, LocalDate day) {
		WeekFields w = WeekFields.ISO;
		int n = 0;
		for (Result r : mResults.getOrDefault(uid, new ArrayList<Result>())) {
			if (r.day.get(w.weekBasedYear()) == day.get(w.weekBasedYear())
					&& r.day.get(w.weekOfWeekBasedYear()) == day.get(w.weekOfWeekBasedYear())) {
				n += r.number;
			}
		}
		return n;
	}

	private JSONObject resultRow(User me, Result r) {
		int mine = week(me.uid, r.day);
		int ranking = 1;
		for (Integer uid : mResults.keySet()) {
			ranking += week(uid, r.day) > mine ? 1 : 0;
		}
		JSONObject rs = new JSONObject();
		rs.put("score", r.score);
		rs.put("number", r.number);
		rs.put("title_number", mine);
		rs.put("ranking", ranking);
		return rs;
	}

	// ---- letters

	private synchronized JSONArray letterRows(java.util.function.Predicate<Letter> which) {
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		JSONArray rs = new JSONArray();
		for (Letter l : mLetters) {
			if (!which.test(l)) {
				continue;
			}
			User from = mServer.accounts.byUid(l.uid);
			JSONObject row = new JSONObject();
			row.put("id", String.valueOf(l.id));
			row.put("uid", String.valueOf(l.uid));
			row.put("touid", String.valueOf(l.touid));
			row.put("parent", String.valueOf(l.parent));
			row.put("avator", from.avatar);
			row.put("nickname", from.name);
			row.put("message", l.message);
			row.put("timein", f.format(l.time));
			rs.add(row);
		}
		return rs;
	}

	/** The letters the user sent or received, oldest first. */
	public synchronized List<Letter> letters(User user) {
		List<Letter> out = new ArrayList<Letter>();
		for (Letter l : mLetters) {
			if (l.uid == user.uid || l.touid == user.uid) {
				out.add(l);
			}
		}
		return out;
	}
}
