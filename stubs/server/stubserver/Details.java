/*
 * Part of the server stand-in (see StubServer): stock, ETF and index details, charts, brief, finance and comments (issue 6).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Accounts.User;
import stubserver.Quotes.Symbol;

public class Details {

	/** The first trading day of every symbol of the table: its bars start there. */
	public static final LocalDate LISTED = LocalDate.of(2000, 1, 3);
	/** The gold coins a user earns for each share of the app (share_friend). */
	public static final int SHARE_GOLD = 10;
	private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

	/** One bar of a K-line: its (last) day and figures in dollars. */
	public static class Bar {
		public final LocalDate day;
		public final double lastClose, open, close, high, low;
		public final long volume;

		Bar(LocalDate day, double lastClose, double open, double close, double high, double low, long volume) {
			this.day = day;
			this.lastClose = lastClose;
			this.open = open;
			this.close = close;
			this.high = high;
			this.low = low;
			this.volume = volume;
		}

		/** The row as /usa/kline sends it: time, last close, open, close, high, low (hundredths), volume, amount (hundredths). */
		JSONArray row() {
			return new JSONArray(Arrays.<Object>asList(day.format(DAY) + "000000", Quotes.hundredths(lastClose),
					Quotes.hundredths(open), Quotes.hundredths(close), Quotes.hundredths(high), Quotes.hundredths(low),
					volume, Math.round(volume * close * 100)));
		}
	}

	/** One comment on a stock (parent 0) or a reply to one. */
	public static class Comment {
		public final int id, sid, uid, touid, parent;
		public final String message, time;

		Comment(int id, int sid, int uid, int touid, int parent, String message) {
			this.id = id;
			this.sid = sid;
			this.uid = uid;
			this.touid = touid;
			this.parent = parent;
			this.message = message;
			this.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		}
	}

	/** The companies behind the stocks: English name, seat, staff, business. */
	private static final Map<String, String[]> PROFILES = new HashMap<String, String[]>();
	/** The ETFs' fund company, start and tracked index. */
	private static final Map<String, String[]> FUNDS = new HashMap<String, String[]>();
	/** The ETF categories by block (the market tab's ETF page names them so). */
	private static final String[] ETF_CATEGORIES = { "股票ETF", "债券ETF", "商品ETF", "行业ETF", "杠杆ETF", "反向ETF" };
	static {
		PROFILES.put("AAPL", new String[] { "Apple Inc.", "库比蒂诺", "161000", "设计、制造和销售智能手机、个人电脑、平板电脑及相关软件与服务" });
		PROFILES.put("MSFT", new String[] { "Microsoft Corporation", "雷德蒙德", "221000", "开发和销售操作系统、办公软件及云计算服务" });
		PROFILES.put("BIDU", new String[] { "Baidu, Inc.", "北京", "39800", "提供互联网搜索、在线营销及人工智能服务" });
		PROFILES.put("JPM", new String[] { "JPMorgan Chase & Co.", "纽约", "309900", "提供投资银行、商业银行、资产管理及金融服务" });
		PROFILES.put("JNJ", new String[] { "Johnson & Johnson", "新不伦瑞克", "131900", "研发和销售药品及医疗器械" });
		PROFILES.put("XOM", new String[] { "Exxon Mobil Corporation", "欧文", "62000", "勘探、生产和销售原油、天然气及石化产品" });
		PROFILES.put("JD", new String[] { "JD.com, Inc.", "北京", "517000", "经营网上零售平台及物流服务" });
		PROFILES.put("TSLA", new String[] { "Tesla, Inc.", "奥斯汀", "140400", "设计、制造和销售电动汽车及储能产品" });
		PROFILES.put("GE", new String[] { "General Electric Company", "波士顿", "125000", "制造航空发动机及工业设备" });
		FUNDS.put("SPY", new String[] { "道富环球投资", "1993-01-22", "标普500指数" });
		FUNDS.put("QQQ", new String[] { "景顺投资", "1999-03-10", "纳斯达克100指数" });
		FUNDS.put("TLT", new String[] { "贝莱德", "2002-07-22", "20年期以上美国国债指数" });
		FUNDS.put("GLD", new String[] { "道富环球投资", "2004-11-18", "伦敦金价" });
		FUNDS.put("XLF", new String[] { "道富环球投资", "1998-12-16", "金融行业精选指数" });
		FUNDS.put("TQQQ", new String[] { "ProShares", "2010-02-09", "纳斯达克100指数的三倍日收益" });
		FUNDS.put("SH", new String[] { "ProShares", "2006-06-19", "标普500指数的反向日收益" });
	}

	private final StubServer mServer;
	private final List<Comment> mComments = new ArrayList<Comment>();
	/** Each user's shares of the app (share_friend), by uid. */
	private final Map<Integer, Integer> mShares = new LinkedHashMap<Integer, Integer>();

	Details(StubServer server) {
		mServer = server;
		// The stock's quote with the request's columns, its figures ("message"), whether it is
		// among the user's stocks ("optional": 2 yes, 1 no) and the user's side in it ("status"),
		// which decides the trade screen that buying or selling opens.
		server.on("details", req -> {
			Symbol s = server.quotes.byId(req.getInt("tid", 0));
			if (s == null) {
				return answer(1, "没有这只股票");
			}
			User user = server.accounts.byToken(req.get("token"));
			JSONObject message = new JSONObject();
			// 2: trading (the stand-in fills orders at any hour).
			message.put("trading_state", "2");
			message.put("pe", s.eps == 0 ? null : Trading.money(s.price() / s.eps));
			message.put("eps_12M", s.eps == 0 ? null : Trading.money(s.eps));
			message.put("mkt_cap", String.valueOf(Math.round(s.price() * s.shares)));
			message.put("beta_coefficient", Trading.money(beta(s)));
			message.put("secu_date", LocalDate.now().toString());
			JSONObject rs = new JSONObject();
			rs.put("information", Quotes.rows(Collections.singletonList(s), req.get("column")));
			rs.put("optional", user != null && server.market.isMine(user, s.id) ? 2 : 1);
			rs.put("status", server.trading.status(user, s));
			rs.put("message", message.toJSONString());
			return answer(0, rs);
		});
		// The K-line of a code: day (type 5), week (6) or month (9) bars before "start", the last
		// -number of them, oldest first, with the time of the series' first bar.
		server.on("/usa/kline", req -> {
			Symbol s = server.quotes.byStockCode(req.get("code"));
			List<Bar> bars = s == null ? new ArrayList<Bar>() : bars(s, req.get("type"));
			JSONArray rows = new JSONArray();
			for (Bar bar : bars) {
				if (bar.day.format(DAY).concat("000000").compareTo(req.get("start")) < 0) {
					rows.add(bar.row());
				}
			}
			int n = Math.abs(req.getInt("number", 120));
			JSONArray data = new JSONArray();
			data.add(new JSONArray(rows.subList(Math.max(0, rows.size() - n), rows.size())));
			data.add(bars.isEmpty() ? "" : bars.get(0).day.format(DAY) + "000000");
			JSONObject answer = new JSONObject();
			answer.put("KLine", new JSONArray(Arrays.<Object>asList("Time", "LastClose", "Open", "Close", "High", "Low",
					"Volume", "Amount")));
			answer.put("Data", data);
			return "callback(" + answer.toJSONString() + ")";
		});
		// The ex-dividend days of a stock, newest first.
		server.on("mgfhsj", req -> {
			Symbol s = server.quotes.byCode(req.get("code"));
			JSONArray list = new JSONArray();
			for (Bar bar : s == null ? new ArrayList<Bar>() : dividends(s)) {
				JSONObject item = new JSONObject();
				item.put("S_INFO_TYPE", "派息");
				item.put("EX_DT", Long.parseLong(bar.day.format(DAY)));
				item.put("BL_PX", dividendRatio(s));
				list.add(0, item);
			}
			JSONObject rs = new JSONObject();
			rs.put("mgfhsj", list);
			return answer(0, rs);
		});
		server.on("brief", req -> {
			Symbol s = server.quotes.byCode(req.get("code"));
			String[] profile = s == null ? null : PROFILES.get(s.code);
			if (profile == null) {
				return answer(1, "没有这只股票", "");
			}
			JSONObject rs = new JSONObject();
			rs.put("exch_id", s.exchange);
			rs.put("desp", profile[0]);
			rs.put("chi_desp", s.name);
			rs.put("industry_id", server.quotes.hotBlocks.get(s.blocks.get(1)));
			rs.put("activities", profile[3]);
			rs.put("city", profile[1]);
			rs.put("country", "北京".equals(profile[1]) ? "中国" : "美国");
			rs.put("staff_no", profile[2]);
			rs.put("inet_addr", server.base() + "/" + s.code.toLowerCase());
			return answer(0, rs);
		});
		server.on("etf_brief", req -> {
			Symbol s = server.quotes.byCode(req.get("code"));
			String[] fund = s == null ? null : FUNDS.get(s.code);
			if (fund == null) {
				return answer(1, "没有这只ETF", "");
			}
			JSONObject rs = new JSONObject();
			rs.put("category", ETF_CATEGORIES[s.blocks.get(1) - 801]);
			rs.put("fund_company", fund[0]);
			rs.put("net_worth", Trading.money(s.lastClose));
			rs.put("yield", Trading.money(s.upDownRate()) + "%");
			rs.put("funds_setup_time", fund[1]);
			rs.put("target", fund[2]);
			rs.put("introduction", s.name + "跟踪" + fund[2] + "，在" + s.exchange + "上市交易。");
			return answer(0, rs);
		});
		server.on("details_subset", req -> {
			Symbol s = server.quotes.byCode(req.get("code"));
			return s == null || s.eps == 0 ? answer(1, "没有财务数据", "") : answer(0, finance(s));
		});
		server.on("getcommentlist", req -> {
			JSONArray rs = new JSONArray();
			for (Comment c : comments(req.getInt("sid", 0), 0)) {
				rs.add(0, row(c));
			}
			return answer(0, rs);
		});
		server.on("getcommentdetail", req -> {
			Comment parent = comment(req.getInt("parent", 0));
			if (parent == null) {
				return said(1, "评论不存在");
			}
			JSONArray rs = new JSONArray();
			rs.add(row(parent));
			for (Comment c : comments(parent.sid, parent.id)) {
				rs.add(row(c));
			}
			return answer(0, rs);
		});
		server.on("savecomment", req -> {
			User user = server.accounts.byToken(req.get("token"));
			int parent = req.getInt("parent", 0);
			Comment to = comment(parent);
			if (user == null) {
				return said(1, "请先登录");
			}
			if (req.get("message").trim().isEmpty()) {
				return said(2, "评论内容不能为空");
			}
			if (parent != 0 && to == null) {
				return said(3, "评论不存在");
			}
			synchronized (this) {
				mComments.add(new Comment(mComments.size() + 1, to != null ? to.sid : req.getInt("sid", 0), user.uid,
						req.getInt("touid", to != null ? to.uid : 0), parent, req.get("message")));
			}
			return said(0, parent == 0 ? "评论成功" : "回复成功");
		});
		// A share of the app: counted for the user, who earns SHARE_GOLD gold coins.
		server.on("share_friend", req -> {
			User user = server.accounts.byToken(req.get("token"));
			if (user == null) {
				return answer(1, "请先登录");
			}
			synchronized (this) {
				mShares.merge(user.uid, 1, Integer::sum);
				user.gold += SHARE_GOLD;
			}
			JSONObject rs = new JSONObject();
			rs.put("shares", shares(user));
			rs.put("gold", user.gold);
			return answer(0, rs);
		});
	}

	static JSONObject answer(int errorCode, Object rs) {
		return answer(errorCode, errorCode == 0 ? "" : rs, rs);
	}

	/** An answer with a message only, as the comment screens read a save's answer (PrivateLetterVo). */
	static JSONObject said(int errorCode, String errorMsg) {
		JSONObject answer = new JSONObject();
		answer.put("errorCode", errorCode);
		answer.put("errorMsg", errorMsg);
		return answer;
	}

	static JSONObject answer(int errorCode, Object errorMsg, Object rs) {
		JSONObject answer = new JSONObject();
		answer.put("errorCode", errorCode);
		answer.put("errorMsg", errorMsg);
		answer.put("rs", rs);
		return answer;
	}

	/**
	 * The symbol's daily bars from LISTED to today, oldest first. Today's bar is the day's quote;
	 * each earlier weekday's close is the next bar's last close, and its own figures follow from
	 * the symbol and the day as the quote's do, so the bars are the same for the same symbol and
	 * day.
	 */
	public static List<Bar> days(Symbol s) {
		LocalDate today = LocalDate.now();
		List<Bar> out = new ArrayList<Bar>();
		out.add(new Bar(today, s.lastClose, s.open(), s.price(), s.high(), s.low(), s.volume()));
		for (LocalDate d = today.minusDays(1); !d.isBefore(LISTED); d = d.minusDays(1)) {
			if (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
				continue;
			}
			double close = out.get(out.size() - 1).lastClose;
			double lastClose = Quotes.round(close / (1 + 0.03 * s.noise(d, 2)));
			double open = Quotes.round(lastClose * (1 + 0.01 * s.noise(d, 1)));
			double high = Quotes.round(Math.max(open, close) * (1 + 0.005 * (1 + s.noise(d, 3))));
			double low = Quotes.round(Math.min(open, close) * (1 - 0.005 * (1 + s.noise(d, 4))));
			out.add(new Bar(d, lastClose, open, close, high, low, (long) (s.shares * 0.004 * (1.5 + s.noise(d, 5)))));
		}
		Collections.reverse(out);
		return out;
	}

	/** The bars of a K-line type: 5 days, 6 weeks, 9 months; a week's or month's bar bears its last day. */
	public static List<Bar> bars(Symbol s, String type) {
		List<Bar> days = days(s);
		if (!"6".equals(type) && !"9".equals(type)) {
			return days;
		}
		List<Bar> out = new ArrayList<Bar>();
		for (int i = 0; i < days.size();) {
			Bar first = days.get(i);
			LocalDate period = "6".equals(type) ? first.day.with(DayOfWeek.MONDAY) : first.day.withDayOfMonth(1);
			double high = first.high, low = first.low;
			long volume = 0;
			Bar last = first;
			for (; i < days.size() && !days.get(i).day.isBefore(period)
					&& days.get(i).day.isBefore("6".equals(type) ? period.plusWeeks(1) : period.plusMonths(1)); i++) {
				last = days.get(i);
				high = Math.max(high, last.high);
				low = Math.min(low, last.low);
				volume += last.volume;
			}
			out.add(new Bar(last.day, first.lastClose, first.open, last.close, high, low, volume));
		}
		return out;
	}

	/** A stock's ex-dividend days, oldest first: the first weekday from the 10th of Feb, May, Aug and Nov. */
	public static List<Bar> dividends(Symbol s) {
		List<Bar> out = new ArrayList<Bar>();
		if (s.eps <= 0) {
			return out;
		}
		for (Bar bar : days(s)) {
			int m = bar.day.getMonthValue();
			if (m % 3 == 2 && bar.day.getDayOfMonth() >= 10 && (out.isEmpty()
					|| ChronoUnit.DAYS.between(out.get(out.size() - 1).day, bar.day) > 40)) {
				out.add(bar);
			}
		}
		return out;
	}

	/** A quarter's dividend as a share of the price: 30% of a quarter's earnings. */
	public static double dividendRatio(Symbol s) {
		return Math.round(s.eps * 0.3 / 4 / s.lastClose * 10000) / 10000.0;
	}

	/** The stock's beta against the S&P 500 over the last 60 days' changes. */
	public double beta(Symbol s) {
		List<Bar> a = days(s), m = days(mServer.quotes.byCode("NYSE.INX"));
		double sa = 0, sm = 0, cov = 0, var = 0;
		int n = 60;
		double[] ra = new double[n], rm = new double[n];
		for (int i = 0; i < n; i++) {
			Bar x = a.get(a.size() - 1 - i), y = m.get(m.size() - 1 - i);
			ra[i] = x.close / x.lastClose - 1;
			rm[i] = y.close / y.lastClose - 1;
			sa += ra[i] / n;
			sm += rm[i] / n;
		}
		for (int i = 0; i < n; i++) {
			cov += (ra[i] - sa) * (rm[i] - sm);
			var += (rm[i] - sm) * (rm[i] - sm);
		}
		return var == 0 ? 0 : cov / var;
	}

	/**
	 * The stock's financial figures as details_subset sends them: the main ratios ("financial")
	 * and the latest quarter's and year's statements, in millions of dollars, from its earnings,
	 * shares and price and a few ratios that the symbol decides.
	 */
	public JSONObject finance(Symbol s) {
		double net = s.eps * s.shares / 1e6;
		double margin = 0.2 + 0.08 * s.noise(LISTED, 11), roe = 0.18 + 0.08 * s.noise(LISTED, 12);
		double leverage = 2.2 + 0.6 * s.noise(LISTED, 13);
		double revenue = net / margin, equity = net / roe, assets = equity * leverage;
		JSONObject rs = new JSONObject();
		JSONObject f = new JSONObject();
		put(f, "net_assets_per_share", equity * 1e6 / s.shares);
		put(f, "eps_12M", s.eps);
		put(f, "cashflow_ps", (net + revenue * 0.04) * 1e6 / s.shares);
		put(f, "share_holder_equity_return", roe * 100);
		put(f, "equity_return", roe * 100);
		put(f, "leverage", leverage);
		put(f, "price_sales_ratio", s.price() * s.shares / 1e6 / revenue);
		put(f, "operate_profit_ratio", net / 0.82 / revenue * 100);
		put(f, "avg_revenue_rate_5Y", 8 + 6 * s.noise(LISTED, 14));
		put(f, "avg_earnings_rate_5Y", 10 + 8 * s.noise(LISTED, 15));
		put(f, "avg_dividend_rate_5Y", 5 + 5 * s.noise(LISTED, 16));
		put(f, "ttl_liabilities_equity", (assets - equity) / assets * 100);
		rs.put("financial", f);
		rs.put("quarterly_data", statement(s, net / 4, revenue / 4, equity, assets));
		rs.put("annual_data", statement(s, net, revenue, equity, assets));
		return rs;
	}

	/** One period's statement from its net gain and revenue and the balance at its end. */
	private static JSONObject statement(Symbol s, double net, double revenue, double equity, double assets) {
		JSONObject q = new JSONObject();
		double liabilities = assets - equity, initCash = assets * 0.08;
		double operate = net + revenue * 0.04, invest = -revenue * 0.08, finance = -net * 0.6;
		double debt = liabilities * 0.5, liquidAssets = assets * 0.35, liquidLiabilities = liabilities * 0.4;
		q.put("symbol", s.code);
		q.put("release_date", LocalDate.now().withDayOfMonth(1).toString());
		put(q, "net_gain", net);
		put(q, "cont_operate_net_earn", net);
		put(q, "net_gain_loss", net * 0.02);
		put(q, "ttl_revenue", revenue);
		put(q, "operate_revenue", revenue);
		put(q, "gross_profit_activities", revenue * (0.4 + 0.1 * s.noise(LISTED, 17)));
		put(q, "pre_earning", net / 0.82);
		put(q, "income_tax", net / 0.82 - net);
		put(q, "depreciation", revenue * 0.03);
		put(q, "amortization", revenue * 0.01);
		put(q, "accrued_exp", revenue * 0.05);
		put(q, "operate_cashflow", operate);
		put(q, "invest_cashflow_activities", invest);
		put(q, "finance_cashflow_activities", finance);
		put(q, "cashflow", operate + invest + finance);
		put(q, "init_cash", initCash);
		put(q, "term_cash", initCash + operate + invest + finance);
		put(q, "purchase_equip", revenue * 0.04);
		put(q, "free_cashflow", operate - revenue * 0.04);
		put(q, "sale_equip", revenue * 0.002);
		put(q, "purchase_long_term_invest", revenue * 0.03);
		put(q, "sale_long_term_invest", revenue * 0.01);
		put(q, "sale_short_term_invest", revenue * 0.02);
		put(q, "other_working_cap_chg", revenue * 0.005);
		put(q, "ttl_asset", assets);
		put(q, "ttl_liquid_asset", liquidAssets);
		put(q, "cash_equivalent", initCash + operate + invest + finance);
		put(q, "acct_receivable", liquidAssets * 0.3);
		put(q, "raw_materials", liquidAssets * 0.05);
		put(q, "finish_good", liquidAssets * 0.08);
		put(q, "other_liquid_asset", liquidAssets * 0.1);
		put(q, "invest_cap", assets * 0.2);
		put(q, "ttl_liabilities", liabilities);
		put(q, "ttl_liquid_liabilities", liquidLiabilities);
		put(q, "acct_payable", liquidLiabilities * 0.4);
		put(q, "notes_payable", liquidLiabilities * 0.1);
		put(q, "other_liquid_liabilities", liquidLiabilities * 0.2);
		put(q, "debt", debt);
		put(q, "short_debt", debt * 0.2);
		put(q, "long_term_debt", debt * 0.8);
		put(q, "ttl_shareholder_equity", equity);
		put(q, "ord_shareholder_equity", equity);
		put(q, "prefer_shareholders_equity", 0);
		put(q, "stock", equity * 0.4);
		return q;
	}

	private static void put(JSONObject o, String name, double v) {
		o.put(name, Math.round(v * 100) / 100.0);
	}

	/** The comments on a stock under a parent (0: the stock's own comments), oldest first. */
	public synchronized List<Comment> comments(int sid, int parent) {
		List<Comment> out = new ArrayList<Comment>();
		for (Comment c : mComments) {
			if (c.sid == sid && c.parent == parent) {
				out.add(c);
			}
		}
		return out;
	}

	/** The comments and replies a user wrote, oldest first (for the account area). */
	public synchronized List<Comment> commentsBy(int uid) {
		List<Comment> out = new ArrayList<Comment>();
		for (Comment c : mComments) {
			if (c.uid == uid) {
				out.add(c);
			}
		}
		return out;
	}

	public synchronized Comment comment(int id) {
		return id < 1 || id > mComments.size() ? null : mComments.get(id - 1);
	}

	/** A comment as the comment lists show it (PrivateLetterListVo), with its writer and reply count. */
	public JSONObject row(Comment c) {
		User user = mServer.accounts.byUid(c.uid);
		JSONObject row = new JSONObject();
		row.put("id", String.valueOf(c.id));
		row.put("uid", String.valueOf(c.uid));
		row.put("touid", String.valueOf(c.touid));
		row.put("parent", String.valueOf(c.parent));
		row.put("avator", user == null ? "" : user.avatar);
		row.put("nickname", user == null ? "" : user.name);
		row.put("message", c.message);
		row.put("timein", c.time);
		row.put("commentcount", String.valueOf(c.parent == 0 ? comments(c.sid, c.id).size() : 0));
		return row;
	}

	/** How often the user has shared the app. */
	public synchronized int shares(User user) {
		Integer n = mShares.get(user.uid);
		return n == null ? 0 : n;
	}
}
