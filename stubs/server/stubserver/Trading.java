/*
 * Part of the server stand-in (see StubServer): trades, orders, positions and the account (issue 7).
 *
 * Each user has cash, long and short positions, orders, deals and a cash flow. An account opens
 * with START_CASH on the user's first trading request. An order at the quote (between the bid
 * and the ask) or through it fills at once; one away from it stays open, holding its cash or
 * shares, until it is cancelled. A short sale holds its value in cash as margin; covering gives
 * back the margin plus the gain. No fees are charged.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Accounts.User;
import stubserver.Quotes.Symbol;

public class Trading {

	/** The code names no starting cash; a round figure is taken. */
	public static final double START_CASH = 1000000;

	/** The order kinds as the app's lists name them ("sub_status"). */
	public static final int BUY = 1, SELL = 2, STOP = 3, TRACKING_STOP = 4, SHORT = 5, COVER = 6;
	/** An order's state as the lists read it. */
	public static final int OPEN = 1, DONE = 2, CANCELLED = 3;

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);

	public static class Position {
		public final int tid;
		public final Symbol symbol;
		public final boolean isShort;
		public long shares;
		/** Shares held by open orders. */
		public long frozen;
		public double cost;

		Position(int tid, Symbol symbol, boolean isShort) {
			this.tid = tid;
			this.symbol = symbol;
			this.isShort = isShort;
		}

		double marketValue() {
			return shares * symbol.price();
		}

		double profit() {
			return (isShort ? cost - symbol.price() : symbol.price() - cost) * shares;
		}

		/** What the position is worth to the account: a short one its margin plus its gain. */
		double equity() {
			return isShort ? shares * cost + profit() : marketValue();
		}
	}

	public static class Order {
		public final int id;
		public final Symbol symbol;
		public final int kind;
		public final double price;
		public final long number;
		public final LocalDateTime time = LocalDateTime.now();
		public int state = OPEN;
		/** Cash held while open. */
		double frozenCash;
		/** The position whose shares it holds while open. */
		Position holds;

		Order(int id, Symbol symbol, int kind, double price, long number) {
			this.id = id;
			this.symbol = symbol;
			this.kind = kind;
			this.price = price;
			this.number = number;
		}
	}

	public static class Deal {
		public final Order order;
		public final int positionTid;
		public final double price;
		public final long number;
		public final LocalDateTime time = LocalDateTime.now();

		Deal(Order order, int positionTid, double price, long number) {
			this.order = order;
			this.positionTid = positionTid;
			this.price = price;
			this.number = number;
		}
	}

	public static class Flow {
		public final LocalDateTime time = LocalDateTime.now();
		public final int kind;
		public final double amount;
		public final double balance;

		Flow(int kind, double amount, double balance) {
			this.kind = kind;
			this.amount = amount;
			this.balance = balance;
		}
	}

	public static class Account {
		public double cash = START_CASH;
		/** Cash held by open orders. */
		public double frozenCash;
		public final List<Position> positions = new ArrayList<Position>();
		public final List<Order> orders = new ArrayList<Order>();
		public final List<Deal> deals = new ArrayList<Deal>();
		public final List<Flow> flows = new ArrayList<Flow>();

		Account() {
			flows.add(new Flow(13, START_CASH, START_CASH));
		}

		public Position position(Symbol s, boolean isShort) {
			for (Position p : positions) {
				if (p.symbol == s && p.isShort == isShort) {
					return p;
				}
			}
			return null;
		}

		double value(boolean isShort) {
			double v = 0;
			for (Position p : positions) {
				v += p.isShort == isShort ? p.marketValue() : 0;
			}
			return v;
		}

		public double totalAssets() {
			double v = cash + frozenCash;
			for (Position p : positions) {
				v += p.equity();
			}
			return v;
		}
	}

	/** A refusal: its message goes back as errorMsg. */
	static class Refused extends Exception {
		Refused(String message) {
			super(message);
		}
	}

	private final StubServer mServer;
	private final Map<Integer, Account> mAccounts = new LinkedHashMap<Integer, Account>();
	private int mNextOrder = 1;
	/** Position ids start above the symbol ids, so a "tid" names one or the other. */
	private int mNextPosition = 1001;

	Trading(StubServer server) {
		mServer = server;
		server.accounts.profileParts.add((user, rs) -> {
			synchronized (this) {
				Account a = account(user);
				double total = a.totalAssets();
				rs.put("total_assets", money(total));
				rs.put("balance", money(a.cash));
				rs.put("market_value", money(a.value(false)));
				rs.put("liabilities", money(a.value(true)));
				rs.put("total_rate_return", money(rate(total)) + "%");
				// Accounts here open in the running month, so the month's return is the return
				// since the start.
				rs.put("ami", money(rate(total)) + "%");
			}
		});
		server.on("buy_sell_information", req -> answer(() -> info(me(req), req)));
		server.on("buy", req -> answer(() -> trade(me(req), req, BUY)));
		// The short-sale screen sends no limit_price_state: its sale opens or adds to a short.
		server.on("sell", req -> answer(() -> trade(me(req), req, req.get("limit_price_state").isEmpty() ? SHORT : SELL)));
		server.on("melt_buy", req -> answer(() -> trade(me(req), req, SHORT)));
		server.on("melt_sell", req -> answer(() -> trade(me(req), req, COVER)));
		server.on("stop_loss", req -> answer(() -> trade(me(req), req, "4".equals(req.get("sub_status")) ? TRACKING_STOP : STOP)));
		server.on("cancellations", req -> answer(() -> cancel(req.getInt("id", 0))));
		server.on("account", req -> answer(() -> accountAnswer(account(whose(req)))));
		server.on("entrust_record", req -> {
			JSONObject answer = answer(() -> items(account(me(req)).orders, o -> o.state == OPEN && today(o.time),
					this::orderItem, "entrust"));
			if (answer.getIntValue("errorCode") == 0 && answer.getJSONObject("rs").getJSONArray("entrust").isEmpty()) {
				answer.put("errorMsg", "没有可撤的委托");
			}
			return answer;
		});
		server.on("trading_data", req -> answer(() -> {
			Account a = account(whose(req));
			int status = req.getInt("status", 1);
			// 1 and 2: today's orders and deals; 3 and 4: all of them up to now.
			boolean todayOnly = status <= 2;
			if (status % 2 == 1) {
				return items(a.orders, o -> !todayOnly || today(o.time), this::orderItem, "entrust");
			}
			return items(a.deals, d -> !todayOnly || today(d.time), this::dealItem, "entrust");
		}));
		server.on("deal_detail", req -> answer(() -> {
			Account a = account(me(req));
			int tid = req.getInt("tid", 0);
			JSONObject rs = items(a.deals, d -> d.positionTid == tid, this::dealItem, "detail");
			if (rs.getJSONArray("detail").isEmpty() && byTid(a, tid) == null) {
				throw new Refused("没有这个持仓");
			}
			return rs;
		}));
		server.on("money_record", req -> {
			synchronized (this) {
				try {
					boolean todayOnly = req.getInt("status", 1) == 1;
					JSONObject answer = items(account(me(req)).flows, f -> !todayOnly || today(f.time), this::flowItem, "rs");
					answer.put("errorCode", 0);
					answer.put("errorMsg", "");
					return answer;
				} catch (Refused e) {
					return refused(e.getMessage(), new JSONArray());
				}
			}
		});
	}

	interface Work {
		Object run() throws Refused;
	}

	/** The app's usual answer: errorCode, errorMsg and rs, or a refusal with its message. */
	private synchronized JSONObject answer(Work work) {
		try {
			JSONObject answer = new JSONObject();
			answer.put("errorCode", 0);
			answer.put("errorMsg", "");
			answer.put("rs", work.run());
			return answer;
		} catch (Refused e) {
			return refused(e.getMessage(), "");
		}
	}

	private static JSONObject refused(String message, Object rs) {
		JSONObject answer = new JSONObject();
		answer.put("errorCode", 1);
		answer.put("errorMsg", message);
		answer.put("rs", rs);
		return answer;
	}

	User me(StubServer.Req req) throws Refused {
		User user = mServer.accounts.byToken(req.get("token"));
		if (user == null) {
			throw new Refused("请重新登录");
		}
		return user;
	}

	/** The user a "uid" names (another user's positions and deals), else the signed-in one. */
	User whose(StubServer.Req req) throws Refused {
		if (req.get("uid").isEmpty()) {
			return me(req);
		}
		User user = mServer.accounts.byUid(req.getInt("uid", 0));
		if (user == null) {
			throw new Refused("没有这个用户");
		}
		return user;
	}

	public synchronized Account account(User user) {
		Account a = mAccounts.get(user.uid);
		if (a == null) {
			a = new Account();
			mAccounts.put(user.uid, a);
		}
		return a;
	}

	/** What the details screen's "status" tells: "1" a long position, "2" a short one, else "0". */
	public synchronized String status(User user, Symbol s) {
		Account a = user == null ? null : mAccounts.get(user.uid);
		return a == null ? "0" : a.position(s, false) != null ? "1" : a.position(s, true) != null ? "2" : "0";
	}

	private static Position byTid(Account a, int tid) {
		for (Position p : a.positions) {
			if (p.tid == tid) {
				return p;
			}
		}
		return null;
	}

	/** The symbol a "tid" names: a position's, or the symbol with that id. */
	private Symbol symbol(Account a, int tid) throws Refused {
		Position p = byTid(a, tid);
		Symbol s = p != null ? p.symbol : mServer.quotes.byId(tid);
		if (s == null || "index".equals(s.type)) {
			throw new Refused("没有这只股票");
		}
		return s;
	}

	/** The quote and the position that a trade screen shows: status "2" asks for the short side. */
	private JSONObject info(User user, StubServer.Req req) throws Refused {
		Account a = account(user);
		int tid = req.getInt("tid", 0);
		Position p = byTid(a, tid);
		Symbol s = symbol(a, tid);
		if (p == null) {
			p = a.position(s, "2".equals(req.get("status")));
		}
		JSONObject rs = new JSONObject();
		rs.put("name", s.name);
		rs.put("code", s.code);
		rs.put("buypx1", bid(s));
		rs.put("sellpx1", ask(s));
		rs.put("current_price", s.price());
		rs.put("updownrate", s.upDownRate());
		rs.put("hold_number", p == null ? 0 : p.shares);
		rs.put("market_value", p == null ? 0 : Quotes.round(p.marketValue()));
		rs.put("profit", p == null ? 0 : Quotes.round(p.profit()));
		rs.put("cost_price", p == null ? 0 : Quotes.round(p.cost));
		rs.put("rate_of_return", p == null ? 0 : Quotes.round(p.profit() / (p.cost * p.shares) * 100));
		rs.put("balance", Quotes.round(a.cash));
		return rs;
	}

	static double bid(Symbol s) {
		return Quotes.round(s.price() - 0.01);
	}

	static double ask(Symbol s) {
		return Quotes.round(s.price() + 0.01);
	}

	/** Places an order of the kind for the position or symbol that "tid" names. */
	private JSONObject trade(User user, StubServer.Req req, int kind) throws Refused {
		Account a = account(user);
		Symbol s = symbol(a, req.getInt("tid", 0));
		double n = req.getDouble("number", 0);
		if (!(n > 0) || n != Math.floor(n)) {
			throw new Refused("委托数量有误");
		}
		long number = (long) n;
		double price = req.getDouble("current_price", 0);
		if (!(price > 0)) {
			throw new Refused("委托价格有误");
		}
		boolean market = "1".equals(req.get("limit_price_state"));
		double bid = bid(s), ask = ask(s);
		// A buy or cover at the bid or more fills at its price, at most the ask; a sale or short
		// sale at the ask or less at its price, at least the bid; a market order at the quote.
		boolean buying = kind == BUY || kind == COVER;
		double fillPrice = market ? (buying ? ask : bid) : buying ? Math.min(price, ask) : Math.max(price, bid);
		boolean now = market || (buying ? price >= bid : price <= ask);
		if (kind == STOP) {
			// A stop sells at the bid once the bid is at or under its price.
			now = price >= bid;
			fillPrice = bid;
		} else if (kind == TRACKING_STOP) {
			// A tracking stop's price is its distance under the highest bid since it was placed,
			// which the bid does not reach on the day it is placed.
			now = false;
		}
		Order order = new Order(mNextOrder++, s, kind, price, number);
		if (kind == BUY || kind == SHORT) {
			if (number * (now ? fillPrice : price) > a.cash + 1e-9) {
				throw new Refused("资金不足");
			}
			if (now) {
				fill(a, order, fillPrice);
			} else {
				order.frozenCash = number * price;
				a.cash -= order.frozenCash;
				a.frozenCash += order.frozenCash;
			}
		} else {
			Position p = a.position(s, kind == COVER);
			if (p == null || number > p.shares - p.frozen) {
				throw new Refused(kind == COVER ? "可减仓数量不足" : "可卖数量不足");
			}
			if (now) {
				fill(a, order, fillPrice);
			} else {
				order.holds = p;
				p.frozen += number;
			}
		}
		a.orders.add(order);
		return orderItem(order);
	}

	/** Fills the order at the price: moves the cash and the shares, records the deal and the flow. */
	private void fill(Account a, Order order, double price) {
		boolean isShort = order.kind == SHORT || order.kind == COVER;
		Position p = a.position(order.symbol, isShort);
		double amount = order.number * price;
		if (order.kind == BUY || order.kind == SHORT) {
			if (p == null) {
				p = new Position(mNextPosition++, order.symbol, isShort);
				a.positions.add(p);
			}
			p.cost = (p.cost * p.shares + amount) / (p.shares + order.number);
			p.shares += order.number;
			a.cash -= amount;
			a.flows.add(new Flow(order.kind, -amount, a.cash));
		} else {
			double back = isShort ? order.number * (2 * p.cost - price) : amount;
			p.shares -= order.number;
			a.cash += back;
			a.flows.add(new Flow(order.kind, back, a.cash));
			if (p.shares == 0 && p.frozen == 0) {
				a.positions.remove(p);
			}
		}
		order.state = DONE;
		a.deals.add(new Deal(order, p.tid, price, order.number));
	}

	/** Cancels an open order by its id, whoever placed it: its cash or shares are free again. */
	private JSONObject cancel(int id) throws Refused {
		for (Account a : mAccounts.values()) {
			for (Order o : a.orders) {
				if (o.id != id) {
					continue;
				}
				if (o.state != OPEN) {
					throw new Refused("该委托已成交或已撤销，不能撤单");
				}
				o.state = CANCELLED;
				a.cash += o.frozenCash;
				a.frozenCash -= o.frozenCash;
				if (o.holds != null) {
					o.holds.frozen -= o.number;
				}
				return orderItem(o);
			}
		}
		throw new Refused("没有这笔委托");
	}

	/** The account screen's figures and its long ("stocks") and short ("fund") positions. */
	private JSONObject accountAnswer(Account a) {
		double total = a.totalAssets();
		JSONObject data = new JSONObject();
		data.put("total_profit", Quotes.round(total - START_CASH));
		data.put("total_rate_return", Quotes.round(rate(total)));
		data.put("total_assets", Quotes.round(total));
		data.put("position_marketvalue", Quotes.round(a.value(false) + a.value(true)));
		data.put("current_freeze", Quotes.round(a.frozenCash));
		data.put("fund_marketvalue", Quotes.round(a.value(true)));
		data.put("balance", Quotes.round(a.cash));
		data.put("current_margin_ratio", Quotes.round(a.cash / total));
		JSONArray stocks = new JSONArray(), fund = new JSONArray();
		for (Position p : a.positions) {
			JSONObject row = new JSONObject();
			row.put("tid", String.valueOf(p.tid));
			row.put("name", p.symbol.name);
			row.put("code", p.symbol.code);
			row.put("hold_number", p.shares);
			row.put("freeze", p.frozen);
			row.put("to_sell_number", p.shares - p.frozen);
			row.put("cost_price", Quotes.round(p.cost));
			row.put("price", Quotes.hundredths(p.symbol.price()));
			row.put("current_amount", Quotes.round(p.marketValue()));
			row.put("profit", Quotes.round(p.profit()));
			row.put("rate_return", Quotes.round(p.profit() / (p.cost * p.shares) * 100));
			row.put("positions", Quotes.round(p.marketValue() / total * 100));
			(p.isShort ? fund : stocks).add(row);
		}
		JSONObject rs = new JSONObject();
		rs.put("data", data);
		rs.put("stocks", stocks);
		rs.put("fund", fund);
		return rs;
	}

	private JSONObject orderItem(Order o) {
		JSONObject row = new JSONObject();
		row.put("id", String.valueOf(o.id));
		row.put("name", o.symbol.name);
		row.put("code", o.symbol.code);
		row.put("time", o.time.format(TIME));
		row.put("current_price", money(o.price));
		row.put("trading_number", String.valueOf(o.number));
		row.put("state", String.valueOf(o.state));
		row.put("sub_status", String.valueOf(o.kind));
		return row;
	}

	private JSONObject dealItem(Deal d) {
		JSONObject row = orderItem(d.order);
		row.put("time", d.time.format(TIME));
		row.put("current_price", money(d.price));
		row.put("trading_number", String.valueOf(d.number));
		row.put("buy_money", money(d.price * d.number));
		row.put("rate", money(0));
		return row;
	}

	private JSONObject flowItem(Flow f) {
		JSONObject row = new JSONObject();
		row.put("time", f.time.format(TIME));
		row.put("sub_status", f.kind);
		row.put("trading_amount", money(f.amount));
		row.put("balance", money(f.balance));
		return row;
	}

	interface Pick<T> {
		boolean test(T t);
	}

	interface Item<T> {
		JSONObject of(T t);
	}

	/** The items that pass, newest first, under the name the screen reads. */
	private static <T> JSONObject items(List<T> all, Pick<T> pick, Item<T> item, String name) {
		JSONArray rows = new JSONArray();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (pick.test(all.get(i))) {
				rows.add(item.of(all.get(i)));
			}
		}
		JSONObject rs = new JSONObject();
		rs.put(name, rows);
		return rs;
	}

	private static boolean today(LocalDateTime time) {
		return time.toLocalDate().equals(LocalDate.now());
	}

	static double rate(double total) {
		return (total - START_CASH) / START_CASH * 100;
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}
}
